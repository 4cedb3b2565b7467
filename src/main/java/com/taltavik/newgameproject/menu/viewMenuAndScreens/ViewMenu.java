/*
 * Builds the main menu view, marks it active and visible, and shows the daily reward screen as
 * soon as it is created when a reward is waiting and no pop-up is open. It also pays out a
 * like/follow reward on resume, guarded by a storage key so the currency is added at most once for
 * each key.
 */
package com.taltavik.newgameproject.menu.viewMenuAndScreens;

import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.DailyRewards;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.GuiScreenDailyReward;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.platform.Storage;

/**
 * The main menu view (508).
 */
public class ViewMenu extends GUIGameView {
    /**
     * Storage key of the like/follow reward whose share page was opened from the menu; the reward
     * is given once, when the player comes back to the game. The reward is premium currency (PC,
     * currency 0).
     */
    public static String pendingLikeRewardKey;
    /**
     * The constructor sets active and visible. visible is cleared again by resetStatics and
     * deallocate.
     */
    public static boolean active;
    public static boolean visible;
    /**
     * resetStatics clears this flag together with the pending like reward key.
     */
    public static boolean tutorialPending;

    public ViewMenu() {
        super(508);
        active = true;
        visible = true;
        // Today's reward is looked up before the menu asks for it: when it waits and no rank-up
        // shows, it replaces the base screen, as it does when a pack pop-up closes.
        DailyRewards.getDayIndex();
        if (DailyRewards.rewardPending && activePopup == null) {
            setScreen(new GuiScreenDailyReward(20000, null, this));
        }
    }

    public static void resetStatics() {
        pendingLikeRewardKey = null;
        visible = false;
        tutorialPending = false;
    }

    @Override
    public void createScreens() {
        // The base screen uses id 2001, while its map files are looked up by the view's own type.
        baseScreen = new GuiScreens(2001, Constants.GUI_VIEW_INITIAL_SETTINGS.getMapFilesForScreen(viewType), this);
    }

    /**
     * The game resumes (GameManager.resumeGame) after the share page.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The reward is paid only if nothing is stored under the key yet. Storing "true" marks it
        // as claimed, so coming back through the share page again adds nothing.
        if (pendingLikeRewardKey != null && Storage.getString(pendingLikeRewardKey, null) == null) {
            Storage.putString(pendingLikeRewardKey, "true");
            PlayerWallet.addCurrency(StoreConstants.FreePremiumCurrency.likeRewardAmount, 0);
        }
        // The key is dropped whether or not a reward was paid, so only the next share page opened
        // can set a new one.
        pendingLikeRewardKey = null;
    }

    @Override
    public void updateView() {
    }

    @Override
    public void deallocate() {
        super.deallocate();
        // The base class is torn down before the flag is cleared.
        visible = false;
    }
}
