/*
 * Full-screen confetti effect built from 120 particles held in parallel arrays indexed by
 * particle, each with a position, fall speed, scale, sway phase and frame animation. getInstance
 * lazily builds one shared generator, which loads the confetti frames, creates a placeholder owner
 * object and seeds every particle; releaseInstance disposes it so the next getInstance rebuilds
 * from scratch. setActive(true) scatters particles above the screen, after which update moves and
 * recycles them and render draws their current frames. Both update and render do nothing while
 * inactive.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class ConfettiGenerator {
    private static final int COUNT = 120;
    public Point[] positions;
    public float[] fallSpeeds;
    public float[] scales;
    public float[] swayPhases;
    public FrameAnimation[] animations;

    public static ConfettiGenerator instance;

    public GameObject dummyObject;
    public boolean isActive;

    public ConfettiGenerator() {
        // Frames must load and the placeholder must exist before initParticles, since
        // assignAnimation reads these frame sets and each FrameAnimation is built around
        // dummyObject.
        BitmapCacher.loadConfetti();
        createDummyObject();
        initParticles();
    }
    public static void releaseInstance(){
        if(instance!=null)
        {
            instance.dispose();
        }

        instance=null;
    }
    public static ConfettiGenerator getInstance() {
        if (instance == null) {
            instance = new ConfettiGenerator();
        }
        return instance;
    }

    public void update() {
        if (!isActive) return;

        for (int i = 0; i < COUNT; i++) {
            // slower pieces sway sideways while falling
            float x = 0f;
            // Only pieces slower than 4 sway; sine times half the speed gives, at speed 3, at most
            // 1.5 units sideways per update.
            if (fallSpeeds[i] < 4f) {
                x = (float) (Math.sin(swayPhases[i]) * fallSpeeds[i] / 2f);
            }

            positions[i].x += x;
            positions[i].y += fallSpeeds[i];

            // Y grows downward here, so a piece that passes the bottom edge is recycled to a new
            // column just above the top with a new scale, keeping its speed and animation.
            if (positions[i].y > GameManager.screenHeight) {
                positions[i].x = randomX(i);
                positions[i].y = randomStartY();
                scales[i] = randomScale();
            }

            // Phase advances with speed, for example 0.03 radians per update at speed 3, so faster
            // pieces also sway faster.
            swayPhases[i] += fallSpeeds[i] * 0.01f;

            animations[i].update();
        }
    }

    public void render(PolygonSpriteBatch renderContext) {
        if(!isActive)
            return;;
        for (int i = 0; i < COUNT; i++) {
            float scaledX = positions[i].x - (animations[i].getWidth() / 2) * scales[i];
            float scaledY = positions[i].y - (animations[i].getWidth() / 2) * scales[i];
            Bitmap.draw(renderContext, animations[i].frames[animations[i].currentAnimation][animations[i].currentFrame].croppedBitmap,scaledX,scaledY);
        }
    }

    public void setActive(boolean active) {
        isActive = active;
        if (isActive) {
            for (int i = 0; i < COUNT; i++) {
                // Only y is reset, to somewhere up to one screen height above the top, so pieces
                // trickle in instead of appearing at once; x, speed and scale keep their values.
                positions[i].y = randomOffscreenY();
            }
        }
    }

    public void dispose() {
        if (positions != null) {
            for (int i = 0; i < positions.length; i++) {
                positions[i] = null;
            }
        }
        positions = null;
        fallSpeeds = null;
        scales = null;
        swayPhases = null;
        if (animations != null) {
            for (int i = 0; i < animations.length; i++) {
                animations[i].deallocate();
                animations[i] = null;
            }
        }
        animations = null;
        dummyObject = null;

        // Clearing isActive makes update and render return before they touch the now-null arrays.
        isActive=false;
    }

    public final int randomX(int i) {
        return PlatformService.randomIntInRange(0, (int) GameManager.screenWidth);
    }

    public final float randomScale() {
        return PlatformService.randomFloatInRange(0.5f, 1.0f);
    }

    public final float randomSpeed() {
        return PlatformService.randomFloatInRange(3f, 4f);
    }

    public final float randomStartY() {
        // One of 0, -100, -200, -300 or -400, so recycled pieces re-enter in staggered rows.
        return -100 * PlatformService.randomIntBelow(5);
    }

    public final float randomOffscreenY() {
        return -PlatformService.randomFloatInRange(0, GameManager.screenHeight);
    }

    public final void initParticles() {
        positions = new Point[COUNT];
        scales = new float[COUNT];
        fallSpeeds = new float[COUNT];
        swayPhases = new float[COUNT];
        animations = new FrameAnimation[COUNT];

        for (int i = 0; i < COUNT; i++) {
            positions[i] = new Point();
            positions[i].x = randomX(i);
            positions[i].y = randomOffscreenY();
            fallSpeeds[i] = randomSpeed();
            // Random starting phase so neighbouring pieces do not sway in step.
            swayPhases[i] = PlatformService.randomFloatUpTo(90f);
            scales[i] = randomScale();
            animations[i] = new FrameAnimation(dummyObject);
            assignAnimation(i);
        }
    }

    public final void assignAnimation(int i) {
        // The values 0 to 9 pick among the frame sets; values 6 and 7 both pick sparkleFrames,
        // which uses a 300 duration instead of 1200.
        int r = PlatformService.randomIntBelow(10);
        switch (r) {
            case 0:
                animations[i].addAnimation(BitmapCacher.confettiRedFrames, 1200);
                break;
            case 1:
                animations[i].addAnimation(BitmapCacher.confettiYellowFrames, 1200);
                break;
            case 2:
                animations[i].addAnimation(BitmapCacher.confettiGreenFrames, 1200);
                break;
            case 3:
                animations[i].addAnimation(BitmapCacher.confettiPinkFrames, 1200);
                break;
            case 4:
                animations[i].addAnimation(BitmapCacher.confettiOrangeSquareFrames, 1200);
                break;
            case 5:
                // There is no break here, so case 5 continues into case 6 and its sparkleFrames
                // load replaces this one.
                animations[i].addAnimation(BitmapCacher.confettiOrangeFrames, 1200);
            case 6:
            case 7:
                // With case 5 falling through, three of the ten values end here, so roughly 30% of
                // pieces sparkle.
                animations[i].addAnimation(BitmapCacher.sparkleFrames, 300);
                break;
            case 8:
                animations[i].addAnimation(BitmapCacher.confettiRedSquareFrames, 1200);
                break;
            case 9:
                animations[i].addAnimation(BitmapCacher.confettiBlueFrames, 1200);
                break;
        }
    }
    public final void createDummyObject() {
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        entityMapInfo.reset();

        // No-op GameObject with id -1 that serves as the owner passed to each FrameAnimation;
        // every callback is empty and it never collides.
        dummyObject = new GameObject(-1, entityMapInfo) {
            @Override public void update() { }
            @Override public void updateObject() { }
            @Override public void drawEntity(PolygonSpriteBatch canvas, Point point) { }
            @Override public void onUpdateAnimation() { }
            @Override public boolean collidesWith(GameObject collidingEntity) { return false; }
            @Override public void onEvent(int eventId) { }
            @Override public void onEventWithData(int eventId, float eventTime, String eventName) { }
        };
    }
}
