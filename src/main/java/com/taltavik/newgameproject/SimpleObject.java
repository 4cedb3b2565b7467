/*
 * A map object that either drifts by its velocity each frame or, with the followCamera attribute
 * true, holds a fixed offset from the camera centre that scales as the camera's width and height
 * change. The offset is captured lazily on the first unlocked animation update, then reapplied
 * there and in camera events. Switch events set or clear vertical velocity. The most recently
 * constructed object is kept in a static field, which initStatic releases and clears.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.CameraEventListerner;
import com.taltavik.gamemanager.collisions.CollisionBlender;

public class SimpleObject extends GameObject implements CameraEventListerner {
    public static SimpleObject instance;
    public boolean followCamera;
    public boolean disposing = false;
    public float initialCameraHeight;
    public float initialCameraWidth;
    public float cameraOffsetX;
    public float cameraOffsetY;
    public Point speed;

    public SimpleObject(EntityMapInfo entityMapInfo) {
        super(9999, entityMapInfo);
        velocity = new Point(0, 0);
        speed = new Point(0, 0);
        left = 0;
        instance = this;
        // A missing attribute defaults to "false", and any value other than true (ignoring case)
        // also gives false.
        followCamera = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("followCamera", "false"));
        collision = new CollisionBlender(this, entityMapInfo.bounds);

        if (followCamera) {
            // Only following objects register for camera events.
            CameraController.addListener(this);
        }
    }

    public static void initStatic() {
        // initStatic releases the previous object before clearing it, while clearInstance only
        // drops the reference.
        if (instance != null) {
            instance.release();
        }
        instance = null;
    }

    public static void clearInstance() {
        instance = null;
    }

    public static SimpleObject getInstance() {
        return instance;
    }

    public final void captureCameraReference() {
        // Zero marks an axis as not yet captured, and each axis is captured independently and
        // once; camera centre x 500 with position x 300 stores an offset of 200.
        if (initialCameraHeight == 0) {
            initialCameraHeight = CameraController.getHeight();
            cameraOffsetY = CameraController.getCenterY() - position.y;
        }

        if(initialCameraWidth == 0) {
            initialCameraWidth = CameraController.getWidth();
            cameraOffsetX = CameraController.getCenterX() - position.x;
        }
    }

    @Override
    public void onEventWithData(int actionNo, float actionVar1, String action) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 _switch, String property, float newValue) {
        if (property.equals("speedY")) {
            velocity.y = newValue;
            // velocity.y takes every new value while speed.y keeps the first non-zero one;
            // removeSpeed zeroes both, so the next speedY is stored again.
            if (speed.y == 0) {
                speed.y = newValue;
            }
        }
        if (property.equals("removeSpeed")) {
            velocity.reset();
            speed.reset();
        }
    }

    public void onBoundingLineCollision(int boundingLineID) {

    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public void onPostCreate() {

    }

    @Override
    public void onRemoved() {

    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point point) {
        collision.draw(renderContext, point);
    }

    @Override
    public void drawDebug(PolygonSpriteBatch renderContext, Point point) {
        drawBounds(renderContext, point);
        drawText(renderContext, "simpleObj:" + (velocity.isZero() ? "stopped" : "moving"), 0, point);
    }

    @Override
    public boolean isInRect(Rect rect) {
        // Always reported inside any rect, so rect tests never skip this object.
        return true;
    }

    @Override
    public boolean isVisibleIn(Rect rect) {
        return true;
    }

    @Override
    public void onCameraEvent() {
        // Both references must already be captured because they are divisors; initial width 1000,
        // offset 200 and current width 500 give a ratio of 0.5 and x = centreX - 100.
        if (followCamera && initialCameraWidth != 0 && initialCameraHeight != 0) {
            float tempVar = CameraController.getWidth()/ initialCameraWidth;
            float a = cameraOffsetX * tempVar;

            if (position == null) {
                position = new Point();
            }

            position.x = CameraController.getCenterX() - a;
            tempVar = CameraController.getHeight() / initialCameraHeight;
            float b = cameraOffsetY * tempVar;
            position.y = CameraController.getCenterY() - b;

            // Bounds become a 100 by 100 box around the new position.
            bottom = position.y - 50;
            top = position.y + 50;

            right = position.x + 50;
            left = position.x - 50;
        }

    }

    @Override
    public void release() {
        // The flag makes a nested call return at once.
        if (disposing) {
            return;
        }
        disposing = true;
        if (speed != null) {
            speed.dispose();
        }
        speed = null;
        super.release();
        disposing = false;
    }

    @Override
    public void onUpdateAnimation() {
        if (followCamera) {
            //If camera is locked, the instance should not follow it
            if (CameraController.isLocked() == false)
            {
                // Capturing first sets the divisors below on the first unlocked frame.
                captureCameraReference();
                float cameraWidthConstant = CameraController.getWidth()/initialCameraWidth;
                float a = cameraOffsetX * cameraWidthConstant;
                position.x = CameraController.getCenterX() - a;
                float cameraHeightConstant = CameraController.getHeight()/initialCameraHeight;
                float b = cameraOffsetY * cameraHeightConstant;
                position.y = CameraController.getCenterY() - b;

            }

        }else {
            // Moves by velocity per unit time: velocity.y 120 with deltaTime 0.016 adds 1.92.
            position.x = position.x + (velocity.x  * deltaTime);
            position.y = position.y +  (velocity.y * deltaTime);
        }
        // Runs in every case, including when a locked camera leaves the position unchanged.
        collision.updateBounds();
    }
}
