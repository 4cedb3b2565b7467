/*
 * Shows one entity looked up by name in PolygonMap.namedEntities when the action is built. It
 * clears the invisible flag and, for polygon decorations, also calls setVisible(true).
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ButtonActionUnHideElement extends  ButtonAction{

    public Entity target;

    public ButtonActionUnHideElement(String name){
        target  = PolygonMap.namedEntities.get(name);
    }


    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if (target != null) {
            target.invisible = false;
        }
        // instanceof is false for null, so a missing target is skipped here as well.
        if (target instanceof DecorationPolygon) {
            DecorationPolygon decorationPolygon = (DecorationPolygon) target;
            decorationPolygon.setVisible(true);
        }
    }
}
