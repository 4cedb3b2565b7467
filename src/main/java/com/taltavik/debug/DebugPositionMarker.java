/*
 * Records and draws position marks for a debug target. Pressing key 153 stores the static target's
 * current position as a Point. Each interpolated draw paints a red 10x10 square at every stored
 * point, offset by the map camera. Releasing key 153 clears all points, but only if more than 2000
 * ms have passed since the last press. updateSubViews disposes the points and drops the list, and
 * deallocate also runs DeallocateStatic.deallocateAll.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class DebugPositionMarker extends GameView {

    public ArrayList<Point> points;
    /**
     * Static, and it must be set before key 153 is pressed, since its position is read then.
     */
    public static GameObject target;
    public long lastTouchTime;
    public DebugPositionMarker() {

        points = new ArrayList<Point>();
    }

    public boolean updating = false;

    @Override
    public void updateSubViews() {
        // Re-entry guard. Each non-null point is disposed before the list is emptied and set to
        // null.
        if (updating) {
            return;
        }
        updating = true;


        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i) != null) {
                    points.get(i).dispose();
                }
            }
            points.clear();
        }
        points = null;


        updating = false;
    }

    @Override
    public void update() {
        
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
        //OVERRIDDEN
        
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        //OVERRIDDEN
        
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float alpha) {
        for (int i = 0; i < points.size(); i++) {
            // Subtracting the camera position turns world coordinates into screen coordinates.
            Bitmap.draw(renderContext, points.get(i).x - PolygonMap.getInstance().cameraPosition.x, points.get(i).y - PolygonMap.getInstance().cameraPosition.y, 10, 10, 255, 0, 0, 255);
        }

    }

    @Override
    public void onPause() {
        
    }

    @Override
    public void onResume() {
        
    }

    @Override
    public void onUpdate() {
        
    }

    @Override
    public void onUserInput(int id, String text) {
        
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        // Holding the key is what clears the marks. A press followed by a release 2500 ms later
        // clears every point, including the new one, while a release after 500 ms keeps them.
        if (PlatformService.getCurrentTimeMillis() - lastTouchTime > 2000) {
            if (keyCode == 153) {
                points.clear();
            }
        }
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        if (keyCode == 153) {
            lastTouchTime = PlatformService.getCurrentTimeMillis();
            points.add(new Point(target.position.x, target.position.y));
        }
    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void deallocate() {
        //OVERRIDDEN
        updateSubViews();
        // Runs only after this view's points have been disposed by updateSubViews.
        DeallocateStatic.deallocateAll();
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }
}
