/*
 * Starts rebinding an input action when a mapping button is clicked. The action is parsed from the
 * button's display text, analog mode is switched off, and the button's on-text shows a key prompt.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.inputmapping.AG2Action;
import com.taltavik.platform.inputmapping.InputToGameMapper;

public class MappingButton extends ButtonAction {

    /**
     * The string argument is not used.
     */
    public MappingButton(String s) {

    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        // The clicked button must be a GUIButtonToggle or the cast throws.
        GameGDX.inputMapper.startRebinding(AG2Action.fromString(button.displayText), (GUIButtonToggle) button);
        InputToGameMapper.setAnalogMode(false);

        button.onText.setText("Press Any Key");
    }
}
