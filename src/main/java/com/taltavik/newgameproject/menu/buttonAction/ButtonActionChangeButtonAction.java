/*
 * Replaces the action string of a named GUIButtonNormal when the action runs.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonNormal;

public class ButtonActionChangeButtonAction extends ButtonAction {
    public GUIButtonNormal targetButton;
    public String newAction;

    public ButtonActionChangeButtonAction(String data) {
        // Data has the form "buttonName|action". The target is resolved at construction and must
        // be a GUIButtonNormal.
        String[] dataStrings = Utility.splitBy(data, "\\|");
         targetButton = (GUIButtonNormal) PolygonMap.namedEntities.get(dataStrings[0]);
         newAction = dataStrings[1];
         newAction = newAction.replace("@", ",").replace("#", ">"); // replace special characters by actual characters
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        targetButton.setButtonAction(newAction);
    }
}
