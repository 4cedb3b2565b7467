/*
 * Draws and runs the in-game pause menu over the paused gameplay world. One Spine skeleton
 * supplies both the menu graphics and its hit areas, and a second character skeleton is pinned to
 * one of its bones. A tap, or a confirm key, is turned into an attachment name through
 * pauseCollision. That name records a pendingAction and starts a click animation. The effect
 * itself (resume, restart, or toggling sound, music or vibration) happens only when
 * onAnimationComplete reports that the animation has ended. Exit works differently: it only sets
 * exitRequested, and from then on update stops animating and calls handlePendingAction each frame
 * instead.
 */
package com.taltavik.newgameproject.screens;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScreenPauseRestart;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterBar;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.tools.GameplayRecorderHandler;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class ScreenPause extends Screen {
    /**
     * Read by initialize to pick the opening animation, and cleared by deactivate.
     */
    public static boolean isPaused;
    public static Gun pausedGun;
    public static ScreenPauseRestart restartScreen;
    public CollisionSpine pauseCollision;
    public SpineSkeleton animSkeleton;
    /**
     * Action chosen by the last button or dialog: 1 exit, 2 resume, 3 restart, 6 from dialog 2006.
     * The value -999 matches no branch of handlePendingAction.
     */
    public int pendingAction;
    public GameFont font;
    public SpineSkeleton characterSkeleton;

    /**
     * Once true, update skips all skeleton work and only calls handlePendingAction.
     */
    public boolean exitRequested;
    public Bone characterBone;
    /**
     * Counts the calls that handlePendingAction waits through for actions 1 and 3.
     */
    public int actionDelay;

    public GUIObject musicToggle, soundToggle;

    public ScreenPause(int id, GameView view) {
        super(id, view, "ScreenPause");
        initialize();
    }

    /**
     * Releases the held gun and restart screen before dropping them. resetStatics, by contrast,
     * drops the gun reference without releasing it and clears isPaused.
     */
    public static void clearStatics() {
        if (pausedGun != null) {
            pausedGun.release();
        }
        pausedGun = null;
        if (restartScreen != null) {
            restartScreen.release();
        }
        restartScreen = null;
    }

    public static void resetStatics() {
        ScreenPause.isPaused = false;
        ScreenPause.pausedGun = null;
    }

    /**
     * In area mode the id comes from the current mission's selected level, otherwise from
     * LevelInfo's current level.
     */
    public static int getCurrentLevelId() {
        return LevelInfo.currentGameMode.isAreaMode ? AreaInfo.currentMission.selectedLevel.levelId : LevelInfo.getCurrentLevel().getLevelId();
    }

    public static void finishPauseRestart() {
        if (restartScreen == null) {
            return;
        }
        // Does nothing unless a restart screen exists. It then refreshes the sub-views and lives
        // for the current level and plays the exit animation on the gameplay pause menu.
        GameManager.currentView.updateSubViews();
        PlayerProfile.onLivesChanged(ScreenPause.getCurrentLevelId());
        ((ScreenPause) ViewGameplay.pauseMenuScreen).animSkeleton.setAnimation(Constants.pauseAnimConstants.pauseExitId, 1);
    }

    /**
     * Runs when resume finishes: the gameplay view gets a null queued screen, then controllers,
     * sounds and music are resumed in that order.
     */
    public static void onExitAnimComplete() {
        InputToGameMapper.setAnalogMode(false);
        ViewGameplay.queueScreen(null);
        ControllerManager.updateAll();
        Debug.logInfo("--------------------on exit Anim complete");
        SoundManager.resumeAllSounds();
        MusicManager.resumeCurrent();
    }

    @Override
    public void paintBackground(PolygonSpriteBatch renderContext) {
        // The world is drawn beneath the menu so the paused scene stays visible.
        ViewGameplay.getInstance().drawWorld(renderContext);
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext) {
        HUDManager.draw(renderContext);

        QuickBoosterBar.render(renderContext);

        // The rectangle is 1.4 times the screen size and offset by 0.2 of it, so it reaches 20%
        // past every edge. For example, on a 1000-wide screen it spans -200 to 1200. It is drawn
        // after the HUD and booster bar, so both lie under it.
        Bitmap.draw(renderContext, -GameManager.screenWidth * 0.2F, -GameManager.screenHeight * 0.2F, GameManager.screenWidth * 1.4F, GameManager.screenHeight * 1.4F, 0, 0, 0, 100);
        SpineSkeleton.draw(renderContext, animSkeleton.skeleton);

        SpineSkeleton.draw(renderContext, characterSkeleton.skeleton);
        String levelName = LevelInfo.getCurrentLevel().getDisplayName();

        // Bonus levels show a fixed label instead of the level's display name.
        if (LevelInfo.getCurrentLevel().isBonusLevel) {
            levelName = "Bonus Mission";
        }
        Bone missionBone = animSkeleton.skeleton.findBone("missionName");
        float scale1 = 1.5f;
        // The text is centred on missionBone at scale 1.5 by subtracting half the scaled size. A
        // string 100 wide therefore starts 75 left of the bone.
        ScreenGameOver.font.drawString(renderContext, levelName, missionBone.getWorldX() - ScreenGameOver.font.getStringWidth(levelName) / 2.0F * scale1, missionBone.getWorldY() - ScreenGameOver.font.getLineHeight() / 2.0F * scale1, scale1);
    }

    @Override
    public void keyPressed(int keyCode) {
        // Key 122 is ignored outright.
        if (keyCode == 122)
            return;
        if (buttonSelector != null) {
            buttonSelector.onKeyPressed(keyCode);
            // Key 118 on a selected button forwards a press at that button's position;
            // pointerPressed does nothing, so the action comes from keyReleased.
            if ((keyCode == 118) && buttonSelector.getSelectedButton() != null) {
                pointerPressed(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    public boolean disposing = false;

    @Override
    public void dispose() {
        // Re-entry guard: a nested call made during disposal returns at once. The flag is cleared
        // at the end, so a later dispose runs again.
        if (disposing) return;
        disposing = true;

        if (pauseCollision != null)
            pauseCollision.dispose();
        pauseCollision = null;

        if (animSkeleton != null)
            animSkeleton.dispose();
        animSkeleton = null;

        super.dispose();

        disposing = false;
    }

    @Override
    public void deallocate() {
        // restartScreen is static, so it is deallocated together with this screen.
        if (ScreenPause.restartScreen != null) {
            ScreenPause.restartScreen.deallocate();
        }

        Deallocator.deallocate(this,null, false);
    }

    @Override
    public void activate() {
        animSkeleton.setAnimation(Constants.pauseAnimConstants.pauseScreenIdleId, 1);
        // Sets the game-wide pause flag; deactivate clears it along with isPaused.
        Game.gamePaused = true;
    }

    @Override
    public void deactivate() {
        Game.gamePaused = false;
        ScreenPause.isPaused = false;
    }

    @Override
    public void initialize() {
        // Both bitmap sets must be loaded before the skeletons below are built from them.
        BitmapCacher.loadPauseScreen();
        BitmapCacher.loadGuiCharacter();
        animSkeleton = new SpineSkeleton(this, BitmapCacher.pauseScreenSkeleton);
        characterSkeleton = new SpineSkeleton(this, BitmapCacher.guiCharacterSkeleton);
        int ANIM_IDLE = PlatformService.computeStringHash("pause_idle");
        characterSkeleton.setAnimation(ANIM_IDLE, true);

        // The character skeleton copies the "character" bone's world position and horizontal
        // scale. update repeats this every frame because the bone moves with the pause animation.
        characterBone = animSkeleton.skeleton.findBone("character");
        characterSkeleton.skeleton.setX(characterBone.getWorldX());
        characterSkeleton.skeleton.setY(characterBone.getWorldY());
        characterSkeleton.skeleton.getRootBone().setScaleX(characterBone.getWorldScaleX());
        characterSkeleton.update();
        pauseCollision = new CollisionSpine(animSkeleton.skeleton);

        // Game.font is used only when no font has been set yet.
        if (font == null) font = Game.font;

        ScreenPause.restartScreen = null;
        // A new menu starts idle. If isPaused is already true, the control-pause-out animation
        // plays instead.
        if (!ScreenPause.isPaused) {
            animSkeleton.setAnimation(Constants.pauseAnimConstants.pauseScreenIdleId, 1);

        } else {
            animSkeleton.setAnimation(Constants.pauseAnimConstants.controlPauseOutId, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the countdown animation plays; otherwise it acts like the resume
        // button.
        if (animSkeleton.animationId != PlatformService.computeStringHash("countdown")) {
            pendingAction = 2;
            animSkeleton.setAnimation(Constants.pauseAnimConstants.resumeClickId, 1);
        }
    }

    @Override
    public void update() {
        if (buttonSelector != null) {
            buttonSelector.updateSelector();
        }
        if (exitRequested) {
            handlePendingAction();
            return;
        }

        // The skeleton is re-centred every frame before the collision bounds and skeleton update,
        // so hit areas line up with what is drawn.
        animSkeleton.skeleton.setX(GameManager.screenWidth / 2); //rootx
        animSkeleton.skeleton.setY(GameManager.screenHeight / 2); //rooty
        pauseCollision.updateBounds();
        animSkeleton.update();

        characterSkeleton.skeleton.setX(characterBone.getWorldX());
        characterSkeleton.skeleton.setY(characterBone.getWorldY());
        characterSkeleton.skeleton.getRootBone().setScaleX(characterBone.getWorldScaleX());
        characterSkeleton.update();

        // The icons are refreshed from PlayerProfile every frame rather than only when toggled.
        updateSoundIcon();
        updateMusicIcon();
        onPauseTick();
        updateVibrationIcon();

        if (Game.hidePcBound) {
            buttonSelector.removeButtonByName("pcBound");
        }
    }

    public final void handlePendingAction() {
        if (pendingAction == 2) {
            onExitAnimComplete();
        } else if (pendingAction == 3) {
            // actionDelay goes 0 to 1, then 1 to 2, on two calls that return early; the third call
            // runs the action. Nothing here resets actionDelay.
            if (actionDelay++ < 2) {
                return;
            }
            // Lives are refilled when none remain, before the level restarts.
            if (PlayerProfile.getLives() <= 0) {
                PlayerProfile.initLives();
            }
            ViewGameplay.checkpointInfo = null;
            ViewGameplay.restartLevel(false);
            if (!PlayerProfile.prologuePlayed) {
                PlayerProfile.resetProfile();
            }
        } else if (pendingAction == 1) {
            if (actionDelay++ < 2) {
                return;
            }


            ViewGameplay.checkpointInfo = null;
            if (PlayerProfile.getLives() <= 0) {
                PlayerProfile.initLives();
            }

            if (!PlayerProfile.prologuePlayed) {
                PlayerProfile.resetProfile();
            }

            // The game is unpaused before the view changes, and the bullet manager is disposed
            // after the switch.
            Game.gamePaused = false;
            Game.changeView(505);
            CustomBulletManager.getInstance().dispose();
        } else if (pendingAction == 6) {
            Game.gamePaused = false;

            Game.changeView(517);
            // Switching to view 517 also empties StackOfViewsEntered.
            StackOfViewsEntered.clear();
        }
    }

    /**
     * Empty hook called by update every frame; onPauseShown below is likewise empty and is called
     * after each settings toggle.
     */
    public void onPauseTick() {
    }

    ;

    public final void onPauseShown() {
    }

    ;

    /**
     * Toggle state is 0 when a setting is on and 1 when it is off. The sound toggle's state is
     * also set here, not in updateSoundIcon.
     */
    public void updateMusicIcon() {
        if (PlayerProfile.isMusicEnabled()) {
            animSkeleton.skeleton.setAttachment("music", "MUSIC");
        } else {
            animSkeleton.skeleton.setAttachment("music", "MUSIC_off");
        }
        if (musicToggle != null) {
            musicToggle.state = PlayerProfile.isMusicEnabled() ? 0 : 1;
        }
        if (soundToggle != null) {
            soundToggle.state = PlayerProfile.isSfxEnabled() ? 0 : 1;
        }
    }

    public final void playCloseAnim() {
        animSkeleton.setAnimation(Constants.pauseAnimConstants.pauseIdleId, -1);
    }

    public void updateSoundIcon() {
        if (PlayerProfile.isSfxEnabled()) {
            animSkeleton.skeleton.setAttachment("sound", "SOUND");
        } else {
            animSkeleton.skeleton.setAttachment("sound", "SOUND_off");
        }
    }

    public void updateVibrationIcon() {
        if (PlayerProfile.vibrationEnabled) {
            animSkeleton.skeleton.setAttachment("vibration", "VIBRATION");
        } else {
            animSkeleton.skeleton.setAttachment("vibration", "VIBRATION_off");
        }
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
    }

    /**
     * For dialogs 1 and 3, selection 0 plays the exit animation; any other selection sets
     * pendingAction to -999 and returns to the idle animation.
     */
    @Override
    public void onDialogResult(int id, int selection, String[] values) {
        if (id == 2006) {
            pendingAction = 6;
            animSkeleton.setAnimation(Constants.pauseAnimConstants.pauseExitId, 1);
        } else if (id == 1) {
            if (selection == 0) {
                animSkeleton.setAnimation(Constants.pauseAnimConstants.pauseExitId, 1);
            } else {
                pendingAction = -999;
                playCloseAnim();
            }
        } else if (id == 3) {
            if (selection == 0) {
                // Lives are reported only when a current level exists or area mode is active.
                if (LevelInfo.getCurrentLevel() != null || LevelInfo.currentGameMode.isAreaMode) {
                    PlayerProfile.onLivesChanged(getCurrentLevelId());
                }
                animSkeleton.setAnimation(Constants.pauseAnimConstants.pauseExitId, 1);
            } else {
                pendingAction = -999;
                playCloseAnim();
            }
        } else if (id == 4) {
            if (selection == 0) {
                // A life is bought through resolveCost only when canUse is false. Otherwise a
                // message shows the in-game cap.
                if (!InformationCenter.canUse(StoreConstants.Gadgets.lifeKey)) {
                    ShopManagerV2.resolveCost(StoreConstants.Gadgets.lifeKey + "InGame", 100, 0);
                } else {
                    PlatformService.showMessage("Sorry.", "Maximum " + InformationCenter.getLevelCap(StoreConstants.Gadgets.lifeKey + "InGame") + " " + InformationCenter.getPluralName(StoreConstants.Gadgets.lifeKey + "InGame") + " allowed.");
                }
            }
        } else if (id == 5) {
            if (selection == 0) {
                ShopManagerV2.resolveCost(StoreConstants.Gadgets.bulletsKey, 100, 1);
            }
        }
    }

    @Override
    public void pointerMoved(int x, int y) {
        if (buttonSelector != null) {
            buttonSelector.resetIfIdle(x, y);
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // The hit test names the attachment under the point. Resume, restart and exit record
        // pendingAction. The toggle boxes play the "off" animation when the setting is currently
        // on; the setting itself flips only in onAnimationComplete.
        String coll = pauseCollision.getAttachmentName(x, y);
        if (coll.equals("resume_box")) {
            pendingAction = 2;
            animSkeleton.setAnimation(Constants.pauseAnimConstants.resumeClickId, 1);
        } else if (coll.equals("restart_box")) {
            pendingAction = 3;
            animSkeleton.setAnimation(Constants.pauseAnimConstants.restartClickId, 1);
        } else if (coll.equals("exit_box")) {
            pendingAction = 1;
            animSkeleton.setAnimation(Constants.pauseAnimConstants.exitClickId, 1);
        } else if (coll.equals("sound_box")) {
            if (PlayerProfile.isSfxEnabled()) {
                animSkeleton.setAnimation(Constants.pauseAnimConstants.soundOffId, 1);
            } else {
                animSkeleton.setAnimation(Constants.pauseAnimConstants.soundOnId, 1);
            }
        } else if (coll.equals("music_box")) {
            if (PlayerProfile.isMusicEnabled()) {
                animSkeleton.setAnimation(Constants.pauseAnimConstants.musicOffId, 1);
            } else {
                animSkeleton.setAnimation(Constants.pauseAnimConstants.musicOnId, 1);
            }
        } else if (coll.equals("vibration_box")) {
            if (PlayerProfile.vibrationEnabled) {
                animSkeleton.setAnimation(Constants.pauseAnimConstants.vibrationOffId, 1);
            } else {
                animSkeleton.setAnimation(Constants.pauseAnimConstants.vibrationOnId, 1);
            }
        }
    }

    @Override
    public void handleMessage(String id) {

    }

    @Override
    public void onAnimationComplete(int animationId) {
        if (animationId == Constants.pauseAnimConstants.resumeClickId) {
            onExitAnimComplete();
        } else if (animationId == Constants.pauseAnimConstants.exitClickId) {
            // Exit only raises a flag here; update then drives handlePendingAction each frame.
            exitRequested = true;
        } else if (animationId == Constants.pauseAnimConstants.countdownId) {
        } else if (animationId == Constants.pauseAnimConstants.restartClickId) {
            // Restart runs directly when its click animation ends, and a LevelRestart entry is
            // written to the gameplay recorder before the level restarts.
            if (PlayerProfile.getLives() <= 0) {
                PlayerProfile.initLives();
            }
            ViewGameplay.checkpointInfo = null;
            GameplayRecorderHandler.writeRecordFile(GameplayRecorderHandler.GameplayState.LevelRestart);
            ViewGameplay.restartLevel(false);
            if (!PlayerProfile.prologuePlayed) {
                PlayerProfile.resetProfile();
            }
            CustomBulletManager.getInstance().dispose();
        } else if (animationId == Constants.pauseAnimConstants.musicOffId || animationId == Constants.pauseAnimConstants.musicOnId) {
            // The music setting flips only now, after the click animation. pauseCurrent keeps
            // music silent while the menu stays open.
            PlayerProfile.setMusicEnabled(!PlayerProfile.isMusicEnabled());
            updateMusicIcon();
            MusicManager.pauseCurrent();
            onPauseShown();
        } else if (animationId == Constants.pauseAnimConstants.soundOffId || animationId == Constants.pauseAnimConstants.soundOnId) {
            PlayerProfile.setSfxEnabled(!PlayerProfile.isSfxEnabled());
            updateSoundIcon();
            // Every sound is stopped after the sfx setting flips, whichever way it went.
            SoundManager.stopAllSounds();
            onPauseShown();
        } else if (animationId == Constants.pauseAnimConstants.vibrationOffId || animationId == Constants.pauseAnimConstants.vibrationOnId) {
            PlayerProfile.vibrationEnabled = !PlayerProfile.vibrationEnabled;
            updateVibrationIcon();
            onPauseShown();
        }
    }

    @Override
    public void keyReleased(int keyCode) {
        if (buttonSelector != null) {
            buttonSelector.onKeyReleased(keyCode);
            // Releasing key 118 sends a release at the selected button's position. Keyboard
            // confirm therefore goes through the same pauseCollision hit test as a tap.
            if ((keyCode == 118) && buttonSelector.getSelectedButton() != null) {
                pointerReleased(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());

            }
        }
    }
}
