/*
 * Runs the loot-crate opening view, id 525. A static open method stores the rarity and the view
 * being left, changes to 525 and arms an optional sound delay. createScreens then generates a
 * crate of that stored rarity, records items whose parts are complete, consumes one crate of that
 * rarity and builds the screens. A skeleton animation event moves from the crate screen to the
 * card screen, and openRewardView leaves for the reward view of that rarity. Update, drawing and
 * input go to whichever screen activeScreen holds, and updateSubViews releases everything.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.LootCrateMainMapScreen;
import com.taltavik.newgameproject.views.OpenCrateScreen;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

import java.io.IOException;

public class ViewOpenCrate extends GUIGameView implements AnimationEventListener {

	public boolean disposingCrateView = false;
	public LootCrate crate;
	public GameFont font;
	/**
	 * Static so the open methods can set it before this view is built; createScreens and
	 * startSkeletonAnimation read it.
	 */
	public static LootCrate.CrateRarity crateRarity;
	/**
	 * The view that was current when a crate was opened; openRewardView checks it.
	 */
	public static int crateViewId;
	public Screen activeScreen;
	public Screen openCrateScreen;
	public Screen openCardScreen;
	public Screen gunUnlockedScreen;

	public SpineSkeleton skeleton;
	public boolean skeletonPlaying = false;

	/**
	 * Armed by setOpenTimer and cleared when it fires in updateView, so its sound plays at most
	 * once per open.
	 */
	public static Timer openDelayTimer;
	public ArrayList<String> unlockedItemNames;

	public ViewOpenCrate()
	{
		super(525);
	}

	public static void resetStatic()
	{

	}
	public static void saveCurrentViewId()
	{
		// Runs before Game.changeView in each open method, so it records the view being left
		// rather than 525.
		crateViewId = GameManager.currentView.viewType;
	}
	public static void setOpenTimer(boolean delayModel)
	{
		// With delayModel false, a 0.2 timer is armed and updateView plays sound 153 when it
		// fires. With true, no timer is kept and that sound is not played.
		if (!delayModel)
		{
			openDelayTimer = new Timer(0.2f);
			openDelayTimer.activate();
		}
		else
		{
			openDelayTimer = null;
		}
	}
	public static void openCommonCrate(boolean delayModel)
	{

		saveCurrentViewId();
		crateRarity = LootCrate.CrateRarity.Common;
		PlayerProfile.hasVisitedCrate = true;
		Storage.putString("hasPlayerVistedCrate", "true");
		Game.changeView(525);
		setOpenTimer(delayModel);
	}
	public static void openLegendaryCrate(boolean delayModel)
	{
		// Unlike the common and rare variants, this one sets no visited flag.
		saveCurrentViewId();
		crateRarity = LootCrate.CrateRarity.Legendary;
		Game.changeView(525);
		setOpenTimer(delayModel);

	}
	public static void openRareCrate(boolean delayModel)
	{

		saveCurrentViewId();
		crateRarity = LootCrate.CrateRarity.Rare;
		PlayerProfile.hasVisitedRareCrate = true;
		Storage.putString("hasPlayerVistedCrateRare", "true");
		Game.changeView(525);
		setOpenTimer(delayModel);
	}

	public final void showOpenCrateScreen()
	{
		// Deactivating the current screen first keeps the previous one from staying active. The
		// card and gun screens switch the same way.
		if (activeScreen != null) activeScreen.deactivate();
		openCrateScreen.activate();
		activeScreen = openCrateScreen;
	}

	@Override
	public void deallocate()
	{
		super.deallocate();
	}

	@Override
	public void onPointerHover(int x, int y)
	{
		if (activeScreen != null) activeScreen.onPointerHover(x, y);
	}

	@Override
	public void createScreens()
	{
		try
		{
			font = new GameFont("fonts/white/White");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// The list must exist before collectUnlockedItems adds to it.
		unlockedItemNames = new ArrayList<String>();
		crate = LootCrate.generate(crateRarity);
		collectUnlockedItems(crate);
		// Crates are consumed here, when the screens are built, not in the open methods. A rarity
		// other than the three listed consumes nothing.
		if (crateRarity == LootCrate.CrateRarity.Legendary)
			PlayerProfile.consumeLegendaryLootCrate(1);
		else if (crateRarity == LootCrate.CrateRarity.Rare)
			PlayerProfile.consumeRareLootCrate(1);
		else if (crateRarity == LootCrate.CrateRarity.Common)
			PlayerProfile.consumeCommonLootCrate(1);

		this.baseScreen = new LootCrateMainMapScreen(2013, Constants.GUI_VIEW_INITIAL_SETTINGS.getMapFilesForScreen(viewType),this);
		this.openCrateScreen = new OpenCrateScreen(2024, this);
		openCardScreen = new OpenCardScreen(2025, this);
		gunUnlockedScreen = new GunUnlockedByPartsScreen(2026, this);
	}

	public void openRewardView()
	{
		Game.changeView(getRewardViewId(this.crate));
		// When the crate was opened from view 526, 527, 528 or 529, one entry is also popped from
		// StackOfViewsEntered after the change.
		if (crateViewId == 526 || crateViewId == 527 || crateViewId == 529 || crateViewId == 528)
		{
			StackOfViewsEntered.pop();
		}

	}
	public boolean hasUnlockedItems()
	{
		// Relies on createScreens having set the list; updateSubViews sets it back to null.
		return unlockedItemNames.size() > 0;
	}
	public final void showOpenCardScreen()
	{
		if (activeScreen != null) activeScreen.deactivate();
		openCardScreen.activate();
		activeScreen = openCardScreen;
	}
	public void showGunUnlockedScreen()
	{
		if (activeScreen != null) activeScreen.deactivate();
		((GunUnlockedByPartsScreen)gunUnlockedScreen).populateCards((String[]) unlockedItemNames.toArray(),this);
		gunUnlockedScreen.activate();
		activeScreen = gunUnlockedScreen;
	}

	@Override
	public void prepareScreens()
	{
		super.prepareScreens();
		// After base preparation, the map camera offset is set from the camera's current left and
		// top edges.
		PolygonMap.cameraOffset = new Point(CameraController.getLeft(), CameraController.getTopY());
	}

	@Override
	public void onViewCreated()
	{
		super.onViewCreated();
		openCrateScreen.initialize();
		openCardScreen.initialize();
		showOpenCrateScreen();
		// The additive VFX are loaded before the skeleton is built from
		// BitmapCacher.additiveVfxSkeleton.
		BitmapCacher.loadAdditiveVfx(false);
		skeleton = new SpineSkeleton(this, BitmapCacher.additiveVfxSkeleton);
	}

	@Override
	public void updateSubViews()
	{
		// The flag makes a nested call during teardown return at once. It is reset at the end so a
		// later teardown runs again.
		if (disposingCrateView) return;
		disposingCrateView = true;
		crate = null;
		if (font != null) font.dispose();
		font = null;

		// activeScreen is always one of the three screens below, so that screen gets dispose
		// called twice; the three null checks rely on this being allowed.
		if (activeScreen != null) activeScreen.dispose();
		activeScreen = null;

		if (openCrateScreen != null) openCrateScreen.dispose();
		openCrateScreen = null;

		if (openCardScreen != null) openCardScreen.dispose();
		openCardScreen = null;
		if (gunUnlockedScreen != null) gunUnlockedScreen.dispose();
		gunUnlockedScreen = null;

		if (skeleton != null) skeleton.dispose();
		skeleton = null;

		if (unlockedItemNames != null) unlockedItemNames.clear();
		unlockedItemNames = null;

		super.updateSubViews();
		disposingCrateView = false;
	}

	@Override
	public void updateView()
	{
		// buttonSelector is cleared every frame before the active screen updates.
		buttonSelector = null;
		// Assumes onViewCreated has already set activeScreen; the draw and input handlers make
		// the same assumption.
		activeScreen.update();
		if (skeletonPlaying) skeleton.update();
		// update returning true plays the sound and drops the timer, so it fires only once.
		if (openDelayTimer != null && openDelayTimer.update())
		{
			SoundManager.playSound(153, false);
			openDelayTimer = null;
		}
	}

	@Override
	public void drawInterpolated(PolygonSpriteBatch rc, float interpolation) {
		super.drawInterpolated(rc, interpolation);
		activeScreen.draw(rc);
	}

	@Override
	public void draw(PolygonSpriteBatch rc)
	{
		super.draw(rc);
		activeScreen.draw(rc);
		if (skeletonPlaying)
		{
			// The batch's blend source and destination are saved before the skeleton draw and
			// restored after it. The debug overlay and later draws then keep the previous blend
			// function.
			int tx = rc.getBlendSrcFunc(), ty = rc.getBlendDstFunc();
			SpineSkeleton.draw(rc, skeleton.skeleton, true);
			rc.setBlendFunction(tx, ty);
		}
		PlayerProfile.renderDebugInfo(rc);
	}

	@Override
	public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

	}

	@Override
	public void onPointerReleased(int pointerId, int x, int y) {
		super.onPointerReleased(pointerId, x, y);
		activeScreen.pointerReleased(pointerId, x, y);
	}

	@Override
	public void onPointerPressed(int pointerId, int x, int y)
	{
		super.onPointerPressed(pointerId, x, y);
		activeScreen.pointerPressed(pointerId, x, y);
	}

	@Override
	public void onKeyPressed(int keyCode, int id)
	{
		super.onKeyPressed(keyCode, id);
		activeScreen.keyPressed(keyCode);
	}

	@Override
	public void onKeyReleased(int keyCode, int id)
	{
		super.onKeyReleased(keyCode, id);
		activeScreen.keyReleased(keyCode);
	}

	public int getRewardViewId(LootCrate crate)
	{

		// Maps rarity to reward view: Common 527, Rare 529, Legendary 528; any other rarity gives
		// -1.
		switch (crate.rarity)
		{
		case Common:
			return 527;
		case Rare:
			return 529;
		case Legendary:
			return 528;
		}
		return -1;
	}

	@Override
	public void onPointerDragged(int pointerId, int x, int y)
	{
		super.onPointerDragged(pointerId, x, y);

		activeScreen.pointerDragged(pointerId, x, y);
	}

	public void startSkeletonAnimation(float cardX, float cardY)
	{
		// Setting the flag makes updateView and draw start stepping and drawing the skeleton;
		// onAnimationComplete clears it. Legendary crates use boxOpenVipId and the others use
		// boxOpenId. The skeleton is scaled by three and placed at the card position.
		skeletonPlaying = true;
		if (crateRarity == LootCrate.CrateRarity.Legendary)
			skeleton.setAnimation(AdditiveVFX.boxOpenVipId, false);
		else
			skeleton.setAnimation(AdditiveVFX.boxOpenId, false);
		skeleton.skeleton.getRootBone().setScale(3);
		skeleton.skeleton.setX(cardX);
		skeleton.skeleton.setY(cardY);
	}

	@Override
	public void onAnimationComplete(int animationId) {
		skeletonPlaying = false;
	}

	@Override
	public void onAnimationEvent(int intValue, float eventId, String text)
	{
		// Any animation event, whatever its values, switches to the card screen.
		showOpenCardScreen();
	}
	public final void collectUnlockedItems(LootCrate crate)
	{
		// An item counts only if InformationCenter knows it, it has parts, and its currentParts
		// equals maxParts.
		for (int i = 0; i < crate.items.length; i++)
		{
			LootCrate.Item item = crate.items[i];
			if (InformationCenter.containsItem(item.name))
			{
				Information info = InformationCenter.getInformation(item.name);
				if (info.hasParts())
				{
					if (info.currentParts == info.maxParts)
					{
						addUnlockedItem(info);
					}
				}
			}
		}
	}

	public final void addUnlockedItem(Information info)
	{
		String itemName = info.itemName;
		// A name already listed is skipped, so an item that appears twice in one crate is listed
		// once.
		if (unlockedItemNames.contains(itemName)) return;
		unlockedItemNames.add(itemName);
	}

}
