/*
 * Attaches one named entity as a child of another when run, and can optionally move the child onto
 * the parent's position. Both entities are looked up from '|'-separated names at construction.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;

public class ButtonActionSetParent extends ButtonAction{

    public Entity parent;
    public Entity child;
    public boolean copyPosition = false;

    public ButtonActionSetParent(String parser) {
        String[] params = Utility.splitBy(parser, "\\|");
        parent = PolygonMap.namedEntities.get((params[0]));
        child  = PolygonMap.namedEntities.get((params[1]));
        // Any third part turns on position copying, whatever its text.
        if(params.length>2){
            copyPosition=true;
        }
    }

    @Override
    public void execute(PolygonMap map, GUIButtonAbstract button) {
        parent.addChild(child);
        if(copyPosition){
            // The old position is saved before x and y are overwritten with the parent's, and
            // updateChildren is called on the child afterwards.
            child.savePreviousPosition();
            Point childPosition = child.position;
            Point parentPosition = parent.position;
            childPosition.x =parentPosition.x;
            childPosition.y =parentPosition.y;
            child.updateChildren();
        }
    }
}
