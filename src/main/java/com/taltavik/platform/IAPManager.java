/*
 * Keeps two static lookup tables for in-app purchases and starts purchases on a background thread.
 * initProductMaps must run before getIapIds or requestPurchase, because both read productIds,
 * which stays null until then. productIds maps a game key such as "GoldPack1" to the id passed to
 * the store, and productNames maps store ids back to game names. requestPurchase runs
 * IAP.purchaseProduct off the calling thread, stores the purchase and response code in the shared
 * static fields, and passes the code to PaymentManager.notifyResult.
 */
package com.taltavik.platform;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.PaymentInformation;
import com.taltavik.newgameproject.shop.PaymentManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;

public class IAPManager
{
    /**
     * Response code of the most recent purchase attempt, written by the background thread in
     * requestPurchase; each later request overwrites it.
     */
    public static int iapResponse;
    /**
     * Purchase returned by the most recent IAP.purchaseProduct call, possibly null; it is also
     * handed to the PaymentInformation of that request.
     */
    public static IAPPurchase iapPurchase;

    public static DictionaryKeyValue<String, String> productIds;
    public static DictionaryKeyValue<String, String> productNames;


    /**
     * Copies the values of productIds (the store ids, such as "goldpack1") into a String array,
     * logging each one; throws NullPointerException if initProductMaps has not run yet.
     */
    public static String[] getIapIds() {
        Object[] values = productIds.getValues();
        String[] ids = new String[values.length];

        for (int i = 0; i < values.length; i++) {
            ids[i] = (String) values[i];
            Debug.logInfo("IAP=> getIapIds " + ids[i]);
        }
        return ids;
    }

    /**
     * Replaces both tables with new ones on every call. Only five keys go into productIds; every
     * other product appears only in productNames, keyed by store id.
     */
    public static void initProductMaps() {
        productIds = new DictionaryKeyValue<String, String>();
        productNames = new DictionaryKeyValue<String, String>();

        //Gold
        productIds.put("GoldPack1", "goldpack1");
        productIds.put("GoldPack2", "goldpack2");
        productIds.put("GoldPack3", "goldpack3");
        productIds.put("GoldPack4", "goldpack4");
        productIds.put("GoldPack5", "goldpack5");

        // The India build uses different store ids for the first six cash, gold and daily packs,
        // but both branches map to the same game names.
        if (Game.isIndiaBuild) {
            productNames.put("cash_pack_1_india", "CashPack1");
            productNames.put("cash_pack_2_india", "CashPack2");
            productNames.put("gold_pack_1_india", "GoldPack1");
            productNames.put("gold_pack_2_india", "GoldPack2");
            productNames.put("dailypackcash1_india", "dailyPackCash1");
            productNames.put("dailypackgold1_india", "dailyPackGold1");
        } else {
            productNames.put("cash_pack_1", "CashPack1");
            productNames.put("cash_pack_2", "CashPack2");
            productNames.put("goldpack1", "GoldPack1");
            productNames.put("goldpack2", "GoldPack2");
            productNames.put("dailypackcash1", "dailyPackCash1");
            productNames.put("dailypackgold1", "dailyPackGold1");
        }
        productNames.put("supplypack", "supplyPack");


        productNames.put("cash_pack_3", "CashPack3");
        productNames.put("cash_pack_4", "CashPack4");
        productNames.put("cash_pack_5", "CashPack5");
        productNames.put("cash_pack_7", "CashPack7");

        productNames.put("goldpack3", "GoldPack3");
        productNames.put("goldpack4", "GoldPack4");
        productNames.put("goldpack5", "GoldPack5");
        productNames.put("gold_pack_7", "GoldPack7");

        //Special
        productNames.put("double_jump", "doubleJump");
        productNames.put("ninja_jump", "ninjaJump");
        productNames.put("double_cash", "doubleCash");
        productNames.put("double_damage", "doubleDamage");
        productNames.put("remove_ads", "removeAds");

        //Weapons
        productNames.put("firegun", "fireGun");
        productNames.put("grenadelauncher", "grenadeLauncher");
        productNames.put("hammergun", "hammerGun");
        productNames.put("hominggun", "homingGun");
        productNames.put("lasergun", "laserGun");
        productNames.put("machinegun5", "machineGun5");
        productNames.put("rocketlauncher1", "rocketLauncher1");
        productNames.put("shotgun5", "shotGun5");
        productNames.put("weaponx", "weaponX");
        productNames.put("widegun", "wideGun");

        //Extended Weapons
        productNames.put("smg4", "smg4");
        productNames.put("plasmagun", "plasmaGun");
        productNames.put("bat", "bat");
        productNames.put("crowbar", "crowbar");
        productNames.put("karambit", "karambit");
        productNames.put("machete", "machete");
        productNames.put("sword", "sword");

        // Starter Pack
        productNames.put("starterpack70", "pack70PercentOff");
        productNames.put("starterpack70india", "pack70PercentOffIndia");

        productNames.put("cashsupplypack", "cashComboPack");
        productNames.put("goldsupplypack", "goldComboPack");


        productNames.put("ultrapack", "ultraPackSticker");
        productNames.put("killerpack", "killerPackSticker");
        productNames.put("destructionpack", "destructionPack");
        productNames.put("hunterpack", "hunterPack");
        productNames.put("smallcashpack", "smallPack");

        productNames.put("smallgoldpack", "smallPack");
        productNames.put("smallcashpack", "smallPack");
        productNames.put("smallgoldpack", "smallPackGold");

        productNames.put("supersaver", "superSaverPack");
        productNames.put("supersaverindia", "superSaverPackIndia");

        productNames.put("championspacks", "championsPacks");
        productNames.put("hunterpackindia", "hunterPackIndia");
        productNames.put("bigsaverpack", "bigSaverPack");
        productNames.put("survivalpack", "survivalPack");
        productNames.put("hammerpack", "hammerPack");

        productNames.put("utility", "utility");
        productNames.put("alien", "alien");
        productNames.put("cashsupply", "cashSupply");
        productNames.put("goldsupply", "goldSupply");

        // daily deals
        productNames.put("golddailydeals1", "goldDailyDeal1");
        productNames.put("golddailydeals2", "goldDailyDeal2");
        productNames.put("goldcashdailydeal", "goldCashDailyDeal1");

        productNames.put("cashdailydeals1", "cashDailyDeal1");
        productNames.put("cashdailydeals2", "cashDailyDeal2");

        productNames.put("utilitydailydeal", "utilityDailyDeal1");

        // weekly deals
        productNames.put("goldweeklydeals1", "weekGoldDeal");
        productNames.put("goldcashweeklydeal", "weekGoldCashDeal");

        productNames.put("cashweeklydeals1", "weekCashDeal");

        productNames.put("utilityweeklydeal", "weekgoldUtilityDeal");
    }

    /**
     * Reads the stored REMOVE_ADS flag with "false" passed as the fallback; Boolean.parseBoolean
     * yields true only for "true" in any letter case, so any other stored text counts as ads not
     * removed.
     */
    public static boolean isAdsRemoved() {

        return Boolean.parseBoolean(Storage.getString("REMOVE_ADS", "false"));
    }


    /**
     * With Debug.debugEnabled set, the store is skipped and notifyResult gets the fixed code 101
     * at once, on the calling thread. Otherwise info.productId is looked up in productIds to get
     * the store id, so it is expected to be one of its keys such as "GoldPack1".
     */
    public static void requestPurchase(final PaymentInformation info, final String payload) {
        if(Debug.debugEnabled){
            PaymentManager.notifyResult(info, 101);
            return;
        }
        final String productKey = productIds.get(info.productId);
        Debug.log("IAP request made : " + productKey, (short) 1);
        try
        {
        new Thread(new Runnable() {
            @Override
            public void run() {

                iapPurchase = com.taltavik.riextensions.iap.IAP.purchaseProduct(productKey, payload, true);

                if(iapPurchase == null)
                    Debug.logInfo("iapPurchase null ");

                info.setPurchase(iapPurchase);
                // The progress spinner shown when the purchase started is hidden before the result
                // is reported.
                PlatformService.hideProgressSpinner();
                // The code is read from IAP after purchaseProduct returns and kept in iapResponse
                // before being passed on, so notifyResult sees the same value the field holds.
                iapResponse = IAP.getResponseCode();
                Debug.logInfo(" IAPResponse = " + iapResponse);
                com.taltavik.newgameproject.shop.PaymentManager.notifyResult(info, iapResponse);
            }
        }).start();

        // The spinner is shown on the calling thread right after the worker starts, centred on the
        // screen; the worker hides it once the purchase call returns.
        com.taltavik.platform.PlatformService.showProgressSpinner((int) (GameManager.screenWidth/2), (int) (GameManager.screenHeight/2));
    }catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
