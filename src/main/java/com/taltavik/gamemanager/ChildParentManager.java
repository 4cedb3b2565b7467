/*
 * Links entities to their parents by name after a level loads. linkChildren stores the given name
 * map in the static entitiesByName, then passes game entities, virtual entities and game objects,
 * in that order, to linkToParent. linkToParent looks up parentName in the map and calls addChild
 * on the match. Because linkToParent reads the static map, linkChildren must run first.
 * clearEntities releases every mapped entity and drops the map; deallocate only drops it.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedList;

public class ChildParentManager {
    public static DictionaryKeyValue<String, Entity> entitiesByName;

    public static void clearEntities(){
        if(entitiesByName!=null)
        {
            Iterator<String> itr = entitiesByName.iterator2();
            while(itr.moveNext()){
                // Null values in the map are skipped rather than released.
                if(entitiesByName.get(itr.getCurrent())!=null)
                {
                    entitiesByName.get(itr.getCurrent()).release();
                }

            }
            entitiesByName.clear();
        }
        entitiesByName = null;
    }

    public static void deallocate(){
        entitiesByName = null;
    }

    public static void linkChildren(LinkedList<Entity> gameEntities,
                              DictionaryKeyValue<String, Entity> entityNameMap, ArrayList<Entity> virtualEntities,
                              DictionaryKeyValue<String, GameObject> gameObjects) {

        entitiesByName = entityNameMap;
        for (int j = 0; j < gameEntities.size(); j++) {
            Entity entity = gameEntities.get(j);
            // Null entries in the two lists are skipped.
            if (entity != null) linkToParent(entity);
        }
        for (int j = 0; j < virtualEntities.size(); j++) {
            Entity entity = virtualEntities.get(j);
            if (entity != null) linkToParent(entity);
        }

        for (Iterator<String> itr = gameObjects.iterator2(); itr.moveNext(); ) {
            linkToParent(gameObjects.get(itr.getCurrent()));
        }
    }

    public static void linkToParent(Entity entity) {
        // An entity with no parentName is left unlinked and nothing is logged.
        if(entity.parentName==null) return;
        Entity parent = entitiesByName.get(entity.parentName);
        // An entity whose parent shares its own name is not linked.
        if (parent != null && parent.name.equals(entity.name)) {
            return;
        }
        // A parent of type -1 is treated as missing and logged at level 2 with the name that was
        // sought.
        if(parent != null && parent.type != -1){
            parent.addChild(entity);
            // The log line reads entity.parent after addChild, so it shows the link addChild made.
            Debug.logInfo(entity + " added as child for " + entity.parent);
        }else {
            Debug.log("NO PARENT FOUND WITH NAME " + entity.parentName, (short) 2);
        }
    }
}
