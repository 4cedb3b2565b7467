/*
 * Runs the results screen shown after a level is cleared. On entry it records stars, best rank,
 * coins and unlocks, then plays linked Spine animations (main panel, dancing character, victory
 * stars, level minimap), and each completion callback starts the next step. Taps on skeleton
 * attachments start the exit or watch-ad animations, whose completions either change view or
 * advance the level, or show a rewarded ad that doubles the earned coins. An optional rating
 * overlay takes a 1–5 star choice on press and acts on it when the submit button is released.
 * Static clearState, countdownTarget and rewardReady let update advance on its own after a set
 * number of frames.
 */
package com.taltavik.newgameproject.screens;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BurstingConfettiGenerator;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class ScreenLevelClear extends Screen implements AdEventListener {


    /**
     * Animation ids are hashes of the animation names, computed once and compared against the ids
     * passed to onAnimationComplete.
     */
    public static final int levelClearDanceEnter = PlatformService.computeStringHash("levelClear_dance_enter");
    public static final int levelClearDanceIdle = PlatformService.computeStringHash("levelClear_dance_idle");


    /**
     * Minimap animations: a base's idle loop and the transition from one base to the next, chained
     * in onAnimationComplete.
     */
    public static int base1Idle = PlatformService.computeStringHash("base1_idle");
    public static int base1ToBase2 = PlatformService.computeStringHash("base1_to_base2");
    public static int base2Idle = PlatformService.computeStringHash("base2_idle");
    public static int base2ToBase3 = PlatformService.computeStringHash("base2_to_base3");
    public static int base3Idle = PlatformService.computeStringHash("base3_idle");

    /**
     * Static and shared by all instances; onEnter sets it to 5, and update only runs the
     * auto-advance countdown while it is 5.
     */
    public static int clearState;
    /**
     * Frame number at which checkAdvanceReady advances; onEnter sets it to 190 and
     * resetCountdownTarget restores 255. The test is ==, so advancing can only happen on that
     * exact frame: if rewardReady is still false then, the counter moves past and no automatic
     * advance follows.
     */
    public static int countdownTarget = 255;
    /**
     * Set by setRewardReady and cleared in onEnter; the auto-advance in checkAdvanceReady needs it
     * to be true.
     */
    public static boolean rewardReady;

    /**
     * Hit-tests pointer positions against the main skeleton's attachments; pointerPressed reads
     * names such as resume_box from it.
     */
    public CollisionSpine collisionSpine;
    /**
     * The dance skeleton is moved onto this bone's world position and X scale on every update.
     */
    public Bone characterBone;
    public int currentRank;
    public SpineSkeleton danceSkeleton;
    /**
     * Listener for the double-coins rewarded ad, built in initialize and passed to
     * Game.showRewardedAd when the watch-ad animation completes.
     */
    public AdEventListener doubleCoinsListener;
    /**
     * Once true, update moves watchAdsBone to (1000, 1000) on every frame.
     */
    public boolean doubleCoinsRewarded;
    /**
     * Re-entry guard for dispose.
     */
    public boolean disposed = false;
    /**
     * Value shown on the coin panel while the enter or coin animation plays; onEnter sets it to
     * the balance before this level's coins.
     */
    public int earnedCoins;
    public int exitId = PlatformService.computeStringHash("exit");
    /**
     * Centre of the rating backdrop bitmap; the five star points are fixed screen coordinates set
     * in initialize.
     */
    public Point centerPoint;
    public Point buttonPosition;
    public Point star1Position;
    public Point star2Position;
    public Point star3Position;
    public Point star4Position;
    public Point star5Position;

    public int enterId = PlatformService.computeStringHash("enter");
    public GameFont font;
    public int frameCounter;
    /**
     * Submit button of the rating overlay, created in the constructor from buttonPosition.
     */
    public GUIObject guiButton;
    public int idleId = PlatformService.computeStringHash("idle");
    public SpineSkeleton levelProgressSkeleton;
    /**
     * Stars for this clear as returned by computeLevelRank; playVictoryStar picks the 1-, 2- or
     * 3-star animation from it.
     */
    public int levelRank;
    /**
     * Minimap bones where drawOverlay writes the 1-based numbers of previousLevel, currentLevel
     * and nextLevel.
     */
    public Bone levelNumber1Bone;
    public Bone levelNumber2Bone;
    public Bone levelNumber3Bone;
    public SpineSkeleton mainSkeleton;
    /**
     * nextLevel, previousLevel and currentLevel are the three minimap slots chosen in initialize,
     * not the game's current level.
     */
    public Level nextLevel;

    public Level previousLevel;
    public Level currentLevel;
    /**
     * While true, the rating overlay is drawn and pointerPressed handles star and submit taps
     * instead of panel taps.
     */
    public boolean rateDialogShown;
    /**
     * Set just before advancing so that neither the exit handler nor checkAdvanceReady can start a
     * second advance.
     */
    public boolean rewardTriggered;
    public Timer animationTimer;
    public Timer delayTimer;
    public int coinId = PlatformService.computeStringHash("coin");


    /**
     * Number of stars chosen in the rating overlay, 0 until a star is tapped; pointerReleased
     * branches on it.
     */
    public int userRating;
    public int watchAdPressId = PlatformService.computeStringHash("watchADPress");
    public SkeletonResources skeletonResources;
    /**
     * Larger of the stored best rank and this clear's rank, written back to LevelInfo in onEnter.
     */
    public int bestRank;

    public Bone scoreBone;
    public SpineSkeleton victorySkeleton;
    public Bone victoryBone, coinBone,coinPanelBone;

    /**
     * Rank animations for the victory skeleton; each one, on completing, is replaced by the
     * looping victoryStarIdle.
     */
    public static int oneStarAnim = PlatformService.computeStringHash("1Star");
    public static int twoStarAnim = PlatformService.computeStringHash("2Star");
    public static int threeStarAnim = PlatformService.computeStringHash("3Star");
    public static int victoryStarIdleAnim = PlatformService.computeStringHash("victoryStarIdle");
    public static int defeatStarIdleAnim = PlatformService.computeStringHash("defeatStarIdle");

    /**
     * initialize must run before createRateButton, because the button is placed at buttonPosition,
     * which initialize creates.
     */
    public ScreenLevelClear(int screenId, GameView gameView) {
        super(screenId, gameView, "ScreenLevelClear");
        BitmapCacher.loadLevelClearResources();
        initialize();
        SoundManager.loadLevelSounds();
        guiButton = createRateButton();
    }

    /**
     * Static setter that returns the value it stored, so it can be used inside an expression.
     */
    public static boolean setDoubleCoinsRewarded(ScreenLevelClear screenLevelClear, boolean rewarded) {
        screenLevelClear.doubleCoinsRewarded = rewarded;
        return rewarded;
    }

    public static void resetCountdownTarget() {
        countdownTarget = 255;
    }

    /**
     * The HUD star count is saved first, then the stars stored under the current index plus one
     * are read back; that stored value, not the raw HUD count, becomes the level's rank.
     */
    public static int computeLevelRank() {
        LevelInfo.saveStars(HUDManager.getStarCount());
        return LevelInfo.getLevelStars(LevelInfo.getCurrentLevel().getLevelIndex() + 1);
    }

    public static void setRewardReady() {
        rewardReady = true;
    }

    public static void clearStatics() {
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        // An animation event whose int value is 121 swaps earnedCoins to the full coin total, so
        // the coin panel jumps from the old balance to the new one at that point in the animation.
        if (intValue == 121) {
            this.earnedCoins = ScoreManager.getCoins();
        }
    }

    /**
     * A centred backdrop is drawn, then five slots; slot n is filled when userRating is at least
     * n. For example, rating 3 fills slots 1–3 and leaves 4 and 5 empty. The submit button is
     * painted last, on top.
     */
    public final void drawRatingStars(PolygonSpriteBatch renderer) {
        Bitmap.draw(renderer, BitmapCacher.reviewEmptyBitmap, this.centerPoint.x - (BitmapCacher.reviewEmptyBitmap.getWidth() / 2), this.centerPoint.y - (BitmapCacher.reviewEmptyBitmap.getHeight() / 2));
        if (this.userRating > 0) {
            Bitmap.draw(renderer, BitmapCacher.rateUsBaseBitmap, this.star1Position.x, this.star1Position.y);
        } else {
            Bitmap.draw(renderer, BitmapCacher.reviewEmptyBitmap, this.star1Position.x, this.star1Position.y);
        }
        if (this.userRating > 1) {
            Bitmap.draw(renderer, BitmapCacher.rateUsBaseBitmap, this.star2Position.x, this.star2Position.y);
        } else {
            Bitmap.draw(renderer, BitmapCacher.reviewEmptyBitmap, this.star2Position.x, this.star2Position.y);
        }
        if (this.userRating > 2) {
            Bitmap.draw(renderer, BitmapCacher.rateUsBaseBitmap, this.star3Position.x, this.star3Position.y);
        } else {
            Bitmap.draw(renderer, BitmapCacher.reviewEmptyBitmap, this.star3Position.x, this.star3Position.y);
        }
        if (this.userRating > 3) {
            Bitmap.draw(renderer, BitmapCacher.rateUsBaseBitmap, this.star4Position.x, this.star4Position.y);
        } else {
            Bitmap.draw(renderer, BitmapCacher.reviewEmptyBitmap, this.star4Position.x, this.star4Position.y);
        }
        if (this.userRating > 4) {
            Bitmap.draw(renderer, BitmapCacher.rateUsBaseBitmap, this.star5Position.x, this.star4Position.y);
        } else {
            Bitmap.draw(renderer, BitmapCacher.reviewEmptyBitmap, this.star5Position.x, this.star5Position.y);
        }
        this.guiButton.paint(renderer);
    }

    @Override
    public void dispose() {
        // Each resource is released only if present and its field is then nulled, so repeated
        // calls meet nulls rather than freed objects.
        if (this.disposed) {
            return;
        }
        this.disposed = true;
        if (this.skeletonResources != null) {
            this.skeletonResources.dispose();
        }
        this.skeletonResources = null;
        if (this.delayTimer != null) {
            this.delayTimer.deactivate();
        }
        this.delayTimer = null;
        if (this.centerPoint != null) {
            this.centerPoint.dispose();
        }
        this.centerPoint = null;
        if (this.star1Position != null) {
            this.star1Position.dispose();
        }
        this.star1Position = null;
        if (this.star2Position != null) {
            this.star2Position.dispose();
        }
        this.star2Position = null;
        if (this.star3Position != null) {
            this.star3Position.dispose();
        }
        this.star3Position = null;
        if (this.star4Position != null) {
            this.star4Position.dispose();
        }
        this.star4Position = null;
        if (this.star5Position != null) {
            this.star5Position.dispose();
        }
        this.star5Position = null;
        if (this.animationTimer != null) {
            this.animationTimer.deactivate();
        }
        this.animationTimer = null;
        if (buttonPosition != null) {
            buttonPosition.dispose();
        }
        buttonPosition = null;
        super.dispose();
        // The flag is cleared after super.dispose returns, so it only blocks re-entry during this
        // call; a later call runs again over the nulled fields, which the null checks allow.
        this.disposed = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void drawWorld(PolygonSpriteBatch renderer) {
        PolygonMap.getInstance().drawAll(renderer);
    }

    /**
     * True only for the three rank animations, not for the victory or defeat idle loops.
     */
    public boolean isStarAnim(int animId) {
        return animId == oneStarAnim || animId == twoStarAnim || animId == threeStarAnim;
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailed() {
    }

    @Override
    public void onAdRewarded() {
        // This screen's own reward callback grants the combo bonus; the double-coins ad uses
        // doubleCoinsListener instead.
        Debug.logInfo("ADDED REWARD....");
        PlayerWallet.addCurrency(ComboManager.getComboBonus(), 1);
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Animation completion drives the minimap chain: base1Idle, then base1ToBase2, then
        // base2Idle, then base2ToBase3, then base3Idle. The chain stops on the next level's base:
        // base2Idle loops after base1ToBase2, and moves on only where init starts it non-looping.
        if (animationId == base2ToBase3) {
            this.levelProgressSkeleton.setAnimation(base3Idle, true);
        }
        if (animationId == base2Idle) {
            this.levelProgressSkeleton.setAnimation(base2ToBase3, false);
        } else if (animationId == base1ToBase2) {
            this.levelProgressSkeleton.setAnimation(base2Idle, true);
        } else if (animationId == base1Idle) {
            this.levelProgressSkeleton.setAnimation(base1ToBase2, false);
        }
        // The dance enter animation plays once and then settles into the looping dance idle.
        if (animationId == levelClearDanceEnter) {
            this.danceSkeleton.setAnimation(levelClearDanceIdle, true);
        }

        // Any rank animation, once finished, is replaced by the looping victory idle.
        if(isStarAnim(animationId)) {
            this.victorySkeleton.setAnimation(victoryStarIdleAnim, true);
        }
        // When the exit animation ends on the last level, or on a level that needs a reset, the
        // game switches to view 505. Otherwise it advances to the next level. The bullet manager
        // is disposed in both cases.
        if (animationId == this.exitId) {
            if (LevelInfo.getCurrentLevel().getLevelIndex() >= ViewLevelSelect.levelCount - 1 || LevelInfo.getCurrentLevel().needsReset) {
                Game.changeView(505);
            } else {
                // These are set before advancing so the overlay closes and checkAdvanceReady
                // cannot advance a second time.
                this.rateDialogShown = false;
                this.rewardTriggered = true;
                advanceToNextLevel();
                GameManager.nextLevelRequested = true;
            }
            CustomBulletManager.getInstance().dispose();
        } else if (animationId == watchAdPressId) {
            this.mainSkeleton.setAnimation(this.idleId, true);
            Game.showRewardedAd("DoubleEarnedReward", this.doubleCoinsListener, "LvlClrScrn-DoubleEarnedReward");
        } else if (animationId == enterId) {
            playVictoryStar();
            this.mainSkeleton.setAnimation(coinId, false);
        } else if (animationId == coinId) {
            this.mainSkeleton.setAnimation(this.idleId, true);
        }
    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {
    }

    @Override
    public void onEnter() {
        // The order matters: rank and stars are saved before the best-rank comparison, and the
        // unlock and tutorial checks read the level index before any advance changes it.
        ScoreManager.onLevelClear();
        // The map bundle for the current level starts loading unless assetBundleStatus is -999.
        if (Game.assetBundleStatus != -999) {
            AssetsBundleManager.startBundleLoad(LevelInfo.getMapPath(LevelInfo.getCurrentLevel()));
        }
        // The "middle" ad is prefetched only if ads are enabled and it is neither already
        // downloading nor cached.
        if (!(Game.adsDisabled || AdManager.isAdDownloading("middle") || AdManager.isAdCached("middle"))) {
            AdManager.downloadAd("middle");
        }
        // Balance before this level's reward, clamped at zero. For example, a total of 500 with
        // 120 earned gives 380, which is what the coin panel shows during the enter animation.
        this.earnedCoins = ScoreManager.getCoins() - ScoreManager.getEarnedCoins();
        if (this.earnedCoins < 0) {
            this.earnedCoins = 0;
        }
        rewardReady = false;
        BurstingConfettiGenerator.getInstance().onFrameEvent(0);
        BurstingConfettiGenerator.getInstance().setEnabled(true);
        // computeLevelRank saves the HUD stars; the result is saved again below as the level's
        // stars.
        this.levelRank = computeLevelRank();
        ScoreManager.logCoinEvent("levelClear", ScoreManager.getEarnedCoins(), LevelInfo.getCurrentLevel().getDisplayName());
        MusicManager.resetFadeSpeed();
        InputToGameMapper.setAnalogMode(true);
        LevelInfo.saveStars(this.levelRank);
        LevelInfo.getCurrentLevel().setHelpVisible(true);
        // Clearing the last level turns on random levels instead of unlocking a next level.
        if (LevelInfo.getCurrentLevel().getLevelIndex() >= ViewLevelSelect.levelCount - 1) {
            Storage.putString("enableRandomLevels", "true");
        } else {
            LevelInfo.unlockNextLevel();
        }
        logTutorialComplete();
        // This resets the countdown: with clearState 5 and a target of 190, update advances on
        // frame 190 if rewardReady is set by then.
        this.frameCounter = 0;
        clearState = 5;
        countdownTarget = 190;
        // The best rank only rises. For example, stored 2 and current 3 saves 3, while current 1
        // keeps 2.
        this.currentRank = this.levelRank;
        this.bestRank = LevelInfo.getBestRank(LevelInfo.getCurrentLevel());
        if (this.currentRank > this.bestRank) {
            this.bestRank = this.currentRank;
        }
        LevelInfo.setBestRank(LevelInfo.getCurrentLevel(), this.bestRank);
        Debug.logInfo(" level RANK " + this.currentRank);
        Debug.logInfo(" Best RANK " + this.bestRank);
        // The panel is updated twice at once so the enter animation is applied before the first
        // frame is drawn.
        playDanceEnter();
        this.mainSkeleton.setAnimation(enterId, false);
        this.mainSkeleton.update();
        this.mainSkeleton.update();
        SoundManager.playSound(Constants.SOUND.appreciationSoundAltId, 1.0f, false);
        // rateDialogCondition is read as "N-condition", with N as a 1-based level number. For
        // example, N = 5 gives a minimum index of 4. A string without a hyphen, or with a
        // non-numeric N, throws here, and nothing in this method catches it.
        String[] tempCondition = Game.rateDialogCondition.split("-");
        int minLevelIdToShowStarRating = Integer.parseInt(tempCondition[0]) - 1;
        String condition = tempCondition[1];
        boolean showRateDialog = false;
        if (PlatformService.shouldShowRateApp(condition) && LevelInfo.getCurrentLevel().getLevelIndex() >= minLevelIdToShowStarRating) {
            showRateDialog = true;
        }
        this.rateDialogShown = showRateDialog;

        // Analytics failures are only logged, so they never stop entry.
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("lives", "NA");
            params.put("currency", "" + ScoreManager.getCoins());
            params.put("level", "" + LevelInfo.getCurrentLevel().getDisplayName());
            params.put("unlockedLevel", LevelInfo.getLastUnlockedLevel());
            AnalyticsManager.queueEvent("Level_Clear", params, false);
        } catch (Exception e2) {
            Debug.logInfo("Error While Creating Analytics Level clear Event");
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        // Keys go to the selector. Key code 118 also becomes a pointer press at the selected
        // button's screen position, so key input reuses the touch handlers.
        if (buttonSelector != null) {
            buttonSelector.onKeyPressed(keyCode);
            if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
                pointerPressed(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        // Same as keyPressed, for release; the rating submit acts on release, so both halves are
        // needed.
        if (buttonSelector != null) {
            buttonSelector.onKeyReleased(keyCode);
            if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
                pointerReleased(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void pointerMoved(int x, int y) {
        // Pointer motion lets the selector clear its key-driven highlight.
        if (buttonSelector != null) {
            buttonSelector.resetIfIdle(x, y);
        }
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // Acts only while the overlay is shown and the release falls inside the submit button.
        // "rateApp" is stored as rated whatever the rating, 0 included.
        if (this.rateDialogShown && this.guiButton.contains(x, y)) {
            try {
                DictionaryKeyValue params = new DictionaryKeyValue();
                params.put("UserRating", this.userRating + "");
                params.put("currency", Integer.valueOf(ScoreManager.getCoins()));
                params.put("unlockedLevel", LevelInfo.getLastUnlockedLevel());
                AnalyticsManager.queueEvent("RateApp", params, false);
            } catch (Exception e) {
                Debug.logInfo("Error while logging event");
            }
            Storage.putString("rateApp", "rated");
            this.rateDialogShown = false;
            // 0 just closes the overlay; 1–4 log a bad rating and show a thank-you message; 5
            // opens the store page.
            switch (this.userRating) {
                case 0:
                    hideRateDialog(); // dismiss
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    logBadRating();
                    PlatformService.showMessage("Bubble Shooter Dragon", "Thank you for rating.");
                    break;
                case 5:
                    GameGDX.instance.platform.openStorePage();
                    hideRateDialog(); // dismiss
            }
        }
    }

    /**
     * The bounds are strict, so the edges count as outside. For example, with a star at x = 190, x
     * = 190 misses and x = 191 hits if y is inside.
     */
    public final boolean isTouchInBitmap(int x, int y, Point StarPos, Bitmap bitmapStar) {
        if (((float) x) <= StarPos.x || ((float) x) >= StarPos.x + bitmapStar.getWidth() || ((float) y) <= StarPos.y || ((float) y) >= StarPos.y + bitmapStar.getHeight()) {
            return false;
        }
        return true;
    }

    @Override
    public void resume() {
    }

    @Override
    public void onTextInput(String text) {
    }

    @Override
    public void initialize() {
        // The main skeleton is centred on screen and then updated so its bones have world
        // positions before the other skeletons are placed from them.
        this.mainSkeleton = new SpineSkeleton(this, BitmapCacher.levelClearSkeleton);
        this.mainSkeleton.skeleton.setPosition(((float) GameManager.screenWidth) / 2.0f, ((float) GameManager.screenHeight) / 2.0f);
        this.collisionSpine = new CollisionSpine(this.mainSkeleton.skeleton);
        this.characterBone = this.mainSkeleton.skeleton.findBone("character");
        this.mainSkeleton.update();

        this.victoryBone = this.mainSkeleton.skeleton.findBone("victoryBone");
        // Starts centred; update then moves it onto victoryBone on every frame.
        this.victorySkeleton = new SpineSkeleton(this, BitmapCacher.victoryStarSkeleton);
        this.victorySkeleton.skeleton.setPosition(((float)GameManager.screenWidth )/2.0f, ((float)GameManager.screenHeight)/2.0f);
        this.victorySkeleton.update();

        // This must load before guiCharacterSkeleton is used on the next line.
        BitmapCacher.loadGuiCharacter();
        this.danceSkeleton = new SpineSkeleton(this, BitmapCacher.guiCharacterSkeleton);
        // The dance skeleton is placed on the character bone, copying its X scale.
        this.danceSkeleton.skeleton.setPosition(this.characterBone.getWorldX(), this.characterBone.getWorldY());
        this.danceSkeleton.skeleton.getRootBone().setScaleX(this.characterBone.getWorldScaleX());
        this.danceSkeleton.update();

        this.levelProgressSkeleton = new SpineSkeleton(this, BitmapCacher.miniMapSkeleton);
        this.levelProgressSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        this.levelProgressSkeleton.skeleton.setY(GameManager.screenHeight / 2);
        this.levelProgressSkeleton.update();
        this.coinPanelBone = this.mainSkeleton.skeleton.findBone("coinPanel");
        this.levelNumber1Bone = this.levelProgressSkeleton.skeleton.findBone("levelNumber1");
        this.levelNumber2Bone = this.levelProgressSkeleton.skeleton.findBone("levelNumber2");
        this.levelNumber3Bone = this.levelProgressSkeleton.skeleton.findBone("levelNumber3");
        this.scoreBone = this.mainSkeleton.skeleton.findBone("score");
        this.coinBone = this.mainSkeleton.skeleton.findBone("coin");
        // The local currentLevel hides the field of the same name. The window of three slots
        // depends on index i and count n. At i+1 == n-1 the slots are i-1, i, i+1, starting
        // base2Idle non-looping so the map moves on to base3. At i+1 == n they are i-2, i-1, i,
        // with base3Idle looping and no movement. Otherwise they are i, i+1, i+2, starting
        // base1Idle. For example, n = 10: i = 8 and i = 9 both show 7, 8, 9, and i = 3 shows 3, 4,
        // 5.
        Level currentLevel = LevelInfo.getCurrentLevel();
        if (currentLevel.getLevelIndex() + 1 == ViewLevelSelect.levelCount - 1) {
            this.previousLevel = LevelInfo.getLevelByIndex(currentLevel.getLevelIndex() - 1);
            this.currentLevel = LevelInfo.getLevelByIndex(currentLevel.getLevelIndex());
            this.nextLevel = LevelInfo.getLevelByIndex(currentLevel.getLevelIndex() + 1);
            this.levelProgressSkeleton.setAnimation(base2Idle, false);
        } else if (currentLevel.getLevelIndex() + 1 == ViewLevelSelect.levelCount) {
            this.previousLevel = LevelInfo.getLevelByIndex(currentLevel.getLevelIndex() - 2);
            this.currentLevel = LevelInfo.getLevelByIndex(currentLevel.getLevelIndex() - 1);
            this.nextLevel = LevelInfo.getLevelByIndex(currentLevel.getLevelIndex());
            this.levelProgressSkeleton.setAnimation(base3Idle, true);
        }
        else {
            this.previousLevel = LevelInfo.getLevelByIndex(currentLevel.getLevelIndex());
            this.currentLevel = LevelInfo.getLevelByIndex(currentLevel.getLevelIndex() + 1);
            this.nextLevel = LevelInfo.getLevelByIndex(currentLevel.getLevelIndex() + 2);
            this.levelProgressSkeleton.setAnimation(base1Idle, false);
        }
        // Each slot's attachment comes from that level's minimapAttachment.
        this.levelProgressSkeleton.skeleton.setAttachment("powerups1", this.previousLevel.minimapAttachment);
        this.levelProgressSkeleton.skeleton.setAttachment("powerups2", this.currentLevel.minimapAttachment);
        this.levelProgressSkeleton.skeleton.setAttachment("powerups3", this.nextLevel.minimapAttachment);
        // On reward, the earned coins are added to the total and the earned count is doubled. The
        // dialog reads the value before doubling. For example, earned 120 and total 500 show "120
        // extra", then give total 620 and earned 240.
        this.doubleCoinsListener = new AdEventListener() {
            @Override // com.taltavik.newgameproject.menu.AdEventListener
            public void onAdRewarded() {
                PlatformService.showOkDialog(1, "Congratulations", "Congratulations!! You earned " + ScoreManager.getEarnedCoins() + " extra Coins.");
                ScoreManager.setCoins(ScoreManager.getCoins() + ScoreManager.getEarnedCoins());
                ScoreManager.setEarnedCoins(ScoreManager.getEarnedCoins() * 2);
                ScoreManager.logCoinEvent("levelClear_doubleCoins", ScoreManager.getEarnedCoins(), LevelInfo.getCurrentLevel().getDisplayName());
                ScreenLevelClear.this.doubleCoinsRewarded = true;
            }

            @Override // com.taltavik.newgameproject.menu.AdEventListener
            public void onAdClosed() {
            }

            @Override // com.taltavik.newgameproject.menu.AdEventListener
            public void onAdFailed() {
            }
        };
        this.rewardTriggered = false;
        // Falls back to the game's main font only if none is set.
        if (this.font == null) {
            this.font = Game.mainFont;
        }
        this.delayTimer = new Timer(2.0f);
        // Centre of the rating backdrop: horizontally centred and height/1.8, about 56% down the
        // screen.
        this.centerPoint = new Point(GameManager.screenWidth / 2, ((float) GameManager.screenHeight) / 1.8f);
        // Star slots are fixed pixel positions that do not depend on the screen size; the same
        // points are used for drawing and hit-testing.
        this.star1Position = new Point(190.0f, 710.0f);
        this.star2Position = new Point(262.0f, 710.0f);
        this.star3Position = new Point(336.0f, 710.0f);
        this.star4Position = new Point(414.0f, 710.0f);
        this.star5Position = new Point(488.0f, 710.0f);
        this.animationTimer = new Timer(2.0f);
        this.animationTimer.activate();
        // Must be set before the constructor calls createRateButton.
        buttonPosition = new Point(((float) GameManager.screenWidth) / 2.0f, 870.0f);
        this.buttonSelector = new ButtonSelector();
    }

    @Override
    public void update() {
        // After the double-coins reward, the watch-ad bone is held at (1000, 1000) on every frame.
        if (this.doubleCoinsRewarded) {
            this.mainSkeleton.skeleton.findBone("watchAdsBone").setPosition(1000.0f, 1000.0f);
        }
        if (this.buttonSelector != null) {
            this.buttonSelector.updateSelector();
        }
        PolygonMap.getInstance().updateVisibleEntities();
        CollisionManager.update();
        // The frame countdown runs only in clearState 5, the state onEnter sets.
        if (clearState == 5) {
            checkAdvanceReady();
        }
        BurstingConfettiGenerator.getInstance().update();
        ScoreManager.update();

        // These follower skeletons read the main skeleton's bones before mainSkeleton.update
        // below, so they use the bone values left by the previous frame. Victory takes a uniform
        // scale from the bone's X world scale.
        this.victorySkeleton.skeleton.setX(this.victoryBone.getWorldX());
        this.victorySkeleton.skeleton.setY(this.victoryBone.getWorldY());
        this.victorySkeleton.skeleton.getRootBone().setScale(this.victoryBone.getWorldScaleX());

        this.danceSkeleton.skeleton.setPosition(this.characterBone.getWorldX(), this.characterBone.getWorldY());
        this.danceSkeleton.skeleton.getRootBone().setScaleX(this.characterBone.getWorldScaleX());
        this.danceSkeleton.update();
        this.mainSkeleton.update();
        this.victorySkeleton.update();
        // Collision bounds are refreshed after the main skeleton updates, so hit tests match the
        // pose just computed.
        this.collisionSpine.updateBounds();
        this.levelProgressSkeleton.update();
    }

    /**
     * Analytics failures are only logged.
     */
    public final void logBadRating() {
        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put("UserRating", this.userRating + "");
            params.put("currency", Integer.valueOf(ScoreManager.getCoins()));
            params.put("unlockedLevel", LevelInfo.getLastUnlockedLevel());
            AnalyticsManager.queueEvent("BadRating", params, false);
        } catch (Exception e) {
            Debug.logInfo("Error while logging event");
        }
    }

    /**
     * Both states use the same bitmap, so the button looks the same when pressed. buttonPosition
     * must already exist.
     */
    public final GUIObject createRateButton() {
        return GUIObject.create(1, (int) buttonPosition.x, (int) buttonPosition.y, new Bitmap[]{BitmapCacher.submitBitmap, BitmapCacher.submitBitmap});
    }

    public final void hideRateDialog() {
        this.rateDialogShown = false;
    }

    /**
     * The current level's help is shown again, then the current level is switched to the next
     * level's index and view 500 opens.
     */
    public final void advanceToNextLevel() {
        LevelInfo.getCurrentLevel().setHelpVisible(true);
        LevelInfo.setCurrentLevel(LevelInfo.getNextLevel().getLevelIndex());
        Game.changeView(500);
    }

    public final void playDanceEnter() {
        this.danceSkeleton.setAnimation(levelClearDanceEnter, false);
    }
    public final void playVictoryStar() {
        // A rank outside 1–3 starts no animation, so the victory skeleton keeps its current one.
        switch(levelRank){
            case 1:
                this.victorySkeleton.setAnimation(oneStarAnim, false);
                break;
            case 2:
                this.victorySkeleton.setAnimation(twoStarAnim, false);
                break;
            case 3:
                this.victorySkeleton.setAnimation(threeStarAnim, false);
                break;
        }
    }
    public final void logTutorialComplete() {
        // Sent only once, when clearing index 4. The flag is stored even if queueing throws, so it
        // is never retried.
        if (LevelInfo.getCurrentLevel().getLevelIndex() == 4 && Storage.getString("TutorialAnalyticSent", "false").equals("false")) {
            try {
                AnalyticsManager.queueEvent("TutorialComplete", new DictionaryKeyValue(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Storage.putString("TutorialAnalyticSent", "true");
        }
    }

    /**
     * Counts frames from 0 after onEnter. For example, with target 190, frame 190 advances only if
     * rewardReady is true and no advance has happened yet.
     */
    public final void checkAdvanceReady() {
        this.frameCounter++;
        if (this.frameCounter == countdownTarget && !this.rewardTriggered && rewardReady) {
            this.rateDialogShown = false;
            this.rewardTriggered = true;
            advanceToNextLevel();
        }
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch renderer) {
        // Draw order sets the layers: HUD, a black rectangle at alpha 200 stretched 500 px past
        // each side and 150 px above and below, confetti, panel, texts, dancer, victory stars,
        // confetti again, minimap, level numbers, and the rating overlay last.
        HUDManager.playerInfo.draw(renderer);
        Bitmap.draw(renderer, -500, -150, GameManager.screenWidth + 500 + 500, GameManager.screenHeight + 300, 0, 0, 0, 200);
        BurstingConfettiGenerator.getInstance().render(renderer);
        SpineSkeleton.draw(renderer, this.mainSkeleton.skeleton);
        // Levels that need a reset show "Bonus Mission" instead of their name.
        String buttonName = "" + LevelInfo.getCurrentLevel().getDisplayName();
        if (LevelInfo.getCurrentLevel().needsReset) {
            buttonName = "Bonus Mission";
        }
        Bone normalLevelName = this.mainSkeleton.skeleton.findBone("currentLevel");
        // Text is drawn at scale 1.5, so half its width and line height are multiplied by 1.5 to
        // centre it on the bone.
        this.font.drawString(renderer, buttonName, normalLevelName.getWorldX() - ((this.font.getStringWidth(buttonName) / 2.0f) * 1.5f), normalLevelName.getWorldY() - ((this.font.getLineHeight() / 2.0f) * 1.5f), 1.5f);

        coinBone.getWorldScaleX();
        Game.font.drawCentered(renderer, "" + ScoreManager.getEarnedCoins(), coinBone.getWorldX(), coinBone.getWorldY(), coinBone.getWorldScaleX());
        Game.font.drawCentered(renderer, "" + ScoreManager.getScore(), scoreBone.getWorldX(), scoreBone.getWorldY(), scoreBone.getWorldScaleX());
        // During the enter and coin animations the panel shows earnedCoins (the old balance, then
        // the total after event 121); after that it shows the live coin total.
        if (this.mainSkeleton.animationId == enterId || this.mainSkeleton.animationId == coinId){
            Game.font.drawCentered(renderer, "" + this.earnedCoins, coinPanelBone.getWorldX(), coinPanelBone.getWorldY(), coinPanelBone.getWorldScaleX());
        } else
            Game.font.drawCentered(renderer, "" + ScoreManager.getCoins(), coinPanelBone.getWorldX(), coinPanelBone.getWorldY(), coinPanelBone.getWorldScaleX());
        SpineSkeleton.draw(renderer, this.danceSkeleton.skeleton);
        SpineSkeleton.draw(renderer, this.victorySkeleton.skeleton);
        ConfettiGenerator.getInstance().render(renderer);
        SpineSkeleton.draw(renderer, this.levelProgressSkeleton.skeleton);
        // Indices are 0-based and shown 1-based.
        String prevLevelNumber= "" + (previousLevel.getLevelIndex() + 1);
        this.font.drawCentered(renderer,prevLevelNumber,this.levelNumber1Bone.getWorldX(),this.levelNumber1Bone.getWorldY(),this.levelNumber1Bone.getWorldScaleX());
        String currentLevelNumber= "" + (currentLevel.getLevelIndex() + 1);
        this.font.drawCentered(renderer,currentLevelNumber,this.levelNumber2Bone.getWorldX(),this.levelNumber2Bone.getWorldY(),this.levelNumber2Bone.getWorldScaleX());
        String nextLevelNumber= "" + (nextLevel.getLevelIndex() + 1);
        this.font.drawCentered(renderer,nextLevelNumber,this.levelNumber3Bone.getWorldX(),this.levelNumber3Bone.getWorldY(),this.levelNumber3Bone.getWorldScaleX());

        // The overlay goes on top of everything, under a translucent black rectangle at alpha 100.
        if (rateDialogShown) {
            Bitmap.draw(renderer, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 100);
            drawRatingStars(renderer);
        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // Panel taps only start animations; the exit and the ad happen when those animations
        // complete in onAnimationComplete.
        if (!this.rateDialogShown) {
            String attach = this.collisionSpine.getAttachmentName(x, y);
            if (attach.equals("resume_box")) {
                this.mainSkeleton.setAnimation(exitId, 1);
            }
            if (attach.equals("watchAds_box")) {
                this.mainSkeleton.setAnimation(watchAdPressId, 1);
            }

        }
        // Stars are tested in order and the first hit wins; the submit button is pressed only when
        // no star was hit, and taps elsewhere do nothing.
        if (this.rateDialogShown) {
            if (isTouchInBitmap(x, y, this.star1Position, BitmapCacher.rateUsBaseBitmap)) {
                setUserRating(1);
            }
            else if (isTouchInBitmap(x, y, this.star2Position, BitmapCacher.rateUsBaseBitmap)) {
                setUserRating(2);
            }
           else if (isTouchInBitmap(x, y, this.star3Position, BitmapCacher.rateUsBaseBitmap)) {
                setUserRating(3);
            }
            else if (isTouchInBitmap(x, y, this.star4Position, BitmapCacher.rateUsBaseBitmap)) {
                setUserRating(4);
            }
            else if (isTouchInBitmap(x, y, this.star5Position, BitmapCacher.rateUsBaseBitmap)) {
                setUserRating(5);
            }
           else if (this.guiButton.contains(x, y)) {
                Game.playClickSound();
                this.guiButton.press();
            }
        }
    }

    /**
     * Each tap replaces the rating and plays the click sound; nothing is submitted until the
     * submit button is released.
     */
    public final void setUserRating(int userRating) {
        this.userRating = userRating;
        Game.playClickSound();
    }
}
