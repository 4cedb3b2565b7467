/*
 * Tracks and draws an entity's health bar in one of two styles chosen by hashing a mode string.
 * The small style follows a skeleton bone, and the big style sits at a fixed screen position with
 * layered multi-colour fills and an optional Spine skeleton. setupBar places and sizes the bar and
 * sets the bone, colour bar and starting values that update and the draw methods then read. update
 * runs per frame, following the bone and easing smoothHealth and displayedHealth toward the
 * owner's hp scaled by deltaTime. drawHealthBar draws the small style and drawBarLayers the big
 * one.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HealthBar {

    public Point position;
    public Bone rotationBone;
    public SpineSkeleton skeleton;
    public boolean hasSkeleton;
    public Entity owner;
    public Bone hpBone;
    /**
     * Health value eased toward owner.hp each frame; the drawn fill width and colours follow it,
     * so the bar lags behind sudden damage.
     */
    public float smoothHealth;
    /**
     * Owner hp seen on the previous flash update, used to detect a change in hp.
     */
    public float lastHealth;
    public boolean fadeIn;
    public boolean hidden;
    public boolean isVisible;
    public float scale;
    /**
     * Owner hp mapped onto 0 to maxBarValue; drawBarLayers passes it as the skull glow's alpha.
     */
    public int displayedHealth;
    public float maxBarValue;
    /**
     * Hash of the mode string, compared against the ids in Constants.SHOW_HP_BAR.
     */
    public int showMode;
    public MultiColourHealthBar colourBar;

    public Timer flashTimer;
    /**
     * Opacity target that updateFlash eases toward: 255 after a hit, then 0 once the flash timer
     * fires.
     */
    public int fadeAlpha;
    public int opacity = 255;
    public boolean disposed = false;


    public HealthBar(Entity owner, String showModeType, Point position_) {
        this(owner, showModeType, position_, null);

    }

    public HealthBar(Entity owner, String showModeType, Point position_, Bone hpBone) {
        showMode = PlatformService.computeStringHash(showModeType);
        position = new Point(position_);
        this.owner = owner;
        this.hpBone = hpBone;
        opacity = 255;
        flashTimer = new Timer(1);
    }

    public void setHpBone(Bone hpBone) {
        this.hpBone = hpBone;
    }

    /**
     * The disposed flag turns away re-entrant calls while teardown runs; the owner is released and
     * the point and skeleton are disposed before the references are dropped.
     */
    public void dispose() {
        if (disposed) return;
        disposed = true;
        if (owner != null) {
            owner.release();
        }
        owner = null;
        if (position != null) {
            position.dispose();
        }
        position = null;
        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;
        rotationBone = null;
        hpBone = null;
        if (colourBar != null) {
            colourBar.clear();
        }
        colourBar = null;
        disposed = false;
    }

    /**
     * Any hp change restarts the timer and snaps both opacity and its target to full. Opacity then
     * eases toward fadeAlpha, and when the timer reports done the target drops to 0 so the bar
     * fades out. lastHealth is stored last so the next call compares against this frame.
     */
    public final void updateFlash() {
        if (lastHealth != owner.hp) {
            flashTimer.activate();
            opacity = 255;
            fadeAlpha = 255;

        }
        opacity = (int) Utility.lerp(opacity, fadeAlpha, 0.1f * owner.deltaTime);
        if (flashTimer.update(owner.deltaTime)) {
            fadeAlpha = 0;
        }
        lastHealth = owner.hp;
    }


    public void setupBar() {
        // On a 1000-pixel-wide screen the left (mirrored) bar sits at x = 50 and the right one at
        // x = 930, both at 30% of the screen height.
        if (showMode == Constants.SHOW_HP_BAR.bigHpBarId || showMode == Constants.SHOW_HP_BAR.bigLeftHpBarId) {
            boolean mirror = (showMode == Constants.SHOW_HP_BAR.bigLeftHpBarId ? true : false);
            position.x = GameManager.screenWidth * (mirror ? 0.05f : 0.93f);
            position.y = GameManager.screenHeight * 0.3f;
            scale = BitmapCacher.bigHealthFrameBitmap.getHeight() / BitmapCacher.bigHealthFillBitmap.getHeight();
            // Both values are set to 255 so that displayedHealth tracks hp on a 0 to 255 scale.
            displayedHealth = 255;
            maxBarValue = 255;

            smoothHealth = owner.hp;
            colourBar = new MultiColourHealthBar(owner.maxHp);
        } else if (showMode == Constants.SHOW_HP_BAR.smallHpBarId) {
            scale = 1;
            // Prefers a bone named "hpBarBone" and falls back to the skeleton's root bone, so
            // drawHealthBar has a bone to follow.
            if (hpBone == null) {
                hpBone = owner.gameObject.animation.skeleton.skeleton.findBone("hpBarBone");
            }
            if (hpBone == null) {
                hpBone = owner.gameObject.animation.skeleton.skeleton.getRootBone();
            }
            smoothHealth = owner.hp;
            hpBone.getWorldRotationX();
            lastHealth = owner.hp;

            // A fading bar starts invisible and appears only after the first hp change triggers
            // updateFlash.
            if (fadeIn) {
                opacity = 0;
            }
        }
    }

    public void update() {
        if (showMode == Constants.SHOW_HP_BAR.smallHpBarId) {
            {
                if (hpBone != null) {
                    // The small bar is moved to the bone's world position every frame.
                    position.x = hpBone.getWorldX();
                    position.y = hpBone.getWorldY();
                }
            }
        }

        if (hasSkeleton) {
            // Sets the skeleton's y to the frame's half height above position, less the fill
            // height scaled by scale and the colour bar's fraction for smoothHealth.
            float skeletonY = position.y + BitmapCacher.bigHealthFrameBitmap.getHeight() / 2 - BitmapCacher.bigHealthFillBitmap.getHeight() * (scale * colourBar.fractionInFrame(smoothHealth));
            skeleton.skeleton.setY(skeletonY);
            skeleton.skeleton.setX(position.x);
            rotationBone.setRotation(90);
            skeleton.update();
        }

        // Eases at 0.1 instead of 0.05 once hp is 0 or below, so the bar drains faster on death.
        float speed = (owner.hp <= 0 ? 0.1f : 0.05f);
        smoothHealth = Utility.lerp(smoothHealth, owner.hp, speed * owner.deltaTime);

        // The target is maxBarValue times the hp fraction; for example, 50 of 100 hp gives 127.5.
        displayedHealth = (int) Utility.lerp(displayedHealth, maxBarValue * owner.hp / owner.maxHp, 0.01f * owner.deltaTime);

        if (fadeIn) {
            updateFlash();
        }
    }

    public void drawHealthBar(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch p, Point cameraPoint) {

        // Skips drawing when hidden or boneless, or once the owner is dead and smoothHealth has
        // drained to 0.1 or less.
        if (hidden || hpBone == null || smoothHealth <= 0.1f && owner.hp <= 0) return;

        float x = position.x - cameraPoint.x;
        float y = position.y - cameraPoint.y;


        float hpPercent = smoothHealth / owner.maxHp;
        Bitmap baseBitmap = BitmapCacher.smallHealthBarBitmap;
        // Every layer of the small bar is drawn around its own centre, rotated 90 and scaled to
        // 0.8.
        Bitmap.draw(p, baseBitmap, x - baseBitmap.getWidth() / 2, y - baseBitmap.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, opacity, baseBitmap.getWidth() / 2, baseBitmap.getHeight() / 2, 90, 0.8f, 0.8f);


        Bitmap healthFill = BitmapCacher.smallHealthFillBitmap;
        float[] colours;
        // Colours pass to drawBitmap as red then green: green from 60% up to full,
        // yellow from 30% to below 60%, and red otherwise.
        if (hpPercent >= 0.6f) {
            colours = new float[]{0, 255};
        } else if (hpPercent < 0.6f && hpPercent >= 0.3f) {
            colours = new float[]{255, 255};
        } else {
            colours = new float[]{255, 0};
        }

        // The fill's source width is scaled by hpPercent; for example, a 100-pixel fill at 45%
        // draws 45 pixels, tinted yellow.
        Bitmap.draw(p, healthFill, x - healthFill.getWidth() / 2, y - healthFill.getHeight() / 2, 0, 0, healthFill.getWidth() * hpPercent, healthFill.getHeight(), (int) colours[0], (int) colours[1], 0, opacity, healthFill.getWidth() / 2, healthFill.getHeight() / 2, 90, 0.8f, 0.8f);

        Bitmap clipSkull = BitmapCacher.smallHealthOutlineBitmap;
        Bitmap.draw(p, clipSkull, x - clipSkull.getWidth() / 2, y - clipSkull.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, opacity, clipSkull.getWidth() / 2, clipSkull.getHeight() / 2, 90, 0.8f, 0.8f);

        if (Debug.collisionsAndPaths) {
            Bitmap.drawPoint(p, x, y, Point.ORIGIN, ColorRGBA.RED);
        }
    }

    public void drawBarLayers(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch p) {


        // Subtracting -6 moves the skull label 6 units up from the frame's lower edge.
        float labelY = position.y - BitmapCacher.bigHealthBarFrameBitmap.getHeight() / 2
                - BitmapCacher.bigSkullFrameBitmap.getHeight() / 2 - -6;

        float clip = 1;
        Bitmap fillBar = BitmapCacher.bigHealthFillBitmap;
        float x = position.x + clip - fillBar.getWidth() / 2;
        float y = position.y + 0;
        // The back layer uses the next colours at full scale, and the front layer is shortened by
        // fractionInFrame and tinted with the current colours.
        Bitmap.draw(p, fillBar, x, y + BitmapCacher.bigHealthFrameBitmap.getHeight() / 2, 0, 0, 0, 1, -scale, colourBar.nextRedAt(smoothHealth), colourBar.nextGreenAt(smoothHealth), colourBar.nextBlueAt(smoothHealth), colourBar.alphaAt(smoothHealth));


        Bitmap clipBarFill = BitmapCacher.bigHealthFillBitmap;
        x = position.x + clip - clipBarFill.getWidth() / 2;
        y = position.y + 0;
        Bitmap.draw(p, clipBarFill, x, y + BitmapCacher.bigHealthFrameBitmap.getHeight() / 2, 0, 0, 0, 1, -scale * colourBar.fractionInFrame(smoothHealth), colourBar.redAt(smoothHealth), colourBar.greenAt(smoothHealth), colourBar.blueAt(smoothHealth), colourBar.alphaOf(smoothHealth));


        Bitmap healthFrame = BitmapCacher.bigHealthBarFrameBitmap;
        Bitmap.draw(p, healthFrame, position.x - healthFrame.getWidth() / 2, position.y - BitmapCacher.bigHealthBarFrameBitmap.getHeight() / 2);

        // Clamps values below 1 to 0 before they are used as the glow's alpha.
        displayedHealth = displayedHealth < 1 ? 0 : displayedHealth;

        Bitmap skullBorder = BitmapCacher.bigSkullFrameBitmap;
        Bitmap.draw(p, skullBorder, position.x - skullBorder.getWidth() / 2, labelY - BitmapCacher.bigSkullFrameBitmap.getHeight() / 2);
        Bitmap skullGlow = BitmapCacher.bigGlowBitmap;
        Bitmap.draw(p, skullGlow, position.x + 3 - skullGlow.getWidth() / 2, labelY - BitmapCacher.bigGlowBitmap.getHeight() / 2, displayedHealth);
        Bitmap clipSkull = BitmapCacher.bossIconBitmap;
        Bitmap.draw(p, clipSkull, position.x - clipSkull.getWidth() / 2, labelY - BitmapCacher.bossIconBitmap.getHeight() / 2);

        if (Debug.collisionsAndPaths) {
            Bitmap.drawPoint(p, position.x, position.y, ColorRGBA.BLUE);
        }
        if (hasSkeleton) {
            // Saves the batch blend function before drawing the skeleton and restores it afterwards.
            int blendSrc = p.getBlendSrcFunc();
            int blendDst = p.getBlendDstFunc();
            SpineSkeleton.draw(p, skeleton.skeleton, false);
            p.setBlendFunction(blendSrc, blendDst);
        }
    }
}
