/*
 * Singleton debug decoration module that places entities on a vertical grid along the sides of
 * terrain bounding boxes. It reads its settings from the same pathDeco folder as the path module.
 * With no editor selection, rebuild removes the previous batch held in static pendingEntities,
 * fills each settings object's points with collectVerticalPoints, and spawns through
 * spawnEntities. With entities selected, it instead computes edge points with collectPathPoints
 * and trims them to the DebugDecorator view, without spawning. Key code 113 runs rebuild and key
 * code 167 removes the spawned batch.
 */
package com.taltavik.debug.Decoratror;

import com.badlogic.gdx.files.FileHandle;

import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class VerticalDecorator extends DecoratorModules {
    /**
     * Created lazily by getInstance and cleared by release, so after release the next getInstance
     * call builds a fresh instance with an empty settingsMap.
     */
    public static VerticalDecorator instance;
    /**
     * Static and shared, so entities spawned through any instance can be removed through another.
     */
    public static DictionaryKeyValue<String, Entity> pendingEntities = new DictionaryKeyValue();
    public DictionaryKeyValue<DecoratorSettings, ArrayList<FileHandle>> settingsMap = new DictionaryKeyValue<>();

    public static VerticalDecorator getInstance() {
        if (instance == null) {
            instance = new VerticalDecorator();
        }
        return instance;
    }

    public VerticalDecorator() {
        new ArrayList<>();
    }

    @Override
    public void load(String path) {
        settingsMap = loadDecorations("Vertical Decorator", path + "/pathDeco");
    }

    @Override
    public ArrayList<CollisionPoly> getTerrainPolys() {
        ArrayList<CollisionPoly> polys = new ArrayList();
        ArrayList<CollisionPoly> p = PolygonMap.getInstance().collisionPolys;
        for (int i = 0; i < p.size(); i++) {
            polys.add(p.get(i));
        }
        return polys;
    }

    public final void rebuild() {

        if (DebugEntityEditor.getInstance().selectedEntities.size() > 0) {
            ArrayList<CollisionPoly> collisionPolys = getTerrainPolys();

            for (int i = 0; i < settingsMap.getKeys().length; i++) {
                DecoratorSettings settings = (DecoratorSettings) settingsMap.getKeys()[i];
                // The selection branch uses edge points, not the vertical grid used below.
                settings.collectPathPoints(collisionPolys);
                settings.points = removePointsOutsideBounds(settings.points);
            }
            System.out.println();

            return;
        }

        if (pendingEntities.size() > 0) {
            removeEntities(pendingEntities);
            pendingEntities = new DictionaryKeyValue();
        }

        ArrayList<CollisionPoly> collisionPolys = getTerrainPolys();

        for (int i = 0; i < settingsMap.getKeys().length; i++) {
            DecoratorSettings settings = (DecoratorSettings) settingsMap.getKeys()[i];
            // Each settings object gets its own list; grid points have no depth.
            settings.collectVerticalPoints(collisionPolys);
        }

        pendingEntities = spawnEntities(settingsMap);
    }

    @Override
    public void release() {
        instance = null;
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
            pendingEntities = new DictionaryKeyValue();
        }
    }

    /**
     * Keeps points inside the view rectangle whichever corner is larger. It walks backwards so
     * that removeAt leaves the unvisited indices in place, and it changes the given list in place.
     */
    public final ArrayList<Point> removePointsOutsideBounds(ArrayList<Point> points) {
        float x = Utility.screenX(DebugDecorator.getInstance().viewX1);
        float y = Utility.screenY(DebugDecorator.getInstance().viewY1);
        float x2 = Utility.screenX(DebugDecorator.getInstance().viewX2);
        float y2 = Utility.screenY(DebugDecorator.getInstance().viewY2);

        for (int i = points.size() - 1; i >= 0; i--) {
            Point p = (Point) points.get(i);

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


}
