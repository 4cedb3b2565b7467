/*
 * Runs named PlayFab CloudScript functions and keeps each function's parsed JSON reply in a shared
 * static cache keyed by function name. initialize must run first: it creates an empty cache and a
 * fresh single-thread executor, shutting down any earlier one. executeFunctionNames queues one
 * task that reads a "functionNames" array from a JSON string and calls each function in array
 * order on that worker thread. executeCloudScript blocks on the PlayFab call, takes the
 * "messageValue" string from the function result, parses it as JSON and caches it, while
 * getCachedResult and hasCachedResult read the cache back from any thread.
 */
package com.taltavik.riextensions.playfab.Automation;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels;
import com.playfab.PlayFabErrors;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/*
Wrapper Class for calling CloudScript from PlayFab
 */
public class PlayFabCloudScript {

    /**
     * Maps a CloudScript function name to its parsed JSONObject reply; initialize replaces it with
     * an empty map, so earlier results are dropped.
     */
    public static DictionaryKeyValue cachedResults;
    /**
     * Has a single worker thread, so batches queued by executeFunctionNames run one after another,
     * never in parallel.
     */
    public static ExecutorService executor;


    /* This Function is responsible for
       1) Making call to the CloudScript hosted in PlayFab and calling the CloudScript Function
       2) Caching the result in a DictionaryKeyValue.
     */
    public static void callFunction(String FunctionString){
        // Runs on the caller's thread; when reached from executeFunctionNames, that is the
        // executor's worker thread.
        executeCloudScript(FunctionString);
    }

    public static void shutdownExecutor(){
        if(executor!=null) {
            // shutdownNow interrupts a running batch and drops queued ones; clearing the field
            // makes a second call do nothing.
            executor.shutdownNow();
            executor = null;
        }
    }

    public static void executeCloudScript(String CloudScriptFunctionName) {
        try {
            final PlayFabClientModels.ExecuteCloudScriptRequest request = new PlayFabClientModels.ExecuteCloudScriptRequest();
            request.FunctionName = CloudScriptFunctionName;
            request.GeneratePlayStreamEvent = true;

            // Blocking network call, so it must not run on a thread that has to stay responsive.
            final PlayFabErrors.PlayFabResult<PlayFabClientModels.ExecuteCloudScriptResult> result = PlayFabClientAPI.ExecuteCloudScript(request);

            // If the result or FunctionResult is not a map, the cast or access throws, the catch
            // below absorbs it, and nothing is cached.
            final Map<Object, Object> functionResult = (Map<Object, Object>) (result.Result.FunctionResult);

            if (functionResult != null) {
                if (functionResult.get("messageValue") != null) {
                    // ( functionResult.get("messageValue") value will be our JSONString )
                    JSONObject result_JSON = new JSONObject((String) functionResult.get("messageValue"));
                    // A later call for the same function name replaces the earlier entry; before
                    // initialize the cache is null and the put throws into the catch.
                    cachedResults.put(CloudScriptFunctionName, result_JSON);
                }
            }
        } catch (final Exception e) {
        }
    }


    public static JSONObject getCachedResult(String FunctionString) {
        try {
            // Returns null both when the name was never cached and when the cache is still null
            // before initialize.
            if(cachedResults.containsKey(FunctionString)){
                return (JSONObject) cachedResults.getOrDefault(FunctionString, null);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static boolean hasCachedResult(String FunctionString){
        // The null check lets this be called before initialize without throwing.
        if(cachedResults!=null && cachedResults.containsKey(FunctionString)){
            return true;
        }
        return false;
    }

    public static void initialize(){
        cachedResults = new DictionaryKeyValue();


        try {
            // Stops any executor from an earlier initialize so repeated initialization leaves only
            // one worker thread.
            shutdownExecutor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        executor = Executors.newSingleThreadExecutor();
    }

    public static void executeFunctionNames(final String json) {
        try {
            // If initialize was never called or the executor was shut down, this throws and the
            // outer catch drops the whole batch.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Without a "functionNames" key no function is called, but the task still
                        // completes normally.
                        if(jsonObject.has("functionNames")) {
                            JSONArray functionNamesArray = jsonObject.getJSONArray("functionNames");

                            for (int i = 0; i < functionNamesArray.length(); i++) {
                                String functionName = functionNamesArray.getString(i);
                                PlayFabCloudScript.callFunction(functionName);
                            }
                        }
                        PlayFabCloudScript.identity(true);
                    } catch (Exception e) {

                    }
                }
            });
        } catch (Exception e) {

        }
    }

    public static boolean identity(boolean isAnalyticsCallBack) {
        return isAnalyticsCallBack;
    }
}
