/*
 * Loads in-app purchase products from a JSON config and reports the ones a player may still be
 * offered to the shared listener. init resets all static state, stores the IAP config, the offers
 * and the cache directory, and starts cloud sync. onCloudSyncComplete then runs loadConfig once.
 * loadConfig registers the manager, builds the offers, settles which config to use by comparing
 * signatures with the saved copy, and then builds the products. Store prices, purchase checks,
 * saving the config and downloading background spine files all happen on a background thread.
 * Spots that products appear in are collected in requestParams, and onConfigChanged uses them to
 * re-report products and to ask the server about conditions.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.promoanims.PromoAnimationManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static and shared between the calling thread and the worker threads started
 * here, so init must run before any other member.
 */
public class DynamicIAPManager extends DynamicConfigManager {

    /**
     * Singleton used by the static members. init clears it and creates a new one.
     */
    public static DynamicIAPManager instance;
    /** Product ids asked for per spot, sent with the next config request. */
    public DictionaryKeyValue requestParams;
    /**
     * Condition ids joined by '|' and sent as iap_condition_id. It is set to null by init and to
     * "" after each async check.
     */
    public static String conditionId = "";
    /**
     * Active IAP config. loadSavedConfig may replace it with the saved copy, and it is saved under
     * the pref key "iap_dynamic_config".
     */
    public static JSONObject config;
    /**
     * Products matched against the server's condition reply. The list is emptied after every async
     * check.
     */
    public static ArrayList<DynamicIAPProduct> products;
    /**
     * Makes onCloudSyncComplete load the config only once per init.
     */
    public static boolean cloudSyncComplete;
    /**
     * Maps a product id to its DynamicIAPProduct. Offers use the keys "100", "101" and so on.
     * Products found already purchased are removed.
     */
    public static DictionaryKeyValue productMap;
    public static JSONObject offerConfig;
    /**
     * Static flag, so only the first product that reaches the launch-count branch of
     * isProductAvailable after init has its count decremented.
     */
    public static boolean launchCountDecremented;
    public static String directoryPath;
    /** When set, products get placeholder "TEST" details instead of store info. */
    public static boolean testMode;

    /// Spine config
    public static ArrayList<BackgroundSpineAssets> backgroundSpineAssets;
    /**
     * Set true at the end of the non-test evaluation thread, whether or not the spine download
     * succeeded.
     */
    public static boolean backgroundSpineReady;
    /**
     * Set when the config has no readable "backgroundSpine" object.
     */
    public static boolean backgroundSpineFailed;
    /**
     * Maps a variant name to its product array. "default" holds the base "iap_product" array.
     */
    public static DictionaryKeyValue variantMap;

    /**
     * Creates the instance on first use. init sets it back to null first, so each init gets a
     * fresh object.
     */
    public static DynamicIAPManager getInstance() {
        if (instance == null) {
            instance = new DynamicIAPManager();
        }
        return instance;
    }

    /**
     * config must be non-null here, because its JSON text is written to the pref.
     */
    public static void saveConfig() {
        Utility.putPref("iap_dynamic_config", config.toString());
    }

    /**
     * Test-mode path of fetchProductInfo. It still calls IAP.getProductInfo with the pack ids but
     * does not use the result. Each product logs the fixed name "TEST", price "0.99" and currency
     * "$", and is then processed with reportOnFail true.
     */
    public final void applyTestProducts(ArrayList<DynamicIAPProduct> products) {
        String[] productIds = new String[products.size()];
        for (int i = 0; i < productIds.length; i++) {
            productIds[i] = products.get(i).packId;
        }
        IAP.getProductInfo(productIds);
        for (int i = 0; i < products.size(); i++) {
            String[] values = "TEST".split("@");
            DictionaryKeyValue eventMap = new DictionaryKeyValue();
            eventMap.put("iap_item_name", "TEST");
            eventMap.put("iap_item_price", "0.99");
            eventMap.put("iap_item_currency", "$");
            products.get(i).logItemDetails(eventMap);
            processProduct(products.get(i), true);
        }
    }

    /**
     * Blocking server call. The reply is split on '|' into entries of the form "id_____enabled". A
     * product whose conditionId occurs in an entry (matched with contains) and whose flag parses
     * true has its spot set to ENABLED and is reported. For example, the reply
     * "c1_____true|c2_____false" enables only the product with conditionId "c1".
     */
    public final void checkServerCondition() {
        logMessage("Check condition from Server");
        Utility.getGameTimeSpent();

        DictionaryKeyValue params = new DictionaryKeyValue();
        // Drops a single trailing pipe, so "a|b|" becomes "a|b". conditionId must be non-empty
        // here, which checkConditionAsync checks before calling.
        if (conditionId.substring(conditionId.length() - 1).equals("|")) {
            conditionId = conditionId.substring(0, conditionId.length() - 1);
        }
        params.put("iap_condition_id", conditionId);
        String response = requestDynamicFeedback(true, params);
        logMessage("Result recieved from server");
        String[] enabled = response.split("\\|");
        for (DynamicIAPProduct p : products) {
            for (String st : enabled) {
                /// id_____enabled
                if (st.contains(p.conditionId)) {
                    String[] data = st.split("_____");
                    // parseBoolean returns true only for "true", in any letter case. Any other
                    // flag leaves the product as it was.
                    if (Boolean.parseBoolean(data[1])) {
                        p.updateSpotState(DynamicIAPProduct.State.ENABLED);
                        reportProduct(p);
                    }
                }
            }
        }
    }

    /**
     * Runs on a new thread. The server is asked only when a product list exists and conditionId is
     * non-empty. conditionId is reset and the list cleared afterwards, so the next check starts
     * empty. Exceptions are printed and not rethrown.
     */
    public void checkConditionAsync() {
        Thread thread1 = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (products != null) {
                        if (!conditionId.equals("")) {
                            checkServerCondition();
                        }
                    }
                    conditionId = "";
                    products.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread1.start();

    }

    /**
     * Builds products from "iap_product". With "variants", each variant array is stored in
     * variantMap after every entry inherits, from the base entry at the same index, the properties
     * it lacks. A campaign id in the post params can then pick the variant array in place of the
     * base array. Products are sorted into direct, scrolling and combo groups and passed on for
     * asynchronous evaluation.
     */
    public final void loadProducts() {

        if (config == null) return;
        if (config.has("iap_product")) {
            {
                try {
                    JSONArray productArray = config.getJSONArray("iap_product");
                    try {
                        // When "variants" is absent, getJSONObject throws a JSONException. The
                        // inner catch takes it, and the base product array stays in use.
                        if (config.getJSONObject("variants") != null) {
                            JSONObject variantConfig = config.getJSONObject("variants");
                            variantMap.put("default", productArray);

                            Iterator<String> variantIterator = variantConfig.keys();
                            while (variantIterator.hasNext()) {

                                String key = variantIterator.next();
                                final JSONObject variantObject = variantConfig.getJSONObject(key);
                                JSONArray variantProductArray = variantObject.getJSONArray("iap_product");

                                // The merge goes by index, and values already in the variant entry
                                // win. For example, base {iap_product_id:"p1", tier:1} and variant
                                // {tier:2} give the variant {tier:2, iap_product_id:"p1"}.
                                for (int i = 0; i < variantProductArray.length(); i++) {
                                    JSONObject productObject = productArray.getJSONObject(i);
                                    if (productObject == null) break;
                                    JSONObject variantPackObject = variantProductArray.getJSONObject(i);
                                    if (variantPackObject == null) break;
                                    Iterator<String> propertyIterator = productObject.keys();
                                    while (propertyIterator.hasNext()) {
                                        String property = propertyIterator.next();
                                        if (!variantPackObject.has(property)) {
                                            variantPackObject.put(property, productObject.get(property));
                                        }
                                    }
                                    Debug.log(variantPackObject + "");
                                }
                                variantMap.put(key, variantProductArray);
                            }
                            Debug.log("DONE");
                            // When the remote config fetch has not finished, this blocks the
                            // calling thread once for remoteConfigWaitTime ms, without checking
                            // again afterwards.
                            if (!FirebaseRemoteConfigImpl.fetchCompleted) {
                                Utility.sleepMillis((int) (ExtensionManager.remoteConfigWaitTime));
                            }
                            DictionaryKeyValue params = Utility.buildPostParams(false);
                            // A campaign id naming a variant key, for example "summer", switches
                            // productArray to variantMap's "summer" array. An unknown id keeps the
                            // current array.
                            if (params.containsKey("iap_campaign_id")) {
                                JSONArray campaignProducts = (JSONArray) variantMap.get(params.get("iap_campaign_id"));
                                if (campaignProducts != null) {
                                    String campaignId = (String) params.get("iap_campaign_id");
                                    productArray = campaignProducts;
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ArrayList<String> fetchPriceList = new ArrayList<>();
                    ArrayList<DynamicIAPProduct> comboProducts = new ArrayList<>();
                    ArrayList<DynamicIAPProduct> scrollingProducts = new ArrayList<>();
                    // Every entry becomes a product stored in productMap under its iap_product_id,
                    // whichever group it goes to.
                    for (int i = 0; i < productArray.length(); i++) {
                        JSONObject jsonObject = productArray.getJSONObject(i);
                        String key = jsonObject.getString("iap_product_id");
                        final DynamicIAPProduct product = new DynamicIAPProduct(jsonObject, key);
                        productMap.put(key, product);


                        // An entry with a "type" other than "iap" (compared ignoring case) is
                        // processed at once, without any store lookup. An entry with no "type"
                        // falls through to the grouping below.
                        if (jsonObject.has("type") && (!jsonObject.has("type") || !jsonObject.getString("type").equalsIgnoreCase("iap"))) {
                            processProduct((DynamicIAPProduct) productMap.get(key), true);
                            continue;
                        }
                        // Scrolling products get store info per pack id in fetchProductInfo,
                        // combos go through applyPurchases, and all other ids are queried in one
                        // batch.
                        if (product.displayType == DynamicIAPProduct.DisplayType.SCROLLING) {
                            scrollingProducts.add(product);
                        } else if (product.displayType == DynamicIAPProduct.DisplayType.COMBO) {
                            comboProducts.add(product);
                        } else {
                            fetchPriceList.add(key);
                        }

                    }
                    String[] productIds = new String[fetchPriceList.size()];
                    for (int i = 0; i < productIds.length; i++) {
                        productIds[i] = fetchPriceList.get(i);
                    }
                    // Returns at once. The store queries, processing and saving run on a
                    // background thread.
                    evaluateProductsAsync(productIds, comboProducts, scrollingProducts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each "offer_product" entry gets the key index+100, so the first offer is "100" and the
     * second "101". It is marked OFFER and processed at once. Offers skip the launch-count and
     * expiry rules in isProductAvailable.
     */
    public final void loadOfferProducts() {

        if (offerConfig == null) return;
        if (offerConfig.has("offer_product")) {
            try {
                JSONArray jsonArray = offerConfig.getJSONArray("offer_product");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String key = "" + (i + 100);
                    DynamicIAPProduct product = new DynamicIAPProduct(jsonObject, key);
                    product.productType = DynamicIAPProduct.Type.OFFER;
                    productMap.put(key, product);
                    processProduct(product, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /** Called when the cloud sync completes */
    public void onCloudSyncComplete() {
        logMessage("OnCloudSyncComplete called");
        // Only the first call after init loads the config. Later calls are ignored until init
        // clears the flag.
        if(!cloudSyncComplete) {
            cloudSyncComplete = true;
            instance.loadConfig();
        }
    }

    /**
     * Reconciling the saved config has to come before loadProducts, because it may swap config for
     * the saved copy. Any exception stops the remaining steps and is printed.
     */
    public final void loadConfig() {
        try{
            DynamicConfigManager.registerManager(instance);
            loadOfferProducts();
            loadSavedConfig();
            loadProducts();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the new config has a signature, a saved copy with a different signature (compared
     * ignoring case) is cleared and the new config saved. A matching signature puts the saved copy
     * in use. With no saved copy, the new config is saved. A null config falls back to the saved
     * copy, and a config without a signature is kept as it is. An unparsable saved string counts
     * as no saved copy.
     */
    public final void loadSavedConfig() {
        JSONObject oldConfig = null;
        String words = Utility.getStringPref("iap_dynamic_config", null);
        if (words != null) {
            try {
                oldConfig = new JSONObject(words);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (config != null && config.has("signature")) {
            try {
                if (oldConfig != null) {
                    String signature = oldConfig.getString("signature");
                    String newSignature = config.getString("signature");
                    boolean sigEquals = signature.equalsIgnoreCase(newSignature);
                    if (!sigEquals) {
                        clearCache(oldConfig);
                        saveConfig();
                    } else {
                        config = oldConfig;
                    }
                } else {
                    saveConfig();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (config == null && oldConfig != null) {
            config = oldConfig;
        }
    }

    public final void downloadBackgroundSpine(JSONObject background) {

        backgroundSpineAssets = new ArrayList<>();

        Iterator itr = background.keys();
        while (itr.hasNext()) {
            JSONObject assetsObject;
            BackgroundSpineAssets assets;
            try {
                String indexString = (String) itr.next();

                assetsObject = (JSONObject) background.get(indexString);
                assets = new BackgroundSpineAssets();

                // Keys are parsed as integers, so they are expected to be strings such as "0" or
                // "1".
                int index = Integer.parseInt (indexString);
            } catch (JSONException e) {
                // an unreadable entry ends the scan
                e.printStackTrace();
                // A JSONException while reading an entry ends the scan, and assets already added
                // stay in the list.
                break;
            }
            try {
                float scaleX = 0;
                float scaleY = 0;


                // "import_scale" is read as a string and applied to both axes. The default is 0.
                if (assetsObject.has("import_scale")) {
                    float importScale = Float.parseFloat(assetsObject.getString("import_scale"));
                    scaleX = importScale;
                    scaleY = importScale;
                }


                JSONArray files = assetsObject.getJSONArray("files");

                String shopAssetId = "";

                for (int j = 0; j < files.length(); j++) {
                    String url = files.getString(j);
                    String[] array = url.split("/");
                    String fileName = array[array.length - 1];

                    // When shopAssetId is missing, empty or the text "null", the URL's parent
                    // folder is used. For example, ".../shopA/skeleton.png" gives "shopA". The URL
                    // needs at least two '/'-separated parts for this.
                    if (assetsObject.has("shopAssetId")) {
                        shopAssetId = assetsObject.getString("shopAssetId");
                    }

                    if (shopAssetId == null || shopAssetId.equals("") || shopAssetId.equals("null")) {
                        shopAssetId = array[array.length - 2];
                    }

                    String filePath = directoryPath + "/backgroundSpine/" + shopAssetId + "/" + fileName;
                    File file = new File(filePath);
                    // Comparing canonical paths rejects file names or ids that resolve outside
                    // backgroundSpine, such as ones containing "..". Such a file ends the whole
                    // scan without adding the current asset.
                    if (!isInsideDirectory(new File(directoryPath + "/backgroundSpine"), file)) {
                        logMessage("Invalid file path " + url);
                        return;
                    }

                    //if file does not exists then only download
                    if (DynamicIAPProduct.offlineMode) {
                        continue;
                    }
                    if (!file.exists()) {
                        if (url.startsWith("assets/")) {
                            //copy from assets
                            boolean isCopied = Utility.copyAssetToFile(url, filePath);
                            // A failed copy or download also ends the whole scan, so later assets
                            // are not processed.
                            if (!isCopied) {
                                logMessage("Failed to copy file " + url);
                                return;
                            }
                        } else {
                            boolean isDownloaded = Utility.downloadFile(url, filePath);
                            if (!isDownloaded) {
                                logMessage("Failed to download file " + url);
                                return;
                            }
                        }
                    }
                }

                File atlasFile = new File(directoryPath + "/backgroundSpine/" + shopAssetId + "/skeleton.atlas");
                File imgFile = new File(directoryPath + "/backgroundSpine/" + shopAssetId + "/skeleton.png");
                File skelFile = new File(directoryPath + "/backgroundSpine/" + shopAssetId + "/skeleton.json");
                File skelBinaryFile = new File(directoryPath + "/backgroundSpine/" + shopAssetId + "/skeleton.skel");

                backgroundSpineAssets.add(assets);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Canonical paths resolve ".." parts and links. Requiring base plus a separator as the prefix
     * means the base directory itself, or a sibling such as "backgroundSpine2", does not count as
     * inside. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Test-mode counterpart of evaluateProductsAsync. It skips the store batch query and the
     * purchase removal, gives each direct product the fixed TEST details, and then handles
     * scrolling and combo products and saves the config. It does not download background spine
     * files or set backgroundSpineReady.
     */
    public final void evaluateTestProductsAsync(final String[] productIds, final ArrayList<DynamicIAPProduct> comboProducts, final ArrayList<DynamicIAPProduct> scrollingProducts) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    logMessage("Evaluate IAP Products getProductInfo");
                    for (int i = 0; productIds != null && i < productIds.length; i++) {
                        String[] values = "TEST".split("@");
                        DynamicIAPProduct product = (DynamicIAPProduct) productMap.get(productIds[i]);
                        DictionaryKeyValue eventMap = new DictionaryKeyValue();
                        eventMap.put("iap_item_name", "TEST");
                        eventMap.put("iap_item_price", "0.99");
                        eventMap.put("iap_item_currency", "$");
                        product.logItemDetails(eventMap);
                        processProduct(product, true);
                    }
                    fetchProductInfo(scrollingProducts);
                    applyPurchases(comboProducts);
                    Utility.putPref("iap_dynamic_config", config.toString());
                } catch (Exception e) {
                    logMessage("evaluate IAP Products exception");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Static state is reset before the instance is rebuilt, so a repeated init does not keep
     * products, variants or flags from the last run. The config, offers and directory path are set
     * after getInstance. Cloud sync failures are printed and do not stop init.
     */
    public static void init(JSONObject iapConfig, JSONArray cloudData, JSONObject offers) {
        logMessage("init called");
        instance = null;
        launchCountDecremented = false;
        productMap = new DictionaryKeyValue();
        variantMap = new DictionaryKeyValue();
        products = new ArrayList<>();
        conditionId = null;
        config = null;
        offerConfig = null;
        directoryPath = null;
        cloudSyncComplete = false;
        instance = getInstance();
        config = iapConfig;
        offerConfig = offers;
        directoryPath = DynamicConfigManager.getDirectoryPath("dynamiciap");
        logMessage("Received directory path");
        instance.requestParams = new DictionaryKeyValue();
        try {
            DynamicIAPCloudSync.init(cloudData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetchProductInfo(ArrayList<DynamicIAPProduct> scrollingProducts) {
        if (testMode) {
            applyTestProducts(scrollingProducts);
        } else {
            String[] productId = new String[scrollingProducts.size()];
            for (int i = 0; i < productId.length; i++) {
                productId[i] = scrollingProducts.get(i).packId;
            }
            IAPProduct[] info = IAP.getProductInfo(productId);
            for (int i = 0; i < scrollingProducts.size(); i++) {
                String[] values = info[i].getKey().split("@");
                String name = values[0].contains("(") ? values[0].substring(values[0].indexOf("(")) : values[0];
                String price = values[3];
                String currency = values[4];
                IAPPurchase purchases = info[i].purchases;
                // initialized is inherited. While it is false, a purchase reported by the store
                // marks the product PURCHASED, so isProductAvailable rejects it and it is not
                // reported.
                if (!initialized && purchases != null) {
                    scrollingProducts.get(i).purchaseState = DynamicIAPProduct.State.PURCHASED;
                }
                DictionaryKeyValue eventMap = new DictionaryKeyValue();
                eventMap.put("iap_item_name", name);
                eventMap.put("iap_item_price", price);
                eventMap.put("iap_item_currency", currency);
                scrollingProducts.get(i).logItemDetails(eventMap);
                processProduct(scrollingProducts.get(i), true);
            }
        }
    }

    public final void clearCache(JSONObject oldConfig) {
        Utility.deleteDirectory(new File(PromoAnimationManager.getPromoDir("dynamiciap")));
        Utility.removePref("iap_dynamic_config");
    }

    /**
     * Off the calling thread, this queries the store for the direct product ids, then handles
     * scrolling products and combos, saves the config, and finally downloads the background spine
     * files. backgroundSpineReady is set last, even when the evaluation or the download failed.
     */
    public final void evaluateProductsAsync(final String[] productIds, final ArrayList<DynamicIAPProduct> comboProducts, final ArrayList<DynamicIAPProduct> scrollingProducts) {

        if (testMode) {
            evaluateTestProductsAsync(productIds, comboProducts, scrollingProducts);
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    logMessage("Evaluate IAP Products getProductInfo");
                    IAPProduct[] info = IAP.getProductInfo(productIds);
                    logMessage("IAP Products Info " + (info != null));
                    for (int i = 0; info != null && i < info.length; i++) {
                        String[] values = info[i].getKey().split("@");
                        String name = values[0].contains("(") ? values[0].substring(values[0].indexOf("(")) : values[0];
                        String price = values[3];
                        String currency = values[4];
                        IAPPurchase purchases = info[i].purchases;

                        /// If already Pruchased, Disable Item.
                        if (!initialized && purchases != null) {
                            // Records the purchase in the pref "Dynamic_<productId>" and removes
                            // the product, so it is neither processed nor reported.
                            logMessage("removing product because already purchased");
                            Utility.putPref("Dynamic_" + info[i].productId, "true");
                            productMap.remove(info[i].productId);
                            continue;
                        }
                        // The product is looked up by productIds[i], which relies on the store
                        // returning info in request order.
                        DynamicIAPProduct product = (DynamicIAPProduct) productMap.get(productIds[i]);
                        DictionaryKeyValue eventMap = new DictionaryKeyValue();
                        eventMap.put("iap_item_name", name);
                        eventMap.put("iap_item_price", price);
                        eventMap.put("iap_item_currency", currency);
                        product.logItemDetails(eventMap);
                        processProduct(product, true);
                    }
                    fetchProductInfo(scrollingProducts);
                    applyPurchases(comboProducts);
                    // Saves the config after all groups are processed, which also keeps any
                    // launch-count or last_chance changes made during processing.
                    Utility.putPref("iap_dynamic_config", config.toString());
                } catch (Exception e) {
                    logMessage("evaluate IAP Products exception");
                    e.printStackTrace();
                }
                try {
                    downloadBackgroundSpine(config.getJSONObject("backgroundSpine"));
                } catch (JSONException jsonException) {
                    backgroundSpineFailed = true;
                    jsonException.printStackTrace();
                }
                backgroundSpineReady = true;
            }
        });

        thread.start();

    }

    /**
     * Each combo's parts are refreshed first. A finished combo is recorded in the pref
     * "Dynamic_<packId>" and removed from productMap, but it is still passed to processProduct,
     * where its purchase state decides whether it is reported.
     */
    public final void applyPurchases(ArrayList<DynamicIAPProduct> products) {

        for (int i = 0; i < products.size(); i++) {
            DynamicIAPProduct product = products.get(i);
            product.refreshComboProducts();
            if (product.isComboComplete()) {
                logMessage("removing product because already purchased");
                Utility.putPref("Dynamic_" + product.packId, "true");
                productMap.remove(product.packId);
            }
            processProduct(product, true);
        }
    }

    /**
     * Tells the listener about the product with false. Any exception, including one from a missing
     * listener, is printed and not rethrown.
     */
    public static void reportProduct(DynamicIAPProduct product) {
        try {
            DynamicConfigManager.listener.onProductStatus(product, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void logMessage(String message) {
        Debug.log("<<Dynamic_IAP>> " + message);
    }

    /**
     * Only available products are reported. With reportOnFail and spot lists, the product's spots
     * are first added to requestParams and the listener gets true. Otherwise reportProduct sends
     * false.
     */
    public void processProduct(DynamicIAPProduct product, boolean reportOnFail) {

        if (isProductAvailable(product)) {

            if (reportOnFail && product.spotLists != null) {
                mapCampaignProduct(product.spotLists, product.packId);
                DynamicConfigManager.listener.onProductStatus(product, product.spotLists != null);
            } else {
                reportProduct(product);
            }
        }
    }

    /**
     * Purchased products are rejected, while offers and scrolling products are always accepted.
     * For other products, a positive launch count with a non-negative expiry is accepted. An
     * expired product is accepted only while its lastChance field is true, and everything else is
     * rejected. Errors count as available. For example, maxLaunchCount 3 on the first check after
     * init becomes 2, is written to "maximum_launch_count" and returns true.
     */
    public static boolean isProductAvailable(DynamicIAPProduct dynamicIAPProduct) {
        try {
            if (dynamicIAPProduct.purchaseState == DynamicIAPProduct.State.PURCHASED) return false;

            if (dynamicIAPProduct.productType == DynamicIAPProduct.Type.OFFER) return true;
            if (dynamicIAPProduct.displayType == DynamicIAPProduct.DisplayType.SCROLLING)
                return true;
            JSONObject iap = dynamicIAPProduct.config;
            if (dynamicIAPProduct.maxLaunchCount > 0 && dynamicIAPProduct.expireTime >= 0) {
                if (!launchCountDecremented) {
                    launchCountDecremented = true;
                    dynamicIAPProduct.maxLaunchCount--;
                    // The change is written into the product's JSON so that saveConfig can keep
                    // it, and saveConfig runs here only for IAP-type products.
                    iap.put("maximum_launch_count", dynamicIAPProduct.maxLaunchCount);
                    if (dynamicIAPProduct.productType == DynamicIAPProduct.Type.IAP) {
                        saveConfig();
                    }
                }
            } else if (dynamicIAPProduct.expireTime < 0) {
                if (dynamicIAPProduct.lastChance) {
                    // Only the JSON value changes. The lastChance field keeps its value for later
                    // checks.
                    iap.put("last_chance", "false");
                    if (dynamicIAPProduct.productType == DynamicIAPProduct.Type.IAP) {
                        saveConfig();
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
            return true;
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return true;
    }

    @Override
    public void onConfigChanged(String key) {
        // key is a spot name. Products registered for that spot through mapCampaignProduct are
        // processed again when the spot is available, and then the server condition check starts.
        // A key with no registered products is ignored.
        if (requestParams.containsKey(key)) {
            ArrayList<String> products = (ArrayList<String>) requestParams.get(key);
            for (String productId : products) {
                DynamicIAPProduct product = (DynamicIAPProduct) productMap.get(productId);
                if (product.isSpotAvailable(key)) {
                    processProduct(product, false);
                }
            }
            checkConditionAsync();
        }

    }

    /**
     * Each value of spotLists is a String array of spot names. packId is added to each spot's list
     * in requestParams, skipping a case-insensitive duplicate and creating the list on first use.
     * For example, {x:["shop","home"]} with "p1" and an existing shop list ["P1"] leaves shop
     * unchanged and creates home as ["p1"].
     */
    public void mapCampaignProduct(DictionaryKeyValue spotLists, String packId) {
        for (Object value : spotLists.values()) {
            if (value == null) continue;
            for (String spotName : (String[]) value) {
                if (spotName == null) continue;
                if (requestParams.containsKey(spotName)) {
                    ArrayList<String> stringList = (ArrayList<String>) requestParams.get(spotName);
                    boolean pid = true;
                    for (String pack : stringList) {
                        if (pack.equalsIgnoreCase(packId)) {
                            pid = false;
                            break;
                        }
                    }
                    if (pid) {
                        stringList.add(packId);
                    }
                } else {
                    ArrayList<String> newList = new ArrayList<>();
                    newList.add(packId);
                    requestParams.put(spotName, newList);
                }
            }
        }
    }
}
