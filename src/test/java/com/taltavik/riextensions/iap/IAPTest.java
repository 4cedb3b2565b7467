/*
 * Runs IAP under Robolectric with an Activity as ExtensionManager's activity and context and a
 * config holding a public key. It then checks that purchaseProduct returns null and leaves a
 * response code, both when nothing was paid and when payment cannot be confirmed.
 */
package com.taltavik.riextensions.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.android.vending.billing.IInAppBillingService;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtensionManager.activity = activity;
        ExtensionManager.context = activity;
        ExtensionManager.config = new DictionaryKeyValue();
        ExtensionManager.config.put("iap_publickey", "TEST-PUBLIC-KEY");
        IAP.init();
        // Each test relies on init having succeeded, so setup fails early if it did not.
        assertTrue(IAP.initialized);
    }

    @Test
    public void anUnpaidPurchaseGrantsNothingAndReportsCancelled() {
        assertNull(IAP.purchaseProduct("goldpack1", "", true));
        // With nothing paid the result is null and the response code is 102.
        assertEquals(102, IAP.getResponseCode());
    }

    @Test
    public void aPaidPurchaseIsRefusedWhileTheServerCannotConfirmIt() {
        // With no active network the purchase cannot be confirmed. Even though payNext has
        // goldpack2 marked as paid, the result is null with code 105.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        IInAppBillingService.payNext("goldpack2");

        assertNull(IAP.purchaseProduct("goldpack2", "", true));
        assertEquals(105, IAP.getResponseCode());
    }
}
