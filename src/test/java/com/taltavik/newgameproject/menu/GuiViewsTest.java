package com.taltavik.newgameproject.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.customGuiOBjects.DialogBoxView;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.customDecorations.GUIButtonScrollable;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewGunAndGadgetSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ScrollingButtonParent;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.ViewOpenCrate;
import com.taltavik.newgameproject.views.ViewCrateSelect;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import org.junit.Test;

/** The menu views as the game opens them (Game.changeView), driven by taps and the back key. */
public class GuiViewsTest extends HeadlessDesktopGame.Started {
    /** Changes to the view as the game's buttons do, and waits until it is built (today's reward collected). */
    private void open(int viewId, Class<?> type) throws Exception {
        running.run(() -> {
            Storage.putString("DAILY_REWARD_DATE", PlatformService.getTodayDate());
            Game.changeView(viewId);
        });
        running.until(() -> type.isInstance(GameManager.currentView) && !GameGDX.instance.loadingActive);
    }

    /** Screen position of the button of a level (1-based) on the level select map. */
    private float[] levelButton(int level) throws Exception {
        float[] at = new float[2];
        running.run(() -> {
            ViewLevelSelect view = (ViewLevelSelect) GameManager.currentView;
            at[0] = view.levelButtons[level - 1].getCenterX();
            at[1] = view.levelButtons[level - 1].getCenterY();
        });
        return at;
    }

    /** Drags the level select map until the level's button is on screen. */
    private void scrollTo(int level) throws Exception {
        int[] y = {360};
        running.run(() -> running.game.gameManager.onPointerPressed(0, 640, y[0]));
        for (int i = 0; i < 400 && (levelButton(level)[1] < 100 || levelButton(level)[1] > 620); i++) {
            y[0] += levelButton(level)[1] < 100 ? 40 : -40;
            running.run(() -> running.game.gameManager.onPointerDragged(0, 640, y[0]));
        }
        running.run(() -> running.game.gameManager.onPointerReleased(0, 640, y[0]));
        running.frames(30);
    }

    @Test
    public void levelSelectStartsGameplayForThePickedLevel() throws Exception {
        running.run(() -> {
            // The button animation ids are hashed once per JVM, and every start clears the names
            // hashed so far: an earlier start in this JVM took them.
            PlatformService.computeStringHash("clicked");
            Storage.putString("lastLevelUnlocked_NEW", "1");
        });
        open(505, ViewLevelSelect.class);
        // Each level of the list has its button; the map scrolls up to the last, which is locked
        // and refused with a message.
        running.run(() -> {
            for (int i = 0; i < ViewLevelSelect.levelCount; i++) assertNotNull(((ViewLevelSelect) GameManager.currentView).levelButtons[i]);
        });
        scrollTo(50);
        float[] locked = levelButton(50);
        running.tap(locked[0], locked[1], () -> {
            assertTrue(GameManager.currentView instanceof ViewLevelSelect);
            assertEquals(1, GameManager.currentView.subViews.size());
            GameManager.currentView.subViews.clear();
        });
        scrollTo(1);
        running.run(() -> LevelInfo.setCurrentLevel(2));
        float[] at = levelButton(1);
        running.tap(at[0], at[1], () -> assertEquals(0, LevelInfo.getCurrentLevel().getLevelIndex()));
        running.until(() -> GameManager.currentView instanceof ViewGameplay);
        // Gameplay's loading asks for the map of the level picked.
        running.until(() -> PolygonMap.getInstance() != null && PolygonMap.getInstance().mapFiles != null);
        running.run(() -> assertEquals("maps/episode1/area01/mission1/mission1.map", PolygonMap.getInstance().mapFiles[0]));
    }

    @Test
    public void creditsHelpAndStoryShowAndGoBack() throws Exception {
        // Credits scroll; back leaves for the level select.
        open(502, ViewCredits.class);
        running.frames(3);
        running.run(() -> running.game.gameManager.onBackKey());
        running.until(() -> GameManager.currentView instanceof ViewLevelSelect);

        // Help pages turn with the arrow; back leaves for the menu.
        open(504, ViewHelp.class);
        running.tap(ViewHelp.nextButton.getCenterX(), ViewHelp.nextButton.getCenterY(), () -> assertEquals(1, ((ViewHelp) GameManager.currentView).pageIndex));
        running.run(() -> running.game.gameManager.onBackKey());
        running.until(() -> GameManager.currentView instanceof ViewMenu);

        // The menu's story button shows the story of the level reached (2), its own scene: its step
        // events enable next, next plays the next step, skip ends the story and that level starts.
        running.until(() -> !GameGDX.instance.loadingActive);
        running.run(() -> Storage.putString("lastLevelUnlocked_NEW", "2"));
        running.tap(1100, 390, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewStory && ((ViewStory) GameManager.currentView).nextButton.enabled);
        running.run(() -> {
            assertEquals(1, LevelInfo.getCurrentLevel().getLevelIndex());
            assertEquals("Images/GUI/story/Scene_1-2/skeleton", ((ViewStory) GameManager.currentView).skeletonResources.name);
        });
        GUIObject next = ((ViewStory) Game.currentGameView).nextButton;
        running.tap(next.getCenterX(), next.getCenterY(), () -> assertEquals(1, ((ViewStory) GameManager.currentView).stepIndex));
        GUIObject skip = ((ViewStory) Game.currentGameView).skipButton;
        running.tap(skip.getCenterX(), skip.getCenterY(), () -> {});
        running.until(() -> GameManager.currentView instanceof ViewGameplay);
        running.run(() -> assertEquals(1, LevelInfo.getCurrentLevel().getLevelIndex()));
    }

    @Test
    public void aKeyRemappedOnControlsMappingMovesTheGame() throws Exception {
        // The settings panel's controls button opens the mapping.
        open(508, ViewMenu.class);
        running.tap(215, 670, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewControlsMapping && !GameGDX.instance.loadingActive);
        // The RIGHT toggle waits for a key; X (unused until now) is bound to RIGHT; save keeps it
        // and leaves for the view the controls were entered from.
        running.tap(640, 300, () -> assertTrue(ViewControlsMapping.getMapper().isCapturing()));
        running.run(() -> {
            running.game.keyDown(Input.Keys.X);
            running.game.keyUp(Input.Keys.X);
            assertFalse(ViewControlsMapping.getMapper().isCapturing());
        });
        running.tap(1180, 679, () -> assertTrue(("," + Storage.getString("keyboardMap_RIGHT", null) + ",").contains(",52,")));
        running.until(() -> GameManager.currentView instanceof ViewMenu);

        // X now turns the help pages as RIGHT does.
        open(504, ViewHelp.class);
        running.run(() -> {
            running.game.keyDown(Input.Keys.X);
            running.game.keyUp(Input.Keys.X);
            assertEquals(1, ((ViewHelp) GameManager.currentView).pageIndex);
        });
    }

    @Test
    public void aGunPickedInTheGunSelectIsTried() throws Exception {
        open(509, ViewGunAndGadgetSelect.class);
        // The list holds the shop's guns, the first picked; a tap picks the second, and the buy
        // button follows the pick.
        running.run(() -> {
            ScrollingButtonParent list = ((ViewGunAndGadgetSelect) GameManager.currentView).scrollingButtonManager.parent;
            assertEquals("machineGun5", ((GUIButtonScrollable) list.children.get(0)).displayText);
            assertEquals("plasmaGun", ((GUIButtonScrollable) list.children.get(1)).displayText);
            assertEquals("machineGun5", GUIData.getSelectedItem());
        });
        running.tap(605, 150, () -> assertEquals("plasmaGun", ((GUIButtonAbstract) PolygonMap.namedEntities.get("cs_GUI_MultiStateButton.buy")).itemId));
        // The arrows pick the neighbours; with no video ready, trying after an ad stays here.
        running.tap(1240, 150, () -> assertEquals("knife", GUIData.getSelectedItem()));
        running.tap(40, 150, () -> assertEquals("plasmaGun", GUIData.getSelectedItem()));
        running.tap(800, 480, () -> assertTrue(GameManager.currentView instanceof ViewGunAndGadgetSelect));
        // The try button opens the gun try with the gun picked.
        running.tap(480, 480, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewGunTry && !GameGDX.instance.loadingActive);
        running.frames(5);
        running.run(() -> {
            assertEquals("plasmaGun", PlayerInventory.getCurrentGun(ViewGameplay.playerQuery.getActivePlayer()).itemName);
            // The player's holder stands in the view's camera: it is drawn.
            assertTrue(PolygonMap.getInstance().sortedEntities.contains(BubbleHolder.instance));
        });
        running.tap(74, 679, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewGunAndGadgetSelect && !GameGDX.instance.loadingActive);
        running.frames(10);
    }

    @Test
    public void survivalStartsEachMode() throws Exception {
        // Each mode's button selects it (loading its armory in the menu) and starts it; gameplay's
        // loading asks for the mode's map.
        Object[][] modes = {{640, 360, 1002, "survival/saviour/"}, {890, 360, 1004, "survival/mercenary/"},
                {390, 500, 1005, "survival/bossAreas/"}};
        for (Object[] mode : modes) {
            open(514, ViewSurvival.class);
            running.tap((int) mode[0], (int) mode[1], () -> assertEquals(mode[2], LevelInfo.currentGameMode.modeId));
            running.until(() -> GameManager.currentView instanceof ViewGameplay && PolygonMap.getInstance() != null
                    && PolygonMap.getInstance().mapFiles != null && PolygonMap.getInstance().mapFiles[0].contains((String) mode[3]));
        }
    }

    /** Taps a button one rank below its lock: no view is asked for, the lock message shows; closes it. */
    private void tapLocked(int x, int y, int rank, String title) throws Exception {
        running.run(() -> PlayerProfile.currentRank = rank - 1);
        running.tap(x, y, () -> {
            assertEquals(-999, GameManager.currentView.getNextViewId());
            assertEquals(1, GameManager.currentView.subViews.size());
            assertEquals(title, ((DialogBoxView) GameManager.currentView.subViews.get(0)).titleText.lines[0]);
            GameManager.currentView.subViews.clear();
        });
    }

    /** The lock mark that the button's layout gives it (lockImage). */
    private static DecorationImage lock(String button) {
        return ((GUIButtonAbstract) PolygonMap.namedEntities.get(button)).lockImage;
    }

    /** The button's lock mark shows, painted after the button, over it. */
    private static boolean lockShown(String button) {
        ArrayList<Entity> painted = PolygonMap.getInstance().sortedEntities;
        return lock(button).isVisible() && painted.indexOf(lock(button)) > painted.indexOf(PolygonMap.namedEntities.get(button));
    }

    @Test
    public void buttonsLockedByRankAreRefusedWithTheirReasonUntilThatRank() throws Exception {
        // The menu's survival button opens the survival panel from rank 3; until then it shows its
        // lock mark, as a new player (rank 1) sees it.
        open(508, ViewMenu.class);
        running.run(() -> assertEquals(1, PlayerProfile.currentRank));
        running.until(() -> lockShown("menu_GUI_Button.004"));
        tapLocked(1100, 290, 3, "SURVIVAL LOCKED");
        running.run(() -> PlayerProfile.currentRank = 3);
        running.until(() -> !lock("menu_GUI_Button.004").isVisible());
        running.tap(1100, 290, () -> assertEquals(514, GameManager.currentView.getNextViewId()));
        running.until(() -> GameManager.currentView instanceof ViewSurvival && !GameGDX.instance.loadingActive);
        // BossRush and TimeAttack start from rank 5 (at the end).
        running.until(() -> lockShown("survivalOptionPanel_GUI_Button.004") && lockShown("survivalOptionPanel_GUI_Button.005"));
        tapLocked(640, 500, 5, "BOSS RUSH LOCKED");
        tapLocked(890, 500, 5, "TIME ATTACK LOCKED");
        // The rare crate opens from rank 4.
        running.run(() -> {
            PlayerProfile.hasVisitedCrate = true;
            PlayerProfile.addRareLootCrates(1);
            PlayerProfile.currentRank = 1;
        });
        open(526, ViewCrateSelect.class);
        running.until(() -> lockShown("chest_GUI_Button.004"));
        tapLocked(880, 360, 4, "RARE CRATE LOCKED");
        running.run(() -> {
            assertEquals(1, PlayerProfile.getRareLootCrates());
            PlayerProfile.currentRank = 4;
        });
        running.until(() -> !lock("chest_GUI_Button.004").isVisible());
        running.tap(880, 360, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewOpenCrate && !GameGDX.instance.loadingActive);
        running.run(() -> assertEquals(0, PlayerProfile.getRareLootCrates()));
        open(514, ViewSurvival.class);
        running.run(() -> PlayerProfile.currentRank = 5);
        running.until(() -> !lock("survivalOptionPanel_GUI_Button.004").isVisible() && !lock("survivalOptionPanel_GUI_Button.005").isVisible());
        running.tap(640, 500, () -> assertEquals(1008, LevelInfo.currentGameMode.modeId));
        running.until(() -> GameManager.currentView instanceof ViewGameplay);
    }

    @Test
    public void theWarehouseTutorialReleasedLeavesItsTargetCrateButtonWorking() throws Exception {
        // A first visit shows the warehouse tutorial, aimed at the common crate's button.
        open(526, ViewCrateSelect.class);
        running.run(() -> {
            assertSame(PolygonMap.namedEntities.get("chest_GUI_Button.010"), GUIGameView.tutorial.currentEntity);
            GUIGameView.tutorial.release();
            GUIGameView.tutorial = null;
        });
        // The map's button still opens the owned crate.
        running.tap(400, 360, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewOpenCrate && !GameGDX.instance.loadingActive);
    }

    @Test
    public void theWarehouseTutorialStoppedOnOrPastItsLastStepShowsItsLastTargetAgain() throws Exception {
        // A tap on the first step's button moves the tutorial on to the common crate's, its last.
        open(526, ViewCrateSelect.class);
        running.tap(640, 120, () -> {});
        running.until(() -> GUIGameView.tutorial.currentEntity == PolygonMap.namedEntities.get("chest_GUI_Button.001"));
        running.run(() -> {
            // A purchase asked on the last step stops the tutorial; it stays stopped when the key
            // selector aims at it.
            GUIGameView.tutorial.stopTutorial();
            ((GUIGameView) GameManager.currentView).buttonSelector.forceSelect(GUIGameView.tutorial);
        });
        // So a tap on the crate is not handed on to it, and the crate does not open.
        running.tap(400, 360, () -> assertFalse(GameGDX.instance.loadingActive));
        running.run(() -> {
            GameTutorial tutorial = GUIGameView.tutorial;
            Entity crate = PolygonMap.namedEntities.get("chest_GUI_Button.001");
            // Yes goes on past that step.
            tutorial.skipToNextStep();
            assertSame(crate, tutorial.currentEntity);
            // Past it, a purchase asked and answered No shows the step again.
            tutorial.stopTutorial();
            tutorial.reshowStep();
            assertSame(crate, tutorial.currentEntity);
            assertFalse(tutorial.invisible);
        });
    }

    @Test
    public void yesOnTheLevelSelectQuitEndsTheProgram() throws Exception {
        open(505, ViewLevelSelect.class);
        // The back key asks to quit; YES ends the program.
        running.run(() -> running.game.gameManager.onKeyReleased(131, 0));
        running.until(() -> GameManager.currentView.subViews.size() == 1);
        GUIObject yes = ((DialogBoxView) GameManager.currentView.subViews.get(0)).buttons[0].guiObject;
        running.tap(yes.getCenterX(), yes.getCenterY(), () -> {});
        for (int i = 0; i < 500 && !running.ended(); i++) Thread.sleep(20);
        assertTrue(running.ended());
    }

    @Test
    public void aSurvivalRunBuysAGadget() throws Exception {
        // Saviour plays on the tests' small map, kept at its path.
        open(514, ViewSurvival.class);
        running.tap(640, 360, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewGameplay && !GameGDX.instance.loadingActive
                && ViewGameplay.playerQuery.getActivePlayer() != null);
        // With no airstrike left, using one buys the run's airstrike for 50 gold.
        // (the id's name is cached again: an earlier start in this JVM cleared the hash cache)
        int airstrike = PlatformService.computeStringHash("airstrike");
        running.run(() -> {
            Player player = ViewGameplay.playerQuery.getActivePlayer();
            PlayerInventory.getInventory(player).gadgetCounts.put(airstrike, 0);
            PlayerWallet.pcBalance = 50;
            PlayerInventory.useGadget(airstrike, player);
        });
        running.until(() -> PlayerInventory.getGadgetCount(airstrike, ViewGameplay.playerQuery.getActivePlayer()) == 1);
        running.run(() -> assertEquals(0f, PlayerWallet.pcBalance, 0f));
    }
}
