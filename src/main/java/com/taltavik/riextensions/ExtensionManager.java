/*
 * Holds the extension library's shared state as statics and starts it up once. initialize records
 * the activity and config, reads settings from the config, and updates launch and day counters in
 * the preferences. It then applies the consent result and marks the library initialized. A
 * background thread then fetches the server config and starts the analytics, attribution, ad,
 * purchase, games, cloud, push and dynamic-config services one after another. Later calls to
 * initialize only refresh activity and config; reinitialize clears the flag so the whole start-up
 * runs again.
 */
package com.taltavik.riextensions;

import android.text.format.DateUtils;

import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.BannerAd;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.analytics.InstallReferrerUtility;
import com.taltavik.riextensions.appsflyer.AppsFlyerManager;
import com.taltavik.riextensions.cloudstore.CloudSyncManager;
import com.taltavik.riextensions.gpgs.GPGS;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Shared state of the extension library and its start-up. The launcher sets activity, context and
 * layout, then runs the consent flow (GDPR), whose end calls initialize with the app's config.
 * Most fields are Object because callers cast them to the Android type they need.
 */
public class ExtensionManager {

    /** Turns a text shown by the native dialogs into the player's language. */
    public interface Translator {
        String translate(String text);
    }

    /**
     * Both activity and context are set from the same activity object in initialize.
     */
    public static Object activity;
    public static Object context;
    /** The root view (a RelativeLayout) that ads, promos and dialogs are added to. */
    public static Object layout;

    /** The app's config: SDK keys, consent_age, RequestAgeConsent, serverUrl... */
    public static DictionaryKeyValue config = new DictionaryKeyValue();
    /** Extras of the intent that started the activity; sent with the post params. */
    public static DictionaryKeyValue intentExtras = new DictionaryKeyValue();
    public static ArrayList<LifeCycleEventListener> lifeCycleListeners = new ArrayList<>();
    public static Translator translator;

    /**
     * Set from the server's response; adOrders and appData are null when the response has no such
     * object.
     */
    public static JSONObject serverConfig;
    public static JSONObject adOrders;
    public static JSONObject appData;
    public static String serverUrl;
    public static String promoActionJson;
    /**
     * Stays "NA" unless GDPR has a non-empty country code when initialize runs.
     */
    public static String countryCode = "NA";
    /**
     * A new random id each time the full start-up runs.
     */
    public static String sessionId;
    public static int dexSupportValue;
    public static BannerAd currentBannerAd;

    public static boolean isInitialized;
    public static boolean isAppInForeground;
    public static boolean appExited;
    public static boolean soundEnabled = true;
    public static boolean advertisingIdEnabled;
    public static boolean allowMatureContent;
    /**
     * Passed to GDPR.applyConsentToServices during initialize.
     */
    public static boolean userConsentGiven;
    public static boolean ageConsentGiven;
    public static int consentCheckMode;

    public static int launchMode;
    public static int launchCount;
    public static int sessionNumber;
    public static int currentDay;
    public static int dayNumber;
    /**
     * Taken when the class loads; sessionStartTime is taken again in initialize.
     */
    public static long appStartTime = System.currentTimeMillis();
    public static long sessionStartTime = appStartTime;

    /** Milliseconds an ad waits for the SDK to report its display before the flag is read. */
    public static int adShowDelay = 1000;
    public static int waitTimeMillis = 1000;
    public static long remoteConfigWaitTime = 3000;

    /**
     * toString lets the setting be stored either as a string or as a Boolean; it is false when
     * missing.
     */
    public static boolean isGPGSV2Enabled() {
        return Boolean.parseBoolean(config.getOrDefault("gpgs_v2", "false").toString());
    }

    /**
     * Starts the extensions once consent is known; a second call only refreshes activity and
     * config. Launch and day counters are kept in the extension preferences.
     */
    public static synchronized void initialize(Object activity, DictionaryKeyValue config) {
        ExtensionManager.activity = activity;
        ExtensionManager.context = activity;
        // A null config keeps the previous one, so reinitialize can pass the stored config back
        // in.
        if (config != null) ExtensionManager.config = config;
        // The early return comes after activity and config are updated, so repeat calls still
        // refresh them.
        if (isInitialized) return;
        Debug.log("ExtensionManager initialize");

        // Missing keys fall back to the given defaults; a value that is not a number makes
        // parseInt throw here.
        launchMode = Integer.parseInt(ExtensionManager.config.getOrDefault("launchMode", "0").toString());
        consentCheckMode = Integer.parseInt(ExtensionManager.config.getOrDefault("consentCheckMode", "0").toString());
        advertisingIdEnabled = Boolean.parseBoolean(ExtensionManager.config.getOrDefault("advertisingIdEnabled", "false").toString());
        allowMatureContent = Boolean.parseBoolean(ExtensionManager.config.getOrDefault("allowMatureContent", "false").toString());
        serverUrl = (String) ExtensionManager.config.get("serverUrl");
        DynamicConfigManager.enabled = Boolean.parseBoolean(ExtensionManager.config.getOrDefault("dynamic_config", "false").toString());

        // Every full start-up counts as one more launch and saves the count; the session number
        // follows it.
        launchCount = Integer.parseInt(Utility.getStringPref("launchCount", "0")) + 1;
        Utility.putPref("launchCount", "" + launchCount);
        sessionNumber = launchCount;
        // Whole days since the epoch in UTC, using DateUtils.DAY_IN_MILLIS.
        currentDay = (int) (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS);
        // The first launch day defaults to today and is written back each time, so it stays fixed
        // after the first launch. With a first day of 100 and today 102, dayNumber is 3.
        int firstDay = Integer.parseInt(Utility.getStringPref("firstLaunchDay", "" + currentDay));
        Utility.putPref("firstLaunchDay", "" + firstDay);
        dayNumber = currentDay - firstDay + 1;
        sessionId = UUID.randomUUID().toString();
        sessionStartTime = System.currentTimeMillis();
        promoActionJson = Utility.getStringPref("promo_action_json", null);
        if (GDPR.countryCode != null && !GDPR.countryCode.isEmpty()) countryCode = GDPR.countryCode;
        GDPR.applyConsentToServices(userConsentGiven);

        // The flag is raised before the thread starts, so calls made while services are still
        // starting return early.
        isInitialized = true;
        // Events queued from here on wait in the analytics buffer until AnalyticsManager.init.
        AnalyticsManager.resetState();
        // The services start one after another on this single thread, so fetchServerConfig's
        // blocking request has finished or failed before analytics and ads begin.
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetchServerConfig();
                AnalyticsManager.init();
                AnalyticsManager.startSession();
                InstallReferrerUtility.launch();
                AppsFlyerManager.launch();
                AdManager.initDictionaries();
                AdManager.init();
                IAP.init();
                GPGS.init();
                CloudSyncManager.init();
                PushMessageManager.initialize();
                DynamicConfigManager.initialize();
            }
        }).start();
    }

    /** Posts the base params to serverUrl (a setting; none set means no request) for the ad orders. */
    static void fetchServerConfig() {
        // Without a server URL, no request is made and the server fields keep their values.
        if (serverUrl == null) return;
        try {
            // Blocks until the POST returns; this method is called from the start-up thread.
            String response = Utility.sendHttpRequest(serverUrl, Utility.encodeParams(Utility.buildPostParams(false)), "POST");
            serverConfig = new JSONObject(response);
            adOrders = serverConfig.optJSONObject("adOrders");
            appData = serverConfig.optJSONObject("appData");
        } catch (Exception e) {
            Debug.log("ExtensionManager server config failed: " + e);
        }
    }

    /** Runs initialize again with the same activity and config. */
    public static void reinitialize() {
        // Clearing the flag makes initialize run everything again: it counts another launch,
        // creates a new session id and starts another start-up thread.
        isInitialized = false;
        initialize(activity, config);
    }
}
