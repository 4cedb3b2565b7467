/*
 * Locks a named button so it still takes clicks but its action is disabled. It turns a toggle off,
 * sets its sound to 152 and shows its lock image if it has one.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;

public class ButtonActionAllowClickButDisableAction extends ButtonAction {
    public GUIButtonAbstract targetButton;

    public ButtonActionAllowClickButDisableAction(String name) {
         // The button is looked up by name when the action is built; a non-GUIButtonAbstract
         // entity fails the cast here.
         targetButton = (GUIButtonAbstract) PolygonMap.namedEntities.get(name);
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        targetButton.locked = true;
        // A toggle is switched off and redrawn only when a triggering button is passed.
        if(button != null) {
            if(targetButton instanceof GUIButtonToggle) {
                ((GUIButtonToggle) targetButton).toggledOn  = false;
                ((GUIButtonToggle) targetButton).updateBitmap(false);
            }
        }
        targetButton.soundId = 152;
        DecorationImage lockImage = targetButton.noClickLockImage;
        if(lockImage != null) {
            lockImage.setVisible(true);
        }
    }
}
