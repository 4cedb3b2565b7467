/*
 * Shows a level-failed screen over the level map. It records the failure, reports it to analytics,
 * shows coins, happy customers, score and the level name on a Spine panel, and lets the player
 * restart, exit or go to upgrades. The constructor hashes animation names and calls load, which
 * builds the panel skeleton, its CollisionSpine, the character skeleton and the rewarded-ad
 * listener. The ButtonSelector is created afterwards because it reads that CollisionSpine.
 * Pressing a button only starts its animation; the actual restart or exit happens in
 * onAnimationComplete when that animation finishes, and key input is replayed as pointer events at
 * the selected button's position.
 */
package com.taltavik.newgameproject.screens;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class ScreenGameOver extends Screen {
    public static final int cryAnimId = PlatformService.computeStringHash("levelFailed_cry_idle");
    public static final int idleAnimId = PlatformService.computeStringHash("levelFailed_cry_idle");
    /**
     * Hash of "watchAdsClick"; when that animation completes, a rewarded ad is requested with
     * doubleCoinsListener.
     */
    public int watchAdsAnimId;
    public SpineSkeleton gameOverSkeleton, characterSkeleton;
    public Bone characterBone, coinBone, victoryBone, scoreBone;
    public CollisionSpine collisionSpine;
    public int restartAnimId, enterAnimId, idleAnimId2, exitAnimId;
    /**
     * coinsDoubled is set through setAdRewarded once a reward arrives; adPending is cleared on any
     * animation completion other than watchAdsClick.
     */
    public boolean coinsDoubled, adPending, disposed = false;
    public AdEventListener doubleCoinsListener;
    public SpineSkeleton victorySkeleton;
    /**
     * The field is static, so the font assigned from Game.mainFont in load is shared by every
     * instance.
     */
    public static GameFont font;
    public Bitmap background;


    public ScreenGameOver(int id, GameView v) {
        super(id, v, "ScreenGameOver");
        PlatformService.computeStringHash("exit");
        restartAnimId = PlatformService.computeStringHash("restart");
        enterAnimId = PlatformService.computeStringHash("enter");
        idleAnimId2 = PlatformService.computeStringHash("idle");
        exitAnimId = PlatformService.computeStringHash("exit");
        watchAdsAnimId = PlatformService.computeStringHash("watchAdsClick");
        PlatformService.computeStringHash("defeatStarIdle");
        SoundManager.loadGameOverSounds();
        load();

        // Built after load because addSpineButtons reads the collisionSpine created there.
        buttonSelector = new ButtonSelector();
        buttonSelector.addSpineButtons(collisionSpine, true);

    }

    @Override
    public void onEnter() {
        InputToGameMapper.setAnalogMode(true);
        // On entry the profile is saved, and all sounds and the current music are stopped before
        // the game-over sound plays.
        PlayerProfile.save();
        SoundManager.stopAllSounds();
        MusicManager.stopCurrent();
        SoundManager.playSound(151, false);
        gameOverSkeleton.setAnimation(enterAnimId, 1);
        victoryBone = gameOverSkeleton.skeleton.findBone("victoryBone");
        // Each entry creates a new victory star skeleton from the cached BitmapCacher data and
        // sets it to the defeat star idle animation from ScreenLevelClear; update then keeps it on
        // victoryBone.
        victorySkeleton = new SpineSkeleton(this, BitmapCacher.victoryStarSkeleton);
        victorySkeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, GameManager.screenHeight / 2.0f);
        victorySkeleton.setAnimation(ScreenLevelClear.defeatStarIdleAnim, false);
        victorySkeleton.update();

        LevelInfo.getCurrentLevel();
        gameOverSkeleton.skeleton.setAttachment("levelFailed", "levelFailed");
        // The failure is recorded as zero stars, and the level is marked played.
        LevelInfo.saveStars(0);
        LevelInfo.getCurrentLevel().setPlayed(true);

        if (ScoreManager.getTotalCollected() == 0) {
            characterSkeleton.setAnimation(idleAnimId, true);
        } else {
            characterSkeleton.setAnimation(cryAnimId, true);
        }

        // Any exception while building or queueing the Level_Fail event, for example from the
        // active player lookup, is logged and the rest of onEnter still runs.
        try {
            DictionaryKeyValue lastGamePlay = new DictionaryKeyValue();
            lastGamePlay.put("lives", "NA");
            lastGamePlay.put("playerPosition", ViewGameplay.playerQuery.getActivePlayer().position);
            lastGamePlay.put("currency", "" + ScoreManager.getCoins());
            lastGamePlay.put("level", "" + LevelInfo.getCurrentLevel().getDisplayName());
            lastGamePlay.put("unlockedLevel", LevelInfo.getLastUnlockedLevel());
            AnalyticsManager.queueEvent("Level_Fail", lastGamePlay, false);

        } catch (Exception e) {
            Debug.logInfo("Error While Creating Analytics View gamePlay Event");
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Finishing the watch-ads click animation opens the rewarded ad and returns, skipping the
        // restart and exit checks.
        if (animationId == watchAdsAnimId) {
            Game.showRewardedAd("DoubleEarnedReward", doubleCoinsListener, "GameOverScrn-DoubleEarnedReward");
            return;
        }

        if (adPending) {
            adPending = false;
        }
        // The enter animation hands over to idle. Restart leaves gameplay with false and disposes
        // the bullet manager, and exit goes through exitLevel.
        if (animationId == enterAnimId) {
            gameOverSkeleton.setAnimation(idleAnimId2, -1);
        }
        if (animationId == restartAnimId) {
            ViewGameplay.exitGameplay(false);
            CustomBulletManager.getInstance().dispose();
        } else if (animationId == exitAnimId) {
            exitLevel();
        }
    }

    @Override
    public void onExit() {

    }

    @Override
    public void load() {
        // The panel is loaded at scale 0.5 and centred. It is updated twice before the score bone
        // is read and the character skeleton is placed on the character bone.
        SkeletonResources gameOverSkeletonResources = new SkeletonResources("Images/GUI/GameOverScreen/", 0.5f);
        gameOverSkeleton = new SpineSkeleton(this, gameOverSkeletonResources);
        characterBone = gameOverSkeleton.skeleton.findBone( "character");
        collisionSpine = new CollisionSpine(gameOverSkeleton.skeleton);
        gameOverSkeleton.setAnimation(enterAnimId, true);
        gameOverSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        gameOverSkeleton.skeleton.setY(GameManager.screenHeight / 2);
        font = Game.mainFont;
        gameOverSkeleton.update();
        gameOverSkeleton.update();
        scoreBone = gameOverSkeleton.skeleton.findBone("score");
    // Must run before BitmapCacher.guiCharacterSkeleton is used on the next lines.
    BitmapCacher.loadGuiCharacter();


        characterSkeleton = new SpineSkeleton(this, BitmapCacher.guiCharacterSkeleton);
        // The character follows characterBone's world position and horizontal world scale, so a
        // mirrored or scaled bone mirrors or scales the character too.
        characterSkeleton.skeleton.setPosition(characterBone.getWorldX(), characterBone.getWorldY());
        characterSkeleton.skeleton.getRootBone().setScaleX(characterBone.getWorldScaleX());
        characterSkeleton.update();
        coinBone = gameOverSkeleton.skeleton.findBone("coin");

        doubleCoinsListener = new AdEventListener() {
            @Override
            public void onAdRewarded() {
                PlatformService.showOkDialog(1, "Congratulations", "Congratulations!! You earned " + ScoreManager.getEarnedCoins() + " extra Coins.");
                ScoreManager.setCoins(ScoreManager.getCoins() + ScoreManager.getEarnedCoins());
                ScoreManager.setEarnedCoins(ScoreManager.getEarnedCoins() * 2);
                ScoreManager.logCoinEvent("gameOver_doubleCoins", ScoreManager.getEarnedCoins(), LevelInfo.getCurrentLevel().getDisplayName());
                ScreenGameOver.setAdRewarded(ScreenGameOver.this, true);
            }

            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdClosed() {
            }
        };
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void update() {
        if (buttonSelector != null) {
            buttonSelector.updateSelector();
        }
        // The panel is re-centred each frame so it follows any change in screen size, and its
        // bounds are refreshed before the skeleton update.
        gameOverSkeleton.skeleton.setX(GameManager.screenWidth / 2);
        gameOverSkeleton.skeleton.setY(GameManager.screenHeight / 2);
        collisionSpine.updateBounds();
        gameOverSkeleton.update();
        // The character and victory star are placed after gameOverSkeleton.update so they follow
        // this frame's bone transforms; the star takes victoryBone's X world scale as a uniform
        // scale.
        characterSkeleton.skeleton.setPosition(characterBone.getWorldX(), characterBone.getWorldY());
        characterSkeleton.skeleton.getRootBone().setScaleX(characterBone.getWorldScaleX());
        characterSkeleton.update();

        victorySkeleton.skeleton.setX(victoryBone.getWorldX());
        victorySkeleton.skeleton.setY(victoryBone.getWorldY());
        victorySkeleton.skeleton.getRootBone().setScale(victoryBone.getWorldScaleX());
        victorySkeleton.update();
    }


    public final void exitLevel() {
        // Requests view 505 and disposes the shared bullet manager instance.
        Game.changeView(505);
        CustomBulletManager.getInstance().dispose();
    }

    @Override
    public void drawBackground(PolygonSpriteBatch renderContext) {
        PolygonMap.getInstance().drawAll(renderContext);

    }

    @Override
    public void drawForeground(PolygonSpriteBatch renderContext) {
        HUDManager.playerInfo.draw(renderContext);
        // A dimming rectangle with alpha 200 extends 150 beyond the top and bottom of the screen.
        // It is drawn after the player info and before the panel.
        Bitmap.draw(renderContext, 0, -150, GameManager.screenWidth, GameManager.screenHeight + 300, 0, 0, 0, 200);
        SpineSkeleton.draw(renderContext, this.gameOverSkeleton.skeleton);

        if (buttonSelector != null)
            buttonSelector.drawSelection(renderContext);

        String string = "" + LevelInfo.getCurrentLevel().getDisplayName();
        // Levels flagged needsReset show "Bonus Mission" instead of their display name.
        if (LevelInfo.getCurrentLevel().needsReset) {
            string = "Bonus Mission";
        }
        Bone s = gameOverSkeleton.skeleton.findBone("currentLevel");
        // The name is drawn at scale 1.5, so the half-width and half-height offsets are scaled
        // too: a 100-wide string starts 75 left of the bone.
        font.drawString(renderContext, string, s.getWorldX() - (font.getStringWidth(string) / 2f) * 1.5f, s.getWorldY() - (font.getLineHeight() / 2f) * 1.5f, 1.5f);

        // Total coins are centred on the coin bone and sized by its world X scale; the happy
        // customer count below is centred on the "dish" bone at unit scale.
        String cashString = "" + ScoreManager.getCoins();
        Game.font.drawCentered(renderContext, cashString, coinBone.getWorldX(), coinBone.getWorldY(), coinBone.getWorldScaleX());

        cashString = "" + ScoreManager.getHappyCustomers();
        s = gameOverSkeleton.skeleton.findBone("dish");
        font.drawString(cashString, renderContext, s.getWorldX() - font.getStringWidth(cashString) / 2f, s.getWorldY() - font.getLineHeight() / 2f);

        Game.font.drawCentered(renderContext, "" + ScoreManager.getScore(), scoreBone.getWorldX(), scoreBone.getWorldY(), scoreBone.getWorldScaleX());


        // The character and victory star are drawn last so they sit above the panel and its texts.
        SpineSkeleton.draw(renderContext, this.characterSkeleton.skeleton);
        SpineSkeleton.draw(renderContext, this.victorySkeleton.skeleton);
    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {
        // Only dialog 2006 with selection 0 resolves the "CashPack2" cost with the values 100 and
        // 2.
        if (id == 2006 && selection == 0) {
            ShopManagerV2.resolveCost("CashPack2", 100, 2);
        }

    }

    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        String attachmentName = collisionSpine.getAttachmentName(x, y);

        // The two boxes are checked independently. Each only starts its animation, and the action
        // follows in onAnimationComplete.
        if (attachmentName.equals("restart_box")) {
            gameOverSkeleton.setAnimation(restartAnimId, 1);
        }

        if (attachmentName.equals("exit_box")) {
            gameOverSkeleton.setAnimation(exitAnimId, 1);
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        String attachmentName = collisionSpine.getAttachmentName(x, y);

        // The upgrade box reacts only when PlayerProfile.upgradeAvailable is set: it plays a
        // sound, shows the pressed attachment and leaves gameplay with true.
        if (PlayerProfile.upgradeAvailable && attachmentName.equals("boundingbox3")) {
            SoundManager.playSound(157, false);
            gameOverSkeleton.skeleton.setAttachment("upgradePressed", "upgradePressed");
            ViewGameplay.exitGameplay(true);
        }
    }


    @Override
    public void keyReleased(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.onKeyReleased(keyCode);

            // Key code 118 on release is replayed as a pointer release at the selected button's
            // screen position, so the upgrade box can be triggered from keys.
            if (keyCode == 118) {
                if (buttonSelector.getSelectedButton() != null) {
                    this.pointerReleased(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
                }
            }
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.onKeyPressed(keyCode);

            // Key code 118 on press is replayed as a pointer press, so restart and exit go through
            // the same hit tests as touch.
            if (keyCode == 118) {
                if (buttonSelector.getSelectedButton() != null) {
                    this.pointerPressed(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
                }
            }
        }
    }

    @Override
    public void pointerMoved(int x, int y) {
        if (buttonSelector != null) {
            buttonSelector.resetIfIdle(x, y);
        }
    }

    public static void doNothing() {

    }

    /**
     * Static setter used by the ad listener; it returns the value just stored.
     */
    public static boolean setAdRewarded(ScreenGameOver screenGameOver, boolean isSet) {
        return screenGameOver.coinsDoubled = isSet;
    }

    @Override
    public void dispose() {
        // Releases the collision wrapper, background and panel skeleton. The flag stays true only
        // during the release, so a nested call returns early.
        if (disposed) {

            return;
        }
        disposed = true;
        if (collisionSpine != null) {

            collisionSpine.dispose();
        }
        collisionSpine = null;
        if (background != null) {

            background.dispose();
        }
        background = null;
        if (gameOverSkeleton != null) {

            gameOverSkeleton.dispose();
        }
        gameOverSkeleton = null;

        super.dispose();
        disposed = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }
}
