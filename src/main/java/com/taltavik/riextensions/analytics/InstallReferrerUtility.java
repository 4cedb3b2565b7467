/*
 * Collects an install campaign referrer from two sources and reports it as a campaign_referrer
 * analytics event. The sources are the Play Install Referrer service and, when the config holds a
 * kochavaID, the Kochava attribution callback; the value is stored under the campaignReferrer key.
 * launch builds a fresh singleton and a single-thread executor, then runs initialize on a new
 * thread, which opens the referrer connection and configures the Kochava tracker. Every listener
 * callback hands its work to that executor, so reads, writes and parses of the stored referrer run
 * one at a time. The Kochava callback overwrites the stored value when it carries a campaign,
 * while the Play referrer is saved only when nothing is stored yet. parseStoredReferrer then maps
 * the stored string onto utm fields and sends the event only when no Kochava ID is configured or
 * Kochava already reports attribution.
 */
package com.taltavik.riextensions.analytics;

import android.content.Context;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.kochava.base.AttributionUpdateListener;
import com.kochava.base.Tracker;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class InstallReferrerUtility {

    /**
     * Singleton slot; launch clears it so that getInstance builds a new object with fresh fields.
     */
    public static InstallReferrerUtility instance = null;
    /**
     * Single-thread executor on which all referrer and Kochava callbacks queue their work, so
     * their Storage access and parsing never overlap. It is created only in launch, so initialize
     * has to be reached through launch for the listeners to have an executor.
     */
    public static ExecutorService executor;

    // Attributes
    public InstallReferrerClient referrerClient;
    /**
     * Last referrer seen by parseStoredReferrer: the whole stored string, "others" when nothing is
     * stored, or "NA" before any parse has run.
     */
    public String referrer = "NA";

    /**
     * Reconnect attempts left after a service disconnect; starting at 1 allows one reconnect,
     * after which a further disconnect falls through to parsing whatever is stored.
     */
    public static int retryCount = 1;
    /**
     * Set once the setup-finished callback has parsed the referrer; the disconnect path checks it
     * so it does not parse a second time.
     */
    public static boolean setupComplete = false;
    /**
     * Milliseconds from the start of initialize to the Kochava callback running on the executor,
     * reported in kochava_delay_status.
     */
    public long kochavaDelay = 0;
    public long startTime = 0;

    /**
     * Resets the shared static retry state, so each new instance allows one reconnect again.
     */
    public InstallReferrerUtility() {
        retryCount = 1;
        setupComplete = false;
    }

    /**
     * Lazily creates the singleton; after launch nulls it, the first call from the new thread
     * builds a fresh one.
     */
    public static InstallReferrerUtility getInstance(){
        if (instance == null) {
            instance = new InstallReferrerUtility();
        }
        return instance;
    }

    /**
     * Discards the old instance and makes a new single-thread executor. It then runs initialize on
     * a new thread, so building the referrer client and configuring Kochava happen off the
     * caller's thread.
     */
    public static void launch() {
        try {
            instance = null;
            executor = Executors.newSingleThreadExecutor();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e("CampaignReceiver","Init on non ui thread...,Is on main thread "+ Utility.isMainThread());
                    getInstance().initialize();
                    Log.e("CampaignReceiver","Request Complete...,Is on main thread "+Utility.isMainThread());
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void initialize() {
        // Base time for kochavaDelay, taken before the connection is opened.
        startTime = System.currentTimeMillis();
        DictionaryKeyValue keyValue = new DictionaryKeyValue();

        // The client is built before any listener can fire; the listeners read it back through
        // getReferrerClient to end the connection.
        referrerClient = InstallReferrerClient.newBuilder((Context) ExtensionManager.context).build();
        startConnection();

        try {
            // Kochava is configured only when the config has a kochavaID; without it,
            // parseStoredReferrer sends its event unconditionally.
            if (ExtensionManager.config.get("kochavaID") != null) {
                Tracker.configure(new Tracker.Configuration((Context) ExtensionManager.context)
                        .setAppGuid((String) ExtensionManager.config.get("kochavaID"))
                        .setAttributionUpdateListener(new AttributionUpdateListener() {
                            @Override
                            public void onAttributionUpdated(String attributionData) {
                                try {
                                    // Work moves to the shared executor so it is serialized with
                                    // the Play referrer callbacks that touch the same stored key.
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // Example: initialize at t=1000 ms and this runnable
                                                // at t=3500 ms give a kochavaDelay of 2500.
                                                kochavaDelay = (System.currentTimeMillis() - startTime);

                                                // Delay reporting is wrapped on its own so that a
                                                // failure there does not stop the attribution
                                                // handling below.
                                                try {
                                                    DictionaryKeyValue keyValue = new DictionaryKeyValue();
                                                    keyValue.put("kochavaDelay",kochavaDelay);
                                                    AnalyticsManager.queueEvent("kochava_delay_status",keyValue,false);
                                                }catch (Exception e){}

                                                Log.e("CampaignReceiver","Kochava Delay "+kochavaDelay);

                                                JSONObject attributionDataJson = new JSONObject(attributionData);
                                                // A missing attribution field reads as "" and counts
                                                // as attributed; only the literal string "false"
                                                // skips saving.
                                                if (!"false".equals(attributionDataJson.optString("attribution", ""))) {
                                                    String campaignFromJson = attributionDataJson.optString("campaign");
                                                    String campaignIdFromJson = attributionDataJson.optString("campaign_id");
                                                    String networkIdFromJson = attributionDataJson.optString("network_id");
                                                    // A campaign is required before anything is stored,
                                                    // and campaign_id and network_id are appended when
                                                    // present. For example, campaign spring with
                                                    // campaign_id 42 and no network_id gives
                                                    // "campaign=spring,campaign_id=42".
                                                    if (!campaignFromJson.isEmpty()) {
                                                        String campaignValue = "campaign=" + campaignFromJson;
                                                        if (!campaignIdFromJson.isEmpty())
                                                            campaignValue += ",campaign_id=" + campaignIdFromJson;
                                                        if (!networkIdFromJson.isEmpty())
                                                            campaignValue += ",network_id=" + networkIdFromJson;
                                                        // Overwrites any value stored earlier, including one
                                                        // saved from the Play referrer.
                                                        Storage.save("campaignReferrer", campaignValue);
                                                    }
                                                }
                                                // Parsing runs even when nothing was saved, since
                                                // hasAttribution may now pass and let the event go
                                                // out.
                                                runParseStoredReferrer(InstallReferrerUtility.this);
                                            }catch (Exception e){

                                            }
                                        }
                                    });
                                }catch (Exception e){

                                }
                            }
                        })

                );
            }
        }catch (Exception e){

        }
    }

    /**
     * Decides in parseStoredReferrer whether the campaign_referrer event also needs Kochava
     * attribution.
     */
    public boolean hasKochavaId() {
        return ExtensionManager.config.get("kochavaID") != null;
    }

    /**
     * Stores the flag in the shared static and returns the value passed in.
     */
    public static boolean setSetupComplete(boolean setupComplete) {
        InstallReferrerUtility.setupComplete = setupComplete;
        return setupComplete;
    }


    /**
     * Turns the stored campaign string into a dictionary with utm_source, utm_campaign, utm_term
     * and referrerUrl, updates referrer, and queues campaign_referrer. When nothing is stored, the
     * utm fields get "others" and referrerUrl gets "null". It can run after the Kochava callback,
     * after setup finishes or after a final disconnect, and each run that passes the final check
     * queues another event.
     */
    public final void parseStoredReferrer() {
        try {
            String storedCampaignReferrer = Storage.load("campaignReferrer",null);

            DictionaryKeyValue dict = new DictionaryKeyValue();

            if (storedCampaignReferrer == null || storedCampaignReferrer.isEmpty()) {
                dict.put("utm_source", "others");
                dict.put("utm_campaign", "others");
                dict.put("utm_medium", "others");
                dict.put("utm_term", "others");
                dict.put("referrerUrl", "null");
                referrer = "others";
            } else {

                String[] storedValues;
                // Pairs are split on & when one is present, otherwise on commas. For example,
                // "utm_source=google-play&utm_medium=organic" splits on &, and the Kochava-built
                // "campaign=spring,campaign_id=42" splits on commas.
                if (storedCampaignReferrer.contains("&")) {
                    storedValues = storedCampaignReferrer.split("&");
                } else {
                    storedValues = storedCampaignReferrer.split(",");
                }

                if(storedValues.length > 0) {
                    for (String pair : storedValues) {
                        // Only pairs that split into exactly two parts count, so "k=" (one part)
                        // and "a=b=c" (three parts) are skipped. Keys outside the switch, such as
                        // utm_medium, are ignored. Tracing "campaign=spring,campaign_id=42" gives
                        // utm_campaign spring and utm_term 42, with no utm_source.
                        String[] keyval = pair.split("=");
                        if(keyval.length == 2) {
                            String key = keyval[0];
                            String value = keyval[1];
                            if(key !=null && value !=null){
                                // Kochava and Play referrer keys are mapped onto the utm fields
                                switch (key) {
                                    case "utm_source":
                                    case "network_id":
                                        dict.put("utm_source", value);
                                        break;
                                    case "utm_campaign":
                                    case "campaign":
                                        dict.put("utm_campaign", value);
                                        break;
                                    case "utm_term":
                                    case "campaign_id":
                                        dict.put("utm_term", value);
                                        break;
                                }
                            }
                        }
                        // Set on every pass to the same full stored string.
                        referrer = storedCampaignReferrer;
                    }
                    // referrerUrl carries the full stored string even when no pair mapped onto a
                    // utm field.
                    dict.put("referrerUrl", storedCampaignReferrer);
                }
            }

            // Without a kochavaID the event is queued at once. With one, a parse that runs before
            // Kochava has attribution sends nothing, and a later parse, such as the one from the
            // Kochava callback, can send it.
            if (!hasKochavaId() || hasAttribution()) {
                Log.e("CampaignReceiver","Campaign_Referrer_Logged");
                AnalyticsManager.queueEvent("campaign_referrer", dict,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Prepare the StateListener
    public final InstallReferrerStateListener createStateListener() {
        // Both callbacks queue their work on the executor rather than doing it on the thread that
        // delivers the callback.
        return new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerServiceDisconnected() {
                try {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.e("CampaignReceiver","Is on main thread.."+"disconneced"+Utility.isMainThread());
                                // Ends the dropped connection before deciding what to do. While a
                                // retry is left, it reconnects with a new listener; once retries
                                // are spent, it parses the stored value unless setup already
                                // finished and parsed it.
                                getReferrerClient(InstallReferrerUtility.this).endConnection();

                                if (getRetryCount() > 0) {
                                    decrementRetryCount();
                                    runStartConnection(InstallReferrerUtility.this);
                                } else if (!isSetupComplete()) {
                                    runParseStoredReferrer(InstallReferrerUtility.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                try {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The Play referrer is read only on OK; other response codes still
                                // end the connection and parse whatever Kochava may have stored.
                                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                                    try {
                                        Log.e("CampaignReceiver","Is on main thread "+Utility.isMainThread());
                                        runCheckPlayReferrer(InstallReferrerUtility.this);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // checkPlayReferrer reads from the client before the connection
                                // ends here, and parsing comes after any save of the Play value.
                                getReferrerClient(InstallReferrerUtility.this).endConnection();
                                runParseStoredReferrer(InstallReferrerUtility.this);
                                // Marked complete only after parsing, so a later disconnect with
                                // no retries left does not parse again.
                                setSetupComplete(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Reads the Play install referrer and stores it only when no campaign value is stored yet, so
     * a Kochava-built value already saved is kept. Otherwise it only logs whether the two values
     * match, ignoring case.
     */
    public final void checkPlayReferrer() {
        try {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String playStoreReferrer = response.getInstallReferrer();
            if (playStoreReferrer != null) {
                String storedCampaignReferrer = Storage.load("campaignReferrer",null);
                if (storedCampaignReferrer == null || storedCampaignReferrer.isEmpty()) {
                    Storage.save("campaignReferrer",playStoreReferrer);
                    Log.e("CampaignReceiver","Utility 1 failed but playReferrer succeeded with campaign_data " + playStoreReferrer);
                } else {
                    if (playStoreReferrer.equalsIgnoreCase(storedCampaignReferrer)) {
                        Log.e("CampaignReceiver"," Both Utilities successful");
                    } else {
                        Log.e("CampaignReceiver"," Utility 1 : " + storedCampaignReferrer);
                        Log.e("CampaignReceiver"," Utility 2 : " + playStoreReferrer);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call registers a new listener; reconnects after a disconnect also go through here.
     */
    public final void startConnection() {
        try {
            referrerClient.startConnection(createStateListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the Kochava tracker returns a non-empty attribution string.
     */
    public boolean hasAttribution() {
        return !Tracker.getAttribution().isEmpty();
    }


    /**
     * These static helpers let the anonymous listeners reach this instance's members and the
     * shared statics.
     */
    public static InstallReferrerClient getReferrerClient(InstallReferrerUtility installReferrerUtility) {
        return installReferrerUtility.referrerClient;
    }

    public static void runStartConnection(InstallReferrerUtility installReferrerUtility) {
        installReferrerUtility.startConnection();
    }

    public static ExecutorService getExecutor() {
        return InstallReferrerUtility.executor;
    }

    public static boolean isSetupComplete() {
        return InstallReferrerUtility.setupComplete;
    }

    public static int getRetryCount() {
        return InstallReferrerUtility.retryCount;
    }


    /**
     * Post-decrement: returns the count before lowering it, so a count of 1 returns 1 and leaves
     * 0.
     */
    public static int decrementRetryCount() {
        return InstallReferrerUtility.retryCount--;
    }

    public static void runParseStoredReferrer(InstallReferrerUtility installReferrerUtility) {
        installReferrerUtility.parseStoredReferrer();
    }

    public static void runCheckPlayReferrer(InstallReferrerUtility installReferrerUtility) {
        installReferrerUtility.checkPlayReferrer();
    }

    public static void runInitialize(InstallReferrerUtility installReferrerUtility) {
        installReferrerUtility.initialize();
    }
}
