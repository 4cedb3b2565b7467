/*
 * Tracks in-game purchase pack offers in static lists: active, last-chance, expired and queued.
 * packsById maps each identifier to its info object. The active, last-chance and queued sets are
 * also kept in Storage as comma-separated "identifier|endTime" entries. createPackButtons records
 * a layout origin and rebuilds packButtons, which renderPacks draws with a caption; handleTouch
 * opens the starter-pack screen for a tapped button. onPackExpired retires a last-chance pack,
 * promotes a queued one through showNextQueuedPack, queues follow-up offers and rebuilds the
 * buttons. The four lists are not created here, so they must be assigned before any method runs.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.GuiScreenStarterPack;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.ExtensionManager;

public class SidePacksManager
{
	/**
	 * Rebuilt by createPackButtons with last-chance packs first, then flagged active packs; each
	 * button's name is a pack identifier that handleTouch uses as the packsById key.
	 */
	public static GUIObject[] packButtons;
	/**
	 * While this timer is enabled handleTouch ignores taps; it is activated each time a pack
	 * screen is opened.
	 */
	public static Timer clickTimer = new Timer(0.5f);
	/**
	 * Set by setTouchStartX; a release more than 15 units away horizontally from this x counts as
	 * a drag and is ignored.
	 */
	public static int touchStartX;
	public static GameFont priceFont;
	public static ArrayList<ActivePacksAndTimeInfo> activePacks;
	public static ArrayList<ActivePacksAndTimeInfo> lastChancePacks;
	public static ArrayList<ActivePacksAndTimeInfo> expiredPacks;
	public static DictionaryKeyValue<String, ActivePacksAndTimeInfo> packsById = new DictionaryKeyValue<>();
	public static ArrayList<ActivePacksAndTimeInfo> queuedPacks;
	/**
	 * Origin passed to the last createPackButtons call, reused when onPackExpired rebuilds the
	 * row.
	 */
	public static int layoutX, layoutY;
	public static Timer popupTimer = new Timer(2f);
	/**
	 * Storage keys for the last shown rotation index of the daily and weekly groups; a stored "-1"
	 * makes the next rotation start at index 0.
	 */
	public static String dailyPackIndexKey = "dailyPackLastInt";
	public static String weekIndexKey = "weekLastInt";

	/**
	 * Stores an absolute day number as a string, e.g. currentDay 100 and daysInFuture 1 store
	 * "101" under packId + "_activePackAfter".
	 */
	public static void saveActivePackEnd(String packId, int daysInFuture) {

		Storage.putString(packId + "_activePackAfter", "" + (ExtensionManager.currentDay + daysInFuture));
	}

	public static void removeQueuedPack(ActivePacksAndTimeInfo t) {
		removePackFromStorage(t, queuedPacks, "QUEUED_PACK");
	}

	/**
	 * Returns the first active pack whose endTime differs from -999, or null when every active
	 * pack has -999 or the list is empty.
	 */
	public static ActivePacksAndTimeInfo getTimedPack()
	{
		for (int i = 0; i < activePacks.size(); i++)
		{
			if (activePacks.get(i).endTime != -999)
				return activePacks.get(i);
		}

		return null;
	}

	/**
	 * Any identifier not in activePacks, including last-chance packs, gets "LAST CHANCE";
	 * renderPacks calls this for every visible button caption.
	 */
	public static String getPackStatusText(String packId)
	{
		for (int i = 0; i < activePacks.size(); i++)
		{
			if (activePacks.get(i).identifier.equals(packId))
				return activePacks.get(i).getTimeLeftText();

		}

		return "LAST CHANCE";
	}

	public static String getPackAvailableText(String packId)
	{
		for (int i = 0; i < activePacks.size(); i++)
		{
			if (activePacks.get(i).identifier.equals(packId))
				return "Available " + activePacks.get(i).getTimeLeftText();
		}


		return "LAST CHANCE";
	}

	public static boolean isLastChancePack(String packId) {
		for (int i = 0; i < lastChancePacks.size(); i++)
			if (lastChancePacks.get(i).identifier.equals(packId))
				return true;

		return false;
	}

	public static boolean isExpiredPack(String packId) {
		return expiredPacks.contains(packsById.get(packId));
	}


	/**
	 * Matches on label, not identifier. After each match the base screen is shown and the row is
	 * rebuilt at 10% and 75% of the virtual width and height.
	 */
	public static void removeActivePackById(String packID)
	{
		for (int i = 0; i < activePacks.size(); i++)
		{
			if (activePacks.get(i).label.equals(packID))
			{
				removeActivePackAt(i);

				((GUIGameView) GameManager.currentView).showBaseScreen();
				createPackButtons((int) (GameManager.virtualWidth * 0.1f), (int) (GameManager.virtualHeight * 0.75f));

				// The removal shifts the next pack into slot i, so the index steps back to test
				// it.
				i--;


			}
		}

		for (int i = 0; i < lastChancePacks.size(); i++)
		{
			if (lastChancePacks.get(i).label.equals(packID))
			{
				onPackExpired(lastChancePacks.get(i).identifier);

				((GUIGameView) GameManager.currentView).showBaseScreen();
				createPackButtons((int) (GameManager.virtualWidth * 0.1f), (int) (GameManager.virtualHeight * 0.75f));

				// onPackExpired removes the matched entry from lastChancePacks through
				// removePackFromStorage, so slot i is tested again.
				i--;
			}
		}

	}

	public static void tryQueuePack(String packId) {
		if (Game.packsDisabled) {
		}
	}

	public static void tryQueuePackAlternate(String packId){

		if (Game.packsDisabled) {
		}
	}




	/**
	 * Merges active and last-chance packs and reports whether any of them shares the combo name of
	 * packContent. The scan stops at the first null entry or null label. It gives false when
	 * packContent has no combo name. showNextQueuedPack uses it to skip offers whose combo is
	 * already on screen.
	 */
	public static boolean hasSamePack(ActivePacksAndTimeInfo packContent) {
		ArrayList<ActivePacksAndTimeInfo> packList = new ArrayList<ActivePacksAndTimeInfo>();

		for (int i = 0; i < activePacks.size(); i++) {
			packList.add(activePacks.get(i));
		}

		if (lastChancePacks != null) {
			for (int i = 0; i < lastChancePacks.size(); i++) {
				packList.add(lastChancePacks.get(i));
			}
		}

		// Any exception from the lookups, for example a null combo name for a listed pack, ends
		// the scan with false.
		try {
			for (int i = 0; i < packList.size(); i++) {
				if (packList.get(i) == null)
					break;
				if (packContent.label == null || packList.get(i).label == null) {
					break;
				}

				if (InformationCenter.getComboName(packContent.label) == null)
					return false;
				if (InformationCenter.getComboName(packList.get(i).label).equals(InformationCenter.getComboName(packContent.label)))
					return true;
			}

		}catch(Exception e){

		}
		return false;
	}


	/**
	 * The pack id must be a key of packsById. It is recorded as expired and removed from the
	 * last-chance list and its storage. The next queued pack is then promoted, follow-up offers
	 * are queued by id, and the buttons are rebuilt at the stored layout origin.
	 */
	public static void onPackExpired(String pack)
	{



		// Appends to the existing list, e.g. "A," plus "B" gives "A,B,".
		String str2= Storage.getString("EXPIRE_PACK", "") + pack  + ",";

		// categories 13 and 14 are the daily and weekend packs
		if (InformationCenter.getCategory(packsById.get(pack).label)!=13 && InformationCenter.getCategory(packsById.get(pack).label)!=14)
			Storage.putString("EXPIRE_PACK", str2);



		// Only the first last-chance entry with this identifier is retired; isActive is cleared so
		// showPendingPackPopup will not open it.
		for (int i = 0; i < lastChancePacks.size(); i++) {
			if(!lastChancePacks.get(i).identifier.equals(pack))
				continue;
			lastChancePacks.get(i).isActive = false;
			if (InformationCenter.getCategory(packsById.get(pack).label)!=13 && InformationCenter.getCategory(packsById.get(pack).label)!=14)
				expiredPacks.add(lastChancePacks.get(i));
			removePackFromStorage(lastChancePacks.get(i), lastChancePacks, "LAST_CHANCE_PACK");

			break;
		}

		// Runs before the follow-up checks below, so the hammer-pack condition sees lists that
		// already include any promoted pack.
		showNextQueuedPack();


		if(pack.equals("EVENT_LEVEL_70_PERCENT"))
		{
			tryQueuePack("EVENT_SUPER_SAVER_PACK");
		}
		if(pack.equals("EVENT_SUPER_SAVER_PACK"))
		{
			tryQueuePack("EVENT_CHAMPION");
		}


		if(pack.equals("EVENT_LEVEL_2_3COMPLETE") || pack.equalsIgnoreCase("EVENT__GAME_OVER_AREA_2"))
		{
			if ((!InformationCenter.isAvailable("removeAds")) && LevelInfo.getLevelByIndex(LevelInfo.getLevelIdFor(3, 1)).isUnlocked())
			{
					tryQueuePack("EVENT_BIG_SAVER");

			}
		}



		if(pack.equals("EVENT_LEVEL_3_4COMPLETE") || pack.equalsIgnoreCase("EVENT__GAME_OVER_AREA_3"))
		{
			if ((!InformationCenter.isAvailable("removeAds")) && LevelInfo.getLevelByIndex(LevelInfo.getLevelIdFor(3, 6)).isUnlocked())
			{
					tryQueuePack("EVENT_SURVIVAL");
			}
		}


		// The hammer pack is only queued when, after the removal and promotion above, both the
		// active and last-chance lists are empty.
		if (pack.equals("EVENT_LEVEL_2_3COMPLETE") || pack.equals("EVENT__GAME_OVER_AREA_2") || pack.equals("EVENT_LEVEL_5_2COMPLETE") || pack.equals("EVENT__GAME_OVER_AREA_5") || pack.equals("EVENT_LEVEL_3_4COMPLETE") || pack.equals("EVENT__GAME_OVER_AREA_3") || pack.equals("EVENT_LEVEL_4_2COMPLETE") || pack.equals("EVENT__GAME_OVER_AREA_4")) {

			if (activePacks.size() <= 0 && lastChancePacks.size() < 1) {
				tryQueuePack("EVENT_HAMMER_PACK");
			}


		}



		// When a supply pack expires, its starter counterpart gets an _activePackAfter day one day
		// ahead.
		if(pack.equals("EVENT_GOLD_SUPPLY"))
		{
			saveActivePackEnd("EVENT_STARTER_GOLD_PACK",1);
		}

		if(pack.equals("EVENT_CASH_SUPPLY"))
		{
			saveActivePackEnd("EVENT_STARTER_CASH_PACK",1);
		}



		// Needs both packs to be in expiredPacks, so this holds only once each has gone through
		// the expiry path above.
		if(isExpiredPack("EVENT_SUPER_SAVER_PACK")  && isExpiredPack("EVENT_CHAMPION")){
			tryQueuePack("EVENT__GAME_OVER_AREA_2");
		}
		createPackButtons(layoutX, layoutY);
	}

	public static void handleTouch(int x, int y) {

		try {

			// Drag filter: only releases within 15 units of the recorded start x can act as
			// clicks.
			if (Math.abs(x - touchStartX) > 15) {
				return;
			}
			// No new pack opens while the click timer runs or while the starter-pack screen is
			// already current.
			if (clickTimer.isEnabled() || ((GUIGameView) GameManager.currentView).currentScreen instanceof GuiScreenStarterPack) {
				return;
			}

			if (packButtons != null && packButtons.length > 0) {
				// Each button that contains the point plays the sound, loads its pack into the
				// starter screen and switches to that screen.
				for (GUIObject packButton : packButtons) {
					if (packButton.contains(x, y)) {
						SoundManager.playSound(157, false);
						if (GUIGameView.starterPack != null) {
							GUIGameView.starterPack.showPack(packsById.get(packButton.name));

						}
						clickTimer.activate();
						((GUIGameView) GameManager.currentView).setScreen(GUIGameView.starterPack);

					}
				}
			}
		} catch (Exception e){
			// Exceptions, such as a current view that is not a GUIGameView, are printed instead of
			// propagated.
			e.printStackTrace();
		}
	}

	/**
	 * Clearing every isActive flag leaves showPendingPackPopup with nothing to open.
	 */
	public static void clearPendingFlags()
	{
		// reset all active packs
		Iterator<String> it = packsById.iterator2();
		while (it.moveNext())
			packsById.get(it.getCurrent()).isActive = false;
	}

	/**
	 * Goes through addPackToStorage, so an identifier already stored under ACTIVE_PACK is neither
	 * saved again nor added to activePacks.
	 */
	public static void activatePack(String id)
	{
		addPackToStorage(packsById.get(id), activePacks, "ACTIVE_PACK");
	}

	/**
	 * Keeps every stored entry that does not contain the identifier as a substring. It then
	 * removes the pack object from the list, whether or not storage had an entry.
	 */
	public static void removePackFromStorage(ActivePacksAndTimeInfo pack,
											  ArrayList list, String key) {

		String str = Storage.getString(key, "");
		String str2 = "";
		String strings[] = Utility.splitBy(str, ",");

		for (int i = 0; i < strings.length; i++)
		{
			if (!strings[i].contains(pack.identifier))
			{
				str2 += strings[i];

				// A comma follows each kept entry except the original last one, so dropping the
				// last entry leaves a trailing comma: "A|5,B|7" without B becomes "A|5,".
				if (i != strings.length - 1)
					str2 += ",";
			}
		}
		Storage.putString(key, str2);
		list.remove(pack);
	}

	/**
	 * Case-insensitive match on label; returns the first matching key in getKeys order, or null
	 * when none matches.
	 */
	public static String getPackIdByName(String label)
	{
		Object[] ids = packsById.getKeys();

		for (int i = 0; i < ids.length; i++)
		{
			if (packsById.get((String) ids[i]).label.equalsIgnoreCase(label))
				return (String) ids[i];
		}

		return null;
	}

	public static void removeActivePackAt(int index) {
		removePackFromStorage(activePacks.get(index), activePacks, "ACTIVE_PACK");
	}

	/**
	 * Opens at most one pack per call: the first flagged pack not in expiredPacks. Its flag is
	 * cleared before it is shown, so the next call moves on to another pack.
	 */
	public static boolean showPendingPackPopup(GUIGameView view) {

		// check if any pending pack pop up
		Iterator<String> it = packsById.iterator2();
		while (it.moveNext())
		{
			if (packsById.get(it.getCurrent()).isActive && !expiredPacks.contains(packsById.get(it.getCurrent()))) {

				packsById.get(it.getCurrent()).isActive = false;

				// The starter-pack screen is created lazily the first time a popup is needed.
				if (GUIGameView.starterPack == null)
					GUIGameView.starterPack = new GuiScreenStarterPack(2010, null, (GUIGameView) GameManager.currentView);

				GUIGameView.starterPack.showPack(packsById.get(it.getCurrent()));

				clickTimer.activate();
				view.setScreen(GUIGameView.starterPack);

				return true;
			}
		}

		// return false if no pending pack pop up
		return false;
	}

	public static void renderPacks(PolygonSpriteBatch parentRc) {
		try {
			// Nothing is drawn while both lists are empty, even if packButtons still holds
			// buttons.
			if (activePacks.size() <= 0 && lastChancePacks.size() <= 0)
				return;

			if (packButtons != null && packButtons.length > 0) {
				for (GUIObject packButton : packButtons) {
					if (packButton != null) {
						packButton.paint(parentRc);
						// The caption is drawn at scale 0.9, so its width is scaled the same way
						// to centre it; a 100-unit string starts 45 units left of the button
						// centre. It sits half the scaled image height from the centre.
						if (packButton.visible)
							priceFont.drawString(parentRc, getPackStatusText(packButton.name), packButton.getCenterX() - (priceFont.getStringWidth(getPackStatusText(packButton.name)) * 0.9f) / 2, packButton.getCenterY() + packButton.bitmaps[0].getHeight() * packButton.scale * 0.5f, 0.9f);
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void hidePackButtons(boolean hide) {
		if (packButtons == null)
			return;

		for (int i = 0; i < packButtons.length; i++) {
			if (packButtons[i] != null)
				packButtons[i].visible = !hide;
		}
	}


	/**
	 * Each new button is placed at the running x, which then grows by the image width times the
	 * button scale, so buttons sit side by side starting at the given x.
	 */
	public static GUIObject[] createPackButtons(int x, int y) {

		try {
			layoutX = x;
			layoutY = y;


			ArrayList<GUIObject> buttons = new ArrayList<GUIObject>();

			if (lastChancePacks.size() > 0) {


					for (int i = 0; i < lastChancePacks.size(); i++) {

						GUIObject o = GUIObject.create(lastChancePacks.get(i).sortIndex, lastChancePacks.get(i).identifier, x, y, new Bitmap[]{GUIData.getStoreItemImage(lastChancePacks.get(i).label), GUIData.getStoreItemImage(lastChancePacks.get(i).label)},
								0.7f, 0.7f);
						buttons.add(o);
						x += (int) (o.bitmaps[0].getWidth() * o.scale);
					}


			}

			if (activePacks.size() > 0) {
				for (int i = 0; i < activePacks.size(); i++) {

					// Only active packs whose isExpired flag is set get a button here.
					if(activePacks.get(i).isExpired){

						GUIObject o = GUIObject.create(activePacks.get(i).sortIndex, activePacks.get(i).identifier, x, y, new Bitmap[]{GUIData.getStoreItemImage(activePacks.get(i).label), GUIData.getStoreItemImage(activePacks.get(i).label)},
								0.7f, 0.7f);
						buttons.add(o);
						x += (int) (o.bitmaps[0].getWidth() * o.scale);
					}
				}
			}

			packButtons = new GUIObject[buttons.size()];

			for (int i = 0; i < buttons.size(); i++) {
				packButtons[i] = buttons.get(i);
			}
			return packButtons;
		} catch (Exception e){
			//in any case if pack button creation arises exception, will remove all IAP pack
			Iterator<String> it = packsById.iterator2();
			// On any exception, every pack is deactivated and the active and last-chance sets are
			// cleared in memory and in storage. Queued and expired packs are left as they are.
			while (it.moveNext()){
				packsById.get(it.getCurrent()).isActive = false;
			}

			lastChancePacks.clear();
			activePacks.clear();

			packButtons = new GUIObject[0];

			//remove packs from storage
			Storage.remove("ACTIVE_PACK");
			Storage.remove("LAST_CHANCE_PACK");
			return packButtons;
		}
	}

	/**
	 * Promotes at most one queued pack: the first whose combo is not already shown. It is
	 * activated, removed from the queue and its storage, and the buttons are rebuilt.
	 */
	public static void showNextQueuedPack() {
		try {
			if (queuedPacks.size() <= 0)
				return;
			for (int i = 0; i < queuedPacks.size(); i++) {
				if (hasSamePack(queuedPacks.get(i)))
					continue;
				else {
					activatePack(queuedPacks.get(i).identifier);
					if (queuedPacks.get(i) != null)
						removeQueuedPack(packsById.get(queuedPacks.get(i).identifier));
					createPackButtons((int) (GameManager.virtualWidth * 0.1f), (int) (GameManager.virtualHeight * 0.75f));
					break;
				}

			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * A comma is appended first when the key already holds entries. The entries are then checked,
	 * and the method returns early if any contains the identifier. Example: "A|5" with identifier
	 * P and endTime 9 becomes "A|5,P|9".
	 */
	public static void addPackToStorage(ActivePacksAndTimeInfo pack, ArrayList list, String key)
	{

		String str = Storage.getString(key, "");

		if (!str.equals(""))
			str += ",";

		// check if already exist
		String strings[] = Utility.splitBy(str, ",");
		for (int i = 0; i < strings.length; i++)
		{
			if (strings[i].contains(pack.identifier))
				return;
		}

		// new pack so add it
		str += pack.identifier + "|" + pack.endTime;
		Storage.putString(key, str);

		list.add(pack);
	}
	/**
	 * Only the x coordinate is recorded; handleTouch has no matching check on y.
	 */
	public static void setTouchStartX(int x, int y) {
		touchStartX = x;
	}

	/**
	 * The first call seeds IAP_PURCHASED_TIME_LAST with the current time. Once the stored time is
	 * at least 172800000 ms old, it is reset and the next pack of group "13" is queued.
	 */
	public static void updateDailyAndWeeklyPacks() {

		if (Storage.getString("IAP_PURCHASED_TIME_LAST", null)== null){
			Storage.putString("IAP_PURCHASED_TIME_LAST",  "" + PlatformService.getCurrentTimeMillis());
		}
		long nowDifference = PlatformService.getCurrentTimeMillis() - Long.parseLong(Storage.getString("IAP_PURCHASED_TIME_LAST", "" + PlatformService.getCurrentTimeMillis()));

		// two days passed since the last daily pack
		if (nowDifference >= 172800000L) {

			Storage.putString("IAP_PURCHASED_TIME_LAST",  "" + PlatformService.getCurrentTimeMillis());
			// Rotation example with three ids: a stored -1 gives 0, then 1 and 2; on the next run
			// index 3 is out of range, so 0 is used and "-1" is stored.
			int lastIndex = Integer.parseInt(Storage.getString(dailyPackIndexKey, "-1"));
			lastIndex+=1;

			String dailyPacksArray[] = StoreConstants.packIdsByGroup.get("13");
			if (lastIndex >= dailyPacksArray.length){
				Storage.putString(dailyPackIndexKey, "-1");
				lastIndex = 0;
			}else{
				Storage.putString(dailyPackIndexKey, "" + lastIndex);
			}
			tryQueuePackAlternate(getPackIdByName(dailyPacksArray[lastIndex]));
		}

		// Runs only on days where getDayOfWeek is 0 or 6, and only if weekdayPackDate is neither
		// today nor yesterday, so two qualifying days in a row queue one pack.
		if ((PlatformService.getDayOfWeek() == 0 || PlatformService.getDayOfWeek() == 6) && !Storage.getString("weekdayPackDate", "").equalsIgnoreCase(PlatformService.getTodayDate()) && !Storage.getString("weekdayPackDate", "").equalsIgnoreCase(PlatformService.getYesterdayDate())){
			int lastIndex = Integer.parseInt(Storage.getString(weekIndexKey, "-1"));
			lastIndex+=1;

			// Reset weeklyPacks counter
			String dailyPacksArray[] = StoreConstants.packIdsByGroup.get("14");
			if (lastIndex >= dailyPacksArray.length){
				Storage.putString(weekIndexKey, "-1");
				lastIndex = 0;
			}else{
				Storage.putString(weekIndexKey, "" + lastIndex);
			}
			tryQueuePackAlternate(getPackIdByName(dailyPacksArray[lastIndex]));
			// Recording today's date is what blocks the following day's run.
			Storage.putString("weekdayPackDate", PlatformService.getTodayDate());

		}

	}

}
