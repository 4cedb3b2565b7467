package com.taltavik.riextensions.utilities;

import android.content.Context;
import android.widget.Toast;

import com.taltavik.riextensions.ExtensionManager;

/**
 * Runnable that shows a toast notification.
 */
public final class ToastRunnable implements Runnable {
    public String text;
    public int duration;

    /**
     * Runs the Runnable and creates a toast notification.
     */
    @Override
    public void run() {
        // A duration of exactly 2000 maps to LENGTH_SHORT and any other value to LENGTH_LONG. This
        // must run on the UI thread.
        Toast.makeText(
            (Context) ExtensionManager.context, " " + text, duration == 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG
        ).show();
    }
}
