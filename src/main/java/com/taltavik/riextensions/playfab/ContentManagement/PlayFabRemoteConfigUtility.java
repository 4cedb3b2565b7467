/*
 * Loads PlayFab title data into the shared RemoteConfig values, mirrors it into the "_playfab_"
 * preferences file, and reports the outcome to RemoteConfig under the "playfab" provider.
 * waitForLoginAndStart polls for login on a background thread, then calls start whether or not
 * login succeeded; start resets titleData and fetches. A non-empty fetch goes through
 * onFetchComplete, which rebuilds storage and RemoteConfig from the fetched keys before setting
 * fetchComplete. A reported error goes through onFetchFailed, and when offline after a fetch
 * attempt, initialize can fall back to values stored by an earlier successful fetch.
 */
package com.taltavik.riextensions.playfab.ContentManagement;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels;
import com.playfab.PlayFabErrors;
import com.taltavik.riextensions.playfab.PlayFabManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.RemoteConfig;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Map;
import java.util.Set;

//This class is responsible for fetching remote configurations from PlayFab TitleData
public class PlayFabRemoteConfigUtility {

    /**
     * Fetched title data keys mapped to their string values; initialize replaces it with an empty
     * map before each fetch.
     */
    public static DictionaryKeyValue titleData;
    /**
     * Reset to false only by waitForLoginAndStart; set true by onFetchComplete or onFetchFailed,
     * but not by an empty result or an exception in fetchTitleData.
     */
    public static boolean fetchComplete;

    public static void start(){
        initialize();
    }

    public static void fetchTitleData(){
        log("Fetching Configs");

        try {
            // Blocking call on whatever thread invoked fetchTitleData, normally the thread started
            // by waitForLoginAndStart.
            final PlayFabErrors.PlayFabResult<PlayFabClientModels.GetTitleDataResult> result = PlayFabClientAPI.GetTitleData(new PlayFabClientModels.GetTitleDataRequest());
            if(result.Error == null) {
                // An empty result calls neither onFetchComplete nor onFetchFailed, so
                // fetchComplete keeps its old value and RemoteConfig is not notified.
                if (result.Result != null && !result.Result.Data.isEmpty()) {
                    //Parse fetched TitleData into local memory
                    for (String key : result.Result.Data.keySet()) {
                        titleData.put(key, result.Result.Data.get(key));
                    }

                    onFetchComplete();

                }

            } else {
                onFetchFailed();
                log("Error - " + result.Error.pfErrorCode + ", Message: " + result.Error.errorMessage);
            }
        } catch(final Exception e){
            // Reports failure to RemoteConfig but, unlike onFetchFailed, leaves fetchComplete
            // unchanged.
            RemoteConfig.onProviderConfigReceived("playfab", false);
        }
    }

    public static void waitForLoginAndStart(){
        fetchComplete = false;
        new Thread(new Runnable() {
            public void run() {
                int timeOutDuration = 0;

                // The check runs at 0, 1000, up to 10000, so the wait is at most eleven one-second
                // sleeps, about 11 seconds, before start runs anyway.
                while(!PlayFabManager.isLoggedIn() && timeOutDuration <= 10000){
                    timeOutDuration += 1000;
                    Utility.sleepMillis(1000);
                }

                //Request TitleData
                PlayFabRemoteConfigUtility.start();
            }
        }).start();
    }

    public static void initialize(){
        log("initializing PlayFab Remote Config");
        //Reset Title Data
        titleData = new DictionaryKeyValue();

        //Fetch TitleData
        fetchTitleData();

        //Load TitleData from Storage if not logged in
        if(!PlayFabManager.isLoggedIn()) {
            // Storage is read only when not logged in and fetchComplete is already true, such as
            // after onFetchFailed.
            if(isReady()) {
                loadTitleDataFromStorage();
            }
        }
    }

    public static boolean isReady(){
        return (titleData != null && fetchComplete);
    }

    public static void onFetchComplete(){
        log("onFetchComplete");

        //Remove all TitleData from Storage
        clearStoredTitleData(false);


        // Entries are cleared, not deleted, so the file ends up holding exactly the freshly
        // fetched keys and removed keys do not linger.
        Object[] keySet = titleData.keys();

        String key, value;
        for(Object keyObj : keySet){
            key = (String)keyObj;
            // The cast assumes every fetched value is a String, as fetchTitleData stores them.
            value = (String)titleData.get(key);

            //Log Key-Value.
            log("|---- Key: " + key + ", Value: " + value);

            //Copy fetched TitleData into the RemoteConfig values
            RemoteConfig.values.put(key, (value));

            //Store key:value into Storage
            storeTitleData(key, (value));
        }
        // Set only after every key is copied, so isReady turns true only once RemoteConfig and
        // storage hold the new values.
        fetchComplete = true;

        RemoteConfig.onProviderConfigReceived("playfab", true);
    }

    public static void onFetchFailed(){
        log("onFetchFailed");

        fetchComplete = true;

        RemoteConfig.onProviderConfigReceived("playfab", false);
    }

    public static void loadTitleDataFromStorage(){
        log("Reading Title Data from storage");

        // Values come back as stored by storeTitleData and are copied into RemoteConfig without
        // clearing existing entries.
        Map<String, ?> storedTitleDatas = Utility.getPrefsByName("_playfab_").getAll();
        if(storedTitleDatas != null){

            //Iterate through the stored HashMap<Key,Value> and transfer to ConfigVariables
            for(String key : storedTitleDatas.keySet()){
                RemoteConfig.values.put(key, storedTitleDatas.get(key));
                log("|---- Offline Key: " + key + ", Value: " + storedTitleDatas.get(key));
            }
        }
    }

    public static void clearStoredTitleData(boolean deleteFile){
        log("removeAllTitleDataFromStorage");

        // true deletes the whole preferences file; false only empties it, which onFetchComplete
        // relies on.
        if(deleteFile){
            Utility.deletePrefsFile((android.content.Context) com.taltavik.riextensions.ExtensionManager.context, "_playfab_");
        } else {
            Utility.clearPrefs("_playfab_");
        }
    }

    public static void storeTitleData(String key, String value){
        log("Storing Title Data - Key: " + key + ", Value: " + value);

        Utility.putPrefInFile("_playfab_", key, value);
    }

    public static void log(String message){
        Debug.log("<<PlayFab - PlayFabRemoteConfigUtility>> " + message);
    }
}
