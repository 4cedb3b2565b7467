package com.taltavik.riextensions.pushmessage.dynamicConfig;

import java.util.ArrayList;

final public class DynamicConfigManager$2 implements Runnable {
    public String message;

    @Override
    public void run(){
        // Calls onConfigChanged on every registered manager with the same message; message must be
        // set before this runs.
        for (DynamicConfigManager each : (ArrayList<DynamicConfigManager>) DynamicConfigManager.getManagers()) {
            each.onConfigChanged(message);
        }
    }
}
