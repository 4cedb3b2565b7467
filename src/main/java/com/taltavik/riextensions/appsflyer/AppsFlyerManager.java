/*
 * Starts the AppsFlyer SDK when a dev key and remote config allow it, and records the install
 * attribution it returns. launch clears the singleton, disables event forwarding and runs
 * initializeSdk off the main thread. isEnabled also loads the event allow and block lists into
 * AppsFlyerAnalytics. The conversion listener joins attribution maps into a comma-separated
 * string, logs one analytics event, stores the string, and then wakes a thread blocked in
 * waitForAttribution. Success and failure callbacks both notify, but only success sets
 * attributionReceived.
 */
package com.taltavik.riextensions.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsFlyerManager {

  public static AppsFlyerManager instance = null;

  public static AppsFlyerManager getInstance() {
    if (instance == null) {
      instance = new AppsFlyerManager();
    }
    return instance;
  }

  /**
   * Nulling instance gives a new manager with initialized false, and disable turns
   * AppsFlyerAnalytics forwarding off. A caller already off the main thread initializes in place;
   * a main-thread caller has the work run on a new thread.
   */
  public static void launch(){
    try{
      instance = null;
      AppsFlyerAnalytics.disable();

      if(!Utility.isMainThread()){
        Log.d(TAG, "Called on normal Thread ");
        getInstance().initializeSdk();
      } else{
        new Thread(new Runnable() {
          @Override
          public void run() {
            Log.d(TAG, "Called on Main Thread ");
            getInstance().initializeSdk();
          }
        }).start();
      }
    } catch (Exception e){
      e.printStackTrace();
    }
  }


  /**
   * Set only after AppsFlyerLib init returns; startTracking and logEventIfEnabled check it.
   */
  public boolean initialized = false;
  public static final String TAG = "AppsFlyerManager";
  /**
   * Set by the success callbacks under this object's monitor and read through hasAttribution.
   */
  public boolean attributionReceived = false;

  public AppsFlyerManager(){
  }

  public boolean isInitialized(){return initialized;}

  public boolean hasAttribution() {
    // "DONT_CARE" is the default that means nothing is stored, so an attribution stored on an
    // earlier run also counts.
    return attributionReceived || !Utility.getStringPref("afly_ri_campaign_attribution","DONT_CARE").equals("DONT_CARE");
  }

  /**
   * notify wakes at most one thread waiting in waitForAttribution; both methods hold this object's
   * monitor, as wait and notify require.
   */
  public synchronized void onAttributionReceived(){
    attributionReceived = true;
    notify();
  }

  public synchronized void notifyWaiters(){
    notify();
  }

  /**
   * The startTime set here is the base for every delay logged by the callbacks and by
   * logAttribution.
   */
  public void startTracking(){
    if(initialized){
      startTime = System.currentTimeMillis();
      AppsFlyerLib.getInstance().start((Context) ExtensionManager.context);
      Log.d(TAG, "Start Tracking ");
    }
  }

  // Blocks a background caller until attribution arrives or the configured timeout passes
  public synchronized void waitForAttribution(){
    // Main-thread callers return immediately, and so does any caller when attribution is already
    // known.
    if(!Utility.isMainThread()){
      if(!hasAttribution()){
        try {
          Log.d(TAG, "waitForAttribution Timeout  - "+AppInitializeConfig.getInstance().getAppsFlyerTimeout());
          // wait releases the monitor, which lets the synchronized callbacks call notify. It
          // returns on notify, on timeout or on a spurious wakeup, so hasAttribution may still be
          // false afterwards, and a timeout of 0 waits until notified.
          wait(AppInitializeConfig.getInstance().getAppsFlyerTimeout());
        }
        catch (Exception ignored) {
        }
      }
    }
  }

  /**
   * These static helpers let the anonymous listener reach this instance's members.
   */
  public static long getStartTime(AppsFlyerManager appsFlyerManager) {
    return appsFlyerManager.startTime;
  }

  public static void reportAttribution(AppsFlyerManager appsFlyerManager, int status, String attr) {
    appsFlyerManager.logAttribution(status,attr);
  }

  public static void runInitializeSdk(AppsFlyerManager appsFlyerManager) {
    appsFlyerManager.initializeSdk();
  }

  public final boolean isEnabled(){

    try{
      // A dev key resource of "default", in any case, turns the SDK off before the config is read.
      if(((Context) ExtensionManager.context).getString(R.string.appsflyer_dev_key).equalsIgnoreCase("default")) {
        Log.d(TAG, "No dev key ");
        return false;
      }
      // A missing or null enableAppflyer leaves this false, so the SDK starts only when remote
      // config sets it to true.
      boolean enableAppflyer =false;

      JSONObject config = AppInitializeConfig.getInstance().getConfigJson();
      if(config != null) {

        if(config.has("enableAppflyer") && !config.isNull("enableAppflyer")) {
          Log.d(TAG, "Enable Appflyer ");
          enableAppflyer = config.getBoolean("enableAppflyer");
          Log.d(TAG, "Flag status "+enableAppflyer);
        }

        // The filter lists load even when the flag is false. Entries add to the static lists,
        // which disable does not clear.
        if (config.has("event_filter") && !config.isNull("event_filter")) {

          JSONObject permissions = config.getJSONObject("event_filter");

          if(permissions.has("includedEvents") && !permissions.isNull("includedEvents")) {

            JSONArray includedEvents = permissions.getJSONArray("includedEvents");

            for (int i = 0; i < includedEvents.length(); i++) {
              AppsFlyerAnalytics.includeEvent(includedEvents.getString(i));
            }
          }

          if(permissions.has("excludedEvents") && !permissions.isNull("excludedEvents")){

            JSONArray excludedEvents = permissions.getJSONArray("excludedEvents");
            for (int i = 0; i < excludedEvents.length(); i++) {
              AppsFlyerAnalytics.excludeEvent(excludedEvents.getString(i));
            }
          }
        }

      }

      return enableAppflyer;
    } catch (Exception e){
      // Any lookup or parse error disables the SDK for this launch.
      Log.d(TAG, "isEnabled Exception ");
    }
    return false;
  }

  public final void initializeSdk(){
    Log.d(TAG,"AppsFlyer initialize ");
    try {
      if(!isEnabled()) return;
      Log.d(TAG,"AppsFlyer is Enabled ");
      String devKey = ((Context) ExtensionManager.context).getString(R.string.appsflyer_dev_key);

      AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> conversionData) {

            try {
              Log.d(TAG,"onConversionDataSuccess() "+(System.currentTimeMillis()-getStartTime(AppsFlyerManager.this)));
              String data= null;
              // Builds "k1=v1,k2=v2" in map iteration order; for example, af_status Organic and
              // is_first_launch true give "af_status=Organic,is_first_launch=true". An empty map
              // leaves data null.
              for (String key : conversionData.keySet()) {
                if(data == null) data = key+'='+conversionData.get(key);
                else data += ","+key+'='+conversionData.get(key);
                Log.d(TAG, "attribute: " + key + " = " + conversionData.get(key));
              }

              // Reported before the save, because logAttribution returns early once
              // Utility.getStringPref finds a value under this key.
              reportAttribution(AppsFlyerManager.this,0,data);
              Storage.save("afly_ri_campaign_attribution", data);
            } catch (Exception ignored) {

            } finally {
              // In finally, so a waiter is woken even if building or saving the string fails.
              onAttributionReceived();
            }
        }

        @Override
        public void onConversionDataFail(String errorMessage) {
            try{Log.d(TAG,"onConversionDataFail() "+(System.currentTimeMillis()-getStartTime(AppsFlyerManager.this)));
              Log.d(TAG, "error getting conversion data: " + errorMessage);
              // Reports status 1 with no attribution and wakes waiters without setting
              // attributionReceived.
              reportAttribution(AppsFlyerManager.this,1,null);
            } catch (Exception ignored) {
            } finally {
              notifyWaiters();
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
          try {
            Log.d(TAG,"onAppOpenAttribution() "+(System.currentTimeMillis()-getStartTime(AppsFlyerManager.this)));
            String data= null;
            for (String key : attributionData.keySet()) {
              if(data == null) data = key+'='+attributionData.get(key);
              else data += ","+key+'='+attributionData.get(key);
              Log.d(TAG, "attribute: " + key + " = " + attributionData.get(key));
            }
            reportAttribution(AppsFlyerManager.this,0,data);
            Storage.save("afly_ri_campaign_attribution", data);
          } catch (Exception ignored){

          }  finally {
              onAttributionReceived();
            }

        }

        @Override
        public void onAttributionFailure(String errorMessage) {
          try{
            Log.d(TAG,"onAttributionFailure() "+(System.currentTimeMillis()-getStartTime(AppsFlyerManager.this)));
            Log.d(TAG, "error onAttributionFailure : " + errorMessage);
            reportAttribution(AppsFlyerManager.this,1,null);
          } catch (Exception ignored) {
          } finally{
            notifyWaiters();
          }
        }
      };

      AppsFlyerLib.getInstance().init(devKey, conversionListener, (Context) ExtensionManager.context);

      // Set only after init succeeds; if init throws, the flag stays false and logEventIfEnabled
      // sends nothing.
      initialized = true;
      startTracking();
    } catch (Exception ignored){}
  }

  public long startTime = 0;
  public final void logAttribution(int status, String attr) {

    // Only the first attribution is logged: once a value is stored under
    // afly_ri_campaign_attribution, later calls return here.
    if(!Utility.getStringPref("afly_ri_campaign_attribution", "DONT_CARE").equals("DONT_CARE") ) return;

    Log.d(TAG, "Logging Attribution Event");
    long responseDelay = System.currentTimeMillis()-startTime;

    DictionaryKeyValue keyVal = new DictionaryKeyValue();

    // Example: status 1 with a null attr queues afly_attribution_failed with attribution
    // "null_attribution"; status 0 gives afly_attribution_success.
    String eventname = "afly_attribution_";
    if(status == 0){
      eventname += "success";
    } else{
      eventname += "failed";
    }

    if(attr == null)  keyVal.put("attribution", "null_attribution");
    else keyVal.put("attribution", attr);

    keyVal.put("responseDelay", responseDelay);

    AnalyticsManager.queueEvent(eventname, keyVal,false);
  }
}
