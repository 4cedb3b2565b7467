/*
 * Under Robolectric, sets up ExtensionManager with an Activity, an empty config and cleared
 * preference handles, then feeds one remote config value through
 * RemoteDataManager.applyProviderValues and reads where it was stored.
 */
package com.taltavik.riextensions.firebase;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.RemoteConfig;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataManagerTest {

    @Test
    public void aPlainValueWithADashIsStored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtensionManager.context = activity;
        ExtensionManager.config = new DictionaryKeyValue();
        // Clearing both preference handles keeps handles left over from another test from being
        // reused.
        Utility.defaultPrefs = null;
        Utility.appNamedPrefs = null;
        RemoteDataManager.setDefaultGameViewId(500);
        RemoteDataManager.init();
        // values is replaced after init, so this one key is all the provider offers.
        RemoteConfig.values = new DictionaryKeyValue();
        RemoteConfig.values.put("str_saleEnd", "NA,2030-12-31");

        RemoteDataManager.applyProviderValues(Collections.singleton("str_saleEnd"), RemoteDataManager.remoteDataProviders.firebase);

        // The "str_" prefix is dropped from the key, and only the part after the comma is stored.
        assertEquals("2030-12-31", Utility.getAppPrefs(true).getString("saleEnd", null));
    }
}
