package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.platform.GameGDX;

/**
 * Creates the model renderer when run, on whatever thread posts this Runnable.
 */
public final class GameManager$1 implements Runnable {
    @Override
    public void run() {
        GameGDX.instance.modelRenderer = new ModelBatch();
    }
}
