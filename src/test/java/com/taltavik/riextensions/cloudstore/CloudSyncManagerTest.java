package com.taltavik.riextensions.cloudstore;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.gpgs.GPGS;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudSyncManagerTest {

    private static void offMainThread(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join(20000);
    }

    @Test
    public void aSaveCommittedToTheCloudComesBackOnTheNextSignIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtensionManager.activity = activity;
        ExtensionManager.context = activity;
        ExtensionManager.config = new DictionaryKeyValue();
        ExtensionManager.config.put("gpgs_v2", "true");
        final StringBuilder events = new StringBuilder();
        CloudSyncManager.setListener(new CloudSyncListener() {
            public void onFetchComplete(boolean success) { events.append("fetch:").append(success).append(' '); }
            public void onCommitComplete(boolean success) { events.append("commit:").append(success).append(' '); }
        });
        SharedPreferences game = activity.getSharedPreferences("com.taltavik.game", Context.MODE_PRIVATE);
        game.edit().putString("coins", "250").commit();

        GPGS.init();
        offMainThread(() -> { GPGS.connect(); new CommitSnapshotRunnable().run(); });

        // the device loses its data; the next session signs in again
        game.edit().clear().commit();
        GPGS.init();
        offMainThread(GPGS::connect);

        assertEquals("fetch:true commit:true fetch:true ", events.toString());
        assertEquals("250", CloudSyncManager.getData().get("coins"));
    }
}
