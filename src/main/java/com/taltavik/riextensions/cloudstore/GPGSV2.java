/*
 * Runs Google sign-in for game services and tracks it in the shared static connectionState.
 * initialize must run first: it builds the thread pool, sign-in options with the app folder and
 * snapshots scopes, and the client, and connect and signOut return at once until signInClient
 * exists. connect either reuses a cached account that already holds those scopes or starts the
 * sign-in activity, whose outcome comes back through onActivityResult under request code 9001.
 * Each success path notifies GPGS and hands the account to GoogleGameSyncV2.onSignIn, while
 * failure and sign-out notify disconnection and clear that class's clients.
 */
package com.taltavik.riextensions.cloudstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.gpgs.GPGS;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 *Manages Authentication and connectivity states for the cloud sync client
 */
public class GPGSV2 implements LifeCycleEventListener {

    /**
     * Built in initialize and read by connect for its scope check.
     */
    public static GoogleSignInOptions signInOptions;
    /**
     * Null until initialize runs, which keeps connect and signOut inert before then.
     */
    public static GoogleSignInClient signInClient;

    public enum GPGSConnectionStates {
        SIGNING_IN,
        SIGNING_OUT,
        SIGNED_IN,
        SIGNED_OUT
    }

    /**
     * The pool in initialize uses twice this count.
     */
    public static final int processorCount =  Runtime.getRuntime().availableProcessors();
    public static ThreadPoolExecutor executor;
    public static GoogleSignInAccount account;
    /**
     * connect proceeds only from SIGNED_OUT and signOut only from SIGNED_IN; SIGNING_IN is held
     * while the sign-in activity is pending, so repeated connect calls in that window are ignored.
     */
    public static GPGSConnectionStates connectionState = GPGSConnectionStates.SIGNED_OUT;


    /**
     * Assigns without any transition check and returns the new state.
     */
    public static GPGSConnectionStates setConnectionState(GPGSConnectionStates state) {
        return connectionState = state ;
    }

    public static GoogleSignInAccount setAccount(GoogleSignInAccount _account) {
        return account = _account;
    }

    public static void connect() {
        // The main thread is refused because the cached-account path calls onSignIn, which blocks
        // until the snapshot fetch completes.
        if (Utility.isMainThread() || signInClient == null ||
                connectionState != GPGSConnectionStates.SIGNED_OUT) {return;}

        connectionState = GPGSConnectionStates.SIGNING_IN;
        debugLog("Trying to connect...");
        GoogleSignInAccount lastSignedInAccount = GoogleSignIn.getLastSignedInAccount(((Context) ExtensionManager.activity));

        // If the cached account lacks any requested scope, the interactive flow starts and the
        // state stays SIGNING_IN until onActivityResult sees code 9001.
        if (!GoogleSignIn.hasPermissions(lastSignedInAccount, signInOptions.getScopeArray())) {
            Intent signInIntent = signInClient.getSignInIntent();
            // 9001: sign-in request code
            ((Activity) ExtensionManager.activity).startActivityForResult(signInIntent, 9001);
        } else {

            // State and account are set before notifying, so listeners already observe SIGNED_IN.
            connectionState = GPGSConnectionStates.SIGNED_IN;
            account = lastSignedInAccount;
            GPGS.notifyConnected();
            // Runs on this background thread and blocks it through the initial snapshot fetch.
            GoogleGameSyncV2.onSignIn(account); // Connect to snapshots client
            debugLog("Player Singed in successfully " + account.getDisplayName());
        }
    }

    public static void signOut() {
        if (Utility.isMainThread() ||
                connectionState != GPGSConnectionStates.SIGNED_IN ||
                signInClient == null) {return;}

        connectionState = GPGSConnectionStates.SIGNING_OUT;
        // The listener runs on the pool and fires whether the sign-out task succeeds or fails, so
        // the state always returns to SIGNED_OUT.
        signInClient.signOut().addOnCompleteListener(executor, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                connectionState = GPGSConnectionStates.SIGNED_OUT;
                account = null;
                GPGS.notifyDisconnected();
                GoogleGameSyncV2.clearClients();
                log("Player Singed out successfully");
            }
        });
    }

     /**
      * Create threadPool and initialise gameServices
      */
     public static void initialize() {
         // Registering an instance is what lets onActivityResult receive the sign-in result.
         connectionState = GPGSConnectionStates.SIGNED_OUT;
         ExtensionManager.lifeCycleListeners.add(new GPGSV2());

         // Core and maximum sizes are equal, for example 8 threads on 4 processors, and the queue
         // is unbounded, so extra tasks wait instead of being rejected.
         executor = new ThreadPoolExecutor(processorCount * 2,
                 processorCount * 2, 10, TimeUnit.SECONDS,
                 new LinkedBlockingQueue<Runnable>());

         // Initialize options for Google signIn
         signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                 .requestEmail()
                 .requestScopes(Drive.SCOPE_APPFOLDER)
                 .requestScopes(Games.SCOPE_GAMES_SNAPSHOTS)
                 .build();
         // Requires ExtensionManager.activity to already be a Context when this runs.
         signInClient = GoogleSignIn.getClient(((Context) ExtensionManager.activity), signInOptions);

     }

     public static GoogleSignInAccount getAccount() {
         return account;
     }

     /* Debug method */
     public static void log(String _msg) {
         debugLog(_msg);
     }

    /**
     * Check for Auth result data
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Object intent) {
        /* GoogleServices : SignIn flow */
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent((Intent) intent);
            if (result.isSuccess()) {
                account = result.getSignInAccount();
                connectionState = GPGSConnectionStates.SIGNED_IN;
                // Notification and onSignIn are moved to the pool because fetchSnapshot returns
                // false on the main thread, which would skip the fetch.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        GPGS.notifyConnected();
                        GoogleGameSyncV2.onSignIn(getAccount());
                    }
                });
                debugLog("Connected..." + account);
            } else {
                // A null status message shows no dialog and only logs.
                String message = result.getStatus().getStatusMessage();
                debugLog(" " + message);
                if (message != null) {
                    new AlertDialog.Builder(((Context) ExtensionManager.activity))
                            .setMessage(message)
                            .setNeutralButton(android.R.string.ok, null)
                            .show();
                }
                // Returning to SIGNED_OUT lets a later connect retry.
                connectionState = GPGSConnectionStates.SIGNED_OUT;
                // Clearing the sync clients makes later fetch and commit calls return false until
                // a new sign-in.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        GPGS.notifyDisconnected();
                        GoogleGameSyncV2.clearClients();
                    }
                });
            }
        }
    }

     @Override
     public void onCreate(Object data) {
     }

     @Override
     public void onResume(Object data) {
     }

     @Override
     public void onStart() {
     }

     @Override
     public void onPause(Object data) {
     }

     @Override
     public void onStop() {
     }

     @Override
     public void onDestroy(Object data) {
     }

     public static void debugLog(String msg) {
         // All output from this class goes through Debug.log with this prefix.
         Debug.log("GPGSV2"+">> " + msg);
     }
}
