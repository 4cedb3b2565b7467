/*
 * Marks a point that waves spawn from and keeps a square of half-size 50 around its position for
 * debug drawing. Its position has three sources. A parent bone overrides everything else each
 * frame. With followCamera set, the camera keeps the point at the offset it first had from the
 * camera centre, scaled by how far the camera size has changed since it was first measured.
 * Otherwise ordinary moveBy calls move it, filtered by lockX and lockY. The camera base size,
 * scale and centre are static and shared by all spawn points, so updateCameraScale must run before
 * following works, and release or resetAll make the next call measure the base size again. Switch
 * string events and cinematic actions toggle the same four flags.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.CameraEventListerner;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.platform.Bitmap;

public class WaveManagerSpawnPoint  extends GameObject implements CameraEventListerner {
    public boolean isActive;
    public boolean lockY;
    public boolean lockX;
    /**
     * Camera size seen on the first updateCameraScale after a reset; 0 means it has not been
     * measured yet.
     */
    public static float baseScreenHeight;
    public static float baseScreenWidth;
    /**
     * Current camera size divided by the base size, so a base width of 800 and a current width of
     * 1200 give 1.5.
     */
    public static float widthScale;
    public static float heightScale;
    public static float cameraCenterX;
    public static float cameraCenterY;
    public float offsetX;
    public float offsetY;
    /**
     * Each offset is captured once, on the first followed frame, and kept after that.
     */
    public boolean offsetXSet;
    public boolean offsetYSet;
    public boolean followCamera;
    public boolean rotateWithParentBone;

    public WaveManagerSpawnPoint(EntityMapInfo entityMapInfo){
        super(-1, entityMapInfo);

        // Square of half-size 50 around the position; drawDebug and onCameraEvent refresh it.
        bottom = position.y - 50;
        top = position.y + 50;
        right = position.x + 50;
        left = position.x - 50 ;
        String dontRotateWithBoneString = entityMapInfo.attributes.getOrDefault("dontRotateWithParentBone", "false");
        lockY = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("lockY", "false"));
        lockX = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("lockX", "false"));
        followCamera = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("followCamera", "false"));
        // Rotation follows the bone unless dontRotateWithParentBone is true.
        rotateWithParentBone = ! Boolean.parseBoolean(dontRotateWithBoneString);
        isActive = true;

        // This is the only place in this class that registers the point as a camera listener;
        // setting followCamera later through an event does not register it.
        if(followCamera)
            CameraController.addListener(this);
    }

    /**
     * Forgets the base camera size, so the next map measures it again.
     */
    public static void resetAll() {
        baseScreenHeight = 0;
        baseScreenWidth = 0;
        widthScale = 1;
        heightScale = 1;
    }

    public static void updateCameraScale() {
        // Zero base sizes are filled from the current camera size, so the first call after a reset
        // yields a scale of 1.
        if (baseScreenHeight == 0)
            baseScreenHeight = CameraController.getHeight();

        if (baseScreenWidth == 0)
            baseScreenWidth = CameraController.getWidth();

        widthScale = CameraController.getWidth() / baseScreenWidth;
        heightScale = CameraController.getHeight() / baseScreenHeight;
        cameraCenterX = CameraController.getCenterX();
        cameraCenterY = CameraController.getCenterY();
    }

    @Override
    public void postUpdate(){
        if(parentBone == null) return;

        position.x = parentBone.getWorldX();
        position.y = parentBone.getWorldY();

        if(rotateWithParentBone)
            rotation = parentBone.getRotation();

        setScaleXY(parentBone.getWorldScaleX(),parentBone.getWorldScaleY());
    }

    public final void updateOffsets() {
        if (!offsetXSet) {
            // Offset is the camera centre minus the position, so a centre x of 500 and a position
            // x of 400 give offsetX 100.
            offsetX = cameraCenterX - position.x;
            offsetXSet = true;
        }

        if (!offsetYSet) {
            offsetY = cameraCenterY - position.y;
            offsetYSet = true;
        }
    }

    @Override
    public boolean isVisibleIn(Rect cameraRect) {
        // Always reports itself as visible and in camera view.
        inCameraView = true;
        return true;
    }

    @Override
    public void update() {}

    @Override
    public void updateObject() {
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public void onEvent(int eventId) {

    }

    @Override
    public void onEventWithData(int eventId, float eventFrame, String eventName) {

    }

    @Override
    public void onSwitchStringEvent(Switch_v2 aSwitch, String eventName, String value) {
        // activate and followCamera need the exact text "true", while lockX and lockY use
        // Boolean.parseBoolean, which ignores case; any other event name is ignored.
        switch(eventName) {
            case "activate":
                isActive = value.equals("true");
                break;
            case "lockY":
                lockY = Boolean.parseBoolean(value);
                break;
            case "lockX":
                lockX = Boolean.parseBoolean(value);
                break;
            case "followCamera":
                followCamera = value.equals("true");
        }
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void drawCustom(PolygonSpriteBatch aPolygonSpriteBatch, Point cameraPoint) {

    }

    @Override
    public void drawDebug(PolygonSpriteBatch aPolygonSpriteBatch, Point cameraPoint) {
        {
            bottom = position.y - 50;
            top = position.y + 50;
            right = position.x + 50;
            left = position.x - 50;

            super.drawDebug(aPolygonSpriteBatch, cameraPoint);

            int red, blue, green;
            // Inactive points draw grey at 96 and active points draw white at 255.
            if (isActive == false) {
                red = blue = green = 96;
            } else {
                red = blue = green = 255;
            }

            float points[] =  {
                    left,  bottom,
                    right,  bottom,
                    right,  top,
                    left,  top


            };
            // zoomStep is truncated to an int and used as the line thickness.
            int thickness = (int)CameraController.zoomStep;
            Bitmap.drawPolygon(aPolygonSpriteBatch, points, thickness, 4, red,blue,green,255, -cameraPoint.x, -cameraPoint.y);
        }
    }

    @Override
    public void onCameraEvent() {
        // Needs base sizes set by updateCameraScale; while either is 0 the event is ignored, which
        // also prevents a division by zero.
        if (followCamera && baseScreenWidth != 0 && baseScreenHeight != 0) {
            // Uses the live camera size instead of the cached scale: offsetX 100 with a base width
            // of 800 and a width of 1200 puts x at the centre minus 150.
            float xOffset = offsetX * (CameraController.getWidth() / baseScreenWidth);

            if (position == null)
                position = new Point();

            position.x = CameraController.getCenterX() - xOffset;

            float yOffset = offsetY * (CameraController.getHeight() / baseScreenHeight);

            position.y = CameraController.getCenterY() - yOffset;

            bottom = position.y - 50;
            top = position.y + 50;
            right = position.x + 50;
            left = position.x - 50;
        }
    }

    @Override
    public void release() {
        // Zeroes the shared base sizes, which turns off onCameraEvent for every spawn point until
        // updateCameraScale measures again.
        baseScreenHeight = baseScreenWidth = 0;
    }

    @Override
    public void onUpdateAnimation() {
        // Uses the centre and scale cached by updateCameraScale, and is skipped while the camera
        // is locked.
        if (followCamera && !CameraController.isLocked()) {
            updateOffsets();

            position.x = cameraCenterX - (offsetX * widthScale);
            position.y = cameraCenterY - (offsetY * heightScale);
        }

        // A parent bone then overwrites any camera-derived position.
        if(parentBone == null) return;

        position.x = parentBone.getWorldX();
        position.y = parentBone.getWorldY();

        if(rotateWithParentBone)
            rotation = parentBone.getRotation();

        setScaleXY(parentBone.getWorldScaleX(),parentBone.getWorldScaleY());
    }

    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {

        // Locked axes lose their delta before the bone rules apply.
        if(lockY) dy = 0;
        if(lockX) dx = 0;

        if(parentBone != null) {
            if(rotateWithParentBone) {
                // With a parent bone, the bone sets the position, so translation is dropped; when
                // rotating with the bone, dr is cleared as well.
                dx = dy = dr = 0;
            }
            else {
                dx = dy = 0;
            }
        }

        super.moveBy(dx, dy, dr, sin, cos );
    }

    @Override
    public void handleCinematicEvent(String cinematicAction, String[] args, Cinematic cinematic) {
        switch(cinematicAction){
            case "activate":
                // args[1] carries the value, so each action needs at least two arguments.
                isActive = args[1].equals("true");
                break;
            case "lockY":
                lockY = Boolean.parseBoolean(args[1]);
                break;
            case "lockX":
                lockX = Boolean.parseBoolean(args[1]);
                break;
            case "followCamera":
                followCamera = args[1].equals("true");
        }
    }

    @Override
    public boolean hasCollision() {
        return false;
    }
}
