package com.taltavik.newgameproject.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.esotericsoftware.spine.Bone;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GuiDailyRewardManager;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.Trail;
import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.MenuSkillButtonManager;
import com.taltavik.newgameproject.shop.SkillsTracker;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * The menu (508) in the running game: the view change builds it on the loading thread, its frames
 * update and draw its layout, and taps on its buttons run their actions.
 */
public class MenuViewTest extends HeadlessDesktopGame.Started {
    private int tapAndTakeRequestedView(int x, int y) throws Exception {
        int[] requested = {0};
        running.tap(x, y, () -> requested[0] = GameManager.currentView.getNextViewId());
        return requested[0];
    }

    @Test
    public void menuOpensRunsFramesAndItsButtonsAct() throws Exception {
        running.run(() -> {
            assertTrue(GameManager.currentView instanceof ViewSplash);
            // Today's reward was collected.
            Storage.putString("DAILY_REWARD_DATE", PlatformService.getTodayDate());
        });
        // Asked for on the render thread, the menu is built on the loading thread.
        // Back to the menu it was entered from, as a back button goes (changeView>lastView).
        running.run(() -> Game.changeView(StackOfViewsEntered.pop()));
        running.until(() -> GameManager.currentView instanceof ViewMenu && !GameGDX.instance.loadingActive);
        running.frames(5);
        running.run(() -> {
            assertNotNull(CameraController.cameraRect);
            // Every button of the four layout files is listed for drawing.
            assertEquals(18, PolygonMap.getInstance().buttons.size());
            for (int i = 0; i < PolygonMap.getInstance().buttons.size(); i++) {
                assertTrue(PolygonMap.getInstance().sortedEntities.contains(PolygonMap.getInstance().buttons.get(i)));
            }
        });

        // Play and shop hand their view on to the view change; the level select opens.
        assertEquals(505, tapAndTakeRequestedView(380, 290));
        running.until(() -> GameManager.currentView instanceof ViewLevelSelect && !GameGDX.instance.loadingActive);
        // Back to the menu it was entered from, as a back button goes (changeView>lastView).
        running.run(() -> Game.changeView(StackOfViewsEntered.pop()));
        running.until(() -> GameManager.currentView instanceof ViewMenu && !GameGDX.instance.loadingActive);
        // The shop opens; its back key returns to the menu.
        assertEquals(515, tapAndTakeRequestedView(620, 290));
        running.until(() -> GameManager.currentView instanceof ViewShop && !GameGDX.instance.loadingActive);
        running.run(() -> GameGDX.instance.gameManager.onKeyReleased(131, 0));
        running.until(() -> GameManager.currentView instanceof ViewMenu && !GameGDX.instance.loadingActive);

        // The settings panel's sign-in keeps the player's wish to be signed in; sign-out, the share
        // pages and feedback act, and the menu goes on.
        running.tap(305, 670, () -> {});
        running.until(() -> "true".equals(Storage.getString("shouldConnectGPGS", null)));
        for (int x : new int[]{395, 485, 575, 665}) {
            running.tap(x, 670, () -> assertTrue(GameManager.currentView instanceof ViewMenu));
        }

        // The sound toggle turns sound off, and the setting reaches the preferences.
        running.tap(830, 670, () -> {});
        running.run(() -> assertFalse(PlayerProfile.isSfxEnabled()));
        running.until(() -> !Storage.isDirty);
        running.run(() -> assertEquals("false", Storage.persistentStore.getString("storageSFX", null)));

        // The back key leaves for the view the menu was entered from.
        running.run(() -> GameGDX.instance.gameManager.onKeyReleased(131, 0));
        running.until(() -> GameManager.currentView instanceof ViewSplash && !GameGDX.instance.loadingActive);
    }

    private void openMenu() throws Exception {
        running.run(() -> Game.changeView(508));
        running.until(() -> GameManager.currentView instanceof ViewMenu && !GameGDX.instance.loadingActive);
    }

    @Test
    public void aNewDaysRewardShowsOverTheMenuAndIsCollectedOnce() throws Exception {
        // A new player's first day waits: its screen stands in for the menu's.
        openMenu();
        running.run(() -> assertTrue(GUIGameView.activePopup instanceof GuiScreenDailyReward));
        // Collect opens the claim panel; its claim button pays the day out and the menu shows.
        running.tap(GuiDailyRewardManager.collectButton.getCenterX(), GuiDailyRewardManager.collectButton.getCenterY(), () -> {});
        running.until(() -> GuiDailyRewardManager.rankUpSkeleton.animationId == RankUpObject.ANIM_CLAIM_IDLE);
        Bone claim = GuiDailyRewardManager.rankUpSkeleton.skeleton.findBone("claim");
        running.tap(claim.getWorldX(), claim.getWorldY(), () -> {});
        running.until(() -> GUIGameView.activePopup == null);
        running.run(() -> {
            assertEquals(100f, PlayerWallet.rcBalance, 0f);
            assertEquals(PlatformService.getTodayDate(), Storage.getString("DAILY_REWARD_DATE", null));
        });
        // The same day the menu opens on its own screen; the next day, day two waits.
        openMenu();
        running.run(() -> {
            assertTrue(GUIGameView.activePopup == null);
            Storage.putString("DAILY_REWARD_DATE", PlatformService.getYesterdayDate());
        });
        openMenu();
        running.run(() -> assertEquals(2, GuiDailyRewardManager.currentPalete.day));
    }

    @Test
    public void aTrailOfAnyFileButTheTrailOneEmitsTheParticleFrames() throws Exception {
        // The menu loads the trail frames (arms and trail) with the GUI resources.
        openMenu();
        running.run(() -> {
            Trail trail = new Trail();
            trail.particleCount = 1;
            trail.animationIndex = Trail.parseTrailType("arms");
            trail.frameTime = 300;
            trail.emitInterval = 0.01f;
            trail.resetTrail();
            for (int i = 0; i < 100 && Trail.getSlotAvailable(trail)[0]; i++) trail.onUpdateAnimation();
            assertFalse("the particle is emitted", Trail.getSlotAvailable(trail)[0]);
            assertSame(BitmapCacher.armsFrames[0], trail.particleAnimations[0].getFrame());
        });
    }

    @Test
    public void theAppLeftOverTheMenuPausesItsSoundsAndMusicAndResumesThemOnReturn() throws Exception {
        openMenu();
        // The headless backend's audio does nothing: the click sound and the menu track play
        // through recording players.
        com.badlogic.gdx.audio.Sound clickPlayer = mock(com.badlogic.gdx.audio.Sound.class);
        com.badlogic.gdx.audio.Music musicPlayer = mock(com.badlogic.gdx.audio.Music.class);
        running.run(() -> {
            Sound click = SoundManager.getSound(157);
            click.player = clickPlayer;
            MusicManager.current.player = musicPlayer;
            long id = SoundManager.playSound(157, true);
            running.game.pause();
            verify(clickPlayer).pause(id);
            verify(clickPlayer, never()).resume(anyLong());
            verify(musicPlayer).pause();
            verify(musicPlayer, never()).stop();
            assertTrue(click.paused);
            running.game.resume();
            verify(clickPlayer).resume(id);
            verify(musicPlayer).play();
            assertFalse(click.paused);
        });
    }

    @Test
    public void aCinematicEventWithNoTriggerActsOnAButtonAsOnAnyEntity() throws Exception {
        openMenu();
        running.run(() -> {
            GUIButtonAbstract survival = (GUIButtonAbstract) PolygonMap.namedEntities.get("menu_GUI_Button.004");
            Cinematic cinematic = new Cinematic("intro", survival.mapInfo.position, new float[4], new DictionaryKeyValue<>(),
                    PolygonMap.getInstance(), new EntityMapInfo(survival.mapInfo));
            survival.handleCinematicEvent("hide", new String[0], cinematic);
            assertTrue(survival.hidden);
        });
    }

    @Test
    public void theSkillButtonsUnloadedDisposeTheirIcons() throws Exception {
        running.run(() -> {
            SkillsTracker.activateSkill("doubleCash", 1);
            MenuSkillButtonManager.load(0, 0);
            Bitmap icon = MenuSkillButtonManager.buttons.get(0).icon;
            MenuSkillButtonManager.unload();
            assertTrue(icon.isDisposed);
        });
    }
}
