/*
 * Debug decoration module, registered under the "Fixed Camera Decorator" label, that reads its
 * settings from the path's pathDeco folder. On key code 113 it does nothing while editor entities
 * are selected. Otherwise it removes the previous batch, collects edge points for each settings
 * object, and spawns new entities, keeping them in static pendingEntities. Key code 167 passes
 * that map to removeEntities.
 */
package com.taltavik.debug.Decoratror;

import com.badlogic.gdx.files.FileHandle;

import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class midBackgroundDecorator extends DecoratorModules {
    public static DictionaryKeyValue<String, Entity> pendingEntities = new DictionaryKeyValue<>();
    public DictionaryKeyValue<DecoratorSettings, ArrayList<FileHandle>> settingsMap = new DictionaryKeyValue<>();

    public midBackgroundDecorator() {
        new ArrayList<>();
    }

    @Override
    public void onKey(int keycode) {
        if (keycode == 113) {
            try {
                rebuild();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (keycode == 167) {
            removeEntities(pendingEntities);
        }
    }

    public final void rebuild() {
        if (DebugEntityEditor.getInstance().selectedEntities.size() > 0) {
            // Unlike the other modules, a selection means no point collection happens at all.
            return;
        }

        if (pendingEntities.size() > 0) {
            removeEntities(pendingEntities);
            pendingEntities = new DictionaryKeyValue<>();
        }

        ArrayList<CollisionPoly> collisionPolys = getTerrainPolys();

        for (int i = 0; i < settingsMap.getKeys().length; i++) {
            DecoratorSettings settings = (DecoratorSettings) settingsMap.getKeys()[i];
            settings.collectPathPoints(collisionPolys);
        }
        pendingEntities = spawnEntities(settingsMap);
    }

    @Override
    public void load(String path) {
        settingsMap = loadDecorations("Fixed Camera Decorator", path + "/pathDeco");
    }

    @Override
    public void release() {
    }
}
