/*
 * Holds static menu state shared by GUI widgets: the selected store item and index, plus caches of
 * store images and item skeletons keyed by name. Widgets ask checkButtonCondition whether a
 * condition string holds. They call getItemStat, getBarValue and getUpgradeValue for the numbers
 * behind bars and labels, mostly read from PlayerProfile, PlayerRankInfo and InformationCenter.
 * getStoreItemImage and loadSkeleton fill the caches lazily and create a map when it is null, so
 * they still work after disposeCaches or deallocate. reset leaves fresh empty maps and clears the
 * selection.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectScreen;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.guiDatabar.GUIDataBarAbstract;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.gpgs.GPGS;

public class GUIData {
    /**
     * -999 means no index selected: getItemStat and getBarValue then treat itemId as the name of a
     * value, and getUpgradeValue returns 0.
     */
    public static int selectedIndex = -999;
    /**
     * Item id read by the item conditions in checkButtonCondition through getSelectedItem; null
     * makes itemUnlocked, itemlocked and isItemPurchased false but isAvailableInChest and
     * isNotPurchased true.
     */
    public static String  selectedItem ;
    /**
     * Skeletons loaded by loadSkeleton, keyed by cacheName rather than by path; disposeCaches and
     * deallocate dispose the entries.
     */
    public static DictionaryKeyValue<String, SkeletonResources> skeletonCache;
    /**
     * Store images keyed by the resolved image name, which may carry the India suffix added in
     * getStoreItemImage.
     */
    public static DictionaryKeyValue<String, Bitmap> bitmapCache;
    public static int selectedSlot;

    /**
     * Disposes each non-null entry before clearing, then nulls both maps even when they were
     * already null; the lazy getters recreate them on next use.
     */
    public static void disposeCaches() {
        if (skeletonCache != null) {
            Iterator<String> iterator = skeletonCache.iterator2();
            while (iterator.moveNext()) {
                if (skeletonCache.get(iterator.getCurrent()) != null) {
                    skeletonCache.get(iterator.getCurrent()).dispose();

                }
            }
            skeletonCache.clear();
        }
        skeletonCache = null;
        if (bitmapCache != null) {
            Iterator<String> iterator = bitmapCache.iterator2();
            while (iterator.moveNext()) {
                if (bitmapCache.get(iterator.getCurrent()) != null) {
                    bitmapCache.get(iterator.getCurrent()).dispose();
                }
            }
            bitmapCache.clear();
        }

        bitmapCache = null;
    }

    /**
     * Ends with empty caches and no selection: selectedSlot 0, selectedItem null, selectedIndex
     * -999. The old maps are dropped without calling dispose on their entries.
     */
    public static void reset() {
        skeletonCache = null;
        bitmapCache = null;
        selectedSlot = 0;
        selectedItem = null;
        selectedIndex = -999;

        skeletonCache = new DictionaryKeyValue<>();
        bitmapCache = new DictionaryKeyValue<>();
        selectedSlot = 0;
        selectedItem = null;
        selectedIndex = -999;

        skeletonCache = new DictionaryKeyValue<String, SkeletonResources>();
        bitmapCache = new DictionaryKeyValue<String, Bitmap>();

        selectedSlot = 0;
        selectedItem = null;
        selectedIndex = -999;

        selectedItem = null;
        bitmapCache = new DictionaryKeyValue<String, Bitmap>();
    }
    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static String getSelectedItem() {
        return selectedItem;
    }

    /**
     * Like disposeCaches, but expects every cached entry to be non-null, nulls a map only when it
     * existed, and also clears BitmapCacher's currency bitmaps.
     */
    public static void deallocate() {
        if (skeletonCache != null) {
            Iterator<String> iterator = skeletonCache.iterator2();
            while (iterator.moveNext()) {
                skeletonCache.get(iterator.getCurrent()).dispose();
            }
            skeletonCache.clear();
            skeletonCache = null;
        }

        if (bitmapCache != null) {
            Iterator<String> iterator = bitmapCache.iterator2();
            while (iterator.moveNext()) {
                bitmapCache.get(iterator.getCurrent()).dispose();

            }
            bitmapCache.clear();
            bitmapCache = null;
        }
        BitmapCacher.clearCurrencyBitmaps();
    }

    /**
     * Locked below rank 6: rank 5 gives true, rank 6 gives false.
     */
    public static boolean isLegendaryCrateLocked(){
        if (PlayerProfile.currentRank < 6)
            return true;
        else
            return false;
    }

    /**
     * Locked below rank 4: rank 3 gives true, rank 4 gives false.
     */
    public static boolean isRareCrateLocked(){
        if (PlayerProfile.currentRank < 4)
            return true;
        else
            return false;
    }

    public static void setSelectedItem(String itemID) {
        selectedItem = itemID;
    }

    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Maps a condition string from a button to a boolean, and the first matching branch wins. Null
     * and unknown strings give true. Most branches need an exact match and some ignore case. Later
     * branches match by contains, so a string holding two keywords goes to the earlier branch.
     * Only isEquipped reads the button argument.
     */
    public static boolean checkButtonCondition(GUIButtonAbstract button, String condition) {
        if (condition == null) {
            return true;
        } else if (condition.equals("soundStatus")) {
            return PlayerProfile.isSfxEnabled();
        } else if (condition.equalsIgnoreCase("isPaidBuild") || condition.equalsIgnoreCase("isPadBuild")) {
            return Game.isPaidBuild;
        } else if (condition.equalsIgnoreCase("isNotPaidBuild")) {
            return (!Game.isPaidBuild);
        } else if (condition.equals("noCommonLootCrates")) {
            return (PlayerProfile.getCommonLootCrates() <= 0);
        } else if (condition.equals("hasCommonLootCrates")) {
            return (PlayerProfile.getCommonLootCrates() > 0);
        } else if (condition.equals("noRareLootCrates")) {
            return (PlayerProfile.getRareLootCrates() <= 0);
        } else if (condition.equals("hasRareLootCrates")) {
            return (PlayerProfile.getRareLootCrates() > 0);
        } else if (condition.equals("noLegendaryLootCrates")) {
            return (PlayerProfile.getLegendaryLootCrates() <= 0);
        } else if (condition.equals("hasLegendaryLootCrates")) {
            return (PlayerProfile.getLegendaryLootCrates() > 0);
        } else if (condition.equals("itemUnlocked")) {
            // These item conditions return false when no item is selected or InformationCenter
            // does not contain it, before querying it.
            if (getSelectedItem() == null || !InformationCenter.containsItem(getSelectedItem()))
                return false;
            return InformationCenter.isPurchasable(getSelectedItem());
        } else if (condition.equals("itemlocked")) {
            if (getSelectedItem() == null || !InformationCenter.containsItem(getSelectedItem()))
                return false;
            return (!InformationCenter.isPurchasable(getSelectedItem()));
        } else if (condition.equals("isItemPurchased")) {
            if (getSelectedItem() == null || !InformationCenter.containsItem(getSelectedItem()))
                return false;
            return (InformationCenter.isAvailable(getSelectedItem()));
        } else if (condition.equals("isAvailableInChest")) {
            // Unlike the other item checks, a missing or unknown item counts as true here;
            // otherwise it is true when its unlock cost is zero.
            if (getSelectedItem() == null || !InformationCenter.containsItem(getSelectedItem()))
                return true;
            return (InformationCenter.getInformation(getSelectedItem()).unlockCost.isZero() ? true : false);
        } else if (condition.equalsIgnoreCase("youtubeLikeDone")) {

            // True once any value has been stored under the like key; the stored value itself is
            // not read.
            return (Storage.getString(StoreConstants.FreePremiumCurrency.youtubeLikeKey, null) == null ? false : true);

        } else if (condition.equalsIgnoreCase("facebookLikeDone")) {

            return (Storage.getString(StoreConstants.FreePremiumCurrency.facebookLikeKey, null) == null ? false : true);

        } else if (condition.equalsIgnoreCase("twitterLikeDone")) {

            return (Storage.getString(StoreConstants.FreePremiumCurrency.twitterLikeKey, null) == null ? false : true);

        } else if (condition.equalsIgnoreCase("lowLife")) {

            // True while more than two lives remain: 2 lives gives false, 3 gives true.
            return PlayerProfile.getLives() <= 2 ? false : true;

        } else if (condition.equals("isSteamBuild")) {
            // Build-type checks return fixed values, except isAndroid, which asks PlatformService.
            return true;
        } else if (condition.equals("isAmazonBuild")) {
            return false;
        } else if (condition.equals("isNotSteamBuild")) {
            return false;
        } else if (condition.equals("isAndroidBuild")) {
            return true;
        } else if (condition.equals("isAndroid")) {
            return (!PlatformService.isIos());
        } else if (condition.equals("isSurvivalUnlocked")) {
            // True while the rank is below 3; isTimeTrialLocked and isBossRushUnlocked use the
            // same form with 5.
            return (PlayerProfile.currentRank >= 3 ? false : true);
        } else if (condition.equals("isTimeTrialLocked")) {
            return (PlayerProfile.currentRank >= 5 ? false : true);
        } else if (condition.equals("isLegendaryCrateLocked")) {
            return isLegendaryCrateLocked();
        } else if (condition.equals("isRareCrateLocked")) {
            return isRareCrateLocked();
        }
        else if (condition.equals("ispurchased")) {
            return true;
        } else if (condition.equals("lessThan1GbRam")) {
            return PlatformService.isLowMemoryDevice();
        } else if (condition.equals("hideOnLevel1")) {
            // True only when LevelSelectScreen.selectedIndex is 1; hideOnLastLevel compares it
            // with 9.
            return (LevelSelectScreen.selectedIndex != 1 ? false : true);
        } else if (condition.equals("hideOnLastLevel")) {
            return (LevelSelectScreen.selectedIndex != 9 ? false : true);
        } else if (condition.contains("checkCount")) {
            // A condition such as "checkCount|itemX" passes the second field, itemX, to
            // InformationCenter.canUse.
            return InformationCenter.canUse(Utility.splitBy(condition, "\\|")[1]);
        } else if (condition.contains("isBossRushUnlocked")) {
            return (PlayerProfile.currentRank >= 5 ? false : true);
        } else if (condition.contains("isNoCrateAvailable")) {
            // True when the player holds no crate of any of the three kinds.
            return !(PlayerProfile.getCommonLootCrates() > 0 || PlayerProfile.getRareLootCrates() > 0 || PlayerProfile.getLegendaryLootCrates() > 0 );

        } else if (condition.equals("isNotPurchased")) {
            return getSelectedItem() == null ? true : !InformationCenter.isAvailable(getSelectedItem());
        } else if (condition.equals("musicStatus")) {        //checks whether music is enabled
            return PlayerProfile.isMusicEnabled();
        } else if (condition.equals("vibrationStatus")) {    //to check for vibration status
            return PlayerProfile.isVibrationEnabled();
        } else if (condition.contains("isEquipped")) {
            // Uses the button's own itemId, not the selected item; a null or empty id gives false.
            return ((button.itemId == null || button.itemId.equals("")) ? false : InformationCenter.isEquipped(button.itemId));
        } else if (condition.equals("gpgs")) {
            return GPGS.isSignedIn();
        } else if (condition.contains("checkView")) {    //used for such conditions where you have to show something on few views only
            // "checkView>shop" compares Constants.getGUIScreenId of the text after '>' with the
            // current view's type, and is false with no current view; showOnlyInView returns the
            // negation, so it is true when there is no current view.
            return GameManager.currentView != null ? Constants.getGUIScreenId(Utility.splitBy(condition, ">")[1]) == GameManager.currentView.viewType : false;
        } else if (condition.contains("showOnlyInView")) {    //used for such conditions where you have to show something on one view only
            return !(GameManager.currentView != null ? Constants.getGUIScreenId(Utility.splitBy(condition, ">")[1]) == GameManager.currentView.viewType : false);
        }
        else if (condition.equals("hasStaminaOrEneryDrink")) {
            // Any energy drink is enough; otherwise a stamina above 0 passes.
            return (PlayerProfile.getEnergyDrinks() > 0 ? true : PlayerProfile.getStamina() > 0);
        } else if (condition.equals("hasNoStaminaAndEnergyDrink")) {
            // Negation of the previous branch: true only with no energy drinks and stamina of 0 or
            // less.
            return !(PlayerProfile.getEnergyDrinks() > 0 ? true : PlayerProfile.getStamina() > 0);
        } else if (condition.equals("mappingTypeController")) {
            // True for mappingType 2; mappingTypeKeyboard is true for 1.
            return ViewControlsMapping.mappingType == 2;
        } else if (condition.equals("mappingTypeKeyboard")) {
            return ViewControlsMapping.mappingType == 1;
        } else if (condition.equals("mappingTypeController")) {
            return ViewControlsMapping.mappingType == 1;
        } else if (condition.equals("windowedMode")) {
            return (!PlatformService.isNetworkConnected());
        } else if (condition.toLowerCase().contains("AG2Action".toLowerCase())) {
            return false;
        } else if (condition.toLowerCase().contains("isSelectedItemLocked".toLowerCase())) {
            if (getSelectedItem() == null)
                return false;
            return !InformationCenter.isPurchasable(getSelectedItem());
        } else {
            return true;
        }
    }

    /**
     * With a real index, returns InformationCenter's cost value for that item and index, or 0 when
     * the item is null or the index invalid. With -999, itemId names a value: the rank count for
     * playerRank, the XP target for xp, and 1 for the others.
     */
    public static float getItemStat(String itemId, int index) {
        if (index != -999) {
            if (itemId == null || !InformationCenter.isValidIndex(itemId, index))
                return 0;
            else
                return InformationCenter.getCostValue(index, itemId);
        }

        if (itemId.equals("stamina")) {
            return 1;
        } else if (itemId.equals("playerRank")) {
            return PlayerRankInfo.getRankCount();
        } else if (itemId.equals("soundMultiplier")) {
            return 1;
        } else if (itemId.equals("musicMultiplier")) {
            return 1;
        } else if (itemId.equals("xp")) {
            // XP of the next rank, or of the current rank once currentRank + 1 exceeds the rank
            // count: with 10 ranks and currentRank 10, 11 > 10 selects getRankXp(10).
            return (PlayerProfile.currentRank + 1) > PlayerRankInfo.getRankCount() ? PlayerRankInfo.getRankXp(PlayerProfile.currentRank) : PlayerRankInfo.getRankXp(PlayerProfile.currentRank + 1);
        }
        return 1;
    }

    /**
     * Returns the cached Bitmap for the item and loads "Images/GUI/storeItemAssets/images/<name>"
     * on a miss. A load that throws prints the error and returns null without caching, so the next
     * call tries again.
     */
    public static Bitmap getStoreItemImage(String selectedItem) {

        if (selectedItem != null && InformationCenter.containsItem(selectedItem)) {

            // categories 2 and 3 may use a regional variant of the image
            if ((InformationCenter.getCategory(selectedItem) == 2 || InformationCenter.getCategory(selectedItem) == 3) && InformationCenter.getInformation(selectedItem).hasIndiaVariant) {
                // Example: item "gunA" in category 2 with hasIndiaVariant is loaded and cached
                // under "gunAIndia".
                selectedItem = selectedItem + "India";
            }
        }

        if (bitmapCache != null && bitmapCache.containsKey(selectedItem))
            return bitmapCache.get(selectedItem);

        if (bitmapCache == null)
            bitmapCache = new DictionaryKeyValue<String, Bitmap>();
        try {
            Bitmap x = new Bitmap("Images/GUI/storeItemAssets/" + "images/" + selectedItem);
            bitmapCache.put(selectedItem, x);
            return x;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Current value for a bar, the counterpart of getItemStat. With a real index it parses
     * InformationCenter's string value, giving 0 for a null or invalid item or an unparsable
     * string. With -999, itemId names the value, and parent is read only on the levelStaminaBlock
     * path.
     */
    public static float getBarValue(String itemId, int index, GUIDataBarAbstract parent) {
        if (index != -999) {
            if (itemId == null || itemId == "" || !InformationCenter.isValidIndex(itemId, index))
                return 0;
            try {
                return Float.parseFloat(InformationCenter.getStringValue(index, itemId));
            } catch (Exception e) {
                return 0;
            }
        }
        // Case-sensitive, so "levelStaminaBlock" does not match here; "stamina|3" gives 1 when the
        // player has at least 3 stamina, else 0.
        if (itemId.contains("stamina")) {
            int staminaCount = Integer.parseInt(Utility.splitBy(itemId, "\\|")[1]);
            if (PlayerProfile.getStamina() >= staminaCount)
                return 1;
            else
                return 0;
        } else if (itemId.contains("levelStaminaBlock")) {
            // "levelStaminaBlock|2" gives 1 when the stamina cost is at least 2; with a cost of 3,
            // blocks 1 to 3 give 1 and block 4 gives 0.
            int staminaNeeded = Integer.parseInt(Utility.splitBy(itemId, "\\|")[1]);
            // Side missions take the cost from AreaInfo using parent.parent's area and gameMode
            // attributes; others take it from the level whose index is the levelName attribute.
            if (parent.parent.name.contains("sideMission")) {
                if (AreaInfo.getStaminaCost(Integer.parseInt(parent.parent.mapInfo.attributes.get("area")), Integer.parseInt(parent.parent.mapInfo.attributes.get("gameMode"))) >= staminaNeeded) {
                    return 1;
                } else
                    return 0;
            } else {

                int stamingCost;
                try {
                    stamingCost = LevelInfo.getLevelByIndex(Integer.parseInt(parent.parent.mapInfo.attributes.get("levelName"))).getStaminaRequired();

                } catch (Exception e) {
                    // A missing or unparsable level gives 0, so no block is filled.
                    e.printStackTrace();
                    return 0;
                }


                if (stamingCost >= staminaNeeded) {
                    return 1;
                } else
                    return 0;

            }

        } else if (itemId.equals("playerRank")) {
            return PlayerProfile.currentRank;
        } else if (itemId.equals("soundMultiplier")) {
            return PlayerProfile.getSfxMultiplier();
        } else if (itemId.equals("musicMultiplier")) {
            return PlayerProfile.getMusicMultiplier();
        } else if (itemId.equals("xp")) {
            // At the top rank this returns getRankXp(currentRank), the same number getItemStat
            // gives for xp; otherwise it returns the player's xp.
            return (PlayerProfile.currentRank + 1) > PlayerRankInfo.getRankCount() ? PlayerRankInfo.getRankXp(PlayerProfile.currentRank) : PlayerProfile.xp;
        }
        return 0;
    }

    public static float getUpgradeValue(String selectedItem, int selectedIndex) {
        // Returns 0 for no item, an invalid index or the -999 sentinel; otherwise it parses the
        // stat string.
        if (selectedItem == null || !InformationCenter.isValidIndex(selectedItem, selectedIndex) || selectedIndex == -999)
            return 0;
        String upgradeStr = InformationCenter.getStatValue(selectedIndex, selectedItem);
        if (upgradeStr.equals("MaxUpgradeReached")) {
            // The max-upgrade marker falls back to getBarValue; its index path does not read
            // parent, so null is passed.
            return getBarValue(selectedItem, selectedIndex, null);
        }
        return Float.parseFloat(upgradeStr);
    }

    /**
     * Picks the player's gun from the list through PlayerInventory and loads its store image by
     * itemName; a null list or no gun gives null.
     */
    public static Bitmap getGunImage(DictionaryKeyValue<Integer,Gun> guns, Player player) {
        if(guns == null)
            return null;
        Gun gun = PlayerInventory.getGunFromList(guns, player);
        if(gun == null)
            return null;
        return getStoreItemImage(gun.itemName);
    }

    /**
     * Category 0 gives 0.5, categories 1, 7, 8 and 9 give 0.45, and any other category gives 0.35.
     */
    public static float getItemScale(String itemId){
        int category = InformationCenter.getCategory(itemId);
        if(category == 0)
            return 0.5f;
        else if(category == 7 ||
                category == 1 || category == 9 || category == 8)
            return 0.45f;

        return 0.35f;
    }
    /**
     * Looks first in the PolygonMap instance's skeletons by base path, then in skeletonCache by
     * cacheName, and only then reads skeleton.atlas and skeleton.skel from the animation folder.
     * The scale is applied only when loading, so a cached entry comes back at its loaded scale
     * whatever scale is asked for.
     */
    public static SkeletonResources loadSkeleton(float skeletonScale, String cacheName) {
        String _basePath = "Images/GUI/" + "storeItemAssets" + "/animations/" + cacheName + "/";

        if(PolygonMap.getInstance() != null && PolygonMap.getInstance().skeletons.containsKey(_basePath))
            return PolygonMap.getInstance().skeletons.get(_basePath);


        if(skeletonCache != null && skeletonCache.get(cacheName) != null){
            return skeletonCache.get(cacheName);
        }

        TextureAtlas atlas = null;
        try {
            atlas = Bitmap.loadTextureAtlas(_basePath + "/skeleton.atlas");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // load the skeleton data
        SkeletonBinary skeletonJson = new SkeletonBinary(atlas);
        skeletonJson.setScale(skeletonScale);
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal(_basePath + "skeleton.skel"));

        SkeletonResources skeletonResources = new SkeletonResources(atlas, skeletonData);
        if(skeletonCache == null)
            skeletonCache = new DictionaryKeyValue<String, SkeletonResources>();
        // Stored under cacheName, so later calls with that name return this entry until the cache
        // is disposed or reset.
        skeletonCache.put(cacheName, skeletonResources);
        return skeletonResources;
    }

}
