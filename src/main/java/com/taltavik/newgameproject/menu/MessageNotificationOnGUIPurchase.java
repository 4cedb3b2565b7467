/*
 * Keeps a queue of upgrade messages and shows them one at a time as "Congratulations!" OK dialogs.
 * Each entry is a name and a level joined by ">". A level of 100 shows a "build completed" text,
 * and any other level names the upgraded stat.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

public class MessageNotificationOnGUIPurchase {
    public static boolean notified;
    /**
     * Each entry has the form "name>level", for example "X>3", and the head of the list is shown
     * first.
     */
    public static ArrayList<String> messages = new ArrayList<>();

    public static void notifyPurchase(String skillName, int tier) {
    }

    public static void showNextMessage() {
        if (messages.size() <= 0) {
            return;
        }
        // For "X>3", skillName is "X" and upgradeLevel is 3. If the part after ">" is not an
        // integer, Integer.parseInt throws, and the entry is not removed.
        String skillName = Utility.splitBy(messages.get(0),">")[0];
        int upgradeLevel = Integer.parseInt(Utility.splitBy(messages.get(0),">")[1]);
        String heroName = InformationCenter.getDisplayName(skillName);
        // Level 100 is shown as the full build; other levels look up a stat label for that level.
        if(upgradeLevel == 100){
            PlatformService.showOkDialog(3, "Congratulations!", heroName + " build completed.");
        }else{
            PlatformService.showOkDialog(3, "Congratulations!", heroName + "'s " + StoreConstants.getStatLabel(skillName, upgradeLevel).toLowerCase() + " is Upgraded.");
        }
        // One entry is removed per call, and only after its dialog has been shown, so the caller
        // calls again for the next one.
        messages.removeAt(0);
    }

    public static void clearMessages() {
        if (messages != null) {
            messages.clear();
        }
        // After clearMessages, messages is an empty list, so showNextMessage returns at once.
        messages = new ArrayList<>();
    }

}
