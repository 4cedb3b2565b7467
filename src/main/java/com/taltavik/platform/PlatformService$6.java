package com.taltavik.platform;

import c.a.a.g_2;

public final class PlatformService$6 implements Runnable {
    public int sleep;
    public Runnable callbackThread;

    @Override
    public void run() {
        // Sleeps the current thread first, then hands the callback to the platform to run.
        PlatformService.sleepThread(this.sleep);
        g_2.a.a(this.callbackThread);
    }
}
