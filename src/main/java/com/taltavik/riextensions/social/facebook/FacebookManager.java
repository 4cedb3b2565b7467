/*
 * Connects the Facebook SDK to the extension's lifecycle callbacks. initLogin starts the SDK with
 * the shared activity, and onActivityResult forwards activity results to a static callback
 * manager; the remaining lifecycle hooks do nothing. Permission names are kept as public static
 * strings.
 */
package com.taltavik.riextensions.social.facebook;

import android.content.Intent;

import android.content.Context;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.utilities.Debug;

public class FacebookManager implements LifeCycleEventListener {
    public static String publicProfilePermission = "public_profile";
    public static String userLikesPermission = "user_likes";
    public static String userPostsPermission = "user_posts";
    public static String publishActionsPermission = "publish_actions";
    /**
     * Nothing in this class assigns it, and onActivityResult skips forwarding while it is null.
     */
    public static CallbackManager callbackManager;

    static {
        String[] readPermissions = {publicProfilePermission, userLikesPermission, userPostsPermission};
        String[] publishPermissions = {publishActionsPermission};
    }

    /**
     * Initializes the SDK with the current activity, turns auto-init on, then fully initializes, in that order.
     */
    public static void initLogin() {
        // The shared activity is cast to Context, so it has to be an Android Context when this
        // runs.
        FacebookSdk.sdkInitialize((Context) ExtensionManager.activity);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
    }

    /**
     * <Log message>
     */
    public static void log(String message) {
        Debug.log("FacebookManager > " + message);
    }

    /**
     * <Handle lifecycle callback>
     */
    @Override
    public void onPause(final Object event) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object intent) {
        if (callbackManager == null) {
           log("Callbackmanager is null!!!");
           return;
        }
        // The untyped intent from the lifecycle interface is cast to an Android Intent before the
        // SDK receives it.
        callbackManager.onActivityResult(requestCode, resultCode, (Intent) intent);

    }

    @Override
    public void onResume(final Object data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy(final Object data) {

    }

    @Override
    public void onNewIntent(final Object data) {

    }


}
