package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;

/**
 * Debug view that slows or speeds the game through onUnload, toggled by two pointer ids; one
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
    public void onStart(String name) {

    }

    @Override
    public void onStop(String name) {
        // Stopping clears both modes so a later start begins at normal speed.
        slowMotion = false;
        fastForward = false;
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void update() {

    }

    @Override
    public void draw(PolygonSpriteBatch aRenderContext) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch aRenderContext, float alphaTimeStamp) {

    }

    @Override
    public void onUnload() {
        // Slow motion adds a 450 ms sleep on every onUnload call, so each pass through this hook
        // takes at least that long.
        if (slowMotion) {
            PlatformService.sleepThread(450);
        }

        // Fast forward calls the current view's onUnload eight more times per call of this hook.
        if (fastForward) {
            GameGDX.instance.gameManager.currentView.onUnload();
            GameGDX.instance.gameManager.currentView.onUnload();
            GameGDX.instance.gameManager.currentView.onUnload();
            GameGDX.instance.gameManager.currentView.onUnload();
            GameGDX.instance.gameManager.currentView.onUnload();
            GameGDX.instance.gameManager.currentView.onUnload();
            GameGDX.instance.gameManager.currentView.onUnload();
            GameGDX.instance.gameManager.currentView.onUnload();
        }

    }

    @Override
    public void onCommand(int commandId, int error, String[] errorMsg) {

    }

    @Override
    public void onStringEvent(int eventId, String msg) {

    }

    @Override
    public void onPointerDown(int x, int y) {

    }

    @Override
    public void onPointerPressed(int x, int y, int pointer) {

    }

    @Override
    public void onPointerMoved(int pointerId, int actionId) {
        // debug keys toggle slow motion and fast forward
        if (pointerId == 110) {
            // Each id flips its own flag, so slow motion and fast forward can be on together; the
            // actionId is ignored.
            slowMotion = !slowMotion;
        } else if (pointerId == 111) {
            fastForward = !fastForward;
        }
    }

    @Override
    public void onPointerDragged(int x, int y) {

    }

    @Override
    public void onPointerReleased(int x, int y, int pointer) {

    }

    @Override
    public void onKeyEvent(int keyCode, int keyEvent, int keyAction) {

    }

    @Override
    public void loadResources(ModelBatch touchEvent) {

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
