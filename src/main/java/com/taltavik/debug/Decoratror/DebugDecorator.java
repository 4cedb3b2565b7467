/*
 * Debug view that turns a decoration asset path plus DecoratorSettings into a placed entity on the
 * PolygonMap. createDecoration picks the kind from the path's extension and the files beside it,
 * then hands off to createAnimation for a skeleton entity or createImage for a bitmap entity. Both
 * build a string blueprint, register the resource on the map, add the entity to the grid and its
 * cells, and record an EntityUpdatedData in the editor's update table. A lazily created singleton
 * holds a table of decorator modules; it loads them on start, forwards key presses to them, and
 * releases and drops them on stop.
 */
package com.taltavik.debug.Decoratror;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.debug.DebugView;
import com.taltavik.debug.EntityUpdatedData;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.File;

import javax.swing.JOptionPane;

public class DebugDecorator extends DebugView {

    /**
     * Shared instance, created on the first getInstance call.
     */
    public static DebugDecorator instance;

    /**
     * Bounds of the visible region, assigned together by setView.
     */
    public float viewX1;
    public float viewX2;
    public float viewY1;
    public float viewY2;

    /**
     * Builds a decorationAnimation entity from the folder that contains filePath, placed per the
     * settings. If the skeleton fails to load it shows a dialog and returns null.
     */
    public static Entity createAnimation(String filePath, DecoratorSettings decoratorSettings) {
        Entity entity = null;

        // filePath is cut to its parent folder, and every later lookup, the texture name and
        // sceneOverride use that folder. For example, "x/tree/tree" becomes "x/tree", giving
        // textureName "tree".
        filePath = filePath.substring(0, filePath.lastIndexOf("/"));

        String textureName = filePath.substring(filePath.lastIndexOf("/") + 1);
        File[] files = new File(filePath).listFiles();
        String refPath = null;
        String path_skel = null;
        if (files != null) {
            // In listing order, the last .json or .skel file becomes the skeleton path. refPath
            // becomes the name of the last file whose path below the folder does not contain
            // "skeleton". Skeleton files are still considered for path_skel because that check
            // comes first.
            for (File file : files) {
                if (file.getAbsolutePath().endsWith(".json")) {
                    path_skel = file.getAbsolutePath();
                } else if (file.getAbsolutePath().endsWith(".skel")) {
                    path_skel = file.getAbsolutePath();
                }

                if (file.getAbsolutePath().replace("\\", "/").replace(filePath, "").contains("skeleton")) {
                    continue;
                }

                refPath = file.getName();
            }
        }
        SkeletonResources skelRes;
        if (path_skel != null) {
            try {
                // The boolean tells SkeletonResources which format to read, chosen by the
                // extension of the skeleton file found; the settings scale is applied here.
                skelRes = new SkeletonResources(filePath, decoratorSettings.scale, path_skel.endsWith(".json"));
            } catch (Exception e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, "decorationAnimation could not be loaded. Look in console...");
                return null;
            }
        } else {
            skelRes = null;
        }


        String animToSet = null;
        float boundHeight = 0;
        if (skelRes != null) {
            // The entity starts with the first animation in the skeleton data. boundHeight is half
            // the skeleton height and is used only for bottom attachment.
            animToSet = skelRes.skeletonData.getAnimations().get(0).getName();
            boundHeight = skelRes.skeletonData.getHeight() / 2.0f;
        }

        // Offsets are fractions of the asset size. With x 100, width 40 and offsetX 0.5, the world
        // x is 120 before Utility.screenX converts it.
        float posX = Utility.screenX((float) (decoratorSettings.position.x + skelRes.skeletonData.getWidth() * decoratorSettings.offsetX));
        // With attachFromBottom, y is lowered by half the height times scale. With y 200, height
        // 60, scale 2 and offsetY 0, that gives 200 - 60 = 140 before screenY.
        float posY = decoratorSettings.attachFromBottom ? Utility.screenY((float) (decoratorSettings.position.y - (boundHeight * decoratorSettings.scale) + skelRes.skeletonData.getHeight() * decoratorSettings.offsetY)) : Utility.screenY((float) (decoratorSettings.position.y + skelRes.skeletonData.getHeight() * decoratorSettings.offsetY));
        float posZ = decoratorSettings.position.z;

        int i = 0;

        // Names are made unique against PolygonMap.namedEntities. With "bush" and "bush1" already
        // taken, the loop yields "bush2".
        String entName = refPath;

        // append a counter until the name is not taken
        while (PolygonMap.namedEntities.get(entName) != null) {
            entName = refPath + ++i;
        }

        DictionaryKeyValue<String, String> entityBlueprint = new DictionaryKeyValue<>();

        // Blueprint values are strings in the map's entity format. Scale stays 1 here because the
        // settings scale went to SkeletonResources instead. The fixed gray tint is replaced after
        // creation.
        entityBlueprint.put("type", "decorationAnimation");
        entityBlueprint.put("name", entName);
        entityBlueprint.put("position", "(" + posX + "," + posY + "," + posZ + ")");
        entityBlueprint.put("rotation", "(0,0,0)");
        entityBlueprint.put("scale", "(" + 1 + "," + 1 + "," + 1 + ")");
        entityBlueprint.put("tint", "(0.733226,0.733226,0.733226,1.0)");
        entityBlueprint.put("texture", textureName);
        entityBlueprint.put("attributes", "animToSet=" + animToSet);

        entityBlueprint.prepare();
        // The skeleton resources are registered on the map under textureName before
        // createDecorationAnimation reads the blueprint.
        PolygonMap.getInstance().skeletons.put(textureName, skelRes);

        //create entity
        entity = PolygonMap.getInstance().createDecorationAnimation(entityBlueprint);
        entity.updateAndNotify();

        PolygonMap.getInstance().grid.addEntity(entity);

        // The tint color is assigned to entity.tintColor after creation.
        entity.tintColor = decoratorSettings.tintColor;
        // Rotation from the settings overrides the blueprint's (0,0,0) once the entity exists.
        entity.rotation = decoratorSettings.rotation;
        // Each grid cell the entity covers has its entity array passed through
        // Utility.resizeEntityArray with 1, and the entity is written into the last slot. A cell
        // that throws is logged and skipped, so the remaining cells are still updated.
        for (int o = 0; o < entity.gridCells.length; o++) {
            try {
                PolygonMap.getInstance().grid.cells[entity.gridCells[o]].entities = Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[entity.gridCells[o]].entities, 1);
                PolygonMap.getInstance().grid.cells[entity.gridCells[o]].entities[PolygonMap.getInstance().grid.cells[entity.gridCells[o]].entities.length - 1] = entity;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        EntityUpdatedData data = new EntityUpdatedData(entity);
        // customValue is a comma-led key=value list describing the decoration for the editor,
        // ending with the entity's hash code.
        data.customValue = ",type=decorationAnimation,texture=" + textureName + ",animToSet=" + animToSet + ",ref=" + refPath + ",hashCode=" + entity.hashCode();
        data.sceneOverride = filePath;

        // The record is keyed by the entity itself in DebugEntityEditor.entityUpdates.
        DebugEntityEditor.entityUpdates.put(entity, data);

        return entity;
    }

    /**
     * Builds a decorationImage entity from the bitmap at filePath. It uses the same offset,
     * bottom-attachment and unique-name rules as createAnimation, but puts the settings scale into
     * the blueprint's scale.
     */
    public static Entity createImage(String filePath, DecoratorSettings decoratorSettings) {
        Entity entity = null;


        float boundHeight;

        Bitmap bitmap = new Bitmap(filePath);

        // Half the bitmap height, applied only when attachFromBottom is set.
        boundHeight = bitmap.getHeight() / 2.0f;

        float posX = Utility.screenX((float) (decoratorSettings.position.x + bitmap.getWidth() * decoratorSettings.offsetX));
        float posY = decoratorSettings.attachFromBottom ? Utility.screenY((float) (decoratorSettings.position.y - (boundHeight * decoratorSettings.scale) + bitmap.getHeight() * decoratorSettings.offsetY)) : Utility.screenY((float) (decoratorSettings.position.y + bitmap.getHeight() * decoratorSettings.offsetY));
        float posZ = decoratorSettings.position.z;

        int index = 0;

        // Here the unique name starts from the full path while textureName is only the last
        // segment. For example, "bg/rock.png" gives name "bg/rock.png" (or "bg/rock.png1") and
        // texture "rock.png".
        String entName = filePath;

        // append a counter until the name is not taken
        while (PolygonMap.namedEntities.get(entName) != null) {
            entName = filePath + ++index;
        }

        String textureName = filePath.substring(filePath.lastIndexOf("/") + 1);
        DictionaryKeyValue<String, String> entityBlueprint = new DictionaryKeyValue<>();

        entityBlueprint.put("type", "decorationImage");
        entityBlueprint.put("name", entName);
        entityBlueprint.put("position", "(" + posX + "," + posY + "," + posZ + ")");
        entityBlueprint.put("rotation", "(0,0,0)");
        entityBlueprint.put("scale", "(" + decoratorSettings.scale + "," + decoratorSettings.scale + "," + decoratorSettings.scale + ")");
        entityBlueprint.put("texture", textureName);
        entityBlueprint.put("attributes", "");

        entityBlueprint.prepare();
        PolygonMap.getInstance().bitmaps.put(textureName, bitmap);

        //create entity
        entity = PolygonMap.getInstance().createDecorationImage(entityBlueprint);
        entity.updateAndNotify();

        PolygonMap.getInstance().grid.addEntity(entity);
        // Rotation and, further down, tint come from the settings after the entity is on the grid.
        entity.rotation = decoratorSettings.rotation;

        for (int o = 0; o < entity.gridCells.length; o++) {
            try {
                PolygonMap.getInstance().grid.cells[entity.gridCells[o]].entities = Utility.resizeEntityArray(PolygonMap.getInstance().grid.cells[entity.gridCells[o]].entities, 1);
                PolygonMap.getInstance().grid.cells[entity.gridCells[o]].entities[PolygonMap.getInstance().grid.cells[entity.gridCells[o]].entities.length - 1] = entity;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        entity.tintColor = decoratorSettings.tintColor;

        EntityUpdatedData data = new EntityUpdatedData(entity);
        // Unlike the animation record, this one carries no animToSet or ref entries.
        data.customValue = ",type=decorationImage,texture=" + textureName + ",hashCode=" + entity.hashCode();
        data.sceneOverride = filePath;

        DebugEntityEditor.entityUpdates.put(entity, data);

        return entity;
    }

    /**
     * Spawning goes through this method. It returns null unless debug is on, a PolygonMap exists
     * and the entity editor is enabled, and also for any asset kind other than image or animation.
     */
    public static Entity createDecoration(String filePath, DecoratorSettings decoratorSettings) {
        if (!Debug.debugEnabled || PolygonMap.getInstance() == null) {
            return null;
        }

        if (!DebugEntityEditor.editorEnabled) {
            return null;
        }

        // Backslashes are turned into forward slashes first, so the lastIndexOf("/") splits work
        // on Windows-style paths.
        filePath = filePath.replace("\\", "/");

        String parentDir = filePath.substring(0, filePath.lastIndexOf("/"));
        File[] files = new File(parentDir).listFiles();
        String entityType;

        // A .png path is an image. Otherwise the first .json or .skel in the parent folder makes
        // it an animation, and the first .xml makes it decorationVFX, which the switch below does
        // not handle, so it returns null.
        if (filePath.endsWith(".png")) {
            entityType = "decorationImage";
        } else if (files != null) {
            entityType = "default";
            for (File file : files) {
                if (file.getAbsolutePath().endsWith(".json")) {
                    entityType = "decorationAnimation";
                    break;
                } else if (file.getAbsolutePath().endsWith(".skel")) {
                    entityType = "decorationAnimation";
                    break;
                } else if (file.getAbsolutePath().endsWith(".xml")) {
                    entityType = "decorationVFX";
                    break;
                }
            }
        } else {
            entityType = "default";
        }

        switch (entityType) {
            case "decorationAnimation":
                return createAnimation(filePath, decoratorSettings);
            case "decorationImage":
                return createImage(filePath, decoratorSettings);
        }

        return null;
    }

    /**
     * Decorator modules keyed by display name. onKeyPressed and onStop expect this to be non-null,
     * so they rely on the constructor or onStart having run since the last onStop.
     */
    public DictionaryKeyValue<String, DecoratorModules> decorators;

    /**
     * Registers the vertical decorator's shared instance; onStart calls this again, so each start
     * gets a fresh table.
     */
    public final void initDecorators() {
        decorators = new DictionaryKeyValue<>();
        decorators.put("Vertical Decorator", VerticalDecorator.getInstance());
    }

    public static DebugDecorator getInstance() {
        if (instance == null) {
            instance = new DebugDecorator();
        }

        return instance;
    }

    public DebugDecorator() {
        initDecorators();
    }

    @Override
    public void onStart(String command) {
        initDecorators();

        // Every registered module loads from the same fixed scene folder.
        for (Object decorator : decorators.getKeys()) {
            decorators.get((String) decorator).load("C:/Users/devuser/Desktop/automated");
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void draw(PolygonSpriteBatch screenGL) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch screenGL, float alpha) {
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop(String command) {
        // Each module is released before the table is set to null.
        for (Object decorator : decorators.getKeys()) {
            decorators.get((String) decorator).release();
        }

        decorators = null;
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

        for (Object decorator : decorators.getKeys()) {
            // The key code is forwarded to each decorator.
            decorators.get((String) decorator).onKey(keyCode);
        }

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    /**
     * Stores the bounds in the order given, x pair first and then y pair.
     */
    public void setView(float x1, float x2, float y1, float y2) {
        this.viewX1 = x1;
        this.viewX2 = x2;
        this.viewY1 = y1;
        this.viewY2 = y2;
    }
}
