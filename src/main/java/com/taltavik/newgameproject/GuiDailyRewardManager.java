/*
 * Runs the daily-reward screen: seven day panels in a row, a rank-up panel that shows the current
 * day's rewards in pairs, and a collect flow driven by pointer presses and animation-complete
 * callbacks. loadResources must run before construction, since each SinglePalete builds its
 * skeleton from the static skeletonResources and the constructor reads RankUpObject's rank-up
 * resources. The constructor lays out the panels, fills their rewards from
 * jsonFiles/dailyRewards.json and takes the current day's panel as currentPalete. When
 * ANIM_CLAIM_PRESS completes, that panel hands out its shown rewards; after the last ones the
 * panel-out animation ends, the timer starts, and update shows the side packs when it finishes.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.attachments.Attachment;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GuiScreenDailyReward;
import com.taltavik.newgameproject.menu.RankUpObject;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

/**
 * Listens to the rank-up, stars and effect skeletons it creates with itself as the first argument,
 * so its onAnimationComplete drives the claim sequence; most assets are static and shared with the
 * inner panels.
 */
public class GuiDailyRewardManager implements AnimationEventListener {

    /**
     * Always seven entries after construction, index i holding day i + 1.
     */
    public static ArrayList<SinglePalete> palettes;
    /**
     * Bone of the rank-up skeleton that update scales to zero every frame.
     */
    public final Bone fillBone;
    public static SkeletonResources skeletonResources;
    public static Bitmap tickBitmap;
    public static GameFont quickShopFont;
    public static SpineSkeleton rankUpSkeleton;
    public static CollisionSpine barCollision;
    public static SpineSkeleton effectSkeleton;
    public static GameFont rankFont;
    public static GUIObject collectButton;
    public static Bitmap panelBitmap;
    /**
     * Set by the SinglePalete constructor whose day equals DailyRewards.getDayIndex() + 1; the
     * constructor, render and claim handling all dereference it.
     */
    public static SinglePalete currentPalete;
    /**
     * Static, so it is shared by all instances; the constructor resets it to false and the first
     * press on the collect button sets it true.
     */
    public static boolean collected;
    public boolean disposed = false;
    /**
     * Activated when the panel-out animation completes; update polls it to close the flow.
     */
    public Timer timer = new Timer(0.5f);
    public Bitmap downPanelBitmap = new Bitmap("Images/GUI/dailyReward/DownPannel");
    public SpineSkeleton leftStars;
    public SpineSkeleton rightStars;
    public static SkeletonResources starsResources;
    public static Bitmap collectButtonBitmap = null, collectButtonPressedBitmap = null;
    /**
     * Hashes computed once so panel animations can be started by id instead of hashing their names
     * again.
     */
    public static final int panelCurrentId = PlatformService.computeStringHash("panelCurrent");
    public static final int panelDoneId = PlatformService.computeStringHash("panelDone");
    public static final int panelId = PlatformService.computeStringHash("panel");

    /**
     * Static accessors let the inner SinglePalete reach the outer instance's stars through
     * GuiDailyRewardManager.this.
     */
    public static SpineSkeleton getLeftStars(GuiDailyRewardManager guiDailyRewardManager) {
        return guiDailyRewardManager.leftStars;
    }

    public static SpineSkeleton getRightStars(GuiDailyRewardManager guiDailyRewardManager) {
        return guiDailyRewardManager.rightStars;
    }

    /**
     * Disposes each shared static asset that is present and nulls it, so calling it twice does
     * nothing harmful; the collect button bitmaps are not touched here, releaseInstance disposes
     * them.
     */
    public static void releaseResources() {

        // The list is only cleared; its panels and their skeletons are not disposed here.
        if ((palettes) != null) {
            palettes.clear();
        }
        palettes = null;

        if ((skeletonResources) != null) {
            skeletonResources.dispose();
        }
        skeletonResources = null;

        if ((tickBitmap) != null) {
            tickBitmap.dispose();
        }
        tickBitmap = null;

        if ((quickShopFont) != null) {
            quickShopFont.dispose();
        }
        quickShopFont = null;

        if ((rankUpSkeleton) != null) {
            rankUpSkeleton.dispose();
        }
        rankUpSkeleton = null;

        if ((barCollision) != null) {
            barCollision.deallocate();
        }
        barCollision = null;

        if ((effectSkeleton) != null) {
            effectSkeleton.dispose();
        }
        effectSkeleton = null;

        if ((rankFont) != null) {
            rankFont.dispose();
        }
        rankFont = null;

        if ((collectButton) != null) {
            collectButton.dispose();
        }
        collectButton = null;

        if ((panelBitmap) != null) {
            panelBitmap.dispose();
        }
        panelBitmap = null;

        // currentPalete points into palettes, so it is nulled without disposing.
        currentPalete = null;
        if ((starsResources) != null) {
            starsResources.dispose();
        }
        starsResources = null;
    }

    /**
     * Drops the static references without disposing anything, unlike releaseResources;
     * starsResources and the collect button bitmaps keep their references.
     */
    public static void clearReferences() {

        palettes = null;
        skeletonResources = null;
        tickBitmap = null;
        quickShopFont = null;
        rankUpSkeleton = null;
        barCollision = null;
        effectSkeleton = null;
        rankFont = null;
        collectButton = null;
        panelBitmap = null;
        currentPalete = null;
    }


    public static GameFont getRankFont() {
        return rankFont;
    }

    public GuiDailyRewardManager() {

        // A new stars resource replaces the static one on every construction.
        starsResources = new SkeletonResources("Images/GUI/storeItemAssets/stars", 0.5f);
        if (leftStars == null) {

            leftStars = new SpineSkeleton(this, starsResources);
            rightStars = new SpineSkeleton(this, starsResources);
        }

        // A new instance starts with the collect button not yet pressed.
        collected = false;
        palettes = new ArrayList<SinglePalete>();
        // All panels share this height; only their x positions differ.
        float positionY = GameManager.virtualHeight * 0.815f;
        // Each SinglePalete constructor compares its day with the current day, so currentPalete is
        // chosen during this loop.
        for (int i = 0; i < 7; i++) {
            palettes.add(new SinglePalete(0, positionY, i + 1));
        }
        // Panel index 3 (day 4) is the anchor at screen centre, and the other panels are spaced
        // out from it on both sides.
        palettes.get(3).setX(GameManager.virtualWidth / 2);
        // Each right-hand panel sits 1.2 of its own collision width past its left neighbour; with
        // a width of 100 and a centre of 640, days 5 to 7 land at 760, 880 and 1000.
        for (int i = 4; i < 7; i++) {
            palettes.get(i).setX(palettes.get(i - 1).position.x + 1.2f * palettes.get(i).collision.getWidth());
        }

        // Walks leftwards from the anchor in the same way, so in that example days 3 to 1 land at
        // 520, 400 and 280.
        for (int i = 2; i >= 0; i--) {
            palettes.get(i).setX(palettes.get(i + 1).position.x - 1.2f * palettes.get(i).collision.getWidth());
        }

        // Builds a separate skeleton from the resources already held by
        // RankUpObject.rankUpSkeleton, so that object must be loaded first.
        rankUpSkeleton = new SpineSkeleton(this, RankUpObject.rankUpSkeleton.resources);
        barCollision = new CollisionSpine(rankUpSkeleton.skeleton);
        BitmapCacher.loadAdditiveVfx(false);
        effectSkeleton = new SpineSkeleton(this, BitmapCacher.additiveVfxSkeleton);
        // The position must be set before layoutRewards, because reward and star positions are
        // offsets from this skeleton.
        rankUpSkeleton.skeleton.setPosition(GameManager.virtualWidth * 0.65f, GameManager.virtualHeight * 0.4f);
        fillBone = rankUpSkeleton.skeleton.findBone("fill");
        // Rewards must exist before layoutRewards reads rewards.length.
        populatePalettes();
        currentPalete.layoutRewards();
        // The first pair shown is rewards 0 and 1; with a single reward the right slot is marked
        // -1 so nothing is drawn or given for it.
        currentPalete.leftIndex = 0;
        currentPalete.rightIndex = currentPalete.leftIndex + 1;
        if (currentPalete.rightIndex >= currentPalete.rewards.length) {
            currentPalete.rightIndex = -1;
        }
    }

    /**
     * Called once per frame; also drives each panel's own update.
     */
    public void update() {

        // Reset each frame so the fill bone stays collapsed whatever the animation sets.
        fillBone.setScale(0);
        for (int i = 0; i < palettes.size(); i++) {
            palettes.get(i).update();
        }

        // When the post-panel-out timer has run out, the side packs are shown and this frame's
        // skeleton updates are skipped.
        if (timer.isFinished()) {
            timer.stop();
            GuiScreenDailyReward.showSidePacksIfNeeded();
            return;
        }
        leftStars.update();
        rightStars.update();

        // The root bone is rescaled before every update.
        rankUpSkeleton.skeleton.getRootBone().setScale(0.65f);
        rankUpSkeleton.update();
        effectSkeleton.update();
        barCollision.updateBounds();
        // The empty bar slot is cleared after each update, so the animation cannot bring its
        // attachment back.
        rankUpSkeleton.skeleton.findSlot("fillingBar_empty").setAttachment((Attachment) null);
    }

    /**
     * Guarded by skeletonResources, so repeated calls load nothing until releaseResources nulls
     * it.
     */
    public static void loadResources() {

        if ((skeletonResources) != null) {
            return;
        }

        // Registers the rank-up sound under id 10550, the id onPointerPressed plays.
        SoundManager.loadSound(10550, "audio/gui/rankUp");
        skeletonResources = new SkeletonResources();
        skeletonResources.atlas = Bitmap.loadTextureAtlas("Images/GUI/dailyReward/skeleton" + ".atlas");

        SkeletonBinary skeletonBinary = new SkeletonBinary(skeletonResources.atlas);

        // The scale must be set before readSkeletonData to apply to the loaded data.
        skeletonBinary.setScale(0.5f);

        skeletonResources.skeletonData = skeletonBinary.readSkeletonData(Gdx.files.internal("Images/GUI/dailyReward/skeleton" + ".skel"));

        tickBitmap = new Bitmap("Images/GUI/viewLevelSelect/redTick.png");
        // If a font fails to load, the exception is printed and the field stays null.
        try {
            quickShopFont = new GameFont("fonts/QuickShop/QuickShop");
            rankFont = new GameFont("fonts/rankUpFonts/rankFont/font");
        } catch (IOException e) {
            e.printStackTrace();
        }

        collectButtonBitmap = new Bitmap("Images/GUI/dailyReward/collectButton.png");
        collectButtonPressedBitmap = new Bitmap("Images/GUI/dailyReward/collectButtonPressed.png");

        panelBitmap = new Bitmap("Images/GUI/dailyReward/dailyRewardsPanel.png");
        // Two bitmaps give the button its normal and pressed looks, which toggleState switches
        // between in the pointer handlers.
        collectButton = GUIObject.create(222, (int) (GameManager.virtualWidth * 0.51f), (int) (GameManager.virtualHeight * 0.94f), new Bitmap[]{collectButtonBitmap, collectButtonPressedBitmap});
        collectButton.scale = 0.5f;
    }

    /**
     * One day panel; state 1 means done, 2 current and 3 upcoming, and only the current panel
     * draws rewards and gives them.
     */
    public class SinglePalete implements AnimationEventListener {

        public Point position;
        public SpineSkeleton skeleton;
        public CollisionSpine collision;
        public SpineSkeleton chestSkeleton;
        public int state;
        public int day;
        public Bitmap dayIcon;
        public Bitmap tickBitmap;
        public float yOffset;
        /**
         * Filled by populatePalettes from the JSON after all panels are constructed.
         */
        public ItemAndAMount[] rewards;
        /**
         * Indices of the pair of rewards on show; -1 means that slot is empty.
         */
        public int leftIndex;
        public int rightIndex;
        public int rotation = 0;
        public String dayLabel;
        public float scale = 0.5f;

        public SinglePalete(float x, float y, int day) {

            this.day = day;
            // For example, a day index of 2 gives currentDay 3: days 1 and 2 become done, day 3
            // current and days 4 to 7 upcoming.
            int currentDay = DailyRewards.getDayIndex() + 1;
            position = new Point(x, y);
            skeleton = new SpineSkeleton(this, skeletonResources);
            skeleton.skeleton.setPosition(position.x, position.y);
            this.collision = new CollisionSpine(skeleton.skeleton);

            // The skeleton is updated before updateBounds, so the bounds, and the widths used for
            // spacing in the outer constructor, come from a posed skeleton.
            skeleton.update();
            skeleton.update();
            skeleton.update();
            collision.updateBounds();

            if (day == currentDay) {
                state = 2;
                // The panel registers itself as the outer class's current panel.
                currentPalete = this;
                skeleton.setAnimation(panelCurrentId, true);

            } else if (day < currentDay) {
                state = 1;
                skeleton.setAnimation(panelDoneId, true);
            } else {
                state = 3;
                skeleton.setAnimation(panelId, true);
            }
            if (day == 7) { // if day comes 7, checks that the grenade launcher is present already or not, if yes, a mystry box is added in day 7
                if (InformationCenter.isAvailable("grenadeLauncher")) {
                    // Overrides the state animation set above, so day 7 loops "day7" whatever its
                    // state.
                    skeleton.setAnimation("day7", true);
                    // This panel is passed to the chest skeleton, and its onAnimationComplete
                    // chains the chest animations.
                    chestSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/mystryBox", 0.5f));
                    chestSkeleton.setAnimation("tresureBigStand", true);
                    dayIcon = new Bitmap("Images/GUI/dailyReward/Day" + day);

                } else {
                    // Without the chest the grenade launcher image is shown in its place, shifted
                    // by 30 in y and drawn at 40 rotation.
                    yOffset = -30;
                    rotation = 40;
                    dayIcon = GUIData.getStoreItemImage("grenadeLauncher");
                }
            } else {
                dayIcon = new Bitmap("Images/GUI/dailyReward/Day" + day);
            }
            // Copies the shared static tick bitmap reference into this panel.
            this.tickBitmap = GuiDailyRewardManager.tickBitmap;
            dayLabel = "Day " + day;
        }

        /**
         * Static entry point the outer render uses to draw the current panel's rewards.
         */
        public static void renderPalete(SinglePalete palete, com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext) {

            palete.renderRewards(renderContext);
        }

        public final void renderRewards(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext) {

            // While a chest is present only the chest is drawn, hiding the reward pair until the
            // chest sequence clears it.
            if ((chestSkeleton) != null) {
                SpineSkeleton.draw(renderContext, chestSkeleton.skeleton);
                return;
            }

            if (state == 2) { // if current is 2, 2 rewards are rendered (the rewards of which collecting is possible now)
                if (leftIndex != -1) {

                    // the stars are drawn first, the reward on top of them
                    SpineSkeleton.draw(renderContext, getLeftStars(GuiDailyRewardManager.this).skeleton);

                    // The icon is scaled to 0.8 and offset by half its scaled size, so it is
                    // centred on the reward position.
                    Bitmap.draw(renderContext, rewards[leftIndex].icon, rewards[leftIndex].position.x - rewards[leftIndex].icon.getWidth() * 0.8f / 2, rewards[leftIndex].position.y - rewards[leftIndex].icon.getHeight() * 0.8f / 2, 0, 0, 0, 0.8f, 0.8f);
                    // An amount label appears only for amounts above one.
                    if (rewards[leftIndex].amount > 1) {

                        getRankFont().drawString(renderContext, "X " + rewards[leftIndex].amount, rewards[leftIndex].position.x - getRankFont().getStringWidth("X " + rewards[leftIndex].amount) * 0.6f / 2, rewards[leftIndex].position.y + GameManager.virtualWidth * 0.04f, 0.6f);
                    }

                }

                if (rightIndex != -1) {

                    SpineSkeleton.draw(renderContext, getRightStars(GuiDailyRewardManager.this).skeleton);
                    Bitmap.draw(renderContext, rewards[rightIndex].icon, rewards[rightIndex].position.x - rewards[rightIndex].icon.getWidth() * 0.8f / 2, rewards[rightIndex].position.y - rewards[rightIndex].icon.getHeight() * 0.8f / 2, 0, 0, 0, 0.8f, 0.8f);

                    if (rewards[rightIndex].amount > 1) {

                        getRankFont().drawString(renderContext, "X " + rewards[rightIndex].amount, rewards[rightIndex].position.x - getRankFont().getStringWidth("X " + rewards[rightIndex].amount) * 0.6f / 2, rewards[rightIndex].position.y + GameManager.virtualWidth * 0.04f, 0.6f);
                    }
                }
            }
        }

        /**
         * Each frame the panel skeleton is advanced and then its root scale set to 0.95, and the
         * bounds are recomputed.
         */
        public void update() {
            skeleton.update();
            skeleton.skeleton.getRootBone().setScale(0.95f);

            collision.updateBounds();

            if ((chestSkeleton) != null) {

                // The chest follows the rank-up skeleton, 0.1 of the screen height away from it.
                chestSkeleton.skeleton.setPosition(rankUpSkeleton.skeleton.getX(), rankUpSkeleton.skeleton.getY() + GameManager.virtualHeight * 0.1f);
                chestSkeleton.update();
            }
        }

        /**
         * Moves both the stored position and the skeleton, so rendering and collision stay in
         * line.
         */
        public void setX(float x) {
            position.x = x;
            skeleton.skeleton.setX(x);
        }

        /**
         * Drawn for every panel each frame, with the day label placed half the collision height
         * from the centre.
         */
        public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext) {

            SpineSkeleton.draw(renderContext, skeleton.skeleton);
            quickShopFont.drawString(renderContext, dayLabel, position.x - quickShopFont.getStringWidth(dayLabel) / 2 * 0.4f, position.y - collision.getHeight() * 0.5f, 0.4f);

            Bitmap.draw(renderContext, dayIcon, position.x - dayIcon.getWidth() / 2 * scale, position.y - dayIcon.getHeight() / 2 * scale - yOffset, 0, 0, rotation, scale, scale);

            // Only done panels get the tick.
            if (state == 1) {
                Bitmap.draw(renderContext, tickBitmap, position.x + tickBitmap.getWidth() / 2, position.y - tickBitmap.getHeight(), 0, 0, 0, 0.6f, 0.6f);
            }
            // Panels other than day 7 show the first reward's amount, so their reward list must
            // not be empty.
            if (day != 7) {
                getRankFont().drawString(renderContext, "" + rewards[0].amount, position.x - getRankFont().getStringWidth("" + rewards[0].amount) * 0.3f / 2, position.y + tickBitmap.getHeight() / 2, 0.3f);
            } else {

                // The text matches the day-7 choice made in the constructor and in
                // populatePalettes.
                if (InformationCenter.isAvailable("grenadeLauncher")) {
                    getRankFont().drawString(renderContext, "Mystery", position.x - getRankFont().getStringWidth("Mystery") * 0.3f / 2, position.y + tickBitmap.getHeight() / 2, 0.3f);

                } else {
                    getRankFont().drawString(renderContext, "Grenade", position.x - getRankFont().getStringWidth("Grenade") * 0.3f / 2, position.y + tickBitmap.getHeight() / 2, 0.3f);
                    getRankFont().drawString(renderContext, "Launcher", position.x - getRankFont().getStringWidth("Launcher") * 0.3f / 2, position.y + tickBitmap.getHeight() / 2 + getRankFont().getLineHeight() * 0.3f, 0.3f);
                }
                collision.draw(renderContext, Point.ORIGIN);
            }
        }

        // places the rewards in pairs below the rank-up panel and moves the stars behind them
        public void layoutRewards() {

            // Rewards are taken two at a time, with a lone last reward centred; with three
            // rewards, 0 and 1 go 0.1 of the screen width left and right of the rank-up skeleton,
            // and 2 goes to its centre.
            for (int i = 0; i < rewards.length; i++) {

                if (rewards.length - i >= 2) {

                    rewards[i].position = new Point();
                    rewards[i + 1].position = new Point();

                    rewards[i].position.x = rankUpSkeleton.skeleton.getX() - GameManager.virtualWidth * 0.1f;
                    rewards[i].position.y = rankUpSkeleton.skeleton.getY() + GameManager.virtualHeight * 0.05f;

                    rewards[i + 1].position.x = rankUpSkeleton.skeleton.getX() + GameManager.virtualWidth * 0.1f;
                    rewards[i + 1].position.y = rankUpSkeleton.skeleton.getY() + GameManager.virtualHeight * 0.05f;
                    // The stars keep the positions of the last pair or single placed.
                    getLeftStars(GuiDailyRewardManager.this).skeleton.setPosition(rewards[i].position.x, rewards[i].position.y);
                    getRightStars(GuiDailyRewardManager.this).skeleton.setPosition(rewards[i + 1].position.x, rewards[i + 1].position.y);
                    // Skips the partner just placed, so the loop increment moves to the next pair.
                    i++;
                } else {

                    rewards[i].position = new Point();
                    rewards[i].position.x = rankUpSkeleton.skeleton.getX();
                    rewards[i].position.y = rankUpSkeleton.skeleton.getY() + GameManager.virtualHeight * 0.05f;
                    getLeftStars(GuiDailyRewardManager.this).skeleton.setPosition(rewards[i].position.x, rewards[i].position.y);
                }
            }
            getLeftStars(GuiDailyRewardManager.this).setAnimation("stars", true);

            getRightStars(GuiDailyRewardManager.this).setAnimation("stars", true);

        }

        /**
         * Handles the chest sequence: opening leads to a wobble, then idle, then a break effect at
         * the chest spot, after which the chest is dropped and the rewards can be shown and
         * collected.
         */
        @Override
        public void onAnimationComplete(int animationId) {

            if (animationId == PlatformService.computeStringHash("tresureBigOpen")) {
                chestSkeleton.setAnimation("tresureBigOpenWobble", 1);
            } else if (animationId == PlatformService.computeStringHash("tresureBigOpenWobble")) {
                chestSkeleton.setAnimation("tresureBigOpenIdle", 1);
            } else if (animationId == PlatformService.computeStringHash("tresureBigOpenIdle")) {

                effectSkeleton.skeleton.setPosition(rankUpSkeleton.skeleton.getX(), rankUpSkeleton.skeleton.getY() + GameManager.virtualHeight * 0.1f);
                effectSkeleton.setAnimation(AdditiveVFX.powerUpBreakId, 1);
                // With the chest gone, renderRewards and collect handle this panel's rewards like
                // any other.
                chestSkeleton = null;
            }
        }

        @Override
        public void onAnimationEvent(int intValue, float eventId, String text) {
        }

        @Override
        public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
        }

        // gives the shown rewards and moves on to the next pair, or closes the day when none are left
        public void collect() {

            // While a chest is present the first claim only starts opening it, and only from the
            // standing animation, so repeated presses do not restart it.
            if ((chestSkeleton) != null) {
                if (chestSkeleton.animationId == PlatformService.computeStringHash("tresureBigStand")) {
                    chestSkeleton.setAnimation("tresureBigOpen", 1);
                }
                return;
            }

            // Each slot not marked -1 is given through the player profile, its amount passed as
            // text.
            if (leftIndex != -1) {
                PlayerProfile.giveReward(rewards[leftIndex].itemName, "" + rewards[leftIndex].amount);
            }
            if (rightIndex != -1) {
                PlayerProfile.giveReward(rewards[rightIndex].itemName, "" + rewards[rightIndex].amount);
            }
            // With five rewards the pairs run (0,1), then (2,3), then (4,-1), and the next claim
            // ends the day.
            if (Math.max(leftIndex, rightIndex) + 1 < rewards.length) {// if the last shown index is not the last of the day rewards, then left index and the right index are reassigned
                leftIndex = Math.max(leftIndex, rightIndex) + 1;
                if ((leftIndex + 1) < rewards.length) {// if left index after reassign is also in its limit, then right index is set with an increase next to left index
                    rightIndex = leftIndex + 1;
                } else {
                    rightIndex = -1;
                }

                // The break effect plays unless the panel-out animation is playing.
                if (rankUpSkeleton.animationId != RankUpObject.ANIM_PANEL_OUT) {
                    effectSkeleton.setAnimation(AdditiveVFX.powerUpBreakId, 1);
                }
            } else {
                // Closing the day hides the reward pair, marks this panel done, records the day
                // and plays the panel-out animation, whose end starts the outer timer.
                setPaletesHidden(GuiDailyRewardManager.this, true);
                state = 1;
                leftIndex = -1;
                rightIndex = -1;
                DailyRewards.collectDay(day);
                rankUpSkeleton.setAnimation(RankUpObject.ANIM_PANEL_OUT, false);
            }
        }
    }

    /**
     * When true, render skips the current panel's reward pair; cleared again when the panel-in
     * animation completes.
     */
    public boolean paletesHidden;

    public void hidePaletes() {

        paletesHidden = true;
    }

    /**
     * Static setter used from the inner panel; returns the value it set.
     */
    public static boolean setPaletesHidden(GuiDailyRewardManager guiDailyRewardManager, boolean b) {
        guiDailyRewardManager.paletesHidden = b;
        return b;
    }

    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    public class ItemAndAMount { // the item name, amount and position of a reward; the store image is used as icon for items known to the store
        public String itemName;
        public int amount;
        public Point position;
        public Bitmap icon;

        /**
         * Items the store knows use their store image; any other name is loaded from the rank-up
         * rewards folder.
         */
        public void loadIcon() {

            if (InformationCenter.containsItem(itemName)) {
                icon = GUIData.getStoreItemImage(itemName);
            } else {
                icon = new Bitmap("Images/GUI/rankUpAssests/rewards/" + itemName);
            }

        }
    }

    /**
     * Reads the first element of the JSON root, whose i-th entry holds the rewards for panel i.
     */
    public final void populatePalettes(){

        JsonReader settings = new JsonReader();

        JsonValue json = settings.parse(Gdx.files.internal("jsonFiles/dailyRewards.json")).get(0);

        for (int i = 0; i < palettes.size(); i++) {
            SinglePalete singlePalete = palettes.get(i);

            JsonValue paleteNode = json.get(i).get("Rewards");
            // Day 7 uses "Rewards0" when the grenade launcher is not available, otherwise a key
            // picked at random, such as "Rewards2" if the draw returns 2.
            if (i == palettes.size() - 1) {

                if (!InformationCenter.isAvailable("grenadeLauncher")) {
                    paleteNode = json.get(i).get("Rewards" + "0");
                } else {
                    paleteNode = json.get(i).get("Rewards" + PlatformService.randomIntInRange(1, 4));
                }
            }
            singlePalete.rewards = new ItemAndAMount[paleteNode.size];

            for (int j = 0; j < paleteNode.size; j++) {

                singlePalete.rewards[j] = new ItemAndAMount();
                // Each child's name is the item name and its value text the amount; a value that
                // is not an integer makes parseInt throw.
                singlePalete.rewards[j].itemName = paleteNode.get(j).name;
                singlePalete.rewards[j].amount = Integer.parseInt(paleteNode.getString(j));

                singlePalete.rewards[j].loadIcon();
            }
        }
    }

    public void onPointerReleased(int x, int y) {

        // Returns the button to its normal look if a press left it toggled.
        if (collectButton.state == 1) {
            collectButton.toggleState();
            collectButton.highlighted = false;
        }
    }

    /**
     * Releases the per-instance stars, bitmaps and timer, plus the static collect button bitmaps;
     * disposed is true only while this runs.
     */
    public void releaseInstance() {

        if (disposed) {
            return;
        }

        disposed = true;

        if ((downPanelBitmap) != null) {
            downPanelBitmap.dispose();
        }
        downPanelBitmap = null;

        if ((leftStars) != null) {
            leftStars.dispose();
        }
        leftStars = null;

        if ((rightStars) != null) {
            rightStars.dispose();
        }
        rightStars = null;

        if ((timer) != null) {
            timer.deactivate();
        }
        timer = null;

        if ((collectButtonBitmap) != null) {
            collectButtonBitmap.dispose();
        }
        collectButtonBitmap = null;

        if ((collectButtonPressedBitmap) != null) {
            collectButtonPressedBitmap.dispose();
        }
        collectButtonPressedBitmap = null;

        disposed = false;
    }

    public void onPointerPressed(int x, int y) {

        // The first press on the button marks the rewards as collected and plays the panel-in
        // animation; later presses skip this branch.
        if (!collected && collectButton.contains(x, y)) {
            collected = true;
            collectButton.toggleState();
            SoundManager.playSound(157, false);
            SoundManager.playSound(10550, false);
            rankUpSkeleton.setAnimation(RankUpObject.ANIM_PANEL_IN, 1);
        } else if (barCollision.getAttachmentName(x, y).equalsIgnoreCase("boundingbox")) {
            rankUpSkeleton.setAnimation("claim_press", 1);
        }
    }

    /**
     * Draw order sets layering: backdrop, panel, down panel, button, day panels, the rank-up
     * skeleton once collected, the reward pair, and the effect on top.
     */
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext) {

        Bitmap.draw(renderContext, 0, 0, GameManager.virtualWidth, GameManager.virtualHeight, 0, 0, 0, 210);
        Bitmap.draw(renderContext, panelBitmap, GameManager.virtualWidth / 2 - panelBitmap.getWidth() * 0.8f / 2, GameManager.virtualHeight / 2 - panelBitmap.getHeight() * 0.8f / 2, 0, 0, 0, 0.8f, 0.8f);
        // The down panel is centred horizontally and vertically on the row of day panels.
        Bitmap.draw(renderContext, downPanelBitmap, GameManager.virtualWidth / 2 - downPanelBitmap.getWidth() * 0.53f * 0.5f, palettes.get(0).position.y - downPanelBitmap.getHeight() * 0.50f / 2, 0, 0, 0, 0.53f, 0.50f);
        collectButton.paint(renderContext);
        for (int i = 0; i < palettes.size(); i++) {
            palettes.get(i).render(renderContext);
        }
        if (collected) {
            SpineSkeleton.draw(renderContext,rankUpSkeleton.skeleton);
        }
        if (!paletesHidden) {
            SinglePalete.renderPalete(currentPalete, renderContext);
        }

        SpineSkeleton.draw(renderContext, effectSkeleton.skeleton);
    }

    // chains the rank-up panel animations and collects the current rewards once the claim press ends
    @Override
    public void onAnimationComplete(int animationId) {

        // Each step of the panel animation starts the next; panel-in also reveals the reward pair.
        if (animationId == RankUpObject.ANIM_PANEL_IN) {
            paletesHidden = false;
            rankUpSkeleton.setAnimation(RankUpObject.ANIM_CONGRATULATION_IN, false);
        } else if (animationId == RankUpObject.ANIM_CONGRATULATION_IN) {
            rankUpSkeleton.setAnimation(RankUpObject.ANIM_IDLE_RANK_UP, false);
        } else if (animationId == RankUpObject.ANIM_IDLE_RANK_UP) {
            rankUpSkeleton.setAnimation(RankUpObject.ANIM_CLAIM_IN, false);

        } else if (animationId == RankUpObject.ANIM_CLAIM_IN) {
            rankUpSkeleton.setAnimation(RankUpObject.ANIM_CLAIM_IDLE, false);
        } else if (animationId == RankUpObject.ANIM_PANEL_OUT) {
            // Starts the countdown that update polls before showing the side packs.
            timer.activate();
        } else if (animationId == RankUpObject.ANIM_CLAIM_PRESS) {
            // Gives the current pair and clears the pending flag, so each completed claim press
            // advances the rewards once.
            currentPalete.collect();
            DailyRewards.rewardPending = false;
        }
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
    }
}
