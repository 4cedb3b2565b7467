/*
 * Lets a debugger grab an entity with the pointer and drag it around the map. A press turns the
 * screen point into world coordinates and tests each entity in that grid cell, skipping type 9000.
 * The first hit becomes selectedEntity with debugSelected set. Drags refresh touchX/touchY, and
 * each update() copies them into the entity's position and refreshes the parent's animation scale.
 * A pointer release ends the drag. Key 177 marks the held entity removable, and key 153 spawns
 * another object from its name. All selection state is static and shared.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;

public class DebugEntitySelector extends DebugView {

    public static ArrayList<Entity> selectedEntities;
    public static Entity selectedEntity;
    public static int selectorWidth = 100, selectorHeight = 100;
    public static DebugEntitySelector instance = null;
    public float touchX;
    public float touchY;

    public static DebugEntitySelector getInstance() {
        if (instance == null) {
            instance = new DebugEntitySelector();
            // The static selection list is created only here, on first creation, so input must not
            // reach this view before getInstance has been called.
            selectedEntities = new ArrayList<Entity>();
            selectedEntity = null;
            // Builds a 100x100 rectangle centred on screen. On an 800x480 screen its corner is
            // (350, 190).
            Rect selectionArea = new Rect((int) GameManager.screenWidth / 2 - selectorWidth / 2, (int) GameManager.screenHeight / 2 - selectorHeight / 2, selectorWidth, selectorHeight);
        }
        return instance;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        //OVERRIDDEN
        if (selectedEntity != null) {
            // Each draw pushes the held entity to DebugScreenDisplay under the key
            // "selectedEntity".
            DebugScreenDisplay.addValue("selectedEntity", selectedEntity);

        }
    }

    @Override
    public void onStart(String command) {
        //OVERRIDDEN
    }

    @Override
    public void onUserInput(int id, String text) {
        //OVERRIDDEN
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        // Ignored until a map exists and the camera is ready, because both world conversions use
        // the camera.
        if (PolygonMap.getInstance() == null || !CameraController.isReady()) return;
        touchX = Debug.toWorldX(x);
        touchY = Debug.toWorldY(y);

    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        if (PolygonMap.getInstance() == null || !CameraController.isReady()) return;
        selectedEntities.clear();
        float wx = Debug.toWorldX(x);
        float wy = Debug.toWorldY(y);
        Entity e;
        // Only the grid cell at the press point is searched, and its entities are tested with
        // Utility.entityContainsPoint.
        int gridIndex = PolygonMap.getInstance().grid.getCellIndex(wx, wy);
        DictionaryKeyValue<Integer, Entity> gridEntities = PolygonMap.getInstance().grid.getCell(gridIndex).getEntityMap();
        Object[] keys = gridEntities.getKeys();
        for (Object k : keys) {
            e = gridEntities.get((Integer) k);
            if (e.type != 9000 && Utility.entityContainsPoint(e, wx, wy)) {
                selectedEntities.add(e);
            }
        }

        // On a miss the previous selection and touch point stay untouched. The candidate list has
        // already been emptied, though.
        if (selectedEntities.size() == 0) return;
        if (selectedEntity != null) {
            selectedEntity.debugSelected = false;
        }
        // The first hit in the cell's key order wins. All hits are logged so overlapping entities
        // can be told apart.
        selectedEntity = selectedEntities.get(0);
        selectedEntity.debugSelected = true;
        touchX = Debug.toWorldX(x);
        touchY = Debug.toWorldY(y);
        for (int i = 0; i < selectedEntities.size(); i++) {
            Debug.logInfo("Selected: " + selectedEntities.get(i).name + " " + selectedEntities.get(i));
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        // A release always ends the drag, so an entity moves only while the pointer is held.
        if (selectedEntity != null) {
            Debug.logInfo(selectedEntity + " released at: " + selectedEntity.position);
            selectedEntity.debugSelected = false;
        }

        selectedEntity = null;
    }

    @Override
    public void onPause() {
        //OVERRIDDEN
    }

    @Override
    public void onResume() {
        //OVERRIDDEN
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        // Key 177 marks the held entity removable and drops it. Key 153 spawns a new object named
        // after it at the display-derived point.
        if (keyCode == 177) {
            if (selectedEntity != null) {
                selectedEntity.debugSelected = false;
                selectedEntity.setRemovable(true);
                selectedEntity = null;
            }
        }

        if (keyCode == 153 && selectedEntity != null) {
            DebugInGameObjectSpawner.spawnObject(0, 0, selectedEntity.name);
        }
    }

    public boolean updating3;

    public DebugEntitySelector() {
        updating3 = false;
    }

    @Override
    public void updateSubViews() {
        if (updating3) {
            return;
        }
        updating3 = true;


        super.updateSubViews();

        updating3 = false;
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float alpha) {
        //OVERRIDDEN
    }

    @Override
    public void onStop(String command) {
        //OVERRIDDEN
        selectedEntity = null;

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        //OVERRIDDEN

    }

    @Override
    public void update() {
        //OVERRIDDEN
        if (selectedEntity != null) {

            // An entity marked removable is let go without being moved.
            if (selectedEntity.isRemovable()) {
                selectedEntity = null;
                return;
            }

            selectedEntity.position.x = touchX;
            selectedEntity.position.y = touchY;

            if (selectedEntity.parent != null) {
                // Refreshes the parent's animation and sets its skeleton root bone to the child's
                // scale. Any exception, such as a parent without a skeleton, is only logged.
                try {
                    selectedEntity.parent.animation.update();
                    selectedEntity.parent.animation.skeleton.skeleton.getRootBone().setScale(selectedEntity.getScaleX(), selectedEntity.getScaleY());
                } catch (Exception e) {
                    Debug.logInfo("Error in Debug");
                }

            }

        }

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        //OVERRIDDEN
    }

    @Override
    public void deallocate() {
        //OVERRIDDEN
    }

    @Override
    public void onUpdate() {
        //OVERRIDDEN
    }
}
