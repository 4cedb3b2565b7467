/*
 * Routes Google Play Games sign-in and sign-out to GPGSV2 only when ExtensionManager reports V2
 * enabled, and relays connection events to the static GPGSConnectionListener. init initializes
 * GPGSV2 and resets GoogleGameSyncV2 under the same flag. The lifecycle callbacks take no action.
 */
package com.taltavik.riextensions.gpgs;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.GPGSConnectionListener;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.cloudstore.GPGSV2;
import com.taltavik.riextensions.cloudstore.GoogleGameSyncV2;
import com.taltavik.riextensions.utilities.Debug;

public class GPGS implements LifeCycleEventListener {
	public static GPGSConnectionListener listener;

	/**
	 * Returns 2 whether or not V2 is enabled, so the value says nothing about the connection
	 * outcome.
	 */
	public static int connect() {
		if (ExtensionManager.isGPGSV2Enabled()) {
			GPGSV2.connect();
		}
		return 2;
	}

	public static void disconnect() {
		Debug.log("GPGS disconnect");
		if (ExtensionManager.isGPGSV2Enabled()) {
			GPGSV2.signOut();
		}
	}

	public static void showMessage(String message) {
		if (!ExtensionManager.isGPGSV2Enabled()) {
			return;
		}


	}

	public static void reportEvent(String event, int value) {

	}

	/**
	 * Reads GPGSV2's state without checking the V2 flag, and is true only in SIGNED_IN.
	 */
	public static boolean isSignedIn() {
		return GPGSV2.connectionState == GPGSV2.GPGSConnectionStates.SIGNED_IN;
	}

	public static void showAchievements() {

	}

	public static void notifyConnected() {
		if (listener != null) {
			listener.onConnected();
		}
	}

	/**
	 * Reports a disconnect through onConnectionFailed, so a listener cannot tell it apart from a
	 * failed connect.
	 */
	public static void notifyDisconnected() {
		if (listener != null) {
			listener.onConnectionFailed();
		}
	}

	public static void init() {
		if (ExtensionManager.isGPGSV2Enabled()) {
			GPGSV2.initialize();
			GoogleGameSyncV2.reset();
		}
		Debug.log("GPGS init");
	}

	public static void showLeaderboards() {
		if (!ExtensionManager.isGPGSV2Enabled()) {
			return;
		}
	}

	@Override
	public void onCreate(Object object) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onResume(Object object) {

	}

	@Override
	public void onPause(Object object) {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy(Object object) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Object data) {

	}
}
