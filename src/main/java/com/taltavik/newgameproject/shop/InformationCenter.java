/*
 * Registers every shop item, read from shop.json, as an Information object keyed by item ID in
 * informationMap, and answers the game's price, state, equip and purchase questions through static
 * calls. loadShop must run first: it picks each item's Information subclass from the category
 * number of its JSON group, files each group's IDs in StoreConstants.packIdsByGroup under that
 * number, applies rank unlocks and settles item states, and on Android starts a background read of
 * store prices. A purchase goes from purchaseItem, through the item's own status check and a
 * PaymentInformation that names the shared instance as listener, to PaymentManager. PaymentManager
 * reports back through onPaymentEvent, which grants the item through addItem or claimItem.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttons.ScrollingButtonManager;
import com.taltavik.newgameproject.menu.customDecorations.GUIButtonScrollable;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;

public class InformationCenter implements PaymentManagerListener {

	/**
	 * Checked by refreshIapCache before it starts a thread; the thread clears it when it ends,
	 * whether the refresh worked or failed.
	 */
	public static boolean iapRefreshing = false;
	public static ArrayList<String> itemIds;
	public static ArrayList<String> gadgetIds;
	public static ArrayList<String> comboIds;
	public static ArrayList<String> dailyIds;
	public static ArrayList<String> weeklyIds;
	public static ArrayList<String> pendingIds;

	/**
	 * Every registered item by ID. It is null before loadShop and after resetState, so most
	 * lookups below fail until loadShop has run.
	 */
	public static DictionaryKeyValue<String, Information> informationMap;
	/**
	 * The listener passed to every PaymentInformation created here, so payment results come back
	 * to onPaymentEvent.
	 */
	public static InformationCenter instance;

	public static boolean isRegistered(String ID) {
		return (getInformation(ID) != null);
	}

	/**
	 * Reads the item's cannotBeUpgraded flag. An unregistered ID makes getInformation return null,
	 * so this throws.
	 */
	public static boolean isOwned(String ID) {
		return getInformation(ID).cannotBeUpgraded;
	}

	/**
	 * Checks for null first, so an unregistered ID gives false instead of throwing.
	 */
	public static boolean isAvailable(String ID) {
		return informationMap.get(ID) != null && informationMap.get(ID).isBuilt;
	}

	public static boolean isPurchasable(String ID) {
		return informationMap.get(ID).purchaseMode;
	}

	public static boolean isBlockedItem(String ID) {
		return false;
	}

	public static void activateItem(String id) {
		if (id == null) {
			return;
		}

		// Only equipable items react; onClose runs before the map's entities are notified, so they
		// see the item's new state.
		if (getInformation(id).isEquipable()) {
			getInformation(id).onClose();
			if (PolygonMap.getInstance() != null) {
				PolygonMap.getInstance().notifyEntities(8001);
			}
		}
	}

	/**
	 * Drops the item map and the listener, so loadShop must run again before any lookup.
	 */
	public static void resetState() {
		itemIds = new ArrayList<String>();
		gadgetIds = new ArrayList<String>();
		informationMap = null;
		instance = null;
	}

	/**
	 * Runs the store query on a new thread so the caller is not blocked. Each product key holds
	 * '@'-separated fields: 0 a display name, 1 a product name that IAPManager.productNames maps
	 * to an item ID, 2 a rating, 3 the price text and 4 the price string shown to the player.
	 */
	public static void refreshIapCache() {

		if (!iapRefreshing)
			new Thread(new Runnable() {
				@Override public void run() {
					try {
						IAPProduct[] products = IAP.getProductInfo(IAPManager.getIapIds());
						// A null product array skips the loop, so nothing is cached or logged as
						// successful.
						for (int i = 0; products != null && i < products.length; i++) {
							// Each product has its own try, so one malformed key or unknown item
							// only skips that product.
							try {
								Debug.logInfo("READING PRODUCT:  " + products[i]);
								String key = products[i].getKey();
								// Product key fields are separated by '@'
								String[] s = Utility.splitBy(key, "@");
								String name = removeParenthesized(s[0]);
								String rating = s[2];
								// For example, "US$1,299.00" becomes "1299", and a later
								// Float.parseFloat turns it into the number stored in the costs.
								String price = parsePrice(s[3]);
								String priceText;
								priceText = s[4];

								String itemID = IAPManager.productNames.get(s[1]);

								// When the store lists purchases for an item that is not
								// consumable, the purchase is restored. It has its own try so that
								// a failed restore still lets the price be cached.
								try {
									if (products[i].purchases != null
											&& !InformationCenter.isReady(itemID)) {
										InformationCenter.getInformation(itemID).restorePurchase();
									}
								} catch (Throwable t) {
									t.printStackTrace();
								}

								// Stores the raw product key per item ID, with all fields, in
								// persistent storage.
								Storage.putString("cachedInfo_" + itemID, key);
								// Items in categories 1, 7 and 8 (rifles, pistols and melee, by
								// getTypeId) keep the prices from the JSON. Every other item gets
								// the store price in slot 2 of both its unlock and build costs.
								if (InformationCenter.getInformation(itemID).category != 8
										&& InformationCenter.getInformation(itemID).category != 7
										&& InformationCenter.getInformation(itemID).category != 1) {
									InformationCenter.getInformation(itemID).unlockCost.values[2] = Float.parseFloat(price);
									InformationCenter.getInformation(itemID).buildCost.values[2] = Float.parseFloat(price);
									InformationCenter.getInformation(itemID).currencySymbol = priceText;

									// The dollar setting overrides the store's price string with
									// "$" after it was copied.
									if (Game.useDollarPrices) {
										InformationCenter.getInformation(itemID).currencySymbol = "$";
									}
								}

								com.taltavik.riextensions.utilities.Debug.log("Product description added : " + itemID);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (products != null) {
							Debug.logInfo("IAP=> **IAP** Iap Caching successful  " + products.length
									+ "   ");
						}
						iapRefreshing = false;
					} catch (Exception e) {
						iapRefreshing = false;
						Debug.logInfo("IAP=> *-*- Error While refreshing IAP cache");
						e.printStackTrace();
					}
				}
			}).start();
	}

	// Extracts the numeric part of a localized price text, without grouping commas
	public static String parsePrice(String s) {
		// If the text has no digit, i stays 0 and j stays at the last index, so the whole text is
		// kept.
		int i = 0;
		int j = s.length() - 1;

		for (int k = 0; k < s.length(); k++) {
			if (Character.isDigit(s.charAt(k))) {
				i = k;
				break;
			}
		}

		for (int k = s.length() - 1; k > 0; k--) {
			if (Character.isDigit(s.charAt(k))) {
				j = k;
				break;
			}
		}

		// Trims the text to the span from its first digit to its last, dropping currency signs and
		// spaces around the number.
		String p = s.substring(i, j + 1);
		int comma = p.lastIndexOf(',');
		int dot = p.lastIndexOf('.');
		// A comma is read as the decimal mark when it comes after the last dot and either a dot
		// exists or the comma is not followed by exactly three digits. "1.299,50" gives "1299.50",
		// and "12,5" gives "12.5". "1,299" keeps its comma as a grouping mark.
		if (comma > dot && (dot >= 0 || p.length() - comma - 1 != 3)) {
			p = p.replace(".", "").replace(',', '.');
		}
		// Removes any commas that are left, which can only be grouping marks, before the zeros are
		// trimmed.
		return "" + trimTrailingZeros(p.replace(",", ""));
	}

	// Drops trailing zeros of the fraction, and the point if nothing remains after it
	public static String trimTrailingZeros(String s) {
		// Text with no point is returned unchanged, so whole numbers pass through as they are.
		int indexOf = s.indexOf(".");
		if (indexOf < 0) {
			return s;
		}
		for (int i = s.length() - 1; i > indexOf; i--) {
			if (s.charAt(i) != '0') {
				// Steps past the last nonzero digit so that the substring keeps it. "12.50" gives
				// "12.5".
				i++;
				return s.substring(0, i);
			}
		}
		// Only zeros follow the point, so the point goes too. "12.00" gives "12".
		return s.substring(0, indexOf);
	}

	public static String removeParenthesized(String s) {
		String result = s;
		if (s.contains("(")) {
			// Cuts at the first "(" and keeps any space before it. "Gold Pack (x)" gives "Gold
			// Pack ".
			result = s.substring(0, s.indexOf("("));
		}
		return result;
	}

	public static String getStatValue(int index, String ID) {
		String text = informationMap.get(ID).getCurrentValue(index);
		return text;
	}

	public static void loadShop() {
		// Creates the listener first, so any payment started during loading already has one.
		instance = new InformationCenter();

		JsonReader settings = new JsonReader();

		JsonValue node = settings.parse(Gdx.files.internal("jsonFiles/shop.json"));
		informationMap = new DictionaryKeyValue<>();
		itemIds = new ArrayList<>();
		gadgetIds = new ArrayList<>();
		comboIds = new ArrayList<>();
		dailyIds = new ArrayList<>();
		weeklyIds = new ArrayList<>();
		pendingIds = new ArrayList<>();

		// Replaces all group arrays. Every group lookup below depends on loadItemsFromJson
		// refilling them.
		StoreConstants.packIdsByGroup = new DictionaryKeyValue<>();

		// The gadget group shown in the shop is a fixed list, not one read from the JSON.
		String[] special = new String[6];
		special[0] = "adrenaline";
		special[1] = "airstrike";
		special[2] = "doubleDamage";
		special[3] = "doubleCash";
		special[4] = "doubleJump";
		special[5] = "life";
		StoreConstants.packIdsByGroup.put("GadgetsInShop", special);

		loadItemsFromJson(node, true);

		// The India file is read after the base file. Its items replace base entries that have the
		// same ID and are flagged hasIndiaVariant, while the group arrays stay as the base file
		// set them.
		if (!Game.useDollarPrices && Game.isIndiaBuild) {
			node = new JsonReader().parse(Gdx.files.internal("jsonFiles/shopIndia.json"));
			loadItemsFromJson(node, false);
		}

		// These aliases copy arrays already filed under category numbers ("10" nonConsumables, "3"
		// cashPacks, "2" goldPacks), so they must come after the JSON is loaded.
		StoreConstants.packIdsByGroup.put("specialItemScreen", StoreConstants.packIdsByGroup.get("10"));
		// The shop's cash and gold pages name their packs' groups while ads run (ViewShop).
		StoreConstants.packIdsByGroup.put("seq_Cash", StoreConstants.packIdsByGroup.get("3"));
		StoreConstants.packIdsByGroup.put("seq_Gold", StoreConstants.packIdsByGroup.get("2"));
		PlayerRankInfo.loadRanks();
		PlayerRankInfo.grantAllRankUnlocks();
		LootCrateStats.load();

		// Applies unlocks for every rank up to the current one. With currentRank 3, the unlocks of
		// ranks 1, 2 and 3 are refreshed.
		for (int i = 0; i < PlayerProfile.currentRank; i++) {
			refreshItems(PlayerRankInfo.getRankUnlocks(i + 1));
		}

		// Runs after the rank unlocks so that items they changed are settled together with the
		// rest.
		resolveItems();

		// The store is the Android extension's; other platforms have no prices to read.
		if (!Game.iapDisabled && PlatformService.isAndroid()) {
			refreshIapCache();
		}
	}

	public static void refreshScrollButtons() {
		// Does nothing unless the current view is a GUIGameView that has a scrolling button
		// manager.
		if (GameManager.currentView instanceof GUIGameView) {
			ScrollingButtonManager manager = ((GUIGameView) GameManager.currentView).scrollingButtonManager;
			if (manager == null) {
				return;
			}
			manager.refresh();
		}
	}

	/**
	 * Zeroes rate and useCount for every item. Both feed computeCost, so prices go back to their
	 * base values.
	 */
	public static void resetCounters() {
		Iterator<String> it = informationMap.iterator2();
		while (it.hasNext()) {
			String key = it.next();
			informationMap.get(key).rate = 0.0f;
			informationMap.get(key).useCount = 0;
		}
	}

	public static void addRankItems() {
		for (int i = 0; i < PlayerProfile.currentRank; i++) {
			refreshItems(PlayerRankInfo.getRankUnlocks(i + 1));
		}
	}

	/**
	 * Makes as many full passes as there are items. Each pass calls update on every item still in
	 * state 0, so an item that stays in state 0 after one pass is updated again in the next.
	 */
	public static void resolveItems() {
		for (int j = 0; j < informationMap.size(); j++) {
			Iterator<String> it = informationMap.iterator2();
			while (it.hasNext()) {
				String key = it.next();
				if (informationMap.get(key).state == 0) {
					informationMap.get(key).update();
				}
			}
		}
	}

	/**
	 * The node's children are groups whose names give the category. Each group's children are
	 * items keyed by ID, and each item is built by createInformation from its own JSON.
	 */
	public static void loadItemsFromJson(JsonValue node, boolean base) {
		for (int i = 0; i < node.size; i++) {
			String[] packIDs = new String[node.get(i).size];
			for (int j = 0; j < node.get(i).size; j++) {
				packIDs[j] = node.get(i).get(j).name;
				informationMap.put(packIDs[j],
						createInformation(packIDs[j], node.get(node.get(i).name).get(j)));

				if (!base) {
					informationMap.get(packIDs[j]).hasIndiaVariant = true;
				}
			}
			// Add all pack IDs to correct section as an array
			if (base)
				StoreConstants.packIdsByGroup.put("" + getTypeId(node.get(i)), packIDs);
		}
	}

	public static void removeDailyButtons(ScrollingButtonManager manager) {
		ArrayList<Entity> buttons = manager.parent.children;
		for (int i = 0; i < buttons.size(); i++) {
			GUIButtonScrollable button = (GUIButtonScrollable) buttons.get(i);
			if (getInformation(button.itemId) instanceof DailyPackInformation
					&& ((DailyPackInformation) getInformation(button.packId)).active) {
				buttons.remove(button);
				button.removed = true;
				// Steps back after a removal so that the button which moved into this index is
				// still checked.
				i--;
			}
		}

	}

	public static String getComboName(String ID) {
		return ((ComboPack) getInformation(ID)).category2;
	}

	/**
	 * Type 2 never gets a bonus rate, so computeCost leaves its price unscaled.
	 */
	public static float getBonusRate(String ID, int rank) {
		if (rank != 2) {
			return getInformation(ID).rate;
		} else {
			return 0.0f;
		}
	}

	public static void setBonusRate(String ID, float rate) {
		getInformation(ID).rate = rate;
	}

	public static int getCategory(String ID) {
		return getInformation(ID).category;
	}

	public static String getPriceText(String ID) {
		return getInformation(ID).currencySymbol;
	}

	public static String getDisplayName(String ID) {
		return informationMap.get(ID).getDisplayName();
	}

	public static int getLevelCap(String ID) {
		return getInformation(ID).maxCountAllowed;
	}

	public static String getFormattedValue(int index, String ID, int type) {
		return informationMap.get(ID).getUnitValue(index, type);
	}

	public static String getPluralName(String ID) {
		if (ID.contains("life")) {
			return "lives";
		} else {
			return informationMap.get(ID).getDisplayName() + "s";
		}
	}

	public static String getStringValue(int index, String ID) {
		return informationMap.get(ID).getNextValue(index);
	}

	public static int getUnitCount(String ID) {
		// Items that cannot be upgraded report 0 units, whatever their units array holds.
		return getInformation(ID).cannotBeUpgraded ? 0 : getInformation(ID).units.length;
	}

	public static String getTitle(String ID) {
		return getInformation(ID).title;
	}

	/**
	 * The ID is ignored; every item gets the same time until midnight.
	 */
	public static String getCurrentTime(String ID) {
		return Time.timeUntilMidnight();
	}

	public static int getState(String ID) {
		return getInformation(ID).state;
	}

	public static float getCostValue(int index, String ID) {
		return informationMap.get(ID).getMaxValue(index);
	}

	/**
	 * One try wraps the whole loop, so an exception stops the remaining IDs. setStateAll below
	 * catches per ID and continues.
	 */
	public static void refreshItems(String[] IDs) {
		try {
			for (int i = 0; i < IDs.length; i++) {
				if (getInformation(IDs[i]) != null) {
					getInformation(IDs[i]).update();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setStateAll(String[] IDs, int state) {
		for (int i = 0; i < IDs.length; i++) {
			try {
				if (getInformation(IDs[i]) != null) {
					getInformation(IDs[i]).state = state;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Indexes 100 and 101 pass even for items that cannot be upgraded, and whatever their unit
	 * count; purchaseItem uses them as ranks. Any other index must be below units.length and not
	 * -999, and the item must be upgradable.
	 */
	public static boolean isValidIndex(String ID, int index) {
		return ID != null && !ID.equals("")
				&& (index == 100 || index == 101 || !getInformation(ID).cannotBeUpgraded)
				&& (getInformation(ID).units.length > index && index != -999 || index == 100 || index == 101);
	}

	public static boolean containsItem(String ID) {
		return informationMap.containsKey(ID);
	}

	public static Information getInformation(String ID) {
		return informationMap.get(ID);
	}

	public static int getOwnedCount(String ID) {
		return getInformation(ID).useCount;
	}

	public static float getPercent(String ID, int rank, float sum, float weight) {
		if (getInformation(ID).isSelectable(rank)) {
			// Divides by 100 so that the result is a fraction. Ranks the item cannot select give
			// 0.
			return getInformation(ID).computePercent(weight, sum) / 100.0f;
		}

		return 0;
	}

	public static int getAmount(String ID, int rank) {
		if (ID == null || ID.equals("")) {
			return 0;
		}

		// A null or empty ID gives 0 without touching the map.
		return getInformation(ID).getLevel(rank);
	}

	public static boolean isReady(String ID) {
		return informationMap.get(ID).isConsumable();
	}

	public static void addItem(String ID, int amount, int rank, int mode, int id) {
		// The queue entry holds the amount as its second field, in the form "ID|amount".
		queueItemId(ID, amount);
		// When isPackType(id) holds, the build starts with zero time and no sound plays.
		ItemBuilder.startBuild(ID, amount, rank,
				isPackType(id) ? 0L : getInformation(ID).getTime(amount, true, mode), id);
		if (PolygonMap.getInstance() != null) {
			PolygonMap.getInstance().notifyEntities(8000);
		}
		if (!isPackType(id)) {
			SoundManager.playSound(153, false);
		}
	}

	public static boolean hasFlag(String ID) {
		return getInformation(ID).isConsumable();
	}

	public static boolean isNotReady(String ID) {
		if (getInformation(ID) == null) {
			return true;
		}
		return !getInformation(ID).isAvailable;
	}

	/**
	 * Free only when the cost is 0 in all three types, 0, 1 and 2.
	 */
	public static boolean isFree(String ID, int rank) {
		return computeCost(ID, rank, 2) == 0 &&
				computeCost(ID, rank, 1) == 0 &&
				computeCost(ID, rank, 0) == 0;
	}

	public static boolean canUse(String ID) {
		if (!containsItem(ID)) {
			return false;
		}
		return getInformation(ID).isEnabled();
	}

	public static float computeCost(String ID, int rank, int type) {
		// Starts from the item's cost text for this rank and type, then multiplies it by (1 +
		// rate) once for each use. With base 100, rate 0.1 and useCount 2, the cost goes 100 to
		// 110 to 121. Type 2 is never scaled, because getSlotCount and getBonusRate both return 0
		// for it.
		float cost = Float.parseFloat(getInformation(ID).getCostText(rank, type));
		for (int i = 0; i < getSlotCount(ID, type); i++) {
			cost += getBonusRate(ID, type) * cost;
		}
		return cost;
	}

	public static int getSlotCount(String ID, int rank) {
		if (rank != 2) {
			return getInformation(ID).useCount;
		} else {
			return 0;
		}
	}

	public static Information createInformation(String ID, JsonValue node) {
		// The category comes from the parent group's name, so node must be a child of a named
		// group.
		int category = getTypeId(node.parent);
		Information information;

		if (category == 6) {
			information = new ComboPack(ID, category, node);
		} else if (category == 0) {
			information = new CharacterItems(ID, category);
		} else if (category == 3) {
			information = new CreditPacks(ID, category);
		} else if (category == 2) {
			information = new CreditPacks(ID, category);
		} else if (category == 5) {
			information = new UtilitiesItems(ID, category);
		} else if (category == 9) {
			information = new Gadgets(ID, category);
		} else if (category == 4) {
			information = new ConsumableItems(ID, category);
		} else if (category == 11 || category == 12) {
			information = new DailyPackInformation(ID, category, node);
		} else if (category == 1 || category == 7 || category == 8) {
			information = new GunAndMeleeItems(ID, category);
		} else if (category == 13) {
			information = new ComboPack(ID, category, node);
		} else if (category == 14) {
			information = new ComboPack(ID, category, node);
		} else if (category == 10) {
			information = new NonConsumables(ID, category);
		} else {
			information = new Information(ID, category);
		}
		// Populate runs after the subclass is chosen, with the item's ItemInfo child.
		information.populate(node, information.category, node.get("ItemInfo"));
		// Items made of parts drop from crates as parts of their rarity.
		if (information.hasParts()) {
			// The rarity is read from ItemInfo and defaults to "Common". A name that is not in
			// ItemRarity makes valueOf throw.
			LootCrate.getItemNamesForRarity(LootCrate.ItemRarity.valueOf(node.get("ItemInfo").getString("rarity", "Common"))).add(ID);
		}

		return information;
	}

	/**
	 * Plain categories match their names exactly, ignoring case. The daily and weekly groups only
	 * need to contain their key, so suffixed group names still match. Any other name gives -999.
	 */
	public static int getTypeId(JsonValue category) {
		if (category.name.equalsIgnoreCase("pistols")) {
			return 7;
		} else if (category.name.equalsIgnoreCase("rifles")) {
			return 1;
		} else if (category.name.equalsIgnoreCase("Character")) {
			return 0;
		} else if (category.name.equalsIgnoreCase("melee")) {
			return 8;
		} else if (category.name.equalsIgnoreCase("Gadgets")) {
			return 9;
		} else if (category.name.equalsIgnoreCase("cashPacks")) {
			return 3;
		} else if (category.name.equalsIgnoreCase("goldPacks")) {
			return 2;
		} else if (category.name.equalsIgnoreCase("consumable")) {
			return 4;
		} else if (category.name.equalsIgnoreCase("Utilities")) {
			return 5;
		} else if (category.name.equalsIgnoreCase("comboPacks")) {
			return 6;
		} else if (category.name.equalsIgnoreCase("nonConsumables")) {
			return 10;
		} else if (category.name.contains("DailyPacksCash")) {
			return 11;
		} else if (category.name.contains("DailyPacksGold")) {
			return 12;
		} else if (category.name.contains("DailyDeals")) {
			return 13;
		} else if (category.name.contains("WeeklyDeals")) {
			return 14;
		}

		return -999;
	}

	public static boolean isSlotUnlocked(String ID, int slot) {
		if (getInformation(ID).isSelectable(slot)) {
			// An unselectable slot is never unlocked, even if isLocked would say otherwise.
			return !getInformation(ID).isLocked(slot);
		}
		return false;
	}

	public static String formatAmountPlain(float amount) {
		return findItemByValue(amount, 1, 2);
	}

	public static String formatAmountLong(float amount) {
		return findItemByValue(amount, 1, 1);
	}

	public static String formatAmountTier(float amount) {
		return findItemByValue(amount, 7, 1);
	}

	public static String formatAmountShort(float amount) {
		return findItemByValue(amount, 8, 1);
	}

	/**
	 * Walks the map in its iteration order and counts built items of the category whose default
	 * value is at least val. It returns the name of the index-th match, counted from 1, or null
	 * when there are fewer. With index 2, the second qualifying item is returned.
	 */
	public static String findItemByValue(float val, int category, int index) {
		DictionaryKeyValue<String, Information> map = informationMap;
		Iterator<String> it = map.iterator2();
		int idx = 1;
		while (it.hasNext()) {
			Information information = map.get(it.next());
			if (information.category == category &&
					information.isBuilt &&
					information.getDefaultValue() >= val) {
				if (idx == index) {
					return information.itemName;
				}
				idx++;
			}
		}

		return null;
	}

	/**
	 * Gun power rating of the item (GunAndMeleeItems works it out from its stats).
	 */
	public static float getPower(String ID) {
		return getInformation(ID).getDefaultValue();
	}

	/**
	 * An item (or slot) is locked until it has been built.
	 */
	public static boolean isItemLocked(String ID) {
		return !isAvailable(ID);
	}

	/**
	 * Sets how many of the item were used; the gadget counts are set back to 0 per level.
	 */
	public static void setAmount(String ID, float amount) {
		if (getInformation(ID) != null) {
			getInformation(ID).useCount = (int) amount;
		}
	}

	/**
	 * The index-th built character (category 0); null when there is none.
	 */
	public static String getCharacter(int index) {
		return findItemByValue(0, 0, index);
	}

	/**
	 * The index-th built rifle (category 1); null when there is none.
	 */
	public static String getPrimaryWeapon(int index) {
		return findItemByValue(0, 1, index);
	}

	/**
	 * The index-th built pistol (category 7); null when there is none.
	 */
	public static String getSecondaryWeapon(int index) {
		return findItemByValue(0, 7, index);
	}

	/**
	 * The first built gadget (category 9) whose power reaches the level; null when there is none.
	 */
	public static String getBoost(float powerLevel) {
		return findItemByValue(powerLevel, 9, 1);
	}

	public static String[] getDailyPackIds() {
		String[][] groups = new String[2][];
		// Groups "11" and "12" are the DailyPacksCash and DailyPacksGold groups from getTypeId.
		// Only active packs are kept.
		groups[0] = StoreConstants.packIdsByGroup.get("11");
		groups[1] = StoreConstants.packIdsByGroup.get("12");
		String[] allPacks = Utility.concatStringArrays(groups);
		ArrayList<String> dailyPacks = new ArrayList<>();
		for (int i = 0; i < allPacks.length; i++) {
			if (((DailyPackInformation) getInformation(allPacks[i])).active) {
				dailyPacks.add(allPacks[i]);
			}
		}
		return (String[]) dailyPacks.toArray();
	}

	public static void collectDailyPack(String ID) {
		((DailyPackInformation) getInformation(ID)).claimReward();
	}

	public static String getDailyPackReward(String ID) {
		return ((DailyPackInformation) getInformation(ID)).getRewardText();
	}

	public static void startBuilding(String ID, int rank, int type, int id) {
		// Status 9 is the only one that starts a payment here; any other status shows a message
		// instead.
		if (getStatus(ID, rank, type, id) == 9) {
			float cost = getBuildSeconds(ID, rank, type);
			PaymentInformation payment = new PaymentInformation(id);
			payment.init(ID, rank, 4, type, instance, cost);
			PaymentManager.process(payment);
		} else {
			PlatformService.showMessage("Not in building state", "not in building queue");
		}
	}

	public static int getBuildSeconds(String ID, int rank, int type) {
		float discount = StoreConstants.getDiscountRate(type);
		// Converts the remaining build time with Time.toSeconds, divides by 60 and scales by the
		// type's discount rate, rounding up. 150 with a discount of 1.5 gives 2.5 × 1.5 = 3.75,
		// which becomes 4.
		return (int) Math.ceil(Time.toSeconds(ItemBuilder.getRemainingBuildTime(ID, rank)) / 60.0f * discount);
	}

	public static String getBuildTimeText(String ID, int rank, int mode) {
		return Time.formatColonDuration(getInformation(ID).getTime(rank, true, mode));
	}

	public static int purchaseItem(String ID, int rank, int type, int id) {

		// With IAP disabled, a type 2 request is priced and paid as type 1.
		if (Game.iapDisabled && type == 2) {
			type = 1;
		}

		int status = getStatus(ID, rank, type, id);
		PaymentInformation payment = new PaymentInformation(id);
		// Statuses 1 to 3 start payments, and 2 and 3 send ranks 100 and 101. Statuses 4, 5 and 11
		// only give feedback. Every status is returned so that the caller can react as well.
		switch (status) {
			case 1:
				payment.init(ID, rank, 1, type, instance, computeCost(ID, rank, type));
				PaymentManager.process(payment);
				break;

			case 2:
				payment.init(ID, 100, 0, type, instance, computeCost(ID, rank, type));
				PaymentManager.process(payment);
				break;

			case 3:
				payment.init(ID, 101, 2, type, instance, computeCost(ID, rank, type));
				PaymentManager.process(payment);
				break;

			case 4:
				SoundManager.playSound(152, false);
				ShopManagerV2.showCreditPrompt(0, computeCost(ID, rank, type));
				break;

			case 5:
				PlatformService.showMessage("UPGRADE FULL", "Upgrade is FULL");
				break;

			case 11:
				PlatformService.showMessage("Unlock Failed", "ONLY PLAYER RANK CAN UNLOCK IT");
				break;

			default:
				break;
		}

		return status;
	}

	public static int getStatus(String ID, int rank, int mode, int id) {
		// A null ID or rank -999 gives 14 without a map lookup.
		if (ID == null || rank == -999) {
			return 14;
		}

		return getInformation(ID).getPurchaseStatus(rank, mode, id);

	}

	public static void claimItem(String ID, int amount) {
		getInformation(ID).claim(amount);
	}

	public static void removeFromQueue(String ID, int rank) {
		ArrayList<String> ids = getInformation(ID).getNames();
		if (ids == null) {
			return;
		}
		for (int i = 0; i < ids.size(); i++) {
			String[] buffer = Utility.splitBy(ids.get(i), "\\|");
			// Matches entries of the form "ID|rank", ignoring case in both fields.
			if (buffer[0].equalsIgnoreCase(ID) &&
					buffer[1].equalsIgnoreCase("" + rank)) {
				ids.removeAt(i);
			}
		}
	}

	public static void queueItemId(String ID, int rank) {
		ArrayList<String> queue = getInformation(ID).getNames();
		if (queue == null) {
			return;
		}
		queue.add(ID + "|" + rank);
	}

	/**
	 * Categories 1, 2 and 3 count as packs here.
	 */
	public static boolean isPackType(int category) {
		return category == 3 ||
				category == 1 ||
				category == 2;
	}

	public static void releaseItem(String ID) {
		if (getInformation(ID).isEquipable()) {
			getInformation(ID).release();
			if (PolygonMap.getInstance() != null) {
				PolygonMap.getInstance().notifyEntities(8001);
			}
		}
	}

	public static void equipItem(String ID) {
		Information item = getInformation(ID);
		if (ID != null) {
			item.equip();
			item.update();
			// After the normal equip, this item is also put in gun slot 0 through GunSlotAndEquip
			// and then released.
			if (item.itemName.equals("smg4")) {
				GunSlotAndEquip.equipGun(ID, 0, true);
				item.release();
			}
		}
	}

	public static boolean isEquipped(String ID) {
		return getInformation(ID).equipped;
	}

	public static void applyPurchase(String ID, int rank, int type, int id) {
		getInformation(ID).handleAction(type, rank, id);
		// The queue entry is removed after handleAction has applied the purchase.
		removeFromQueue(ID, rank);
		// The buttons are refreshed only while a map exists.
		if (PolygonMap.getInstance() != null) {
			refreshScrollButtons();
		}
	}

	@Override public void onPaymentEvent(PaymentInformation payment, int id) {

		Debug.logInfo("On Payment event: " + id);
		// When this setting is on, a type 2 (real-money) event without a purchase record is
		// dropped before anything is stored or granted.
		if (Game.skipUnverifiedIap && payment.getPurchase() == null && payment.currency == 2) {
			return;
		}

		if (payment.currency == 2) {
			// Records the time of the latest real-money payment event. This happens before the
			// event id is checked, so failed responses are recorded too.
			Storage.putString("IAP_PURCHASED_TIME_LAST", "" + PlatformService.getTimestamp());
		}

		switch (id) {
			case 105:
				Debug.logInfo("IAP response failed for " + payment.productId);
				break;
			case 101:
				// Consumable items are consumed with IAP before they are granted. Event 101
				// consumes only type 2 payments, and event 103 consumes whenever a purchase record
				// exists.
				if (hasFlag(payment.productId) && payment.currency == 2
						&& payment.getPurchase() != null) {
					IAP.consume(payment.getPurchase());
				}

				handlePaymentResult(payment);
				break;

			case 103:
				if (hasFlag(payment.productId) && payment.getPurchase() != null) {
					IAP.consume(payment.getPurchase());
				}
				handlePaymentResult(payment);
				break;
			default:
				break;
		}
	}

	public void handlePaymentResult(PaymentInformation payment) {
		if (payment.currency == 2) {
			Game.reportPlayGamesEvent("YOUR_PLAY_GAMES_ID");
		}
		// Bonus values 0 to 2 become addItem's rank argument, and 4 claims the item instead. Other
		// values grant nothing.
		switch (payment.bonus) {
			case 0:
				addItem(payment.productId, payment.quantity, 0, payment.currency, payment.requestCode);
				break;
			case 1:
				addItem(payment.productId, payment.quantity, 1, payment.currency, payment.requestCode);
				break;
			case 2:
				addItem(payment.productId, payment.quantity, 2, payment.currency, payment.requestCode);

				break;
			case 4:
				claimItem(payment.productId, payment.quantity);
				break;
			default:
				break;
		}

		if (payment.currency == 2) {

			if (Game.iapDisabled) {
				return;
			}
		}
	}

}
