package com.taltavik.debug.Decoratror;

import c.a.a.g_2;
import c.a.a.r.a_2;
import c.a.a.w.p;
import c.a.a.w.q;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public abstract class DecoratorModules {
    public abstract void load(String scenePath);

    public abstract void release();

    public abstract void onKey(int key);

    public static DecoratorSettings createSettings(String type, q json) {
        return new DecoratorSettings(type, json);
    }

    public static ArrayList<a_2> listResources(String filePath) {
        ArrayList<a_2> resources = new ArrayList<>();
        a_2 folder = g_2.e.a(filePath);
        if (folder.d()) {
            for (int i = 0; i < folder.i().length; i++) {
                a_2 childFile = folder.i()[i];
                // Entries whose name contains "setting" in any case are skipped, so settings files
                // are never used as resources.
                if (!childFile.k().toLowerCase().contains("setting")) {
                    // If a child holds a png of its own name, that png is used instead of the
                    // child itself.
                    if (childFile.a(childFile.k() + ".png").d()) {
                        resources.add(childFile.a(childFile.k()));
                    } else {
                        resources.add(childFile);
                    }
                }
            }
        }
        return resources;
    }

    public static q loadSettings(String path) {
        a_2 settingsFile = g_2.e.a(path);

        // Only the "settings" member of the JSON root is returned.
        q json = new p().a(settingsFile.r()).a("settings");
        return json;
    }

    public DictionaryKeyValue<DecoratorSettings, ArrayList<a_2>> loadDecorations(String type, String filePath) {
        DictionaryKeyValue<DecoratorSettings, ArrayList<a_2>> decorations = new DictionaryKeyValue<>();
        a_2 folder = new a_2(filePath);
        if (folder.d()) {
            for (int i = 0; i < folder.i().length; i++) {
                a_2 childFile = folder.i()[i];
                // Every child folder needs a settings.json; each one becomes its own settings key
                // with its resource list.
                q setting = (loadSettings(childFile.n() + "/settings.json"));
                ArrayList<a_2> resources = listResources(childFile.n());
                decorations.put(createSettings(type, setting), resources);
            }
        }

        return decorations;
    }

    public ArrayList<CollisionPoly> getTerrainPolys() {
        ArrayList<CollisionPoly> terrainPolys = new ArrayList<>();
        ArrayList<CollisionPoly> polys = (ArrayList<CollisionPoly>) PolygonMap.getInstance().collisionPolys;

        for (int i = 0; i < polys.size(); i++) {
            // Only polygons whose layer name contains "RI_Terrain" are kept.
            if (polys.get(i).layerName.contains("RI_Terrain")) {
                terrainPolys.add(polys.get(i));
            }
        }

        return terrainPolys;
    }

    public void removeEntities(DictionaryKeyValue<String, Entity> spawnedEntities) {
        Object[] keys = spawnedEntities.getKeys();

        for (Object key : keys) {
            Entity ent = spawnedEntities.get((String) key);

            // Walks backwards so removing by index does not skip the next entity; every entity
            // sharing the name is removed.
            for (int j = PolygonMap.getInstance().entities.size() - 1; j >= 0; j--) {
                Entity entity = PolygonMap.getInstance().entities.get(j);
                if (entity.name.equals(ent.name)) {
                    PolygonMap.getInstance().entities.remove(j);
                    entity.setRemovable(true);
                    // Removed entities are also moved far off screen, besides being marked
                    // removable.
                    entity.position.x = -999999;
                    entity.position.y = -999999;
                }
            }
        }
    }

    public DictionaryKeyValue<String, Entity> spawnEntities(DictionaryKeyValue<DecoratorSettings, ArrayList<a_2>> decorations) {
        DictionaryKeyValue<String, Entity> spawnedEntities = new DictionaryKeyValue<>();

        Object[] keys = decorations.getKeys();

        for (Object key : keys) {
            DecoratorSettings settings = ((DecoratorSettings) key);

            // Points are walked from the end because each spawn removes its point.
            for (int i = settings.points.size() - 1; i >= 0; i--) {
                ArrayList<a_2> decos = decorations.get(settings);

                float max = settings.attachGroupSize;

                if (settings.attachGroupSize > 1) {
                    // A group larger than 1 varies randomly by one. Example: size 3 spawns 2 to 4.
                    max += PlatformService.randomIntInRange(-1, 1);
                }


                for (int j = 0; j < max; j++) {
                    Point point = null;
                    if (i < settings.points.size() && i >= 0) {
                        point = settings.points.get(i);
                    }

                    // After the first spawn at index i, that point is removed, so the rest of the
                    // group usually finds i past the end and is skipped.
                    if (point == null) {
                        continue;
                    }

                    // The position is set on the shared settings object before each create call,
                    // because createDecoration reads it from there.
                    settings.position = new Point(point.x, point.y, settings.drawOrderDepth);

                    // Picks a random resource from this settings group; an empty list is not
                    // handled.
                    Entity entity = DebugDecorator.createDecoration(decos.get(PlatformService.randomIntBelow(decos.size())).n(), settings);
                    if (entity != null) {
                        spawnedEntities.put(entity.name, entity);
                    }

                    settings.points.remove(i);
                }
            }
        }

        return spawnedEntities;
    }
}
