/*
 * Menu button whose look and hit test come from a skeletal DecorationAnimation (animation4) rather
 * than the base bitmap and collider. The constructor builds the animation on the idle clip and
 * parses displayText into itemId, requiredLevel and price. loadTutorialEntities adds the main and
 * on-click action lists. A press end that passes the hidden, pressed, lock and weapon-power checks
 * while idle plays a sound, runs the on-click actions and starts the click clip. The listener
 * callback onEvent returns to idle and runs the main actions.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.gamemanager.decorations.DecorationAnimation;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.PlatformService;

public class GUIButtonAnimated extends GUIButtonAbstract {

    /**
     * Required by nearly every method here; set to null by release.
     */
    public DecorationAnimation animation4;
    /**
     * Clip ids from the GUI palette; onPressEnd acts only while the idle clip is current.
     */
    public int entryAnimation = Constants.GUI_PALLETTE_ANIM.paletteEntryId;
    public int idleAnimation = Constants.GUI_PALLETTE_ANIM.paletteIdleId;
    public int clickAnimation = Constants.GUI_PALLETTE_ANIM.paletteClickedId;
    public int exitAnimation = Constants.GUI_PALLETTE_ANIM.paletteExitId;
    /**
     * Animation scale captured by setSelected(true), the base for setButtonScale.
     */
    public float attachedScale;
    public ButtonAction[] actions;
    public ButtonAction[] onClickActions;
    public boolean disposing = false;
    /**
     * From the "askUser" attribute, text before the first '|' as title and after it as message.
     */
    public String askTitle;
    public String askMessage;

    public GUIButtonAnimated(SkeletonResources skeletonResources, EntityMapInfo e, int variant, int type) {
        super(e, variant, type);
        // The super constructor has already run loadFromInfo, so displayText is set before
        // parseConfig reads it.
        initAnimation(skeletonResources, e);
        parseConfig();
    }

    @Override
    public float getVerticalRadius() {
        return animation4.spine.getHeight() * 0.3f;
    }

    @Override
    public void syncAnimation() {
        // Shares the button's position object instead of copying its coordinates.
        animation4.position = position;
    }

    @Override
    public float getRadius() {
        return animation4.spine.getWidth() * 0.3f;
    }

    @Override
    public boolean isInRect(Rect r) {
        // Always counted as on screen and visible, unlike the collider-based tests in the base
        // class.
        return true;
    }

    @Override
    public boolean isVisibleIn(Rect r) {
        return true;
    }

    @Override
    public void onStateReset() {

    }

    @Override
    public void onPressStart(int id, int x, int y) {

    }

    /**
     * Empty, so onConfirmPressed and onTutorialPress have no effect for this button.
     */
    @Override
    public void onPressHold(int id, int x, int y) {

    }

    /**
     * Same effect as an idle onPressEnd, but without the sound or any guard.
     */
    public void triggerClick() {
        executeActions(onClickActions);
        playAnimation(clickAnimation, 1);
    }

    /**
     * Example: "sword|3|500" gives itemId "sword", requiredLevel 3 and price parsed from "500". A
     * part containing "current" uses the GUI selection for the first two fields and leaves price
     * unchanged; a non-numeric level throws NumberFormatException.
     */
    public void parseConfig() {
        if (displayText == null) return;
        String[] toSplit = Utility.splitBy(displayText, "\\|");
        if (toSplit[0].contains("current")) itemId = GUIData.getSelectedItem();
        else itemId = toSplit[0];

        if (toSplit.length > 1) {
            if (toSplit[1].contains("current")) requiredLevel = GUIData.getSelectedIndex();
            else requiredLevel = Integer.parseInt(toSplit[1]);
        }

        if (toSplit.length > 2) {
            if (!toSplit[2].contains("current")) price = PlayerWallet.parseCurrency(toSplit[2]);
        }
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // "steamActions" replaces "actions" when present.
        if (properties.containsKey("steamActions")) actions = parseActions(properties.get("steamActions"));
        else actions = parseActions(properties.get("actions"));

        onClickActions = parseActions(properties.get("onClickActions"));
    }

    public final void initAnimation(SkeletonResources skeletonResources, EntityMapInfo e) {
        // result is not used
        e.name.contains("saviour.png");
        // Writes into the shared attributes map so the animation starts on the idle clip.
        e.attributes.put("animToSet", PlatformService.getCachedString(idleAnimation));
        e.name = e.name;
        animation4 = new DecorationAnimation(skeletonResources, e);
        // Registers this button as the skeleton listener, which is what drives onEvent.
        animation4.animation.skeleton.setListener(this);

        if (e.attributes.containsKey("askUser")) {
            askTitle = Utility.splitBy(e.attributes.get("askUser"), "\\|")[0];
            askMessage = Utility.splitBy(e.attributes.get("askUser"), "\\|")[1];
        }

    }

    public void playAnimation(int animID, int track) {
        animation4.animation.play(animID, false, track);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        boolean collided = false;
        if (animation4.spine.getAttachmentName(x, y).equalsIgnoreCase("boundingBox")) {
            collided = true;
        }
        return collided;
    }

    @Override
    public void onPressEnd(int id, int x, int y) {

        // A hidden or already pressed button ignores the release entirely.
        if (invisible || isPressed) {
            return;
        }

        // Locked: shows the lock reason if one is set, plays sound 152 and stops.
        if (locked) {
            if (lockReason != null) PlatformService.showMessage(lockTitle, lockReason);
            SoundManager.playSound(152, false);
            return;
        }
        // currentGameMode must be set here. Outside mode 1002, a weapon-power prompt with too few
        // guns opens dialog 2010 instead of acting: mode 1008 offers only UPGRADE, other modes
        // UPGRADE and START, and the dialog's close button is disabled.
        if (LevelInfo.currentGameMode.modeId != 1002) {
            if (askMessage != null && askMessage.contains("Your weapon power")) {
                if (Level.hasInsufficientGuns()) {
                    if (LevelInfo.currentGameMode.modeId == 1008) {
                        PlatformService.createCheckDialog(2010, askTitle, "If your weapon power is too low this mission might get too difficult to clear.", new String[]{"UPGRADE"}, new String[]{name}, new boolean[]{true});
                    } else {
                        PlatformService.createCheckDialog(2010, askTitle, askMessage, new String[]{"UPGRADE", "START"}, new String[]{name}, new boolean[]{true, false});
                    }
                    ((DialogBoxView) GameManager.currentView.getSubViews().get(0)).closeButton.enabled = false;
                    return;
                }
            }
        }
        // Presses are ignored until the idle clip is current again, which onEvent restores.
        if (animation4.animation.animationId == idleAnimation) {
            SoundManager.playSound(157,false);
            executeActions(onClickActions);
            playAnimation(clickAnimation, 1);
        }
    }

    @Override
    public float getHeight2() {
        // These two named buttons report 60% of the usual value, e.g. a zero frame count with
        // spine width 300 gives 180.
        if ((name.equals("levelSelectGUI_mercenary.png") || name.equals(("levelSelectGUI_saviour.png")))) {
            return animation4.animation.getFrameCount() == 0 ? animation4.spine.getWidth() * 0.6f : animation4.animation.getFrameCount() * 0.6f;
        }
        return animation4.animation.getFrameCount() == 0 ? animation4.spine.getWidth() : animation4.animation.getFrameCount();
    }

    @Override
    public float getScreenX() {
        if ((name.equals("levelSelectGUI_mercenary.png") || name.equals(("levelSelectGUI_saviour.png")))) {
            // The same two buttons are shifted 40 px right.
            return super.getScreenX() + 40;
        }
        return super.getScreenX();
    }

    @Override
    public void release() {
        // Own guard for this class's cleanup; super.release then applies its disposed guard.
        if (disposing) {
            return;
        }
        disposing = true;
        if (animation4 != null) animation4.release();
        animation4 = null;
        actions = null;
        onClickActions = null;
        super.release();
        disposing = false;
    }

    @Override
    public void onEvent(int id) {
        // The event id is ignored: any event returns to the idle clip and runs the main actions.
        playAnimation(idleAnimation, -1);
        executeActions(actions);
    }

    @Override
    public float getWidth() {
        // Uses the current frame number when it is non-zero, else the spine height.
        return animation4.animation.getCurrentFrame() == 0 ? animation4.spine.getHeight() : animation4.animation.getCurrentFrame();
    }

    @Override
    public void setButtonScale(float scale) {
        // Scales only the animation, relative to the scale captured on select, and leaves the base
        // scale and attached entity unchanged.
        animation4.setScale(attachedScale * scale);
    }

    @Override
    public void setSelected(boolean selected) {
        // Unlike the base version, the base scale and attached entity are left untouched.
        focused = selected;
        if (selected) {
            attachedScale = animation4.getScaleX();
        } else {
            animation4.setScale(attachedScale);
        }
    }

    @Override
    public void render(PolygonSpriteBatch renderContext, Point cameraPos) {
        // The base render draws a bitmap only for variant 1; the animation and its spine are drawn
        // over it.
        super.render(renderContext, cameraPos);
        animation4.render(renderContext, cameraPos);
        if (animation4.spine != null) {
            animation4.spine.draw(renderContext, cameraPos);
        }
    }
}
