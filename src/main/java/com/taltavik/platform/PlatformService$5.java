package com.taltavik.platform;

import com.taltavik.debug.Debug;

public final class PlatformService$5 implements Runnable {
    @Override
    public void run() {
        // Only writes an info log line when run.
        Debug.logInfo("PRINT");
    }
}
