/*
 * Abstract base for menu views. The constructor loads configs, sounds, bitmaps and music, then
 * builds screens through the subclass's createScreens and prepares and shows the base screen.
 * Pointer, key, hover and swipe input goes first to the tutorial when one is set, and otherwise to
 * the ButtonSelector and the current screen. onUpdate fills the selector from the map's buttons
 * once, then moves focus each frame as watched buttons appear or hide. Some screens are static and
 * shared across view instances; resetStatic releases them, while updateSubViews and deallocate
 * tear down per-view state.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugEntitySelector;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.StaticInitializer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAnimated;
import com.taltavik.newgameproject.menu.buttons.ScrollingButtonManager;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.shop.GunAndMeleeItems;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.PlayerQuery;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Music;
import com.taltavik.platform.Storage;

public abstract class GUIGameView extends GameView {
    /**
     * Static, so it is shared by every view. It is set when the tracked pointer moves more than 5
     * pixels horizontally from its press point, and cleared on each accepted press and release.
     */
    public static boolean dragged=false;
    public GuiScreens currentScreen;
    public GuiScreens baseScreen;
    public ScrollingButtonManager scrollingButtonManager;
    public ButtonAction[] buttonActions;
    /**
     * -999 marks "no pointer tracked". Only the first pressed pointer is followed until its
     * release, and update() also uses -999 as its pointer id.
     */
    public int touchId =-999;
    public String pendingButtonName;
    public static GuiScreenStarterPack starterPack = null;
    public static ScreenRankUp rankUpScreen = null;
    public static GuiScreenControllerSelect controllerSelectScreen=null;
    public ButtonSelector buttonSelector;
    public static GameTutorial tutorial = null;
    /**
     * Guards the one-time selector setup in onUpdate; no method here clears it.
     */
    public boolean initialized;
    public String focusedButtonName ;
    public int touchStartX;
    /**
     * Re-entrancy guard for updateSubViews, so a nested call made during teardown returns at once.
     */
    public boolean disposing = false;
    public GuiScreens overlayScreen;
    public DailyPackDisplay dailyPackDisplay;
    public static CurrencyConvertorScreen currencyConvertorScreen;
    /**
     * The popup screen shown over the base screen (set by setScreen), null while the base screen
     * shows.
     */
    public static GuiScreens activePopup;
    /**
     * Names removed from the selector right after it is filled from the map's buttons.
     */
    public ArrayList<String> focusableButtonIds = new ArrayList<>();

    /**
     * The id lists are resolved once in onUpdate. The button and state lists are parallel by
     * index, and an id whose button is not found adds nothing, so indices follow the button lists,
     * not the id lists.
     */
    public ArrayList<String> secondaryButtonIds = new ArrayList<>();
    public ArrayList<String> primaryButtonIds = new ArrayList<String>();
    public ArrayList<SelectableButton> secondaryButtons = new ArrayList<>();
    public ArrayList<Boolean> secondaryButtonStates = new ArrayList<>();
    public ArrayList<SelectableButton> primaryButtons = new ArrayList<>();
    public ArrayList<Boolean> primaryButtonStates = new ArrayList<>();
    /**
     * Saved when a primary button appears and focus jumps to it, and restored when that button
     * hides again.
     */
    public SelectableButton previouslyFocusedButton;


    /**
     * Deallocates and nulls the four static screens; the tutorial is left as is.
     */
    public static void resetStatic() {
        if(starterPack!=null)
        starterPack.deallocate();
        if(currencyConvertorScreen!=null)
            currencyConvertorScreen.deallocate();
        currencyConvertorScreen=null;
        starterPack = null;
        if(rankUpScreen!=null)
        rankUpScreen.deallocate();
        rankUpScreen=null;
        if(controllerSelectScreen != null)
            controllerSelectScreen.deallocate();
        controllerSelectScreen = null;
    }
    /**
     * Drops the rank-up and controller-select references without deallocating them, and leaves
     * starterPack and currencyConvertorScreen untouched.
     */
    public static void resetStaticScreens(){
        dragged=false;
        rankUpScreen=null;
        controllerSelectScreen=null;
    }

    public GUIGameView(int id) {
        ListsToDisposeLists.disposeEnabled = true;
        Bitmap.resetPacking();
        this.viewType = id;
        ViewGameplay.loadConfigs();
        // A menu starts with no players (the gun try's map places one): its active player is
        // none, whose inventory is the shared one.
        ViewGameplay.playerQuery = new PlayerQuery();
        buttonSelector = new ButtonSelector();
        // Placeholder ids and 524 also get effect and bullet sounds, an emptied gun inventory and
        // fresh VFX pools; loadGuiResources runs again below for every id.
        if ( Constants.isPlaceholderId(id) || id == 524) {
            SoundManager.preloadEffects();
            SoundManager.loadBulletSounds();
            BitmapCacher.loadGuiResources();
            PlayerInventory.clearGuns();
            VFX.createPool();
            AdditiveVFX.createPool();
            FireVFX.createPool();
        }
        BitmapCacher.loadGuiResources();
        LevelInfo.resetState();
        // createScreens must set baseScreen before initialiseView, because prepareScreens calls
        // baseScreen.prepare() and would fail on null.
        createScreens();
        LevelInfo.selectGameModeById(1001);
        CameraController.initNodes();
        // Level-select camera mode is on for every id except 524.
        CameraController.levelSelectMode = id != 524;
        initialiseView();
        SoundManager.loadGuiSounds();
        BitmapCacher.loadNoAdsBitmap();
        PolygonMap.cameraOffset = new Point(-2713.0F, -737.0F, 0.0F);
        DebugEntitySelector.getInstance().onStart("");
        // These screens are built only when absent, so they survive from view to view until
        // resetStatic or resetStaticScreens drops them.
        if (rankUpScreen == null) rankUpScreen = new ScreenRankUp(2010, null, this);
        if(controllerSelectScreen == null)controllerSelectScreen= new GuiScreenControllerSelect(
                1001, null, this);
        // A non-empty stored "rankRewardsPending" value opens the rank-up screen as a popup
        // straight after the base screen is shown.
        if(!Storage.getString("rankRewardsPending","").equals("")){
            setScreen(rankUpScreen);
        }
        Music current = MusicManager.current;
        // Music restarts only when nothing is loaded or the loaded track is not the menu track.
        // Switching between menu views therefore keeps the same track playing.
        if (current==null||(current !=null  && !current.getPath().equals("audio/music/menuMusic/menuMusic.ogg") )) {
            MusicManager.loadForMode(1);
            MusicManager.startFadeIn();
        }
        // Unlike the screens above, this one is rebuilt on every construction.
        currencyConvertorScreen = new CurrencyConvertorScreen(2009, null, this);
    }




    @Override
    public void updateSubViews(){
        if(disposing) return;
        disposing = true;
        // Each part is released and then nulled, so a later call finds nothing left to free.
        if (currentScreen != null)currentScreen.deallocate();
        currentScreen=null;
        if (baseScreen != null)baseScreen.deallocate();
        baseScreen = null;
        if (scrollingButtonManager != null) scrollingButtonManager.releaseResources();
        scrollingButtonManager = null;
        buttonActions = null;
        if (buttonSelector != null) buttonSelector.dispose();
        buttonSelector = null;
        if (overlayScreen != null) overlayScreen.deallocate();
        overlayScreen=null;
        if(dailyPackDisplay!=null) dailyPackDisplay.release();
        dailyPackDisplay = null;
        disposing = false;

    }


    @Override
    public void drawOverlay(PolygonSpriteBatch renderContext) {
        if (tutorial != null) {
            tutorial.onRender(renderContext);
        }
    }
    public void renderButtonSelector(PolygonSpriteBatch renderContext){
        // The selection highlight is drawn only while no sub-view is stacked on this view.
        if (subViews.size() == 0 && buttonSelector != null)
            buttonSelector.drawSelection(renderContext);
    }
    @Override
    public void onKeyReleased(int keyCode, int id) {
        if (buttonSelector != null) {
            // While a tutorial runs, a release of 117, 116 or 114 makes the tutorial the
            // selector's target, and 118 reaches the selector. Every release then stops here, so
            // the screen gets no key-up.
            if(tutorial != null){
                if(keyCode == 117||keyCode == 116 || keyCode == 116 || keyCode == 114){
                    buttonSelector.addObject(tutorial);
                }
                else if(keyCode == 118){
                    buttonSelector.onKeyReleased(keyCode);
                }
                return;
            }
            buttonSelector.onKeyReleased(keyCode);
        }
        if (currentScreen != null) {
            currentScreen.onKeyUp(keyCode);
        }
    }


    @Override
    public void deallocate(){
        // Teardown order is bitmaps, sub-views, static deallocations, screens, then sounds.
        // updateSubViews has already nulled currentScreen before the check below.
        BitmapCacher.deallocate();
        updateSubViews();
        DeallocateStatic.deallocateAll();
        if(currentScreen != null){
            currentScreen.disposeScreen(true);
        }
        if(overlayScreen!=null){
            overlayScreen.disposeScreen(true);
            overlayScreen=null;
        }
        SoundManager.stopAllSounds();
        SoundManager.unloadAllSounds();
        // Music is paused and freed only when ViewMenu is visible or the next view id is 500 or
        // 506. Otherwise it keeps playing into the next view.
        if (ViewMenu.visible || getNextViewId() == 500 || getNextViewId() == 506) {
            MusicManager.pauseCurrent();
            MusicManager.deallocate();
        }
        GUIData.deallocate();
        GunAndMeleeItems.resetGuns();
        // Gameplay statics are re-initialised after the menu's data and gun lists are reset.
        StaticInitializer.initGameplayStatics();
        SoundManager.stopAllSounds();

    }
    @Override
    public void onPointerHover(int x, int y) {
        if(buttonSelector != null){
            buttonSelector.resetIfIdle(x,y);
        }
        if (currentScreen != null) {
            currentScreen.onPointerHover(x, y);
        }
    }

    @Override
    public void update() {
        // With no sub-views, every call sends a press and release at (74, 679) with pointer id
        // -999. Because -999 is also the idle touchId, the press is accepted and leaves touchId at
        // -999, so the release matches it too. When a tutorial is set, the tutorial receives both
        // events instead.
        if (subViews.size() > 0) return;
        // synthetic press and release at a fixed point
        onPointerPressed(-999, 74, 679);
        onPointerReleased(-999, 74, 679);
    }


    @Override
    public void onPause() {
        if (currentScreen != null) {
            currentScreen.onPause();
        }
    }

    @Override
    public void onResume() {
        if (currentScreen != null) {
            currentScreen.onResume();
        }
    }

    @Override
    public void onUpdate() {


        // One-time setup. The tutorial takes focus if present, otherwise focusedButtonName does;
        // then the excluded names are removed. Primary and secondary buttons are resolved only
        // when there is no tutorial, each with its current on-screen visibility.
        if (buttonSelector != null && !initialized ) {
            buttonSelector.addButtons(PolygonMap.getInstance().buttons);
            if(tutorial != null){
                buttonSelector.addObject(tutorial);
            }
            else if(focusedButtonName != null){
                buttonSelector.selectByName(focusedButtonName);
            }
            buttonSelector.removeButtonsByName(focusableButtonIds);
            if(tutorial == null){
                for(int i =0; i < primaryButtonIds.size();i++){
                    SelectableButton btn  = buttonSelector.findButtonByName(primaryButtonIds.get(i));
                    if(btn != null){
                        primaryButtons.add(btn);
                        primaryButtonStates.add(ButtonSelector.isVisibleOnScreen(btn));
                    }
                }
                for(int i =0; i < secondaryButtonIds.size();i++){
                    SelectableButton btn  = buttonSelector.findButtonByName(secondaryButtonIds.get(i));
                    if(btn != null){
                        secondaryButtons.add(btn);
                        secondaryButtonStates.add(ButtonSelector.isVisibleOnScreen(btn));
                    }
                }
            }
            initialized = true;
        }
        // getting new buttons named at particular states
        if(tutorial == null){
            if(buttonSelector!=null && primaryButtons.size()>0){
                for(int i = 0; i < primaryButtons.size();i++){
                    SelectableButton btn = primaryButtons.get(i);
                    Boolean wasVisible = primaryButtonStates.get(i);
                    if(ButtonSelector.isVisibleOnScreen(btn) && wasVisible == false){
                        primaryButtonStates.removeAt(i);
                        primaryButtonStates.insert(i,true);
                        previouslyFocusedButton = buttonSelector.getSelectedButton();
                        buttonSelector.forceSelect(btn);
                    }else if(!ButtonSelector.isVisibleOnScreen(btn) && wasVisible ==true){
                        primaryButtonStates.removeAt(i);
                        primaryButtonStates.insert(i,false);
                        buttonSelector.forceSelect(previouslyFocusedButton);
                    }
                }

            }
            // Secondary buttons also take focus when they appear, but nothing restores the
            // previous focus when they hide.
            if(buttonSelector!=null && secondaryButtons.size()>0){
                for(int i = 0; i < secondaryButtons.size();i++){
                    SelectableButton btn = secondaryButtons.get(i);
                    Boolean wasVisible = secondaryButtonStates.get(i);
                    if(ButtonSelector.isVisibleOnScreen(btn) && wasVisible == false){
                        secondaryButtonStates.removeAt(i);
                        secondaryButtonStates.insert(i,true);
                        buttonSelector.forceSelect(btn);
                    }else if(!ButtonSelector.isVisibleOnScreen(btn) && wasVisible ==true){
                        secondaryButtonStates.removeAt(i);
                        secondaryButtonStates.insert(i,false);
                    }
                }
            }
        }
        // Per-frame order is selector, current screen, the subclass's updateView, pending purchase
        // messages, then tutorial animation.
        if (buttonSelector != null) {
            buttonSelector.updateSelector();
        }
        if (currentScreen != null) {
            currentScreen.update();
        }

        updateView();
        // The flag is consumed here, so each time it is set yields one showNextMessage call.
        if(MessageNotificationOnGUIPurchase.notified){
            MessageNotificationOnGUIPurchase.notified = false;
            MessageNotificationOnGUIPurchase.showNextMessage();
        }
        if(tutorial != null){
            tutorial.onUpdateAnimation();
        }

    }

    /**
     * Called on each tracked release. It returns when there is no map instance or named entities.
     * It also returns when the focused button has no map path, a path containing "Setting", or is
     * the toggle itself.
     */
    public final void activateToggleButtons(){
        if (PolygonMap.getInstance() == null || PolygonMap.namedEntities == null)return;
        Entity button = PolygonMap.focusedButton;
        if (button != null) {
            if (button.mapInfo.mapPath == null || button.mapInfo.mapPath.contains("Setting") || PolygonMap.focusedButton.name.equals("upperPanel_GUI_ButtonToggle.012")) return;
        }
        // baseScreen must be non-null here. The toggle action runs only while the base screen is
        // current, including when no button is focused.
        if (baseScreen.equals(currentScreen)) {
            ButtonAction buttonAction = ButtonAction.create("toggleButtons", "upperPanel_GUI_ButtonToggle.012", null);
            buttonAction.execute(PolygonMap.getInstance(), null);
        }
    }
    /**
     * View should be created here
     */
    public abstract void createScreens();


    /**
     * The base screen is prepared before the subclass hook, and the configured cinematics run
     * last.
     */
    public void prepareScreens() {
        baseScreen.prepare();
        onScreensPrepared();
        applyInitialSettings();
    }

    /**
     * Also called by GUILoadingScreen.update on its parent view.
     */
    public void initialiseView() {
        prepareScreens();
        onViewCreated();
        showBaseScreen();
    }

    public void onViewCreated() {

    }

    public void onScreensPrepared() {

    }
    /**
     * Runs the cinematic nodes configured for this viewType, with no trigger button.
     */
    public void applyInitialSettings(){
        runCinematics(Constants.GUI_VIEW_INITIAL_SETTINGS.getCinematicNodesForScreen(viewType), null);
    }


    /**
     * Closes the current screen first and clears activePopup, so any popup is dismissed.
     */
    public void showBaseScreen() {
        if (currentScreen != null) {
            currentScreen.onClose();
        }
        currentScreen = baseScreen;
        activePopup = null;
        currentScreen.onShow();
    }


    

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        if (tutorial != null) {
            tutorial.onPointerPressed(pointerId, x, y);
            return;
        }
        // A second pointer pressed while one is tracked is ignored.
        if (touchId != -999) return;
        touchId = pointerId;
        touchStartX = x;
        dragged = false;
        if (currentScreen != null) {
            currentScreen.onPointerPressed(pointerId, x, y);
        }
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        if (buttonSelector != null) {

            if(tutorial != null){
                if(keyCode == 117||keyCode == 116 || keyCode == 116 || keyCode == 114){
                    return;
                }
                else if(keyCode == 118){
                    buttonSelector.onKeyPressed(keyCode);
                }
                return;
            }
            buttonSelector.onKeyPressed(keyCode);
        }
        if (currentScreen != null) {
            currentScreen.onKeyDown(keyCode);
        }
    }
    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        if (tutorial != null) {
            return;
        }
        if (touchId != pointerId) return;
        // Only horizontal travel counts. A press at x=100 dragged to x=106 gives |100-106| = 6 >
        // 5, so it counts as dragged, while vertical movement never does.
        if (Math.abs(touchStartX - x) > 5) {
            dragged = true;
        }
        if (currentScreen != null) {
            currentScreen.onPointerDragged(pointerId, x, y);
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

        if (tutorial != null) {
            tutorial.onPointerReleased(pointerId, x, y);
            return;
        }
        if (touchId != pointerId) return;
        // The toggle check runs before the screen handles the release. focusedButton and touchId
        // are cleared afterwards, so the next press starts fresh.
        activateToggleButtons();
        if (currentScreen != null) currentScreen.onPointerReleased(pointerId, x, y);
        dragged = false;
        PolygonMap.focusedButton = null;
        touchId = -999;
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        if (currentScreen != null) {
            currentScreen.onSwipe(direction, pointerId);
        }
    }

    /**
     * Ids not found in namedEntities are skipped. With a target button, each cinematic is
     * activated by that button's name, and exceptions from activation are logged and ignored.
     */
    public void runCinematics(String[] id, GUIButtonAbstract targetButton) {
        if (id == null)return;
        for (int i = 0; i < id.length; i++) {
            Cinematic cinematic = ((Cinematic)PolygonMap.namedEntities.get(id[i]));
            if ( cinematic != null) {
                try {
                    if(targetButton == null) {
                        cinematic.activate();
                    } else {
                        cinematic.activateByTrigger(targetButton.name);
                    }
                }catch (Exception e){
                    Debug.logInfo("Ignore may be in other map");
                }
            }
        }
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch gx, float interPolatedFactor) {
        // The screen draws first, then the tutorial overlay at the map camera's position.
        if (currentScreen != null) {
            currentScreen.draw(gx);
        }
        else {
            Debug.logInfo("SCREEN IS NULL");
        }
        if(tutorial != null && PolygonMap.getInstance() != null){
            tutorial.drawOverlay(gx,PolygonMap.getInstance().cameraPosition);
        }
    }

    @Override
    public void draw(PolygonSpriteBatch gx) {


        if (currentScreen != null) {
            // The screen's overlay is hidden while a tutorial runs without darkening the
            // background.
            if(tutorial == null || tutorial.darkenBackground) currentScreen.drawOverlay(gx);
        }
        else {
            Debug.logInfo("SCREEN IS NULL");
        }
        try {
            if(tutorial != null){
                tutorial.onRender(gx);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        renderButtonSelector(gx);
    }

    public abstract void updateView();

    /**
     * Parses the action string configured for this viewType against the target button and executes
     * each action in order; nothing happens without a current screen.
     */
    public void runButtonActions(GUIButtonAbstract targetButton) {
        if(currentScreen == null) return;
        ButtonAction[] buttonActionsArray = Utility.parseButtonActions(Constants.GUI_VIEW_INITIAL_SETTINGS.getCinematicsForScreen(viewType), targetButton);
        for (int i = 0; i < buttonActionsArray.length; i++) {
            buttonActionsArray[i].execute(PolygonMap.getInstance(), targetButton);
        }
    }

    @Override
    public void onUserInput(int id, String text) {
        if (currentScreen != null) {
            currentScreen.onMessage(text);
        }
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    /**
     * Dispatches a dialog's result by dialog id. For 2012 and 2013, selections 1 and 111 return
     * early and nothing else is done for those ids.
     */
    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        if(id == 2012){
            if(selection == 1 || selection == 111){
                return;
            }
        }else if(id == 2013){
            if(selection == 1 || selection == 111){
                return;
            }
        }else if (id == 2010) {
            // Selection 0 selects the gun with very low ammo; selection 1 clicks the animated
            // button named in values[0].
            if (selection == 0) {
                String itemName = GunSlotAndEquip.getVeryLowAmmoGun();
                GUIData.setSelectedItem(itemName);
                if (itemName != null) {
                    InformationCenter.getCategory(itemName);
                }
            } else if(selection == 1){
                String buttonName = values[0];
                GUIButtonAnimated button = (GUIButtonAnimated) PolygonMap.namedEntities.get(buttonName);
                button.triggerClick();
            }
        } else if (id == 2005) {
            // Selection 0 advances the tutorial, then runs the action string values[1] against the
            // button named in values[0]. Any other choice reshows the tutorial step.
            if (selection == 0) {
                if (tutorial != null) tutorial.skipToNextStep();
                String  buttonIdToTrigger = values[0];
                String buttonActionString = values[1];
                GUIButtonAbstract trigger_button = (GUIButtonAbstract) PolygonMap.namedEntities.get(buttonIdToTrigger);
                ButtonAction[] buttonActions = Utility.parseButtonActions(buttonActionString, trigger_button);
                for(int i =0; i < buttonActions.length; i++){
                    buttonActions[i].execute(PolygonMap.getInstance(), trigger_button);
                }
            } else {
                if(tutorial != null) tutorial.reshowStep();
            }
        } else if (id == 2007) {
            // The buy button named in values[1] is re-initialised whatever the choice. The cost
            // for values[0] is resolved unless selection is 1; 2007 passes 1 as the last argument
            // and 2008 passes 0.
            GUIButtonAbstract buyButton = (GUIButtonAbstract) PolygonMap.namedEntities.get(values[1]);
            if(buyButton!=null) buyButton.onInit();
            if (selection == 1) return;
            ShopManagerV2.resolveCost(values[0], 100, 1);
        } else if (id == 2008) {
            GUIButtonAbstract buyButton = (GUIButtonAbstract) PolygonMap.namedEntities.get(values[1]);
            if(buyButton!=null)buyButton.onInit();
            if (selection == 1) return;
            ShopManagerV2.resolveCost(values[0], 100, 0);
        }else if( id == 3 ){
            MessageNotificationOnGUIPurchase.showNextMessage();
        } else if(id == 2017){
            // Forwarded to the static starter pack, which must exist for this id.
            starterPack.starterPack.onEvent(selection,id);
        }
    }


    /**
     * Unlike showBaseScreen, this does not call onClose on the screen it replaces. It sets
     * parentView so the shown screen can call back into this view.
     */
    public void setScreen(GuiScreens s) {
        currentScreen = s;
        activePopup = s;
        currentScreen.parentView = this;
        currentScreen.onShow();
    }

}
