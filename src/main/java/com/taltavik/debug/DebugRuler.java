/*
 * Implements a screen ruler as a debug view: a pointer press sets a start point, dragging moves an
 * end point, and releasing clears both. draw renders crosshair bars through each point, a red line
 * between them, and labels giving screen and world coordinates and distances. A single shared
 * instance is handed out by getInstance. updateSubViews disposes both points, and the disposing
 * flag stops a nested call from running that work again.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;

public class DebugRuler extends DebugView{

    /**
     * startPoint is set on press and endPoint only once a drag arrives. draw shows nothing while
     * startPoint is null.
     */
    public Point startPoint,endPoint;

    public static DebugRuler instance = null;
    /**
     * Stays true while updateSubViews runs, so a nested call made during super.updateSubViews
     * returns at once instead of disposing the points again.
     */
    public boolean disposing = false;

    public static DebugRuler getInstance()
    {
        if (instance == null)
        {
            instance = new DebugRuler();
        }
        return instance;
    }

    @Override
    public void updateSubViews()
    {
        if(disposing)
            return;
        disposing = true;
        if(startPoint!=null)
            startPoint.dispose();
        startPoint = null;

        if(endPoint!=null)
            endPoint.dispose();
        endPoint = null;
        super.updateSubViews();
        disposing = false;
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void update() {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        // Each press makes a fresh start point. A release has already cleared endPoint, so a new
        // measurement starts with only the start marker.
        startPoint = new Point();
        startPoint.x = x;
        startPoint.y = y;
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        startPoint = null;
        endPoint = null;
    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        // A drag with no prior press still creates a start point, but with a new Point's default
        // coordinates rather than the drag position.
        if(startPoint == null)
        {
            startPoint = new Point();
        }
        if(endPoint == null)
        {
            endPoint = new Point();
        }
        // The end point is reused across drags; only its coordinates move with the pointer.
        endPoint.x = x;
        endPoint.y = y;
    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch _batch, float alpha) {

    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        if(startPoint!=null)
        {
            try {
                // Draws a horizontal bar 3 units tall across the full virtual width at the point's
                // y, then a 3-unit vertical bar down the full height, forming a crosshair.
                Bitmap.draw( renderContext, 0, startPoint.y, GameManager.virtualWidth, 3, 150, 110, 0, 255);
                Bitmap.draw( renderContext, startPoint.x, 0, 3, GameManager.virtualHeight, 150, 110, 0, 255);

                Bitmap.drawPoint( renderContext, startPoint);
                Bitmap.drawText( renderContext, "sc: "+ startPoint, startPoint.x, startPoint.y);
                if(endPoint!=null)
                {
                    Bitmap.draw( renderContext, 0,  endPoint.y, GameManager.virtualWidth, 3, 150, 110, 0, 255);
                    Bitmap.draw( renderContext, endPoint.x, 0, 3, GameManager.virtualHeight, 150, 110, 0, 255);
                    Bitmap.drawPoint( renderContext, endPoint);
                    Bitmap.drawLine( renderContext, startPoint.x, startPoint.y,  endPoint.x,  endPoint.y, 2 , 255, 0, 0, 255);
                    // The end-point labels stack at y offsets -60, -30, 0 and +30, so the four
                    // lines do not overlap.
                    Bitmap.drawText( renderContext, "screen dist: "+ Utility.distance(startPoint, endPoint),  endPoint.x,  endPoint.y-60, Point.drawColor);
                    Bitmap.drawText( renderContext, "sc: "+ endPoint,  endPoint.x,  endPoint.y-30, Point.drawColor);
                    Bitmap.drawText( renderContext, "wo: ("+ Debug.toWorldX(endPoint.x)+","+ Debug.toWorldY(endPoint.y)+")",  endPoint.x,  endPoint.y, 0, 255, 0, 255);
                    // Converts both points to world space before measuring, so this distance is in
                    // world units while the label above it is in screen units.
                    Bitmap.drawText( renderContext, "world dist: "+ Utility.distanceBetween( Debug.toWorldX(endPoint.x),  Debug.toWorldY(endPoint.y), Debug.toWorldX(startPoint.x), Debug.toWorldY(startPoint.y)),  endPoint.x,  endPoint.y+30, 0, 255, 0, 255);

                }
                // Drawn 20 units below the start point so it does not cover the "sc:" label placed
                // at the point itself.
                Bitmap.drawText( renderContext, "wo: ("+ Debug.toWorldX(startPoint.x)+","+ Debug.toWorldY(startPoint.y)+")",  startPoint.x,  20+startPoint.y, 0, 255, 0, 255);

            } catch (Exception e) {
                // If a draw call fails, the error is printed and the rest of this frame's ruler is
                // skipped; the next frame tries again.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onStart(String command) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop(String command) {

    }
}
