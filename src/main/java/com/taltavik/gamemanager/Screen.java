package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;

/**
 * A screen shown inside a view (pause, level clear, game over, loading, tutorial...). The view
 * activates it, updates it, draws it and forwards input to it; a screen overrides the hooks it
 * needs (pointerPressed, keyPressed, paint, onEnter...). Every hook does nothing by default.
 */
public abstract class Screen implements AnimationEventListener {
    public int screenId;
    public String screenName;
    public GameView view;
    public boolean active;
    /**
     * Moves the focus over the screen's buttons with keys or a gamepad; null until the screen
     * makes one.
     */
    public ButtonSelector buttonSelector;

    public Screen(int screenId, GameView view) {
        this.screenId = screenId;
        this.view = view;
        this.screenName = getClass().getSimpleName();
    }

    public Screen(int screenId, GameView view, String screenName) {
        this(screenId, view);
        this.screenName = screenName;
    }

    public void initialize() {
    }

    /**
     * Makes the screen the running one: onEnter, then show.
     */
    public void activate() {
        active = true;
        onEnter();
        show();
    }

    public void deactivate() {
        active = false;
        hide();
        onExit();
    }

    public void onEnter() {
    }

    public void onExit() {
    }

    public void show() {
    }

    public void hide() {
    }

    public void load() {
    }

    /**
     * The frame update as the controller test and character select views forward it; the
     * gameplay and crate views call update instead.
     */
    public void onUpdate() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void update() {
    }

    public abstract void deallocate();

    /**
     * Leaves the screen and frees what it holds.
     */
    public void dispose() {
        if (active) {
            deactivate();
        }
        deallocate();
    }

    public void releaseSnapshots() {
    }

    // Input, as the view forwards it.

    public void pointerPressed(int pointerId, int x, int y) {
    }

    public void pointerReleased(int pointerId, int x, int y) {
    }

    public void pointerDragged(int pointerId, int x, int y) {
    }

    public void pointerMoved(int x, int y) {
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }

    /**
     * Key press and release as the controller test view forwards them; the crate view calls
     * keyPressed and keyReleased instead, the gameplay view keyReleased.
     */
    public void onKeyPressed(int keyCode) {
    }

    public void onKeyReleased(int keyCode) {
    }

    /**
     * True when the screen takes the touch for itself, so the game under it does not get it.
     */
    public boolean consumesInput(int x, int y) {
        return false;
    }

    public void onBackPressed() {
    }

    public void onTextInput(String text) {
    }

    public void onDialogResult(int id, int selection, String[] values) {
    }

    public void handleMessage(String message) {
    }

    public void onPointerHover(int x, int y) {
    }

    public void onFocusLost() {
    }

    // Drawing.

    /**
     * Draws the game world under the screen; the gameplay view draws its world.
     */
    public void drawWorld(PolygonSpriteBatch renderContext) {
        if (view instanceof ViewGameplay) {
            ((ViewGameplay) view).drawWorld(renderContext);
        }
    }

    /**
     * GUI pass: background, body, foreground, then overlay.
     */
    public void draw(PolygonSpriteBatch renderContext) {
        paintBackground(renderContext);
        drawBackground(renderContext);
        paint(renderContext);
        paintGUI(renderContext);
        drawForeground(renderContext);
        drawOverlay(renderContext);
    }

    public void paint(PolygonSpriteBatch renderContext) {
    }

    public void paintBackground(PolygonSpriteBatch renderContext) {
    }

    public void drawBackground(PolygonSpriteBatch renderContext) {
    }

    public void paintGUI(PolygonSpriteBatch renderContext) {
    }

    public void drawForeground(PolygonSpriteBatch renderContext) {
    }

    public void drawOverlay(PolygonSpriteBatch renderContext) {
    }

    // Animation callbacks of the screen's skeletons.

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }
}
