package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

/**
 * Debug view that slows or speeds the game through onUpdate, toggled by two keys; one
 * shared instance is created lazily by getInstance.
 */
public class DebugSpeedController extends DebugView {
    public static DebugSpeedController instance;

    public boolean slowMotion;
    public boolean fastForward;

    public static DebugSpeedController getInstance() {
        if (instance == null) {
            instance = new DebugSpeedController();
        }
        return instance;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onStart(String command) {

    }

    @Override
    public void onStop(String command) {
        // Stopping clears both modes so a later start begins at normal speed.
        slowMotion = false;
        fastForward = false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void update() {

    }

    @Override
    public void draw(PolygonSpriteBatch aRenderContext) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch aRenderContext, float alpha) {

    }

    @Override
    public void onUpdate() {
        // Slow motion adds a 450 ms sleep on every onUpdate call, so each pass through this hook
        // takes at least that long.
        if (slowMotion) {
            PlatformService.sleepThread(450);
        }

        // Fast forward calls the current view's onUpdate eight more times per call of this hook.
        if (fastForward) {
            GameGDX.instance.gameManager.currentView.onUpdate();
            GameGDX.instance.gameManager.currentView.onUpdate();
            GameGDX.instance.gameManager.currentView.onUpdate();
            GameGDX.instance.gameManager.currentView.onUpdate();
            GameGDX.instance.gameManager.currentView.onUpdate();
            GameGDX.instance.gameManager.currentView.onUpdate();
            GameGDX.instance.gameManager.currentView.onUpdate();
            GameGDX.instance.gameManager.currentView.onUpdate();
        }

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        // debug keys toggle slow motion and fast forward
        if (keyCode == 110) {
            // Each key flips its own flag, so slow motion and fast forward can be on together; the
            // id is ignored.
            slowMotion = !slowMotion;
        } else if (keyCode == 111) {
            fastForward = !fastForward;
        }
    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    /**
     * Flag guarding against re-entrant calls
     */
    public boolean updating7 = false;
    /**
     * Updates the sub views, ignoring re-entrant calls.
     */
    @Override
    public void updateSubViews() {
        // Nested calls return at once, so the base update cannot recurse back into this view; the
        // flag is reset only on a normal return.
        if (updating7) {
            return;
        }
        updating7 = true;
        super.updateSubViews();
        updating7 = false;
    }
}
