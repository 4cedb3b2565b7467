/*
 * Loads a promotional setup stored as a JSON preference and exposes it to the game as ten fixed,
 * named screen spots. initialize blocks while the delay flag is set (at most ten seconds), reads
 * the stored JSON, checks the launch limit, loads the spots, stores the top-level actions,
 * registers event actions and then tells the listener the promo is ready. The game picks a spot
 * with selectSpot, and handleSpotClick routes a click to the web view or to an action list. All
 * state is static and shared by every caller. reset is the only method shown that creates the
 * message and native-ad lists, so it must run before initialize or any logging call.
 */
package com.taltavik.riextensions.admanager.promoanims;

import android.content.Context;
import android.graphics.Color;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.NativeAd;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.ui.webView.implementations.PromoAdView;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoAnimationManager {
    /**
     * Maps each event name to its action array. registerAnimationEvents replaces the whole map on
     * every call.
     */
    public static HashMap<String, JSONArray> eventActions;
    public static boolean debugEnabled = false;
    /**
     * initialize polls this flag. registerPromoAction clears it and reset sets it back to true.
     */
    public static boolean waitingForDelay = true;
    public static ArrayList<String> logMessages;
    public static ArrayList<String> errorMessages;
    /**
     * Queue of native ads. updateLayout shows the head entry and hideNativeAd hides it and removes
     * it.
     */
    public static ArrayList<NativeAd> nativeAds;
    public static int spotIndex;
    /**
     * Index of the selected spot, or -1 for none. selectSpot compares against it so that picking
     * the same spot twice deselects it.
     */
    public static int activeSpotIndex;
    public static PromoAnimationManager.PromoAdEventListener eventListener;
    public static String promoDirPath;
    /**
     * The selected spot. Both handleSpotClick and the impression call in performActions read it.
     */
    public static PromoSpot currentSpot;
    /**
     * The top-level "actions" array of the stored promo JSON. Clicks on a spot with no actions of
     * its own fall back to it.
     */
    public static JSONArray promoActions;
    /**
     * Always the ten defaults built by loadSpots. Their order fixes the indices selectSpot takes:
     * 0 is menu and 9 is gameplay.
     */
    public static PromoSpot[] spots;

    /**
     * Without "promo_animation_events" the map is still replaced by an empty one, so events from
     * an earlier call are dropped. Each event's actions are run through doActions with true before
     * being stored. One bad entry ends the loop, but events already stored are kept.
     */
    public static void registerAnimationEvents(JSONObject promoAction) {
        eventActions = new HashMap<>();
        if (!promoAction.has("promo_animation_events")) {
            return;
        }
        try {
            JSONArray eventsJson = promoAction.getJSONArray("promo_animation_events");
            for (int i = 0; i < eventsJson.length(); i++) {
                JSONObject eventObject = eventsJson.getJSONObject(i);
                JSONArray eventActions = eventObject.getJSONArray("actions");

                PushMessageManager.doActions(eventActions, true);
                String eventName = eventObject.getString("eventName");
                PromoAnimationManager.eventActions.put(eventName, eventActions);
            }
        } catch (Exception e) {
            if (PromoAnimationManager.debugEnabled)
                PromoAnimationManager.errorMessages.add("Exception in animationEvents" + e.getStackTrace().toString());
            e.printStackTrace();
        }
    }

    public static void initialize() {
        int total_wait = 10000;
        try {
            // Wait at most ten seconds while the delay flag is set
            while (waitingForDelay && total_wait > 0) {
                total_wait -= 1000;
                Utility.sleepMillis(1000);
            }

            // The string "null" is the default, so it stands for an absent preference.
            if (Utility.getStringPref("promo_action_json", "null").equals("null")) {
                if (PromoAnimationManager.debugEnabled)
                    PromoAnimationManager.errorMessages.add("PROMO JSON NULL");
                log("PROMO_ACTION_JSON is null");
                return;
            } else {
                logMessages.add("PROMO JSON-> " + ExtensionManager.promoActionJson);
            }

            JSONObject promoAction = new JSONObject(Utility.getStringPref("promo_action_json", null));
            JSONObject cachedObj = new JSONObject(PushMessageManager.getStoredNotification());

            // If the launch limit is reached, the method stops before spots are loaded and before
            // the listener is told anything.
            if (PushMessageManager.isLaunchLimitReached(cachedObj, false)) {
                if (PromoAnimationManager.debugEnabled)
                    logMessages.add("LAUNCH COUNT EXPIRED");
                log("launch count is expired");
                return;
            }

            promoDirPath = getPromoDir("promoAnim");

            // Spots load only when the stored JSON is already marked as registered. On a first run
            // the object is registered below instead, so spots load on a later initialize.
            if (promoAction.has("promo_action_isregistered")) {
                loadSpots(promoAction);
            }

            // registerPromoAction puts the marker key into this same object, so the loop ends
            // after one pass. On that pass the promo directory is wiped and the JSON is stored
            // again with the marker.
            while (!promoAction.has("promo_action_isregistered")) {
                log("Promo action not registered");
                registerPromoAction(promoAction);
                Utility.sleepMillis(500);
            }

            // Throws if the JSON has no "actions" array. The catch then skips
            // registerAnimationEvents and onPromoReady.
            promoActions = promoAction.getJSONArray("actions");
            registerAnimationEvents(promoAction);

            eventListener.onPromoReady();
        } catch (Exception e) {
            logMessages.add("PromoAnimationManager->Exception occured" + e.getStackTrace().toString());
            log("Some exception occured while initializing");
            e.printStackTrace();
        }
        activeSpotIndex = -1;
    }

    /**
     * Returns the path of an app-private directory named folderName. Context.getDir creates the
     * directory when it is missing.
     */
    public static String getPromoDir(String folderName) {
        return ((Context) ExtensionManager.context).getDir(folderName, Context.MODE_PRIVATE).getPath();
    }

    /**
     * Wipes the promo directory and the stored JSON and resets both indices. spots, currentSpot
     * and promoActions are left unchanged.
     */
    public static void deletePromoData(JSONObject action) {
        try {
            //Delete all the files from dir
            Utility.deleteRecursive(new File(getPromoDir("promoAnim")));
            Utility.removePref("promo_action_json");
            activeSpotIndex = -1;
            spotIndex = -1;
        } catch (Exception e) {
            if (PromoAnimationManager.debugEnabled)
                PromoAnimationManager.errorMessages.add("<<PromoAnimationManager>> Exception while Registering" + e.getStackTrace().toString());
            e.printStackTrace();

        }

    }

    /**
     * Precedence of a click: a transparent web view spot triggers the view's click, then the
     * spot's own actions run, then the top-level promoActions. With no current spot, or nothing to
     * run, nothing happens.
     */
    public static void handleSpotClick() {
        if (currentSpot != null) {
            if (currentSpot.adType == PromoSpot.AdType.TRANSPARENT_WEB_VIEW) {
                triggerWebViewClick();
            } else if (currentSpot.actions != null && currentSpot.actions.length() > 0) {
                performActions(currentSpot.actions);
            } else if (promoActions != null && promoActions.length() > 0) {
                performActions(promoActions);
            }
        }
    }

    public static void triggerWebViewClick() {
        // The click is posted to the main thread because it touches the view.
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PromoAdView.instance != null) {
                        PromoAdView.instance.triggerClickFunction();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns to the starting state and creates fresh log, error and native-ad lists. Because the
     * delay flag is set to true again, the next initialize waits until registerPromoAction clears
     * it or ten seconds pass.
     */
    public static void reset() {
        setWaitingForDelay(true);
        promoActions = null;
        spots = null;
        currentSpot = null;
        activeSpotIndex = -1;
        spotIndex = -1;
        logMessages = new ArrayList<String>();
        errorMessages = new ArrayList<String>();
        nativeAds = new ArrayList<NativeAd>();
    }

    /**
     * Linear search by exact ID; returns null if nothing matches. spots must already be built by
     * loadSpots.
     */
    public static PromoSpot getSpot(String spotID) {
        for (int i = 0; i < spots.length; i++) {
            if (spots[i].spotID.equals(spotID)) {
                return spots[i];
            }

        }
        return null;
    }

    /**
     * Deletes the old files and preference first, then stores the marked JSON. Clearing
     * waitingForDelay releases any initialize still waiting.
     */
    public static void registerPromoAction(JSONObject action) {
        deletePromoData(action);
        log("Registering promoAction " + action);
        try {
            action.put("promo_action_isregistered", "true");
            Utility.putPref("promo_action_json", action.toString());
            waitingForDelay = false;
            logMessages.add("PROMO JSON REGISTERED");
        } catch (Exception e) {
            if (PromoAnimationManager.debugEnabled)
                PromoAnimationManager.errorMessages.add("<<PromoAnimationManager>> Exception while Registering" + e.getStackTrace().toString());
            e.printStackTrace();

        }

    }

    public static void hideNativeAd() {
        if (nativeAds != null && nativeAds.size() > 0) {
            nativeAds.get(0).hide();
            nativeAds.remove(0);
        }
    }

    /**
     * Each call starts a new thread. currentSpot is read when the thread runs, not when the call
     * is made. If it is null by then, the impression call throws into the catch, after doActions
     * has already run.
     */
    public static void performActions(final JSONArray actions) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushMessageManager.doActions(actions, false);
                    PushMessageManager.sendPromoImpressions(actions, currentSpot.animation, currentSpot.folderName, currentSpot.spotID);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * The listener is stored globally before the work is posted. onAdLoaded receives the url right
     * after loadAd is requested, and only if the view exists.
     */
    public static void loadPromoAd(final boolean dismissablePending, final String id, final String url, PromoAnimationManager.PromoAdEventListener eventListener) {
        setEventListener(eventListener);
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (PromoAdView.instance != null) {
                    PromoAdView.instance.setDismissPending(dismissablePending);
                    PromoAdView.instance.loadAd(id, url);
                    if (PromoAnimationManager.eventListener != null) {
                        PromoAnimationManager.eventListener.onAdLoaded(url);
                    }
                }
            }
        });
    }

    /**
     * On the main thread, applies the frame to the promo view; with show set, the frame is
     * enlarged. Example: x=100, y=200, w=300, h=150 gives 50, 155, 390, 235. That adds 50 on the
     * left, 40 on the right, 45 on top and 40 on the bottom.
     */
    public static void updateLayout(final boolean show, final float x, final float y, final float w, final float h, final float opacity) {
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (PromoAdView.instance != null) {
                        float xGap = 0, yGap = 0, x2Gap = 0, y2Gap = 0;
                        if (show) {
                            xGap = 50;
                            yGap = 45;
                            x2Gap = 90;
                            y2Gap = 85;
                        }
                        PromoAdView.instance.updateLayout(x - xGap, y - yGap, w + x2Gap, h + y2Gap, opacity);
                    }
                    // The head native ad takes the same height and y, with a width 40 smaller and
                    // x moved 20 right, so it is inset 20 on each side. The argument order is
                    // height, width, x, y. When show is false, the native ad is left alone.
                    if (show && nativeAds != null && nativeAds.size() > 0) {
                        NativeAd nativeAd = nativeAds.get(0);
                        int margin = 0;
                        nativeAd.show(h - margin, w - 40, x + 20, y + margin);
                        AdManager.tryShowAd(nativeAd.placementId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void setWaitingForDelay(boolean status) {
        waitingForDelay = status;
    }

    public static void setEventListener(PromoAnimationManager.PromoAdEventListener eventListener) {
        PromoAnimationManager.eventListener = eventListener;
    }

    /**
     * Appends only after reset has created the list. The "AdClass" value is cast to NativeAd, and
     * the cast fails for any other type.
     */
    public static void addNativeAd(DictionaryKeyValue extras) {
        if (nativeAds != null) {
            nativeAds.add((NativeAd) extras.get("AdClass"));
            log("<<Native ad >> AD class" + extras.get("AdClass"));
        }
    }

    /**
     * Builds ten default spots every call, discarding the earlier array. Then each JSON entry is
     * applied to the spot whose ID equals its "name"; unknown names are ignored. An exception
     * skips only that entry, but a failed prepareAssets returns at once, so later entries stay at
     * their defaults.
     */
    public static void loadSpots(JSONObject promoActions) throws JSONException {
        JSONArray jsonSpots = promoActions.getJSONArray("spots");
        PromoSpot menu = new PromoSpot("menu", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        PromoSpot levelSelect = new PromoSpot("level_select", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        PromoSpot characterSelect = new PromoSpot("character_select", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        PromoSpot loading = new PromoSpot("level_loading", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        PromoSpot pause = new PromoSpot("level_pause", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        PromoSpot levelComplete = new PromoSpot("level_complete", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        PromoSpot gameOver = new PromoSpot("level_over", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        PromoSpot help = new PromoSpot("help", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        PromoSpot credits = new PromoSpot("credits", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        PromoSpot gamePlay = new PromoSpot("gameplay", false, null, 0, 0, 0, 1f, 1f, null, 0, 0, 0, 0, 0, null);
        spots = new PromoSpot[]{menu, levelSelect, characterSelect, loading, pause, levelComplete, gameOver, help, credits, gamePlay};

        for (int i = 0; i < jsonSpots.length(); i++) {
            try {
                JSONObject spotObject = jsonSpots.getJSONObject(i);
                String spotName = spotObject.getString("name");
                String animation = spotObject.getString("animation");
                String isNativeAd = "false";
                String boundingBoxName = "boundingbox2";
                int buttonFontColor = 0xFFFFFFFF;
                int buttonFontSize = 25;
                String folderName = "promoAnim";
                DictionaryKeyValue webParams = new DictionaryKeyValue();
                String spotTag = null;
                // Expected as "key:value" pairs joined by commas. For example, "nativeAd1:x, k:v"
                // gives the params {nativeAd1: x, k: v} and the tag "internal:nativeAd1". An item
                // without a colon throws, which skips the whole entry. If several keys contain
                // "nativeAd", the last one sets the tag.
                if (spotObject.has("echoExtensions")) {
                    String extras = spotObject.getString("echoExtensions");
                    if (extras != null && !extras.equalsIgnoreCase("null")) {
                        String items[] = extras.split(",");
                        for (String item : items) {
                            String temp[] = item.split(":");
                            webParams.put(temp[0].trim(), temp[1].trim());
                            if (temp[0].contains("nativeAd")) {
                                spotTag = "internal:" + temp[0];
                            }
                        }
                    }
                }

                String spotType = null;
                // The field's presence alone sets the spot type to native_ad; a later "type" key
                // overrides it.
                if (spotObject.has("isNativeAd")) {
                    isNativeAd = spotObject.getString("isNativeAd");
                    spotType = "native_ad";
                }
                JSONArray actions = null;
                if (spotObject.has("actions")) {
                    actions = spotObject.getJSONArray("actions");
                }
                String promoUrl = null;
                if (spotObject.has("promo_url")) {
                    promoUrl = spotObject.getString("promo_url");
                }

                if (spotObject.has("type")) {
                    spotType = spotObject.getString("type");
                }
                String adBone = null;
                if (spotObject.has("adBone")) {
                    adBone = spotObject.getString("adBone");
                }

                int adBoneRotation = 0;
                if (spotObject.has("adBoneRotation")) {
                    // Numeric fields are parsed from the string form of the JSON value, so a value
                    // that is not an integer throws and skips the entry.
                    adBoneRotation = Integer.parseInt(spotObject.getString("adBoneRotation"));
                }

                int adWidth = 0;
                int adHeight = 0;
                // Given as "width,height", for example "320,50" gives 320 and 50. An empty or
                // "null" string leaves both at 0.
                if (spotObject.has("adDimensions")) {
                    String dim = spotObject.getString("adDimensions");
                    if (dim != null && !dim.equalsIgnoreCase("") && !dim.equalsIgnoreCase("null")) {
                        adWidth = Integer.parseInt(dim.split(",")[0]);
                        adHeight = Integer.parseInt(dim.split(",")[1]);
                    }

                }
                int adLoops = 0;
                if (spotObject.has("adLoops")) {
                    adLoops = Integer.parseInt(spotObject.getString("adLoops"));
                }

                int buttonHeight = 0;
                int buttonWidth = 0;
                if (spotObject.has("buttonDimensions")) {
                    String dim = spotObject.getString("buttonDimensions");
                    if (dim != null && !dim.equalsIgnoreCase("null")) {
                        buttonWidth = Integer.parseInt(dim.split(",")[0]);
                        buttonHeight = Integer.parseInt(dim.split(",")[1]);
                    }
                }

                // Color.parseColor takes "#RRGGBB" or "#AARRGGBB"; the default is opaque white.
                if (spotObject.has("buttonFontColor") && !spotObject.getString("buttonFontColor").equalsIgnoreCase("null")) {
                    String fontColour = spotObject.getString("buttonFontColor").toUpperCase();
                    buttonFontColor = Color.parseColor(fontColour);
                }
                if (spotObject.has("buttonFontSize") && !spotObject.getString("buttonFontSize").equalsIgnoreCase("null")) {
                    buttonFontSize = Integer.parseInt(spotObject.getString("buttonFontSize"));
                }

                String buttonBone = null;
                if (spotObject.has("buttonBone") && !spotObject.getString("buttonBone").equalsIgnoreCase("null")) {
                    buttonBone = spotObject.getString("buttonBone");
                }

                String videoAnimation = null;
                if (spotObject.has("videoAnimation") && !spotObject.getString("videoAnimation").equalsIgnoreCase("null")) {
                    videoAnimation = spotObject.getString("videoAnimation");
                }

                if (spotObject.has("closeButton") && !spotObject.getString("closeButton").equalsIgnoreCase("null")) {
                    boundingBoxName = spotObject.getString("closeButton");
                }

                if (spotObject.has("file_id") && !spotObject.getString("file_id").equalsIgnoreCase("null")) {
                    folderName = spotObject.getString("file_id");
                }

                // Values set on the spot override the top-level import_scale and files. If both
                // are absent, the lookup throws and skips the entry.
                float importScale = spotObject.has("import_scale") ? Float.parseFloat(spotObject.getString("import_scale")) : Float.parseFloat(promoActions.getString("import_scale"));
                JSONArray files = spotObject.has("files") ? spotObject.getJSONArray("files") : promoActions.getJSONArray("files");

                // position and scale are required "a,b" pairs and rotation a required integer. If
                // any is missing, the entry is skipped.
                String pos = spotObject.getString("position");
                float x = Float.parseFloat(pos.split(",")[0]);
                float y = Float.parseFloat(pos.split(",")[1]);

                int rotation = Integer.parseInt(spotObject.getString("rotation"));
                String sc = spotObject.getString("scale");
                float scaleX = Float.parseFloat(sc.split(",")[0]);
                float scaleY = Float.parseFloat(sc.split(",")[1]);

                log("Spot to be loaded (" + spotName + "," + animation + ", " + x + ", " + y + ", " + rotation + ", " + scaleX + ", " + scaleY + ")");
                for (int j = 0; j < spots.length; j++) {
                    PromoSpot spot = spots[j];
                    // The ten IDs are distinct, so at most one spot matches.
                    if (spot.spotID.equals(spotName)) {

                        spot.folderName = folderName;
                        if (!spot.prepareAssets(files, spotType, webParams)) {
                            return;
                        }
                        spot.webParams = webParams;
                        spot.actions = actions;
                        spot.importScale = importScale;
                        spot.animation = animation;
                        spot.positionX = x;
                        spot.positionY = y;
                        spot.rotation = rotation;
                        spot.scaleX = scaleX;
                        spot.scaleY = scaleY;
                        spot.isNativeAd = Boolean.parseBoolean(isNativeAd);
                        spot.adBone = adBone;
                        spot.adWidth = adWidth;
                        spot.adHeight = adHeight;
                        spot.adBoneRotation = adBoneRotation;
                        spot.adLoops = adLoops;
                        spot.buttonHeight = buttonHeight;
                        spot.buttonWidth = buttonWidth;
                        spot.buttonBone = buttonBone;
                        spot.videoAnimation = videoAnimation;
                        spot.boundingBoxName = boundingBoxName;
                        spot.promoUrl = promoUrl;
                        spot.spotTag = spotTag;
                        // Without a nativeAd key in echoExtensions the tag becomes empty and
                        // isNativeAd is forced to false, whatever the "isNativeAd" field said.
                        if(spot.spotTag==null || spot.spotTag.isEmpty() || spot.spotTag.equalsIgnoreCase("null")){
                            spot.spotTag="";
                            spot.isNativeAd=false;
                        }

                        // Button size is stored only when both values are nonzero. Font color and
                        // size are always stored.
                        if (buttonWidth != 0 && buttonHeight != 0)//means a button
                        {
                            spot.extras.put("buttonWidth", buttonWidth);
                            spot.extras.put("buttonHeight", buttonHeight);
                        }
                        spot.extras.put("buttonFontColor", buttonFontColor);
                        spot.extras.put("buttonFontSize", buttonFontSize);
                        // "web_view" gives a transparent view that is marked loaded at once, and
                        // "popUp" gives WEB_VIEW. Any other type, "native_ad" included, gives
                        // PROMO_ANIM. A null type leaves the constructor's default.
                        if (spotType != null) {
                            switch (spotType) {
                                case "web_view":
                                    spot.adType = PromoSpot.AdType.TRANSPARENT_WEB_VIEW;
                                    spot.loaded = true;
                                    break;
                                case "popUp":
                                    spot.adType = PromoSpot.AdType.WEB_VIEW;
                                    break;
                                default:
                                    spot.adType = PromoSpot.AdType.PROMO_ANIM;
                                    break;
                            }
                        }
                        log("Spot loaded " + spot);
                    }
                }
            } catch (Exception e) {
                if (PromoAnimationManager.debugEnabled && currentSpot!=null)
                    PromoAnimationManager.errorMessages.add("Exception in Spot " + currentSpot.spotID + "-->" + e.getStackTrace().toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Selecting the already active index deselects it, clearing the current and active spot.
     */
    public static void selectSpot(int aSpotIndex) {
        if(spots == null){
            currentSpot = null;
            return;
        }
        // For example, selectSpot(3) while activeSpotIndex is 3 clears the selection.
        if (activeSpotIndex == aSpotIndex) {
            aSpotIndex = -1;
        }
        switch (aSpotIndex) {
            case -1:
                currentSpot = null;
                activeSpotIndex = -1;
                break;
            default:
                // Indices outside 0 to 9 throw. currentSpot is set even for a spot that is not
                // loaded, but activeSpotIndex moves only for a loaded one.
                currentSpot = spots[aSpotIndex];
                if (currentSpot.loaded) {
                    activeSpotIndex = aSpotIndex;
                }
                // Only a WEB_VIEW spot or one with an animation stays selected. Any other spot is
                // cleared again right away.
                if (currentSpot.adType == PromoSpot.AdType.WEB_VIEW || currentSpot.animation != null) {
                } else {
                    spotIndex = -1;
                    currentSpot = null;
                }
                break;
        }
    }

    public static void log(String log) {
        Debug.log("PromoAnimationManager.java >>> " + log);
    }

    /**
     * Callbacks for the promo view and for initialization. onAdLoaded gets the url passed to
     * loadPromoAd, and onPromoReady fires when initialize finishes.
     */
    public interface PromoAdEventListener {
        void onAdLoaded(String jsCallback);

        void onPromoReady();
    }

    /**
     * Callers set posX and posY before posting. run does nothing when no promo view exists, and it
     * runs on whatever thread it is posted to.
     */
    public static final class SetPromoPositionRunnable implements Runnable {
        public  float posX, posY;
        @Override
        public void run() {
            if (PromoAdView.instance != null){
                PromoAdView.instance.setPosition(posX, posY);
            }
        }
    }
}
