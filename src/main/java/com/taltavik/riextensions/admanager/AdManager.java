/*
 * Coordinates interstitial, video, native and banner ads through static state that every method
 * shares. The ads dictionary maps a spot to an empty String while a download runs, or to an Ad
 * once one is ready; isAdCached and isAdDownloading tell the two apart by type. downloadAd starts
 * a thread that waits for init, then runs fetchFromWaterfall twice over the spot's ordered network
 * list, and each network is created by reflection from adClasses in downloadWithTimeout. tryShowAd
 * applies the disable flag and interval gates before showOnUiThread reaches showAd, and
 * returnFromAd or onAdNotShown report back to the listener. initDictionaries must run before init,
 * because init fills adClasses and waterfalls.
 */
package com.taltavik.riextensions.admanager;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.implementations.AdmobAd;
import com.taltavik.riextensions.admanager.implementations.AdmobBannerAd;
import com.taltavik.riextensions.admanager.implementations.AdmobNativeAd;
import com.taltavik.riextensions.admanager.implementations.AdmobVideoAd;
import com.taltavik.riextensions.admanager.implementations.BannerAdManager;
import com.taltavik.riextensions.admanager.implementations.ChartboostAd;
import com.taltavik.riextensions.admanager.implementations.ChartboostVideoAd;
import com.taltavik.riextensions.admanager.implementations.FacebookAd;
import com.taltavik.riextensions.admanager.implementations.FacebookNativeAd;
import com.taltavik.riextensions.admanager.implementations.FacebookVideoAd;
import com.taltavik.riextensions.admanager.implementations.ServerSideNativeAd;
import com.taltavik.riextensions.admanager.implementations.ServersideAd;
import com.taltavik.riextensions.admanager.implementations.UnityAd;
import com.taltavik.riextensions.admanager.implementations.UnityVideoAd;
import com.taltavik.riextensions.admanager.implementations.utils.AdmobInitHelper;
import com.taltavik.riextensions.admanager.implementations.utils.AudienceNetworkInitializeHelper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;
import com.unity3d.ads.metadata.MetaData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

    /**
     * Three-thread pool created by init; showAd submits impression analytics to it so that
     * queueing events stays off the thread doing the show.
     */
    public static ExecutorService executor;
    /**
     * Spot name to either "" (download in progress) or an Ad instance (ready to show); a missing
     * key means neither, so downloadAd may start one.
     */
    public static DictionaryKeyValue ads;
    /**
     * Interstitial spot name to its AdServerProperties[] order, filled from the server "ads" array
     * or from the hardcoded start, middle and end lists.
     */
    public static DictionaryKeyValue waterfalls;
    /**
     * Waterfall network name to the Ad class that cacheAdById instantiates; filled by
     * registerAdClasses, where consent decides whether the Facebook-named entries are present.
     */
    public static DictionaryKeyValue adClasses;
    /**
     * Set to true by init even when waterfall parsing throws; downloadAd threads poll it once per
     * second, and initDictionaries resets it to false.
     */
    public static boolean initialized;
    /**
     * Epoch millis of the last interstitial or video return. It starts at 0, so the first interval
     * check in tryShowAd always passes because now minus 0 is far above intervalSeconds.
     */
    public static long lastAdShownTime;
    /**
     * Minimum whole seconds between interstitials. Example: last return at 100000 ms, now 130000
     * ms gives (130000-100000)/1000 = 30, which is under 60, so tryShowAd skips the ad.
     */
    public static int intervalSeconds = 60;
    /**
     * Single receiver for ad callbacks; it may be null, and every call through it is guarded.
     */
    public static AdManagerEvents listener;
    /**
     * Persisted under "DisableAdsRIExtension"; when true, downloadAd refuses non-video spots and
     * tryShowAd refuses start, middle and end spots.
     */
    public static boolean interstitialDisabled;
    /**
     * Read by registerAdClasses; setGdprConsent changes it, but adClasses only reflects the new
     * value the next time registerAdClasses runs.
     */
    public static boolean consentGiven = true;

    /**
     * Seconds after ExtensionManager.appStartTime during which interstitials are refused; at its
     * default of 0 the gate never triggers.
     */
    public static int firstAdInterval;
    /**
     * Set to showing by showAd for every non-banner spot; downloadWithTimeout holds new non-native
     * downloads while it stays showing. Only returnFromAd, onAdNotShown and the disabled path in
     * tryShowAd reset it, and only when a listener is set.
     */
    public static AdStates interstitialState;
    /**
     * Guards native downloads in downloadWithTimeout the way interstitialState guards the others;
     * it is cleared through setNativeState, for example by closePromoAd.
     */
    public static AdStates nativeState;
    /**
     * Set by tryShowAd before a show; returnFromAd, onAdNotShown and rewardUser read it to decide
     * whether lastAdShownTime is refreshed.
     */
    public static AdType currentAdType;

    /**
     * One array is shared by every video spot, so the cachedCount, isIgnored and isUnfilled fields
     * on its entries carry over between spots and downloads.
     */
    public static AdServerProperties[] videoWaterfall;
    /**
     * Shared by every spot starting with "nativeAd"; it stays null until server config or the
     * hardcoded fallback sets it.
     */
    public static AdServerProperties[] nativeWaterfall;
    /**
     * Shared by every spot containing "bannerAd"; loadBannerWaterfall or setHardcodedWaterfall
     * assigns it.
     */
    public static AdServerProperties[] bannerWaterfall;

    /**
     * Two-valued screen state used for both interstitial and native gating.
     */
    public enum AdStates
    {
        showing,
        notshowing
    }

    /**
     * Only interstitialAd and video restart the interval timer; others marks natives, banners and
     * refused or failed shows.
     */
    public enum AdType
    {
        interstitialAd,
        video,
        others;
    }


    public static DictionaryKeyValue getAds() {
        return ads;
    }

    public static void setNativeState(AdStates nativeState) {
        AdManager.nativeState = nativeState;
    }

    public static AdServerProperties[] getVideoWaterfall() {
        return videoWaterfall;
    }

    public static AdServerProperties[] getNativeWaterfall() {
        return nativeWaterfall;
    }

    public static AdServerProperties[] getBannerWaterfall() {
        return bannerWaterfall;
    }

    public static DictionaryKeyValue getWaterfalls() {
        return waterfalls;
    }

    /**
     * showAd's check thread calls this right before reading isShown; its body only calls noOp.
     */
    public static void pauseBeforeTimeoutCheck() {
        noOp();
    }

    public static void showOnUiThread(final String spot) {
        // Already on the main looper, so showAd runs directly; otherwise the show is posted to the
        // activity's UI thread, and showSpot simply forwards to showAd, so both paths end the same
        // way. ExtensionManager.activity must be an Activity for the cast to succeed.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showAd(spot);
        } else {
            ((Activity) ExtensionManager.activity).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSpot(spot);
                }
            });
        }
    }

    /**
     * Shows the cached ad for a spot. An unknown spot, or any throwable, calls returnFromAd so the
     * caller's flow still resumes.
     */
    public static void showAd(final String spot) {
        try {
            // If the spot still holds the "" download marker, this cast throws ClassCastException;
            // the outer Throwable catch then calls returnFromAd, so the caller is not left
            // waiting.
            final Ad ad = (Ad) ads.get(spot);

            if (ad != null) {

                Debug.log("Show " + ad.getClass().getName() + " Ad: spot = " + spot);
                final String networkName = ads.get(spot).getClass().getSimpleName();

                // The spot is freed before showing so a new download can start for it; spots
                // containing "bannerAd" keep their entry.
                if (!spot.contains("bannerAd"))
                    ads.remove(spot);

                Debug.log("SHOWING AD");
                Debug.log("Show Ad" + ad.getClass().getSimpleName());
                try {

                    // Impression analytics run on the pool. The lowercased spot is matched in
                    // order video, start/middle/end, native, banner, and every spot also gets
                    // ri_ad_impression. Example: "middle" queues ri_interstital_impression and
                    // then ri_ad_impression, while "videoStart" counts only as rewarded because
                    // the video test comes first.
                    executor.submit(new Runnable() {
                        public void run() {
                            try {
                                DictionaryKeyValue data = new DictionaryKeyValue();
                                data.put("NetworkName", networkName);
                                data.put("spot", spot);
                                data.put("LaunchCount", ExtensionManager.launchCount);
                                data.put("country", ExtensionManager.countryCode);

                                String spot2 = spot.toLowerCase();

                                if(spot2.contains("video")) {
                                    AnalyticsManager.queueEvent("ri_rewarded_impression", data, false);
                                }else if(spot2.contains("start") || spot2.contains("middle") || spot2.contains("end")){
                                    AnalyticsManager.queueEvent("ri_interstital_impression", data, false);
                                }else if(spot2.contains("native")){
                                    AnalyticsManager.queueEvent("ri_native_impression", data, false);
                                }else if(spot2.contains("banner")){
                                    AnalyticsManager.queueEvent("ri_banner_impression", data, false);
                                }

                                AnalyticsManager.queueEvent("ri_ad_impression", data, false);

                            } catch (Exception e) {
                                Debug.log(networkName + "AdShow event failed");
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any non-banner spot, including video and native, marks interstitialState as
                // showing, which blocks later non-native downloads in downloadWithTimeout.
                if (!spot.contains("banner")){
                    interstitialState = AdStates.showing;
                }

                // Classes whose simple name contains "chartboost" are shown under spot + "__" +
                // countryCode, the same spec cacheAdById configured them with; for example "start"
                // with country "US" becomes "start__US".
                if (ad.getClass().getSimpleName().toLowerCase().contains("chartboost")) {
                    String spotName = spot + "__" + ExtensionManager.countryCode;
                    Debug.log("SPOT WITH COUNTRY CODE : " + spotName);
                    ad.showAd(spotName);
                } else {
                    ad.showAd(spot);
                }

                if (spot.contains("banner")) {
                    // Banner spots are also handed to BannerAdManager after showAd.
                    BannerAdManager.applySpot((BannerAd) ad);
                }
                // Timeout check on its own thread. If the ad has not reported a show, it is
                // cancelled and the failure is passed on so the game is not left waiting.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            pauseBeforeTimeoutCheck();
                            if (ad != null && !ad.isShown()) {
                                Debug.log(spot + ": AD FAILED TO SHOW (Time out) !!!!!");
                                ad.cancelAd();

                                // The type is set to others before returnFromAd so a failed show
                                // does not restart the interval timer.
                                setAdType(AdType.others);
                                returnFromAd();
                            }
                        } catch (Exception e) {
                            Debug.logException("AdManager->ad.isShown:" + spot, e);
                            Utility.logException("AdManager->ad.isShown:" + spot, e);
                        }
                    }
                }.start();
            } else {
                // An unknown spot still returns control to the caller through returnFromAd.
                returnFromAd();
            }

        } catch (Throwable e) {
            returnFromAd();
            Debug.logException("AdManager->showAd:" + spot, e);
            Utility.logException("AdManager->showAd:" + spot, e);

        }

    }

    /**
     * Parses ExtensionManager.serverConfig into waterfalls. When config is present the "ads" array
     * is required, and a missing one throws JSONException up to init, which still marks itself
     * initialized. Each order entry needs name and timeout (a string parsed to int), with
     * maxCacheCount, adUnitId and resetCacheCountOnExit optional.
     */
    public static void loadWaterfallFromServer() throws JSONException {

        Debug.log(">>> Getting WaterFall from server");
        Log.d("AppsFlyerManager", "Getting WaterFall from server");
        Boolean videoFBAd = true;
        if (null != ExtensionManager.serverConfig) {
            JSONArray jsonArr = ExtensionManager.serverConfig.getJSONArray("ads");
            int arrLen = jsonArr.length();
            // maxCacheCount and adUnit carry over from entry to entry and into the video, native
            // and banner sections. Example: an entry with maxCacheCount "2" followed by one
            // without gives both a count of 2; an entry before any value is seen gets 999 and a
            // null unit id.
            int maxCacheCount = 999; //For banners this is the last cached count
            String adUnit = null; //for banner
            for (int i = 0; i < arrLen; i++) {
                JSONObject adConfig = jsonArr.getJSONObject(i);
                String spot = adConfig.getString("spot");
                JSONArray order = adConfig.getJSONArray("order");
                AdServerProperties[] arr = new AdServerProperties[order.length()];
                for (int j = 0; j < arr.length; j++) {
                    String name = order.getJSONObject(j).getString("name");
                    int timeout = Integer.parseInt(order.getJSONObject(j).getString("timeout"));
                    if (order.getJSONObject(j).has("maxCacheCount"))
                        maxCacheCount = Integer.parseInt(order.getJSONObject(j).getString("maxCacheCount"));
                    if (order.getJSONObject(j).has("adUnitId"))
                        adUnit = order.getJSONObject(j).getString("adUnitId");
                    // True when the key is absent, otherwise the parsed string; "false" gives
                    // false.
                    Boolean resetCountOnExit = !order.getJSONObject(j).has("resetCacheCountOnExit") || Boolean.parseBoolean(order.getJSONObject(j).getString("resetCacheCountOnExit"));
                    // Interstitial entries get their spot passed to configureKey; the video,
                    // native and banner sections pass "".
                    AdServerProperties adProperties = new AdServerProperties(name, timeout, maxCacheCount, adUnit).configureKey(spot, resetCountOnExit);
                    arr[j] = adProperties;
                }
                waterfalls.put(spot, arr);

            }
            // videoAds, nativeAds and bannerAds are optional; a missing section leaves the
            // matching array with whatever it held before.
            if (ExtensionManager.serverConfig.has("videoAds")) {
                jsonArr = ExtensionManager.serverConfig.getJSONArray("videoAds");
                arrLen = jsonArr.length();
                videoWaterfall = new AdServerProperties[arrLen];
                for (int index = 0; index < arrLen; index++) {
                    String name = jsonArr.getJSONObject(index).getString("name");
                    int timeout = Integer.parseInt(jsonArr.getJSONObject(index).getString("timeout"));
                    if (jsonArr.getJSONObject(index).has("maxCacheCount"))
                        maxCacheCount = Integer.parseInt(jsonArr.getJSONObject(index).getString("maxCacheCount"));
                    if (jsonArr.getJSONObject(index).has("adUnitId"))
                        adUnit = jsonArr.getJSONObject(index).getString("adUnitId");
                    Boolean resetCountOnExit = !jsonArr.getJSONObject(index).has("resetCacheCountOnExit") || Boolean.parseBoolean(jsonArr.getJSONObject(index).getString("resetCacheCountOnExit"));
                    AdServerProperties adProperties = new AdServerProperties(name, timeout, maxCacheCount, adUnit).configureKey("", resetCountOnExit);

                    videoWaterfall[index] = adProperties;
                }
            }

            if (ExtensionManager.serverConfig.has("nativeAds")) {
                jsonArr = ExtensionManager.serverConfig.getJSONArray("nativeAds");
                arrLen = jsonArr.length();
                nativeWaterfall = new AdServerProperties[arrLen];

                for (int index = 0; index < arrLen; index++) {


                    String name = jsonArr.getJSONObject(index).getString("name");
                    int timeout = Integer.parseInt(jsonArr.getJSONObject(index).getString("timeout"));
                    if (jsonArr.getJSONObject(index).has("maxCacheCount"))
                        maxCacheCount = Integer.parseInt(jsonArr.getJSONObject(index).getString("maxCacheCount"));
                    if (jsonArr.getJSONObject(index).has("adUnitId"))
                        adUnit = jsonArr.getJSONObject(index).getString("adUnitId");
                    Boolean resetCountOnExit = !jsonArr.getJSONObject(index).has("resetCacheCountOnExit") || Boolean.parseBoolean(jsonArr.getJSONObject(index).getString("resetCacheCountOnExit"));
                    AdServerProperties adProperties = new AdServerProperties(name, timeout, maxCacheCount, adUnit).configureKey("", resetCountOnExit);
                    nativeWaterfall[index] = adProperties;
                }
            }

            // The carried-over maxCacheCount and adUnit become the banner section's starting
            // defaults.
            loadBannerWaterfall(maxCacheCount, adUnit, ExtensionManager.serverConfig);


            return;
        } else {
            Debug.log("Failed to get ad orders from server");
            // Without server config, the built-in order is used and a serverFeedbackFailed event
            // records connectivity; failure to queue it is ignored.
            setHardcodedWaterfall();
            try {
                DictionaryKeyValue data = new DictionaryKeyValue();
                data.put("isInternetConnected", Utility.isNetworkConnected());
                AnalyticsManager.queueEvent("serverFeedbackFailed", data, false);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Order matters: the executor and states exist before any show, networks are initialized and
     * classes registered before the waterfalls that name them are loaded. adClasses and waterfalls
     * must already exist from initDictionaries; otherwise registerAdClasses throws, the outer
     * catch logs it, and initialized stays false, so downloadAd threads keep waiting.
     */
    public static void init() {
        try {
            executor = Executors.newFixedThreadPool(3);
            interstitialDisabled = Boolean.parseBoolean(Storage.load("DisableAdsRIExtension", "false"));
            interstitialState = AdStates.notshowing;
            nativeState = AdStates.notshowing;
            initNetworks();
            registerAdClasses();
            try {
                loadWaterfallFromServer();
                // initialized is set in both branches so that waiting downloads proceed even when
                // parsing failed partway, using whatever waterfalls were stored before the
                // failure.
                initialized = true;
            } catch (Exception e) {
                initialized = true;
                Debug.logException("AdManager->init->thread", e);
                Utility.logException("AdManager->init->thread", e);
            }

        } catch (Exception e) {
            Debug.logException("AdManager->init", e);
            Utility.logException("AdManager->init", e);
        }
    }

    /**
     * Resets or initializes each network implementation's static state in a fixed order before any
     * ad classes are registered.
     */
    public static void initNetworks() {
        AdmobInitHelper.reset();
        AudienceNetworkInitializeHelper.noOp();
        ServersideAd.init();
        AdmobAd.resetState();
        UnityAd.initUnityAd();
        ChartboostAd.init();

        ChartboostVideoAd.init();
        AdmobVideoAd.initialize();
        AdmobNativeAd.initialize();
        ServerSideNativeAd.init();
        UnityVideoAd.initUnityVideoAd();
        FacebookAd.resetAll();
        FacebookVideoAd.destroyAll();
        FacebookNativeAd.init();
    }

    /**
     * Fallback order used when no server config exists. The constructor arguments follow the
     * server parsing: name, timeout seconds, maxCacheCount, unit id. A config key that is absent
     * yields a null unit id, so cacheAdById returns null for that network and the waterfall moves
     * on; the serverside entries use "NA" to pass that check.
     */
    public static void setHardcodedWaterfall() {
        interstitialDisabled = Boolean.parseBoolean(Storage.load("DisableAdsRIExtension", "false"));
        if (interstitialDisabled) Debug.log("InterstitialAds disabled");
        else Debug.log("InterstitialAds enabled");

        // API 21 (LOLLIPOP) and above get a unity fallback for interstitials and video; older
        // devices get admob-led lists, with only admob for "middle".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Debug.log(">>> Getting HardCoded waterFall");

            AdServerProperties p1 = new AdServerProperties("admob", 30, 1, (String) ExtensionManager.config.get("admob_start"));
            AdServerProperties p2 = new AdServerProperties("unity", 30, 1, (String) ExtensionManager.config.get("unity_start"));
            AdServerProperties p3 = new AdServerProperties("serverside", 60, 0, "NA");
            waterfalls.put("start", new AdServerProperties[]{p1, p2, p3});
            p1 = new AdServerProperties("admob", 30, 1, (String) ExtensionManager.config.get("admob_middle"));
            p2 = new AdServerProperties("unity", 30, 1, (String) ExtensionManager.config.get("unity_middle"));
            p3 = new AdServerProperties("serverside", 60, 0, "NA");
            waterfalls.put("middle", new AdServerProperties[]{p1, p2, p3});
            // The "end" spot has a single serverside network with a 300-second timeout, so
            // downloadWithTimeout may poll up to 300 times.
            p1 = new AdServerProperties("serverside", 300, 999, "NA");
            waterfalls.put("end", new AdServerProperties[]{p1});

            p1 = new AdServerProperties("unityVideo", 30, 1, (String) ExtensionManager.config.get("unityVideo_video"));
            p2 = new AdServerProperties("admobVideo", 30, 1, (String) ExtensionManager.config.get("admobVideo_unitID"));
            videoWaterfall = new AdServerProperties[]{p1, p2};

            p1 = new AdServerProperties("fbNativeAd", 30, 1, (String) ExtensionManager.config.get("facebook_NativeAd_key"));
            p2 = new AdServerProperties("admobNativeAd", 30, 0, (String) ExtensionManager.config.get("admob_nativeAd_key"));
            p3 = new AdServerProperties("serversideNativeAd", 60, 0, "NA");
            nativeWaterfall = new AdServerProperties[]{p1, p2, p3};

            p1 = new AdServerProperties("admobBannerAd", 60, 99, (String) ExtensionManager.config.get("admob_banner"));
            bannerWaterfall = new AdServerProperties[]{p1};
        } else {
            Debug.log(">>> Getting HardCoded waterFall");

            AdServerProperties p1 = new AdServerProperties("admob", 30, 1, (String) ExtensionManager.config.get("admob_start"));
            AdServerProperties p3 = new AdServerProperties("serverside", 60, 0, "NA");
            waterfalls.put("start", new AdServerProperties[]{p1, p3});

            p1 = new AdServerProperties("admob", 30, 1, (String) ExtensionManager.config.get("admob_middle"));
            waterfalls.put("middle", new AdServerProperties[]{p1});

            p1 = new AdServerProperties("serverside", 300, 999, "NA");
            waterfalls.put("end", new AdServerProperties[]{p1});

            p1 = new AdServerProperties("admobVideo", 30, 1, (String) ExtensionManager.config.get("admobVideo_unitID"));
            videoWaterfall = new AdServerProperties[]{p1};

            p1 = new AdServerProperties("fbNativeAd", 30, 1, (String) ExtensionManager.config.get("facebook_NativeAd_key"));
            AdServerProperties p2 = new AdServerProperties("admobNativeAd", 30, 0, (String) ExtensionManager.config.get("admob_nativeAd_key"));
            p3 = new AdServerProperties("serversideNativeAd", 60, 0, "NA");
            nativeWaterfall = new AdServerProperties[]{p1, p2, p3};

            p1 = new AdServerProperties("admobBannerAd", 60, 99, (String) ExtensionManager.config.get("admob_banner"));
            bannerWaterfall = new AdServerProperties[]{p1};
        }
    }

    /**
     * Replaces the three dictionaries, dropping every cached Ad and download marker, and clears
     * initialized so new downloadAd threads wait for the next init.
     */
    public static void initDictionaries() {
        initialized = false;
        ads = new DictionaryKeyValue();
        waterfalls = new DictionaryKeyValue();
        adClasses = new DictionaryKeyValue();

    }

    /**
     * The config key "gameMusicKey" names an app preference whose default is "true", meaning music
     * is on. Example: a stored "false" parses to false and the method returns true. A missing key
     * or any exception returns false.
     */
    public static boolean isGameMusicOff() {
        try {
            if (ExtensionManager.config.containsKey("gameMusicKey")) {
                String key = ExtensionManager.config.get("gameMusicKey").toString();
                return !Boolean.parseBoolean(Utility.getAppPrefs(true).getString(key, "true"));
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void noOp() {
    }

    public static boolean isInterstitialDisabled() {
        return interstitialDisabled;
    }

    /**
     * Called when an ad closes or fails to show; interstitials and videos restart the interval
     * timer. Without a listener the interstitial state is left unchanged.
     */
    public static void returnFromAd() {
        // Natives, banners and refused shows have type others and leave the interval timer
        // untouched.
        if (currentAdType == AdType.interstitialAd || currentAdType == AdType.video) {
            lastAdShownTime = System.currentTimeMillis();
        }
        if (listener != null) {
            listener.onReturnFromAd();
            interstitialState = AdStates.notshowing;
        }
    }

    public static void closePromoAd() {

        // Dismisses the promo view and then clears nativeState, which releases native downloads
        // waiting in downloadWithTimeout.
        PromoAdView.instance.dismissAd();
        AdManager.setNativeState(AdStates.notshowing);
    }

    /**
     * Like returnFromAd, but also signals onAdNotShown so callers waiting on the show callback can
     * continue.
     */
    public static void onAdNotShown() {
        // Same timer rule as returnFromAd; the listener receives onReturnFromAd before
        // onAdNotShown.
        if (currentAdType == AdType.interstitialAd || currentAdType == AdType.video) {
            lastAdShownTime = System.currentTimeMillis();
        }
        if (listener != null) {
            listener.onReturnFromAd();
            listener.onAdNotShown();
            interstitialState = AdStates.notshowing;
        }
    }

    /**
     * Keys are the "name" values used in waterfalls. Without consent the Facebook-named entries
     * are left out or removed, so cacheAdById finds no class for them, returns null, and the
     * waterfall moves to the next network.
     */
    public static void registerAdClasses() {

        if (consentGiven) adClasses.put("facebook", FacebookAd.class);
        else if (adClasses.containsKey("facebook"))
            adClasses.remove("facebook");

        adClasses.put("chartboost", ChartboostAd.class);
        adClasses.put("chartboostVideo", ChartboostVideoAd.class);
        adClasses.put("unity", UnityAd.class);
        adClasses.put("admob", AdmobAd.class);
        adClasses.put("serverside", ServersideAd.class);
        if (consentGiven) adClasses.put("fbNativeAd", FacebookNativeAd.class);
        else if (adClasses.containsKey("fbNativeAd"))
            adClasses.remove("fbNativeAd");
        adClasses.put("admobNativeAd", AdmobNativeAd.class);
        adClasses.put("serversideNativeAd", ServerSideNativeAd.class);

        if (consentGiven) adClasses.put("facebookVideo", FacebookVideoAd.class);
        else if (adClasses.containsKey("facebookVideo"))
            adClasses.remove("facebookVideo");

        adClasses.put("unityVideo", UnityVideoAd.class);
        adClasses.put("admobVideo", AdmobVideoAd.class);
        adClasses.put("admobBannerAd", AdmobBannerAd.class);

    }

    /**
     * Called on downloadWithTimeout's caching thread; wrapp receives the instance before it is
     * configured.
     */
    public static Ad createAd(final String spot, AdServerProperties adServerProperties, Wrapp wrapp) {
        return cacheAdById(spot, adServerProperties, wrapp);
    }

    public static void showSpot(String spot) {
        showAd(spot);
    }

    public static void downloadAd(final String spot) {
        // The video test is a prefix test, so only spots starting with "video" bypass the disable
        // flag.
        if (!spot.startsWith("video") && interstitialDisabled) {
            Debug.log(" Interstitial Ads are disabled ");
            return;
        }

        // Fast path before a thread is started; the same test is repeated inside the thread after
        // init finishes.
        if (initialized && (isAdCached(spot) || isAdDownloading(spot))) return;

        new Thread() {
            @Override
            public void run() {
                if (!initialized) Debug.log("Admanager:" + spot + ": (waiting for init to finish)");

                // Polls once per second with no upper bound until init sets initialized.
                while (!initialized) {
                    Utility.sleepMillis(1000);
                }

                // Rechecked because another call may have cached or started this spot while this
                // thread waited.
                if (isAdCached(spot) || isAdDownloading(spot)) return;

                if (spot.startsWith("video")) {
                    // A video download starts only when neither video1 nor video2 is cached or
                    // downloading. Example: with video1 cached, a request for video2 waits until
                    // showing video1 removes its entry.
                    while (isAdDownloading("video1") || isAdCached("video1") || isAdDownloading("video2") || isAdCached("video2")) {
                        Utility.sleepMillis(1000);
                    }
                }

                try {
                    // an empty string marks the spot as downloading
                    ads.put(spot, "");
                    try {
                        Debug.log("Admanager:" + spot + ": (starting download)");
                        Ad ad = null;


                        // Each type runs pass one with shouldIgnore true and, only on a null
                        // result, pass two with false. Spot tests go in order: "video" prefix,
                        // "nativeAd" prefix, "bannerAd" anywhere, and then an exact interstitial
                        // key. An unknown interstitial key gives a null array, which throws into
                        // the catch below and clears the marker.
                        if (spot.startsWith("video")) {
                            Debug.log("<<CachedCount>>=================Downloading via cache count waterfall(Video)===============");
                            ad = fetchAd(spot, getVideoWaterfall(), true);

                            Debug.log("<<CachedCount>>=================Downloading via cache count waterfall complete(Video)===============");
                            if (ad == null) {
                                Debug.log("<<CachedCount>>=================Downloading without cache count waterfall(Video)===============");
                                ad = fetchAd(spot, getVideoWaterfall(), false);
                                Debug.log("<<CachedCount>>=================Downloading without cache count waterfall complete(Video)===============");
                            }
                        } else if (spot.startsWith("nativeAd")) {
                            Debug.log("<<CachedCount>>=================Downloading via cache count waterfall(native)===============");
                            ad = fetchAd(spot, getNativeWaterfall(), true);
                            Debug.log("<<CachedCount>>=================Downloading via cache count waterfall complete(native)===============");
                            if (ad == null) {
                                Debug.log("<<CachedCount>>=================Downloading without cache count waterfall(native)===============");
                                ad = fetchAd(spot, getNativeWaterfall(), false);
                                Debug.log("<<CachedCount>>=================Downloading without cache count waterfall complete(native)===============");
                            }
                        } else if (spot.contains("bannerAd")) {
                            Debug.log("<<CachedCount>>=================Downloading via cache count waterfall(banner)===============");
                            ad = fetchAd(spot, getBannerWaterfall(), true);
                            Debug.log("<<CachedCount>>=================Downloading via cache count waterfall complete(banner)===============");
                            if (ad == null) {
                                Debug.log("<<CachedCount>>=================Downloading without cache count waterfall(banner)===============");
                                ad = fetchAd(spot, getBannerWaterfall(), false);
                                Debug.log("<<CachedCount>>=================Downloading without cache count waterfall complete(banner)===============");
                            }
                        } else {
                            Debug.log("<<CachedCount>>=================Downloading via cache count waterfall(Interstitial)===============");
                            ad = fetchAd(spot, (AdServerProperties[]) getWaterfalls().get(spot), true);
                            Debug.log("<<CachedCount>>=================Downloading via cache count waterfall complete(Interstitial)===============");
                            if (ad == null) {
                                Debug.log("<<CachedCount>>=================Downloading without cache count waterfall(Interstitial)===============");
                                ad = fetchAd(spot, (AdServerProperties[]) getWaterfalls().get(spot), false);
                                Debug.log("<<CachedCount>>=================Downloading without cache count waterfall complete(Interstitial)===============");
                            }
                        }

                        if (ad != null) {
                            // The Ad replaces the "" marker, so isAdCached now reports true.
                            ads.put(spot, ad);
                            if (listener != null) {
                                listener.onAdDownloaded(spot);
                            }
                        } else {
                            // Removing the marker lets a later downloadAd retry the spot.
                            ads.remove(spot);
                            if (listener != null) {
                                listener.onAdDownloadFailed(spot);
                            }
                            Debug.log("Admanager:" + spot + ": (download failed!!!)");
                        }
                    } catch (Exception e) {
                        // Any exception clears the marker as well, so the spot does not stay stuck
                        // in the downloading state.
                        if (ads.get(spot) != null) ads.remove(spot);
                        Debug.logException("AdManager->downloadAd->thread:" + spot, e);
                        Utility.logException("AdManager->downloadAd->thread:" + spot, e);
                    }
                } catch (Exception e) {
                    if (ads.get(spot) != null) ads.remove(spot);
                    Debug.logException("AdManager->downloadAd:" + spot, e);
                    Utility.logException("AdManager->downloadAd" + spot, e);

                }
            }
        }.start();

    }

    public static boolean isAdCached(String spot) {
        // An Ad value means ready; the "" marker is a String and fails this test.
        return ads.get(spot) != null && ads.get(spot) instanceof Ad;
    }

    public static boolean isAdDownloading(String spot) {
        return ads.get(spot) != null && ads.get(spot) instanceof String;
    }

    /**
     * Spots containing start, middle or end are interstitials and pass three gates: disabled,
     * firstAdInterval and intervalSeconds. The interval gates set the type to others before
     * onAdNotShown, so a refusal never restarts the timer. Whole-second division means 59.9 s
     * counts as 59, which is still under 60.
     */
    public static void tryShowAd(final String spot) {
        try {
            long now = System.currentTimeMillis();
            if (spot.contains("start") || spot.contains("middle") || spot.contains("end")) {
                // A disabled interstitial reports onReturnFromAd but not onAdNotShown.
                if (isInterstitialDisabled()) {
                    if (listener != null) {
                        listener.onReturnFromAd();
                        interstitialState = AdStates.notshowing;
                    }
                    return;
                }
                currentAdType = AdType.interstitialAd;
                // Example: with firstAdInterval 30, an ad requested 20 s after appStartTime gives
                // 20 < 30, so it is refused.
                if ((now - ExtensionManager.appStartTime) / 1000 < firstAdInterval) {
                    System.out.println("<<RI_EXTENSIONS>>  Returning from showAd: firstAdInterval" + firstAdInterval + " current interval" + ((now - ExtensionManager.appStartTime) / 1000));
                    currentAdType = AdType.others;
                    onAdNotShown();
                    return;
                }
                if ((now - lastAdShownTime) / 1000 < intervalSeconds) {
                    currentAdType = AdType.others;
                    onAdNotShown();
                    return;
                }

            } else if (spot.contains("video")) {
                currentAdType = AdType.video;
            } else {
                currentAdType = AdType.others;
            }

            // A spot still downloading or never requested returns with no listener callback.
            if (ads.get(spot) instanceof String) return;

            if (ads.get(spot) == null) {
                return;
            }

        // nativeAd spots never reach showOnUiThread from here; when interstitials are enabled the
        // cached entry is dropped, and when they are disabled it is kept.
        if (spot.contains("nativeAd")) {
            if (isInterstitialDisabled()) return;
            ads.remove(spot);
            return;
        }

            showOnUiThread(spot);
        } catch (Exception e) {
            // Exceptions still return control to the game through returnFromAd.
            returnFromAd();
            Debug.logException("AdManager->showAd->thread:" + spot, e);
            Utility.logException("AdManager->showAd->thread:" + spot, e);
        }
    }

    /**
     * Thin forwarder; shouldIgnore selects pass one (true) or pass two (false) of
     * fetchFromWaterfall.
     */
    public static Ad fetchAd(String spot, AdServerProperties[] waterfallArray, boolean shouldIgnore) {

        return fetchFromWaterfall(spot, waterfallArray, shouldIgnore);
    }

    public static void showAdAsync(final String spot) {
        showOnUiThread(spot);
    }

    public static void logSkippedAd(Ad ad) {
        // The listener hears of the skip before anything else, so a failure in the logging below
        // cannot block it.
        if (listener != null) listener.onAdSkipped();
        try {
            Debug.log("Ad skipped" + ad.getClass().getSimpleName());
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("NetworkName", ExtensionManager.launchCount);
            data.put("launchCount", ad.getClass().getSimpleName());
        } catch (Exception e) {
            Debug.log("Error skipVideo event");
        }
    }

    public static void disableInterstitialAds() {
        Debug.log(" Interstitial Ads disabled ");
        // Persisted so that init and setHardcodedWaterfall read the same value on later launches.
        Storage.save("DisableAdsRIExtension", "true");
        interstitialDisabled = true;
    }

    public static void enableInterstitialAds() {
        Debug.log(" Interstitial Ads enabled ");
        Storage.save("DisableAdsRIExtension", "false");
        interstitialDisabled = false;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static AdType setAdType(AdType adType){
        currentAdType = adType;
        return adType;
    }

    public static void rewardUser(Ad ad) {
        if (listener != null) {
            // With a listener, a video reward restarts the interval timer before onUserRewarded;
            // without one nothing is signalled.
            if (currentAdType == AdType.video) {
                lastAdShownTime = System.currentTimeMillis();
            }
            listener.onUserRewarded();
        }

        try {
            DictionaryKeyValue data = new DictionaryKeyValue();
            data.put("launchCount", ExtensionManager.launchCount);
            data.put("NetworkName", ad.getClass().getSimpleName());
        } catch (Exception e) {
            Debug.log("Error rewardUser event");
        }
    }

    /**
     * Tries networks in order. isUnfilled marks a network that had no fill in the cache-count pass,
     * and cachedCount limits how many pass-one downloads each network gets before it is skipped.
     */
    public static Ad fetchFromWaterfall(String spot, AdServerProperties[] waterfallArray, boolean shouldIgnore) {

        // Pass one clears every isUnfilled flag. Pass two first checks whether every network had
        // no fill, and if so clears the flags and returns null without any download.
        if (shouldIgnore) {
            for (int i = 0; i < waterfallArray.length; i++) {
                waterfallArray[i].isUnfilled = false;
            }
        } else {
            // nothing to retry when every network had no fill in the first pass
            boolean isNoAvailableAd = true;
            for (int i = 0; i < waterfallArray.length; i++) {
                if (!waterfallArray[i].isUnfilled) {
                    isNoAvailableAd = false;
                    break;
                }
            }
            if (isNoAvailableAd) {
                for (int i = 0; i < waterfallArray.length; i++) {
                    waterfallArray[i].isUnfilled = false;
                }
                return null;
            }
        }

        // Counters are restored only when every entry is already ignored when the call starts.
        // Entries are marked ignored inside the loop, so the reset happens on the call after the
        // last one was marked.
        boolean shouldResetCachedCounter = true;
        for (int i = 0; i < waterfallArray.length; i++) {
            if (!waterfallArray[i].isIgnored) {
                shouldResetCachedCounter = false;
                break;
            }
        }

        if (shouldResetCachedCounter) {
            for (int i = 0; i < waterfallArray.length; i++) {
                waterfallArray[i].cachedCount = waterfallArray[i].defaultCount;
                waterfallArray[i].resetCount();
                waterfallArray[i].isIgnored = false;
                Debug.log("<<NewAd>> Resetting Default Cache count for " + waterfallArray[i].adName);
            }
        }

        for (int i = 0; i < waterfallArray.length; i++) {
            // A network whose count reaches 0 is ignored in pass one. Example: with A's
            // cachedCount at 1, the first call tries A and drops its count to 0; on the next call
            // A is marked ignored and skipped, so B is tried first.
            if (waterfallArray[i].cachedCount <= 0) {
                Debug.log("<<NewAd>> Cache Counter is 0, setting isIgnored to true");
                waterfallArray[i].isIgnored = true;
            }
            Ad ad = null;
            Debug.log("<<CachedCount>> Downloading ad for spot = " + spot + " Ad = " + waterfallArray[i].adName);
            // Pass two downloads even ignored networks, skipping only those that had no fill in
            // pass one.
            if (waterfallArray[i].isIgnored && shouldIgnore) Debug.log("<<CachedCount>> Ad ignored = " + waterfallArray[i].storageKey + " for spot = " + spot);
            else {
                if (waterfallArray[i].isIgnored)
                    Debug.log("<<CachedCount>> Ad can be ignored but since no fill we will download this ad = " + waterfallArray[i].storageKey);

                if (shouldIgnore) {
                    ad = downloadWithTimeout(spot, waterfallArray[i]);
                } else if (!waterfallArray[i].isUnfilled) {
                    ad = downloadWithTimeout(spot, waterfallArray[i]);
                    Debug.log("<<CachedCount>> ShouldIgnoreisIgnored is false download Ad which were ignored " + waterfallArray[i].adName);
                }

                // Only pass one records no-fill, which pass two then uses to skip that network.
                if (ad == null && shouldIgnore) {
                    waterfallArray[i].isUnfilled = true;
                    Debug.log("<<CachedCount>> No fill fo this ad setting isUnfilled as true for " + waterfallArray[i].adName);
                }
            }

            Debug.log("<<NewAd>> Current Cache Counter for spot =  " + spot + " and ad  = " + waterfallArray[i].adName + " = " + waterfallArray[i].cachedCount);

            // Pass one uses up one count per visited network whether or not it filled, and saves
            // it through saveCount; pass two never changes counts.
            if (waterfallArray[i].cachedCount > 0 && shouldIgnore) {
                waterfallArray[i].cachedCount--;
                waterfallArray[i].saveCount();
                Debug.log("<<NewAd>> Cache Counter After Decreasing for ad " + waterfallArray[i].adName + " " + waterfallArray[i].cachedCount);
            }

            if (ad != null) {
                return ad;
            }

            // Stops the loop between networks once the app has exited, returning null.
            if (ExtensionManager.appExited) {
                Debug.log("App exited. Cancelling ad download for:" + spot);
                break;
            }
        }
        return null;
    }

    public static void setListener(AdManagerEvents aListener) {
        // Replaces any previous listener; only one is held at a time.
        listener = aListener;
    }

    public static void setGdprConsent(boolean consent) {
        // Chartboost gets behavioral or non-behavioral consent from the flag. If any call here
        // throws, the catch skips the assignment below and consentGiven keeps its old value.
        try {
            //Enable/Disable consent for chartboost
            Chartboost.setPIDataUseConsent((Context) ExtensionManager.activity, consent ? Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL : Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL);

            if (!consent) {
                //Enable/Disable consent for admob
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                AdRequest request = (new AdRequest.Builder()).addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

                MetaData metaData = new MetaData((Context) ExtensionManager.activity);
                // When consent is refused, the Unity MetaData key gdpr.consent is set to false and
                // committed.
                metaData.set("gdpr.consent", false);
                metaData.commit();
            }

            consentGiven = consent;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike the other sections, "bannerAds" is an object whose "order" array holds the entries.
     * The two default parameters are updated only locally as entries are read; the caller's values
     * do not change.
     */
    public static void loadBannerWaterfall(int maxCacheCount, String adUnit, JSONObject JSONObj) throws JSONException {
        if (JSONObj.has("bannerAds")) {
            JSONArray jsonArr = JSONObj.getJSONObject("bannerAds").getJSONArray("order");
            int arrLen = jsonArr.length();
            bannerWaterfall = new AdServerProperties[arrLen];
            for (int index = 0; index < arrLen; index++) {
                String name = jsonArr.getJSONObject(index).getString("name");
                int timeout = Integer.parseInt(jsonArr.getJSONObject(index).getString("timeout"));
                if (jsonArr.getJSONObject(index).has("maxCacheCount"))
                    maxCacheCount = Integer.parseInt(jsonArr.getJSONObject(index).getString("maxCacheCount"));
                if (jsonArr.getJSONObject(index).has("adUnitId"))
                    adUnit = jsonArr.getJSONObject(index).getString("adUnitId");
                Boolean resetCountOnExit = !jsonArr.getJSONObject(index).has("resetCacheCountOnExit") || Boolean.parseBoolean(jsonArr.getJSONObject(index).getString("resetCacheCountOnExit"));
                AdServerProperties adProperties = new AdServerProperties(name, timeout, maxCacheCount, adUnit).configureKey("", resetCountOnExit);
                bannerWaterfall[index] = adProperties;
            }
        }
    }

    /**
     * Waits while a matching ad is on screen, then creates the ad on its own thread, polling once
     * per second up to timeout seconds.
     */
    public static Ad downloadWithTimeout(final String spot, final AdServerProperties adProperties) {
        // Native spots wait on nativeState and all others on interstitialState, polling every 2 s
        // with no upper bound, so no download begins while a matching ad is on screen.
        if (spot.contains("native")) {
            while (nativeState == AdStates.showing) {
                Utility.sleepMillis(2000);
            }
        } else {
            while (interstitialState == AdStates.showing) {
                Utility.sleepMillis(2000);
            }
        }
        // Shared between this thread and the caching thread; cacheAdById stores the instance
        // before configuring it, so a timeout can still cancel it.
        final Wrapp wrapper = new Wrapp();

        Thread caching = new Thread() {
            @Override
            public void run() {
                wrapper.ad = createAd(spot, adProperties, wrapper);
                // isReady is set whether createAd returned an ad or null, which ends the wait
                // either way.
                wrapper.isReady = true;
            }
        };

        caching.start();

        // wait one second per unit of the network's timeout
        for (int j = 0; j < adProperties.timeout; j++) {
            Utility.sleepMillis(1000);
            // Example: with timeout 30 and an ad ready after 3.2 s, the 4-second check sees
            // isReady and breaks. An app exit also breaks out early, and null is returned if the
            // ad is still not ready.
            if (wrapper.isReady || ExtensionManager.appExited) {
                break;
            }
        }

        // On timeout the partially created ad is cancelled, and null is returned, so the
        // waterfall moves on.
        if (!wrapper.isReady) {
            Debug.log("Time out:" + adProperties.adName + ":" + spot);
            if (wrapper.ad != null) wrapper.ad.cancelAd();
            return null;
        }

        return wrapper.ad;
    }

    public static Ad cacheAdById(String spot, AdServerProperties waterfallObject, Wrapp wrapper) {
        // Looks up the class by the waterfall name; newInstance needs a public no-argument
        // constructor, and any Throwable from creating or configuring the ad returns null.
        Class adClass = (Class) adClasses.get(waterfallObject.adName);
        String adUnitId = waterfallObject.adUnitId;

        if (adClass == null) {
            Debug.log("Ad implementation class not found for: " + waterfallObject.adName);
            return null;
        }

        // A null unit id gives up before creating the ad; the "NA" placeholder in serverside
        // entries passes this check.
        if (adUnitId == null) {
            try {
                Debug.log("Ad Unit ID missing" + waterfallObject.adName + " spot " + spot);
                DictionaryKeyValue data = new DictionaryKeyValue();
                data.put("NetworkName", waterfallObject.adName);
                data.put("spot", spot);
                data.put("LaunchCount", ExtensionManager.launchCount);
            } catch (Exception e) {
                Debug.log(waterfallObject.adName + "loading adUnitID missing event failed");
            }
            return null;
        }

        try {
            Ad ad = (Ad) adClass.newInstance();
            wrapper.ad = ad;
            Debug.log("Caching " + waterfallObject.adName + " ad with spot = " + spot);
            Debug.log("Caching " + waterfallObject.adName + " ad with ID = " + adUnitId);
            String spec = spot;
            // adName containing "chartboost" also covers chartboostVideo; the suffixed spec
            // matches the one showAd passes when showing.
            if (waterfallObject.adName.contains("chartboost")) {
                spec = spot + "__" + ExtensionManager.countryCode;
            }

            // configure decides success; a false result returns null so the waterfall moves on.
            if (ad.configure(spec, adUnitId)) {
                Debug.log("Ad loaded : " + waterfallObject.adName + " : " + spec);
                return ad;
            } else {
                Debug.log("Ad caching failed for:" + waterfallObject.adName);
                return null;
            }
        } catch (Throwable e) {
            Debug.log("Ad caching failed with exception for:" + waterfallObject.adName);
            Debug.logException("adManager->downloadbyName", e);
            return null;
        }
    }

    public static void muteAudio(Context context) {
        // Failures getting or using the audio service are ignored.
        if (isGameMusicOff()) {
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Muting happens only when the game's own music is off.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            } catch (Exception e) {
            }
        }
    }

    public static void unmuteAudio(Context context) {
        // Uses the same isGameMusicOff test as muteAudio, so a mute and unmute pair either both
        // act or both do nothing.
        if (isGameMusicOff()) {
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            } catch (Exception e) {
            }
        }
    }

}
