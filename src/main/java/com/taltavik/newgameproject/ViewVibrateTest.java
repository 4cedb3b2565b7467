package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.PlatformService;

/**
 * Test view that vibrates the gamepad on two input codes.
 */
public class ViewVibrateTest extends GameView {

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float interpolation) {

    }

    @Override
    public void loadResources(ModelBatch event) {

    }

    @Override
    public void update() {

    }

    @Override
    public void onEnter() {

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
    public void onPointerMoved(int x, int y) {

    }

    @Override
    public void onPointerDown(int code, int data) {
        int controllerId = code;
        // Code 109 gives a long, weak pulse: strength 0.2 on both motors for 5000.
        if(controllerId == 109)
        {
            PlatformService.vibrateGamePad(0.2f, 0.2f, 5000);
        }
        else if(controllerId == 108)
        {
            // Code 108 gives a short, strong pulse: strength 0.9 for 200. Any other code does
            // nothing.
            PlatformService.vibrateGamePad(0.9f, 0.9f, 200);
        }
    }

    @Override
    public void onKeyEvent(int key, int data, int pointerID) {

    }

    @Override
    public void onCommand(int command, int status, String[] parameters) {

    }

    @Override
    public void onStringEvent(int stringEventID, String params) {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {

    }

    @Override
    public void onUnload() {

    }

    @Override
    public void deallocate() {

    }
}
