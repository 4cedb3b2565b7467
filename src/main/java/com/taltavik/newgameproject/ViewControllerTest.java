package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screens.ScreenControllerConfig;

/**
 * A view that hosts a single ScreenControllerConfig screen and forwards drawing, unload and two
 * pointer callbacks to it.
 */
public class ViewControllerTest extends GameView {

    public Screen screen;
    public ViewControllerTest(){
        // The screen is built and initialized when the view is constructed, not in onEnter.
        screen = new ScreenControllerConfig(1, this);
        screen.initialize();
    }

    @Override
    public void update() {

    }

    @Override
    public void onKeyEvent(int keyCode, int action, int keyModifiers) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderManager, float interpolation) {
        screen.draw(renderManager);
    }

    @Override
    public void onCommand(int commandId, int param, String[] commandParams) {

    }

    @Override
    public void onStringEvent(int eventId, String eventParam) {

    }

    @Override
    public void loadResources(ModelBatch touchEvent) {

    }

    @Override
    public void onPointerPressed(int id, int x, int y) {

    }

    @Override
    public void onPointerMoved(int id, int x) {
        // Only the pointer id is forwarded. The coordinate is dropped.
        screen.onPointerMoved(id);
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onUnload() {
        screen.unload();
    }

    @Override
    public void onPointerDown(int id, int x) {
        // Only the pointer id reaches the screen.
        screen.onPointerDown(id);
    }

    @Override
    public void onPointerDragged(int id, int x) {

    }

    @Override
    public void onPointerReleased(int id, int x, int y) {

    }

    @Override
    public void draw(PolygonSpriteBatch renderManager) {
        screen.draw(renderManager);
    }
}
