/*
 * Checks that a failed Flurry answer, arriving last after Firebase and PlayFab succeed, still sets
 * AdManager.intervalSeconds from the adInterval value already in RemoteConfig.values.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig;

import static org.junit.Assert.assertEquals;

import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.junit.Test;

public class RemoteConfigTest {

    @Test
    public void aFlurryFailureAnsweringLastStillAppliesTheOtherProvidersSettings() {
        // Saved so the finally block can restore this shared static for later tests.
        int interval = AdManager.intervalSeconds;
        // Fresh maps keep provider status and values from earlier tests out of this run.
        RemoteConfig.providerStatus = new DictionaryKeyValue();
        RemoteConfig.values = new DictionaryKeyValue();
        // "45" should become the int 45 checked below.
        RemoteConfig.values.put("adInterval", "45"); // as Firebase and PlayFab bring it
        try {
            RemoteConfig.onProviderConfigReceived("firebase", true);
            RemoteConfig.onProviderConfigReceived("playfab", true);
            RemoteConfig.onProviderConfigReceived("flurry", false);
            assertEquals(45, AdManager.intervalSeconds);
        } finally {
            AdManager.intervalSeconds = interval;
        }
    }
}
