/*
 * A pop-up offer panel for one shop pack, drawn with a Spine skeleton plus price and time-left
 * text placed on two of its bones. The constructor takes the first last-chance pack, or else the
 * timed pack from SidePacksManager, and selectPackId picks the animation for its label and sets
 * the panel to grow from scale 0 toward 1. update eases progress toward targetProgress each frame
 * and scales the root bone by it; resetProgress sets the target to 0, and once progress drops to
 * 0.1 or below the parent view switches to the daily reward screen or its base screen. Clicks
 * either query the pack's cost or dismiss the panel, asking first for a last-chance pack.
 */
package com.taltavik.newgameproject.menu;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.DailyRewards;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.GuiScreens;
import com.taltavik.newgameproject.shop.ActivePacksAndTimeInfo;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.SidePacksManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class StarterPackObject implements AnimationEventListener {

    /**
     * Animation ids are hashes of animation names; selectPackId maps each pack label to one of
     * them.
     */
    public static final int starterPackId = PlatformService.computeStringHash("starterPack");
    public static final int hunterPackId = PlatformService.computeStringHash("hunterPack");
    public static final int championsPackId = PlatformService.computeStringHash("championsPack");
    public static final int hammerPackId = PlatformService.computeStringHash("hammerPack");
    public static final int survivalPackId = PlatformService.computeStringHash("survivalPack");
    public static final int superSaverPackId = PlatformService.computeStringHash("superSaverPack");
    public static final int bigSaverPackId = PlatformService.computeStringHash("bigSaverPack");
    public static final int warriorPackId = PlatformService.computeStringHash("warriorPack");
    public static final int killerPackId = PlatformService.computeStringHash("killerPack");
    public static final int utilityPackId = PlatformService.computeStringHash("utilityPack");
    public static final int alienPackId = PlatformService.computeStringHash("alienPack");
    public static final int cashCurrencyPackId = PlatformService.computeStringHash("cashCurrencyPack");
    public static final int goldCurrencyPackId = PlatformService.computeStringHash("goldCurrencyPack");
    public static final int hunterPackIndiaId = PlatformService.computeStringHash("hunterPack_india");
    public static final int superSaverPackIndiaId = PlatformService.computeStringHash("superSaverPack_india");
    public static final int starterPackIndiaId = PlatformService.computeStringHash("starterPack_india");
    public static final int supplyPackId = PlatformService.computeStringHash("supplyPack");
    public static final int goldSupplyPackId = PlatformService.computeStringHash("goldSupplyPack");
    public static final int cashSupplyPackId = PlatformService.computeStringHash("cashSupplyPack");
    public static final int destructionPackId = PlatformService.computeStringHash("destructionPack");
    public static final int todaysDealCash60000Id = PlatformService.computeStringHash("todaysDeal_60000cash");
    public static final int todaysDealCash35000Id = PlatformService.computeStringHash("todaysDeal_35000cash");
    public static final int todaysDealGoldOnlyId = PlatformService.computeStringHash("todaysDeal_goldOnly");
    public static final int todaysDealGoldLivesId = PlatformService.computeStringHash("todaysDeal_gold/lives");
    public static final int todaysDealUtilityOnlyId = PlatformService.computeStringHash("todaysDeal_utilityOnly");
    public static final int todaysDealCashGoldId = PlatformService.computeStringHash("todaysDeal_cash/gold");
    public static final int weekendDealCash100000Id = PlatformService.computeStringHash("weekendDeal_100000cash");
    public static final int weekendDealCashGoldId = PlatformService.computeStringHash("weekendDeal_cash/gold");
    public static final int weekendDealGoldUtilityId = PlatformService.computeStringHash("weekendDeal_gold/utility");
    public static final int weekendDealGoldLivesId = PlatformService.computeStringHash("weekendDeal_gold/lives");
    /**
     * Current root bone scale, eased toward targetProgress in update; 0 is fully shrunk and 1 is
     * full size.
     */
    public float progress;
    public float targetProgress;
    /**
     * Whether the opening sound has played for the current showing; cleared when the panel
     * finishes closing.
     */
    public boolean played;
    /**
     * Set by resetProgress; makes update hand control back to the parent view once the panel has
     * shrunk.
     */
    public boolean closing;
    /**
     * render sets this to 0.5 for the price text and 0.8 for the time text before each use.
     */
    public float textScale = 0.4f;
    /**
     * Guards release against a nested call while it is running.
     */
    public boolean disposed = false;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public SkeletonResources skeletonResources;
    public GuiScreens screens;
    public GameFont font;
    /**
     * Bones whose world positions center the price and time strings; Spine's findBone gives null
     * when the skeleton has no bone of that name.
     */
    public Bone priceBone;
    public Bone timeBone;

    /**
     * The pack on display; stays null when neither pack list yields one.
     */
    public ActivePacksAndTimeInfo activePack;

    public StarterPackObject(GuiScreens screens) {
        skeletonResources = new SkeletonResources("Images/GUI/starterPack", 0.5f);
        skeleton = new SpineSkeleton(this, skeletonResources);
        // Centered horizontally at 60% of the screen height.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight * 0.6f);
        collision = new CollisionSpine(skeleton.skeleton);
        if (font == null) {
            // If the font file fails to load, the stack trace is logged and font stays null.
            try {
                font = new GameFont("fonts/levelSelectAreaFont/levelSelectAreaFont");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.screens = screens;
        priceBone = skeleton.skeleton.findBone("bone3");
        timeBone = skeleton.skeleton.findBone("time");
        // A last-chance pack takes priority over the timed pack; selectPackId runs only when a
        // pack is found, so otherwise progress and targetProgress stay 0.
        if (SidePacksManager.lastChancePacks.size() > 0) {
            activePack = SidePacksManager.lastChancePacks.get(0);
            selectPackId();
        } else if (SidePacksManager.activePacks.size() > 0) {
            activePack = SidePacksManager.getTimedPack();
            if (activePack != null) {
                selectPackId();
            }
        }
    }

    /**
     * The disposed flag turns away a nested call while release runs and is cleared at the end;
     * each resource is disposed if present and its field set to null.
     */
    public void release() {
        if (disposed)
            return;

        disposed = true;
        if (screens != null)
            screens.deallocate();

        screens = null;

        if (skeleton != null)
            skeleton.dispose();

        skeleton = null;

        if (collision != null)
            collision.dispose();

        collision = null;

        if (skeletonResources != null)
            skeletonResources.dispose();

        skeletonResources = null;

        if (font != null)
            font.dispose();

        font = null;

        priceBone = null;
        activePack = null;
        timeBone = null;
        disposed = false;
    }

    /**
     * Event 2017 on track 0 uses the same id given to the last-chance dialog in onClick: the pack
     * is reported expired to SidePacksManager and the panel starts closing.
     */
    public void onEvent(int trackIndex, int eventIndex) {
        if (eventIndex == 2017 && trackIndex == 0) {
            SidePacksManager.onPackExpired(activePack.identifier);
            resetProgress();
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    /**
     * Starts the close: update shrinks the panel toward 0 and leaves once it is at 0.1 or below.
     */
    public final void resetProgress() {
        targetProgress = 0;
        closing = true;
    }

    /**
     * The opening sound plays on the first update after each showing.
     */
    public void update() {
        if (!played) {
            played = true;
            SoundManager.playSound(380, false);
        }
        progress = Utility.lerp(progress, targetProgress, 0.1f);
        // Closing ends when progress is at most 0.1; with a daily reward pending and a parent view
        // of type 508 the daily reward screen replaces the panel, otherwise the parent shows its
        // base screen, and in both cases the skeleton is not scaled or updated on that frame.
        if (closing && progress <= .1) {
            played = closing = false;

            if (DailyRewards.rewardPending) {
                if (screens.parentView.viewType == 508) {
                    screens.parentView.setScreen(new GuiScreenDailyReward(20000, null, screens.parentView));
                    return;
                }
            }
            screens.parentView.showBaseScreen();
            return;
        }
        // Scaling the root bone by progress animates the whole panel, and the collision bounds are
        // refreshed afterward so clicks match the drawn size.
        skeleton.skeleton.getRootBone().setScale(progress);
        skeleton.update();
        collision.updateBounds();
    }

    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    /**
     * Resets the panel to grow from 0 to 1 and picks the animation by exact, case-sensitive label
     * match; some labels share an animation, e.g. pack60PercentOff and pack70PercentOff both use
     * starterPackId, and a label with no match leaves the id at 0.
     */
    public void selectPackId() {
        progress = 0;
        targetProgress = 1f;
        int animationId = 0;
        if (activePack.label.equals("pack60PercentOff")) {
            animationId = starterPackId;
        } else if (activePack.label.equals("killerPackSticker")) {
            animationId = killerPackId;
        } else if (activePack.label.equals("pack70PercentOff")) {
            animationId = starterPackId;
        } else if (activePack.label.equals("pack70PercentOffIndia")) {
            animationId = starterPackIndiaId;
        } else if (activePack.label.equals("superSaverPack")) {
            animationId = superSaverPackId;
        } else if (activePack.label.equals("supplyPack")) {
            animationId = supplyPackId;
        } else if (activePack.label.equals("superSaverPackIndia")) {
            animationId = superSaverPackIndiaId;
        } else if (activePack.label.equals("championsPacks")) {
            animationId = championsPackId;
        } else if (activePack.label.equals("hunterPack")) {
            animationId = hunterPackId;
        } else if (activePack.label.equals("hammerPack")) {
            animationId = hammerPackId;
        } else if (activePack.label.equals("hunterPackIndia")) {
            animationId = hunterPackIndiaId;
        } else if (activePack.label.equals("bigSaverPack")) {
            animationId = bigSaverPackId;
        } else if (activePack.label.equals("ultraPackSticker")) {
            animationId = warriorPackId;
        } else if (activePack.label.equals("survivalPack")) {
            animationId = survivalPackId;
        } else if (activePack.label.equals("utility")) {
            animationId = utilityPackId;
        } else if (activePack.label.equals("alien")) {
            animationId = alienPackId;
        } else if (activePack.label.equals("cashComboPack")) {
            animationId = cashCurrencyPackId;
        } else if (activePack.label.equals("goldComboPack")) {
            animationId = goldCurrencyPackId;
        } else if (activePack.label.equals("goldSupply")) {
            animationId = goldSupplyPackId;
        } else if (activePack.label.equals("cashSupply")) {
            animationId = cashSupplyPackId;
        } else if (activePack.label.equals("destructionPack")) {
            animationId = destructionPackId;
        } else if (activePack.label.equals("cashDailyDeal1")) {
            animationId = todaysDealCash60000Id;
        } else if (activePack.label.equals("cashDailyDeal2")) {
            animationId = todaysDealCash35000Id;
        } else if (activePack.label.equals("goldDailyDeal1")) {
            animationId = todaysDealGoldOnlyId;
        } else if (activePack.label.equals("goldDailyDeal2")) {
            animationId = todaysDealGoldLivesId;
        } else if (activePack.label.equals("utilityDailyDeal1")) {
            animationId = todaysDealUtilityOnlyId;
        } else if (activePack.label.equals("goldCashDailyDeal1")) {
            animationId = todaysDealCashGoldId;
        } else if (activePack.label.equals("weekCashDeal")) {
            animationId = weekendDealCash100000Id;
        } else if (activePack.label.equals("weekGoldCashDeal")) {
            animationId = weekendDealCashGoldId;
        } else if (activePack.label.equals("weekGoldDeal")) {
            animationId = weekendDealGoldLivesId;
        } else if (activePack.label.equals("weekgoldUtilityDeal")) {
            animationId = weekendDealGoldUtilityId;
        }

        skeleton.setAnimation(animationId, true);
    }

    /**
     * The price text is the label's price text and its computed cost joined by a space; each
     * string is centered on its bone by shifting half its scaled width in x and half the scaled
     * line height in y, e.g. width 200 at scale 0.5 shifts it 50 in x.
     */
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch gl) {
        textScale = 0.5f;
        SpineSkeleton.draw(gl, skeleton.skeleton);

        String str = InformationCenter.getPriceText(activePack.label) + " " + InformationCenter.computeCost(activePack.label, 100, 2);
        font.drawString(gl, str, priceBone.getWorldX() - (textScale * font.getStringWidth(str)) / 2, priceBone.getWorldY() - (textScale * font.getLineHeight()) / 2, textScale);

        textScale = 0.8f;
        str = SidePacksManager.getPackAvailableText(activePack.identifier);
        font.drawString(gl, str, timeBone.getWorldX() - (textScale * font.getStringWidth(str)) / 2, timeBone.getWorldY() - (textScale * font.getLineHeight()) / 2, textScale);
    }

    /**
     * A touch on the attachment named boundingBox, compared ignoring case, calls getItemCost with
     * the same 100 and 2 that render passes to computeCost; a touch elsewhere dismisses the panel,
     * except that a last-chance pack first opens a Yes/No dialog with id 2017.
     */
    public void onClick(int pointerId, int x, int y) {
        if (collision.getAttachmentName(x, y).equalsIgnoreCase("boundingBox")) {
            ShopManagerV2.getItemCost(activePack.label, 100, 2);
        } else {
            if (SidePacksManager.isLastChancePack(activePack.identifier)) {
                PlatformService.showDialog(2017, "LAST CHANCE",
                        "This is the last chance to receive this offer. \n Are you sure you want to turn it down?"
                        , new String[]{"Yes", "No"});
            } else
                resetProgress();
        }
    }
}
