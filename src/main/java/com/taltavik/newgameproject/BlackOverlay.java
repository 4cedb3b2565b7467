/*
 * A darkening layer at z 999 that eases its alpha toward a target of 150 or 0 chosen by setFadeIn.
 * onUpdateAnimation moves alpha toward the target on each update. While alpha is not 0, render
 * fills the camera area with black, or draws the given image centred on the object. It then draws
 * the attached entities and every AdditiveObjectManager instance after the fill, so they appear
 * above it. The object has no collision and reports itself as not enabled.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class BlackOverlay extends GameObject {

    // Properties
    public float targetAlpha;
    public float alpha;

    public Bitmap overlayImage;

    // Flags
    public boolean isVisible() {
        // The threshold is 1, not 0, so an alpha between 0 and 1 reads as not visible even though
        // render still draws it.
        return alpha > 1;
    }

    public boolean isFullyHidden() {
        // Checks the target, not the current alpha, so this turns true as soon as setFadeIn(false)
        // is called, while the overlay is still fading.
        return targetAlpha == 0;
    }

    // Children
    public ArrayList<Entity> attachedEntities;

    // Constructor
    public BlackOverlay() {
        this(null);
    }

    public BlackOverlay(Bitmap gradientImage) {
        super(427);

        // A high z puts the overlay above lower objects in draw order.
        z = 999;

        // Init
        initEntities();
        onPostCreate();

        this.attachedEntities = new ArrayList<>();

        // Assign overlay image
        this.overlayImage = gradientImage;
    }

    @Override
    public void onPostCreate() {
        this.left = position.x - 10;
        this.right = position.x + 10;

        this.top = position.y - 10;
        this.bottom = position.y + 10;
    }

    public void initEntities() {
        this.attachedEntities = new ArrayList<>();
    }

    // Class Methods

    public void setFadeIn(boolean bln) {
        if (bln) {
            targetAlpha = 150;
        } else {
            targetAlpha = 0;
        }
    }

    public void addEntity(Entity o) {
        this.attachedEntities.add(o);
    }

    // Behaviors
    @Override
    public void onUpdateAnimation() {
        if (targetAlpha == 150) {
            // A fade in uses 0.03 per update and any other target uses 0.02, so darkening moves
            // faster than clearing.
            alpha = Utility.lerp(alpha, targetAlpha, 0.03f);
        } else {
            alpha = Utility.lerp(alpha, targetAlpha, 0.02f);
        }
    }

    // Functions
    @Override
    public void update() {
    }

    @Override
    public void updateObject() {
    }

    @Override
    public boolean collidesWith(GameObject gameObject2) {
        return false;
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public boolean isVisibleIn(Rect rect) {
        return true;
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 aSwitch, String key, float value) {
    }

    @Override
    public void render(PolygonSpriteBatch renderContext, Point point) {
        // Only an alpha of exactly 0 skips drawing; the small values left at the end of a fade out
        // are still drawn.
        if (alpha == 0) return;

        // The fill extends 500 beyond each camera edge. For example, a camera 1280 wide with its
        // left edge at 0 gives a fill from -500 to 1780.
        final float gradW = CameraController.getWidth() + 1000;
        final float gradH = CameraController.getHeight() + 1000;
        final float gradX = CameraController.getLeftEdge() - 500;
        final float gradY = CameraController.getTop() - 500;

        if (overlayImage != null) {
            // Draw the overlay image centred on the object
            Bitmap.draw(renderContext, overlayImage, position.x - overlayImage.getWidth() / 2 - point.x, position.y - overlayImage.getHeight() / 2 - point.y, (int) alpha);
        } else {
            // Draw black fill over the camera area
            Bitmap.draw(renderContext, gradX - point.x, gradY - point.y, gradW, gradH, 0, 0, 0, (int) alpha);
        }

        // Draw attached entities in front of black overlay
        for (int i = 0; i < attachedEntities.size(); i++) {
            attachedEntities.get(i).drawDebug(renderContext, point);
        }

        // Draw additive objects in front of black overlay
        for (int i = 0; i < AdditiveObjectManager.instances.size(); i++) {
            AdditiveObjectManager.instances.get(i).drawDebug(renderContext, point);
        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean isEnabled() {
        // Reports itself as not enabled, like AdditiveObjectManager.
        return false;
    }

    @Override
    public boolean hasCollision() {
        return false;
    }
}
