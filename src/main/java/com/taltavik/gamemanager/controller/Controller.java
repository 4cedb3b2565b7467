/*
 * Base class for input devices whose subclasses turn key or touch input into actions sent to a
 * ControllerListener. tick advances tapToHoldConverter before updateInput. The static fields
 * deviceType and dpadStyle are shared by every controller.
 */
package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.inputmapping.AG2Action;

public abstract class Controller {

    public static int deviceType;

    public abstract void render(final PolygonSpriteBatch renderContext);

    public abstract void deallocate();

    public abstract void onKeyDown(int keyCode);

    public abstract void onKeyUp(int keyCode);

    public abstract void updateInput();

    public abstract void update();

    public ControllerListener listener;

    public void setListener(ControllerListener li) {
        listener = li;
    }

    public final void tick() {
        tapToHoldConverter.update();
        updateInput();
    }

    public static void resetState() {

    }

    static public int dpadStyle;


    /**
     * Each controller owns one converter, bound to AG2Action.SHOOT.
     */
    public TapToHoldConverter tapToHoldConverter = new TapToHoldConverter(this, AG2Action.SHOOT);
}
