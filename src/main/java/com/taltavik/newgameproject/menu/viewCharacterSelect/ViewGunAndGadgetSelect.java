/*
 * Builds the gun select view. It loads the gun slots on first use and makes a GunSelectScreen from
 * the view's map files. After the screens are prepared, it fills a scrolling list with pack ids
 * gathered from four store groups under the key "gunSelect". The statics steer which cinematics
 * the next screen change plays, and resetStatics restores them.
 */
package com.taltavik.newgameproject.menu.viewCharacterSelect;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.GunSelectView.GunSelectScreen;
import com.taltavik.newgameproject.menu.buttons.ScrollingButtonManager;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.ArrayList;

/**
 * The gun and gadget select view (509).
 */
public class ViewGunAndGadgetSelect extends GUIGameView {
    /**
     * Picks the cinematics of the next screen change (Constants.getCinematicsForScreen): true
     * brings the back panels in, false plays the gun preview ones.
     */
    public static boolean showBackPanels = true;
    public static boolean insideUpgradeDisplay;

    public ViewGunAndGadgetSelect() {
        super(509);
    }

    public static void resetStatics() {
        showBackPanels = true;
        insideUpgradeDisplay = false;
    }

    /**
     * The gun preview replaces the back panels.
     */
    public static void activateSwitchForGunPreview() {
        showBackPanels = false;
    }

    @Override
    public void createScreens() {
        // The loadout slots that equipping fills are made the first time guns are picked.
        if (GunSlotAndEquip.primaryGuns.size() == 0) GunSlotAndEquip.loadGunSlots();
        baseScreen = new GunSelectScreen(509, Constants.GUI_VIEW_INITIAL_SETTINGS.getMapFilesForScreen(viewType), this);
    }

    /**
     * The list holds the shop's guns (rifles and pistols), melee weapons and characters, the
     * categories whose palette the list's manager serves; the first is picked.
     */
    @Override
    public void onScreensPrepared() {
        ArrayList<String> items = new ArrayList<>();
        String[] groups = {"1", "7", "8", "0"};
        // Ids are appended group by group in the array's order, so the first group's first pack
        // leads the list.
        for (int i = 0; i < groups.length; i++) {
            String[] ids = StoreConstants.packIdsByGroup.get(groups[i]);
            for (int j = 0; j < ids.length; j++) items.add(ids[j]);
        }
        // The combined list is stored in packIdsByGroup, so the manager looks it up by name like
        // any store group; each call overwrites it.
        StoreConstants.packIdsByGroup.put("gunSelect", items.<String>toArray());
        scrollingButtonManager = new ScrollingButtonManager(new int[]{viewType}, new String[]{"gunSelect"});
        scrollingButtonManager.populate(viewType, null, this);
    }

    @Override
    public void updateView() {
    }
}
