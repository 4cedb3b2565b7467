// Stand-in for Google Play's in-app billing service (API 3): nothing is ever paid unless a test calls payNext; owned items live in memory for the run.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IInAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final Set<String> payable = new HashSet<>();
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private static int orders;

    /** Test hook: the next purchase of this product is paid. Nothing else makes a purchase pay. */
    public static synchronized void payNext(String sku) {
        payable.add(sku);
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /** Buys a product: cancelled unless a test made it payable, already owned if bought and not consumed. */
    public synchronized int buy(String packageName, String sku, String type, String developerPayload) {
        if (owned.containsKey(sku)) return RESULT_ITEM_ALREADY_OWNED;
        if (!payable.remove(sku)) return RESULT_USER_CANCELED;
        orders++;
        String json = "{\"orderId\":\"TEST." + orders + "\",\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                + "\",\"type\":\"" + type + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"developerPayload\":\""
                + (developerPayload == null ? "" : developerPayload) + "\",\"purchaseToken\":\"token." + orders + "\"}";
        owned.put(sku, json);
        return RESULT_OK;
    }

    public synchronized String getPurchaseData(String sku) {
        return owned.get(sku);
    }

    /**
     * Play's getPurchases returns a Bundle with a response code, purchase data, signatures and a
     * continuation token; here only the purchase JSON strings are returned, with no signatures.
     */
    public synchronized List<String> getPurchases(String packageName, String type) {
        List<String> list = new ArrayList<>();
        for (String json : owned.values()) {
            if (json.contains("\"type\":\"" + type + "\"")) list.add(json);
        }
        return list;
    }

    /** Listing of each product asked for: its id and type, no price. */
    public List<String> getSkuDetails(String packageName, String type, List<String> skus) {
        List<String> list = new ArrayList<>();
        for (String sku : skus) {
            list.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"title\":\"" + sku + "\",\"price\":\"\",\"price_currency_code\":\"\",\"description\":\"\"}");
        }
        return list;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> e : owned.entrySet()) {
            if (e.getValue().contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                owned.remove(e.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
