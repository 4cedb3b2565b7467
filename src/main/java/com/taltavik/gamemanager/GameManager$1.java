package com.taltavik.gamemanager;

import c.a.a.s.t.f_2;

import com.taltavik.platform.GameGDX;

/**
 * Creates the model renderer when run, on whatever thread posts this Runnable.
 */
public final class GameManager$1 implements Runnable {
    @Override
    public void run() {
        GameGDX.instance.modelRenderer = new f_2();
    }
}
