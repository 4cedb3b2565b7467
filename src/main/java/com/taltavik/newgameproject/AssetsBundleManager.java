/*
 * Makes game asset bundles (zip archives of files under a path prefix) available on disk on
 * demand. A file lookup goes through resolveBundleName to a bundle key with slashes turned into
 * underscores; ensureBundleReady or preloadBundleOnce then extracts the zip from internal assets
 * or a local copy, or downloads it with retries and an MD5 check, into the local
 * "assets_bundles_extracted" folder. The static maps track which bundles are done, in progress, or
 * awaited by the user, and which view to show once they finish. Completion records are persisted
 * as "key,checksum|key,checksum" strings, and a counter-based usage log lets pruneCache delete
 * bundles that have gone unused. initBundleState must run before the maps are used; most entry
 * points call it lazily.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetsBundleManager {

    /**
     * Bundle key to the checksum recorded when it was extracted ("" for bundles unzipped from an
     * internal or already-local zip); null until initBundleState runs, which is how the lazy-init
     * checks detect a first call.
     */
    public static DictionaryKeyValue<String, String> preloadedBundles;
    /**
     * Bundle keys with an extraction or download in progress, used as a set (values are ""), so a
     * second request for the same bundle returns early instead of starting another download.
     */
    public static DictionaryKeyValue<String, String> preloadingBundles;
    /**
     * View id to switch to once a bundle finishes downloading; the first id registered for a key
     * is kept and the entry is cleared after a successful unzip.
     */
    public static DictionaryKeyValue<String, Integer> bundleViewIds = new DictionaryKeyValue<>();
    /**
     * View that was active when a bundle was requested; it is deallocated before switching to the
     * view in bundleViewIds.
     */
    public static DictionaryKeyValue<String, GameView> bundleViews = new DictionaryKeyValue<>();

    /**
     * Bundles the user is waiting on in the foreground; a finished background download only
     * changes view, and a failed one only reports, when its key is here.
     */
    public static DictionaryKeyValue<String, String> pendingBundles;
    /**
     * Active FileDownloader per bundle key, so progress can be shown, hidden or dropped from other
     * calls.
     */
    public static DictionaryKeyValue<String, FileDownloader> downloaders;
    // bundle zip name -> the following bundles to preload after it
    public static DictionaryKeyValue<String, String[]> bundleContents;
    /**
     * Global usage round counter persisted under "CACHE_COUNTER"; usage stamps older than this
     * minus the cache limit are eligible for deletion.
     */
    public static long cacheCounter;
    /**
     * Bundle path prefixes matched against file paths by resolveBundleName and grouped by
     * registerBundleGroups; an entry ending in "/" produces one bundle per file under it.
     */
    public static String[] bundleNames = {};
    public static String[] zipBundles = {};

    /**
     * Ensures only one failure dialog is queued at a time: showDownloadFailure clears it and the
     * posted runnable sets it back after switching view.
     */
    public static boolean showNoInternetDialog = true;

    static {
        String[] levelBundleOrder = {"maps_World1_Level1.zip", "maps_World1_Level2.zip", "maps_World1_Level2.zip",
                "maps_World1_Level3.zip", "maps_World1_Level3.zip", "Images_GUI_story_Scene_1-whiteMonkeyBoss",
                "Images_GUI_story_Scene_1-whiteMonkeyBoss", "maps_World1_whiteMonkeyBoss.zip",
                "maps_World1_whiteMonkeyBoss.zip", "maps_World1_Level4.zip", "maps_World1_Level4.zip",
                "maps_World1_Level5.zip", "maps_World1_Level5.zip", "Images_GUI_story_Scene_1-5",
                "Images_GUI_story_Scene_1-5", "maps_World1_gorillaBoss.zip", "maps_World1_gorillaBoss.zip",
                "maps_World2_Level1.zip", "maps_World2_Level1.zip", "maps_World2_Level2.zip", "maps_World2_Level2.zip",
                "maps_World2_Level3.zip", "maps_World2_Level3.zip", "maps_World2_scorpionBoss.zip",
                "maps_World2_scorpionBoss.zip", "maps_World2_Level4.zip", "maps_World2_Level4.zip",
                "maps_World2_Level5.zip", "maps_World2_Level5.zip", "Images_GUI_story_Scene_2-mummyBoss",
                "Images_GUI_story_Scene_2-mummyBoss", "maps_World2_mummyBoss.zip", "maps_World2_mummyBoss.zip",
                "maps_World3_Level1.zip", "maps_World3_Level1.zip", "maps_World3_Level2.zip", "maps_World3_Level2.zip",
                "maps_World3_Level3.zip", "maps_World3_Level3.zip", "maps_World3_Level4.zip", "maps_World3_Level4.zip",
                "maps_World3_anglerFishBoss.zip", "maps_World3_anglerFishBoss.zip", "maps_World3_Level5.zip",
                "maps_World3_Level5.zip", "Images_GUI_story_Scene_3-5", "Images_GUI_story_Scene_3-5",
                "maps_World3_crabBoss.zip", "maps_World3_crabBoss.zip", "maps_World4_Level1.zip",
                "maps_World4_Level1.zip", "maps_World4_Level2.zip", "maps_World4_Level2.zip", "maps_World4_Level3.zip",
                "maps_World4_Level3.zip", "maps_World4_giantEagleBoss.zip", "maps_World4_giantEagleBosss.zip",
                "maps_World4_Level4.zip", "maps_World4_Level4.zip", "maps_World4_Level5.zip", "maps_World4_Level5.zip",
                "Images_GUI_story_Scene_4-rhinoBoss", "Images_GUI_story_Scene_4-rhinoBoss", "maps_World4_rhinoBoss.zip",
                "maps_World4_rhinoBoss.zip", "maps_World4_rhinoBossChase.zip", "maps_World4_rhinoBossChase.zip",
                "Images_GUI_story_end"};
        new ArrayList<>();
    }

    /**
     * Hides the progress display of every registered downloader but removes only the entry for
     * bundleKey; called with "" the removal matches no real key and just hides progress.
     */
    public static void cancelDownloads(String bundleKey) {
        if(downloaders!=null){
            Object[] downloaderKeys = downloaders.getKeys();
            for (Object downloaderKey : downloaderKeys) {
                FileDownloader downloader = downloaders.get((String) downloaderKey);
                if (downloader != null) {
                    downloader.hideProgress(false);
                }
            }
            downloaders.remove(bundleKey);
        }
    }

    public static long getCacheCounter() {
        return cacheCounter;
    }

    /**
     * Persists the counter on every increment so usage stamps stay comparable across restarts.
     */
    public static void incrementCacheCounter() {
        cacheCounter++;
        Storage.putString("CACHE_COUNTER", cacheCounter + "");
    }

    /**
     * Builds bundleContents: for each bundle, the zip names of the next preloadAhead bundles in
     * bundleNames order, used to prefetch what follows the current one. The array length is
     * min(preloadAhead, remaining - 1); e.g. with 5 names and preloadAhead 10, index 0 gets 4
     * slots filled from names 1..4 and the last index gets an empty array. Needs bundleContents
     * created by initBundleState first.
     */
    public static void registerBundleGroups() {

        for (int i = 0; i < bundleNames.length; i++) {
            String key = bundleNames[i].replace("/", "_");
            String[] bundleArray = new String[preloadAhead <= (bundleNames.length - i) - 1 ? preloadAhead : (bundleNames.length - i) - 1];
            for (int j = 1; j <= preloadAhead; j++) {
                if ((j + i) < bundleNames.length) {
                    try {
                        bundleArray[j - 1] = bundleNames[(i + j)].replace("/", "_") + ".zip";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            bundleContents.put(key + ".zip", bundleArray);
        }
    }

    /**
     * Writes the in-memory record in the same "key,checksum|..." format initBundleState parses; an
     * empty map is saved as an empty string.
     */
    public static void savePreloadedBundles() {
        String preloadedBundlesString = "";
        Object[] keys = preloadedBundles.getKeys();
        for (int i = 0; i < keys.length; i++) {
            preloadedBundlesString = preloadedBundlesString + ((String) keys[i]) + "," + preloadedBundles.get((String) keys[i]);
            if (i != keys.length - 1) {
                preloadedBundlesString = preloadedBundlesString + "|";
            }
        }
        Storage.putString("preloaded_assets_bundles", preloadedBundlesString);
    }

    /**
     * Lazily initializes the state, so the first query also loads the persisted record.
     */
    public static boolean hasPreloaded(String bundleName) {
        if (preloadedBundles == null) {
            initBundleState();
        }

        return preloadedBundles.containsKey(bundleName);
    }

    /**
     * Checks preloadedBundles for null (the marker for uninitialized state) and then reads
     * preloadingBundles, which initBundleState creates at the same time.
     */
    public static boolean isPreloading(String bundleName) {
        if (preloadedBundles == null) {
            initBundleState();
        }

        return preloadingBundles.containsKey(bundleName);
    }

    /**
     * Returns the packaged internal file if it exists, otherwise the path where the extracted copy
     * would be; the returned handle may not exist yet if the bundle has not been extracted.
     */
    public static FileHandle getBundleFile(String filePath) {
        if (preloadedBundles == null) initBundleState();

        FileHandle file = Gdx.files.internal(filePath);
        if (file.exists()) {
            return file;
        }

        String bundleKey = resolveBundleName(filePath);

        if (bundleKey == null) {
            return Gdx.files.local("assets_bundles_extracted" + "/" + filePath);
        }

        return Gdx.files.local("assets_bundles_extracted" + "/" + filePath);

    }

    public static DictionaryKeyValue getBundleViews() {
        return bundleViews;
    }

    public static DictionaryKeyValue getPreloading() {
        return preloadingBundles;
    }

    public static DictionaryKeyValue getDownloaders() {
        return downloaders;
    }

    public static void cancelBundleDownload(String bundleName) {
        cancelDownloads(bundleName);

    }

    public static boolean isBundlePreloaded(String bundleName) {
        return hasPreloaded(bundleName);
    }

    public static String getBundleName(String filePath) {

        return resolveBundleName(filePath);
    }

    /**
     * How many following bundles registerBundleGroups lists for prefetching after each bundle.
     */
    public static int preloadAhead = 10;
    /**
     * Extracts or downloads every zip bundle not yet recorded, one after another on a single
     * background thread; each bundle gets up to three attempts through preloadWithRetries. Does
     * nothing before initBundleState has run.
     */
    public static void preloadAllBundles(){
        if (preloadedBundles == null) return;
        registerBundleGroups();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < getZipBundles().length; i++) {
                        // Keys in the preloaded record have no ".zip" suffix, so it is stripped
                        // before the check.
                        String bundleName = getZipBundles()[i].replace(".zip", "");
                        if (!isBundlePreloaded(bundleName)) {

                            preloadBundleInBackground(bundleName, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
    public static String[] getZipBundles(){
        return zipBundles;
    }

    /**
     * Returns false when the file can be used now (packaged internally, or its bundle is extracted
     * and recorded) and true when the caller must wait: the bundle is missing from bundleNames or
     * a load has just been requested. As a side effect it schedules the load, may switch to the
     * download view, and queues the following bundles for prefetching.
     */
    public static boolean ensureBundleReady(String filePath) {
        if (preloadedBundles == null) initBundleState();

        if (Gdx.files.internal(filePath).exists()) { //Internal file check

            return false; //Found!!
        }

        String bundleKey = resolveBundleName(filePath);

        if (bundleKey == null) {
            System.out.println("This file is missing from bundles please add it" + filePath);
            return true;
        }

        // The extracted folder is found by turning the key's underscores back into slashes and
        // restoring "Scene_"; e.g. "Images_GUI_story_Scene_1-5" becomes
        // "Images/GUI/story/Scene/1-5" and then "Images/GUI/story/Scene_1-5".
        boolean extractedBundlePresent = Gdx.files.local("assets_bundles_extracted/" + bundleKey.replace("_", "/").replace("Scene/", "Scene_")).exists();

        if (!extractedBundlePresent) {
            // A record without its extracted folder (for example after the files were removed) is
            // dropped and the record re-saved, so the bundle is loaded again below.
            if (hasPreloaded(bundleKey)) {
                preloadedBundles.remove(bundleKey);
                Object[] keys = preloadedBundles.getKeys();
                Object[] values = preloadedBundles.getValues();
                String preloadedTxt = "";
                for (int i = 0; i < keys.length; i++) {
                    String value = "";
                    if (i < values.length) {
                        value = values[i].toString();
                    }
                    preloadedTxt = preloadedTxt + keys[i] + "," + value + "|";
                }
                Storage.putString("preloaded_assets_bundles", preloadedTxt.isEmpty() ? preloadedTxt : preloadedTxt.substring(0, preloadedTxt.length() - 1));
            }
        }

        if (!hasPreloaded(bundleKey)) {
            // A pending view id means a view change is under way; that view becomes the target to
            // show once the bundle arrives, and the id is consumed so it is not registered twice.
            int currentViewID = GameManager.pendingViewId;
            if (currentViewID != -1) {
                recordPreloadTarget(bundleKey, currentViewID, GameManager.currentView, true);
                GameManager.pendingViewId = -1;
                GameView activeView = GameManager.currentView;
                if (activeView != null) {
                    // Switching to view 999 is done only from view type 500 while its screen 400
                    // (a ScreenLoading) is showing; the switch is posted so it runs on the render
                    // thread where views are allocated.
                    if (activeView.viewType == 500) {
                        Screen currentScreen = ViewGameplay.currentScreen;
                        if (currentScreen != null && currentScreen.screenId == 400) {
                            ScreenLoading thisScreen = (ScreenLoading) currentScreen;
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {

                                    GameView currentView = GameManager.currentView;
                                    GameManager.currentView = null;
                                    if (currentView != null)
                                        currentView.deallocate();
                                    else
                                        System.out.println("WEW");
                                    System.gc();
                                    Game.changeView(999);
                                    ViewDownloader.applyScale(ScreenLoading.loadProgress);
                                }
                            });

                        }
                    }
                } else {
                    // With no current view, the previous game view and pending disposables are
                    // released before switching to view 999, so the old view's resources are not
                    // held during the download.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            GameView currentGameView = Game.currentGameView;

                            if (currentGameView != null) {
                                currentGameView.deallocate();
                            }


                            try {
                                ListsToDisposeLists.disposeAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Game.changeView(999);

                        }
                    });
                }
            } else {
                recordPreloadTarget(bundleKey, -1, null, true);
            }
            // Queues the following bundles for background download, but only while the requested
            // bundle itself is not in progress.
            String[] assets = bundleContents.get(bundleKey + ".zip");
            if (assets != null) {
                for (String asset : assets) {
                    if (!hasPreloaded(asset) && !isPreloading(bundleKey)) {
                        Debug.logInfo("Is Preloaded " + hasPreloaded(bundleKey) + " Is Preloading" + isPreloading(bundleKey));
                        preloadIfNeeded(asset, true, true);
                    }
                }
            }
            return true;
        } else {
            // Even when the bundle is ready, the following bundles are still queued so they are
            // fetched ahead of use.
            String[] assets = bundleContents.get(bundleKey + ".zip");
            if (assets != null) {
                for (String asset : assets) {
                    if (!hasPreloaded(asset) && !isPreloading(bundleKey)) {
                        Debug.logInfo("Is Preloaded " + hasPreloaded(bundleKey) + " Is Preloading" + isPreloading(bundleKey));
                        preloadIfNeeded(asset, true, true);
                    }
                }
            }
        }
        return false;
    }



    /**
     * Looks up bundleName in bundleContents and checks whether filePathName is one of the bundles
     * listed after it; returns false when there is no entry or on any error.
     */
    public static boolean containsFile(String bundleName, String filePathName) {
        try {
            String[] arr = bundleContents.get(bundleName);
            if (arr == null) return false;
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].equals(filePathName)) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resets all tracking maps and loads the persisted record of extracted bundles, then drops any
     * entry whose stored checksum differs from the matching value in Game.configuredBundles, so
     * changed bundles are fetched again. Must run before the other methods use the maps; calling
     * it again forgets in-progress downloads.
     */
    public static void initBundleState() {
        // Writes the stored counter back (as "0" when absent) so the key always exists; parseInt
        // below throws if the stored value is not an integer.
        Storage.putString("CACHE_COUNTER", Storage.getString("CACHE_COUNTER", "0") + "");
        cacheCounter = Integer.parseInt(Storage.getString("CACHE_COUNTER", "0"));
        FileDownloader.progressShown = false;
        showNoInternetDialog=true;
        pendingBundles = new DictionaryKeyValue<>();
        preloadedBundles = new DictionaryKeyValue<>();
        preloadingBundles = new DictionaryKeyValue<>();
        new DictionaryKeyValue<>();
        downloaders = new DictionaryKeyValue<>();
        bundleContents = new DictionaryKeyValue<>();
        String preloadedBundlesString = Storage.getString("preloaded_assets_bundles", null);

        // The record is trusted only if the extraction folder still exists; otherwise every bundle
        // is treated as not preloaded.
        if (preloadedBundlesString != null && Gdx.files.local("assets_bundles_extracted").exists()) {
            String[] preloadedBundleIds = com.taltavik.gamemanager.Utility.splitString(preloadedBundlesString, "\\|");
            String[] bundleKeys = new String[preloadedBundleIds.length];
            String allBundleKeys = "";
            if (preloadedBundleIds.length > 0) {

                for (int i = 0; i < preloadedBundleIds.length; i++) {
                    String[] keys = com.taltavik.gamemanager.Utility.splitString(preloadedBundleIds[i], ",");
                    // Entries without both a key and a checksum are skipped.
                    if (1 < keys.length) {
                        String timestamp = keys[1];
                        preloadedBundles.put(keys[0], timestamp);
                        bundleKeys[i] = keys[0];
                        if (i != preloadedBundleIds.length - 1) {
                            allBundleKeys = allBundleKeys + keys[0] + ".zip" + "|";
                        } else {
                            allBundleKeys = allBundleKeys + keys[0] + ".zip";
                        }

                    }
                }
            }

            // Configured checksums are compared by position with the stored entries; e.g. stored
            // "a,x|b,y" with configured "x,z" keeps a and removes b. A stored entry with no
            // configured value at its position is compared with "" and kept only if its checksum
            // is also "".
            String bundles = Game.configuredBundles;
            if (bundles != null) {
                if (!bundles.equalsIgnoreCase("Bundle Name not defined") && !bundles.equalsIgnoreCase("") && !bundles.equalsIgnoreCase("null")) {
                    String[] bundleArray = com.taltavik.gamemanager.Utility.splitString(bundles, ",");
                    for (int i = 0; i < bundleKeys.length; i++) {
                        if (preloadedBundles.containsKey(bundleKeys[i])) {
                            String timestamp = "";
                            if (i < bundleArray.length) {
                                timestamp = bundleArray[i];
                            }
                            String oldTimestamp = preloadedBundles.get(bundleKeys[i]);
                            if (!oldTimestamp.equals(timestamp)) {
                                preloadedBundles.remove(bundleKeys[i]);
                            }
                        }
                    }
                }
            }
        }
    }

    public static void preloadIfNeeded(String bundleName, boolean preloading, boolean onNewThread) {
        if (!hasPreloaded(bundleName)) {
            preloadBundleOnce(bundleName, preloading, onNewThread);
        }
    }

    /**
     * Makes one attempt to get a bundle onto disk, checking in order: already recorded, already in
     * progress, zip packaged in internal assets, zip previously downloaded to local storage, then
     * a download. Returns true only when the bundle was already recorded or was extracted here;
     * the download path always returns false, so preloadWithRetries sees success on a later
     * attempt once the posted record has landed.
     */
    public static boolean preloadBundleOnce(String bundleNameWithExtension, boolean preloading, boolean onNewThread) {
        if (preloadedBundles == null) initBundleState();
        String bundleName = bundleNameWithExtension.replace(".zip", "");
        // The key form used by all maps: no ".zip" and slashes replaced by underscores.
        String filteredFilePath = bundleName.replace("/", "_");

        try {
            if (hasPreloaded(filteredFilePath)) {
                System.out.println("Asset Bundle already preloaded:" + filteredFilePath);
                return true;
            }

            if (preloadingBundles.containsKey(filteredFilePath)) {
                // A foreground request for a bundle already downloading marks it as awaited and
                // shows that downloader's progress instead of starting a second download.
                if (!preloading) {
                    pendingBundles.put(bundleName, bundleName);
                    FileDownloader fileDownloader = downloaders.get(filteredFilePath);
                    if (fileDownloader != null) {
                        fileDownloader.showBackgroundProgress(false, filteredFilePath);
                    }
                    System.out.println("Preloading on foregroud:" + filteredFilePath);
                }
                System.out.println("Asset Bundle already preloading:" + filteredFilePath);
                return false;
            } else {
                System.out.println("Preloading Asset bundle:" + filteredFilePath);
                // Claims the bundle before any work so concurrent callers take the in-progress
                // branch above.
                preloadingBundles.put(filteredFilePath, "");
            }


            FileHandle bundleFile = Gdx.files.internal("assets_bundles/" +bundleName+ ".zip");
            if (bundleFile.exists()) {
                System.out.println("Asset bundle found in internal storage: " + bundleName);
                if (!hasPreloaded(filteredFilePath)) {
                    boolean unzipSuccess = unzipBundle(bundleFile, Gdx.files.getLocalStoragePath() + File.separator + "assets_bundles_extracted" + File.separator);
                    if (unzipSuccess) {
                        recordPreloaded(filteredFilePath, "");
                        preloadingBundles.remove(filteredFilePath);
                        return true;
                    } else {
                        System.out.println("Asset bundle unzip failed: " + bundleName);
                    }
                }
            }


            // A previously downloaded zip is unzipped and deleted; a zip that fails to unzip is
            // deleted too, so the next step downloads a fresh copy.
            bundleFile = Gdx.files.local("assets_bundles/" + bundleName + ".zip");
            if (bundleFile.exists()) {
                System.out.println("Asset bundle found in local storage: " + bundleName);
                if (!hasPreloaded(filteredFilePath) && unzipBundle(bundleFile, Gdx.files.getLocalStoragePath() + File.separator + "assets_bundles_extracted" + File.separator)) {
                    recordPreloaded(filteredFilePath, "");
                    bundleFile.delete();
                    preloadingBundles.remove(filteredFilePath);
                    return true;
                }
                System.out.println("Asset bundle unzip failed, deleting...: " + bundleName);
                bundleFile.delete();
            }
            // With onNewThread the in-progress mark is cleared after the download finishes on that
            // thread; otherwise downloadBundle blocks the caller and clears it itself.
            if (onNewThread) {
                Thread downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startDownload(bundleName, filteredFilePath, preloading);
                        getPreloading().remove(filteredFilePath);
                    }
                });
                downloadThread.start();
            } else {
                downloadBundle(bundleName, filteredFilePath, preloading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void startDownload(String bundleName, String filteredFilePath, boolean preloading) {
        downloadBundle(bundleName, filteredFilePath, preloading);
    }

    /**
     * Downloads a bundle with up to three attempts, 3 seconds apart: asks the server for the zip
     * URL, checksum and size, downloads to local "assets_bundles", verifies the MD5, unzips,
     * records the checksum and, if the user was waiting, switches to the registered view. Failures
     * are reported through showDownloadFailure only for foreground downloads or bundles in
     * pendingBundles, with reason 1 for unzip failure, 2 for exhausted tries with a connection or
     * an exception, 3 for no connection and 4 for an awaited bundle left unhandled.
     */
    public static void downloadBundle(String bundleName, String filteredFilePath, boolean backgroundDownload) {
        int tryCount = 3;
        String keyCheck = "";
        // set once the unzip result has been handled, so no generic failure is reported
        boolean resultHandled = false;

        while (tryCount > 0) {
            try {
                if (ViewDownloader.checkInternetConnection()) {
                    // Desktop builds send fixed package and version parameters instead of the
                    // encoded device parameters.
                    String postData = Gdx.app.getType() != Application.ApplicationType.Desktop
                            ? Utility.encodeParams(Utility.buildPostParams(false))
                            : "&packageName=com.example.app" + "&appVersion=150";
                    String responseTxt = PlatformService.requestServer("http://bundles.example/RemoteAssets/getAssetBundle.php",
                            postData + "&bundleName=" + bundleName + ".zip");

                    if (responseTxt != null) {
                        JsonValue configNode = new JsonReader().parse(responseTxt);
                        String assetsUrl = configNode.getString("url");
                        String metadataChecksum = configNode.getString("checksum");
                        long fileSize = configNode.getLong("filesize");
                        FileDownloader fileDownloader = new FileDownloader(1);
                        // Foreground downloads use three parts, background ones a single part.
                        if (!backgroundDownload) {
                            fileDownloader.partCount = 3;
                        }
                        downloaders.put(filteredFilePath, fileDownloader);
                        fileDownloader.download(bundleName, assetsUrl, Gdx.files.local("assets_bundles/" + bundleName + ".zip"), fileSize, backgroundDownload);
                        FileHandle bundleFile = Gdx.files.local("assets_bundles/" + bundleName + ".zip");
                        boolean checksumMatches;
                        try {
                            checksumMatches = computeMd5(bundleFile).equals(metadataChecksum);
                        } catch (GdxRuntimeException e) {
                            e.printStackTrace();
                            checksumMatches = false;
                        }
                        // A checksum mismatch deletes the downloaded file and falls through to the
                        // retry logic; computeMd5 returns "" on error, which never matches a real
                        // checksum.
                        if (!checksumMatches) {
                            System.out.println("Incorrect bundle checksum: " + computeMd5(bundleFile) + " :" + bundleName);
                            deleteFileAsync(bundleFile);
                        } else if (bundleFile.exists() && checksumMatches) {
                            System.out.println("Asset bundle found in remote storage: " + bundleName);
                            boolean unzipSuccess = unzipBundle(bundleFile, Gdx.files.getLocalStoragePath() + "assets_bundles_extracted/");
                            if (unzipSuccess) {
                                // The server checksum is stored so initBundleState can compare it
                                // later with the configured checksums.
                                recordPreloaded(filteredFilePath, metadataChecksum);
                                deleteFileAsync(bundleFile);
                                preloadingBundles.remove(filteredFilePath);
                                if (bundleViewIds.get(filteredFilePath) != null) {
                                    final int viewID = bundleViewIds.get(filteredFilePath).intValue();
                                    // The view switch happens only for a foreground download or a
                                    // background one the user has since started waiting on.
                                    if (viewID != -1 && (!backgroundDownload || pendingBundles.containsKey(filteredFilePath))) {
                                        System.out.println("Setting gameView:" + viewID);
                                        PlatformService.resetGdxFields();
                                        final String key = filteredFilePath;
                                        Gdx.app.postRunnable(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs on the render thread: releases the view saved
                                                // at request time, forgets it and its downloader,
                                                // then disposes pending resources before switching
                                                // view.
                                                GameView currentView = (GameView) getBundleViews().get(key);
                                                try {
                                                    if (currentView != null) {
                                                        currentView.deallocate();
                                                    }
                                                    getBundleViews().remove(key);
                                                    cancelBundleDownload("");
                                                    getDownloaders().remove(key);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                try {
                                                    ListsToDisposeLists.disposeAll();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                Game.changeView(viewID);
                                            }
                                        });
                                    }
                                    resultHandled = true;
                                    pendingBundles.remove(filteredFilePath);
                                    bundleViewIds.remove(filteredFilePath);
                                    keyCheck = "unzipSuccess";
                                    break;
                                }
                                // Success without a registered view still counts as handled, so no
                                // failure is reported after the loop.
                                resultHandled = true;
                                keyCheck = "noViewToSet";
                            } else {
                                resultHandled = true;
                                deleteFileAsync(bundleFile);
                                preloadingBundles.remove(filteredFilePath);
                                System.out.println("unzip failed.." + filteredFilePath + " is On bg " + backgroundDownload);
                                if (!backgroundDownload) {
                                    showDownloadFailure(filteredFilePath, 1, "");
                                }
                                downloaders.remove(filteredFilePath);
                                keyCheck = "unzipFailed";
                            }
                            break;
                        }
                    }

                    // On the last try with a connection, a missing or rejected response is
                    // reported with the raw server text as details.
                    if (tryCount <= 1) {
                        System.out.println("Max tries over..but internet is connected" + filteredFilePath + " is On bg " + backgroundDownload);
                        if (!backgroundDownload) {
                            showDownloadFailure(filteredFilePath, 2, "serverResponse_" + responseTxt);
                        }
                        keyCheck = "triesOver";
                        break;
                    }
                } else if (tryCount <= 1) {
                    System.out.println("Max tries over..no internet" + filteredFilePath + " is On bg " + backgroundDownload);
                    if (!backgroundDownload) {
                        showDownloadFailure(filteredFilePath, 3, "");
                    }
                    keyCheck = "noInternet";
                    break;
                }
                System.out.println("Max tries over.." + filteredFilePath + " is On bg " + backgroundDownload);
            } catch (Exception e) {
                e.printStackTrace();
                keyCheck = "";
                if (tryCount <= 1) {
                    if (!backgroundDownload) {
                        showDownloadFailure(filteredFilePath, 2, "");
                    }
                    break;
                }
            }
            // The wait is skipped after the last try so the method returns without delay.
            tryCount--;
            if (tryCount > 0) {
                PlatformService.sleepThread(3000);
            }
        }


        // An awaited bundle that finished with no handled result gets a final failure report using
        // the last state recorded in keyCheck.
        if (pendingBundles.containsKey(filteredFilePath) && (!resultHandled)) {
            downloaders.remove(filteredFilePath);
            pendingBundles.remove(filteredFilePath);
            showDownloadFailure(filteredFilePath, 4, keyCheck);
        }
        // Always clears the in-progress mark so a later request can try again.
        preloadingBundles.remove(filteredFilePath);
    }

    /**
     * Records on a background thread that the bundle holding filePath was used, then prunes
     * bundles unused for more than Game.cacheLimit rounds; paths outside any bundle are ignored.
     */
    public static void startBundleLoad(String filePath) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String bundleName = getBundleName(filePath);
                    if (bundleName == null) {
                        return;
                    }
                    String recordString = updateCacheRecord(bundleName);
                    pruneCache(Game.cacheLimit, bundleName, recordString);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Builds the updated usage log stored under "bundle_cache_counter" as "name|round,name|round".
     * A bundle already stamped with the previous round is left unchanged and the counter is not
     * advanced; otherwise the bundle gets the current round and the counter increments. E.g.
     * counter 5 and log "a|4,b|2": using a returns the log unchanged; using b returns "a|4,b|5"
     * and the counter becomes 6. The result is not saved here; pruneCache saves it.
     */
    public static String buildCacheRecord(String bundleName) {

        String cacheStr = Storage.getString("bundle_cache_counter", "");
        String[] bundleCacheLog = cacheStr.split(",");
        boolean recordExists = false;
        boolean incrementRequired = true;
        for (int i = 0; i < bundleCacheLog.length; i++) {
            String bundle = bundleCacheLog[i].split("\\|")[0];
            if (bundle.equals(bundleName)) {
                int log = Integer.parseInt(bundleCacheLog[i].split("\\|")[1]);
                recordExists = true;
                if (log == (getCacheCounter() - 1)) {
                    incrementRequired = false;
                } else {
                    bundleCacheLog[i] = bundleName + "|" + getCacheCounter();
                }
                break;
            }
        }

        String res = "";
        for (int i = 0; i < bundleCacheLog.length; i++) {
            res = res + bundleCacheLog[i];
            if (i != bundleCacheLog.length - 1) {
                res = res + ",";
            }
        }

        if (!recordExists) {
            // A new entry is appended with a comma only if the log had earlier entries, avoiding a
            // leading comma.
            if (!cacheStr.equals("")) {
                res = res + ",";
            }
            res = res + bundleName + "|" + getCacheCounter();
        }


        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (incrementRequired) {
            incrementCacheCounter();
        }

        return res;
    }


    public static String updateCacheRecord(String bundleName) {
        return buildCacheRecord(bundleName);
    }

    /**
     * Deletes bundles whose last-use round is below counter minus cacheLimit, unless containsFile
     * lists them under currentBundleName, then saves the remaining log. E.g. with counter 6 and
     * limit 3, entries stamped 0 to 2 are deleted and stamp 3 is kept. An empty record leaves
     * storage untouched.
     */
    public static void pruneCache(int cacheLimit, String currentBundleName, String recordString) {
        try {
            String res = "";
            if (!recordString.equals("")) {
                String[] bundleCacheLog = recordString.split(",");
                for (int i = 0; i < bundleCacheLog.length; i++) {
                    int log = Integer.parseInt(bundleCacheLog[i].split("\\|")[1]);
                    if (log < getCacheCounter() - cacheLimit) {
                        if (!containsFile(currentBundleName, bundleCacheLog[i].split("\\|")[0])) {
                            deleteBundle(bundleCacheLog[i].split("\\|")[0]);
                            bundleCacheLog[i] = null;
                        }
                    }
                }
                for (int i = 0; i < bundleCacheLog.length; i++) {
                    if (bundleCacheLog[i] != null) {
                        res = res + bundleCacheLog[i];
                        if (bundleCacheLog.length - 1 != i) {
                            res = res + ",";
                        }
                    }
                }
                System.out.println("Savimg1:: " + res);
                Storage.putString("bundle_cache_counter", res);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the key back into a path, tries up to three times to delete the extracted folder, then
     * drops the bundle from the record and saves it, whether or not the folder was removed.
     */
    public static void deleteBundle(String bundleName) {
        try {
            String bundleNamePathAdjustment = bundleName.replace("_", "/");
            FileHandle bundleDirectory = Gdx.files.local("assets_bundles_extracted/" + bundleNamePathAdjustment);
            int tryCount = 0;
            while (bundleDirectory.exists() && tryCount < 3) {
                tryCount++;
                PlatformService.sleepThread(5);
                System.out.println("Deleting: " + bundleName);
                bundleDirectory.deleteDirectory();
            }
            preloadedBundles.remove(bundleName);
            savePreloadedBundles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadBundleInBackground(String bundleName, boolean preload) {
        preloadWithRetries(bundleName, preload);
    }

    /**
     * Calls preloadBundleOnce synchronously up to three times with a 3 second pause between
     * attempts, downloading on the calling thread when needed.
     */
    public static void preloadWithRetries(String bundleName, boolean preloading) {
        if (hasPreloaded(bundleName)) {
            return;
        }
        int remainingTries = 3;
        while (remainingTries > 0) {
            if (preloadBundleOnce(bundleName, preloading, false)) {
                break;
            } else {
                remainingTries--;
            }
            if (remainingTries > 0) {
                PlatformService.sleepThread(3000);
            }
        }
        if (remainingTries == 0) {
            System.out.println("Assets bundle preloading failed: " + bundleName);
        }
    }

    public static boolean setShowNoInternetDialog(boolean showNoInternetDialog) {
        AssetsBundleManager.showNoInternetDialog=showNoInternetDialog;
        return AssetsBundleManager.showNoInternetDialog;
    }

    /**
     * Registers the view to show and the view to release once the bundle arrives (first
     * registration per key wins), then starts a foreground load on a new thread if the bundle is
     * not already recorded.
     */
    public static void recordPreloadTarget(String bundleName, int viewIDToSet, GameView activeGameView,boolean forbgDownload) {
        if (viewIDToSet != -1) {
            if (!bundleViewIds.containsKey(bundleName) && viewIDToSet != -1) {
                bundleViewIds.put(bundleName, Integer.valueOf(viewIDToSet));
            }
        }

        if (activeGameView != null) {
            if (!bundleViews.containsKey(bundleName)) {
                bundleViews.put(bundleName, activeGameView);
            }
        }
        preloadIfNeeded(bundleName, false, true);
    }

    /**
     * Adds the bundle to the record and rewrites the whole persisted string; posted to the render
     * thread so updates to the map and storage happen on one thread.
     */
    public static void recordPreloaded(final String bundleName, final String checksum) {
        Gdx.app.postRunnable(new Thread(new Runnable() {
            @Override
            public void run() {
                preloadedBundles.put(bundleName, checksum);
                Object[] keys = preloadedBundles.getKeys();
                Object[] values = preloadedBundles.getValues();
                String preloadedTxt = "";
                for (int i = 0; i < keys.length; i++) {
                    String value = "";
                    if (i < values.length) {
                        value = values[i].toString();
                    }
                    preloadedTxt = preloadedTxt + keys[i] + "," + value + "|";
                }
                Storage.putString("preloaded_assets_bundles", preloadedTxt.substring(0, preloadedTxt.length() - 1));
            }
        }));
    }

    /**
     * Streams the file through MD5 in 16 KB chunks and returns lowercase hex left-padded to 32
     * digits, since BigInteger drops leading zeros. Returns "" on any error.
     */
    public static String computeMd5(FileHandle bundleFile) {
        try {
            byte[] data = new byte[16384];
            MessageDigest complexDigest = MessageDigest.getInstance("MD5");
            InputStream stream = bundleFile.read();
            while (true) {
                int nRead = stream.read(data);
                if (nRead <= 0) {
                    break;
                }
                complexDigest.update(data, 0, nRead);
            }
            byte[] digest = complexDigest.digest();
            String md5Cs = new BigInteger(1, digest).toString(16);
            while (md5Cs.length() < 32) {
                md5Cs = "0" + md5Cs;
            }
            stream.close();
            return md5Cs;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps a file path to the key of the first bundleNames entry that appears in it and ends at
     * the path's end, a space or a slash; e.g. entry "a/b" with path "/a/b/c.png" gives "a_b".
     * Paths already inside the extraction folder and unmatched paths return null.
     */
    public static String resolveBundleName(String bundleName) {
        String pathString = bundleName.replace('\\', '/');
        if (pathString.startsWith("/")) {
            pathString = pathString.substring(1);
        }
        if (pathString.endsWith("/")) {
            pathString = pathString.substring(0, pathString.length() - 1);
        }

        if (!pathString.contains("assets_bundles_extracted")) {
            for (int i = 0; i < bundleNames.length; i++) {
                boolean found = pathString.contains(bundleNames[i]);
                if (found) {
                    int bundleEnd = pathString.indexOf(bundleNames[i]) + bundleNames[i].length();
                    if (bundleEnd == pathString.length() || pathString.charAt(bundleEnd) == ' ' || pathString.charAt(bundleEnd) == '/') {
                        // An entry ending in "/" yields a key for the single file: the entry plus
                        // the path's last segment, with slashes replaced.
                        if (bundleNames[i].endsWith("/")) {
                            String fileName = pathString.substring(pathString.lastIndexOf("/") + 1);
                            return (bundleNames[i] + fileName).replace("/", "_");
                        } else {
                            return bundleNames[i].replace("/", "_");
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Deletes the file on a background thread, waiting 3 seconds before each attempt and giving up
     * after ten, so the first deletion happens only after the wait.
     */
    public static void deleteFileAsync(final FileHandle bundleFile) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int tryCount = 0;
                while (bundleFile.exists() && tryCount < 10) {
                    tryCount++;
                    PlatformService.sleepThread(3000);
                    bundleFile.delete();
                }

                System.out.println("MAX TRIES = " + tryCount + " " + bundleFile.file().getPath());
            }
        });
        thread.start();
    }

    /**
     * Cancels downloads and, if no dialog is already queued, posts a switch to view 505 with a
     * connection message and an analytics event carrying the reason code, bundle key and details.
     * When the current view is already type 505 nothing is posted and the flag stays cleared.
     */
    public static void showDownloadFailure(final String key, final int reason, final String details) {
        cancelDownloads(key);
        if (showNoInternetDialog) {
            showNoInternetDialog = false;
            System.out.println("Setting gameView:" + "Menu View");
            PlatformService.resetGdxFields();

            if (GameManager.currentView == null || GameManager.currentView.viewType != 505) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {

                        GameView currentView = GameManager.currentView;
                        GameManager.currentView = null;

                        if (currentView != null){
                                currentView.deallocate();
                        }

                        ViewDownloader.applyScale(0.0f);
                        try {
                            ListsToDisposeLists.disposeAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }



                        Game.changeView(505);
                        setShowNoInternetDialog(true);
                        PlatformService.showMessage("No Internet Connection", "Please check your internet connection and try again later. ");

                        com.taltavik.riextensions.utilities.DictionaryKeyValue map = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                        map.put("reason", Integer.valueOf(reason));
                        map.put("bundle", key);
                        map.put("details", details);
                        AnalyticsManager.queueEvent("downloadFailed", map, false);
                     }
                });
            }

        }
    }

    /**
     * Extracts every entry of the zip under destDirectory, creating folders as needed. Entries
     * whose canonical path falls outside the destination stop extraction and return false. Returns
     * true only if at least one file entry was written, so an archive of only folders counts as a
     * failure; IOExceptions are caught and return the result so far.
     */
    public static boolean unzipBundle(FileHandle bundleFile, String destDirectory) {
        File destDir = new File(destDirectory);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        boolean unzipSuccess = false;
        ZipInputStream zis;
        try {
            zis = new ZipInputStream(bundleFile.read());
            ZipEntry ze = zis.getNextEntry();
            byte[] buffer = new byte[1024];
            String destPath = destDir.getCanonicalPath();
            while (ze != null) {
                String fileName = ze.getName();
                // Backslash separators are normalized so archives built on Windows extract into
                // real subfolders.
                fileName = fileName.replace("\\", "/");
                File newFile = new File(destDirectory, fileName);
                String newPath = newFile.getCanonicalPath();
                if (!newPath.equals(destPath) && !newPath.startsWith(destPath + File.separator)) {
                    return false;
                }
                if (ze.isDirectory()) {
                    if (!newFile.isDirectory() && !newFile.mkdirs()) {
                        return false;
                    }
                } else {
                    File parent = newFile.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        return false;
                    }
                    FileOutputStream fos = new FileOutputStream(newFile);
                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                    unzipSuccess = true;
                }
                zis.closeEntry();
                ze = zis.getNextEntry();
            }
            zis.closeEntry();
            zis.close();
            bundleFile.read().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return unzipSuccess;
    }


}
