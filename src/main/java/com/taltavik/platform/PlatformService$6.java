package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

public final class PlatformService$6 implements Runnable {
    public int sleep;
    public Runnable callbackThread;

    @Override
    public void run() {
        // Sleeps the current thread first, then hands the callback to the platform to run.
        PlatformService.sleepThread(this.sleep);
        Gdx.app.postRunnable(this.callbackThread);
    }
}
