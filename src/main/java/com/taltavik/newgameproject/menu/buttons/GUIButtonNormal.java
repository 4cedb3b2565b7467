/*
 * Handles a simple two-image button. A press swaps in the on image. The release restores the off
 * image, then either shows the lock message or plays the click sound and runs the parsed actions.
 * Actions come from the map's "actions" property when tutorial entities load, or from
 * setButtonAction at any later time.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.platform.PlatformService;

/**
 * Plain image button: shows the on image while pressed and runs its "actions" on release; a
 * locked button runs nothing and shows its lock reason, as an animated button does.
 */
public class GUIButtonNormal extends GUIButtonAbstract {
    public ButtonAction[] actions;

    public GUIButtonNormal(EntityMapInfo e, int variant, int type) {
        super(e, variant, type);
        bitmap = offBitmap;
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // Runs after the inherited loading, so the freshly parsed list replaces any actions set
        // earlier.
        setButtonAction(properties.get("actions"));
    }

    /**
     * Replaces the actions run on release, in the map's "action>argument,..." form.
     */
    public void setButtonAction(String actionsString) {
        actions = parseActions(actionsString);
    }

    @Override
    public void onStateReset() {
        bitmap = offBitmap;
        isPressed = false;
    }

    @Override
    public void onPressStart(int id, int x, int y) {
        isPressed = true;
        bitmap = onBitmap;
    }

    @Override
    public void onPressHold(int id, int x, int y) {
    }

    @Override
    public void onPressEnd(int id, int x, int y) {
        // Resetting first returns the image and pressed flag to rest, even when the button is
        // locked and leaves early.
        onStateReset();
        if (locked) {
            if (lockReason != null) PlatformService.showMessage(lockTitle, lockReason);
            return;
        }
        // The sound plays only on an unlocked release, just before the actions run.
        SoundManager.playSound(soundId, 1f, false);
        executeActions(actions);
    }

    @Override
    public void syncAnimation() {
    }
}
