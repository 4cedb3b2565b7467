/*
 * A bar object that follows a parent entity and tracks its hp. Each animation update eases
 * smoothedValue toward the parent's hp, optionally fades alpha after hp stops changing, and copies
 * a parent bone's transform when one is set. Without a bone, moveBy carries the bar along with its
 * parent and can rotate it around the parent's position. Settings come from the map entry's
 * attributes, falling back to a CSV config loaded once and shared by all bars; culling tests defer
 * to the parent.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;

public class SmallHealthBar extends GameObject {
    public int alpha=255;
    public int fadeAlpha;

    public boolean ignoreParentScale;
    public boolean rotateWithParent;
    public boolean rotateWithParentBone;
    public boolean fadeOutBar;
    public float smoothedValue;
    public float lastParentValue;
    public Timer fadeTimer;

    public static ConfigrationAttributes config;
    public static void loadConfig() {
        // The config is static, so only the first construction loads it.
        if (config != null) {
            return;
        }
        config = new ConfigrationAttributes("Configs/GameObjects/SmallHealthBar.csv");
    }


    public SmallHealthBar(EntityMapInfo info) {
        super(357, info);
        // loadConfig must run before loadAttributes, because getAttribute reads the config.
        loadConfig();
        BitmapCacher.loadSmallHealthBars();
        loadAttributes();
        fadeTimer = new Timer(1.0f);
        alpha = 255;
    }

    public SmallHealthBar() {
        super(357);
        loadConfig();
        BitmapCacher.loadSmallHealthBars();
        loadAttributes();
        fadeTimer = new Timer(1.0f);
        alpha = 255;
    }
    @Override
    public void update() {

    }

    @Override
    public void onPostCreate() {
        // Bounds are a 200 by 200 box centred on the position at creation.
        left = position.x - 100;
        right = position.x + 100;
        top = position.y + 100;
        bottom = position.y - 100;
    }

    @Override
    public void updateObject() {

    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    public void onBoundingLineCollision(int boundingLineID) {

    }

    @Override
    public void onEventWithData(int actionNo, float actionVar1, String action) {
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void release() {

    }

    @Override
    public void onSwitchStringEvent(Switch_v2 _switch, String property, String newValue) {
        if (property.equalsIgnoreCase("visible")) {
            // invisible is the inverse of the attribute: visible=true clears it.
            invisible = !newValue.equalsIgnoreCase("true");
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        // Both tests dereference parent, so they need it set, whereas paint checks for null.
        return parent.isInRect(rect);
    }

    @Override
    public boolean isVisibleIn(Rect rect) {
        return parent.isVisibleIn(rect);
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point point) {
        if (parent == null || parent.invisible || invisible) {
            return;
        }
        // A dead parent's bar stays drawn until the smoothed value drains to 0.1 or less; a living
        // parent's bar is drawn even when the value is low.
        boolean drained = smoothedValue <= 0.1f;
        boolean parentDead = parent.hp <= 0;
        if (drained && parentDead) {
            return;
        }
        float x =  position.x - point.x;
        float y =  position.y - point.y;
        float sx = getScaleX();
        float sy = getScaleY();

        float percent = (smoothedValue / parent.maxHp);
        if (Debug.debugEnabled) {
            Bitmap.drawPoint(renderContext, position.x, position.y,point, ColorRGBA.YELLOW);
        }

    }

    @Override
    public void drawDebug(PolygonSpriteBatch renderContext, Point point) {
        super.drawDebug(renderContext, point);
        Bitmap.drawPoint(renderContext,  position.x - point.x,  position.y - point.y,ColorRGBA.YELLOW);
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
    }

    public final String getAttribute(String attribute) {
        // The map entry wins over the config; with neither, the result is null, which parseBoolean
        // in loadAttributes turns into false.
        String ret = mapInfo.attributes.getOrDefault(attribute, config.attributes.get(attribute));
        return ret;
    }

    public final void updateFade() {
        // Any hp change restores full opacity and restarts the timer; the hp is compared with the
        // value seen on the previous call, which starts at 0.
        if (lastParentValue != parent.hp) {
            fadeTimer.reset();
            alpha = 255;
            fadeAlpha = 255;
        }
        lastParentValue = parent.hp;

        // alpha eases toward fadeAlpha by a fixed 0.1 factor per call and is cast to int;
        // fadeAlpha drops to 0 only once the timer reports completion.
        alpha = (int)Utility.lerp(alpha, fadeAlpha, 0.1f);
        if (fadeTimer.update(deltaTime)) {
            fadeAlpha = 0;
        }
    }

    public final void updateSmoothing() {
        // Easing is faster after death (0.1 versus 0.05, times deltaTime), so a killed parent's
        // bar drains sooner.
        float speed = parent.hp <= 0.0f ? 0.1f : 0.05f;
        smoothedValue = Utility.lerp(smoothedValue,parent.hp, speed * deltaTime);
    }

    public final void loadAttributes() {
        // Negated attributes default to on: a missing dontRotateWithParent leaves rotation
        // enabled, while a missing visible makes the bar invisible.
        rotateWithParentBone = !Boolean.parseBoolean(getAttribute("dontRotateWithParentBone"));
        ignoreParentScale = Boolean.parseBoolean(getAttribute("ignoreParentBoneScale"));
        rotateWithParent = !Boolean.parseBoolean(getAttribute("dontRotateWithParent"));
        invisible = !Boolean.parseBoolean(getAttribute("visible"));
        boolean isBossBar = Boolean.parseBoolean(getAttribute("bossBar"));
        fadeOutBar = Boolean.parseBoolean(getAttribute("fadeOutBar"));
    }


    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        // Returns early when there is no movement.
        if (dr == 0.0f && dy == 0.0f && dx == 0.0f)
            return;

        // Bone-attached bars skip this and are placed by followParent instead.
        if (parentBone == null) {
            savePreviousPosition();

            position.x += dx;

            position.y += dy;

            if (rotateWithParent) {
                // The point rotated around the parent's position is applied as an offset to the
                // already translated position, and rotation accumulates dr.
                float mirroredX = Utility.basisMixX(parent.position.x,parent.position.y,position.x,position.y,sin,cos);
                float mirroredY = Utility.basisMixY(parent.position.x,parent.position.y,position.x,position.y,sin,cos);

                float previousX = position.x;
                float previousY = position.y;
                this.rotation += dr;
                position.x += (mirroredX - previousX);
                position.y += (mirroredY - previousY);
            }

            // Grid registration needs both a map instance and gameObject; children are updated
            // either way.
            if (PolygonMap.getInstance() != null && gameObject != null) {
                PolygonMap.getInstance().grid.registerEntity(this);
            }
            updateChildren();
        }
    }

    @Override
    public void onChildEvent(int eventID, Entity emitter) {

    }

    public final void followParent() {
        // Position always follows the bone; rotation and scale follow only when enabled.
        position.x = parentBone.getWorldX();
        position.y = parentBone.getWorldY();

        if (rotateWithParentBone) {
            rotation = parentBone.getRotation();
        }

        if (!ignoreParentScale) {
            float boneScaleX = parentBone.getWorldScaleX();
            float boneScaleY = parentBone.getWorldScaleY();
            this.setScaleXY(boneScaleX, boneScaleY);
        }
    }

    @Override
    public void onUpdateAnimation() {
        // Smoothing runs on every update, fading only when fadeOutBar is set, and bone following
        // comes last.
        updateSmoothing();
        if (fadeOutBar) {
            updateFade();
        }
        if (parentBone != null) {
            followParent();
        }
    }

}
