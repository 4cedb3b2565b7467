/*
 * Detaches a named entity, resolved when the action is built, from its parent when the action
 * runs.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ButtonActionBreakParent extends ButtonAction {
    public Entity targetEntity;

    public ButtonActionBreakParent(String name) {
        targetEntity =  PolygonMap.namedEntities.get(name);
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        targetEntity.detachFromParent();
    }
}
