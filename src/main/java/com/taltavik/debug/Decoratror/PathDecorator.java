/*
 * Debug decoration module that spreads entities along walkable terrain edges. load fills
 * settingsMap from the path's pathDeco folder. Key code 113 runs rebuild, and key code 167 removes
 * what the last rebuild spawned. While entities are selected in the editor, rebuild only computes
 * path points and trims them to the DebugDecorator view rectangle, without spawning. Otherwise it
 * removes the previous batch, recomputes points for every settings object, and spawns a new batch
 * via spawnEntities.
 */
package com.taltavik.debug.Decoratror;

import com.badlogic.gdx.files.FileHandle;

import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class PathDecorator extends DecoratorModules {
    /**
     * Static, so every instance shares it. It holds the last spawned batch, so the next rebuild or
     * key 167 can remove it.
     */
    public static DictionaryKeyValue<String, Entity> pendingEntities = new DictionaryKeyValue<>();
    /**
     * Keys are parsed settings; each value is the list of file handles loadDecorations paired with
     * it.
     */
    public DictionaryKeyValue<DecoratorSettings, ArrayList<FileHandle>> settingsMap = new DictionaryKeyValue<>();

    public PathDecorator() {
        new ArrayList<>();
    }

    @Override
    public void load(String path) {
        settingsMap = loadDecorations("Path Decorator", path + "/pathDeco");
    }

    public final void rebuild() {

        // In this branch, earlier spawns stay in place and nothing new is spawned.
        if (DebugEntityEditor.getInstance().selectedEntities.size() > 0) {
            ArrayList<CollisionPoly> collisionPolys = getTerrainPolys();

            for (int i = 0; i < settingsMap.getKeys().length; i++) {
                DecoratorSettings settings = (DecoratorSettings) settingsMap.getKeys()[i];
                settings.collectPathPoints(collisionPolys);
                settings.points = removePointsOutsideBounds(settings.points);
            }
            System.out.println();

            return;
        }

        if (pendingEntities.size() > 0) {
            removeEntities(pendingEntities);
            // Replaced with a new map after removal, so a later removal does not pass the same
            // entities again.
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
            pendingEntities = new DictionaryKeyValue<>();
        }
    }

    /**
     * Compares each point with the view corners in either order, so corners x 100 and x2 0 still
     * keep a point at x 50. Iterates backwards so that removeAt does not shift indices not yet
     * visited. Filters the list in place and returns the same list.
     */
    public final ArrayList<Point> removePointsOutsideBounds(ArrayList<Point> points) {
        float x = Utility.screenX(DebugDecorator.getInstance().viewX1);
        float y = Utility.screenY(DebugDecorator.getInstance().viewY1);
        float x2 = Utility.screenX(DebugDecorator.getInstance().viewX2);
        float y2 = Utility.screenY(DebugDecorator.getInstance().viewY2);

        for (int i = points.size() - 1; i >= 0; i--) {
            Point p = points.get(i);

            if (p.x >= x && p.x <= x2 || p.x >= x2 && p.x <= x) {
                if (p.y >= y && p.y <= y2) {
                    System.out.println();
                    continue;
                }
                if (p.y >= y2 && p.y <= y) {
                    System.out.println();
                    continue;
                }
            }
            points.removeAt(i);
        }
        return points;
    }

    @Override
    public void release() {
    }


}
