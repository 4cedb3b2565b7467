/*
 * Sends analytics events to PlayFab as player events, with buffering before login and name-based
 * filtering. initialize must run first: it creates the buffer, stamps the start time and starts a
 * single-thread executor. Before login, trackEvent buffers events for up to 60 seconds after
 * initialize. Once logged in, each event is queued on the executor, which first flushes the buffer
 * and then sends the event, so buffered events go out ahead of later ones. PlayFabManager fills
 * the filter lists from remote config, and writePlayerEvent checks them.
 */
package com.taltavik.riextensions.playfab;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayFabAnalyticsUtility {
    public static DictionaryKeyValue pendingEvents;
    public static ExecutorService executor;
    /**
     * 0 means no buffering window; once the window lapses it is reset to 0, and later pre-login
     * events are dropped.
     */
    public static long initTime;
    public static ArrayList<String> includedEvents = new ArrayList<>();
    public static ArrayList<String> excludedEvents = new ArrayList<>();

    public static void trackEvent(final String eventName, final Map<String, String> params) {
        try {
            // Before login, events are buffered for up to a minute after initialization
            if (!PlayFabManager.isLoggedIn()) {
                // Example: initialized at 10000 ms and an event at 50000 ms gives 40000 < 60000,
                // so the event is buffered; an event at 75000 ms instead discards the whole buffer
                // along with itself.
                if (initTime != 0 && System.currentTimeMillis() - initTime < 60000) {
                    pendingEvents.put(eventName, params);
                    return;
                } else {
                    initTime = 0L;
                    pendingEvents = null;
                    return;
                }
            }
            // Any exception here is ignored, including one from an executor that was never
            // created, so tracking never throws to the caller.
            executor.execute(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    PlayFabAnalyticsUtility.flushPendingEvents();
                    PlayFabAnalyticsUtility.logEvent(eventName, params);
                }
            });
        } catch (Exception e) {
        }
    }

    public static void flushPendingEvents() {
        sendPendingEvents();
    }

    public static void logEvent(String eventName, Map params) {
        writePlayerEvent(eventName, params);
    }

    /**
     * An event whose send throws is dropped, as it is after login, and the remaining events are
     * still sent before the buffer is cleared.
     */
    public static void sendPendingEvents() {
        DictionaryKeyValue events = pendingEvents;
        if (events != null && events.size() != 0) {
            try {
                for (Object key : pendingEvents.keys()) {
                    try {
                        writePlayerEvent(key.toString(), (Map) pendingEvents.get(key.toString()));
                    } catch (Exception e) {
                    }
                }
                // The buffer is set to null after sending, so later flushes return at once.
                pendingEvents.clear();
                pendingEvents = null;
            } catch (Exception e) {
            }
        }
    }

    public static void shutdownExecutor() {
        ExecutorService executorService = executor;
        if (executorService != null) {
            // shutdownNow interrupts a running send and drops any queued ones.
            executorService.shutdownNow();
            executor = null;
        }
    }

    public static void writePlayerEvent(String eventName, Map<String, String> params) {
        if (isEventFiltered(eventName)) {
            return;
        }
        HashMap<String, Object> eventBody = new HashMap<>(params);
        PlayFabClientModels.WriteClientPlayerEventRequest request = new PlayFabClientModels.WriteClientPlayerEventRequest();
        request.EventName = eventName;
        request.Body = eventBody;
        // run() executes the returned task on the calling thread, here the executor thread, so
        // sends happen one at a time.
        PlayFabClientAPI.WritePlayerEventAsync(request).run();
    }

    public static void initialize() {
        ensureCollections();
        try {
            shutdownExecutor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pendingEvents = new DictionaryKeyValue();
        initTime = System.currentTimeMillis();
        // A single thread keeps sends in the order events were submitted.
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Recreates either list if it is null, so adding and filtering never meet a null list.
     */
    public static void ensureCollections() {
        if (includedEvents == null) {
            includedEvents = new ArrayList<>();
        }
        if (excludedEvents == null) {
            excludedEvents = new ArrayList<>();
        }
    }

    public static void addIncludedEvent(String eventName) {
        ensureCollections();
        if (!includedEvents.contains(eventName)) {
            includedEvents.add(eventName);
        }
    }

    public static void addExcludedEvent(String eventName) {
        ensureCollections();
        if (!excludedEvents.contains(eventName)) {
            excludedEvents.add(eventName);
        }
    }

    /**
     * An event is blocked if the include list is non-empty and lacks it, or if the exclude list
     * has it, so exclusion wins. Example: with included ["level_up"] and no exclusions, "purchase"
     * is blocked and "level_up" is sent; adding "level_up" to excluded blocks it too. An empty
     * include list lets every name through.
     */
    public static boolean isEventFiltered(String eventName) {
        boolean includeEventsFilter = false;
        ArrayList<String> included = includedEvents;
        if (included != null && !included.isEmpty() && !includedEvents.contains(eventName)) {
            includeEventsFilter = true;
        }
        boolean excludeEventsFilter = false;
        ArrayList<String> excluded = excludedEvents;
        if (excluded != null && excluded.contains(eventName)) {
            excludeEventsFilter = true;
        }
        return includeEventsFilter || excludeEventsFilter;
    }
}
