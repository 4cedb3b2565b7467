/*
 * Turns remote key/value pairs, read either from a remote-config provider or from an Android
 * Bundle, into local effects chosen by key prefix: analytics events (log_), post parameters
 * (postParam_), user properties (userProp_), stored preference values with optional integer
 * arithmetic (str_) and in-app messages (msg_). setDefaultGameViewId must run before init, and
 * init must run before either apply method, because init creates the shared static collections the
 * apply methods fill. Each apply call first drops the counts of keys that no longer arrive
 * (clearStaleKeys). Then, for every key it applies, it appends the key to the "remoteKeys" Storage
 * list and raises a per-key count (recordApplied); those counts limit how many sessions a value or
 * message takes effect. JSON-form values may carry conditions, which checkConditions tests against
 * stored preferences.
 */
package com.taltavik.riextensions.firebase;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.taltavik.riextensions.RemoteMessage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FlurryRemoteConfig;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state and methods are static, so every caller shares one set of collections until init
 * replaces them.
 */
public class RemoteDataManager {
    /**
     * Filled from postParam_ keys: the map key is the incoming key with only "postParam_" removed,
     * and the value is the prefix-stripped value.
     */
    public static DictionaryKeyValue<String,String> postParams;
    /**
     * Messages accepted by the msg_ branch, appended in key iteration order.
     */
    public static ArrayList<RemoteMessage> messages;
    /**
     * User properties held back instead of being sent to analytics at once: a userProp_ entry
     * lands here only when its raw value contains "str_".
     */
    public static DictionaryKeyValue<String, String> userProps;
    public static DictionaryKeyValue<String,String> storedValues;
    /**
     * Zero means unset; init refuses to run while it is zero, and it is the view ID given to
     * messages that name none.
     */
    public static int defaultGameViewId = 0;
    /**
     * Keys recorded as applied by an earlier run, loaded once in init from the comma-separated
     * "remoteKeys" Storage entry; clearStaleKeys compares incoming keys against it.
     */
    public static String[] remoteKeys;
    /**
     * Each entry is a whole IDs string as received, possibly holding several comma-separated IDs;
     * only applyProviderValues adds to it, for iap_ str_ keys.
     */
    public static Set<String> idsToCheck;

    public static void init(){
        // Enforces the call order: setDefaultGameViewId must come first.
        if(defaultGameViewId == 0) throw new IllegalStateException("Default Game View ID not Set..call setDefaultGameViewId(int) before init in AndroidLauncher");
        // Every collection is recreated, so a second init drops anything gathered since the first.
        idsToCheck = new HashSet<>();
        postParams = new DictionaryKeyValue<String, String>();
        messages = new ArrayList<>();
        userProps = new DictionaryKeyValue<String, String>();
        storedValues = new DictionaryKeyValue<String, String>();
        // recordApplied leaves a trailing comma, and String.split drops trailing empty strings, so
        // "a,b," yields just "a" and "b".
        remoteKeys = Storage.load("remoteKeys","").split(",");
    }

    public static void setDefaultGameViewId(int id)
    {
        defaultGameViewId = id;
    }

    /**
     * Selects which remote-config source applyProviderValues reads each key's value from.
     */
    public static enum remoteDataProviders {
        flurry,
        firebase,
    }


    /**
     * Reads each key's string value from the chosen provider and dispatches it by prefix; keys
     * whose provider value is null are skipped. The log_, postParam_ and userProp_ checks are
     * independent ifs, while str_ and msg_ are exclusive branches of one if/else.
     */
    public static void applyProviderValues(Set<String> keys, remoteDataProviders provider){
            try {
                // Must run before the loop, because it deletes the "remoteKeys" entry that
                // recordApplied then rebuilds from this call's applied keys only.
                clearStaleKeys(keys);
                // prefs receives the values str_ keys write; def is the fallback that
                // checkConditions reads when prefs has no entry.
                SharedPreferences prefs = Utility.getAppPrefs(true);
                SharedPreferences def = Utility.getDefaultPrefs();
                for (String key : keys) {
                    String remoteValue = null;
                    switch (provider) {
                        case firebase:
                            remoteValue = FirebaseRemoteConfigImpl.getValue(key);
                            break;
                        case flurry:
                            remoteValue = FlurryRemoteConfig.getStringValue(key);
                            break;
                    }
                    if(remoteValue != null) {
                        Debug.log("Key = " + key + "Value = " + remoteValue.toString());
                        String rawValue = remoteValue.toString();
                        // Both storedKey and value lose every known prefix wherever it occurs; for
                        // example, key "str_json_coins" gives storedKey "coins".
                        String storedKey = stripPrefix(key);
                        String value = stripPrefix(rawValue);


                        if (key.startsWith("log_")) {
                            try {
                                //Log this as an event.
                                DictionaryKeyValue<String, String> eventParams = new DictionaryKeyValue<>();
                                // The value must be a JSON object; a parse or read failure is
                                // caught below and only logged, and no event is queued.
                                JSONObject params = new JSONObject(value);
                                Iterator<String> paramsKeyIter = params.keys();
                                while (paramsKeyIter.hasNext()) {
                                    String pKey = paramsKeyIter.next();
                                    // Each property is read with getString, so numeric JSON values
                                    // arrive as their text form.
                                    String pVal = params.getString(pKey);
                                    eventParams.put(pKey, pVal);
                                }

                                Debug.log("eventName = ri_" + storedKey);
                                Debug.log("Params = " + eventParams.table.toString());

                                // Key "log_levelUp" with value {"a":"1"} queues event "ri_levelUp"
                                // with parameter a=1.
                                AnalyticsManager.queueEvent("ri_" + storedKey, eventParams,false);
                            } catch (Exception e1) {
                                System.out.println("Failed to log Event from experiment..");
                                e1.printStackTrace();
                            }
                        }


                        if(key.startsWith("postParam_")) {
                            // Only "postParam_" is removed from the map key here, unlike
                            // storedKey, so any other prefix inside the key stays.
                            postParams.put(key.replace("postParam_" , ""),  value);
                        }

                        if(key.startsWith("userProp_")) {
                            // The test is on rawValue, before stripping, so a value "str_gold" is
                            // kept in userProps as "gold", while any other value goes straight to
                            // analytics.
                            if(rawValue.contains("str_")) {
                                userProps.put(storedKey,  value);
                            } else {
                                AnalyticsManager.setUserProperty(storedKey, value);
                            }

                        }

                        // The defaults below hold unless the value overrides them: one session, a
                        // far-future expiry, and "NA" meaning no IDs and no default.
                        if (key.startsWith("str_")) {
                            String idsToCheckString = "NA";
                            String defaultValue = "NA";
                            String storageValue = null;
                            long expireOnTimeStamp = 1924885800000L; // 31st Dec 2030
                            int maxSessions = 1;
                            // "json_" anywhere in the key selects the JSON form instead of the
                            // comma form.
                            boolean isJsonParam = key.contains("json_");
                            boolean shouldSetStoredValue = true;




                            if (!isJsonParam) {
                                try {
                                    if(key.contains("iap_"))
                                    {
                                        //Splitting based on comma will fail when IDs are passed so use a different parsing approach
                                        //Format: "StringToStore,IdsToCheck"
                                        int firstComma = value.indexOf(",");
                                        // For "1,idA,idB" this gives storageValue "1" and IDs
                                        // "idA,idB". With no comma, indexOf returns -1, substring
                                        // throws, and storageValue stays null, so nothing is
                                        // applied.
                                        storageValue = value.substring(0, firstComma);
                                        idsToCheckString = value.substring(firstComma + 1, value.length());
                                        idsToCheck.add(idsToCheckString);
                                    }
                                    else {
                                        //Format: "DefaultValue,StringToStore"
                                        String[] components = value.split(",");
                                        // For "0,+10" the default is "0" and the stored string is
                                        // "+10". Only the second part is kept, so "0,a,b" stores
                                        // "a". A value with no comma throws on components[1] and
                                        // leaves storageValue null.
                                        defaultValue = components[0];
                                        storageValue = components[1];
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // "value" is required, and a missing "value" throws and nulls
                                    // storageValue. Optional fields are "max_sessions",
                                    // "expire_on_time" in epoch milliseconds (compared with
                                    // currentTimeMillis), "default_value", "idsToCheck" and
                                    // "conditions".
                                    JSONObject jsonParams = new JSONObject(value);
                                    storageValue = jsonParams.getString("value");
                                    if(jsonParams.has("max_sessions")){
                                        maxSessions = jsonParams.getInt("max_sessions");
                                    }
                                    if(jsonParams.has("expire_on_time")) {
                                        expireOnTimeStamp = jsonParams.getLong("expire_on_time");
                                    }
                                    if(jsonParams.has("default_value")) defaultValue = jsonParams.getString("default_value");

                                    if(jsonParams.has("idsToCheck")) {
                                        idsToCheckString = jsonParams.getString("idsToCheck");
                                        idsToCheck.add(idsToCheckString);
                                    }

                                    // A condition that throws, such as a non-numeric value under a
                                    // numeric operator, nulls storageValue so the key is not
                                    // applied, instead of letting the exception escape.
                                    try {
                                        if(jsonParams.has("conditions")) {
                                            shouldSetStoredValue = checkConditions(prefs,def,jsonParams);
                                        }
                                    } catch (Exception e) {
                                        Debug.log("Failed to Parse conditions..");
                                        e.printStackTrace();
                                        storageValue = null;
                                    }
                                } catch (Exception f) {
                                    Debug.log("Failed To parse JSON storage value");
                                    storageValue = null;
                                }
                            }


                            // In the comma form defaultValue is always "NA", so any existing value
                            // other than "NA" (ignoring case) counts as non-default. The continue
                            // comes before recordApplied, so the count stays 0.
                            if(key.contains("iap_") && getStoredCount(storedKey) == 0 && !prefs.getString(storedKey,defaultValue).equalsIgnoreCase(defaultValue))
                            {
                                //Never applied before but already holds a non-default value, leave it untouched.
                                continue;
                            }


                            // Skipping here also skips recordApplied, so unmet conditions do not
                            // use up a session.
                            if(!shouldSetStoredValue) continue;//Conditions were not met

                            // A null storageValue, left by any parse failure above, means the key
                            // is neither counted nor applied.
                            if (storageValue != null) {

                                // The count rises before the limit check below, so the first
                                // application already sees a count of 1.
                                recordApplied(key,storedKey);//Append key and Increment Applied Count
                                SharedPreferences.Editor editor = prefs.edit();
                                boolean isExpired = false;
                                try {
                                    isExpired = System.currentTimeMillis() > expireOnTimeStamp; //Published timestamp is older than current timestamp -> Parameter Expired.
                                }
                                    catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // With max_sessions 1, the first run sees count 1 <= 1 and
                                // applies; the next run sees count 2 and takes the else branch.
                                // The count keeps growing on each run the key arrives, even past
                                // the limit.
                                if (getStoredCount(storedKey) <= maxSessions && !isExpired) {//Apply only within max sessions and before expiry
                                    //Apply the values
                                    try {
                                        // A leading operator in storageValue selects between
                                        // replacing the stored value and doing integer arithmetic
                                        // on it. For example, stored "5" with "+10" gives "15".
                                        String operator = getArithmeticOperator(storageValue);
                                        // getArithmeticOperator finds an operator anywhere in the
                                        // string, so plain text such as "level-2" would read as
                                        // "-". Re-checking only the first character turns that
                                        // back into "", and the text is stored as is. A leading
                                        // operator, as in "-5", is kept.
                                        if (!operator.isEmpty() && !storageValue.startsWith(operator)) operator = getArithmeticOperator(storageValue.substring(0, 1));
                                        // defaultValue is used when nothing is stored, so "0,+10"
                                        // on a fresh install writes "10".
                                        String storedItem = prefs.getString(storedKey, defaultValue);//Value that currently exists on phone.
                                        // replace removes every occurrence of the operator, so
                                        // "+10" becomes "10". A value such as "+5-3" becomes
                                        // "5-3", parseInt throws, and the catch logs without
                                        // writing anything.
                                        String receivedItem = storageValue.replace(operator, "");
                                        boolean setSuccess = false;
                                        switch (operator) {
                                            case "":
                                                editor.putString(storedKey, storageValue);
                                                setSuccess = true;
                                                break;
                                            case "+":
                                                // Arithmetic is int and the result is written back
                                                // as a decimal string. The current stored value must
                                                // also parse as an int, or nothing is written.
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) + Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                            case "-":
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) - Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                            case "*":
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) * Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                            case "/":
                                                // Integer division truncates, so stored "7" with
                                                // "/2" gives "3"; "/0" throws and nothing is
                                                // written.
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) / Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                            case "%":
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) % Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                        }
                                        if (setSuccess) editor.apply();

                                    } catch (Exception e) {
                                        Debug.log("ERROR WHEN APPLYING OPERATOR");
                                    }

                                } else {
                                    // Past the session limit or the expiry, an iap_ value is
                                    // removed unless the store reports a purchase for at least one
                                    // listed ID; non-iap values are left as they are.
                                    if(key.contains("iap_"))
                                    {
                                        try {
                                            // "NA" means no IDs were given, so the value is kept.
                                            if(!idsToCheckString.equalsIgnoreCase("NA")) {
                                                String[] idsArray = idsToCheckString.split(",");
                                                IAPProduct[] products = IAP.getProductInfo(idsArray);

                                                // A null product lookup leaves the value in place.
                                                if (products != null) {


                                                    boolean shouldDelete = true;

                                                    for (int i = 0; i < products.length; i++) {
                                                        // Any product with a non-null purchases field keeps
                                                        // the value.
                                                        if (products[i].purchases != null)
                                                            shouldDelete = false;
                                                    }

                                                    if (shouldDelete) {
                                                        // Only the preference is removed; the Storage count
                                                        // under the same key remains.
                                                        editor.remove(storedKey);
                                                        editor.apply();
                                                    }
                                                }
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            Debug.log("Failed To Revoke IAP");
                                        }
                                    }
                                }
                            }
                        } else if (key.startsWith("msg_")) {
                            // shouldLog stays true unless conditions are present and fail.
                            RemoteMessage message = null;
                            boolean shouldLog = true;
                            if (key.contains("json_")) {
                                //Parse JSON
                                try {
                                    JSONObject params = new JSONObject(value);
                                    // The title defaults to storedKey, and a literal "null" title
                                    // in any case is treated as absent.
                                    String title = storedKey;
                                    String body = null;
                                    JSONArray buttonsArray = null;
                                    int viewID = defaultGameViewId;
                                    if(params.has("title") && !params.getString("title").equalsIgnoreCase("null")) title = params.getString("title");
                                    if(params.has("body")) body = params.getString("body");
                                    if(params.has("buttons")) buttonsArray = params.getJSONArray("buttons");
                                    if(params.has("viewID")) viewID = params.getInt("viewID");
                                    // The count passed in is read before any increment for this
                                    // run.
                                    message = new RemoteMessage(title,body,buttonsArray,getStoredCount(storedKey),viewID);
                                    //Launch counts and expiry are read but not applied
                                    if(params.has("min_launch_count")){
                                        params.getInt("min_launch_count");
                                    }
                                    if(params.has("max_launch_count")) {
                                        params.getInt("max_launch_count");
                                    }
                                    if(params.has("expire_on_time")) {
                                        params.getLong("expire_on_time");
                                    }
                                    // Without max_sessions the message keeps the limit that
                                    // RemoteMessage itself sets.
                                    if(params.has("max_sessions")) message.maxSessions = params.getInt("max_sessions");

                                    if(params.has("conditions")){
                                        // A condition check that throws is caught below and drops
                                        // the message.
                                        shouldLog = checkConditions(prefs,def,params);
                                    }



                                } catch (Exception e) {
                                    Debug.log("Failed To parse JSON message");
                                    e.printStackTrace();
                                    message = null;
                                }
                            } else {
                                //The title will be the key, The body will be the value associated with the key.
                                message = new RemoteMessage(storedKey, value,null, getStoredCount(storedKey),defaultGameViewId);
                            }
                            // The comparison is strict and recordApplied comes after it, so with
                            // maxSessions 1 the message is added while the count is 0 and never
                            // again once it is 1. The str_ branch instead raises the count first
                            // and compares with <=.
                            if (message != null && message.title != null && getStoredCount(storedKey) < message.maxSessions && shouldLog) {
                                recordApplied(key,storedKey);
                                RemoteDataManager.messages.add(message);
                            }
                        }
                    }
                }
            } catch (Exception k) {
                // Any exception escaping the per-key handling, such as a non-numeric stored count
                // in getStoredCount, ends the loop, so later keys in this call are not processed.
                Debug.log("ERROR accessing Intent Extras");
                k.printStackTrace();
            }

    }


    /**
     * Follows the same flow as applyProviderValues, but takes each value from the bundle. It has
     * no log_ branch and never adds IDs to idsToCheck.
     */
    public static void applyBundleValues(Set<String> keys, Bundle bundle){

            try {
                // As in applyProviderValues, this must precede the loop so that "remoteKeys" is
                // rebuilt from this call's applied keys.
                clearStaleKeys(keys);
                SharedPreferences prefs = Utility.getAppPrefs(true);
                SharedPreferences def = Utility.getDefaultPrefs();
                for (String key : keys) {
                    // bundle.get can return any type, and only its toString is used, so non-string
                    // extras are handled as text.
                    Object remoteValue = bundle.get(key);
                    if(remoteValue != null) {
                        Debug.log("Key = " + key + "Value = " + remoteValue.toString());
                        String rawValue = remoteValue.toString();
                        String storedKey = stripPrefix(key);
                        String value = stripPrefix(rawValue);




                        if(key.startsWith("postParam_")) {
                            postParams.put(key.replace("postParam_" , ""),  value);
                        }

                        if(key.startsWith("userProp_")) {
                            if(rawValue.contains("str_")) {
                                userProps.put(storedKey,  value);
                            } else {
                                AnalyticsManager.setUserProperty(storedKey, value);
                            }

                        }

                        if (key.startsWith("str_")) {
                            String idsToCheckString = "NA";
                            String defaultValue = "NA";
                            String storageValue = null;
                            long expireOnTimeStamp = 1924885800000L; // 31st Dec 2030
                            int maxSessions = 1;
                            boolean isJsonParam = key.contains("json_");
                            boolean shouldSetStoredValue = true;
                            if (!isJsonParam) {
                                try {
                                    if(key.contains("iap_"))
                                    {
                                        //Splitting based on comma will fail when IDs are passed so use a different parsing approach
                                        //Format: "StringToStore,IdsToCheck"
                                        int firstComma = value.indexOf(",");
                                        storageValue = value.substring(0, firstComma);
                                        // Unlike applyProviderValues, the IDs are not added to
                                        // idsToCheck, neither here nor in the JSON form.
                                        idsToCheckString = value.substring(firstComma + 1, value.length());
                                    }
                                    else {
                                        //Format: "DefaultValue,StringToStore"
                                        String[] components = value.split(",");
                                        defaultValue = components[0];
                                        storageValue = components[1];
                                    }



                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    JSONObject jsonParams = new JSONObject(value);
                                    storageValue = jsonParams.getString("value");
                                    if(jsonParams.has("max_sessions")){
                                        maxSessions = jsonParams.getInt("max_sessions");
                                    }
                                    if(jsonParams.has("expire_on_time")) {
                                        expireOnTimeStamp = jsonParams.getLong("expire_on_time");
                                    }
                                    if(jsonParams.has("default_value")) defaultValue = jsonParams.getString("default_value");

                                    if(jsonParams.has("idsToCheck")) idsToCheckString = jsonParams.getString("idsToCheck");

                                    try {
                                        // A throwing condition nulls storageValue, so the key is
                                        // neither counted nor applied.
                                        if(jsonParams.has("conditions")) shouldSetStoredValue = checkConditions(prefs,def,jsonParams);
                                    } catch (Exception e) {
                                        Debug.log("Failed to Parse conditions..");
                                        e.printStackTrace();
                                        storageValue = null;
                                    }

                                } catch (Exception f) {
                                    Debug.log("Failed To parse JSON storage value");
                                    storageValue = null;
                                }
                            }


                            // Same rule as in applyProviderValues: an iap_ value that was never
                            // counted but already differs from the default is skipped before any
                            // count is recorded.
                            if(key.contains("iap_") && getStoredCount(storedKey) == 0 && !prefs.getString(storedKey,defaultValue).equalsIgnoreCase(defaultValue))
                            {
                                //Never applied before but already holds a non-default value, leave it untouched.
                                continue;
                            }


                            if(!shouldSetStoredValue) continue;//Conditions were not met

                            if (storageValue != null) {

                                // Raised before the limit check, so the first application compares
                                // a count of 1 against maxSessions.
                                recordApplied(key,storedKey);//Append key and Increment Applied Count


                                SharedPreferences.Editor editor = prefs.edit();
                                boolean isExpired = false;
                                try {
                                    isExpired = System.currentTimeMillis() > expireOnTimeStamp; //Published timestamp is older than current timestamp -> Parameter Expired.
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                // The key arrives each run, and its count exceeds maxSessions
                                // after that many applications.
                                if (getStoredCount(storedKey) <= maxSessions && !isExpired) {//Apply only within max sessions and before expiry
                                    //Apply the values
                                    try {
                                        String operator = getArithmeticOperator(storageValue);
                                        // The first-character check keeps text with an operator
                                        // inside, such as "level-2", from being treated as
                                        // arithmetic.
                                        if (!operator.isEmpty() && !storageValue.startsWith(operator)) operator = getArithmeticOperator(storageValue.substring(0, 1));
                                        String storedItem = prefs.getString(storedKey, defaultValue);//Value that currently exists on phone.
                                        String receivedItem = storageValue.replace(operator, "");
                                        boolean setSuccess = false;
                                        switch (operator) {
                                            case "":
                                                editor.putString(storedKey, storageValue);
                                                setSuccess = true;
                                                break;
                                            case "+":
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) + Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                            case "-":
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) - Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                            case "*":
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) * Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                            case "/":
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) / Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                            case "%":
                                                editor.putString(storedKey, "" + (Integer.parseInt(storedItem) % Integer.parseInt(receivedItem)));
                                                setSuccess = true;
                                                break;
                                        }
                                        if (setSuccess) editor.apply();

                                    } catch (Exception e) {
                                        Debug.log("ERROR WHEN APPLYING OPERATOR");
                                    }

                                } else {
                                    if(key.contains("iap_"))
                                    {
                                        try {
                                            if(!idsToCheckString.equalsIgnoreCase("NA")) {
                                                String[] idsArray = idsToCheckString.split(",");
                                                // Removal happens only when no listed product
                                                // reports non-null purchases.
                                                IAPProduct[] products = IAP.getProductInfo(idsArray);

                                                if (products != null) {


                                                    boolean shouldDelete = true;

                                                    for (int i = 0; i < products.length; i++) {
                                                        if (products[i].purchases != null)
                                                            shouldDelete = false;
                                                    }

                                                    if (shouldDelete) {
                                                        editor.remove(storedKey);
                                                        editor.apply();
                                                    }
                                                }
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                            Debug.log("Failed To Revoke IAP");
                                        }
                                    }
                                }
                            }
                        } else if (key.startsWith("msg_")) {
                            RemoteMessage message = null;
                            boolean shouldLog = true;
                            if (key.contains("json_")) {
                                //Parse JSON
                                try {
                                    JSONObject params = new JSONObject(value);
                                    int viewID = defaultGameViewId;
                                    String title = storedKey;
                                    String body = null;
                                    JSONArray buttonsArray = null;
                                    if(params.has("title") &&  !params.getString("title").equalsIgnoreCase("null")) title = params.getString("title");
                                    if(params.has("body")) body = params.getString("body");
                                    if(params.has("buttons")) buttonsArray = params.getJSONArray("buttons");
                                    if(params.has("viewID")) viewID = params.getInt("viewID");
                                     // The current count is passed in before this run's increment.
                                     message = new RemoteMessage(title,body,buttonsArray,getStoredCount(storedKey),viewID);
                                     //Launch counts and expiry are read but not applied
                                     if(params.has("min_launch_count")){
                                         params.getInt("min_launch_count");
                                     }
                                     if(params.has("max_launch_count")) {
                                         params.getInt("max_launch_count");
                                     }
                                     if(params.has("expire_on_time")) {
                                         params.getLong("expire_on_time");
                                     }
                                    if(params.has("max_sessions")) message.maxSessions = params.getInt("max_sessions");
                                     if(params.has("conditions")){
                                         shouldLog = checkConditions(prefs,def,params);
                                     }



                                } catch (Exception e) {
                                    Debug.log("Failed To parse JSON message");
                                    e.printStackTrace();
                                    message = null;
                                }
                            } else {
                                //The title will be the key, The body will be the value associated with the key.
                                message = new RemoteMessage(storedKey, value,null, getStoredCount(storedKey),defaultGameViewId);
                            }
                            // With maxSessions 1 the message is added once, while the count is 0.
                            if (message != null && message.title != null && getStoredCount(storedKey) < message.maxSessions && shouldLog) {

                                recordApplied(key,storedKey);//Append key and Increment Applied Count
                                RemoteDataManager.messages.add(message);
                            }
                        }

                    }
                }
            } catch (Exception k) {
                Debug.log("ERROR accessing Intent Extras");
                k.printStackTrace();
            }

    }

    /**
     * Conditions form an array of objects: keys within one object are ANDed, and the objects are
     * ORed. The first object whose tests all pass returns true, and an empty array returns false.
     * For example, [{"level":">=5","mode":"hard"},{"vip":"1"}] passes when level is at least 5 and
     * mode is "hard", or when vip equals "1".
     */
    public static boolean checkConditions(SharedPreferences prefs, SharedPreferences def, JSONObject params) throws JSONException {
        JSONArray conditionsArray = params.getJSONArray("conditions");
        boolean[] conditionsSatisfied = new boolean[conditionsArray.length()];
        for (int i = 0; i < conditionsSatisfied.length; i++) {
            conditionsSatisfied[i] = true;
            Iterator<String> keys = conditionsArray.getJSONObject(i).keys();
            JSONObject json = conditionsArray.getJSONObject(i);
            while (keys.hasNext()) {
                String key = keys.next();
                // getString coerces numbers, so {"level":5} is read as "5", with no operator.
                String conditionValue = json.getString(key);
                String storedValue = prefs.getString(key, def.getString(key, Utility.getParamValue(key))); // Stored preference first, then default preferences, then the parameter value.
                String comparisonOperator = getComparisonOperator(conditionValue);
                // Every occurrence of the operator is removed, so ">=5" becomes "5".
                conditionValue = conditionValue.replace(comparisonOperator, "");
                switch (comparisonOperator) {
                    case "=":
                        // Numeric operators need both sides to parse as int; otherwise a
                        // NumberFormatException leaves this method and reaches the caller.
                        conditionsSatisfied[i] = conditionsSatisfied[i] && Integer.parseInt(storedValue) == Integer.parseInt(conditionValue);
                        break;
                    case ">=":
                        conditionsSatisfied[i] = conditionsSatisfied[i] && Integer.parseInt(storedValue) >= Integer.parseInt(conditionValue);
                        break;
                    case "<=":
                        conditionsSatisfied[i] = conditionsSatisfied[i] && Integer.parseInt(storedValue) <= Integer.parseInt(conditionValue);
                        break;
                    case ">":
                        conditionsSatisfied[i] = conditionsSatisfied[i] && Integer.parseInt(storedValue) > Integer.parseInt(conditionValue);
                        break;
                    case "<":
                        conditionsSatisfied[i] = conditionsSatisfied[i] && Integer.parseInt(storedValue) < Integer.parseInt(conditionValue);
                        break;
                    case "":
                        // No operator means case-insensitive string equality; "~" below is a
                        // case-sensitive substring test instead.
                        conditionsSatisfied[i] = conditionsSatisfied[i] && storedValue.equalsIgnoreCase(conditionValue);
                        break;
                    case "!":
                        conditionsSatisfied[i] = conditionsSatisfied[i] && !storedValue.equalsIgnoreCase(conditionValue);
                        break;
                    case "~":
                        conditionsSatisfied[i] = conditionsSatisfied[i] && storedValue.contains(conditionValue);
                        break;
                }
            }
            // Returning here skips the remaining condition objects, so later ones are never
            // parsed.
            if (conditionsSatisfied[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * For each previously applied key absent from keys, removes its Storage count under the
     * stripped key, so the count restarts at 0 if the key comes back. The static remoteKeys array
     * is not reloaded here, so a second apply call in the same run compares against the list
     * loaded at init.
     */
    public static void clearStaleKeys(Set<String> keys){
        if(remoteKeys != null && remoteKeys.length > 0) {
            for (String storedKey : remoteKeys) {
                if (!keys.contains(storedKey)) {
                    //This key was applied before but is no longer among the received keys, so remove its stored count.
                    Storage.remove(stripPrefix(storedKey));
                }
            }
        }
        Storage.remove("remoteKeys");//Remove existing remote keys.
    }

    /**
     * Appends the full key with a trailing comma, e.g. "str_coins,", and raises the count stored
     * under storedKey by one, e.g. "2" to "3". The list is not deduplicated, so a key applied
     * twice in one call appears twice.
     */
    public static void recordApplied(String key, String storedKey){
        String oldKeys = Storage.load("remoteKeys","");
        oldKeys += (key + ",");
        Storage.save("remoteKeys",oldKeys);

        int currentVal = getStoredCount(storedKey);
        Storage.save(storedKey,"" + (currentVal+1));
    }

    /**
     * Later checks override earlier ones, so the result is the last of + - * / % found anywhere in
     * the string, not the first character: "+5-3" gives "-". Callers handle the leading-character
     * case.
     */
    public static String getArithmeticOperator(String expression) {
        String operator = "";
        if(expression.contains("+")) operator = "+";
        if(expression.contains("-")) operator = "-";
        if(expression.contains("*")) operator = "*";
        if(expression.contains("/")) operator = "/";
        if(expression.contains("%")) operator = "%";



        return operator;
    }

    /**
     * Later checks win, so two-character operators beat their one-character parts (">=5" gives
     * ">="), and a "~" or "!" anywhere overrides everything else. Returns empty when none is
     * found.
     */
    public static String getComparisonOperator(String expression) {
        String operator = "";
        if(expression.contains("=")) operator = "=";
        if(expression.contains(">")) operator = ">";
        if(expression.contains("<")) operator = "<";
        if(expression.contains(">=")) operator = ">=";
        if(expression.contains("<=")) operator = "<=";
        if(expression.contains("~")) operator = "~";
        if(expression.contains("!")) operator = "!";

        return operator;
    }

    /**
     * A missing key reads as 0; a non-numeric stored value throws NumberFormatException to the
     * caller.
     */
    public static int getStoredCount(String key){
        String stored = Storage.load(key,"0");
        int val = Integer.parseInt(stored);
        return val;
    }



    /**
     * Removes each prefix wherever it appears, not only at the start, so "userProp_str_gold"
     * becomes "gold". It is applied to keys and values alike.
     */
    public static String stripPrefix(String value) {
            value = value.replace("str_","");
            value = value.replace("msg_", "");
            value = value.replace("userProp_","");
            value = value.replace("postParam_","");
            value = value.replace("json_","");
            value = value.replace("iap_", "");
            value = value.replace("log_", "");
        return value;
    }

}
