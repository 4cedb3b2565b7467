/*
 * Draws a debug overlay of how entities relate to each other. onStart sets the static
 * showRelations flag and onStop clears it. While the inherited active flag and showRelations are
 * both true, each interpolated draw walks the polygon map's entity list. For every entity it draws
 * child links, plus rules for each Switch_v2, using the map's camera position. It then prints a
 * four-word colour legend. The other callbacks do nothing, so the view has no input or per-frame
 * logic of its own.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.platform.Bitmap;

public class DebugEntityRelation extends DebugView {


    /**
     * Static, so it is shared by every instance. The constructor resets it to false, so building a
     * new instance also hides the overlay until onStart runs again.
     */
    public static boolean showRelations;
    public static DebugEntityRelation instance = null;

    public DebugEntityRelation() {
        showRelations = false;
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static DebugEntityRelation getInstance() {
        if (instance == null) instance = new DebugEntityRelation();
        return instance;
    }


    @Override
    public void draw(PolygonSpriteBatch renderContext) {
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
        //OVERRIDDEN
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        //OVERRIDDEN
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        //OVERRIDDEN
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
    public void onStop(String command) {
        //OVERRIDDEN
        showRelations = false;
    }

    @Override
    public void onStart(String command) {
        //OVERRIDDEN
        showRelations = true;
    }

    public boolean updating2 = false;

    @Override
    public void updateSubViews() {
        // Re-entry guard: if updateSubViews is reached again while the superclass call is still
        // running, the nested call returns at once. If super throws, the flag stays true and later
        // calls do nothing.
        if (updating2) {
            return;
        }
        updating2 = true;


        super.updateSubViews();

        updating2 = false;
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        //OVERRIDDEN

    }

    @Override
    public void update() {
        //OVERRIDDEN

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        //OVERRIDDEN
        if (!active) return;
    }

    @Override
    public void onUpdate() {
        //OVERRIDDEN

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float alpha) {
        //OVERRIDDEN
        if (!active) return;

        // The map singleton and its entity list are null-checked on every frame, so drawing is
        // skipped until a map with entities exists.
        if (showRelations && PolygonMap.getInstance() != null && PolygonMap.getInstance().entities != null) {

            for (int i = 0; i < PolygonMap.getInstance().entities.size(); i++) {
                Entity e = PolygonMap.getInstance().entities.get(i);
                // Every entity gets its child links drawn, not only the selected one. Switch_v2
                // entities additionally draw their rules.
                e.drawChildLinks(renderContext, PolygonMap.getInstance().cameraPosition);
                if (e instanceof Switch_v2) {
                    Switch_v2 switch_v2 = (Switch_v2) e;
                    switch_v2.debugDrawRules(renderContext, PolygonMap.getInstance().cameraPosition);
                }
            }
            // Legend positions are fractions of the screen size. On an 800x480 screen, "Child"
            // sits at (480, 14.4), "Parent" at (576, 14.4) and the second row at y = 48. Colours
            // are RGBA from 0 to 255.
            Bitmap.drawText(renderContext, "Child", GameManager.screenWidth * 0.6f, GameManager.screenHeight * 0.03f, 255, 165, 0, 255);
            Bitmap.drawText(renderContext, "Parent", GameManager.screenWidth * 0.72F, GameManager.screenHeight * 0.03f, 0, 255, 0, 255);
            Bitmap.drawText(renderContext, "Switch", GameManager.screenWidth * 0.6f, GameManager.screenHeight * 0.1f, 0, 255, 255, 255);
            Bitmap.drawText(renderContext, "Actor", GameManager.screenWidth * 0.72F, GameManager.screenHeight * 0.1f, 0, 153, 255, 255);



        }
    }

    @Override
    public void deallocate() {
        //OVERRIDDEN
    }


}
