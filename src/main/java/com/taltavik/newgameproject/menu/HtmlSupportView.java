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
 * switch happens in onUnload, not in the handlers.
 */
public class HtmlSupportView extends GameView {

    public GameView nextView;
    public Bitmap background;
    public boolean closeRequested;

    public HtmlSupportView() {
        Debug.log("htmlSupportView const. ");
        // viewType 530 identifies this view. Other code may compare against this value.
        viewType = 530;
        background = new Bitmap("Images/GUI/LevelClearScreen/SCREEN.png");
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
    public void draw(PolygonSpriteBatch renderContext) {
        Bitmap.draw(renderContext, background, 0.0f, 0.0f);
        // Debug.log runs on every frame this view draws.
        Debug.log("paint htmlsupportview");

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float interpolationFactor) {

    }

    @Override
    public void loadResources(ModelBatch event) {
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onPointerMoved(int x, int y) {

    }

    @Override
    public void onPointerPressed(int x, int y, int pointerID) {

    }

    @Override
    public void onPointerDragged(int x, int y) {

    }

    @Override
    public void onPointerReleased(int x, int y, int pointerID) {

    }

    @Override
    public void onKeyEvent(int keyCode, int type, int unicodeChar) {
        Game.onUserInteraction();
        closeRequested = true;
    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void onCommand(int commandCode, int commandParam, String[] commandParams) {

    }

    @Override
    public void onStringEvent(int eventId, String eventValue) {

    }

    @Override
    public void deallocate() {
        // Calling deallocate twice throws, because background is null after the first call.
        background.dispose();
        background = null;
    }

    @Override
    public void onUnload() {
        // Input handlers only set closeRequested, and the view switch is deferred to here. When
        // nextView is set it replaces the current view directly and is then cleared. Otherwise
        // view 500 is shown.
        if (closeRequested){
            closeRequested = false;
            if (nextView == null){
                Game.changeView(500);
            } else {
                GameManager.currentView = nextView;
                nextView = null;
            }
        }
    }

    @Override
    public void onPointerDown(int x, int y) {
        closeRequested = true;
    }
}
