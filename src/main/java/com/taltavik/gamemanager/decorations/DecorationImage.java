/*
 * Places one bitmap in the level as a decoration that can scroll with parallax, fade in during a
 * timed round and hide itself on conditions. The constructor reads the map info, rotates the four
 * corners of the scaled image to get an axis-aligned box, and widens that box by depth;
 * onPostCreate, called from postUpdate, rebuilds the box from the current position. The bound
 * getters, isInRect, isVisibleIn and paint all shift by the same parallax term, (center -
 * position) * parallaxSpeed, each taking the center from its own source. Drawing needs both
 * visible (set by switch events and setVisible) to be true and invisible (set by hide conditions
 * and the stamina check) to be false.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.ViewOptimization;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.platform.Bitmap;

public class DecorationImage extends Entity {

    /**
     * Alpha step per paint call that is passed to Utility.moveTowards while an evening or night
     * image fades in; it is static, so every instance shares it.
     */
    public static float EVENING_FADE_RATE = 0.005f;
    public static float NIGHT_FADE_RATE = 0.005f;
    public boolean isDisposed = false;

    /**
     * Filled from the hideCondition attribute in loadTutorialEntities; it stays null when the
     * attribute is absent, and then onUpdateAnimation checks nothing.
     */
    public String[] hideConditions;
    public Bitmap image;
    public float width;
    public float height;
    /**
     * Hold the rotated box before depth widening, which the constructor turns into the four
     * offsets below; onPostCreate later overwrites them with unrotated values.
     */
    public float originalLeft;
    public float originalRight;
    public float originalBottom;
    public float originalTop;
    public boolean isEvening;
    public boolean isNight;
    /**
     * Derived from depth in the constructor: -z/1000 when |z| > 20, otherwise 0.
     */
    public float parallaxSpeed;
    public final boolean lockX;
    public final boolean lockY;
    public float leftOffset;
    public float rightOffset;
    public float bottomOffset;
    public float topOffset;
    /**
     * Half the unscaled image size, passed to Bitmap.draw as the pivot for rotation and scale.
     */
    public Point halfSize;

    public boolean visible;

    public DecorationImage(EntityMapInfo m) {
        super(m);
        image = m.textures[0];
        initDebugRender(image);
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        // First pass: the scaled, unrotated box centered on the map position; Math.abs keeps left
        // below right and bottom below top even when a scale is negative.
        left = originalLeft = m.position[0] - this.width / 2.0f * Math.abs(getScaleX());
        right = originalRight = m.position[0] + this.width / 2.0f * Math.abs(getScaleX());
        bottom = originalBottom = m.position[1] - this.height / 2.0f * Math.abs(getScaleY());
        top = originalTop = m.position[1] + this.height / 2.0f * Math.abs(getScaleY());
        isEvening = Boolean.parseBoolean(m.attributes.getOrDefault("evening", "false"));
        isNight = Boolean.parseBoolean(m.attributes.getOrDefault("night", "false"));

        // Evening and night images start fully transparent, and paint raises their alpha as the
        // timed round goes on.
        if (isEvening || isNight)
            tintColor.a = 0;
        if (m.attributes.containsKey("moveWithPlayer")) {
            // moveWithPlayer replaces the depth in both the map info and the entity position, so
            // the parallax and widening below use the new value.
            m.position[2] = Float.parseFloat(m.attributes.get("moveWithPlayer"));
            position.z = m.position[2];
        }

        // Worked example: z = 200 gives parallaxSpeed = -0.2; with the center 100 units right of
        // the position the shift is 100 * -0.2 = -20. Depths within 20 of zero get no parallax.
        if (Math.abs(m.position[2]) > 20)
            this.parallaxSpeed = -m.position[2] / 1000.0f;
        else
            this.parallaxSpeed = 0;
        // GUI entities are locked on both axes, so they get no parallax shift and no depth
        // widening.
        this.lockX = m.attributes.getOrDefault("lockX", "false").equals("true") || isGuiEntity;
        this.lockY = m.attributes.getOrDefault("lockY", "false").equals("true") || isGuiEntity;
        Point right = new Point(this.right, this.bottom);
        Point left = new Point(this.left, this.bottom);
        Point topRight = new Point(this.right, this.top);
        Point topLeft = new Point(this.left, this.top);

        Point p = new Point();
        // Each corner is rotated about the map position by -|rotation|, so the sign of rotation
        // does not change the resulting box.
        p.x = Utility.rotateXOffset(m.position[0], m.position[1], right.x, right.y, -Math.abs(rotation));
        p.y = Utility.rotateYOffset(m.position[0], m.position[1], right.x, right.y, -Math.abs(rotation));
        right.x = p.x;
        right.y = p.y;
        p.x = Utility.rotateXOffset(m.position[0], m.position[1], topLeft.x, topLeft.y, -Math.abs(rotation));
        p.y = Utility.rotateYOffset(m.position[0], m.position[1], topLeft.x, topLeft.y, -Math.abs(rotation));
        topLeft.x = p.x;
        topLeft.y = p.y;
        p.x = Utility.rotateXOffset(m.position[0], m.position[1], left.x, left.y, -Math.abs(rotation));
        p.y = Utility.rotateYOffset(m.position[0], m.position[1], left.x, left.y, -Math.abs(rotation));
        left.x = p.x;
        left.y = p.y;
        p.x = Utility.rotateXOffset(m.position[0], m.position[1], topRight.x, topRight.y, -Math.abs(rotation));
        p.y = Utility.rotateYOffset(m.position[0], m.position[1], topRight.x, topRight.y, -Math.abs(rotation));
        topRight.x = p.x;
        topRight.y = p.y;

        float[] minMax = new float[]{-1.0f, -1.0f, -1.0f, -1.0f};
        // computeBounds overwrites all four seed values, so the -1 entries never reach the result.
        computeBounds(minMax, new Point[]{right, topLeft, left, topRight});

        this.left = minMax[0];
        this.right = minMax[1];
        bottom = minMax[2];
        top = minMax[3];

        originalLeft = this.left;
        originalRight = this.right;
        originalTop = top;
        originalBottom = bottom;
        // The offsets keep the rotated, unwidened box relative to the entity position; isVisibleIn
        // rebuilds the box from them.
        leftOffset = originalLeft - this.position.x;
        rightOffset = originalRight - this.position.x;
        bottomOffset = originalBottom - this.position.y;
        topOffset = originalTop - this.position.y;

        if (Math.abs(m.position[2]) <= 1000) {
            if (!this.lockX) {
                // Depth widening: for |z| <= 1000 the bounds grow by |z|/(1000-|z|) of half the
                // size plus a margin from GameManager.virtualWidth. At z = 500 that factor is 1, so
                // each side grows by (width + 2.2*virtualWidth)/2. At |z| = 1000 the divisor is
                // zero, and the float result is infinite or NaN.
                this.left -= Math.abs(m.position[2]) / (1000 - Math.abs(m.position[2])) * (width + 2.2f * GameManager.virtualWidth) / 2;
                this.right += Math.abs(m.position[2]) / (1000 - Math.abs(m.position[2])) * (width + 2.2f * GameManager.virtualWidth) / 2;
            }

            if (!this.lockY) {
                bottom -= Math.abs(m.position[2]) / (1000 - Math.abs(m.position[2])) * (height + 2.2f * GameManager.virtualHeight) / 2;
                this.top += Math.abs(m.position[2]) / (1000 - Math.abs(m.position[2])) * (height + 2.2f * GameManager.virtualHeight) / 2;
            }
        }
        visible = true;

        // Stamina decorations are hidden through both visible and invisible. Setting visible from
        // a switch event alone will not reveal them while invisible stays set.
        if (Game.hideStamina) {
            if (this.name.contains("stamina") || this.name.contains("Stamina")) {
                visible = false;
                invisible = true;
            }
        }

        halfSize = new Point(width / 2f, height / 2f);
    }

    @Override
    public void postUpdate() {
        // Each postUpdate rebuilds the bounds from the current position, so a decoration that has
        // moved gets matching bounds.
        onPostCreate();
    }


    @Override
    public float getTop() {
        // Uses the center of PolygonMap.updateRect, whereas paint and isVisibleIn take the camera
        // center.
        float parallaxDeltaY = (PolygonMap.updateRect.getCenterY() - this.position.y) * (lockY ? 0 : parallaxSpeed);
        return top + parallaxDeltaY;
    }

    @Override
    public void onPostCreate() {
        super.onPostCreate();
        // Unlike the constructor, this rebuild applies no rotation and widens both axes whatever
        // lockX and lockY are; the offsets keep the values the constructor set.
        left = originalLeft = position.x - this.width / 2.0f * Math.abs(getScaleX());
        right = originalRight = position.x + this.width / 2.0f * Math.abs(getScaleX());
        bottom = originalBottom = position.y - this.height / 2.0f * Math.abs(getScaleY());
        top = originalTop = position.y + this.height / 2.0f * Math.abs(getScaleY());
        if (Math.abs(mapInfo.position[2]) <= 1000) {
            left -= Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])) * (width + 2.2f * GameManager.virtualWidth) / 2;
            this.right += Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])) * (width + 2.2f * GameManager.virtualWidth) / 2;
            bottom -= Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])) * (height + 2.2f * GameManager.virtualHeight) / 2;
            this.top += Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])) * (height + 2.2f * GameManager.virtualHeight) / 2;
        }
    }

    @Override
    public float getX() {
        // Left edge plus horizontal parallax, with the center taken from PolygonMap.updateRect as
        // in getTop.
        float parallaxDeltaX = (PolygonMap.updateRect.getCenterX() - this.position.x) * (lockX ? 0 : parallaxSpeed);
        return left + parallaxDeltaX;
    }

    @Override
    public float getY() {
        float parallaxDeltaX = (PolygonMap.updateRect.getCenterX() - this.position.x) * (lockX ? 0 : parallaxSpeed);
        return right + parallaxDeltaX;
    }


    public float getParallaxSpeed() {
        return parallaxSpeed;
    }

    public boolean isLockX() {
        return lockX;
    }

    public boolean isLockY() {
        return lockY;
    }

    @Override
    public float getBottom() {
        float parallaxDeltaY = (PolygonMap.updateRect.getCenterY() - this.position.y) * (lockY ? 0 : parallaxSpeed);
        return bottom + parallaxDeltaY;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();

        // The attribute holds one or more conditions separated by pipe characters.
        String str = mapInfo.attributes.get("hideCondition");
        if (str != null) {

            hideConditions = Utility.splitBy(str, "\\|");
        }
        onLateUpdate();
    }

    @Override
    public void update() {

    }

    @Override
    public void onUpdateAnimation() {
        // The loop stops at the first condition that holds, leaving invisible true, which render
        // treats as hidden. If none holds, invisible ends as the result of the last check, which
        // is false, and overwrites any earlier value, including the stamina flag.
        if (hideConditions != null) {
            for (int i = 0; i < hideConditions.length; i++) {

                invisible = GUIData.checkButtonCondition(null, hideConditions[i]);
                if (invisible) {
                    return;
                }
            }
        }
    }

    @Override
    public void onEvent(int event) {
    }


    @Override
    public void paint(PolygonSpriteBatch p, Point cameraPos) {

        // This return also comes before the fade step, so evening and night alpha does not advance
        // while decoration images are stopped.
        if (ViewOptimization.decoImageStopped) return;



        // Fading needs timed mode, and ratio is the share of the round that has elapsed: evening
        // images begin fading in past 30% and night images past 60%, each paint moving alpha one
        // step toward 1.
        if ((isEvening || isNight) && ScoreManager.isTimedMode()) {
            float ratio = ScoreManager.getElapsedTime() / ScoreManager.getTotalTime();
            if (isEvening) {
                if (ratio > 0.3f)
                    tintColor.a = Utility.moveTowards(tintColor.a, 1, EVENING_FADE_RATE);
            }
            if (isNight) {
                if (ratio > 0.6f)
                    tintColor.a = Utility.moveTowards(tintColor.a, 1, NIGHT_FADE_RATE);
            }

        }

        if (visible && !invisible) {
            float parallaxDeltaX = (CameraController.getCenterX() - this.position.x) * (lockX ? 0 : parallaxSpeed);
            float parallaxDeltaY = (CameraController.getCenterY() - this.position.y) * (lockY ? 0 : parallaxSpeed);
            // With Debug.decorationTransparent, alpha is fixed at 100 out of 255 instead of
            // following tintColor.a.
            int tintPercentage = (Debug.decorationTransparent) ? 100 : (int) (tintColor.a * 255);
            // The image is placed at position minus half the unscaled size, relative to the
            // camera, and then shifted by parallax; halfSize as the pivot keeps rotation and scale
            // centered on the position.
            Bitmap.draw(p, image, position.x - this.width / 2 - cameraPos.x + parallaxDeltaX,
                    position.y - this.height / 2 - cameraPos.y + parallaxDeltaY,
                    -1.0f, -1.0f, -1.0f, -1.0f,
                    (int) (tintColor.r * 255), (int) (tintColor.g * 255), (int) (tintColor.b * 255), tintPercentage,
                    halfSize.x, halfSize.y,
                    rotation,
                    getScaleX(), getScaleY());
            // Bones are drawn only when the image itself is drawn.
            drawBones(p,cameraPos);
        }
    }

    @Override
    public void onEventWithData(int event, float value, String message) {
    }

    @Override
    public void onChildEvent(int event, Entity child) {

    }

    @Override
    public boolean isVisibleIn(Rect rect) {

        // rect type of the camera view
        if (rect.type == 1001) {
            float parallaxDeltaX = (CameraController.getCenterX() - this.position.x) * (lockX ? 0 : parallaxSpeed);
            float parallaxDeltaY = (CameraController.getCenterY() - this.position.y) * (lockY ? 0 : parallaxSpeed);

            // This branch rebuilds the box from the offsets, which carry no depth widening,
            // shifted by parallax from the camera center; the other branch goes to isInRect, which
            // tests the widened bounds.
            float left = this.position.x + parallaxDeltaX + leftOffset;
            float right = this.position.x + parallaxDeltaX + rightOffset;
            float bottom = this.position.y + parallaxDeltaY + bottomOffset;
            float top = this.position.y + parallaxDeltaY + topOffset;

            return (left < rect.right &&
                    right > rect.left
                    && bottom < rect.bottom
                    && top > rect.top);
        } else {
            return isInRect(rect);
        }
    }

    /**
     * Writes the minimum x, maximum x, minimum y and maximum y of points into rect[0..3]. Seeding
     * with the first point makes the earlier contents of rect irrelevant; points needs at least
     * one entry or the seeding throws.
     */
    public final void computeBounds(float[] rect, Point[] points) {
        rect[0] = points[0].x;
        rect[1] = points[0].x;
        rect[2] = points[0].y;
        rect[3] = points[0].y;

        for (int i = 0; i < points.length; i++) {
            if (points[i].x < rect[0])
                rect[0] = points[i].x;
            if (points[i].x > rect[1])
                rect[1] = points[i].x;
            if (points[i].y < rect[2])
                rect[2] = points[i].y;
            if (points[i].y > rect[3])
                rect[3] = points[i].y;
        }
    }

    @Override
    public void resetEntity() {

    }

    @Override
    public void onSwitchStringEvent(Switch_v2 sender, String var, String val) {
        // Only the variable named visible matters, compared without case; any value other than
        // true, in any case, hides the image.
        if (var.equalsIgnoreCase("visible")) {
            this.visible = (val.equalsIgnoreCase("true"));
        }
    }


    @Override
    public boolean isInRect(Rect rect) {
        // Parallax here takes the center of the rect being tested, so the result depends on the
        // rect passed and not on the camera.
        float parallaxDeltaX = (rect.getCenterX() - this.position.x) * (lockX ? 0 : parallaxSpeed);
        float parallaxDeltaY = (rect.getCenterY() - this.position.y) * (lockY ? 0 : parallaxSpeed);
        return (left + parallaxDeltaX < rect.right && right + parallaxDeltaX > rect.left && bottom + parallaxDeltaY < rect.bottom && top + parallaxDeltaY > rect.top);
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    @Override
    public void release(){
        if(isDisposed)
            return;
        isDisposed = true;
        hideConditions = null;
        // The image and halfSize are disposed before super.release(), and the fields are then
        // nulled so the null checks skip them on any later pass.
        if(image != null)
            image.dispose();
        image = null;
        if(halfSize != null)
            halfSize.dispose();
        halfSize = null;
        super.release();
        isDisposed = false;
    }
}
