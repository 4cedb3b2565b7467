/*
 * Hosts the game on Android. onCreate reads extension settings from a raw properties resource,
 * publishes the activity, layout and config through ExtensionManager's static fields and copies
 * the launch intent's extras. It then builds the libGDX view with a PlatformUtilitiesAndroid and
 * stacks it with a progress spinner in one RelativeLayout. Extension SDK setup waits for
 * onPlatformInitialized, and every Activity callback is passed on to the registered lifecycle
 * listeners, with the foreground and exit flags kept in ExtensionManager.
 */
package com.taltavik.newgameproject.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.taltavik.platform.GameGDX;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.GDPR;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.firebase.RemoteDataManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.io.InputStream;
import java.util.Properties;

/**
 * The Android entry: a RelativeLayout holding the game view (GameGDX on PlatformUtilitiesAndroid),
 * to which the extensions add ads, promos, dialogs and the progress spinner. The extensions start
 * once the platform reports it is initialized; Activity events go to their lifecycle listeners.
 */
public class AndroidLauncher extends AndroidApplication {
    /** View the remote messages are shown on unless they name another: the menu. */
    public static final int DEFAULT_GAME_VIEW_ID = 508;
    public static ProgressBar progressBar;
    public RelativeLayout layout;
    /** The app's extension config (SDK keys, consent settings, serverUrl), read from res/raw/extension_config. */
    public DictionaryKeyValue config = new DictionaryKeyValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the ExtensionManager fields are set, so extensions never see an unfilled
        // config.
        readConfig();
        layout = new RelativeLayout(this);
        // The static handles are set before the game view is built and before any listener gets
        // onCreate.
        ExtensionManager.activity = this;
        ExtensionManager.context = this;
        ExtensionManager.layout = layout;
        ExtensionManager.config = config;
        // Launch extras go into ExtensionManager.intentExtras before anything reads them;
        // onNewIntent adds later ones the same way.
        readIntentExtras(getIntent());

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        PlatformUtilitiesAndroid platform = new PlatformUtilitiesAndroid(this);
        View gameView = initializeForView(new GameGDX(platform), cfg);
        // The platform invalidates this view from its per-frame pause() call.
        platform.setView(gameView);
        layout.addView(gameView);
        // Added after the game view, so in the RelativeLayout the spinner is drawn on top of the
        // game.
        ProgressSpiner.create(layout, this);
        setContentView(layout);
        // Listeners are told last, once the content view is in place.
        for (LifeCycleEventListener l : listeners()) l.onCreate(savedInstanceState);
    }

    /** Called by PlatformUtilitiesAndroid.init on the game thread: starts the extensions. */
    public void onPlatformInitialized() {
        // Called from the game thread, so the SDK and view work is moved onto the Android UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RemoteDataManager.setDefaultGameViewId(DEFAULT_GAME_VIEW_ID);
                RemoteDataManager.init();
                // When handleAgeConsent returns false, ExtensionManager.initialize is not called
                // here.
                if (GDPR.handleAgeConsent()) {
                    ExtensionManager.initialize(AndroidLauncher.this, config);
                }
            }
        });
    }

    void readConfig() {
        Properties settings = new Properties();
        // try-with-resources closes the stream. On any failure the error is logged and whatever
        // keys were loaded before it are still copied below, so config may be empty or partial.
        try (InputStream in = getResources().openRawResource(R.raw.extension_config)) {
            settings.load(in);
        } catch (Exception e) {
            Debug.log("AndroidLauncher: extension config not read: " + e);
        }
        // Every value is stored as a string, whatever it looks like in the file.
        for (String key : settings.stringPropertyNames()) config.put(key, settings.getProperty(key));
    }

    void readIntentExtras(Intent intent) {
        // A null intent or one with no extras changes nothing.
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) return;
        for (String key : extras.keySet()) {
            // Null values are skipped, and a key that is already present is overwritten, so a
            // newer intent's value wins.
            if (extras.get(key) != null) ExtensionManager.intentExtras.put(key, extras.get(key));
        }
    }

    static LifeCycleEventListener[] listeners() {
        // Each dispatch loops over an array taken from the listener list at that moment.
        return ExtensionManager.lifeCycleListeners.toArray(new LifeCycleEventListener[0]);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifeCycleEventListener l : listeners()) l.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after super.onResume and before the listeners run, so they see the app as in the
        // foreground.
        ExtensionManager.isAppInForeground = true;
        for (LifeCycleEventListener l : listeners()) l.onResume(this);
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: the flag and the listeners go before super.onPause, while the activity
        // is still resumed.
        ExtensionManager.isAppInForeground = false;
        for (LifeCycleEventListener l : listeners()) l.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        for (LifeCycleEventListener l : listeners()) l.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Set before listeners are told, so they can tell a final exit from an ordinary stop.
        ExtensionManager.appExited = true;
        for (LifeCycleEventListener l : listeners()) l.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LifeCycleEventListener l : listeners()) l.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Extras of the new intent are merged in before listeners handle it.
        readIntentExtras(intent);
        for (LifeCycleEventListener l : listeners()) l.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        for (LifeCycleEventListener l : listeners()) l.onBackKey(this);
        // Listeners are told first, and then the default back handling always runs, which finishes
        // the activity.
        super.onBackPressed();
    }
}
