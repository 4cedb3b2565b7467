package com.taltavik.newgameproject;

import java.io.IOException;

import org.json.JSONObject;

import com.badlogic.gdx.Gdx;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.newgameproject.bubblepopper.Booster;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.HtmlSupportView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.newgameproject.menu.ViewSurvival;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewGunAndGadgetSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.SkillsTracker;
import com.taltavik.newgameproject.shop.ViewOpenCrate;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.ViewCSVCombiner;
import com.taltavik.newgameproject.views.ViewCrateSelect;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.ViewSearchAnimations;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.newgameproject.views.ViewTitle;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

/**
 * The game's own switchboard: builds the view for a view id and makes it the current view of
 * GameManager (the splash is the first one), holds the shared fonts, the build and shop flags,
 * and routes the rewarded ads.
 * View ids: 516 splash, 540 title, 508 menu, 505 level select, 500 gameplay, 509 gun select,
 * 515/517-519 shop, 525 open crate, 526-529 crate select, 502 credits, 504 help, 506 story,
 * 514 survival, 523 controls mapping, 524 gun try, 530 support page, 999 bundle downloader.
 */
public class Game {

    /**
     * The view being built: every GameView constructor sets it. currentGameView is the last view
     * that Game switched to.
     */
    public static GameView currentView;
    public static GameView currentGameView;

    // Fonts shared by the HUD, screens and menus.
    public static GameFont font;
    public static GameFont mainFont;
    public static GameFont debugFont;
    public static GameFont redFont;
    public static GameFont blueFont;
    public static GameFont greenFont;

    // Purchase, ad and currency flags. Every purchase, price and ad check stays in force with these
    // values.
    public static boolean bypassPurchase = false;
    public static boolean allItemsFree = false;
    /**
     * Set: a payment without purchase data (not verified by the store) is ignored, not granted.
     */
    public static boolean skipUnverifiedIap = true;
    public static boolean confirmAllPurchases = true;
    public static boolean isPaidBuild = false;
    public static boolean adsRemoved = false;
    public static boolean adsDisabled = false;
    public static boolean iapDisabled = false;
    public static boolean promoEnabled = false;
    public static boolean freeStamina = false;
    public static boolean premiumContentDisabled = false;
    public static boolean lootCratesDisabled = false;
    public static boolean packsDisabled = false;
    public static boolean singleCurrencyMode = false;
    public static boolean useInGameCurrency = false;
    public static boolean useDollarPrices = false;
    public static boolean usePriceMultipliers = false;
    public static float priceMultiplier = 1.0f;
    public static float coinPriceMultiplier = 1.0f;
    public static float goldPriceMultiplier = 1.0f;
    public static boolean isIndiaBuild = false;
    public static boolean levelLockEnabled = true;

    // Build and debug flags; debug stays off.
    public static boolean SAVE_BUILD_MODE = false;
    public static int buildType = 0;
    public static boolean isReleaseBuild = true;
    public static boolean testMode = false;
    public static boolean debugFlag = false;
    public static boolean hideDebugInfo = false;
    public static boolean unguardedUpdates = false;

    // Layout and content switches.
    public static boolean isAlternateLayout = false;
    public static boolean hideLevelSelectChildren = false;
    public static boolean hidePcBound = false;
    public static boolean hideStamina = false;
    public static boolean keepHideConditions = false;
    public static boolean instantBarUpdate = false;
    public static boolean disableFormationAttack = false;
    public static boolean retainPowerUps = false;
    public static boolean isMultiplayer = false;

    // Device and loading switches.
    public static boolean isLowEndDevice = false;
    public static boolean fastLoad = false;
    public static boolean optimizeSkeletons = false;
    public static boolean particlesEnabled = true;
    public static boolean preloadParticles = true;
    public static boolean loadParticlesInBackground = true;
    public static boolean useAllParticleEffects = false;

    // Asset bundles: -999 skips the bundle load after a level; cacheLimit is how many extracted
    // bundles are kept.
    public static int assetBundleStatus = 0;
    public static int cacheLimit = 5;
    public static String configuredBundles;

    // Game state.
    public static float timeScale = 1.0f;
    public static boolean gamePaused;
    /**
     * 50 none; 52 failed or 53 cleared while the level-end ad shows; ChangeViewOnThread then
     * restarts (52) or quits (53) the level and resets it; 54 drops the next view change.
     */
    public static int levelEndState = 50;
    public static int levelCount;

    // Audio.
    public static float volumeScale = 1.0f;
    public static float globalVolumeScale = 1.0f;
    public static float musicVolumeScale = 1.0f;
    public static float musicVolumeFactor = 1.0f;

    // Configs: per level player hp and save-me cost (keyed by the one-based level number);
    // "<level number>-<launch parity>" from which the rate dialog may show.
    public static JSONObject playerHpConfig;
    public static JSONObject saveMeCostConfig;
    public static String rateDialogCondition = "3-any";

    public static String pendingRewardId;
    public static AdEventListener pendingAdListener;

    /**
     * Called once at launch: fonts, the pending storage clear, the saved profile (settings, rank, crates), wallet and skills,
     * the store ids, the shop items and their saved builds, the game modes and the level list (the splash picks the
     * unlocked level from them), the collision layers, the boosters, then the splash as the first view.
     */
    public static void initialize() {
        loadFonts();
        LevelInfo.checkForceClear();
        PlayerProfile.loadProfile();
        PlayerWallet.loadWallet();
        SkillsTracker.reloadSkills();
        IAPManager.initProductMaps();
        InformationCenter.loadShop();
        ItemBuilder.loadQueue();
        LevelInfo.initGameModes();
        LevelInfo.loadLevels();
        CollisionManager.initLayers();
        Booster.initBoosters();
        changeView(516);
    }

    /**
     * Post-splash setup, run once by the splash when its wait is over.
     */
    public static void initAfterSplash() {
        if (font == null) {
            loadFonts();
        }
        SoundManager.loadGuiSounds();
        PlatformService.hideProgressSpinner();
    }

    public static void loadFonts() {
        debugFont = loadFont("/donotdelete/font");
        font = loadFont("fonts/hudFont/font");
        mainFont = loadFont("fonts/white/White");
        redFont = blueFont = greenFont = font;
    }

    /**
     * A font that cannot be read is logged and left null.
     */
    public static GameFont loadFont(String path) {
        try {
            return new GameFont(path);
        } catch (IOException e) {
            Debug.log("Game: font not loaded: " + path);
            return null;
        }
    }

    /**
     * Builds the view for the id; null for an id that has no view.
     */
    public static GameView createView(int viewId) {
        GameView view;
        switch (viewId) {
            case 516: view = new ViewSplash(); break;
            case 540: view = new ViewTitle(); break;
            case 508: view = new ViewMenu(); break;
            case 505: view = new ViewLevelSelect(); break;
            case 500: view = new ViewGameplay(); break;
            case 509: view = new ViewGunAndGadgetSelect(); break;
            case 515:
            case 517:
            case 518:
            case 519: view = new ViewShop(viewId); break;
            case 525: view = new ViewOpenCrate(); break;
            case 526:
            case 527:
            case 528:
            case 529: view = new ViewCrateSelect(viewId); break;
            case 502: view = new ViewCredits(); break;
            case 504: view = new ViewHelp(); break;
            case 506: view = new ViewStory(); break;
            case 514: view = new ViewSurvival(); break;
            case 523: view = new ViewControlsMapping(); break;
            case 524: view = new ViewGunTry(); break;
            case 530: view = new HtmlSupportView(); break;
            case 999: view = new ViewDownloader(); break;
            case 520: view = new ViewSearchAnimations(); break;
            case 521: view = new ViewCSVCombiner(); break;
            default:
                Debug.log("Game: no view for id " + viewId);
                return null;
        }
        // Views that do not set their own type get the id they were built for.
        if (view.viewType == 0) {
            view.viewType = viewId;
        }
        return view;
    }

    /**
     * The view change. Views are built where Bitmap.packAtlasDirectory can wait for the render
     * thread: on the render thread the current view is given the id and the loading thread is
     * started, whose GameManager.update comes back here through GameView.switchToNextView. The
     * view left clears the statics and bitmaps the next one fills, so it is released first, on
     * the render thread between two frames; a view that cannot be built leaves the game on the
     * view it was leaving, built anew.
     */
    public static void changeView(int viewId) {
        final GameView previous = GameManager.currentView;
        if (previous != null && Thread.currentThread().getId() == GameGDX.mainThreadId) {
            previous.setNextViewId(viewId);
            PlatformService.startLoadingThread();
            return;
        }
        try {
            if (previous != null) {
                final boolean[] released = {false};
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GameManager.currentView = null;
                            previous.deallocate();
                        } finally {
                            released[0] = true;
                        }
                    }
                });
                while (!released[0]) PlatformService.sleepThread(1);
            }
            GameView view = null;
            try {
                view = createView(viewId);
            } catch (RuntimeException e) {
                PlatformService.reportError("CHANGE_VIEW", e);
            }
            if (view == null && previous != null) {
                view = createView(previous.viewType);
            }
            currentGameView = view;
            GameManager.currentView = view;
            // The view left is recorded for the back button.
            if (previous != null && StackOfViewsEntered.viewStack != null) {
                StackOfViewsEntered.push(previous.viewType, view.viewType);
            }
        } finally {
            if (GameGDX.instance.loadingThread == Thread.currentThread()) {
                PlatformService.resetGdxFields();
            }
        }
    }

    /**
     * Hands the event id to the current view.
     */
    public static void triggerEvent(int eventId) {
        if (GameManager.currentView != null) {
            GameManager.currentView.onEvent(eventId, null);
        }
    }

    /**
     * Runs the "action>argument" commands of an animation event as button actions on the current
     * map.
     */
    public static void handleEventCommand(String[] commands) {
        for (int i = 0; i < commands.length; i++) {
            String[] parts = com.taltavik.gamemanager.Utility.splitBy(commands[i], ">");
            if (parts.length < 2) {
                continue;
            }
            ButtonAction action = ButtonAction.create(parts[0], parts[1], null);
            if (action != null) {
                action.execute(PolygonMap.getInstance(), null);
            }
        }
    }

    public static void pauseGame() {
        gamePaused = true;
    }

    public static void resumeGame() {
        gamePaused = false;
    }

    /**
     * Clears the per level state before a level loads.
     */
    public static void resetGameState() {
        timeScale = 1.0f;
        gamePaused = false;
        levelEndState = 50;
        musicVolumeFactor = 1.0f;
    }

    public static void delay(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void playClickSound() {
        SoundManager.playSound(157, false);
    }

    public static void onUserInteraction() {
    }

    /**
     * The title is on screen: the rewarded video starts caching.
     */
    public static void onTitleShown() {
        if (!adsDisabled) {
            AdManager.downloadAd("video1");
        }
    }

    /**
     * Re-applies the player's music and sound switches.
     */
    public static void applySoundSettings() {
        if (PlayerProfile.isMusicEnabled()) {
            MusicManager.resumeCurrent();
        } else {
            MusicManager.pauseCurrent();
        }
        if (!PlayerProfile.isSfxEnabled()) {
            SoundManager.stopAllSounds();
        }
    }

    /**
     * "duration-strength": milliseconds, and the optional pad strength 0..1.
     */
    public static void vibrate(String[] params) {
        int millis = (int) Float.parseFloat(params[0]);
        float strength = params.length > 1 ? Float.parseFloat(params[1]) : 1.0f;
        vibrate(millis, strength);
    }

    public static void vibrate(int millis, float strength) {
        PlatformService.vibrate(millis);
        PlatformService.vibrateGamePad(strength, strength, millis);
    }

    /**
     * The level-end interstitial shows unless ads were bought off.
     */
    public static boolean startMidRollAd() {
        return !adsRemoved && !isPaidBuild;
    }

    public static String getCachedVideoSpot() {
        if (AdManager.ads == null) return null;
        if (AdManager.isAdCached("video1")) return "video1";
        if (AdManager.isAdCached("video2")) return "video2";
        return null;
    }

    public static boolean isVideoAdAvailable() {
        return getCachedVideoSpot() != null;
    }

    public static void showRewardedAd(String rewardId, String placement) {
        showRewardedAd(rewardId, null, placement);
    }

    /**
     * Shows a rewarded video. When it is watched through, the reward goes to the listener, or to
     * the player profile when there is none; with no video ready the listener is told it failed.
     */
    public static void showRewardedAd(final String rewardId, final AdEventListener listener, String placement) {
        String spot = getCachedVideoSpot();
        if (spot == null) {
            if (listener != null) listener.onAdFailed();
            if (!adsDisabled) AdManager.downloadAd("video1");
            return;
        }
        pendingRewardId = rewardId;
        pendingAdListener = listener;
        AdManager.setListener(new AdManagerEvents() {
            public void onAdNotShown() {
            }

            public void onAdData(DictionaryKeyValue dkv) {
            }

            public void onAdDownloaded(String spot) {
            }

            public void onAdSkipped() {
                if (pendingAdListener != null) pendingAdListener.onAdClosed();
            }

            public void onAdDownloadFailed(String spot) {
            }

            public void onReturnFromAd() {
                finishRewardedAd(false);
            }

            public void onUserRewarded() {
                finishRewardedAd(true);
            }

            public void onAdDisplayed() {
            }
        });
        AdManager.tryShowAd(spot);
    }

    public static void finishRewardedAd(boolean rewarded) {
        String rewardId = pendingRewardId;
        AdEventListener listener = pendingAdListener;
        pendingRewardId = null;
        pendingAdListener = null;
        if (rewardId == null && listener == null) return;
        if (rewarded) {
            if (listener != null) listener.onAdRewarded();
            else PlayerProfile.onRewardEarned(rewardId);
        } else if (listener != null) {
            listener.onAdFailed();
        }
        if (!adsDisabled) AdManager.downloadAd("video1");
    }

    /**
     * Play Games achievements and events: the extensions hold no achievements client, so these
     * do nothing.
     */
    public static void unlockAchievement(String achievementId) {
    }

    public static void incrementAchievement(String achievementId, int steps) {
    }

    public static void reportPlayGamesEvent(String eventId) {
    }
}
