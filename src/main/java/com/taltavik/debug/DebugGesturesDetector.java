/*
 * Turns runs of swipes into debug toggles. Each swipe adds its direction value to the running sum
 * gestureStep. A gap of more than 1000 ms since the previous swipe restarts the sum at zero. When
 * the sum equals 360, 354, 357 or 242 exactly, it toggles log visibility, fast-forward or slow
 * motion, or shows the on-screen keyboard, and then resets. getInstance makes sure gesture input
 * is set up when the detector is first built.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

public class DebugGesturesDetector extends DebugView {

    public static DebugGesturesDetector instance = null;
    /**
     * Starts at 0, so the first swipe always restarts the sum.
     */
    public long lastGestureTime;
    public int gestureStep;

    public static DebugGesturesDetector getInstance() {
        if (instance == null) {
            instance = new DebugGesturesDetector();

            // Gesture handling is initialised only if GameGDX has none yet.
            if (GameGDX.instance.gesture == null) {
                PlatformService.initGestures();
            }
        }
        return instance;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        //OVERRIDDEN
    }

    @Override
    public void onStart(String command) {
        //OVERRIDDEN
    }

    @Override
    public void onUserInput(int id, String text) {
        //OVERRIDDEN
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        //OVERRIDDEN
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        //OVERRIDDEN
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        //OVERRIDDEN
    }

    @Override
    public void onPause() {
        //OVERRIDDEN
    }

    @Override
    public void onResume() {
        //OVERRIDDEN
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        //OVERRIDDEN
        long now = PlatformService.getCurrentTimeMillis();
        // The gap must exceed 1000 ms. A swipe exactly 1000 ms after the last one still adds to
        // the sum.
        if (now - lastGestureTime > 1000) { //RESET IF GAP between SWIPES
            gestureStep = 0;
        }
        lastGestureTime = now;
        gestureStep += direction;
        // Only exact sums match. For example, a direction value of 180 passed twice within a
        // second gives 360. A sum that passes a target keeps growing until the next one-second gap
        // resets it.
        switch (gestureStep) {
            case 360:
                DebugLogger.getInstance().logVisible = !DebugLogger.getInstance().logVisible;
                gestureStep = 0;
                break;
            case 354:
                DebugSpeedController.getInstance().fastForward = !DebugSpeedController.getInstance().fastForward;
                gestureStep = 0;
                break;
            case 357:
                DebugSpeedController.getInstance().slowMotion = !DebugSpeedController.getInstance().slowMotion;
                gestureStep = 0;
                break;
            case 242:
                // show the on-screen keyboard
                Gdx.input.setOnscreenKeyboardVisible(true);
                Debug.logInfo("showing keyboard");
                gestureStep = 0;
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop(String command) {
        //OVERRIDDEN

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        //OVERRIDDEN
    }

    @Override
    public void update() {
        //OVERRIDDEN
    }

    /**
     * Re-entry guard for updateSubViews. A nested call made while super.updateSubViews runs
     * returns immediately.
     */
    public boolean updating5;

    public DebugGesturesDetector() {
        updating5 = false;
    }

    @Override
    public void updateSubViews() {
        if (updating5) {
            return;
        }
        updating5 = true;


        super.updateSubViews();

        updating5 = false;
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float alpha) {
        //OVERRIDDEN
    }

    @Override
    public void deallocate() {
        //OVERRIDDEN
    }

    @Override
    public void onUpdate() {
        //OVERRIDDEN
    }

}
