package com.taltavik.riextensions.firebase.tracking;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure callback for the deep-link lookup; it only logs, so no listener is notified on failure.
 */
public final class DynamicLinks$1 implements OnFailureListener {
    @Override
    public void onFailure(Exception exception) {
        DynamicLinks.log("Failed to Initialize deep link launch");
    }
}
