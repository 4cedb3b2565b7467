/*
 * Builds one promotional pack or offer from a JSON config. The constructor parses display
 * attributes, spots, combo sub-products and an optional action, then stages the listed asset files
 * under DynamicIAPManager.directoryPath. Each instance adds itself to
 * ExtensionManager.lifeCycleListeners, so onResume can settle an offer whose store page was opened
 * by a task that first set pendingAction. isSpotAvailable records the queried spot in
 * currentSpotId, which updateSpotState then writes to, so those two calls go in that order.
 * Purchases go through IAP, queue analytics events, store a "Dynamic_" preference and notify
 * DynamicConfigManager.listener.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class DynamicIAPProduct implements LifeCycleEventListener
{
    /**
     * Shared by every instance. When true, the shop-pallet overload of downloadFiles neither
     * copies nor downloads missing files but still builds ShopPalletData; the files-array overload
     * does not check it.
     */
    public static boolean offlineMode;
    public boolean active;
    public String packId;
    public Type productType;
    public JSONObject config;
    /**
     * Stays POPUP unless attributes carries a displayType string that maps to another value.
     */
    public DisplayType displayType = DisplayType.POPUP;

    //attributes
    public boolean lastChance;
    /**
     * Stays null when attributes lacks condition_id or holds the text "null" in any case.
     */
    public String conditionId;
    /**
     * Holds a remaining time, not a timestamp: config expire_time minus System.currentTimeMillis()
     * at parse time. For example, 1,700,000,060,000 parsed at 1,700,000,000,000 gives 60,000, and
     * the value is negative if that moment has already passed.
     */
    public long expireTime;
    /**
     * Set to this in the constructor; the anonymous Runnable in onResume and the listener callback
     * pass it as the product.
     */
    public DynamicIAPProduct self = null;

    //asset id
    public String assetId;

    //Spot is where this pack will be shown
    public DictionaryKeyValue spotLists = new DictionaryKeyValue();

    /**
     * Overwritten by every isSpotAvailable call, even one that returns false, and read by
     * updateSpotState. A null value makes updateSpotState change nothing, because
     * equalsIgnoreCase(null) is false.
     */
    public String currentSpotId;

    //state management
    public enum State
    {
        /**
         * One enum serves purchaseState, displayState and the per-spot values in spotStates.
         */
        IDLE,  ENABLED, SHOWN, PURCHASED, SHOWING, MINIMIZED
    }

    /**
     * Starts IDLE. It becomes PURCHASED in onPurchaseCompleted (for combo packs only once
     * isComboComplete holds) or when onResume records an incomplete offer.
     */
    public State purchaseState;
    /**
     * Gates first-come spots: an fcfs spot is available only while this is IDLE, and
     * updateSpotState changes it only for fcfs spots. SHOWN here also opens every icon spot.
     */
    public State displayState;

    /**
     * Keyed by spot id. parseAttributes seeds IDLE for each plain (non-fcfs) spot, and
     * updateSpotState overwrites the entry for the current spot.
     */
    public DictionaryKeyValue spotStates;
    /**
     * Each output_ids entry "key|destId" is split on '|' into key and destination. An entry
     * without '|' throws ArrayIndexOutOfBoundsException, which the JSONException handler does not
     * catch, so it escapes the constructor.
     */
    public DictionaryKeyValue outputIds = new DictionaryKeyValue(); //  DictionaryKeyValue <key,destId>
    /**
     * Read from the top-level maximum_launch_count string; stays 0 when absent.
     */
    public  int maxLaunchCount;
    /**
     * Created only when a COMBO pack's sku_meta has at least one entry. refreshComboProducts,
     * isComboComplete and markComboPurchased dereference it, so they need such a pack.
     */
    public DictionaryKeyValue comboProducts;
    /**
     * Set true by the action tasks before they open a store page; onResume acts on it once and
     * clears it.
     */
    public boolean pendingAction = false;
    /**
     * Read from action.delay; onResume compares it with the time elapsed since lastActionTime.
     */
    public int delaySeconds = 0;
    /**
     * Stamped with System.currentTimeMillis() by the action tasks right after they open the rating
     * page.
     */
    public long lastActionTime = 0;
    /**
     * Last result of IAP.purchaseProduct; onResume hands it to onPurchaseCompleted when an offer
     * completes.
     */
    public IAPPurchase purchase;

    /**
     * Registers the product as a lifecycle listener before parsing, so a config whose parsing
     * fails still stays registered. The steps run in a fixed order because parseAttributes sets
     * assetId, which the files overload of downloadFiles needs for its target folder. A missing
     * attributes object throws JSONException at once, which skips the files, shop pallet, icon and
     * action steps.
     */
    public DynamicIAPProduct(JSONObject config, String packId) {
        self = this;

        ExtensionManager.lifeCycleListeners.add(self);
        this.packId = packId;

        DynamicIAPManager.logMessage("Product ID to be displayed" + packId);

        this.config = config;
        spotStates = new DictionaryKeyValue();
        purchaseState = displayState = State.IDLE;
        // Default type; parseAttributes switches it to OFFER when the top-level type is "offer".
        productType = Type.IAP;
        try {
            parseAttributes(config.getJSONObject("attributes"));

            if (config.has("files")) {
                // Files land under directoryPath/assetId, or directly under directoryPath when the
                // pack has no asset id.
                downloadFiles(config.getJSONArray("files"));
            }
            if (config.has("shopPallet")) {
                // Shop-pallet files use the other overload, which stages them under
                // directoryPath/shopPallet and sets DynamicIAPManager.backgroundSpineFailed on
                // failure.
                downloadFiles(config.getJSONObject("shopPallet"));
            }

            if (config.has("unlockLevel")) {
                int unlockLevel = config.getInt("unlockLevel");
            }

            if (config.has("icon"))
            {
                // Adds the "icon_spot" list that isSpotAvailable consults.
                parseIcon(config.getJSONObject("icon"));
            }

            if (config.has("action"))
            {
                // Fills actionType, actionUrl and delaySeconds, which the action tasks and
                // onResume use.
                parseAction(config.getJSONObject("action"));
            }
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores v in pendingAction and returns v unchanged, so a task can arm the next onResume in
     * one call.
     */
    public static boolean setReady(DynamicIAPProduct m, boolean v){
        m.pendingAction = v;
        return v;
    }


    /**
     * trackEvent maps each value to an analytics event name; for IMPRESSION and CLICK the name
     * also depends on productType.
     */
    public enum EVENTS{
        IMPRESSION,CLICK,PURCHASE,ALREADY_PURCHASED,PURCHASE_CANCELLED,OFFER_COMPLETE,OFFER_INCOMPLETE,DISMISS
    }
    public enum Type{
        IAP,OFFER
    }

    /**
     * parseAction only ever sets NONE, RATE_APP or INSTALL_APP. SHOP matters in isComboComplete,
     * where a SHOP sub-product counts as done without a purchase.
     */
    public enum ActionType{
        NONE,RATE_APP,INSTALL_APP,
        SHOP
    }

    /**
     * parseAttributes maps "comboPopUp", "screen" and "scrollingScreen" to COMBO, SCREEN and
     * SCROLLING; any other string gives POPUP.
     */
    public enum DisplayType{
        POPUP,SCREEN,COMBO,SCROLLING
    }



    /**
     * Defaults to NONE, in which case the action tasks do nothing for an OFFER pack.
     */
    public ActionType actionType = ActionType.NONE;  // None, Rate , InstallApp
    public String actionUrl = null;

    /**
     * Asks every combo sub-product to re-evaluate itself. Throws NullPointerException for a pack
     * that has no comboProducts.
     */
    public void refreshComboProducts(){
        Object[] pa = comboProducts.values();
        for(int i=0;i<pa.length;i++){  //combo products
            ((DynamicComboProduct)pa[i]).evaluateProducts();
        }
    }


    /**
     * Reads expire_time, delay, the launch counts and type from the top-level config, and
     * everything else from the attributes object. Does nothing when packId is null. A
     * JSONException stops parsing at that key and leaves every later field at its default; a
     * NumberFormatException from a bad number string is not caught here.
     */
    public final void parseAttributes(JSONObject attributes)
    {
        try
        {
            if (packId != null) {

                if(config.has("expire_time")) {
                    long now = System.currentTimeMillis();
                    expireTime = config.getLong("expire_time");
                    expireTime = expireTime - now;
                }

                if(config.has("delay")){
                    int delay = Integer.parseInt(config.getString("delay"));
                }
                if(config.has("maximum_launch_count")){
                    // The count is read as a string and parsed; a non-numeric value throws
                    // NumberFormatException.
                    maxLaunchCount = Integer.parseInt(config.getString("maximum_launch_count"));
                }
                if(config.has("minimum_launch_count")){
                    int minimum_launch_count = Integer.parseInt(config.getString("minimum_launch_count"));
                }

                if(config.has("type")){
                    Type type;
                    String productTypeStr = config.getString("type");
                    // Matching is exact and case-sensitive: only "offer" yields OFFER, and "Offer"
                    // or any other text yields IAP.
                    switch (productTypeStr){

                        case "offer":
                            type = Type.OFFER;
                            break;
                        default:
                            type = Type.IAP;
                    }
                    productType = type;
                }

                if (attributes.has("animation")) {
                    String appearAnim = attributes.getString("animation");
                }

                if (attributes.has("last_chance")) {
                    // Boolean.parseBoolean gives true only for "true" in any case; any other text,
                    // "yes" included, gives false.
                    lastChance = Boolean.parseBoolean(attributes.getString("last_chance"));
                }

                // Sorts spot entries into two lists in spotLists. An entry containing '|' becomes
                // the "fcfs" list (e.g. "home|shop" gives {"home","shop"}), and a later such entry
                // replaces it. Each other entry goes to the "spot" list and gets an IDLE entry in
                // spotStates.
                if (attributes.has("spot")) {

                    JSONArray spotArray = attributes.getJSONArray("spot");

                    if (spotArray != null) {
                        int size = 0;
                        String[] spotSet;
                        spotSet = new String[spotArray.length()];
                        for (int i = 0; i < spotArray.length(); i++) {
                            if (spotArray.getString(i) != null && spotArray.getString(i).contains("|")) {

                                // The pipe is escaped because String.split takes a regular
                                // expression, in which a bare '|' matches the empty string.
                                String[] fcfsSpots  = spotArray.getString(i).split("\\|");
                                spotLists.put("fcfs", fcfsSpots);
                            } else if (spotArray.getString(i) != null) {
                                String spot = spotArray.getString(i);
                                spotSet[size] = spot;
                                spotStates.put(spot, State.IDLE);
                                size++;
                            }
                        }
                        if (size > 0) {
                            // The "spot" list is stored only when at least one plain entry exists;
                            // otherwise isSpotAvailable skips that list.
                            spotLists.put("spot", spotSet);
                        }
                    }
                    else{
                        purchaseState= State.ENABLED;
                    }
                }


                if (attributes.has("position")) {
                    // position must be "x,y"; a value without a comma throws
                    // ArrayIndexOutOfBoundsException, which escapes this method.
                    float tempX = Float.parseFloat(attributes.getString("position").split(",")[0]);
                    float tempY = Float.parseFloat(attributes.getString("position").split(",")[1]);
                }


                if (attributes.has("import_scale")) {
                    float importScale = Float.parseFloat(attributes.getString("import_scale"));
                }

                if (attributes.has("scale")) {
                    float scale = Float.parseFloat(attributes.getString("scale").split(",")[0]);
                }


                if (attributes.has("priceBone")) {
                    String bonePriceName = attributes.getString("priceBone");
                }

                if (attributes.has("price_font_scale")) {
                    float priceScale = Float.parseFloat(attributes.getString("price_font_scale"));
                }


                if (attributes.has("timeBone")) {
                    String boneTimeName = attributes.getString("timeBone");

                }

                if (attributes.has("time_font_scale")) {
                    float timeScale = Float.parseFloat(attributes.getString("time_font_scale"));
                }


                if(attributes.has("stayAlive")){
                    boolean stayAlive = (boolean) attributes.getBoolean("stayAlive");
                }
                if(attributes.has("condition_id")){
                    if(!attributes.getString("condition_id").equalsIgnoreCase("null")) {
                        this.conditionId = attributes.getString("condition_id");
                    }
                }
                if(attributes.has("output_ids")){
                    JSONArray op = attributes.getJSONArray("output_ids");
                    for(int i=0;i<op.length();i++){
                        String[] mm = op.getString(i).split("\\|");
                        outputIds.put(mm[0],mm[1]);
                    }
                }

                // An absent asset_id becomes "", which downloadFiles treats like null and "null":
                // no sub-folder.
                if(attributes.has("asset_id")){
                    assetId = attributes.getString("asset_id");
                }else{
                    assetId = "";
                }

                if(attributes.has("displayType")){
                    switch (attributes.getString("displayType")){
                        case "comboPopUp" :
                            displayType = DisplayType.COMBO;
                            break;
                        case "screen":
                            displayType = DisplayType.SCREEN;
                            break;
                        case "scrollingScreen":
                            displayType = DisplayType.SCROLLING;
                            break;
                        default:
                            displayType = DisplayType.POPUP;
                    }
                }
                // A COMBO pack requires sku_meta. Without it getJSONArray throws and the rest of
                // the attributes, consumable included, are skipped. Each entry becomes a
                // DynamicComboProduct keyed by its productId, and an empty array leaves
                // comboProducts null.
                if(displayType == DisplayType.COMBO){
                    //Parse sub products
                    JSONArray skuList = attributes.getJSONArray("sku_meta");
                    for(int k=0;k< skuList.length();k++){
                        JSONObject json = skuList.getJSONObject(k);
                        DynamicComboProduct comboProduct = new DynamicComboProduct(json,packId);
                        if(comboProducts == null){
                            comboProducts = new DictionaryKeyValue();
                        }
                        comboProducts.put(comboProduct.productId,comboProduct);
                    }
                }

                if(displayType == DisplayType.SCROLLING){

                }

                if(attributes.has("consumable")){
                    boolean isConsumable = Boolean.parseBoolean(attributes.getString("consumable"));

                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requires position, scale, import_scale and spot in the icon object; any missing key throws
     * JSONException before the "icon_spot" list is stored. Unlike parseAttributes, it places each
     * spot at its own index and does not seed spotStates, so icon spots start with no stored
     * state.
     */
    public final void parseIcon(JSONObject iconJSon)
    {
        try
        {
            float tempX = Float.parseFloat(iconJSon.getString("position").split(",")[0]);
            float tempY = Float.parseFloat(iconJSon.getString("position").split(",")[1]);

            float scale = Float.parseFloat(iconJSon.getString("scale"));
            float importScale = Float.parseFloat(iconJSon.getString("import_scale"));

            JSONArray spotArray = iconJSon.getJSONArray("spot");

            int size = 0;
            String[] spotSet;
            spotSet = new String[spotArray.length()];
            for (int i = 0; i < spotArray.length(); i++)
            {
                if (spotArray.getString(i) != null )
                {
                    String spot = spotArray.getString(i);
                    spotSet[i] = spot;
                    size++;
                }
            }
            if (size > 0)
            {
                spotLists.put("icon_spot", spotSet);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An unrecognized type sets NONE, while an absent one keeps the current value. url and delay
     * are optional, and a delay that is not an integer throws JSONException, which ends parsing
     * here.
     */
    public final void parseAction(JSONObject action)
    {
        try
        {
            if (action.has("type")) {
                String action_type = action.getString("type");

                switch (action_type) {
                    case "rate_app":
                        actionType = ActionType.RATE_APP;
                        break;

                    case "install_app":
                        actionType= ActionType.INSTALL_APP;
                        break;
                    default:
                        actionType= ActionType.NONE;
                        break;
                }
            }

            if (action.has("url")) {
               actionUrl = action.getString("url");
            }

            if (action.has("delay")) {
                delaySeconds = action.getInt("delay");
            }

            if (action.has("fulfillMessage")) {
               String buyBonus = action.getString("fulfillMessage");
            }


        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }


    /**
     * For each source path, takes the text after the last '/' as the file name. The file is staged
     * under directoryPath/assetId, or under directoryPath when assetId is null, "" or "null". A
     * file already on disk is kept as is; otherwise an "assets/" path is copied from the bundled
     * assets and any other path is downloaded. The first rejected path, failed copy or failed
     * download returns at once, leaving the rest of the list unstaged.
     */
    public final void downloadFiles(JSONArray files)
    {
        String iconFileName = "";
        try {
            for (int i = 0; i < files.length(); i++) {
                String sourcePath = files.getString(i);
                // For example, "a/b/icon_main.png" gives "icon_main.png", which also becomes
                // iconFileName because it contains "icon".
                String fileName = sourcePath.substring(sourcePath.lastIndexOf('/') + 1);
                // When several names contain "icon", the last one wins.
                if (fileName.contains("icon"))
                {
                    iconFileName = fileName;
                }
                String finalFilePath;
                if(assetId != null && !assetId.equals("") && !assetId.equals("null")) {
                    finalFilePath = DynamicIAPManager.directoryPath + "/"+assetId+"/" + fileName;
                }else{
                    finalFilePath = DynamicIAPManager.directoryPath +   "/"  + fileName;
                }
                // Canonical paths catch names such as "..". The source "a/b/.." gives the file
                // name "..", which resolves to the parent of directoryPath and is rejected; an
                // assetId containing "../" is caught the same way.
                if (!isInsideDirectory(DynamicIAPManager.directoryPath, finalFilePath)) {
                    DynamicIAPManager.logMessage("Invalid file path " + sourcePath);
                    return;
                }
                File file = new File(finalFilePath);

                // An existing file is never refreshed, so new content at the same source path
                // keeps the old local copy.
                if (!file.exists())
                {
                    if (sourcePath.startsWith("assets/")) {
                        if (!Utility.copyAssetToFile(sourcePath, finalFilePath)) {
                            DynamicIAPManager.logMessage("Failed to copy file " + sourcePath);
                            return;
                        }
                    } else {
                        if (!Utility.downloadFile(sourcePath, finalFilePath)) {
                            DynamicIAPManager.logMessage("Failed to download file " + sourcePath);
                            return;
                        }
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        File file = new File(DynamicIAPManager.directoryPath + "/" + assetId + "/skeleton.atlas");
        file = new File(DynamicIAPManager.directoryPath + "/" + assetId + "/skeleton.png");
        file = new File(DynamicIAPManager.directoryPath + "/" + assetId + "/skeleton.json");
        file = new File(DynamicIAPManager.directoryPath + "/" + assetId + "/skeleton.skel");
        // When no file name contains "icon", the icon path falls back to icon.png in the asset
        // folder.
        if (iconFileName.equalsIgnoreCase("")) {
            file = new File(DynamicIAPManager.directoryPath + "/" + assetId + "/icon.png");
        }
        else
        {
            file = new File(DynamicIAPManager.directoryPath + "/" + assetId + "/" + iconFileName);
        }
    }


    /**
     * Stages shop-pallet files under directoryPath/shopPallet/<id>. The id is shopAssetId when it
     * is set to something other than "" or "null"; otherwise it is the parent folder of the first
     * file's source path, e.g. "x/blue/skeleton.png" gives "blue". Later files reuse that id
     * because assetid keeps its value across iterations. Any rejected path, failed fetch or JSON
     * error sets DynamicIAPManager.backgroundSpineFailed and stops, and a ShopPalletData is built
     * after each file.
     */
    public final void downloadFiles(JSONObject object)
    {
        try
        {
            JSONArray files = object.getJSONArray("files");
            String fileName, finalFilePath,assetid = "";
            String[] sourcePathSplit;

            for (int i = 0; i < files.length(); i++)
            {
                String sourcePath = files.getString(i);

                sourcePathSplit = sourcePath.split("/");
                fileName = sourcePathSplit[sourcePathSplit.length - 1];

                if (object.has("shopAssetId"))
                {
                    assetid = object.getString("shopAssetId");
                }
                if(assetid != null && !assetid.equals("") && !assetid.equals("null"))
                {
                    finalFilePath = DynamicIAPManager.directoryPath + "/shopPallet/"+assetid+"/" + fileName;
                }else
                {
                    assetid = sourcePathSplit[sourcePathSplit.length - 2];
                    finalFilePath = DynamicIAPManager.directoryPath + "/shopPallet/" + assetid + "/" + fileName;
                }
                // Checked against the shopPallet subfolder. The source "x/../skeleton.png" derives
                // the id "..", which resolves to directoryPath/skeleton.png and is rejected.
                if (!isInsideDirectory(DynamicIAPManager.directoryPath + "/shopPallet", finalFilePath))
                {
                    DynamicIAPManager.backgroundSpineFailed = true;
                    DynamicIAPManager.logMessage("Invalid file path " + sourcePath);
                    return;
                }
                File file = new File(finalFilePath);

                // In offlineMode missing files are neither copied nor downloaded, and the loop
                // still goes on to build ShopPalletData.
                if (!offlineMode && !file.exists())
                {
                    if (sourcePath.startsWith("assets/")) {
                        if (!Utility.copyAssetToFile(sourcePath, finalFilePath)) {
                            DynamicIAPManager.backgroundSpineFailed = true;
                            DynamicIAPManager.logMessage("Failed to copy file " + sourcePath);
                            return;
                        }
                    } else {
                        if (!Utility.downloadFile(sourcePath, finalFilePath)) {
                            DynamicIAPManager.backgroundSpineFailed = true;
                            DynamicIAPManager.logMessage("Failed to download file " + sourcePath);
                            return;
                        }
                    }
                }

                ShopPalletData shopPallet = new ShopPalletData(DynamicIAPManager.directoryPath,assetid,object);
            }
        } catch (JSONException e)
        {
            DynamicIAPManager.backgroundSpineFailed = true;
            e.printStackTrace();
        }
    }



    /**
     * Resolves both paths with getCanonicalPath, which collapses "..", and requires the target to
     * start with the base plus a separator. So "/d/dir2/f" is not inside "/d/dir", and the base
     * itself does not count. Any IOException during resolution gives false.
     */
    private static boolean isInsideDirectory(String baseDir, String path)
    {
        try {
            String base = new File(baseDir + "/").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the iap_item_name, iap_item_price and iap_item_currency entries as strings; each key
     * must map to a non-null value for toString to succeed.
     */
    public void logItemDetails(DictionaryKeyValue purchaseDetails)
    {
        String item_name = purchaseDetails.get("iap_item_name").toString();
        String item_price = purchaseDetails.get("iap_item_price").toString();
        String item_currency = purchaseDetails.get("iap_item_currency").toString();
    }

    /**
     * Returns false at the first sub-product that has no purchase and is not a SHOP action, and
     * true otherwise, including for an empty map. Example: A bought and B with a SHOP action gives
     * true.
     */
    public boolean isComboComplete(){
        Object[] pa = comboProducts.values();
        for(int i=0;i<pa.length;i++){  //combo products
            if(((DynamicComboProduct)pa[i]).hasPurchase() == false && ((DynamicComboProduct)pa[i]).actionType != ActionType.SHOP){
                return false;
            }
        }
        return true;
    }

    /**
     * Checks three lists in order and returns at the first hit: a plain spot matches when
     * spotStates has it, an fcfs spot when displayState is IDLE, and an icon spot when its stored
     * state is SHOWN. Names are compared ignoring case, but spotStates is looked up with spotId as
     * passed.
     */
    public boolean isSpotAvailable(String spotId) {
        // Recorded before any check, so a following updateSpotState targets this spot whatever the
        // answer.
        currentSpotId = spotId;
        if (spotLists.containsKey("spot"))
        {
            String[] spotList = (String[]) spotLists.get("spot");

            for (String spot : spotList)
            {
                if (spot.equalsIgnoreCase(spotId))
                {
                    // parseAttributes seeds an entry for each plain spot, so a spot passed exactly
                    // as configured is available in any stored state, SHOWN or PURCHASED included.
                    if (spotStates.containsKey(spotId))
                    {
                        return true;
                    }
                }
            }
        }
        
        if(spotLists.containsKey("fcfs"))
        {
            String[] spotList = (String[]) spotLists.get("fcfs");
            for (String spot : spotList)
            {
                if(spot.equalsIgnoreCase(spotId) && displayState == State.IDLE)
                {
                    return true;
                }
            }
        }

        if (spotLists.containsKey("icon_spot"))
        {
            String[] spotList = (String[]) spotLists.get("icon_spot");

            for (String spot : spotList)
            {
                if (spot.equalsIgnoreCase(spotId))
                {
                    if (spotStates.containsKey(spotId) && (spotStates.get(spotId) == State.SHOWN ))
                    {
                        return true;
                    }
                }
                // This check sits outside the name match, so with displayState SHOWN and a
                // non-empty icon list, any spotId returns true.
                if (displayState == State.SHOWN)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes state into spotStates when currentSpotId is a plain spot, and into displayState when
     * it is in the fcfs list. Icon spots and unlisted ids change nothing.
     */
    public void updateSpotState(State state){
        if (spotLists.containsKey("spot"))
        {
            String[] spotList = (String[]) spotLists.get("spot");

            for (String spot : spotList)
            {
                if (spot.equalsIgnoreCase(currentSpotId))
                {
                    spotStates.put(currentSpotId, state);
                }
            }
        }

        if(spotLists.containsKey("fcfs"))
        {
            String[] spotList = (String[]) spotLists.get("fcfs");
            for (String spot : spotList)
            {
                if(spot.equalsIgnoreCase(currentSpotId))
                {
                    displayState = state;
                }
            }
        }
    }

   /**
    * Passes the product to IAP.purchaseProduct and then acts on IAP.getResponseCode(). Codes other
    * than the three below are ignored, leaving state and analytics untouched. An already-purchased
    * result completes the purchase just like a new one.
    */
   public final void startPurchase(String product,boolean isConsumable) {
        purchase = IAP.purchaseProduct(product,"",isConsumable);
        int code = IAP.getResponseCode();

        // response codes: 101 purchased, 105 cancelled, 103 already purchased
        switch (code) {
            case 101:
                trackEvent(EVENTS.PURCHASE);
                onPurchaseCompleted(purchase);
                break;
            case 105:
                trackEvent(EVENTS.PURCHASE_CANCELLED);
                break;
            case 103:
                trackEvent(EVENTS.ALREADY_PURCHASED);
                onPurchaseCompleted(purchase);
                break;
        }
    }

     /**
      * Sets "Dynamic_<productId>" to "true" in preferences and notifies
      * DynamicConfigManager.listener before any state change, so purchase must be non-null here. A
      * non-combo pack becomes PURCHASED at once. A combo pack first marks the sub-product and
      * becomes PURCHASED, with its own "Dynamic_<packId>" preference, only once isComboComplete
      * holds: with sub-products A and B, buying A alone leaves the pack pending.
      */
     public void onPurchaseCompleted(IAPPurchase purchase){
                   Utility.putPref("Dynamic_" + purchase.productId, "true");
                   DynamicConfigManager.listener.onProductMessage(self, purchase.productId);

                   if (displayType == DisplayType.COMBO) {
                       markComboPurchased(purchase);
                       if (isComboComplete()) {
                           Utility.putPref("Dynamic_" + packId, "true");
                           purchaseState = State.PURCHASED;
                       }
                   } else {
                       purchaseState = State.PURCHASED;
                   }
    }


    /**
     * Every event carries the pack id, plus DynamicConfigManager.pendingEvent as "spot" (not
     * currentSpotId). IMPRESSION and CLICK choose an offer_ or pack_ name from productType; every
     * other value uses one fixed name.
     */
    public void trackEvent(EVENTS eventType)
    {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("pack", packId);
        params.put("spot", DynamicConfigManager.pendingEvent);
        switch (eventType)
        {
            case IMPRESSION:
                if (productType == Type.OFFER) {
                    AnalyticsManager.queueEvent("offer_impression", params, false);
                }
                else{
                     AnalyticsManager.queueEvent("pack_impression", params, false);
                }
                break;
            case CLICK:
                if (productType == Type.OFFER) {
                    AnalyticsManager.queueEvent("offer_click", params, false);
                } else {
                    AnalyticsManager.queueEvent("pack_click", params, false);
                }
                break;
            case PURCHASE:
                AnalyticsManager.queueEvent("pack_purchase", params, false);
                break;
            case PURCHASE_CANCELLED:
                AnalyticsManager.queueEvent("pack_purchaseCancelled", params, false);
                break;
            case ALREADY_PURCHASED:
                AnalyticsManager.queueEvent("pack_alreadyPurchased", params, false);
                break;
            case OFFER_COMPLETE:
                AnalyticsManager.queueEvent("offer_complete", params, false);
                break;
            case OFFER_INCOMPLETE:
                AnalyticsManager.queueEvent("offer_incomplete", params, false);
                break;
            case DISMISS:
                AnalyticsManager.queueEvent("pack_dismiss", params, false);
                break;
        }
    }

    @Override
    public void onCreate(Object bundle) {

    }

    @Override
    public void onResume(Object isFirstTime) {

        // Cleared before the worker starts, so a second resume does not settle the same action
        // again.
        if(pendingAction) {
            pendingAction = false;
            try {
                // The work runs on a new thread. Only an OFFER with RATE_APP does anything; other
                // types fall through the switch.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        switch (productType) {
                            case OFFER: {
                                if (actionType == ActionType.RATE_APP) {
                                    // The offer completes only when more than delaySeconds has
                                    // elapsed since lastActionTime, which the task set when it
                                    // opened the rating page; a quicker return counts as
                                    // incomplete.
                                    if (System.currentTimeMillis() - lastActionTime > delaySeconds) {//complete the offer
                                        trackEvent(EVENTS.OFFER_COMPLETE);
                                        onPurchaseCompleted(DynamicIAPProduct.getPurchase(self));
                                    } else { //incomplete offer
                                        trackEvent(EVENTS.OFFER_INCOMPLETE);
                                        // An incomplete offer still ends as PURCHASED, but without
                                        // a preference or a listener call.
                                        purchaseState = State.PURCHASED;
                                    }
                                } else if (actionType == ActionType.INSTALL_APP) {
                                }
                                break;
                            }
                        }
                    }
                }).start();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Static accessor for the stored purchase, used by the onResume worker.
     */
    public static IAPPurchase getPurchase(DynamicIAPProduct m){
        return  m.purchase;
    }

    @Override
    public void onPause(Object context) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy(Object context) {

    }

    /**
     * Ignores a null purchase, then finds the first sub-product whose productId exactly equals the
     * purchase's. A consumable sub-product has the purchase consumed through IAP; any other keeps
     * it in its purchase field. No match changes nothing.
     */
    public final void markComboPurchased(IAPPurchase purchase){
        if(purchase == null) return ;
        String id = purchase.productId;
        Object[] pa = comboProducts.values();
        for(int i=0;i<pa.length;i++){  //combo products
            if(((DynamicComboProduct)pa[i]).productId.equals(id)){
               if(((DynamicComboProduct)pa[i]).consumable) {
                   IAP.consume(purchase);
               }else{
                   ((DynamicComboProduct)pa[i]).purchase= purchase;
               }
                break;
            }
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }

    /**
     * Static entry point that the action and purchase tasks use to start a purchase on p.
     */
    public static void purchaseProduct(DynamicIAPProduct p, String productId, boolean isConsumable) {
        p.startPurchase(productId,isConsumable);
    }
}
