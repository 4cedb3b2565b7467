/*
 * Shows a door-style transition over the gameplay world while gameplay keeps updating underneath.
 * Each update advances the ScreenAnim, pushes state 1 on to 2, and at state 3 leaves the gameplay
 * view with no queued screen. activate calls initialize, which sets state 0, so every showing
 * restarts the animation from the start.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screenanimation.ScreenAnim;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageDoor;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class ScreenReset extends Screen {
    public ScreenAnim resetAnimation;
    public ViewGameplay gameplayView;

    public ScreenReset(int id, GameView view) {
        super(id, view);
        // The view passed in must be a ViewGameplay; any other view makes this cast throw
        // ClassCastException.
        this.gameplayView = (ViewGameplay) view;
        resetAnimation = new ScreenAnimImageDoor();

        initialize();
    }

    @Override
    public void paintBackground(PolygonSpriteBatch renderContext) {
        // Bitmap packing is reset before the world is drawn beneath the animation.
        Bitmap.resetPacking();
        gameplayView.drawWorld(renderContext);
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext) {
        resetAnimation.paint(renderContext);
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void handleMessage(String id) {

    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    public boolean disposing = false;

    @Override
    public void dispose() {
        if (disposing) return;
        disposing = true;

        if (resetAnimation != null)
            resetAnimation.dispose();
        resetAnimation = null;

        // The gameplay view reference is released and nulled along with the animation.
        if (gameplayView != null)
            gameplayView.release();
        gameplayView = null;

        super.dispose();

        disposing = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this,null, false);
    }

    @Override
    public void activate() {
        initialize();
    }

    @Override
    public void deactivate() {

    }

    @Override
    public void initialize() {
        // State 0 is set and one update runs, so the first paint already reflects the restarted
        // animation.
        resetAnimation.setState(0);
        resetAnimation.update();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void update() {
        resetAnimation.update();
        int state = resetAnimation.getState();
        // States 0 and 2 just wait on the animation; state 1 is moved to 2 at once.
        switch (state) {
            case 0:
                break;

            case 1:
                resetAnimation.setState(2);
                break;

            case 2:
                break;

            case 3:
                ViewGameplay.queueScreen(null);
                break;
        }
        // Gameplay updates after the switch every frame, including the frame on which state 3
        // clears the queued screen.
        gameplayView.updateGameplay();
    }
}
