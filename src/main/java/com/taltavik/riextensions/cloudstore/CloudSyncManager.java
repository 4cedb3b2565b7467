/*
 * A static front end for cloud save events that shares one listener among all callers and reads
 * the last fetched data held by GoogleGameSyncV2. notifyFetched tells that listener a fetch
 * succeeded. The instance lifecycle and dialog callbacks only log or do nothing.
 */
package com.taltavik.riextensions.cloudstore;

import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.platformUtilities.PlatformUtilities;
import com.taltavik.riextensions.ui.dialogbox.DialogboxListener;
import com.taltavik.riextensions.utilities.Debug;

import java.util.Map;

/**
 * Manages all the playerState snapshot syncs of the game over Cloud
 */
public class CloudSyncManager implements LifeCycleEventListener, DialogboxListener, PlatformUtilities.PlatformUtilitiesListener {
    /**
     * Static, so it is shared by every caller; a null value means fetch notifications are dropped.
     */
    public static CloudSyncListener listener;

    /* Debug method */
    public static void log(String _msg) {
        Debug.log("CloudSyncManager >> " + _msg);
    }

    /* Returns the current CloudSyncListener */
    public static CloudSyncListener getListener() {
        return listener;
    }

    /**
     * Returns a K,V pair of the last fetched cloud backup data
     */
    public static Map<String, String> getData() {
        // Returns the live map inside GoogleGameSyncV2's current dataBlob, not a copy, or null if
        // reading it throws.
        return GoogleGameSyncV2.getData();
    }

    /**
     * Notify the listener of a successful fetch
     */
    public static void notifyFetched() {
        // Fetch failures are never routed here, so this class only ever reports true to
        // onFetchComplete.
        if (listener != null) listener.onFetchComplete(true);
    }

    /* Initialise. */
    public static void init() {
        log("_init");
    }

    /**
     * Sets the CloudSyncListener.
     *
     * @param _listener
     */
    public static void setListener(CloudSyncListener _listener) {
        log("CloudSyncListener set to " + _listener);
        listener = _listener;
    }

    @Override
    public void onStart() {
        log("onStart()");
    }

    @Override
    public void onStop() {
        log("onStop()");
    }

    @Override
    public void onCreate(Object data) {
    }

    @Override
    public void onResume(Object data) {
        log("onResume()");
    }

    @Override
    public void onPause(Object data) {
    }

    @Override
    public void onDestroy(Object data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object intent) {
    }

    @Override
    public void onTextInput(int id, String text) {
    }

    @Override
    public void onDialogButton(int dialogId, int btnClicked, Runnable[] callback) {
    }

    @Override
    public void onDialogButtonClicked(int dialogId, int btnClicked, Runnable[] callback) {
        // Forwards to onDialogButton, which is empty, so clicks have no effect.
        onDialogButton(dialogId, btnClicked, callback);
    }
}
