/*
 * Builds a combo IAP product from a JSON object: its id, an action type that is SHOP only for
 * "shop", a consumable flag and output pairs parsed from output_ids. evaluateProducts then asks
 * IAP.getProductInfo about that id, stores the preference "Dynamic_" plus the purchase's product
 * id when a purchase exists, and keeps the purchase so hasPurchase can report it. A JSONException
 * in the constructor is printed and leaves the fields not yet set at their defaults.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicComboProduct {

    /**
     * Purchase of the last product seen by evaluateProducts; null before evaluation or when that
     * product has no purchase.
     */
    public IAPPurchase purchase;
    public DictionaryKeyValue outputs;
    public String productId;
    public DynamicIAPProduct.ActionType actionType = DynamicIAPProduct.ActionType.NONE;
    public boolean consumable;

    public DynamicComboProduct(JSONObject jsonObject, String name) {
        try {
            outputs = new DictionaryKeyValue();

            productId = jsonObject.getString("id");

            String price=null,boundingBox=null;
            if(jsonObject.has("boundingBox"))
                boundingBox = jsonObject.getString("boundingBox");
            if(jsonObject.has("priceBone"))
                price = jsonObject.getString("priceBone");
            if(jsonObject.has("price_font_scale"))
                Float.parseFloat(jsonObject.getString("price_font_scale"));




            if(jsonObject.has("actionType")) {
                String ex = jsonObject.getString("actionType");


                switch (ex){
                    case "shop":{
                        actionType = DynamicIAPProduct.ActionType.SHOP;
                        break;
                    }
                    default:actionType = DynamicIAPProduct.ActionType.NONE;

                }
            }

            // Only the presence of the key counts, so "isConsumable": false still yields true.
            consumable= jsonObject.has("isConsumable");


            if(jsonObject.has("output_ids")) {
                JSONArray array = jsonObject.getJSONArray("output_ids");
                String string;
                // For example "coins|500" stores coins -> 500; split takes a regular expression,
                // hence the escaped bar.
                for (int j = 0; j < array.length(); j++) {
                    string = null;
                    try {
                        string =  array.getString(j);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Each entry is "key|value"
                    outputs.put(string.split("\\|")[0],string.split("\\|")[1]);
                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    public void evaluateProducts(){
        try {
            log("Evaluate IAP Products getProductInfo");
            // Only this product's id is requested; a null result leaves purchase unchanged.
            IAPProduct[] products = IAP.getProductInfo(new String[]{productId});
            log("IAP Products Info "+(products != null));

            if (products != null) {
                for (int i = 0; i < products.length; i++) {
                    String key =products[i].getKey();
                    // Parts 0, 3 and 4 of the "@"-separated key are read, so a key with fewer than
                    // five parts throws and is caught below.
                    String[] keys = key.split("@");

                    String id;
                    String price;
                    String priceScale;
                    id=keys[0];
                    // The id is cut to begin at its first parenthesis, so "x(y)" becomes "(y)".
                    if(id.contains("(")){
                        id=id.substring(id.indexOf("("));
                    }
                    price=keys[3];
                    priceScale=keys[4];
                    final IAPPurchase purchases = products[i].purchases;
                    if (purchases != null) {
                        // Records the purchase as the preference "Dynamic_" followed by the
                        // purchase's productId, with value "true".
                        String pkID = "Dynamic_"+purchases.productId;
                        Utility.putPref(pkID, "true");

                    }
                    // Overwritten on each pass, so with several products only the last one's
                    // purchase, possibly null, remains.
                    purchase= purchases;
                }
            }


        } catch (Exception e) {
            log("evaluate IAP Products exception");
            e.printStackTrace();
        }
    }


    public boolean hasPurchase(){
        return purchase != null ;
    }


    public final void log(String message) {
    }}
