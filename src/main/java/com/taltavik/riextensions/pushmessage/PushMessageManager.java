/*
 * Receives notification JSON from the server's ad orders, keeps at most one sticky notification in
 * preferences, and runs its list of actions: dialogs, URL calls, exit, promo animations and
 * sounds. initialize connects Firebase and starts a thread that waits for ad orders, checks the
 * "notification" object with validateNotification and passes it to receiveNewNotification. That
 * method runs the actions once at once in preloading mode, then processNotifications runs them
 * again after the notification's delay in non-preloading mode. prepareNotification chooses between
 * the stored notification and the incoming one by launch count and expiry. The static fields are
 * shared by the main thread and several worker threads.
 */
package com.taltavik.riextensions.pushmessage;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.InstanceIdResult;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.playfab.PlayFabManager;
import com.taltavik.riextensions.ui.dialogbox.DialogboxManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager {


    public static PushMessageListener listener;
    /**
     * When set, an "exit" action calls its onExit on the main thread instead of finishing the
     * Activity held in ExtensionManager.context.
     */
    public static PushMessageExitListener exitListener;
    /**
     * The most recently scheduled delayed-action thread; a thread runs its actions only while it
     * is still this one, so a newer notification replaces a pending one.
     */
    public static Thread delayedActionThread;

    /**
     * Maps an action's relative "file" value to the id returned by SoundPool.load in the
     * preloading pass; playback looks it up by the same key.
     */
    public static HashMap<String, Integer> soundIds;
    public static SoundPool soundPool;

    /**
     * Firebase is connected first; server notifications are then processed on a background thread
     * because that step can sleep up to ten seconds waiting for ad orders. The sound pool is built
     * after that thread starts, so a "sound" action arriving early can find soundPool or soundIds
     * still null; the catch in doAction absorbs that.
     */
    public static void initialize() {
        try {
            connectFirebase();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        processServerNotifications();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            // API 21 and above use SoundPool.Builder; older devices use the deprecated constructor
            // on the music stream; both allow ten streams at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool.Builder().setMaxStreams(10).build();
            } else {
                soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
            }
            soundIds = new HashMap<>();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void connectFirebase()
    {
        // NoClassDefFoundError is caught so a build without the Firebase libraries still starts;
        // the token is requested only after initializeApp has run.
        try {
            Debug.log("Connecting to FCM");
            FirebaseApp.initializeApp((Context) ExtensionManager.context);
            fetchFcmToken();

        } catch (NoClassDefFoundError e) {
            Debug.log("Firebase is not implemented for this project");
            e.printStackTrace();
        }
    }

    /**
     * Returns the sticky notification JSON saved under "notification" by receiveNewNotification or
     * isLaunchLimitReached, or null when none is stored.
     */
    public static String getStoredNotification() {
        return Utility.getStringPref("notification", null);
    }


    /**
     * Lets prepareNotification replace the input with a still-valid stored notification, parses
     * the result and schedules its actions. If parsing fails the method returns without scheduling
     * anything; for example, "dialog" with no saved dialog comes back unchanged and is not valid
     * JSON.
     */
    public static void processNotifications(String stringToProcess) {
        log("processNotifications(" + stringToProcess + ")");
        JSONObject notificationToPrecess = null;
        try {
            stringToProcess = prepareNotification(stringToProcess);
            log("String to be Processed : " + stringToProcess);

            notificationToPrecess = new JSONObject(stringToProcess);
            log("notificationToPrecess : " + notificationToPrecess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (notificationToPrecess == null) return;
        final JSONObject notification = notificationToPrecess;

        try {
            // The old thread is captured before the field is replaced, so when it wakes, early or
            // not, its identity check fails and it exits without running its actions.
            Thread previousThread = delayedActionThread;
            delayedActionThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // A missing or non-numeric "delay" throws and is ignored, so the actions
                        // run at once; "3000" sleeps for 3000 milliseconds first.
                        Utility.sleepMillis(Integer.parseInt(notification.getString("delay")));
                    } catch (Exception e) {
                    }

                    if (delayedActionThread != Thread.currentThread()) return;

                    try {
                        // Non-preloading pass: dialogs are shown and sounds are played, but promo
                        // animations are not registered again.
                        doActions(notification.getJSONArray("actions"), false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            if (previousThread != null && previousThread.isAlive())
                previousThread.interrupt();
            delayedActionThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetchFcmToken() {
        // Asynchronous; on success the token goes to PlayFabManager.handleLoginStatus, and a
        // failure is only logged, with no retry.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Debug.log("Token FAILED : " + task.getException());
                    return;
                }

                // Get new Instance ID token
                String token = task.getResult().getToken();

                PlayFabManager.handleLoginStatus(token);


                Debug.log("Token Obtained : " + token);
            }
        });

    }

    /**
     * Returns the stored notification, or the saved dialog when the input equals "dialog" ignoring
     * case, while it still has launches left and is not expired; otherwise returns the input. Each
     * call consumes one launch: stored count 3 is rewritten as 2 and the stored JSON is returned;
     * stored count 0 is rewritten as -1 and the input is returned.
     */
    public static String prepareNotification(String stringToProcess) {
        JSONObject oldNotifcation = null;

        boolean isDialog = stringToProcess.equalsIgnoreCase("dialog");

        String oldNotificationString;

        if (isDialog) {
            oldNotificationString = DialogboxManager.getSavedDialog();
        } else {
            oldNotificationString = getStoredNotification();
        }


        // Nothing saved, so the incoming string is used unchanged.
        if (oldNotificationString == null) return stringToProcess;

        try {
            oldNotifcation = new JSONObject(oldNotificationString);
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparseable stored entry stays in preferences and is ignored.
            return stringToProcess;
        }

        boolean launchLimitReached;
        if (isDialog) {
            // The launch count is checked and decremented before expiry, so a launch is used up
            // even when the entry then turns out to be expired.
            launchLimitReached = DialogboxManager.checkLaunchCount(oldNotifcation, true);
        } else {
            launchLimitReached = isLaunchLimitReached(oldNotifcation, true);
        }

        boolean isExpired;
        if (isDialog) {
            try {
                // Compares the current epoch milliseconds with "expire_on_time"; a missing or
                // non-numeric value counts as expired, and an expired dialog is removed from
                // preferences.
                isExpired = System.currentTimeMillis() > Long.parseLong(oldNotifcation.getString("expire_on_time"));
            } catch (Exception e) {
                e.printStackTrace();
                isExpired = true;
            }
            if (isExpired) Utility.removePref("dialog");
        } else {
            // With reset set to true, an expired notification is finished, which deletes its promo
            // data and the stored entry.
            isExpired = isExpired(oldNotifcation, true);
        }


        if (!launchLimitReached && !isExpired) return oldNotifcation.toString();

        return stringToProcess;
    }

    public static void startURL(String url) {
        log("startURL(" + url + ")");
        // On the main thread the URL is opened through openStoreUrl; on any other thread it is
        // sent as a POST request with a null parameter string instead.
        if (Utility.isMainThread()) {
            Utility.openStoreUrl(url);
        } else {
            Utility.sendHttpRequest(url, null, "POST");
        }

    }

    public static void startURLOnUIThread(final String url) {
        log("startURLOnUIThread(" + url + ")");
        // Posting to the main thread makes startURL take the open-URL branch.
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startURL(url);
            }
        });
    }

    public static void subscribeToTopic(String topic) {
        Debug.log("Subscribing to topic : " + topic);
        // Subscribing runs only when a FirebaseMessaging instance is returned.
        if (FirebaseMessaging.getInstance() != null)
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }


    /**
     * Reads "signature" from the given JSON, or from the stored notification when the argument is
     * null. It returns the four-letter string "null", not a null reference, when nothing is
     * stored, parsing fails or the key is missing.
     */
    public static String getSignature(String notificationString) {

        try {
            JSONObject notification;

            if (notificationString == null) {
                String storedNotification = getStoredNotification();
                if (storedNotification == null) return "null";
                notification = new JSONObject(storedNotification);
            } else {
                notification = new JSONObject(notificationString);
            }
            return notification.getString("signature");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }

    public static void setAutoInitEnabled(boolean enable)
    {
        try {
            // Enables or disables FCM auto-initialisation; any exception is only printed.
            if (FirebaseMessaging.getInstance() != null)
                FirebaseMessaging.getInstance().setAutoInitEnabled(enable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * For "STICKY", the stored notification is compared by signature, ignoring case. A different
     * signature finishes the old one and stores the new one. The same signature keeps the stored
     * copy and its decremented count, and clears PromoAnimationManager.waitingForDelay. Any type
     * then runs the preloading pass and schedules the delayed pass. A missing "notification_type"
     * throws before either pass.
     */
    public static void receiveNewNotification(JSONObject notification) {
        log("receivedNewNotification(" + notification + ")");

        try {

            String notificationType = notification.getString("notification_type");

            if (notificationType.equals("STICKY")) {
                ContextWrapper cxt = (ContextWrapper) ExtensionManager.context;

                log("isAppInForeground : " + ExtensionManager.isAppInForeground);

                JSONObject oldNotifcation = null;
                SharedPreferences pref = null;

                // Makes up to six attempts to get preferences, each failure followed by a
                // two-second sleep and a fresh read of ExtensionManager.context.
                int recheckCount = 0;
                do {
                    try {
                        pref = cxt.getSharedPreferences("com.taltavik.extension", Context.MODE_PRIVATE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.sleepMillis(2000);
                        cxt = (ContextWrapper) ExtensionManager.context;
                    }
                    recheckCount++;
                }
                while (pref == null && recheckCount <= 5);


                try {
                    if (pref.contains("notification")) {


                        oldNotifcation = new JSONObject(pref.getString("notification", null));
                        if (!oldNotifcation.getString("signature").equalsIgnoreCase(notification.getString("signature"))) {
                            finishNotification(oldNotifcation);
                            oldNotifcation = null;
                        } else {
                            PromoAnimationManager.waitingForDelay = false;
                        }
                    }

                    // The incoming JSON is stored only when no entry with a matching signature
                    // exists, so a repeated delivery does not overwrite the stored copy.
                    if (oldNotifcation == null)
                        pref.edit().putString("notification", notification.toString()).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (notificationType.equals("NON-STICKY")) {
                // non-sticky notifications are not stored
            }
            try {
                // Preloading pass: registers promo animations and loads sounds before any delay.
                doActions(notification.getJSONArray("actions"), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Because prepareNotification prefers a still-valid stored notification, the delayed
            // pass may run the stored copy rather than the incoming one.
            processNotifications(notification.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handlePromoAnimation(JSONObject animInfo) {
        // Only actions whose "type" is "promo_anim" have their promo data deleted; other actions
        // are ignored.
        try {
            String promoAnimString = animInfo.getString("type");
            if (promoAnimString.equals("promo_anim")) {
                PromoAnimationManager.deletePromoData(animInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects a message for each problem and accepts the JSON only if none are found. It needs
     * "signature", both "maximum_launch_count" and "expire_on_time", and "notification_type". An
     * optional target package must equal this app's package. An exception stops the checks, and
     * the result then reflects only the problems found up to that point.
     */
    public static boolean validateNotification(JSONObject notification) {

        String status = "";

        try {
            if (!notification.has("signature")) {
                status += "signature key is missing.\n";
            }
            if (!notification.has("maximum_launch_count") || !notification.has("expire_on_time")) {
                status += "maximum_launch_count and/or expire_on_time keys is missing. Provide both.\n";
            }
            if (!notification.has("notification_type")) {
                status += "notification_type key is missing.\n";
            }
            if (notification.has("target_packageName")) {
                if (!notification.getString("target_packageName").equals(Utility.getPackageName())) {
                    status += "This notification belongs to client " + notification.getString("target_packageName") + " This client is " + Utility.getPackageName();
                }
            }
            if (notification.has("minimum_appVersionName")) {
                // A positive compareAppVersion result is reported as below the minimum; a negative
                // one below is reported as above the maximum.
                if (Utility.compareAppVersion(notification.getString("minimum_appVersionName")) > 0) {
                    status += "This notification will support on minimum appVersion of " + notification.getString("minimum_appVersionName");
                }
            }
            if (notification.has("maximum_appVersionName")) {
                if (Utility.compareAppVersion(notification.getString("maximum_appVersionName")) < 0) {
                    status += "This notification will support on maximum appVersion of " + notification.getString("maximum_appVersionName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (status.length() > 0) {
            log("******************************Notification has following problems******************************************* : \n" + status);
        }

        return status.equals("");
    }

    public static void log(String text) {
        Debug.log("PushMessageManager >>> " + text);
    }


    public static void doActions(final JSONArray actionsArray, boolean preloading) {
        log("doActions(" + actionsArray + ")");
        // Each action runs independently; a malformed entry is printed and the loop goes on to the
        // next one.
        for (int i = 0; i < actionsArray.length(); i++) {
            try {
                doAction(actionsArray.getJSONObject(i), preloading);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the current epoch milliseconds exceed "expire_on_time", and finishes the
     * notification only if resetNotification is true. A missing or non-numeric value always
     * finishes it and returns true, even when resetNotification is false.
     */
    public static boolean isExpired(JSONObject notification, boolean resetNotification) {
        try {
            long expiryTime = Long.parseLong(notification.getString("expire_on_time"));
            boolean isExpired = System.currentTimeMillis() > expiryTime;
            if (isExpired && resetNotification) PushMessageManager.finishNotification(notification);
            return isExpired;
        } catch (Exception e) {
            e.printStackTrace();
            finishNotification(notification);
        }
        return true;
    }

    /**
     * Dispatches on "type", and "thread" set to "ui" chooses the main thread for URLs. The
     * preloading flag decides the effect. Dialogs run only when not preloading, promo_anim only
     * when preloading, and sound loads in the first pass and plays in the second. URL and exit
     * actions run in both passes.
     */
    public static void doAction(final JSONObject action, boolean preloading) {
        log("doAction(" + action + ")");

        boolean isUiThread = false;

        try {
            if (action.has("thread")) {
                isUiThread = action.getString("thread").equals("ui");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String type;
        try {
            type = action.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing type becomes "Unknown" and reaches the final branch, which only logs it.
            type = "Unknown";
        }


        // Impression entries need no work here; "impressionPromo" URLs are sent with animation
        // details by sendPromoImpressions.
        if (type.equalsIgnoreCase("impressionClickURL") || type.equals("") || type.equals("null")) {
            // nothing to do for these entries

        } else if (type.equals("impressionURL")) {
            // nothing to do for impression entries

        } else if (type.equals("dialogbox")) {
            if (!preloading) {
                try {
                    DialogboxManager.showDialog(action.getJSONObject("dialogbox"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equals("url")) {

            if (isUiThread) {
                try {
                    // URLs containing "impressionPromo" are skipped here because
                    // sendPromoImpressions posts them with animation parameters.
                    if(action.getString("url").contains("impressionPromo"))return;
                    startURLOnUIThread(action.getString("url"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On this background thread startURL sees a non-main thread and sends an HTTP POST
                // instead of opening the URL.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            if(action.getString("url").contains("impressionPromo"))return;
                            startURL(action.getString("url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } else if (type.equals("exit")) {
            // Without an exit listener the context is cast to Activity and finished; if the cast
            // fails, the exception is printed.
            Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        log("inside exit");
                        if (exitListener != null) {
                            log("ExitListener NOT NULL");
                            exitListener.onExit();
                        } else {
                            log("ExitListener NULL");
                            ((Activity) ExtensionManager.context).finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type.equals("promo_anim")) {
            if (preloading) {
                try {
                    PromoAnimationManager.registerPromoAction(action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (type.equals("sound")) {
            try {
                String filePath = action.getString("file");

                if (preloading) {
                    // The file is loaded from the "promoAnim" promo directory, but the map key
                    // stays the relative name used later by play.
                    String fullFilePath = PromoAnimationManager.getPromoDir("promoAnim") + "/" + filePath;
                    soundIds.put(filePath, soundPool.load(fullFilePath, 1));
                } else {
                    // A file not loaded in the preloading pass gives a null id here, and the
                    // resulting exception is caught below.
                    soundPool.play(soundIds.get(filePath), 1, 1, 1, 0, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            log("Unknown action type : " + type);
        }
    }

    /**
     * Polls ExtensionManager.adOrders once a second, up to ten times, and returns if it is still
     * null. The notification, dialog and log_data keys are then handled in that order, each
     * failing on its own. Without a notification, setWaitingForDelay(false) is called.
     */
    public static void processServerNotifications() throws JSONException {

        //WAIT UNTIL ORDERS ARE RECEIVED
        int waitCount = 10;
        while (ExtensionManager.adOrders == null && waitCount > 0) {
            waitCount--;
            Utility.sleepMillis(1000);
        }

        if (ExtensionManager.adOrders == null) {
            log("Failed to get ad orders from server");
            return;
        }

        //NOTIFICATION
        if (ExtensionManager.adOrders.has("notification")) {
            JSONObject notification = ExtensionManager.adOrders.getJSONObject("notification");
            if (validateNotification(notification)) {
                log("Received notification via SERVER");

                PushMessageManager.receiveNewNotification(notification);
            }
        } else {
            PromoAnimationManager.setWaitingForDelay(false);
        }

        //DIALOG KEY
        try {
            // Any failure while handling the dialog is swallowed without logging.
            if (ExtensionManager.adOrders.has("dialog")) {
                JSONObject dialogboxAction = ExtensionManager.adOrders.getJSONObject("dialog");
                if (validateNotification(dialogboxAction)) {
                    log("Received notification via SERVER");
                    DialogboxManager.receiveDialog(dialogboxAction);
                }
            }
        } catch (Exception e) {
        }

        ///LOG DATA
        try {
            if (ExtensionManager.adOrders.has("log_data")) {
                JSONObject logDataJson = ExtensionManager.adOrders.getJSONObject("log_data");
                AnalyticsManager.logEventsFromJson(logDataJson);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Promo animations are initialised on another thread, started only after the
        // notification's preloading pass has registered its promo actions.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PromoAnimationManager.initialize();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Returns whether the stored count, read before the decrement, is at most zero. With
     * reduceCount the count minus one is written back to the JSON and to the "notification"
     * preference. For example, count 1 stores 0 and returns false, and the next call stores -1 and
     * returns true. A missing or bad count returns true and stores nothing.
     */
    public static boolean isLaunchLimitReached(JSONObject notification, boolean reduceCount) {

        int maxLaunchCount = 0;
        try {
            maxLaunchCount = Integer.parseInt(notification.getString("maximum_launch_count"));

            if (reduceCount) {
                notification.put("maximum_launch_count", maxLaunchCount - 1);
                Utility.putPref("notification", notification.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return maxLaunchCount <= 0;
    }

    // SEND APP PROMO IMPRESSION
    public static void sendAnimationImpression(JSONObject action, String animName, String id, String spot) {
        // Sends one POST to the action's "url" with the base parameters plus the animation name,
        // file id and spot; an action without "url" sends nothing.
        try {
            if (action.has("url")) {
                //SEND HTTP REQUEST
                String url = action.getString("url");

                DictionaryKeyValue params = Utility.buildPostParams(false);
                params.put("impressionAnimation", animName);
                params.put("animationFile_id", id);
                params.put("impressionSpotName", spot);
                String string = Utility.encodeParams(params);

                if (url != null && string != null) {
                    Utility.sendHttpRequest(url, string, "POST");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Scans for "url" actions whose URL contains "impressionPromo", the ones doAction skips, and
     * posts each with the animation parameters. A malformed entry is skipped and the rest are
     * still sent.
     */
    public static void sendPromoImpressions(JSONArray actions, String animName, String id, String spot) {
        try {
            for (int i = 0; i < actions.length(); i++) {
                try {
                    if (actions.getJSONObject(i).getString("type").equalsIgnoreCase("url")) {
                        String url = actions.getJSONObject(i).getString("url");
                        if(url.contains("impressionPromo"))
                        {
                            //SEND HTTP REQUEST
                            DictionaryKeyValue params = Utility.buildPostParams(false);
                            params.put("impressionAnimation", animName);
                            params.put("animationFile_id", id);
                            params.put("impressionSpotName", spot);
                            String string = Utility.encodeParams(params);

                            if (url != null && string != null) {
                                Utility.sendHttpRequest(url, string, "POST");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears promo data for each promo_anim action, then removes the stored notification. If
     * "actions" is missing or malformed, the exception also skips removing the preference.
     */
    public static void finishNotification(JSONObject notification) {
        try {
            JSONArray actionsArray = notification.getJSONArray("actions");
            for (int i = 0; i < actionsArray.length(); i++) {
                handlePromoAnimation(actionsArray.getJSONObject(i));
            }
            Utility.removePref("notification");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
