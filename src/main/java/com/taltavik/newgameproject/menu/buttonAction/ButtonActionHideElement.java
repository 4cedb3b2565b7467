/*
 * A button action that hides one entity, looked up by name in the shared PolygonMap.namedEntities
 * registry when the action is built, by setting its invisible flag and, for polygon decorations,
 * also calling setVisible(false).
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ButtonActionHideElement extends ButtonAction {
    public Entity target;

    public ButtonActionHideElement(String name) {
        target = PolygonMap.namedEntities.get(name);
    }


    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        if (target != null) {
            target.invisible = true;
        }
        // instanceof is false for null, so a missing target is skipped here as well.
        if (target instanceof DecorationPolygon) {
            DecorationPolygon decorationPolygon = (DecorationPolygon) target;
            decorationPolygon.setVisible(false);
        }
    }
}
