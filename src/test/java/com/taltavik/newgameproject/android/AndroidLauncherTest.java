/*
 * Starts the real Android launcher under Robolectric and follows what the game does on a device.
 * The helpers make the GL surface, draw frames, run the main looper until a condition holds, and
 * go through the first-launch consent page by calling its Agree handler. Robolectric keeps static
 * fields between tests, so firstLaunch clears the ones a new process would start without. The
 * tests then use that launch for ads, analytics, remote config, push messages and cloud saves.
 */
package com.taltavik.newgameproject.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.flurry.android.FlurryAgent;
import com.google.firebase.messaging.RemoteMessage;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.buttonAction.CustomAction;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.GDPR;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.cloudstore.GPGSV2;
import com.taltavik.riextensions.cloudstore.GoogleGameSyncV2;
import com.taltavik.riextensions.gpgs.GPGS;
import com.taltavik.riextensions.permissionManager.PermissionManager;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.RemoteConfig;
import com.taltavik.riextensions.pushmessage.util.PushMessagingService;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidDialogbox;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;
import com.taltavik.tools.GameplayRecorderHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * The backend's package is instrumented so the graphics shadow below can take the place of its GL
 * check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowAndroidGraphics.class, instrumentedPackages = {"com.badlogic.gdx.backends.android"})
public class AndroidLauncherTest {

    /** Robolectric has no EGL: the backend's GL 2.0 check is answered yes. */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowAndroidGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    /** Runs the main looper, which the extensions' threads post to, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 600 rounds of 50 ms each, about thirty seconds. Each round runs the main looper's
        // pending messages so work posted from other threads can finish.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // On timeout this assertion fails the test, so callers can rely on the condition holding
        // when await returns.
        assertTrue(condition.getAsBoolean());
    }

    /** The GL thread's start: the surface is made (the game's create) and sized. */
    static AndroidGraphics surface(AndroidLauncher launcher) {
        AndroidGraphics graphics = (AndroidGraphics) launcher.getGraphics();
        // The mock GL10 is never used for drawing; 1280 by 720 is the size the game is given.
        graphics.onSurfaceChanged(mock(GL10.class), 1280, 720);
        return graphics;
    }

    /** Draws frames as the GL thread does, with the main looper's messages between them, until the condition holds. */
    static void drawUntil(AndroidGraphics graphics, BooleanSupplier condition) throws InterruptedException {
        // Roughly one frame every 16 ms for at most sixty seconds. A timeout does not fail here,
        // so each caller asserts its state afterwards.
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(16)) {
            graphics.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A first launch with the shipped settings, as the program runs it: onCreate, the surface and
     * the first two frames (init steps 0 and 1, the platform's init), the consent page (the player
     * taps its Agree button), then the extensions start.
     * Robolectric keeps static fields from test to test: those a new process starts without are
     * cleared first.
     */
    static AndroidLauncher firstLaunch() throws Exception {
        // Without these resets, a second firstLaunch in the same run would find the extensions
        // already started and would not wait for the page again.
        ExtensionManager.isInitialized = false;
        ExtensionManager.lifeCycleListeners.clear();
        Utility.defaultPrefs = null;
        PushMessageManager.soundIds = null;
        // The same lock that logged takes, so the list is never cleared while it is being read.
        synchronized (FlurryAgent.class) {
            FlurryAgent.loggedEvents.clear();
        }
        // setup runs the activity through create, start and resume. It does not make the surface,
        // which surface then does.
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        AndroidGraphics graphics = surface(launcher);
        // Two frames run init steps 0 and 1, which start the platform and so the consent page.
        graphics.onDrawFrame(null);
        graphics.onDrawFrame(null);

        // Robolectric's WebView runs no script: the page is read from the app's assets and what its
        // Agree button's onclick calls is called on the object the dialog hands the page.
        await(() -> PermissionManager.permissionDialog != null && PermissionManager.permissionDialog.isShowing());
        WebView page = PermissionManager.permissionDialog.findViewById(R.id.dialogWebView);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file:///android_asset/"));
        String html = new String(launcher.getAssets().open(url.substring(22)).readAllBytes(), StandardCharsets.UTF_8);
        // Reads the Agree button's call, for example Android.m(true), as the method name m and the
        // literal true.
        Matcher agree = Pattern.compile("onclick=\"Android\\.(\\w+)\\((\\w+)\\)\">Agree<").matcher(html);
        assertTrue(agree.find());
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        // The handler must be public and take one boolean, since getMethod finds only public
        // methods.
        Method call = bridge.getClass().getMethod(agree.group(1), boolean.class);
        // The page's script can only reach methods with this annotation, so a handler without it
        // would not work on a device.
        assertTrue(call.isAnnotationPresent(JavascriptInterface.class));
        // parseBoolean gives false for any word other than true, so the literal the page passes is
        // what reaches the handler.
        call.invoke(bridge, Boolean.parseBoolean(agree.group(2)));

        // the start thread has gone through the modules (push is the last but one)
        await(() -> PushMessageManager.soundIds != null);
        return launcher;
    }

    // Events are recorded as a name followed by "{" and the parameters. Checking the name with the
    // brace stops a longer name with the same start from matching, and the parameter is matched as
    // plain text.
    static boolean logged(String event, String parameter) {
        synchronized (FlurryAgent.class) {
            return FlurryAgent.loggedEvents.stream().anyMatch(e -> e.startsWith(event + "{") && e.contains(parameter));
        }
    }

    @Test
    public void launcherCreatesTheGameOnTheAndroidPlatform() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        // setup alone is enough to install the Android platform and register the launcher with the
        // extensions.
        assertTrue(GameGDX.instance.platform instanceof PlatformUtilitiesAndroid);
        assertSame(launcher, PlatformUtilitiesAndroid.context);
        assertSame(launcher, ExtensionManager.activity);
        assertSame(launcher.layout, ExtensionManager.layout);
        // The game's view is in the launcher's layout and handed to the platform, which invalidates it.
        assertSame(launcher.layout, PlatformUtilitiesAndroid.getView((PlatformUtilitiesAndroid) GameGDX.instance.platform).getParent());
    }

    @Test
    public void theGamesInitStepsRunAndTheSplashHandsOverToGameplayWhichLoadsTheLevel() throws Exception {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        HeadlessDesktopGame.mockGL();
        // An empty extension string stands for a device with no GL extensions, so no optional
        // feature is switched on.
        when(Gdx.gl.glGetString(GL20.GL_EXTENSIONS)).thenReturn(""); // a device with no GL extension
        // Robolectric's media player takes a source only with its media info. libGDX plays the menu
        // track from the app's assets, each time through a new descriptor of the package: the
        // source is told by its offset there.
        AssetFileDescriptor track = launcher.getAssets().openFd("audio/bubblePopper/music/menuMusic.ogg");
        // Each new descriptor differs, but its offset in the package does not. Keying the source
        // by offset lets the media info registered below match every time the track is opened.
        DataSource.setFileDescriptorTransform((fd, offset) -> "resources.ap_@" + offset);
        // The media info gives the track a 500 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getFileDescriptor(), track.getStartOffset(), track.getLength()),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // Level maps are engine scenes the app does not ship: the tests' own reach the game's file
        // reading as the app's expansion file, where libGDX finds internal files the assets lack.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String app = launcher.getPackageName();
        // Expansion files are named main.version.package.obb; version 1 here must match the 1
        // passed to setAPKExpansion.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app + "/main.1." + app + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (String map : new String[] {"maps/episode1/area01/mission1/mission1.map", "maps/bubbleMaps/bubbleMap1.json"}) {
                byte[] data = getClass().getResourceAsStream("/" + map).readAllBytes();
                ZipEntry entry = new ZipEntry(map); // stored, as an expansion file's entries are
                CRC32 crc = new CRC32();
                crc.update(data);
                // A stored entry needs its size and CRC set before putNextEntry, or
                // ZipOutputStream throws.
                entry.setMethod(ZipEntry.STORED);
                entry.setSize(data.length);
                entry.setCrc(crc.getValue());
                zip.putNextEntry(entry);
                zip.write(data);
            }
        }
        // Main version 1 and patch 0. The call returns true only if libGDX opened the file, which
        // the assertion checks.
        assertTrue(((AndroidFiles) Gdx.files).setAPKExpansion(1, 0));
        AndroidGraphics graphics = surface(launcher);

        // Frames are drawn until a view exists and the init steps have reached 6.
        drawUntil(graphics, () -> GameManager.currentView != null && GameGDX.initStep >= 6);
        assertEquals(516, GameManager.currentView.viewType);
        // One more frame must raise the batch's render-call count, which shows the view actually
        // draws.
        int drawn = GameGDX.instance.batch.totalRenderCalls;
        graphics.onDrawFrame(null);
        assertTrue(GameGDX.instance.batch.totalRenderCalls > drawn);

        // eight seconds on, the splash plays the menu music, makes gameplay and hands over to it
        drawUntil(graphics, () -> GameManager.currentView.viewType != 516);
        assertEquals(500, GameManager.currentView.viewType);
        assertEquals(400, ViewGameplay.currentScreen.screenId);
        // The menu track can only play because of the media info registered above.
        assertTrue(MusicManager.current.isPlaying());
        // the loading screen loads level 1: bubbles on the grid, one in the holder to shoot
        drawUntil(graphics, () -> BubbleHolder.instance != null && BubbleHolder.instance.currentBubble != null);
        assertNotNull(BubbleHolder.instance.currentBubble);
        assertTrue(ScoreManager.getTotalBubbles() > 0);
    }

    @Test
    public void theConsentPageAnswersAndTheExtensionsStart() throws Exception {
        firstLaunch();

        // The dialog closing and the stored userConsent of "true" both come from the one Agree
        // call in firstLaunch.
        assertFalse(PermissionManager.permissionDialog.isShowing());
        assertTrue(ExtensionManager.userConsentGiven);
        assertEquals("true", Utility.getStringPref("userConsent", null));
        assertTrue(AdManager.initialized && DynamicConfigManager.enabled);
        // analytics and the install referrer started: the campaign (none here) is reported
        await(() -> logged("campaign_referrer", "utm_source=others"));
    }

    @Test
    public void aPlayerOnANorwegianNetworkIsAskedForConsent() throws Exception {
        // Norway is in the EEA: its players see the consent page, which firstLaunch waits for and answers
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("no");
        firstLaunch();
        // The lower-case ISO code from the network is stored in upper case.
        assertEquals("NO", GDPR.countryCode);
    }

    @Test
    public void theGamesAdDownloadEndsInTheNetworksNoFill() throws Exception {
        firstLaunch();
        // StringBuffer's methods are synchronized, so the ad callbacks can append to it from other
        // threads while the test reads it.
        final StringBuffer events = new StringBuffer();
        // registered as the game registers its own (Game.showRewardedAd, once a video is cached)
        AdManager.setListener(new AdManagerEvents() {
            public void onAdNotShown() { }
            public void onAdData(DictionaryKeyValue dkv) { }
            public void onAdDownloaded(String spot) { events.append("cached:").append(spot); }
            public void onAdSkipped() { }
            public void onAdDownloadFailed(String spot) { events.append("noFill:").append(spot); }
            public void onReturnFromAd() { }
            public void onUserRewarded() { }
            public void onAdDisplayed() { }
        });

        // The title asks for the rewarded video; with no server ad order, the settings' AdMob unit
        // is asked (Unity has no key in the settings) and answers no fill.
        Game.onTitleShown();
        // Only one event arrives, so this is the whole result of the title's request.
        await(() -> events.length() > 0);
        assertEquals("noFill:video1", events.toString());

        // the clear screen's "double coins" asks for the video: its listener is told there is none
        Game.showRewardedAd("DoubleEarnedReward", new AdEventListener() {
            public void onAdClosed() { }
            public void onAdRewarded() { events.append(" rewarded"); }
            public void onAdFailed() { events.append(" failed"); }
        }, "LvlClrScrn-DoubleEarnedReward");
        // Not awaited: with no cached video, the listener is told it failed before showRewardedAd
        // returns.
        assertEquals("noFill:video1 failed", events.toString());
    }

    @Test
    public void aQueuedGameEventReachesTheAnalytics() throws Exception {
        firstLaunch();
        Storage.init(); // as the game's start does (StaticInitializer)

        // a level is played and cleared: the clear screen logs its result
        ScoreManager.reset();
        ScoreManager.addScore(1200);
        ScoreManager.onLevelClear();
        await(() -> logged("levelScore", "score=1200"));
    }

    @Test
    public void aRecordingConfigFromTheRemoteConfigTurnsTheGamesRecordingOn() throws Exception {
        firstLaunch();
        // A provider brings a recording config for this first launch; PlayFab, which has no login
        // here, answers last (in the program after its ten-second login wait) and the settings apply.
        RemoteConfig.values.put("recordingConfig", new JSONObject().put("minimum_launch_count", 1)
                .put("maximum_launch_count", 1).put("record_full_game", true).toString());
        // The provider is passed as playfab with false, as a provider that answers last and
        // without login.
        RemoteConfig.onProviderConfigReceived("playfab", false);

        await(() -> GameplayRecorderHandler.enabled);
        assertTrue(GameplayRecorderHandler.recordFullGame);
    }

    @Test
    public void aPushMessageRunsItsAction() throws Exception {
        firstLaunch();
        // The expiry is one hour (3600000 ms) after now, so the message is still valid when it is
        // handled. A launch count of 1 lets it act on this launch.
        JSONObject notification = new JSONObject().put("signature", "weekend1").put("notification_type", "NON-STICKY")
                .put("maximum_launch_count", "1").put("expire_on_time", "" + (System.currentTimeMillis() + 3600000L))
                .put("actions", new JSONArray().put(new JSONObject().put("type", "dialogbox")
                        .put("dialogbox", new JSONObject().put("title", "Weekend sale").put("message", "Gems half price"))));

        // The service is made through Robolectric, and the message carries the JSON under the key
        // notification, as a push delivery would.
        Robolectric.buildService(PushMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("notification", notification.toString())));
        // The action's dialog is shown through the looper, so the test waits for it before reading
        // it.
        await(() -> ShadowDialog.getLatestDialog() instanceof AndroidDialogbox);
        AndroidDialogbox dialog = (AndroidDialogbox) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Weekend sale", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aSecondPushMessageReplacesTheFirstsPendingAction() throws Exception {
        firstLaunch();
        PushMessagingService service = Robolectric.buildService(PushMessagingService.class).create().get();
        String[] titles = {"Weekend sale", "Flash sale"};
        Thread first = null;
        for (int i = 0; i < 2; i++) {
            JSONObject notification = new JSONObject().put("signature", "sale" + i).put("notification_type", "NON-STICKY")
                    .put("maximum_launch_count", "1").put("expire_on_time", "" + (System.currentTimeMillis() + 3600000L))
                    .put("actions", new JSONArray().put(new JSONObject().put("type", "dialogbox")
                            .put("dialogbox", new JSONObject().put("title", titles[i]).put("message", "Gems half price"))));
            // Only the first message waits. Its delayed thread is captured right after it is
            // received, before the second message replaces the pending action.
            if (i == 0) notification.put("delay", "60000"); // the first waits a minute before it shows
            service.onMessageReceived(new RemoteMessage(Collections.singletonMap("notification", notification.toString())));
            if (i == 0) first = PushMessageManager.delayedActionThread;
        }

        // Joining ends the wait for the first thread. The check below then shows that it showed no
        // dialog of its own.
        first.join(); // the first message's thread has ended, whether it showed its dialog or not
        await(() -> ShadowDialog.getLatestDialog() instanceof AndroidDialogbox);
        // Exactly one dialogbox was shown, and it is the second message's.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AndroidDialogbox).count());
        assertEquals("Flash sale", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aGameSaveIsCommittedToTheCloudAndComesBackAfterSigningInAgain() throws Exception {
        AndroidLauncher launcher = firstLaunch();
        Storage.init(); // as the game's start does (StaticInitializer)
        // Passing null for both arguments is enough for these actions here.
        new CustomAction("signIn", "GPGSConnect").execute(null, null);
        await(GPGS::isSignedIn);
        // Signed in, it reads the cloud save on its own thread; a save committed meanwhile is refused.
        await(() -> GoogleGameSyncV2.snapshot != null && GoogleGameSyncV2.syncState == GoogleGameSyncV2.GameSyncStates.IDLE);

        // the game saves; its storage thread flushes the save
        Storage.putString("coins", "250");
        // Flushing on its own thread and joining it means the save has reached the cloud path
        // before the device's copy is wiped.
        Thread flush = new Thread(Storage::flushAll);
        flush.start();
        flush.join();

        // the device loses the save; the player signs out, then in again through the sign-in screen
        launcher.getSharedPreferences("com.taltavik.BubbleShooterPrimitiveDragon", Activity.MODE_PRIVATE).edit().clear().commit();
        new CustomAction("signOut", "GPGSDisconnect").execute(null, null);
        await(() -> GPGSV2.connectionState == GPGSV2.GPGSConnectionStates.SIGNED_OUT);
        new CustomAction("signIn", "GPGSConnect").execute(null, null);
        ShadowActivity shadow = shadowOf(launcher);
        // A one-element array, because the lambda can only change state through an effectively
        // final reference.
        ShadowActivity.IntentForResult[] signInScreen = new ShadowActivity.IntentForResult[1];
        await(() -> {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            // Other started activities are skipped; the test waits only for the request with code
            // 9001.
            if (started != null && started.requestCode == 9001) signInScreen[0] = started;
            return signInScreen[0] != null;
        });
        // Answering that request with RESULT_OK completes the sign-in, which then reads the cloud
        // save back into Storage.
        shadow.receiveResult(signInScreen[0].intent, Activity.RESULT_OK, new Intent());

        // The coins value coming back proves the cloud copy, not the wiped local one, restored it.
        await(() -> "250".equals(Storage.getString("coins", null)));
        assertTrue(GPGS.isSignedIn());
    }
}
