/*
 * Keeps decoration settings loaded from a scene's background folder and respawns decoration
 * entities along terrain collision polygons when the 'q' key arrives. refresh removes the previous
 * set, which is held in a static map shared by all instances. It then lets each settings object
 * collect path points from the terrain polys and spawns new entities through the inherited
 * spawnEntities. Key code 167 only removes the spawned entities.
 */
package com.taltavik.debug.Decoratror;

import com.badlogic.gdx.files.FileHandle;

import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class BackgroundDecorator extends DecoratorModules {

    public DictionaryKeyValue<DecoratorSettings, ArrayList<FileHandle>> decorations = new DictionaryKeyValue<>();
    public static DictionaryKeyValue<String, Entity> spawnedEntities = new DictionaryKeyValue<>();

    @Override
    public void release() {

    }

    @Override
    public void load(String path) {
        decorations = loadDecorations("Background Decorator", path + "/background");
    }

    @Override
    public void onKey(int key) {

        if (key == 'q') {
            try {
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (key == 167) {
            removeEntities(spawnedEntities);
        }
    }

    public final void refresh() {
        // Refresh does nothing while the entity editor has any selection, so selected entities are
        // not removed or replaced.
        if (DebugEntityEditor.getInstance().selectedEntities.size() > 0) {
            return;
        }

        if (spawnedEntities.size() > 0) {
            removeEntities(spawnedEntities);
            spawnedEntities = new DictionaryKeyValue<>();
        }
        ArrayList<CollisionPoly> polys = getTerrainPolys();

        for (int i = 0; i < decorations.getKeys().length; i++) {
            ((DecoratorSettings) decorations.getKeys()[i]).collectPathPoints(polys);
        }


        spawnedEntities = spawnEntities(decorations);
    }
}
