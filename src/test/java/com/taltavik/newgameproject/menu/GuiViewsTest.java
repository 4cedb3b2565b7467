package com.taltavik.newgameproject.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.desktop.HeadlessDesktopGame;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewGunAndGadgetSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.newgameproject.views.ViewHelp;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

import org.junit.Test;

/** The menu views as the game opens them (Game.changeView), driven by taps and the back key. */
public class GuiViewsTest extends HeadlessDesktopGame.Started {
    /** Changes to the view as the game's buttons do, and waits until it is built. */
    private void open(int viewId, Class<?> type) throws Exception {
        running.run(() -> Game.changeView(viewId));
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

    @Test
    public void levelSelectStartsGameplayForThePickedLevel() throws Exception {
        running.run(() -> {
            // The button animation ids are hashed once per JVM, and every start clears the names
            // hashed so far: an earlier start in this JVM took them.
            PlatformService.computeStringHash("clicked");
            Storage.putString("lastLevelUnlocked_NEW", "1");
        });
        open(505, ViewLevelSelect.class);
        // A level past the unlocked one is refused with a message.
        float[] locked = levelButton(2);
        running.tap(locked[0], locked[1], () -> {
            assertTrue(GameManager.currentView instanceof ViewLevelSelect);
            assertEquals(1, GameManager.currentView.subViews.size());
            GameManager.currentView.subViews.clear();
        });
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

        // The story of level 1: its step events enable next, next plays the next step, skip ends the story
        // and the level starts.
        running.run(() -> {
            LevelInfo.loadLevels();
            LevelInfo.setCurrentLevel(0);
        });
        open(506, ViewStory.class);
        running.until(() -> ((ViewStory) GameManager.currentView).nextButton.enabled);
        GUIObject next = ((ViewStory) Game.currentGameView).nextButton;
        running.tap(next.getCenterX(), next.getCenterY(), () -> assertEquals(1, ((ViewStory) GameManager.currentView).stepIndex));
        GUIObject skip = ((ViewStory) Game.currentGameView).skipButton;
        running.tap(skip.getCenterX(), skip.getCenterY(), () -> {});
        running.until(() -> GameManager.currentView instanceof ViewGameplay);
    }

    @Test
    public void aKeyRemappedOnControlsMappingMovesTheGame() throws Exception {
        open(523, ViewControlsMapping.class);
        // The RIGHT toggle waits for a key; X (unused until now) is bound to RIGHT; save keeps it
        // and leaves for the view the controls were entered from.
        running.tap(640, 300, () -> assertTrue(ViewControlsMapping.getMapper().isCapturing()));
        running.run(() -> {
            running.game.keyDown(Input.Keys.X);
            running.game.keyUp(Input.Keys.X);
            assertFalse(ViewControlsMapping.getMapper().isCapturing());
        });
        running.tap(1180, 679, () -> assertTrue(("," + Storage.getString("keyboardMap_RIGHT", null) + ",").contains(",52,")));
        running.until(() -> GameManager.currentView instanceof ViewSplash);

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
        // The gun picked in the list is tried through the try button's action.
        running.run(() -> {
            GUIData.setSelectedItem("machineGun5");
            ButtonAction.create("custom", "setGunTryMap", null).execute(PolygonMap.getInstance(), null);
        });
        running.until(() -> GameManager.currentView instanceof ViewGunTry && !GameGDX.instance.loadingActive);
        running.frames(5);
        running.run(() -> {
            assertEquals("machineGun5", PlayerInventory.getCurrentGun(ViewGameplay.playerQuery.getActivePlayer()).itemName);
            // The player's holder stands in the view's camera: it is drawn.
            assertTrue(PolygonMap.getInstance().sortedEntities.contains(BubbleHolder.instance));
        });
        running.tap(74, 679, () -> {});
        running.until(() -> GameManager.currentView instanceof ViewGunAndGadgetSelect && !GameGDX.instance.loadingActive);
        running.frames(10);
    }

    @Test
    public void survivalStartsItsModeWhoseRunBuysAGadget() throws Exception {
        open(514, ViewSurvival.class);
        // The mode's button selects it (loading its armory in the menu) and starts it; gameplay's
        // loading asks for the mode's map (the tests' small map stands in for it).
        running.tap(640, 360, () -> assertEquals(1002, LevelInfo.currentGameMode.modeId));
        running.until(() -> GameManager.currentView instanceof ViewGameplay);
        running.until(() -> PolygonMap.getInstance() != null && PolygonMap.getInstance().mapFiles != null
                && PolygonMap.getInstance().mapFiles[0].contains("survival/saviour"));
        running.until(() -> !GameGDX.instance.loadingActive && ViewGameplay.playerQuery.getActivePlayer() != null);
        // With no airstrike left, using one buys the run's airstrike for 50 gold.
        int airstrike = StoreConstants.Gadgets.AirStrike.airStrikeId;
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
