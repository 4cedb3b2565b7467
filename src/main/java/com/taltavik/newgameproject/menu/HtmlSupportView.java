/*
 * Shows one background image until the user releases a key or a pointer. The input handlers only
 * set closeRequested, and onUpdate then does the switch: to nextView if one was set, otherwise to
 * view 500 through Game.changeView.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.Bitmap;
import com.taltavik.riextensions.utilities.Debug;

/**
 * Full-screen view that draws one background image and closes on any key or pointer-down. The
 * switch happens in onUpdate, not in the handlers.
 */
public class HtmlSupportView extends GameView {

    /**
     * When this is not null, it becomes GameManager.currentView on close and is then cleared, so
     * it is used for one close only.
     */
    public GameView nextView;
    public Bitmap background;
    /**
     * Set by a key release or a pointer release, and read and cleared in onUpdate.
     */
    public boolean closeRequested;

    public HtmlSupportView() {
        Debug.log("htmlSupportView const. ");
        viewType = 530;
        background = new Bitmap("Images/GUI/LevelClearScreen/SCREEN.png");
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
    public void draw(PolygonSpriteBatch renderContext) {
        // Draws the image at the origin and writes a log line on every draw call.
        Bitmap.draw(renderContext, background, 0.0f, 0.0f);
        Debug.log("paint htmlsupportview");

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float interpolationFactor) {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        // Only a pointer release reports user interaction; a key release just asks to close.
        Game.onUserInteraction();
        closeRequested = true;
    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void deallocate() {
        // After this, background is null.
        background.dispose();
        background = null;
    }

    @Override
    public void onUpdate() {
        // The flag is cleared before the switch, so one request leads to one view change.
        if (closeRequested){
            closeRequested = false;
            if (nextView == null){
                // With no nextView set, the view falls back to view id 500.
                Game.changeView(500);
            } else {
                GameManager.currentView = nextView;
                nextView = null;
            }
        }
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        closeRequested = true;
    }
}
