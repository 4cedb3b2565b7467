/*
 * Button action that, for each listed toggle button whose toggledOn is set, clears its wasOff flag
 * and replays a press end at that button's own position with pointer 0.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;

public class ButtonActionToggleButton extends ButtonAction {

    public GUIButtonToggle[] toggleButtons;
    public ButtonActionToggleButton(String buttonName) {
        String[] split = Utility.splitBy(buttonName, "\\|");
        toggleButtons = new GUIButtonToggle[split.length];
        for (int i = 0; i < split.length; i++) {
            // Names split on '|' are resolved once, here, so each target must already be in
            // namedEntities; an entity of another type fails this cast.
            toggleButtons[i] = (GUIButtonToggle) PolygonMap.namedEntities.get(split[i]);
        }
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        for (int i = 0; i < toggleButtons.length; i++) {
            if(toggleButtons[i] != null && toggleButtons[i].toggledOn){
                toggleButtons[i].wasOff = false;
                toggleButtons[i].onPressEnd(0, (int) toggleButtons[i].position.x, (int) toggleButtons[i].position.y);
            }
        }
    }

}
