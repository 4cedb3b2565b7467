/*
 * Runs a cinematic looked up by name at construction. With a button it activates by the button's
 * name as trigger; without one it plays directly.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ButtonActionPlayCinematic extends  ButtonAction{
    public Cinematic cinematic;
    public ButtonActionPlayCinematic(String name){
        // A missing name leaves null, which execute skips; a non-Cinematic entity fails the cast.
        this.cinematic = (Cinematic)PolygonMap.namedEntities.get(name);
    }
    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if (button != null) {
            if (cinematic != null) {
                cinematic.activateByTrigger(button.name);
            }
        }else{
            if (cinematic != null) {
                cinematic.play();
            }
        }
    }
}
