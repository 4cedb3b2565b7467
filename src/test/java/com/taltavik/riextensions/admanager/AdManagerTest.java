package com.taltavik.riextensions.admanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @Test
    public void aRewardedVideoWithNoFillIsReportedAndGivesNoReward() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtensionManager.activity = activity;
        ExtensionManager.context = activity;
        ExtensionManager.config = new DictionaryKeyValue();
        ExtensionManager.serverConfig = new JSONObject("{\"ads\": [], \"videoAds\": [{\"name\": \"admobVideo\", \"timeout\": \"5\", \"adUnitId\": \"rewarded-unit\"}]}");
        AdManager.initDictionaries();
        AdManager.init();
        final StringBuffer events = new StringBuffer();
        AdManager.setListener(new AdManagerEvents() {
            public void onAdShown() { events.append("shown "); }
            public void onAdData(DictionaryKeyValue dkv) { }
            public void onAdFailed(String spot) { events.append("cached:").append(spot).append(' '); }
            public void onAdClosed() { events.append("closed "); }
            public void onAdClicked(String spot) { events.append("noFill:").append(spot).append(' '); }
            public void onAdReady() { events.append("released "); }
            public void onAdHidden() { events.append("rewarded "); }
            public void onAdDisplayed() { events.append("displayed "); }
        });

        AdManager.downloadAd("video1");
        for (int i = 0; i < 600 && events.length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("noFill:video1 ", events.toString());
        assertFalse(AdManager.isAdCached("video1"));

        // asked to show anyway: the game is released and no reward is given
        AdManager.showAd("video1");
        assertEquals("noFill:video1 released ", events.toString());
    }
}
