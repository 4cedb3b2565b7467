/*
 * Maps raw key codes to AG2Action presses and releases on the listener and draws nothing on
 * screen. Key code 150 bypasses the listener and feeds tapToHoldConverter, which the base tick
 * advances every frame. update asks the listener to release all actions; ControllerManager calls
 * it from updateAll, pauseDevice and replaceWithKeyboards.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.inputmapping.AG2Action;

public class KeyboardController extends Controller {

    public KeyboardController() {
        Point leftPos = new Point(GameManager.screenWidth * 0.318F, GameManager.screenHeight * 1.1f);
        Point rightPos = new Point(GameManager.screenWidth * 0.718F, GameManager.screenHeight * 1.1f);
    }

    @Override
    public void render(final PolygonSpriteBatch renderContext) {
    }

    @Override
    public void onKeyDown(int keycode) {
        // key 150 drives the tap-to-hold converter, which works without a listener
        if (listener == null && keycode != 150)
            return;
        // Codes not listed here are ignored. Every press case has a matching release case in
        // onKeyUp.
        switch (keycode) {
            case 131:
                listener.onActionPressed(AG2Action.PAUSE);
                break;
            case 179:
                listener.onActionPressed(AG2Action.STOP_PLAYER);
                break;
            case 116:
                listener.onActionPressed(AG2Action.LEFT);
                break;
            case 117:
                listener.onActionPressed(AG2Action.RIGHT);
                break;
            case 114:
                listener.onActionPressed(AG2Action.UP);
                break;
            case 115:
                listener.onActionPressed(AG2Action.DOWN);
                break;
            case 155:
                listener.onActionPressed(AG2Action.THROW);
                break;
            // With a null listener this is the only case that can run, because the guard above
            // lets only this code through.
            case 150:
                tapToHoldConverter.onTap();
                break;
            case 104:
                listener.onActionPressed(AG2Action.SELECT_GUN_1);
                break;
            case 105:
                listener.onActionPressed(AG2Action.SELECT_GUN_2);
                break;
            case 106:
                listener.onActionPressed(AG2Action.SELECT_GUN_3);
                break;
            case 175:
                listener.onActionPressed(AG2Action.CYCLE_GUNS);
                break;
            case 176:
                listener.onActionPressed(AG2Action.JUMP);
                break;
        }
    }

    @Override
    public void updateInput() {

    }

    @Override
    public void onKeyUp(int keycode) {
        // key 150 drives the tap-to-hold converter, which works without a listener
        if (listener == null && keycode != 150)
            return;
        // Code 125 appears only in this method, so it sends a CHARGE_GUN release that onKeyDown
        // never pairs with a press.
        switch (keycode) {
            case 125:
                listener.onActionReleased(AG2Action.CHARGE_GUN);
                break;
            case 131:
                listener.onActionReleased(AG2Action.PAUSE);
                break;
            case 179:
                listener.onActionReleased(AG2Action.STOP_PLAYER);
                break;
            case 155:
                listener.onActionReleased(AG2Action.THROW);
                break;
            case 150:
                tapToHoldConverter.onRelease();
                break;
            case 104:
                listener.onActionReleased(AG2Action.SELECT_GUN_1);
                break;
            case 105:
                listener.onActionReleased(AG2Action.SELECT_GUN_2);
                break;
            case 106:
                listener.onActionReleased(AG2Action.SELECT_GUN_3);
                break;
            case 175:
                listener.onActionReleased(AG2Action.CYCLE_GUNS);
                break;
            case 176:
                listener.onActionReleased(AG2Action.JUMP);
                break;
            case 114:
                listener.onActionReleased(AG2Action.UP);
                break;
            case 115:
                listener.onActionReleased(AG2Action.DOWN);
                break;
            case 116:
                listener.onActionReleased(AG2Action.LEFT);
                break;
            case 117:
                listener.onActionReleased(AG2Action.RIGHT);
                break;
        }
    }

    @Override
    public void update() {
        // Hands every pressed action back through releaseAllActions; with no listener it does
        // nothing.
        if (listener != null)
            listener.releaseAllActions();
    }

    @Override
    public void deallocate() {

    }

}
