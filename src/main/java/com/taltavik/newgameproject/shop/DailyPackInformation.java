/*
 * Pack that pays amountPerDay of one currency for each elapsed day until daysLeft runs out. Its
 * state lives in Storage under "Record_" plus the item name, as
 * "daysLeft|currency|amountPerDay|lastDate". activate writes the record on purchase and loadRecord
 * restores it on cache load. claimReward pays out, and saveRecord then rewrites or deletes the
 * record.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;

public class DailyPackInformation extends Information {

    public int daysLeft;
    public int currency;
    public boolean active;
    public int amountPerDay;
    public boolean rewardPending;


    public DailyPackInformation(String name, int id, JsonValue configNode) {
        super(name, id);
        enablePurchaseMode();
        JsonValue configItemInfo = configNode.get("itemInfo");
        daysLeft = Integer.parseInt(configItemInfo.getString("days"));
        amountPerDay = Integer.parseInt(configItemInfo.getString("amountToGiveEachDay"));
        currency = PlayerWallet.parseCurrency(configItemInfo.getString("currency"));
    }

    @Override
    public void loadCachedInfo() {
        super.loadCachedInfo();
        loadRecord();
    }

    @Override
    public void update() {

    }

    @Override
    public void saveLevels() {
        // Expects the current view to be a GUIGameView so its scrolling buttons can react to the
        // purchase.
        activate();
        ((GUIGameView) GameManager.currentView).scrollingButtonManager.onPackBought(itemName);
    }

    public void activate() {
        active = true;
        rewardPending = true;
        PlatformService.hoursBetween(PlatformService.getTodayDateFromParts(), PlatformService.getTodayDate());
        // The last-claim date is stored as yesterday, so days are counted from the day before
        // purchase.
        Storage.putString("Record_" + itemName, daysLeft + "|" + currency + "|" + amountPerDay + "|" + PlatformService.getYesterdayDate());
    }

    public void claimReward() {

        rewardPending = false;
        String defaultString = Storage.getString("Record_" + itemName, null);
        String[] contents = Utility.splitBy(defaultString, "\\|");

        // For example, daysLeft 7, amountPerDay 50 and a stored date three days back pays 150 and
        // leaves 4. A date ten days back is capped at 4 days, pays 200 and removes the record. A
        // stored record is expected to exist.
        int daysPassed = (int) PlatformService.daysBetween(contents[3], PlatformService.getTodayDate());
        daysPassed = daysPassed > daysLeft ? daysLeft : daysPassed;
        PlayerWallet.addCurrency(amountPerDay * daysPassed, currency);
        daysLeft -= daysPassed;
        saveRecord();
    }

    public String getRewardText() {
        String defaultString = Storage.getString("Record_" + itemName, null);
        String[] contents = Utility.splitBy(defaultString, "\\|");
        int daysPassed = (int) PlatformService.daysBetween(contents[3], PlatformService.getTodayDate());
        daysPassed = daysPassed > daysLeft ? daysLeft : daysPassed;
        if (currency == 0) {
            // Currency 0 is prefixed with GameFont.separator, and the amount matches what
            // claimReward would pay now.
            return GameFont.separator + " " + amountPerDay * daysPassed;
        } else {
            return " " + amountPerDay * daysPassed;
        }
    }

    public final void loadRecord() {
        String defaultString = Storage.getString("Record_" + itemName, null);

        if (defaultString != null) {
            active = true;
            String[] contents = Utility.splitBy(defaultString, "\\|");
            // Stored values override those read from config in the constructor, which is why
            // loadCachedInfo calls this after the parent.
            daysLeft = Integer.parseInt(contents[0]);
            currency = Integer.parseInt(contents[1]);
            amountPerDay = Integer.parseInt(contents[2]);
            // Any positive hour gap since the last-claim date marks a reward as pending.
            if ((int) PlatformService.hoursBetween(contents[3], PlatformService.getTodayDate()) > 0) {
                rewardPending = true;
            }
            PlatformService.hoursBetween(PlatformService.getTodayDateFromParts(), PlatformService.getTodayDate());

        }
    }

    public final void saveRecord() {
        Utility.splitBy(Storage.getString("Record_" + itemName, null), "\\|");
        // Saving moves the last-claim date to today; at zero days left the record is deleted and
        // the pack deactivated.
        if (daysLeft > 0) {
            Storage.putString("Record_" + itemName, daysLeft + "|" + currency + "|" + amountPerDay + "|"
                    + PlatformService.getTodayDate());
        } else {
            active = false;
            Storage.remove("Record_" + itemName);
        }
    }
}
