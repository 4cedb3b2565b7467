/*
 * Releases every child of one named entity when the button fires.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class RemoveAllChildren extends ButtonAction {

    public Entity target;

    /**
     * The target is looked up once here, so the entity must already be in namedEntities; a missing
     * name leaves target null and execute then throws.
     */
    public RemoveAllChildren(String name) {
        target = PolygonMap.namedEntities.get(name);
    }

    @Override
    public void execute(PolygonMap map,GUIButtonAbstract button){
        target.releaseChildren();
    }
}
