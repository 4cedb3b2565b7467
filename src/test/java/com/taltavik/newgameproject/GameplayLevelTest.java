package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.gamemanager.sound.SoundNode;
import com.taltavik.newgameproject.bubblepopper.Booster;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bubblepopper.FillingGauge;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterBar;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.bubblepopper.powerups.BubblePlusMinus;
import com.taltavik.newgameproject.bubblepopper.powerups.BubblePowerUpAbstract;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpBoostePaintBrushBubble;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpBoosterSawBlade;
import com.taltavik.newgameproject.bubblepopper.powerups.BubbleQuestionMark;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpBomb;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpColourSquare;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpColourSquare_Bomb;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpRocket;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpThreeWay;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpThreeWay_ThreeWay;
import com.taltavik.newgameproject.cafe.CafeFoodContainer;
import com.taltavik.newgameproject.cafe.CafeFoodOrder;
import com.taltavik.newgameproject.cafe.FoodOrderPanel;
import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.RankUpObject;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * A level played in the running desktop game, with input through GameManager. The level data and
 * maps are test data (src/test/resources): level 1 gives three moves and level 2 two, and only red
 * bubbles to shoot; their 8x12 grid starts with three rows (row 2: yellow, yellow, blue, blue, red,
 * red, green, green) and level 2's red at row 2, column 4 is an explosive. Level 3 has story data,
 * level 4's layout holds the specials, level 5 is a cafe and level 6 has an explosive with a fire
 * ball and a three-way in its blast; level 50, the last, has level 1's layout and the booster bar.
 * The camera shows world x from -598, so a screen point is the world point plus 598 on x.
 */
public class GameplayLevelTest extends HeadlessDesktopGame.Started {
    /**
     * Screen points: aims at tiles of row 3 (and at level 6's red pair of row 4, landing on row 5),
     * the holder, the cafe's waffle iron and dust bin, the pause button and the pause, game-over and
     * help buttons.
     */
    private static final int[] AIM_RED_PAIR = {618, 382}, AIM_YELLOW_PAIR = {258, 382}, AIM_YELLOW_BLUE = {438, 382},
            AIM_GREEN_PAIR = {888, 382}, AIM_TOO_FLAT = {1200, 600}, HOLDER = {640, 680}, WAFFLE_IRON = {898, 600},
            DUST_BIN = {1158, 480}, PAUSE = {1210, 45}, RESUME = {640, 280}, RESTART = {640, 360}, EXIT = {640, 440},
            AIM_EXPLOSIVE_PAIR = {776, 404};

    @Test
    public void shotsLaunchAndPopAndMeetingTheObjectiveWithMovesLeftClearsAndUnlocksTheNextLevel() throws Exception {
        play(0);
        running.run(() -> {
            // Loaded to the end: the holder holds a loaded bubble and the grid its 24 bubbles.
            assertNotNull(BubbleHolder.instance.currentBubble);
            assertEquals(24, ScoreManager.getTotalBubbles());
            assertEquals(3, ScoreManager.getMovesLeft());
            // The level has no time limit, so the player panel plays its coin set.
            assertEquals(HUDPlayerInfo.coinCenterAnim, HUDPlayerInfo.currentCenterAnim);
        });
        Bubble[] loaded = new Bubble[1];
        running.run(() -> loaded[0] = BubbleHolder.instance.currentBubble);
        shoot(AIM_TOO_FLAT);
        running.run(() -> {
            assertEquals("a shot outside the angle is refused", 3, ScoreManager.getMovesLeft());
            assertSame(loaded[0], BubbleHolder.instance.currentBubble);
        });
        shoot(AIM_RED_PAIR);
        running.run(() -> {
            assertNull(tile(3, 4).bubble);
            assertNull(tile(2, 4).bubble);
            assertNull(tile(2, 5).bubble);
        });
        // Of the two moves left, the holder's clear shot takes one and the other flies to the
        // score as an orb.
        awaitScreen(404);
        running.run(() -> {
            assertEquals(1, ScoreManager.getMovesLeft());
            assertEquals("three stars are the level's reward", "3", Storage.getString("LevelStarInfo_Level1", null));
            assertEquals(2, LevelInfo.getLastUnlockedLevel());
            assertEquals("2", Storage.getString("lastLevelUnlocked_NEW", null));
        });
    }

    @Test
    public void aClearOnTheLastMoveShowsAndSavesTheScoreAndCoinsItEarned() throws Exception {
        play(0);
        shoot(AIM_YELLOW_BLUE);
        shoot(AIM_GREEN_PAIR);
        // The third and last shot pops the red group that meets the objective.
        shoot(AIM_RED_PAIR);
        awaitScreen(404);
        running.run(() -> {
            assertEquals("three pops of 10", 30, ScoreManager.getScore());
            assertEquals(3, ScoreManager.getEarnedCoins());
            assertEquals("3", Storage.getString("SCORE_COINS", null));
            assertEquals(2, LevelInfo.getLastUnlockedLevel());
        });
    }

    @Test
    public void poppedBubblesRaiseTheXpToARankUpWhoseScreenInTheMenuGrantsItsReward() throws Exception {
        play(1);
        // One pop short of rank 2 (1000 XP): the popped group's score makes it.
        running.run(() -> PlayerProfile.xp = 999);
        shoot(AIM_RED_PAIR);
        running.run(() -> {
            assertEquals(2, PlayerProfile.currentRank);
            assertEquals("2,", Storage.getString("rankRewardsPending", null));
            PlayerWallet.pcBalance = 0;
            Game.changeView(508);
        });
        running.until(() -> GameManager.currentView instanceof ViewMenu && !running.game.loadingActive);
        running.run(() -> assertSame(GUIGameView.rankUpScreen, GUIGameView.activePopup));
        // The bar fills, the rank's rewards come up and wait for the claim button.
        running.until(() -> RankUpObject.rankUpSkeleton.animationId == RankUpObject.ANIM_CLAIM_IDLE);
        Bone claim = RankUpObject.rankUpSkeleton.skeleton.findBone("claim");
        running.tap(claim.getWorldX(), claim.getWorldY(), () -> {});
        running.until(() -> GUIGameView.activePopup == null);
        running.run(() -> {
            assertEquals("rank 2 gives 10 gold", 10f, PlayerWallet.pcBalance, 0f);
            assertEquals("", Storage.getString("rankRewardsPending", null));
        });
    }

    @Test
    public void aTapOnTheHolderSwapsTheLoadedAndTheNextBubble() throws Exception {
        play(0);
        Bubble[] pair = new Bubble[2];
        running.run(() -> {
            pair[0] = BubbleHolder.instance.currentBubble;
            pair[1] = BubbleHolder.instance.nextBubble;
        });
        tap(HOLDER);
        running.frames(60);
        running.run(() -> {
            assertSame(pair[1], BubbleHolder.instance.currentBubble);
            assertSame(pair[0], BubbleHolder.instance.nextBubble);
            assertEquals("a swap is no move", 3, ScoreManager.getMovesLeft());
        });
    }

    @Test
    public void aMusicNodeOnALevelThatNamesNoTrackTakesItsOwn() throws Exception {
        // Level 1's entry has no musicPath, so the node plays the file its own map entry names.
        play(0);
        running.run(() -> assertEquals("audio/gui/popUp.ogg", new MusicNode(nodeInfo("musicNode")).filePath));
    }

    @Test
    public void soundAndMusicNodesActivatedByTheHolderLeaveItShootingWhenReleased() throws Exception {
        play(0);
        running.run(() -> {
            // Nodes of the map that the holder, found by its name, sets going.
            SoundNode sound = new SoundNode(nodeInfo("soundNode"));
            MusicNode music = new MusicNode(nodeInfo("musicNode"));
            sound.loadTutorialEntities();
            music.loadTutorialEntities();
            assertSame(BubbleHolder.instance, sound.activator);
            assertSame(BubbleHolder.instance, music.activator);
            sound.release();
            music.release();
        });
        // The holder, still the map's, shoots and the red group pops.
        tap(AIM_RED_PAIR);
        running.until(() -> tile(2, 4).bubble == null);
    }

    @Test
    public void anExplosiveBubbleDropsItsNeighboursWhenItsGroupPopsTheyScoreAndItsEffectsReturnToTheirPool() throws Exception {
        play(1);
        shoot(AIM_RED_PAIR);
        running.run(() -> {
            assertEquals(1, ScoreManager.getMovesLeft());
            assertTrue(ScoreManager.getScore() > 0);
            assertTrue(ScoreManager.getCoins() > 0);
            // Bubbles up to three tiles from the explosive are gone, not only its red group.
            assertNull(tile(0, 3).bubble);
            assertNull(tile(2, 1).bubble);
            assertNotNull(tile(0, 0).bubble);
            // The blast's effects have played and are back in their pool (50 a level).
            assertEquals(50, VFX.vfxPool.getPooledCount(VFX.class));
        });
    }

    @Test
    public void runningOutOfMovesShowsTheFailScreenWhoseRetryRestartsAndExitLeavesForLevelSelect() throws Exception {
        play(0);
        Bubble[] loaded = new Bubble[1];
        running.run(() -> loaded[0] = BubbleHolder.instance.currentBubble);
        shoot(AIM_YELLOW_BLUE);
        running.run(() -> {
            assertEquals(2, ScoreManager.getMovesLeft());
            assertSame("the launched bubble sticks where it was aimed", loaded[0], tile(3, 2).bubble);
            assertNotSame(loaded[0], BubbleHolder.instance.currentBubble);
            assertEquals(0, ScoreManager.getScore());
        });
        shoot(AIM_GREEN_PAIR);
        shoot(AIM_YELLOW_PAIR);
        awaitScreen(405);
        tap(RESTART);
        awaitScreen(423);
        running.run(() -> assertEquals("the level starts again", 3, ScoreManager.getMovesLeft()));
        passIntro();
        shoot(AIM_YELLOW_BLUE);
        shoot(AIM_GREEN_PAIR);
        shoot(AIM_YELLOW_PAIR);
        awaitScreen(405);
        exitToLevelSelect();
    }

    @Test
    public void pauseResumesRestartsAndExits() throws Exception {
        play(0);
        tap(PAUSE);
        awaitScreen(401);
        tap(RESUME);
        awaitScreen(-1);
        tap(PAUSE);
        awaitScreen(401);
        tap(RESTART);
        awaitScreen(400);
        awaitScreen(423);
        passIntro();
        tap(PAUSE);
        awaitScreen(401);
        exitToLevelSelect();
        // A menu opened after gameplay was left runs its frames with no gameplay state left behind.
        running.run(() -> Game.changeView(508));
        running.until(() -> GameManager.currentView instanceof ViewMenu && !running.game.loadingActive);
        for (int i = 0; i < 5; i++) running.run(() -> {});
    }

    @Test
    public void theMusicPausesOverThePauseScreenGoesOnAfterItAndStopsForTheFailScreen() throws Exception {
        play(0);
        // The splash's menu track (it starts it after eight seconds, this level sooner) plays on,
        // through a recording player: the headless backend's music does nothing.
        com.badlogic.gdx.audio.Music musicPlayer = mock(com.badlogic.gdx.audio.Music.class);
        running.run(() -> {
            MusicManager.playForMode(1);
            MusicManager.current.player = musicPlayer;
        });
        tap(PAUSE);
        awaitScreen(401);
        running.run(() -> {
            verify(musicPlayer).pause();
            verify(musicPlayer, never()).stop();
        });
        tap(RESUME);
        awaitScreen(-1);
        running.run(() -> verify(musicPlayer).play());
        shoot(AIM_YELLOW_BLUE);
        shoot(AIM_GREEN_PAIR);
        shoot(AIM_YELLOW_PAIR);
        awaitScreen(405);
        running.run(() -> verify(musicPlayer).stop());
    }

    @Test
    public void aLevelWithStoryDataShowsItsHelpPageUntilPlayIsTapped() throws Exception {
        // Level 3's entry in the level list's story data gives it a delayed help screen.
        play(2);
        awaitScreen(428);
        running.run(() -> assertEquals("the page waits on its idle loop", PlatformService.computeStringHash("idle"),
                ViewGameplay.helpScreen.skeleton.animationId));
        tap(new int[]{640, 470});
        awaitScreen(-1);
    }

    @Test
    public void theLayoutsSpecialsAndAFullGaugeGiveTheirBubbles() throws Exception {
        play(3);
        running.run(() -> {
            assertTrue(tile(0, 0).bubble instanceof BubbleQuestionMark);
            assertEquals(1, ((BubblePlusMinus) tile(0, 1).bubble).scoreValue);
            assertEquals(-1, ((BubblePlusMinus) tile(0, 2).bubble).scoreValue);
            assertTrue(tile(0, 3).bubble instanceof PowerUpRocket);
            assertTrue(tile(0, 4).bubble instanceof PowerUpColourSquare);
            assertTrue(tile(0, 5).bubble instanceof PowerUpThreeWay);
            // The rocket gauge (yellow pops) past full and its overflow.
            FillingGauge rocketGauge = FillingGauge.gaugesByType.get(3);
            rocketGauge.fillAmount = rocketGauge.overflowAmount = 100;
            rocketGauge.updateFill();
        });
        running.frames(10);
        running.run(() -> assertTrue(BubbleHolder.instance.currentBubble instanceof PowerUpRocket));
        // Shot (one of the level's 30 moves), it flies with its trail.
        shoot(AIM_RED_PAIR);
        running.run(() -> assertEquals(29, ScoreManager.getMovesLeft()));
    }

    @Test
    public void aFullThreeWayGaugeGivesAThreeWayWhoseBombsLandOrPopAndTheNextShotIsAimed() throws Exception {
        play(3);
        running.run(() -> {
            // The three-way gauge (blue pops) one pop short of full, then filled just to full:
            // no overflow, so one three-way.
            FillingGauge gauge = FillingGauge.gaugesByType.get(4);
            gauge.fillAmount = 100 - gauge.fillRate();
            gauge.updateFill();
        });
        running.until(() -> BubbleHolder.instance.currentBubble instanceof PowerUpThreeWay);
        Bubble[] fireBall = new Bubble[1];
        running.run(() -> {
            assertSame("a plain three-way", PowerUpThreeWay.class, BubbleHolder.instance.currentBubble.getClass());
            fireBall[0] = tile(0, 3).bubble;
        });
        // Its three bombs fly 15 degrees apart: two pop on row 2, the right one fuses with the
        // layout's colour square, whose fusion effect then puts the result on the tile.
        tap(AIM_RED_PAIR);
        running.until(() -> ScoreManager.getMovesLeft() == 29 && settled() && rowCleared(2, 2, 6)
                && tile(0, 4).bubble instanceof PowerUpColourSquare_Bomb && fireBall[0].state == Bubble.STATE_FLYING);
        running.run(() -> {
            assertTrue(rowCleared(2, 2, 6));
            assertTrue(tile(0, 4).bubble instanceof PowerUpColourSquare_Bomb);
            assertEquals("the layout's fire ball in a blast is set off", Bubble.STATE_FLYING, fireBall[0].state);
        });
        shoot(AIM_YELLOW_PAIR);
        running.run(() -> assertTrue("the next shot is taken", ScoreManager.getMovesLeft() < 29));
    }

    @Test
    public void aGaugeFilledOnPastFullGivesAThreeWayThreeWayWhoseBombsLandOrPopAndTheNextShotIsTaken() throws Exception {
        play(3);
        running.run(() -> {
            // The three-way gauge (blue pops) past full: a three-way, and as the gauge shows
            // full, a second one that fuses with it.
            FillingGauge gauge = FillingGauge.gaugesByType.get(4);
            gauge.fillAmount = gauge.overflowAmount = 100;
            gauge.updateFill();
        });
        running.until(() -> BubbleHolder.instance.currentBubble instanceof PowerUpThreeWay_ThreeWay);
        tap(AIM_RED_PAIR);
        running.until(() -> ScoreManager.getMovesLeft() == 29 && settled() && rowCleared(1, 0, 7)
                && tile(0, 4).bubble instanceof PowerUpColourSquare_Bomb);
        running.run(() -> {
            // Its bombs (radius 3) fly their three aim lines: the left of the board is cleared.
            assertTrue(rowCleared(1, 0, 7));
            assertTrue(tile(0, 4).bubble instanceof PowerUpColourSquare_Bomb);
        });
        shoot(AIM_YELLOW_PAIR);
        running.run(() -> assertTrue("the next shot is taken", ScoreManager.getMovesLeft() < 29));
    }

    @Test
    public void aLayoutsFireBallAndThreeWayGoOffInABlastTheFireBallFliesAndTheThreeWayFires() throws Exception {
        // Level 6's layout: an explosive (row 4, column 4) beside a red, a fire ball (row 1,
        // column 4) and a three-way (row 4, column 1) within its blast; the top row out of it.
        play(5);
        BubblePowerUpAbstract[] layout = new BubblePowerUpAbstract[2];
        running.run(() -> {
            layout[0] = (PowerUpRocket) tile(1, 4).bubble;
            layout[1] = (PowerUpThreeWay) tile(4, 1).bubble;
        });
        // A red shot pops the pair; the blast sets off the power-ups it reaches.
        tap(AIM_EXPLOSIVE_PAIR);
        running.until(() -> layout[0].position.y < tile(0, 4).position.y - BubbleGrid.tileHeight || layout[0].isRemovable());
        running.run(() -> assertTrue("the fire ball drops the top-row bubbles it flies into",
                tile(0, 3).bubble == null || tile(0, 4).bubble == null));
        running.until(() -> ScoreManager.getMovesLeft() == 2 && settled());
        running.run(() -> {
            assertTrue(layout[1].isRemovable());
            // Out of the explosive's reach, popped by the three-way's bombs.
            assertNull(tile(3, 0).bubble);
            assertNull(tile(4, 0).bubble);
        });
        shoot(AIM_EXPLOSIVE_PAIR);
        running.run(() -> assertEquals("the next shot is taken", 1, ScoreManager.getMovesLeft()));
    }

    @Test
    public void aBoosterTappedOnTheLastLevelsBarIsLoadedAndShotActsAndTheBarTakesTheNext() throws Exception {
        // The bar takes taps on the last level (50, the layout of level 1); the game's default
        // stock is three saw blades and two paint brushes.
        play(49);
        tapBooster(Booster.sawBladeId);
        running.run(() -> {
            assertTrue(BubbleHolder.instance.currentBubble instanceof PowerUpBoosterSawBlade);
            assertEquals("2", Storage.getString("booster_sawBlade_count", null));
        });
        // Shot straight up, it cuts through columns 3 and 4 of every row and flies off the top.
        tap(AIM_RED_PAIR);
        running.until(() -> !Booster.isAnyActive());
        running.run(() -> {
            for (int row = 0; row < 3; row++) {
                assertNull(tile(row, 3).bubble);
                assertNull(tile(row, 4).bubble);
            }
            assertNotNull(tile(2, 2).bubble);
            assertEquals("spent once", 2, Booster.boosters.get(Booster.sawBladeId).count);
        });
        // The bar takes the next one: a paint brush, which paints the left bubbles one colour.
        tapBooster(Booster.paintingBrushId);
        running.run(() -> assertTrue(BubbleHolder.instance.currentBubble instanceof PowerUpBoostePaintBrushBubble));
        tap(AIM_YELLOW_BLUE);
        running.until(() -> !Booster.isAnyActive());
        running.run(() -> {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) assertEquals(tile(0, 0).bubble.colourIndex, tile(row, column).bubble.colourIndex);
            }
            assertFalse(BubbleHolder.instance.currentBubble instanceof BubblePowerUpAbstract);
        });
    }

    @Test
    public void aCafeCustomerOrdersIsServedFromTheContainerAndPays() throws Exception {
        // Level 5's map holds customer queues, a waffle iron, its chef and a dust bin.
        play(4);
        // The customer walks in to the counter and calls its order.
        updateUntil(() -> FoodOrderPanel.activePanels != null && FoodOrderPanel.activePanels.size() == 1);
        tap(WAFFLE_IRON);
        int[] panel = new int[3];
        running.run(() -> {
            assertEquals("the waffle iron hands a waffle", 1, ViewGameplay.getPlayer().leftHand.getOrderCount());
            FoodOrderPanel orderPanel = FoodOrderPanel.activePanels.get(0);
            panel[0] = (int) orderPanel.position.x + 598;
            panel[1] = (int) orderPanel.position.y;
            panel[2] = ScoreManager.getScore();
        });
        tap(panel);
        updateUntil(() -> FoodOrderPanel.activePanels.size() == 0);
        running.run(() -> {
            assertEquals(0, ViewGameplay.getPlayer().leftHand.getOrderCount());
            assertEquals(1, ScoreManager.happyCustomers);
            assertTrue("the customer pays", ScoreManager.getScore() > panel[2]);
        });
    }

    @Test
    public void aCafeOrderLeftOnTheIronBurnsAndTheDustBinTakesIt() throws Exception {
        // Level 5's batter puts a waffle on the iron, which cooks it; left there, it burns.
        play(4);
        CafeFoodOrder[] onIron = new CafeFoodOrder[1];
        updateUntil(() -> (onIron[0] = ((CafeFoodContainer) PolygonMap.namedEntities.get("CafeDrinkContainer1")).slots.get(0).order) != null
                && onIron[0].isBurnt());
        tap(WAFFLE_IRON);
        running.run(() -> assertTrue("the burnt waffle goes to the hand", ViewGameplay.getPlayer().orders.contains(onIron[0])));
        tap(DUST_BIN);
        running.run(() -> assertEquals(0, ViewGameplay.getPlayer().orders.size()));
    }

    /** Starts level index i from the gameplay view and plays through loading and the objective intro. */
    private void play(int levelIndex) throws Exception {
        GameView[] left = new GameView[1];
        running.run(() -> {
            LevelInfo.setCurrentLevel(levelIndex);
            left[0] = GameManager.currentView;
            Game.changeView(500);
        });
        // The loading thread builds the view (statics such as the current screen are left from
        // earlier runs until then).
        boolean[] built = new boolean[1];
        for (int i = 0; i < 600 && !built[0]; i++) {
            running.run(() -> built[0] = GameManager.currentView != left[0] && GameManager.currentView instanceof ViewGameplay
                    && ViewGameplay.getInstance() == GameManager.currentView);
        }
        awaitScreen(423);
        passIntro();
    }

    private void passIntro() throws Exception {
        running.run(() -> {
            for (int i = 0; i < 400 && ViewGameplay.currentScreen != null; i++) running.game.update();
            assertNull(ViewGameplay.currentScreen);
        });
    }

    /**
     * Waits for a screen id (-1: gameplay with no screen), each frame drawn (the loading bar moves
     * as it draws) after up to ten game steps (none while the loading thread runs the game).
     */
    private void awaitScreen(int id) throws Exception {
        for (int i = 0; i < 600 && screenIdNow() != id; i++) {
            running.run(() -> {
                for (int step = 0; step < 10 && screenId() != id; step++) running.game.update();
            });
        }
        assertEquals(id, screenIdNow());
    }

    /** Runs game steps until the condition holds, ten a frame. */
    private void updateUntil(BooleanSupplier condition) throws Exception {
        boolean[] met = new boolean[1];
        for (int i = 0; i < 600 && !met[0]; i++) {
            running.run(() -> {
                for (int step = 0; step < 10 && !(met[0] = condition.getAsBoolean()); step++) running.game.update();
            });
        }
        assertTrue(met[0]);
    }

    /** Taps exit and waits for the level select, built on the loading thread; the saved profile is read back. */
    private void exitToLevelSelect() throws Exception {
        tap(EXIT);
        running.until(() -> GameManager.currentView instanceof ViewLevelSelect && !running.game.loadingActive);
        running.run(() -> assertTrue("no prologue again", PlayerProfile.prologuePlayed));
    }

    private int screenIdNow() throws Exception {
        int[] id = new int[1];
        running.run(() -> id[0] = screenId());
        return id[0];
    }

    private static int screenId() {
        return ViewGameplay.currentScreen == null ? -1 : ViewGameplay.currentScreen.screenId;
    }

    /** The board is still, no bomb flies and the holder is loaded for the next shot. */
    private static boolean settled() {
        for (Entity e : PolygonMap.getInstance().removedEntities.items) {
            if (e instanceof PowerUpBomb && e.state != Bubble.STATE_LOCKED && !e.isRemovable()) return false;
        }
        return !BubbleGrid.boardInFlux && BubbleHolder.instance.currentBubble != null;
    }

    /** No bubble on the row's tiles from column {@code from} up to, not with, column {@code to}. */
    private static boolean rowCleared(int row, int from, int to) {
        for (int column = from; column < to; column++) {
            if (tile(row, column).bubble != null) return false;
        }
        return true;
    }

    /** A node's map entry, at the holder and activated by it. */
    private static EntityMapInfo nodeInfo(String type) {
        DictionaryKeyValue<String, String> properties = new DictionaryKeyValue<>();
        properties.put("type", type);
        properties.put("name", type + "1");
        properties.put("position", "(640,620,0)");
        properties.put("rotation", "(0,0,0)");
        properties.put("bounds", "(-60,-60,60,60)");
        properties.put("filePath", "audio/gui/popUp.ogg");
        properties.put("activateBy", "ballHolder");
        EntityMapInfo info = new EntityMapInfo();
        info.loadBasic(PolygonMap.getInstance(), properties);
        return info;
    }

    private static Tile tile(int row, int column) {
        return ViewGameplay.getInstance().bubbleGrid.tiles[row][column];
    }

    /** Aims at a screen point and lets go, then lets the shot and the board settle (frames drawn: the HUD counts stars as it draws). */
    private void shoot(int[] at) throws Exception {
        tap(at);
        running.frames(90);
    }

    /** Taps the bar's button of a booster, where its bone places it. */
    private void tapBooster(int boosterId) throws Exception {
        float[] at = new float[2];
        running.run(() -> {
            Bone anchor = QuickBoosterBar.buttonById(boosterId).anchor;
            at[0] = anchor.getWorldX();
            at[1] = anchor.getWorldY();
        });
        running.tap(at[0], at[1], () -> {});
        running.frames(5);
    }

    private void tap(int[] at) throws Exception {
        running.tap(at[0], at[1], () -> {});
    }
}
