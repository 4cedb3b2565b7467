/*
 * Drives the shop view, whose pages 515 and 517 to 519 are switched inside the view by a
 * ScrollingButtonManager. Construction strips 517, 518 and 519 from the view stack. createScreens
 * allocates the static categoryButtons list and the base screen, and onScreensPrepared builds the
 * page manager. runButtonActions refreshes the category buttons on page 515 and otherwise walks
 * back through the view stack. The static helpers toggle two named map buttons and start the
 * category button animations.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.ScrollingButtonManager;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;
import com.taltavik.platform.ArrayList;

public class ViewShop extends GUIGameView
{
	/**
	 * Static and shared by all instances. createScreens and resetStaticScreens each replace it
	 * with an empty list; resetStatic releases each entry and sets it to null.
	 */
	public static ArrayList<ShopCategoriesButton> categoryButtons;
	public GUIObject headerObject, footerObject;
	public boolean disposingShop = false;

	public ViewShop(int instanceType)
	{
		super(instanceType);
		// Entries for pages 517, 518 and 519 left on the stack are removed, so runButtonActions
		// will not pop back to them from earlier visits.
		if (StackOfViewsEntered.viewStack.contains(517)) StackOfViewsEntered.viewStack.remove(Integer.valueOf(517));
		if (StackOfViewsEntered.viewStack.contains(518)) StackOfViewsEntered.viewStack.remove(Integer.valueOf(518));
		if (StackOfViewsEntered.viewStack.contains(519)) StackOfViewsEntered.viewStack.remove(Integer.valueOf(519));
	}

	public static void resetStatic()
	{
		if (categoryButtons != null)
		{
			for (int i = 0; i < categoryButtons.size(); i++)
			{
				if (categoryButtons.get(i) != null) categoryButtons.get(i).release();
			}
			categoryButtons.clear();
		}
		categoryButtons = null;
	}

	public static void resetStaticScreens()
	{
		categoryButtons = new ArrayList<ShopCategoriesButton>();
	}

	public static void showShopButtons()
	{
		// Any exception is printed and swallowed. If the first lookup fails, the second button is
		// left unchanged.
		try {
			PolygonMap.namedEntities.get("GUI_Button.001").active=true;
			PolygonMap.namedEntities.get("GUI_Button.002").active=true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void playCategoryAnimations()
	{
		showShopButtons();
		// Requires categoryButtons to be set. Each button's palette animation is started and then
		// updated three times at once.
		for (int i = 0; i < categoryButtons.size(); i++)
		{
			categoryButtons.get(i).prepareAnimation();
			categoryButtons.get(i).animation4.animation.play(Constants.GUI_PALLETTE_ANIM.paletteEntryId, true, 1);
			categoryButtons.get(i).animation4.animation.update();
			categoryButtons.get(i).animation4.animation.update();
			categoryButtons.get(i).animation4.animation.update();
			
		}
	}
	public static void hideShopButtons()
	{

		try {
			// Uses the same exception handling as showShopButtons.
			PolygonMap.namedEntities.get("GUI_Button.001").active=false;
			PolygonMap.namedEntities.get("GUI_Button.002").active=false;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void updateSubViews()
	{
		// The flag makes a nested call during teardown return at once; it is reset at the end.
		if (disposingShop) return;
		disposingShop = true;
		if (headerObject != null) headerObject.dispose();
		headerObject = null;
		if (footerObject != null) footerObject.dispose();
		footerObject = null;
		super.updateSubViews();
		disposingShop = false;
	}

	@Override
	public void updateView()
	{

	}

	@Override
	public void onPointerPressed(int pointerId, int x, int y)
	{
		super.onPointerPressed(pointerId, x, y);
	}

	@Override
	public void onPointerReleased(int pointerId, int x, int y) {
		super.onPointerReleased(pointerId, x, y);
	}

	@Override
	public void deallocate() 
	{
		super.deallocate();
		// The selected item is cleared after base deallocation.
		GUIData.setSelectedItem(null);
	}

	@Override
	public void createScreens() {
		categoryButtons = new ArrayList<ShopCategoriesButton>();
		baseScreen = new GuiScreens(2008,Constants.GUI_VIEW_INITIAL_SETTINGS.getMapFilesForScreen(viewType),this);
		focusedButtonName = "scrollingButton__0";
		this.focusableButtonIds.add("GUI_Button.002");
		this.focusableButtonIds.add("GUI_Button.001");

	}
	@Override
	public void onScreensPrepared()
	{
		// Both branches register pages 515, 517, 518 and 519; only the labels for 517 and 518
		// differ. They are "3" and "2" when removeAds is available, otherwise "seq_Cash" and
		// "seq_Gold".
		if(InformationCenter.isAvailable("removeAds"))
			this.scrollingButtonManager = new ScrollingButtonManager(new int[]{515,517,518,519}, new String[]{"","3","2", "specialItemScreen"});
		else
			this.scrollingButtonManager = new ScrollingButtonManager(new int[]{515,517,518,519}, new String[]{"","seq_Cash","seq_Gold", "specialItemScreen"});
		scrollingButtonManager.populate(viewType, null,this);
	}
	@Override
	public void runButtonActions(GUIButtonAbstract button)
	{
		// On page 515 each category button is refreshed; on any other page the action works as
		// back.
		if(viewType == 515)
		{
			for (int i = 0; i < categoryButtons.size(); i++)
			{
				categoryButtons.get(i).refreshState();
			}
		}
		else
		{
			if(StackOfViewsEntered.viewStack.size() > 0 && StackOfViewsEntered.viewStack != null)
			{
				// A shop page on top of the stack is popped and reached by a transition within
				// this view. Any other view id is popped and changed to. An empty stack goes to
				// view 508.
				if (Constants.isShopScreen(StackOfViewsEntered.peek())) {
					this.scrollingButtonManager.transitionTo(StackOfViewsEntered.pop());
				}
				else
					Game.changeView(StackOfViewsEntered.pop());
			}
			else
				Game.changeView(508);
		}

	}

	@Override
	public void onPointerDragged(int pointerId, int x, int y)
	{
		super.onPointerDragged(pointerId, x, y);
	}

	@Override
	public void draw(PolygonSpriteBatch rc)
	{
		super.draw(rc);
	}
}
