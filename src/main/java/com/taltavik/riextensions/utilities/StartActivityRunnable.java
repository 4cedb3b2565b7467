/*
 * Starts the activity for the public intent field from the shared extension context, which must be
 * an Activity; any failure is printed and swallowed.
 */
package com.taltavik.riextensions.utilities;

import android.app.Activity;
import android.content.Intent;

import com.taltavik.riextensions.ExtensionManager;

public final class StartActivityRunnable implements Runnable {
    public Intent intent;

    @Override
    public void run() {
        try {
            ((Activity) (ExtensionManager.context)).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
