/*
 * Keeps a static table of controllers keyed by integer id and routes key events, per-frame ticks
 * and rendering to them. initialize drops any existing table and creates a keyboard controller
 * under id 1. It then rebuilds every entry as a fresh keyboard controller and clears the pause
 * flag. A single static paused flag covers all devices: while it is set, key events, ticks and
 * rendering are skipped, but updateAll still runs.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class ControllerManager {

    public static void initialize(boolean era) {
        deallocate();
        controllers = new DictionaryKeyValue<Integer, Controller>();

        controllers.put(1, new KeyboardController());

        replaceWithKeyboards();
        resume();
    }

    /**
     * Gives the controller one last update unless the manager is already paused, then pauses every
     * device, not just this one. An unknown id still sets the flag.
     */
    public static void pauseDevice(int controllerId) {
        Controller c = controllers.get(controllerId);
        if (c != null) {
            if (!paused) {
                c.update();
            }
        }
        ControllerManager.paused = true;
    }

    public static void resume() {
        ControllerManager.paused = false;
    }


    public static void onTouchDown(int x, int y, int pointer) {

    }

    public static void onTouchUp(int x, int y, int pointer) {

    }


    public static void onTouchDragged(int x, int y, int pointer) {

    }

    /**
     * Events are dropped when the id is unknown or the manager is paused.
     */
    public static void handleKeyDown(int keycode, int controllerId) {
        Controller c = controllers.get(controllerId);
        if (c != null && !paused) {
            c.onKeyDown(keycode);
        }
    }

    public static void handleKeyUp(int keycode, int controllerId) {
        Controller c = controllers.get(controllerId);
        if (c != null && !paused) {
            c.onKeyUp(keycode);
        }
    }

    public static void updateAll() {
        Iterator<Integer> iterator = controllers.iterator2();
        while (iterator.moveNext()) {
            Controller c = controllers.get(iterator.getCurrent());
            if (c != null) {
                c.update();
            }
        }
    }

    public static void onShow() {

    }

    public static void onHide() {

    }


    public static void onBackground() {

    }

    public static void onForeground() {

    }

    public static void render(final PolygonSpriteBatch renderContext) {
        if (controllers != null)
            if (!paused) {
                Iterator<Integer> iterator = controllers.iterator2();
                while (iterator.moveNext()) {
                    Controller c = controllers.get(iterator.getCurrent());
                    c.render(renderContext);
                }
            }
    }

    /**
     * Does nothing when there is no table. Otherwise each controller is deallocated and loses its
     * listener before the table is dropped.
     */
    public static void deallocate() {
        if (controllers != null) {
            Iterator<Integer> iterator = controllers.iterator2();
            while (iterator.moveNext()) {
                Controller c = controllers.get(iterator.getCurrent());
                if (c != null) {
                    c.deallocate();
                    c.listener = null;
                }
            }
            controllers = null;
        }
    }

    public static void tickAll() {
        if (controllers != null && !paused) {
            Iterator<Integer> iterator = controllers.iterator2();
            while (iterator.moveNext()) {
                Controller c = controllers.get(iterator.getCurrent());
                c.tick();
            }
        }
    }

    /**
     * Every entry, whatever its type, gets a final update and deallocate. A new KeyboardController
     * carrying the old listener is then stored under the same id, so listeners survive the swap.
     */
    public static void replaceWithKeyboards() {
        Iterator<Integer> iterator = controllers.iterator2();
        while (iterator.moveNext()) {
            Integer controllerId = iterator.getCurrent();
            Controller c = controllers.get(controllerId);

            if (c != null) {
                c.update();
                c.deallocate();
            }
            ControllerListener oldListener = c == null ? null : c.listener;
            c = new KeyboardController();
            c.setListener(oldListener);
            iterator.removeCurrent();
            controllers.put(controllerId, c);
        }
    }

    /**
     * Null until initialize runs, and null again after deallocate.
     */
    public static DictionaryKeyValue<Integer, Controller> controllers;
    public static boolean paused;

    public static void reinitialize() {
        initialize(false);
    }

    /**
     * An unknown controller id creates a keyboard controller for it.
     */
    public static void setListener(ControllerListener l, int controllerId) {
        Controller c = controllers.get(controllerId);
        if (c == null) {
            c = new KeyboardController();
            c.setListener(l);
            controllers.put(controllerId, c);
        } else {
            c.setListener(l);
        }
    }
}
