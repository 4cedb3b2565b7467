/*
 * Base for decorator modules that load per-group settings and asset lists from disk, gather
 * terrain collision polygons, and spawn or remove decoration entities on the map. A module calls
 * loadDecorations to map each subfolder's settings.json to its asset list. It passes
 * getTerrainPolys to DecoratorSettings to collect points, then spawnEntities places grouped
 * decorations on those points through DebugDecorator.createDecoration. The spawned entities come
 * back keyed by name for removeEntities. Subclasses supply load, release and key handling.
 */
package com.taltavik.debug.Decoratror;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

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

    public static DecoratorSettings createSettings(String type, JsonValue json) {
        return new DecoratorSettings(type, json);
    }

    /**
     * Lists a group folder's entries, skipping any whose name contains "setting" in any case. An
     * entry holding a same-named .png, for example "rock/rock.png", is listed as the extensionless
     * "rock/rock"; other entries are listed as themselves. A missing folder gives an empty list.
     */
    public static ArrayList<FileHandle> listResources(String filePath) {
        ArrayList<FileHandle> resources = new ArrayList<>();
        FileHandle folder = Gdx.files.internal(filePath);
        if (folder.exists()) {
            for (int i = 0; i < folder.list().length; i++) {
                FileHandle childFile = folder.list()[i];
                if (!childFile.name().toLowerCase().contains("setting")) {
                    if (childFile.child(childFile.name() + ".png").exists()) {
                        resources.add(childFile.child(childFile.name()));
                    } else {
                        resources.add(childFile);
                    }
                }
            }
        }
        return resources;
    }

    /**
     * Reads the whole file and returns its "settings" member. Read or parse failures are not
     * caught here and reach the caller.
     */
    public static JsonValue loadSettings(String path) {
        FileHandle settingsFile = Gdx.files.internal(path);

        JsonValue json = new JsonReader().parse(settingsFile.readString()).get("settings");
        return json;
    }

    /**
     * Each subfolder of filePath is one group: its settings.json becomes the DecoratorSettings key
     * and its listed assets become the value. A missing folder yields an empty table.
     */
    public DictionaryKeyValue<DecoratorSettings, ArrayList<FileHandle>> loadDecorations(String type, String filePath) {
        DictionaryKeyValue<DecoratorSettings, ArrayList<FileHandle>> decorations = new DictionaryKeyValue<>();
        FileHandle folder = new FileHandle(filePath);
        if (folder.exists()) {
            for (int i = 0; i < folder.list().length; i++) {
                FileHandle childFile = folder.list()[i];
                JsonValue setting = (loadSettings(childFile.path() + "/settings.json"));
                ArrayList<FileHandle> resources = listResources(childFile.path());
                decorations.put(createSettings(type, setting), resources);
            }
        }

        return decorations;
    }

    /**
     * Keeps, in map order, only the polygons whose layer name contains "RI_Terrain".
     */
    public ArrayList<CollisionPoly> getTerrainPolys() {
        ArrayList<CollisionPoly> terrainPolys = new ArrayList<>();
        ArrayList<CollisionPoly> polys = (ArrayList<CollisionPoly>) PolygonMap.getInstance().collisionPolys;

        for (int i = 0; i < polys.size(); i++) {
            if (polys.get(i).layerName.contains("RI_Terrain")) {
                terrainPolys.add(polys.get(i));
            }
        }

        return terrainPolys;
    }

    /**
     * For each spawned entity, every map entity with the same name is removed. The loop walks
     * backward so removeAt does not shift indices still to be visited. Each removed entity is
     * marked removable and moved to -999999 on both axes. The passed table itself is left
     * unchanged.
     */
    public void removeEntities(DictionaryKeyValue<String, Entity> spawnedEntities) {
        Object[] keys = spawnedEntities.getKeys();

        for (Object key : keys) {
            Entity ent = spawnedEntities.get((String) key);

            for (int j = PolygonMap.getInstance().entities.size() - 1; j >= 0; j--) {
                Entity entity = PolygonMap.getInstance().entities.get(j);
                if (entity.name.equals(ent.name)) {
                    PolygonMap.getInstance().entities.removeAt(j);
                    entity.setRemovable(true);
                    entity.position.x = -999999;
                    entity.position.y = -999999;
                }
            }
        }
    }

    /**
     * For each settings group, walks the points from last to first. Each point gets
     * attachGroupSize decorations, shifted by PlatformService.randomIntInRange(-1, 1) when the
     * size exceeds 1. Each decoration is a random asset from the group's list, placed at the point
     * with the group's drawOrderDepth as z.
     */
    public DictionaryKeyValue<String, Entity> spawnEntities(DictionaryKeyValue<DecoratorSettings, ArrayList<FileHandle>> decorations) {
        DictionaryKeyValue<String, Entity> spawnedEntities = new DictionaryKeyValue<>();

        Object[] keys = decorations.getKeys();

        for (Object key : keys) {
            DecoratorSettings settings = ((DecoratorSettings) key);

            // Points are walked from the end because each group removes its point.
            for (int i = settings.points.size() - 1; i >= 0; i--) {
                ArrayList<FileHandle> decos = decorations.get(settings);

                float max = settings.attachGroupSize;

                if (settings.attachGroupSize > 1) {
                    max += PlatformService.randomIntInRange(-1, 1);
                }


                for (int j = 0; j < max; j++) {
                    Point point = null;
                    if (i < settings.points.size() && i >= 0) {
                        point = settings.points.get(i);
                    }

                    // The point at index i is kept until the whole group has spawned on it.
                    if (point == null) {
                        continue;
                    }

                    // settings.position is overwritten before every spawn because createDecoration
                    // reads the placement from the settings, which makes the settings object
                    // shared mutable state.
                    settings.position = new Point(point.x, point.y, settings.drawOrderDepth);

                    // Null results, such as debug or editor being off or an unsupported asset, are
                    // skipped. Names are unique, so the entity name serves as the map key.
                    Entity entity = DebugDecorator.createDecoration(decos.get(PlatformService.randomIntBelow(decos.size())).path(), settings);
                    if (entity != null) {
                        spawnedEntities.put(entity.name, entity);
                    }

                }

                // With attachGroupSize 0 or less nothing spawns and the point stays in the list.
                if (max > 0) {
                    settings.points.removeAt(i);
                }
            }
        }

        return spawnedEntities;
    }
}
