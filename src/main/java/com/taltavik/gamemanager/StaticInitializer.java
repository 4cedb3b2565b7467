/*
 * Resets static state held by engine and game classes in one pass. clearStatics is the entry
 * point: it assigns null or false to several static fields directly, resets platform services,
 * then the game and object managers, then runs initMenuStatics and initGameplayStatics, and ends
 * with map, camera, GUI, particle, controller and combo text resets. The two helper methods are
 * public and can be called on their own, but clearStatics always runs both, with the menu group
 * first.
 */
package com.taltavik.gamemanager;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.CustomVFX;
import com.taltavik.newgameproject.DirectionPointer;
import com.taltavik.newgameproject.Disposal;
import com.taltavik.newgameproject.FireBurn;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.FormationAttack;
import com.taltavik.newgameproject.GuiDailyRewardManager;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ObjectSpawner;
import com.taltavik.newgameproject.Parachute;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.bubblepopper.powerups.FusionVFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;
import com.taltavik.newgameproject.cafe.ComboText;
import com.taltavik.newgameproject.cafe.QuickShop;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.laserNode.LaserNode;
import com.taltavik.newgameproject.menu.CurrencyConvertorObject;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectScreen;
import com.taltavik.newgameproject.menu.RankUpObject;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.newgameproject.menu.buttons.IAPGUIButtonScrollable;
import com.taltavik.newgameproject.menu.buttons.ScrollingButtonManager;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;
import com.taltavik.newgameproject.menu.customDecorations.LevelSelectAreaImage;
import com.taltavik.newgameproject.menu.multiStateButtons.EquipButton;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewGunAndGadgetSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.AirStrikePlane;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.ExplosiveObject;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.newgameproject.player.StaminaRecharger;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.screens.DebugConfigView;
import com.taltavik.newgameproject.screens.ScreenAdjustControll;
import com.taltavik.newgameproject.screens.ScreenBossFight;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.PaymentManager;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.CreditCategory;
import com.taltavik.newgameproject.views.CreditContent;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Music;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.Storage;

public class StaticInitializer {

    public static void clearStatics()
    {
        // initialize runs on the existing instance before the field is set to null below. The null
        // check lets a first run, with no manager yet, simply leave the field null.
        if(CustomBulletManager.instance!= null)
        {
            CustomBulletManager.instance.initialize();
        }
        AssetsBundleManager.preloadedBundles = null;
        CustomBulletManager.instance = null;

        SpriteVFX.pool = null;

        // The pending screen and its flag are cleared together, so a later check of
        // hasPendingScreen cannot find a flag left true for a screen that is gone.
        ViewGameplay.pendingScreen = null;
        ViewGameplay.hasPendingScreen = false;
        
        Debug.enableAllLogs();

        GameGDX.nothing();
        ViewMenu.active = false;

        // The platform calls from here down to Sound.initSlots all run before the GameManager and
        // GameObjectManager resets. Storage.init is called once more just before those two resets.
        PlatformService.resetState();

        Storage.init();
        GuiDailyRewardManager.clearReferences();
        Bitmap.init();
        Music.resetActiveCount();
        Sound.initSlots();

        Storage.init();
        // Both manager resets run before the menu and gameplay groups below, so those groups
        // always follow them within one clear.
        GameManager.resetState();
        GameObjectManager.clearAll();

        // Menu statics come before gameplay statics, and both come before PolygonMap, the camera
        // and the GUI caches are reset.
        initMenuStatics();
        initGameplayStatics();
        
        PolygonMap.resetStatics();
        
        CameraController.deallocate();
        GUIData.reset();
        GuiViewAssetCacher.clearCache();
        
        // ParticleEffect.loadAll runs right after the particle manager is cleared, so every clear
        // ends by calling it again instead of leaving effects only cleared.
        ParticleEffectManager.clearInstance();
		ParticleEffect.loadAll();
		
		ControllerManager.reinitialize();
		ComboText.clearPool();
        
    }

    /**
     * Resets the menu, level select, equipment, rank, wallet, stamina, loot crate, shop and
     * credits classes in a fixed order. It does no null checks of its own and is called by
     * clearStatics before initGameplayStatics.
     */
    public static void initMenuStatics()
    {
        GunSlotAndEquip.initLists();
        LevelInfo.resetState();

        GUIButtonToggle.createSharedPoint();
        IAPGUIButtonScrollable.clearFonts();
        ScrollingButtonManager.resetScrollStartX();
        ShopCategoriesButton.resetStatics();
        CurrencyConvertorObject.clearStaticFont();
        LevelSelectAreaImage.clearSharedBitmap();

        GUIGameView.resetStaticScreens();

        LevelSelectArea.clearFont();
        LevelSelectScreen.createLists();

        EquipButton.resetStatics();
        RankUpObject.clearGlowResources();
        StackOfViewsEntered.initialize();

        ViewGunAndGadgetSelect.resetStatics();
        ViewMenu.resetStatics();
        PlayerRankInfo.clearRanks();
        PlayerWallet.resetBalances();
        StaminaRecharger.reset();
        CommonLootCrateBuilder.reset();
        RareLootCrateBuilder.reset();

        InformationCenter.resetState();
        ItemBuilder.resetQueue();

        QuickShop.reloadAnimIds();

        // The payment manager and store constants are cleared before the shop screens are reset.
        PaymentManager.clearInstance();
        StoreConstants.releaseData();
        ViewShop.resetStaticScreens();

        // The credit category and content resets run before the credits screen id is reset, ending
        // the menu group.
        CreditCategory.reset();
        CreditContent.reset();
        ViewCredits.resetScreenId();
    }

    /**
     * Resets pools and shared settings for effects, bullets, combos, HUD, lasers, spawners, player
     * objects, gameplay screens, score, sound, waves and inventory. In clearStatics it runs right
     * after initMenuStatics.
     */
    public static void initGameplayStatics()
    {
        AdditiveObjectManager.clearInstances();
        AdditiveVFX.clearPool();
        FusionVFX.resetPool();

        FireVFX.clearPool();

        BitmapCacher.clearReferences();
        // The three bullet pool configurations are reset next to each other: enemy custom bullets,
        // base bullets, then player custom bullets.
        CustomBullet.resetPoolConfig();
        Bullet.resetPoolConfig();
        PlayerCustomBullet.resetPoolConfig();
        ComboManager.init();
        CustomVFX.clearStatics();
        DirectionPointer.clearConfig();

        Disposal.emptyHookAlt();

        FireVFX.clearPool();
        FireVFX.clearPool();
        FormationAttack.clearStatics();
        HUDManager.clearPauseButton();
        HUDPlayerInfo.onHide();

        LaserBeam.resetStatics();
        LaserNode.clearStatics();

        ObjectSpawner.clearSharedConfig();
        Parachute.clearSharedConfig();

        AirStrikePlane.clearStatics();
        ExplosiveObject.resetStatics();
        Gun.clearStatics();

        PlayerState.clearStatic();
        PlayerState.clearStatic();
        PlayerState.clearStatic();
        PlayerState.clearStatic();
        
        ScoreManager.reset();

        // The gameplay screen resets for debug config, control adjustment, boss fight, level clear
        // and pause are grouped before SimpleObject.
        DebugConfigView.resetStatics();
        ScreenAdjustControll.resetStatic();
        ScreenBossFight.clearCinematic();
        ScreenLevelClear.resetCountdownTarget();
        ScreenPause.resetStatics();
        SimpleObject.clearInstance();

        // Sound, wave and inventory calls are the last in the gameplay group and so run after
        // every screen reset above.
        SoundManager.initialize();
        Wave.clearConfig();
        WaveManager.clearConfig();
        PlayerInventory.initialize();
    }

}
