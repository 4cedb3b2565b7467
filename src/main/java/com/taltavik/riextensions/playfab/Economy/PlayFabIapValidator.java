/*
 * Validates a Google Play purchase with PlayFab before it counts as granted. validatePurchase
 * needs a PlayFab login and a network connection, looks up the purchased SKU through findProduct,
 * and builds a validation request from the product's currency code, its price turned into
 * hundredths by parsePriceToCents, and the purchase's receipt JSON and signature. The PlayFab call
 * blocks, and the method returns true only when PlayFab answers without error and reports at least
 * one fulfillment. Every other path, including any exception, returns false.
 */
package com.taltavik.riextensions.playfab.Economy;

import com.playfab.PlayFabClientAPI;
import com.playfab.PlayFabClientModels;
import com.playfab.PlayFabErrors;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.iap.util.Purchase;
import com.taltavik.riextensions.playfab.PlayFabManager;
import com.taltavik.riextensions.ui.dialogbox.DialogboxManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class PlayFabIapValidator {

    public static boolean validatePurchase(Purchase purchase) {

        log("Validation started for product: " + purchase.getSku());

        try {

            if (!PlayFabManager.isLoggedIn()) {
                log("Validation failed for product: " + purchase.getSku() + ", Reason: PlayFab not logged in");
                return false;
            }

            // A null product skips validation entirely and falls through to the final false
            // without a log entry.
            IAPProduct productFound = findProduct(purchase.getSku());

            if (Utility.isNetworkConnected()) {


                if (productFound != null) {

                    PlayFabClientModels.ValidateGooglePlayPurchaseRequest validationRequest = new PlayFabClientModels.ValidateGooglePlayPurchaseRequest();
                    // A null catalog version makes PlayFab validate against its latest catalog.
                    validationRequest.CatalogVersion = null; //Fetch Latest Catalog
                    validationRequest.CurrencyCode = productFound.currencyCode;

                    //Convert price from string to "cent"-like int
                    validationRequest.PurchasePrice = parsePriceToCents(productFound.price);
                    validationRequest.ReceiptJson = purchase.getOriginalJson();
                    validationRequest.Signature = purchase.getSignature();

                    logValidationRequest(validationRequest);
                    final PlayFabErrors.PlayFabResult<PlayFabClientModels.ValidateGooglePlayPurchaseResult> result = PlayFabClientAPI.ValidateGooglePlayPurchase(validationRequest);

                    // Success needs both no error and a non-empty fulfillment list; an error-free
                    // answer with no fulfillments still counts as failure.
                    if (result.Error == null && result.Result != null && result.Result.Fulfillments != null && result.Result.Fulfillments.size() > 0) {
                        //Validated and FulFilled Successfully!
                        return true;
                    } else {
                        //Error while Validating
                        log("Validation Failed for product: " + purchase.getSku() + ", Reason: " + (result.Error != null ? result.Error.errorMessage : result.Error.httpStatus));
                    }

                }

            }else {
                // Shows a user-facing dialog before failing, unlike the other failure paths, which
                // only log.
                DialogboxManager.showAndroidDialog(-1,"Error","Please check your internet connection",new String[]{"OK"},null ,null);
                log("Validation failed for product: " + purchase.getSku() + ", Reason: Internet not connected");
                return false;
            }

        } catch (Exception e) {
            log("Validation failed for product: " + purchase.getSku() + ", Reason: Exception - " + e.getMessage());
        }

        return false;
    }


    public static long parsePriceToCents(String productPrice) {
        // Strips everything except digits, commas and dots, so "€2,50" becomes "2,50".
        productPrice = productPrice.replaceAll("[^\\d,.]+", "").trim();

        log("Parsing productPrice: " + productPrice);

        // A comma is read as the decimal separator, so "2,50" becomes "2.50", which parses to 2.5
        // and gives 250.
        if (productPrice.contains(",")) {
            //Replace comma with dots and parse
            productPrice = productPrice.replace(",", ".");
        }

        float priceInDollars = Float.parseFloat(productPrice);

        // The int cast truncates toward zero rather than rounding, and the result is widened back
        // to long.
        return (int) (priceInDollars * 100);
    }

    public static void log(String message) {
        Debug.log("<<PlayFab - PlayFabIapValidator>> " + message);
    }

    public static IAPProduct findProduct(String productID) {
        // Asks IAP for this single ID and returns the first entry whose productId matches exactly,
        // or null when none matches or no info is returned.
        IAPProduct[] productInfo = IAP.getProductInfo(new String[]{productID});

        if (productInfo != null && productInfo.length > 0) {
            int productNumber = 0;

            while (productNumber < productInfo.length) {
                if (productInfo[productNumber].productId.equals(productID)) {
                    return productInfo[productNumber];
                }

                productNumber++;
            }
        }

        return null;
    }


    /**
     * Logs the request fields except the signature.
     */
    public static void logValidationRequest(PlayFabClientModels.ValidateGooglePlayPurchaseRequest receiptRequest) {
        log("|---- validationRequest - receiptRequest.CatalogVersion: " + receiptRequest.CatalogVersion);
        log("|---- validationRequest - receiptRequest.CurrencyCode: " + receiptRequest.CurrencyCode);
        log("|---- validationRequest - receiptRequest.PurchasePrice: " + receiptRequest.PurchasePrice);
        log("|---- validationRequest - receiptRequest.ReceiptJson: " + receiptRequest.ReceiptJson);
        log("|---- validationRequest - receiptRequest.CatalogVersion: " + receiptRequest.CatalogVersion);
    }
}
