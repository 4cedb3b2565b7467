/*
 * Runs a thin screen over boss-fight gameplay. Each update ticks the owning ViewGameplay, and the
 * polygon map is drawn as the background. While a static cinematic is set, a touch release or any
 * key press plays it and clears the queued gameplay screen. The cinematic is shared across
 * instances: releaseCinematic destroys it, while clearCinematic only drops the reference.
 */
package com.taltavik.newgameproject.screens;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class ScreenBossFight extends Screen {
    public boolean disposing = false;
    public ViewGameplay gameplay;
    /**
     * Static and shared by all instances; input handlers act on it only while it is non-null.
     */
    public static Cinematic cinematic;
    public ScreenBossFight(int id, GameView gv) {
        super(id, gv);
        // The view passed in must be a ViewGameplay, since it is cast here and driven on every
        // update.
        gameplay = (ViewGameplay) gv;
    }

    public static void releaseCinematic() {
        if (cinematic != null) cinematic.destroy();
        cinematic = null;
    }

    /**
     * Unlike releaseCinematic, this leaves the cinematic itself undestroyed.
     */
    public static void clearCinematic() {
        cinematic = null;
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polyGraphics) {
        PolygonMap.getInstance().drawAll(polyGraphics);
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        if (cinematic != null) {
            cinematic.play();
           // Queuing null removes this screen, so play and dismiss happen on the same input.
           ViewGameplay.queueScreen(null);
        }
    }

    @Override
    public void handleMessage(String s) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void dispose() {
        // The flag stops re-entry, because disposing the owning gameplay view may dispose this
        // screen again.
        if (disposing) return;
        disposing = true;
        if (gameplay != null)gameplay.dispose();
        gameplay = null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null,false);
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void initialize() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void update() {
        // Gameplay keeps advancing while this screen is shown; paint draws nothing extra over the
        // map.
        tickGameplay();
    }

    @Override
    public void paint(PolygonSpriteBatch polyGraphics) {

    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    public final void tickGameplay() {
        gameplay.updateGameplay();
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void keyPressed(int keyCode) {
        if (cinematic != null) {
            cinematic.play();
            ViewGameplay.queueScreen(null);
        }
    }

    @Override
    public void keyReleased(int keyCode) {

    }
}
