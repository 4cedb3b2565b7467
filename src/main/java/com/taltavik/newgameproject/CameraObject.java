/*
 * A map-placed camera region that, while its manual control is on and the CameraController is
 * locked, eases the game camera toward its own bounds on every update and draws letterbox bars
 * around the screen. Its bounds come from updateBounds(), which uses the map bounds offsets scaled
 * by the object's scale, or a screen-sized box around its position when it follows a parent bone.
 * Switch, float-switch and cinematic commands turn manual control on or off and set the easing
 * speed. beginManualControl() disables player controls, saves the current camera rect, locks the
 * controller and registers this object in ViewGameplay.cameraObject, and endManualControl() snaps
 * back to the saved rect and unlocks. When it is not controlling, the letterbox offsets ease
 * toward zero, and the registration is cleared once all four are near zero.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class CameraObject extends GameObject {


    /**
     * True between beginManualControl() and endManualControl(); the camera is only driven when
     * this is set and the controller is also locked.
     */
    public boolean manualControlActive;
    /**
     * Letterbox sizes as fractions of the screen width or height. They are eased toward the
     * letterBox targets, and onRender() multiplies them by the screen size.
     */
    public float leftOffset, rightOffset;
    public float topOffset, bottomOffset;
    public boolean deallocating = false;
    /**
     * cameraRect is scratch space filled from the controller on each update. manualControlRect
     * holds the rect saved at beginManualControl() and restored at endManualControl().
     * lastCameraRect holds the last eased rect.
     */
    public Rect cameraRect = new Rect();
    public Rect manualControlRect = new Rect();
    public Rect lastCameraRect = new Rect();
    public float fadeAlpha = 0;
    /**
     * The fraction of the remaining gap closed on each step: 0.1 moves the camera 10% of the way
     * to its target. defaultLerpSpeed keeps this starting value for the "default" command.
     */
    public float lerpSpeed = 0.1f;
    public float defaultLerpSpeed;
    public Rect easedCameraRect;

    public float letterBoxLeft;
    public float letterBoxRight;
    public float letterBoxTop;
    public float letterBoxBottom;
    public float letterBoxLerpSpeed;

    public CameraObject(EntityMapInfo entityMapInfo) {
        super(9000, entityMapInfo);

        // Do not scale
        this.setScaleXY(1.0f, 1.0f);

        // Bounds must exist before the constructor builds easedCameraRect from them.
        updateBounds(this.mapInfo);

        defaultLerpSpeed = lerpSpeed;
        // Initial camera rect comes from bounds set by updateBounds; height is top - bottom, so
        // top is the larger y value here.
        easedCameraRect = new Rect(left, bottom, right - left, top - bottom);
        // Float.parseFloat throws NumberFormatException on a non-numeric property. With the
        // defaults, the top and bottom bars reach 0.07 of the screen height, about 50 pixels on a
        // 720-pixel screen, and there are no side bars.
        letterBoxLeft = Float.parseFloat(this.mapInfo.properties.getOrDefault("letterBoxLeft", "0.00"));
        letterBoxRight = Float.parseFloat(this.mapInfo.properties.getOrDefault("letterBoxRight", "0.00"));
        letterBoxTop = Float.parseFloat(this.mapInfo.properties.getOrDefault("letterBoxTop", "0.07"));
        letterBoxBottom = Float.parseFloat(this.mapInfo.properties.getOrDefault("letterBoxBottom", "0.07"));
        letterBoxLerpSpeed = Float.parseFloat(this.mapInfo.properties.getOrDefault("letterBoxLerpSpeed", "0.05"));
    }


    @Override
    public void onPostCreate() {
        // Recomputes the bounds once creation has finished, using the position at that point.
        updateBounds(mapInfo);
    }

    @Override
    public void onUpdateAnimation() {
        // While a cinematic is active, the object neither follows its bone nor moves the camera.
        if (!cinematicActive) {
            // When attached to a bone, the object copies the bone's world position, scale and
            // rotation before its bounds are recomputed.
            if (parentBone != null) {
                position.x = parentBone.getWorldX();
                position.y = parentBone.getWorldY();
                setScaleXY(parentBone.getWorldScaleX(), parentBone.getWorldScaleY());
                rotation = parentBone.getRotation();
            }
            updateBounds(mapInfo);

            // Manual camera control of this camera
            if (CameraController.isLocked() && manualControlActive) {

                // The camera angle is set to the negative of this object's rotation.
                GameManager.camera.setAngle(-rotation);

                // Set the initial values to the camera's rect
                CameraController.copyCameraRectTo(cameraRect);

                // Lerp the values to this gameObject's rect
                float left = Utility.lerp(cameraRect.left, this.left, lerpSpeed);
                float right = Utility.lerp(cameraRect.right, this.right, lerpSpeed);
                // Here bottom still names the field, because the local bottom is declared on the
                // next line, so the camera top eases toward this object's bottom and the camera
                // bottom toward its top. Example at speed 0.1: with own bottom 100 and top 500,
                // and camera top 0 and bottom 400, the new top is 10, the new bottom 410 and the
                // height 400.
                float top = Utility.lerp(cameraRect.top, bottom, lerpSpeed);
                float bottom = Utility.lerp(cameraRect.bottom, this.top, lerpSpeed);

                // Set the rect
                easedCameraRect.setX(left);
                easedCameraRect.setY(top);
                easedCameraRect.setWidth(right - left);
                easedCameraRect.setHeight(bottom - top);
                // Snapping to a rect that closes only part of the gap on each step gives the
                // camera a smooth, geometric approach.
                CameraController.snapToRect(easedCameraRect);

                lastCameraRect.copyFrom(easedCameraRect);
                applyLetterBox();
            } else {
                // Outside manual control the bars ease away, and this object may unregister itself
                // there.
                resetLetterBox();
            }

        }
    }

    @Override
    public void postUpdate() {
        // Repeats the steps of onUpdateAnimation() without the cinematic check or bone following;
        // if both run in one frame, the camera takes two easing steps.
        updateBounds(mapInfo);

        // Manual camera control of this camera
        if (CameraController.isLocked() && manualControlActive) {

            GameManager.camera.setAngle(-rotation);

            CameraController.copyCameraRectTo(cameraRect);
            float left = Utility.lerp(cameraRect.left, this.left, lerpSpeed);
            float right = Utility.lerp(cameraRect.right, this.right, lerpSpeed);
            float top = Utility.lerp(cameraRect.top, bottom, lerpSpeed);
            float bottom = Utility.lerp(cameraRect.bottom, this.top, lerpSpeed);
            easedCameraRect.setX(left);
            easedCameraRect.setY(top);
            easedCameraRect.setWidth(right - left);
            easedCameraRect.setHeight(bottom - top);
            CameraController.snapToRect(easedCameraRect);
            lastCameraRect.copyFrom(easedCameraRect);
            applyLetterBox();

        } else {
            resetLetterBox();
        }

    }

    public final void resetLetterBox() {
        // Each call closes letterBoxLerpSpeed of the gap, so at 0.05 an offset of 0.07 becomes
        // 0.0665. fadeAlpha eases 1.5 times as fast.
        leftOffset = Utility.lerp(leftOffset, 0, letterBoxLerpSpeed);
        rightOffset = Utility.lerp(rightOffset, 0, letterBoxLerpSpeed);
        bottomOffset = Utility.lerp(bottomOffset, 0, letterBoxLerpSpeed);
        topOffset = Utility.lerp(topOffset, 0, letterBoxLerpSpeed);
        fadeAlpha = Utility.lerp(fadeAlpha, 0, letterBoxLerpSpeed * 1.5f);

        // Only when all four offsets are at or below 0.01 is the object unregistered, and only if
        // the registered camera has this object's id.
        if (leftOffset <= 0.01f && rightOffset <= 0.01f && topOffset <= 0.01f && bottomOffset <= 0.01f) {
            if (ViewGameplay.cameraObject != null && ViewGameplay.cameraObject.getId() == id) ViewGameplay.cameraObject = null;
        }
    }

    public final void applyLetterBox() {
        leftOffset = Utility.lerp(leftOffset, letterBoxLeft, letterBoxLerpSpeed);
        rightOffset = Utility.lerp(rightOffset, letterBoxRight, letterBoxLerpSpeed);
        bottomOffset = Utility.lerp(bottomOffset, letterBoxBottom, letterBoxLerpSpeed);
        topOffset = Utility.lerp(topOffset, letterBoxTop, letterBoxLerpSpeed);
        // fadeAlpha eases toward full opacity at 1.5 times the letterbox speed.
        fadeAlpha = Utility.lerp(fadeAlpha, 255, letterBoxLerpSpeed * 1.5f);
    }

    /**
     * Take control of all of the player's controls. You have to call endManualControl() when you're done!
     */
    public final void pauseGameplayControls() {
        ViewGameplay.playerQuery.disableControls();
    }

    public final void endManualControl() {
        manualControlActive = false;
        // The saved rect is snapped to before unlocking. The ViewGameplay.cameraObject
        // registration stays until resetLetterBox() clears it.
        CameraController.snapToRect(manualControlRect);
        CameraController.setLocked(false);
        GameManager.resumeAudio();
        ViewGameplay.playerQuery.enableControls();
    }

    public final void beginManualControl() {
        pauseGameplayControls();
        // The current camera rect is saved before the lock so endManualControl() can return to it.
        CameraController.copyCameraRectTo(manualControlRect);
        CameraController.setLocked(true);
        ViewGameplay.cameraObject = this;
        manualControlActive = true;
    }

    @Override
    public void loadTutorialEntities() {
        // Restores unit scale and recomputes the bounds from the map offsets.
        setScaleXY(1.0f,1.0f);
        updateBounds(mapInfo);
    }

    @Override
    public void moveBy(float dx,float dy,float dr,float sin,float cos) {
        // When a bone drives the position, translation is zeroed, but the rotation change is still
        // passed on.
        if(parentBone!=null){
           dx = dy = 0;
        }
        super.moveBy(dx,dy,dr,sin,cos);
    }


    @Override
    public void onSwitchStringEvent(Switch_v2 s, String cmd, String data) {
        // Commands are matched with contains(), in this order, so any command containing one of
        // these substrings triggers it.
        if (cmd.contains("manualControlOn")) {
            beginManualControl();
            return;
        }
        if (cmd.contains("manualControlOff")) {
            endManualControl();
            return;
        }

        if (cmd.contains("lerp")) {
            if (data.equalsIgnoreCase("default")) {
                lerpSpeed = defaultLerpSpeed;
            } else {
                // Any value other than "default" (in any case) must parse as a float, or
                // NumberFormatException is thrown.
                lerpSpeed = Float.parseFloat(data);
            }
            return;
        }
        if(cmd.equals("setParentBone")){
            // This needs a parent whose animation has a skeleton; the bone is looked up by the
            // name given in data.
            parentBone = parent.animation.skeleton.skeleton.findBone(data);
        }
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 s, String cmd, float data) {
        if (cmd.contains("manualControlOn")) {
            beginManualControl();
            return;
        }
        if (cmd.contains("manualControlOff")) {
            endManualControl();
            return;
        }

        if (cmd.contains("lerp")) {
            // The float variant takes the speed directly, with no "default" option.
            lerpSpeed = data;
            return;
        }
    }

    public final void updateBounds(EntityMapInfo info) {


        float scaleX = getScaleX();
        float scaleY = getScaleY();
        // Example with a bone: on a 1280 by 720 screen at scale 0.5, the box spans 320 to each
        // side of the position and 180 above and below it.
        if (parentBone != null) {

            left = position.x - ((GameManager.screenWidth / 2) * scaleX);  //left x
            right = position.x + ((GameManager.screenWidth / 2) * scaleX);  //right x
            bottom = position.y - ((GameManager.screenHeight / 2) * scaleY);  //bottom y
            top = position.y + ((GameManager.screenHeight / 2) * scaleY);  //top y

        } else {
            // bounds[0] and bounds[2] are the x offsets and bounds[1] and bounds[3] the y offsets
            // from the position, scaled. Example: position (1000, 500), bounds {-640, -360, 640,
            // 360} and scale 1 give left 360, right 1640, bottom 140 and top 860.
            left = position.x + (info.bounds[0] * scaleX);
            right = position.x + ((info.bounds[2]) * scaleX);

            bottom = position.y + (info.bounds[1] * scaleY);
            top = position.y + ((info.bounds[3]) * scaleY);

        }
    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    @Override
    public void onCinematicStart() {
    }

    @Override
    public boolean isInRect(Rect rect) {
        // While this is the registered camera, it reports itself inside any rect, whatever its
        // bounds.
        if (ViewGameplay.cameraObject != null && ViewGameplay.cameraObject.id == id) return true;
        return super.isInRect(rect);
    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }


    @Override
    public void drawDebug(PolygonSpriteBatch renderContext, Point cameraPosition) {
        // Left
        Bitmap.drawLine(renderContext, left - cameraPosition.x, bottom - cameraPosition.y, left - cameraPosition.x, top - cameraPosition.y, 3, 255, 255, 0, 255);
        // Bottom
        Bitmap.drawLine(renderContext, left - cameraPosition.x, bottom - cameraPosition.y, right - cameraPosition.x, bottom - cameraPosition.y, 3, 255, 255, 0, 255);
        // Top
        Bitmap.drawLine(renderContext, left - cameraPosition.x, top - cameraPosition.y, right - cameraPosition.x, top - cameraPosition.y, 3, 255, 255, 0, 255);
        // Right
        Bitmap.drawLine(renderContext, right - cameraPosition.x, top - cameraPosition.y, right - cameraPosition.x, bottom - cameraPosition.y, 3, 255, 255, 0, 255);

        // The map bounds are drawn in yellow and the eased camera rect in red.
        easedCameraRect.paintDebug(renderContext, "CameraObject ", cameraPosition, 255, 0, 0, 255, 6);

    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraPosition) {

    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onCinematicEnd(Cinematic cinematic) {

    }

    @Override
    public boolean canRemove() {
        // This object is never reported as removable.
        return false;
    }


    @Override
    public void onRender(PolygonSpriteBatch renderContext) {
        // fadeAlpha is forced to 255 here, so the bars are always drawn opaque, whatever the eased
        // value.
        fadeAlpha = 255;
        // Each bar starts 100 pixels off-screen and is widened by 100 to match. Example:
        // leftOffset 0.07 on a 1280-wide screen draws from -100 with width 189.6, covering up to x
        // 89.6.
        Bitmap.draw(renderContext, -100, -100, 100 + (leftOffset * GameManager.screenWidth), 100 + GameManager.screenHeight, 0, 0, 0, (int) fadeAlpha);//left
        Bitmap.draw(renderContext, (GameManager.screenWidth - (rightOffset * GameManager.screenWidth)), -100, 100 + (rightOffset * GameManager.screenWidth), 200 + GameManager.screenHeight, 0, 0, 0, (int) fadeAlpha);//right
        Bitmap.draw(renderContext, -100, -100, 200 + GameManager.screenWidth, 100 + (topOffset * GameManager.screenHeight), 0, 0, 0, (int) fadeAlpha);//top
        Bitmap.draw(renderContext, -100, GameManager.screenHeight - (bottomOffset * GameManager.screenHeight), 200 + GameManager.screenWidth, 100 + (bottomOffset * GameManager.screenHeight), 0, 0, 0, (int) fadeAlpha);//bottom
        // The skip label is drawn whenever onRender() runs, at 10% of the width and 90% of the
        // height.
        Bitmap.drawText(renderContext, "SKIP (6)", GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.9f);
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void handleCinematicEvent(String cmd, String[] data, Cinematic c) {
        if (cmd.contains("manualControlOn")) {
            beginManualControl();
            return;
        }
        if (cmd.contains("manualControlOff")) {
            endManualControl();
            return;
        }

        if (cmd.contains("lerp")) {
            // For cinematic commands the value is read from data[1], and data[0] is not used.
            if (data[1].equalsIgnoreCase("default")) {
                lerpSpeed = defaultLerpSpeed;
            } else {
                lerpSpeed = Float.parseFloat(data[1]);
            }
            return;
        }
    }

    @Override
    public void detachFromParent() {
        super.detachFromParent();
        parentBone = null;
    }

    @Override
    public void release() {
        // This guard stops a nested release() call from repeating the work while super.release()
        // runs.
        if (deallocating) return;
        deallocating = true;
        // The eased rect is disposed and dropped here, so nothing may use it after release.
        if (easedCameraRect != null) easedCameraRect.dispose();
        easedCameraRect = null;
        super.release();

        deallocating = false;
    }
}
