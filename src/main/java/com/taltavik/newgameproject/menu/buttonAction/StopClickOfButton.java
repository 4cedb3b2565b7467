/*
 * Marks one named button as pressed when this action runs.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class StopClickOfButton extends ButtonAction {

    public GUIButtonAbstract button = null;

    public StopClickOfButton(String name) {
        // Looked up at construction; a missing entry stays null and execute skips it, but an
        // entity of another type fails the cast.
        button = (GUIButtonAbstract) PolygonMap.namedEntities.get(name);
    }

    @Override
    public void execute(PolygonMap map,GUIButtonAbstract button){
        // this.button is the named button; the clicked button passed in is ignored.
        if(this.button != null){
            this.button.isPressed = true;
        }
    }

}
