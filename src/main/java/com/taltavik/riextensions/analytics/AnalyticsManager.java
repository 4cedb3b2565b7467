/*
 * Static hub that sends each analytics event to Flurry, Firebase, Facebook, AppsFlyer and PlayFab,
 * and holds events back until these are set up. resetState must run before queueEvent: it creates
 * the single-thread executor and the pending-event cache and stamps the session start. While
 * initialized is false, queueEvent caches events for a limited window. Once init marks the manager
 * initialized, each queued task first flushes that cache and then sends its own event through
 * sendEvent. User properties take a similar path: setUserProperty parks them in
 * RemoteDataManager.storedValues until Firebase is ready, and init replays them under
 * remoteDataLock.
 */
package com.taltavik.riextensions.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConsent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltavik.riextensions.AgeConsentPolicy;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.appsflyer.AppsFlyerAnalytics;
import com.taltavik.riextensions.firebase.RemoteDataManager;
import com.taltavik.riextensions.playfab.PlayFabAnalyticsUtility;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.AppInitializeConfig;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.RemoteConfig;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsManager {
     public static boolean analyticsEnabled = true;

     public static boolean appendRiSuffix = false;
     public static boolean debugLogging = false;
     public static AppEventsLogger facebookLogger;
     public static FirebaseAnalytics firebaseAnalytics;
     public static boolean initialized = false;
     /**
      * Maps each cached event name to its parameters; filled by queueEvent before init and drained
      * by flushPendingEvents.
      */
     public static DictionaryKeyValue pendingEvents;
     /**
      * Zero means the caching window is closed; queueEvent sets it to zero once the window has
      * passed.
      */
     public static long sessionStartTime = 0;
     public static ExecutorService executor;
     /**
      * Guards RemoteDataManager.storedValues between setUserProperty and the replay in init.
      */
     public static final Object remoteDataLock = new Object();

     public static void flushQueue(){
          flushPendingEvents();
     }
     static public void endSession(){
          Debug.log("Analytics Manager endSession");
          try {
               FlurryAgent.onEndSession((Context) ExtensionManager.context);
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     static public void init(){
          Debug.log("Analytics Manager init");
          // Without a Flurry key nothing is set up and initialized is not set, so queued events
          // keep being cached until the window runs out.
          if(ExtensionManager.config.get("flurry_key")==null){
               Debug.log("flurry not found");
               return;
          }
          try {

               // FirebaseAnalytics
               firebaseAnalytics = FirebaseAnalytics.getInstance((Context) ExtensionManager.context);
               Debug.log("FIreBase  " +  firebaseAnalytics.hashCode());
               Map<String, String> values = new HashMap<String, String>();
               values.put("IAB","iabString");

               // Flurry Init
               new FlurryAgent.Builder()
                       .withLogEnabled(true)
                       .withConsent(new FlurryConsent(analyticsEnabled, values))
                       .withCaptureUncaughtExceptions(true)
                       .withContinueSessionMillis(10)
                       .withLogLevel(Log.VERBOSE)
                       .build((Context) ExtensionManager.context, (String) ExtensionManager.config.get("flurry_key"));


               if (AgeConsentPolicy.getInstance().isConsentRecorded()) {
                    FlurryAgent.setAge(AgeConsentPolicy.getInstance().getUserAge());
               }

               // Consent decides session start and Firebase collection first, but the
               // analyticsEnabled block right after decides again and its setting is the one that
               // stands; startSession can run twice.
               if ((AgeConsentPolicy.getInstance().isConsentRecorded() && ExtensionManager.userConsentGiven) || AgeConsentPolicy.getInstance().consentSubmitted) {
                    startSession();
                    AnalyticsManager.firebaseAnalytics.setAnalyticsCollectionEnabled(true);
               } else {
                    AnalyticsManager.firebaseAnalytics.setAnalyticsCollectionEnabled(false);
               }

               if (AnalyticsManager.analyticsEnabled) {
                    startSession();
                    AnalyticsManager.firebaseAnalytics.setAnalyticsCollectionEnabled(true);
               } else {
                    AnalyticsManager.firebaseAnalytics.setAnalyticsCollectionEnabled(false);
               }


               try{
                     // Stored properties are replayed only once Firebase exists; each goes to
                     // Firebase if ExtensionManager.isInitialized is true, otherwise
                     // setUserProperty puts it back in the store.
                     RemoteConfig.reset();
                     synchronized (remoteDataLock) {
                          for (Object key : RemoteDataManager.storedValues.keys()) {
                               setUserProperty((String) key, (String) RemoteDataManager.storedValues.get(key));
                          }
                     }
               }catch (Exception e){
                    Debug.log("Failed To initialze Remote config.");
                    e.printStackTrace();
               }


              try{
                   try{
                        facebookLogger = AppEventsLogger.newLogger((Context) ExtensionManager.context);
                   }catch (Exception e){
                          }
                   AppsFlyerAnalytics.enable();
              }catch (Exception e){}

               try {
                    PlayFabAnalyticsUtility.initialize();
               }catch (Exception e){}

               // Set in both branches so a failed setup still ends caching in queueEvent; on
               // failure the method returns before queuing ri_session_start.
               initialized = true;
          } catch (Exception e) {
               initialized = true;
               e.printStackTrace();
               return;
          }

          try{
               // With initialized now true this goes to the executor, whose task flushes the
               // pending cache before logging the session start itself.
               queueEvent("ri_session_start", new DictionaryKeyValue(), false);
          }catch (Exception e){

          }


     }

     public static void setUserProperty(String key,String value){
          // Both Firebase and the extension manager must be ready; until then the value waits in
          // the store for init to replay.
          if(firebaseAnalytics!=null && ExtensionManager.isInitialized) {
               Log.d("FirebaseProperty","Logging property = " +key + " with value " +value);
               firebaseAnalytics.setUserProperty(key, value);
          }else{
               synchronized (remoteDataLock) {
                    RemoteDataManager.storedValues.put(key, value);
               }
          }
     }

     /**
      * Expects event names mapped to objects of parameter names and string values, e.g.
      * {"level_end":{"score":"10"}} queues "level_end" with score 10. One try covers the loop, so
      * an error in one event stops all later ones.
      */
     static public void logEventsFromJson(JSONObject data) {
          if(data!=null){
               try {
                    JSONArray dataNames = data.names();
                    for(int index = 0; index < dataNames.length(); index++) {
                            String event = dataNames.getString(index);
                            if(event == null || event.isEmpty())
                                  continue;
                            DictionaryKeyValue params = new DictionaryKeyValue();
                            JSONObject parameters = data.getJSONObject(event);
                            JSONArray paramsNames = parameters.names();
                            for(int parameterIndex = 0; parameterIndex < paramsNames.length(); parameterIndex++) {
                                  String paramName  = paramsNames.getString(parameterIndex);
                                  if(paramName == null || paramName.isEmpty())
                                         continue;
                                  params.put(paramName, parameters.getString(paramName));
                            }
                            queueEvent(event, params, false);
                    }
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }
     }


     public static void shutdownExecutor(){
          if(executor!=null){
               // shutdownNow tries to interrupt the running task and drops queued ones, so their
               // events are never sent.
               executor.shutdownNow();
               executor = null;
          }
     }

     /**
      * Puts the manager back into caching mode with a new executor, an empty cache and a fresh
      * window start; errors while stopping the old executor are printed and ignored.
      */
     public static void resetState(){
          try{
               shutdownExecutor();
          }catch (Exception e){
               e.printStackTrace();
          }catch (Throwable t){
               t.printStackTrace();
          }
          executor = Executors.newSingleThreadExecutor();
          pendingEvents = new DictionaryKeyValue();
          sessionStartTime = System.currentTimeMillis();
          initialized = false;
     }

     public static void flushPendingEvents(){
          // Runs on the calling thread, normally the executor, and sends each cached event
          // synchronously. The cache is cleared and nulled only after the whole loop; an exception
          // leaves it in place, so the next flush starts again from the first event.
          if(pendingEvents == null || pendingEvents.size() == 0) return;
          try{
               for(Object event: pendingEvents.keys()){
                    logEventImmediate(event.toString(), (DictionaryKeyValue)pendingEvents.get(event.toString()), false);
               }
               pendingEvents.clear();
               pendingEvents = null;
          }catch (Exception e){

          }
     }

     public static void startSession(){
          Debug.log("Analytics Manager startSession");

          try {
               FlurryAgent.onStartSession((Context) ExtensionManager.context);
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     public static void setAnalyticsEnabled(boolean enabled){
          analyticsEnabled = enabled;
     }

     static public void logPaymentEvent(int dd, Object intent,DictionaryKeyValue params) {
          Debug.log("Analytics Manager log PaymentEvent");
          Map<String, String> parameters = new HashMap<String, String>();
          // Nothing is sent to Flurry when params is null; more than 10 keys only logs a warning
          // and all are still passed on.
          if(params!=null) {
               Object[] keys = params.keys();
               if (keys.length > 10) {
                    Debug.log("WARNING!!! MORE THAN 10 PARAMETERS SENT WITH EVENT (MAX 10 for FLURRY, MAX 25 for Firebase)");
               }

               for (int i = 0; i < keys.length; i++) {
                    parameters.put(keys[i].toString(), (params.get(keys[i])).toString());
                    Debug.log(keys[i] + " --> " + params.get(keys[i]));
               }

               try {
                    FlurryAgent.logPayment(dd,(Intent) intent,parameters);
               } catch (Exception e) {
                    Debug.log("Error logging payment Event");
               }
          }
     }

     static public void logEventImmediate(String event,DictionaryKeyValue params,boolean timedFlag){
          logEvent(event, params, timedFlag, false);
     }


     static public void logDebug(String message) {
          if (debugLogging) {
               System.out.println("AnalyticsManager>> " + message);
          }
     }

     static public void queueEvent(final String event, final DictionaryKeyValue params, final boolean timedFlag){
          try{

               if (!initialized) {
                    // Example with a 5000 ms timeout: an event 3000 ms after resetState is cached
                    // and the method returns; one at 6000 ms drops the cache with its events
                    // unsent, closes the window and goes to the executor. Before resetState the
                    // executor is null, and the catch below drops the event silently.
                    if(sessionStartTime != 0 && System.currentTimeMillis() - sessionStartTime < AppInitializeConfig.getInstance().getEventCacherTimeout()) {
                         pendingEvents.put(event, params);
                         return;
                    }else{
                         sessionStartTime = 0;
                         pendingEvents = null;
                    }

               }

               executor.execute(new Runnable() {
                    @Override
                    public void run() {
                         flushQueue();
                         logEventImmediate(event,params,timedFlag);
                    }
               });

          }catch (Exception e){}
     }



     public static void onSessionHook(String event){

     }

     static public void logEvent(final String event, final DictionaryKeyValue params, final boolean timedFlag, boolean createThread){
          // True sends on a new thread per event; false sends on the caller's thread.
          if(createThread){
               new Thread(new Runnable() {
                    public void run() {
                         sendEvent(event, params, timedFlag);
                    }
               }).start();
          }else{
               sendEvent(event, params, timedFlag);
          }

     }

     /**
      * Each provider call sits in its own try, so a failing SDK does not stop the others.
      */
     static public void sendEvent(String event, DictionaryKeyValue params, boolean timedFlag){

          logDebug("----start-----");
          Map<String, String> parameters = new HashMap<String, String>();

          try {
               // E.g. "level_start" becomes "level_start_ri", while a name containing "ri_" such
               // as "ri_session_start" is left as is.
               if (appendRiSuffix && !event.contains("ri_")) {
                    event += "_ri";
               }

               logDebug("event: " +  event);
               if(params!=null) {

                    // Adds campaign, session number and day number to the caller's own dictionary,
                    // only when it has at most 7 entries, so at most 10 keys result, e.g. 7 given
                    // plus 3 added.
                    if(params.size()<=7){
                         params.put("campaign", InstallReferrerUtility.getInstance().referrer);
                         params.put("session_num", ExtensionManager.sessionNumber + "");
                         params.put("day_num", ExtensionManager.dayNumber);
                    }

                    Object[] keys = params.keys();
                    if (keys.length > 10) {
                         String msg = "WARNING!!! MORE THAN 10 PARAMETERS SENT WITH EVENT (MAX 10 for FLURRY, MAX 25 for Firebase)";
                         Debug.log(msg);
                    }

                    for (int i = 0; i < keys.length; i++) {

                         // Flurry, AppsFlyer and PlayFab get keys and values with each space
                         // turned into an underscore; a null value throws here and the outer catch
                         // stops the copying.
                         parameters.put(keys[i].toString().replaceAll(" ", "_"), (params.get(keys[i])).toString().replaceAll(" ", "_"));

                         if (debugLogging) {
                              logDebug(keys[i] + " " + parameters.get(keys[i]));
                         }
                    }
               }
          }catch (Exception e){
               e.printStackTrace();
          }



          try {
               AppsFlyerAnalytics.logEventIfEnabled(event, parameters);
          }catch (Exception e){

          }

          try{
               FlurryAgent.logEvent(event, parameters, timedFlag);
          }catch (Exception e){

          }

          try {
               PlayFabAnalyticsUtility.trackEvent(event, parameters);
          }catch (Exception e){}


          //FireBase Logging
          try {
               Bundle bundle = new Bundle();
               // Firebase and Facebook read params directly, with each run of whitespace turned
               // into one underscore; a null params throws here and both are skipped.
               Object[] keys = params.keys();
               int i;
               try {
                    for (i = 0; i < keys.length; i++) {
                         bundle.putString(("" + keys[i]).replaceAll("\\s+", "_"), (""+params.get(keys[i])).replaceAll("\\s+", "_"));
                    }
                    firebaseAnalytics.logEvent(event, bundle);
               } catch (Exception e) {
                    Debug.log("Error Logging FireBaseEvent");
                    e.printStackTrace();
               }

               // Facebook gets the same bundle and is tried even when the Firebase call failed.
               try {
                    if (facebookLogger != null) {
                         facebookLogger.logEvent(event,bundle);
                    }
               }catch (Exception e) {
                    e.printStackTrace();
               }

          } catch (Exception e) {
               e.printStackTrace();
          }

          logDebug("----end----");
     }


}
