/*
 * Dispatches one menu-button command string to the matching game, settings, shop, social or
 * navigation call. execute walks a single if/else chain. Most commands match with equals, many
 * with contains and one ignoring case, and the two control-mapping branches also test name. The
 * first matching branch wins, so a new command that contains an earlier keyword would be caught by
 * that earlier branch. Several branches read or cast GameManager.currentView and
 * PolygonMap.namedEntities, so they rely on a GUI view and its named entities being loaded when
 * the button fires.
 */
package com.taltavik.newgameproject.menu.buttonAction;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.AreaInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectScreen;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonNormal;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.newgameproject.menu.guiDatabar.GUIDataBarUpgradable;
import com.taltavik.newgameproject.menu.multiStateButtons.GUIButtonUpgrades;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewGunAndGadgetSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.SidePacksManager;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.gpgs.GPGS;
import com.taltavik.riextensions.social.share.Share;

public class CustomAction extends ButtonAction {

    /**
     * The keyword execute tests against; for gameMode and setSlot it also carries the argument
     * after the pipe.
     */
    public String command;
    /**
     * Only the two setCurrentControlMapping branches read this; they choose by name plus command.
     */
    public String name;

    public CustomAction(String name, String command) {
        this.name = name;
        this.command = command;
    }

    @Override
    public void execute(PolygonMap map,GUIButtonAbstract button) {
        if(command.equals("startGame")){
            LevelInfo.launchGame();
        }

        else if(command.equals("soundOff")){
            PlayerProfile.setSfxEnabled(false);
        }
        else if(command.equals("hideGUISidePacks")){
            SidePacksManager.hidePackButtons(true);

        }
        else if(command.equals("unHideGUISidePacks")){
            SidePacksManager.hidePackButtons(false);
        }
        else if(command.equals("soundOn")){
            PlayerProfile.setSfxEnabled(true);
            Game.applySoundSettings();
        }
        else if(command.equals("changeToCrateView")){
            String id = GUIData.getSelectedItem();
            if(id == null){
                return;
            }
            // The lists are checked in the order weekly, combo, daily, pending, and an id in
            // several goes to the first match. Weekly and pending both lead to view 528, and an id
            // in none leaves the view unchanged.
            if(InformationCenter.weeklyIds.contains(id)){
                Game.changeView(528);

            }
            else if(InformationCenter.comboIds.contains(id)){
                Game.changeView(527);

            }
            else if(InformationCenter.dailyIds.contains(id)){
                Game.changeView(529);
            }
            else if(InformationCenter.pendingIds.contains(id)){
                Game.changeView(528);
            }
        }
        else if(command.equalsIgnoreCase("insufficientCurrency")){
            // Unlike the other commands, this one matches ignoring case. computeCost's result is
            // cast to int, dropping any fraction, and is passed along with the button's listed
            // price.
            int cost = (int)InformationCenter.computeCost(button.itemId,button.requiredLevel,button.price);
            ShopManagerV2.showInsufficientCurrency(button.price, button.name,cost);
        }
        else if(command.contains("scrollParentLeft")){
            // The four scroll and neighbour branches return quietly unless the current view is a
            // GUIGameView, then move its scrolling parent: scrollBy by -5 or 5, selectNeighbour by
            // -1 or 1.
            GameView gv = GameManager.currentView;
            if(gv == null || gv instanceof GUIGameView == false){
                return;
            }
            ((GUIGameView)gv).scrollingButtonManager.parent.scrollBy(-5,false);
        }
        else if(command.contains("scrollParentRight")){
            GameView gv = GameManager.currentView;
            if(gv == null || gv instanceof GUIGameView == false){
                return;
            }
            ((GUIGameView)gv).scrollingButtonManager.parent.scrollBy(5,false);
        }
        else if(command.contains("setLeftItem")){
            GameView gv = GameManager.currentView;
            if(gv == null || gv instanceof GUIGameView == false){
                return;
            }
            ((GUIGameView)gv).scrollingButtonManager.parent.selectNeighbour(-1);

        }
        else if(command.contains("setRightItem")){
            GameView gv = GameManager.currentView;
            if(gv == null || gv instanceof GUIGameView == false){
                return;
            }
            ((GUIGameView)gv).scrollingButtonManager.parent.selectNeighbour(1);
        }
        else if (command.contains("setGUIPlayerState")){
            ViewGameplay.playerQuery.setGUIPlayerState();
        }
        else if(command.contains("activateSwitchForGunPrev")){
            // Side-pack buttons are hidden before the gun-preview switch starts.
            SidePacksManager.hidePackButtons(true);
            ViewGunAndGadgetSelect.activateSwitchForGunPreview();
        }

        else if(command.equals("changeRifleButtonActions")){
            // Four settings toggles are looked up by entity name and reloaded; a missing name
            // gives null and reloadSettings then throws, while an entity of another type fails the
            // cast.
            GUIButtonAbstract soundButton = ((GUIButtonToggle)PolygonMap.namedEntities.get("s_GUI_Button.002"));
            GUIButtonAbstract musicButton = ((GUIButtonToggle)PolygonMap.namedEntities.get("s_GUI_Button.016"));
            GUIButtonAbstract joyStickButton = ((GUIButtonToggle)PolygonMap.namedEntities.get("s_GUI_Button.003"));
            GUIButtonAbstract joyStickSize = ((GUIButtonToggle)PolygonMap.namedEntities.get("s_GUI_Button.004"));
            ((GUIButtonNormal)PolygonMap.namedEntities.get("s_GUI_Button.001")).locked = false;
            soundButton.reloadSettings();
            musicButton.reloadSettings();
            joyStickButton.reloadSettings();
            joyStickSize.reloadSettings();
            // When the second primary slot is available and slot 1 holds a gun, that gun is
            // removed by its item name.
            if(InformationCenter.isAvailable("secondPrimaryGunSlot")&&GunSlotAndEquip.getPrimaryGun(1)!=null)
                GunSlotAndEquip.removeGun (GunSlotAndEquip.getPrimaryGun(1).itemName);


        }
        else if(command.equals("musicOff")){
            PlayerProfile.setMusicEnabled(false);
        }
        else if(command.equals("musicOn")){
            PlayerProfile.setMusicEnabled(true);
        }
        else if(command.equals("vibrationOff")){
            PlayerProfile.setVibrationEnabled(false);
        }
        else if(command.equals("vibrationOn")){
            PlayerProfile.setVibrationEnabled(true);
        }
        else if(command.equals("facebook")){
            Share.openFacebook();
        }
        else if(command.equals("facebookWithReward")){
            // Each withReward variant records the pending like-reward key on ViewMenu before
            // opening the page, while plain facebook and twitter open it without setting a key.
            ViewMenu.pendingLikeRewardKey = StoreConstants.FreePremiumCurrency.facebookLikeKey;
            Share.openFacebook();
        }
        else if(command.equals("twitter")){
            Share.openTwitter();
        }
        else if(command.equals("twitterWithReward")){
            ViewMenu.pendingLikeRewardKey = StoreConstants.FreePremiumCurrency.twitterLikeKey;
            Share.openTwitter();
        }
        else if(command.equals("youtubeWithReward")){
            ViewMenu.pendingLikeRewardKey = StoreConstants.FreePremiumCurrency.youtubeLikeKey;
            // Sets the YouTube like-reward key before opening the channel page.
            PlatformService.openUrl("https://www.youtube.com/user/examplestudio");
        }
        else if(command.equals("feedback")){
            PlatformService.sendFeedback();


        }

        else if(command.equals("googleplus")){
            Share.openGooglePlus();
        }
        else if(command.equals("GPGSConnect")) {
            Debug.logInfo("Sign In pressed");
            // Connect runs on a new thread, and the shouldConnectGPGS flag is stored only after
            // GPGS.connect returns, so if connect throws the flag is not written.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GPGS.connect();
                    Storage.putString("shouldConnectGPGS", "true");
                }
            }).start();
        }
        else if(command.equals("GPGSDisconnect")){
            // Disconnect also runs on its own thread, logging before the call.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Debug.logInfo("Sign out pressed");
                    GPGS.disconnect();
                }
            }).start();
        }
        else if(command.equals("calNextUpdateGuiBar")){
            final String id = GUIData.getSelectedItem() ;
            // The clicked button must be a GUIButtonUpgrades; its requiredLevel is taken as the
            // current level when computing the next upgrade bar.
            GUIButtonUpgrades upgradeButton = (GUIButtonUpgrades) button;
            int currentLevel = upgradeButton.requiredLevel;
            GUIDataBarUpgradable.calculateNextUpgrade(id,currentLevel);
        }
        else if(command.contains("playEndAnim")){
            ((GUIGameView)GameManager.currentView).scrollingButtonManager.refreshButtons();
        }
        else if(command.contains("hideBackPanel")){
            ((GUIGameView)GameManager.currentView).scrollingButtonManager.disableButtons();
            // After the scrolling buttons are disabled, the selection is reset to the first item.
            // Like playEndAnim and showAllBackPanel, this branch needs currentView to be a
            // GUIGameView or the cast throws.
            GUIData.setSelectedIndex(0);
        }
        else if(command.contains("showAllBackPanel")){
            ((GUIGameView)GameManager.currentView).scrollingButtonManager.enableButtons();
            // Re-enabling the panel clears the flag that insideUpgradeDiplay sets to true.
            ViewGunAndGadgetSelect.insideUpgradeDisplay = false;
        }
        else if(command.contains("triggerGUIEvent")){
            PolygonMap.getInstance().notifyEntities(8000);
        }
        else if(command.contains("gameMode")){
            // The mode name is the part after the first pipe, so gameMode|x selects x; without a
            // pipe index 1 is out of range. Entities are notified with 8001 only after the mode is
            // set.
            LevelInfo.selectGameMode(Utility.splitBy(command, "\\|")[1]);
            PolygonMap.getInstance().notifyEntities(8001);
        }
        else if(command.contains("useEnergyDrink")){

            // At or above maxStamina only a message is shown. Otherwise useEnergyDrinkOrShop gets
            // the clicked button, and entities are notified with 8001.
            if(PlayerProfile.getStamina()>=PlayerProfile.maxStamina){
                PlatformService.showMessage("Full Stamina"," You have full stamina.");
            }else{
                PlayerProfile.useEnergyDrinkOrShop(button);
                PolygonMap.getInstance().notifyEntities(8001) ;
            }
        }
        else if(command.contains("getCurrencyConvertor")){
            ((GUIGameView)GameManager.currentView).setScreen(GUIGameView.currencyConvertorScreen);

        }
        else if(command.contains("setGuiMapScreen")){
            ((GUIGameView)GameManager.currentView).showBaseScreen();

        }

        else if(command.equals("onBackKey")){

            // Only a null view is guarded, so a view of another type fails the cast; the clicked
            // button is handed to the view's runButtonActions.
            GameView gv = GameManager.currentView ;
            if(gv != null){
                ((GUIGameView)gv).runButtonActions(button);
            }
        }

        else if(command.equals("insideUpgradeDiplay")){
            ViewGunAndGadgetSelect.insideUpgradeDisplay = true;
        }
        else if(command.equals("resetLevelSelectNode")){
            ((LevelSelectScreen)((GUIGameView)GameManager.currentView).currentScreen).focusSelectedLevel();
        }else if(command.equals("setControlSelectScreen")){
            Game.changeView(523);
        }else if(command.equals("startPrologue")){
            // The prologue is entered by setting the current level to Level.levelCount before
            // switching to view 500.
            LevelInfo.setCurrentLevel(Level.levelCount);
            Game.changeView(500);
        }
        else if(command.equals("reducedStaminaForLevel")){
            // Every button on the map is marked pressed before any stamina is deducted.
            LinkedList<GUIButtonAbstract> buttons = PolygonMap.getInstance().buttons;
            for(int i=0 ; i<buttons.size() ; i++){
                buttons.get(i).isPressed = true;
            }

            // Mode 1001 with a current level deducts that level's staminaRequired, and a
            // boss-fight mode deducts the current mission boss level's. In any other case nothing
            // is deducted.
            if(LevelInfo.currentGameMode != null && LevelInfo.currentGameMode.modeId == 1001 && LevelInfo.getCurrentLevel() != null){
                PlayerProfile.onLivesChanged(LevelInfo.getCurrentLevel().getStaminaRequired());
            }else if(LevelInfo.currentGameMode != null && LevelInfo.currentGameMode.bossFight){
                PlayerProfile.onLivesChanged(AreaInfo.currentMission.bossLevel.staminaRequired);
            }

        }
        else if (command.equals("resetCurrentLevel")){
            // Clears the level, hides the level-select decoration if present, then notifies
            // entities with 8000. Each later step is null-guarded, so the branch runs even when
            // those entities or the map are absent.
            LevelInfo.clearCurrentLevel();
            if(PolygonMap.namedEntities != null && PolygonMap.namedEntities.get("levelSelectGUI_Deco_Polygon.005") != null){
                ((DecorationPolygon)PolygonMap.namedEntities.get("levelSelectGUI_Deco_Polygon.005")).setVisible(false);
            }
            if(PolygonMap.getInstance() != null)
                PolygonMap.getInstance().notifyEntities(8000);
        }
        else if(command.contains("setSlot")){
            String[] parameters = Utility.splitBy(command, "\\|");
            // The slot after the pipe is 1-based, so "setSlot|3" sets selectedSlot to 2. A missing or
            // non-numeric part throws.
            GUIData.selectedSlot = Integer.parseInt(parameters[1]) -1;
        }
        else if(command.contains("leaderboard")) {
            // leaderboard and achievement match with contains, so any command containing those
            // words opens the corresponding GPGS screen.
            GPGS.showLeaderboards();
            Debug.logInfo("showing all leaderBoards");
        }
        else if(command.contains("achievement")){
            GPGS.showAchievements();
            Debug.logInfo("showing achievements");

        }
        else if(command.contains("showAdStamina")){
            // Both of these ad commands pass a StoreConstants reward key and a short label to
            // showRewardedAd.
            Game.showRewardedAd(StoreConstants.RewardsOnAdReturn.staminaKey,"stamina");
        }else if(command.contains("showAdGold")){
            Game.showRewardedAd(StoreConstants.RewardsOnAdReturn.premiumCurrencyKey,"gold");
        }
        else if(command.contains("leftSwipe")){
            // The swipe commands pass fixed values to onSwipe on whatever view is
            // current. They throw if no view is set.
            GameManager.currentView.onSwipe(118,-999);
        }
        else if(command.contains("rightSwipe")){
            GameManager.currentView.onSwipe(119,-999);
        }
        else if(command.contains("incMusicMultiplier")){
            // Each press moves the multiplier by 0.1; this branch applies no bound.
            PlayerProfile.setMusicMultiplier(PlayerProfile.getMusicMultiplier() + 0.1f);
        }
        else if(command.contains("decMusicMultiplier")){
            PlayerProfile.setMusicMultiplier(PlayerProfile.getMusicMultiplier() - 0.1f);
        }
        else if(command.contains("incSoundMultiplier")){
            PlayerProfile.setSfxMultiplier(PlayerProfile.getSfxMultiplier() + 0.1f);
        }
        else if(command.contains("decSoundMultiplier")){
            PlayerProfile.setSfxMultiplier(PlayerProfile.getSfxMultiplier() - 0.1f);
        }
        else if(command.contains("windowedModeOff")){
            // windowedModeOff turns fullscreen on and windowedModeOn turns it off.
            PlayerProfile.setFullscreenMode(true);
        }
        else if(command.contains("windowedModeOn")){
            PlayerProfile.setFullscreenMode(false);
        }
        else if(command.contains("controlsToDefault")){
            ViewControlsMapping.resetToDefault();
        }
        else if(command.contains("controlScreenAccept")) {
            // Accept saves the mapping before updating the view, while cancel only updates it.
            ViewControlsMapping.saveMapping();
            GameManager.currentView.update();
        }
        else if(command.contains("controlScreenCancel")) {
            GameManager.currentView.update();
        }
        else if(name.contains("setCurrentControlMapping") && command.contains("controller")){
            // These two branches match on the action name as well as the command. Controller
            // commands set input type 2, keyboard commands set 1, and refreshMapping follows the
            // change.
            ViewControlsMapping.currentInputType = 2;
            ViewControlsMapping.refreshMapping();
        }
        else if(name.contains("setCurrentControlMapping") && command.contains("keyboard")){
            ViewControlsMapping.currentInputType = 1;
            ViewControlsMapping.refreshMapping();
        }
        else if (command.contains("restore")) {

        }
        else if (command.contains("buyFullGame")) {
            // Opens a Yes/No dialog identified by 501.
            PlatformService.showDialog(501, "Buy Full Game ", "Please purchase full game to continue playing. Would you like to buy now? ", new String[]{"Yes", "No"});
        }


        else if (command.contains("setGunTryMap")) {
            ViewGunTry.openGunTry();
        }
        else if (command.contains("showAdGunTry")) {
            // Unlike the stamina and gold ads, this passes literal strings rather than
            // StoreConstants keys.
            Game.showRewardedAd("guntry", "ShowingGunTry");
        }
        else if (command.contains("weaponHelp")) {

            // Video playback is posted to the main thread instead of running on the caller.
            com.taltavik.riextensions.utilities.Utility.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    com.taltavik.riextensions.utilities.Utility.playCinematicVideo("weapons", true, false);
                }
            });

        }
        else if (command.contains("moreGames")) {

        }
    }
}
