/*
 * Runs the rank-up panel: startRankUp reads pending ranks from storage, then an integer state
 * moves the panel from intro (1) through bar fill (2), celebration burst (3) and reward reveal (4)
 * to claiming (5). onUpdateAnimation advances the current state each frame and places the
 * skeletons, onRender draws what that state shows, and onEvent chains animations and changes state
 * as each id is reported. Pressing the claim box plays claim_press, whose event grants the shown
 * rewards and moves on to the next ones, the next pending rank, or panel_out. Skeletons, glow
 * resources and fonts live in static fields shared by every instance, created by loadAssets and
 * disposed by initStatic.
 */
package com.taltavik.newgameproject.menu;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.customDecorations.GUIButtonScrollable;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.newgameproject.shop.Cost;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.SidePacksManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

import java.io.IOException;

/**
 * Manages rank-up UI, animations, and reward presentation.
 */
public class RankUpObject extends Entity {
    /**
     * Static, so every instance and ScreenRankUp.draw read the same panel skeleton; each
     * constructor replaces it through loadAssets.
     */
    public static SpineSkeleton rankUpSkeleton;
    public static SpineSkeleton rewardSkeleton1;
    public static SpineSkeleton rewardSkeleton2;
    public static SpineSkeleton vfxSkeleton;
    public static SkeletonResources glowResources;
    public static GameFont rankFont;
    public static GameFont titleFont;
    /**
     * Ids are string hashes so they can be compared with the ids passed to onEvent and with
     * rankUpSkeleton.animationId; the hashed names must match the skeleton's animation names
     * exactly.
     */
    public static final int ANIM_CLAIM_IDLE = PlatformService.computeStringHash("claim_idle");
    public static final int ANIM_CLAIM_IN = PlatformService.computeStringHash("claim_in");
    public static final int ANIM_CLAIM_OUT = PlatformService.computeStringHash("claim_out");
    public static final int ANIM_CLAIM_PRESS = PlatformService.computeStringHash("claim_press");
    public static final int ANIM_CONGRATULATION_IN = PlatformService.computeStringHash("congratulation_in");
    public static final int ANIM_IDLE_RANK_UP = PlatformService.computeStringHash("idle_rankUp");
    public static final int ANIM_PANEL_IN = PlatformService.computeStringHash("pannal_in");
    public static final int ANIM_PANEL_OUT = PlatformService.computeStringHash("pannal_out");
    public static final int ANIM_SHAKE = PlatformService.computeStringHash("shake");
    public CollisionSpine collisionSpine;
    public Bitmap backgroundBitmap;
    public GUIGameView parentView = null;
    /**
     * Rewards of the current rank still to be granted; grantRewards removes each claimed entry, so
     * the head of the list is the next one or two to show.
     */
    public ArrayList<RewardAndAmount> rewards;
    /**
     * Ranks still waiting to be claimed, in stored order; index 0 is the rank being shown.
     */
    public ArrayList<Integer> pendingRanks;
    public RewardAndAmount reward1;
    public RewardAndAmount reward2;
    /**
     * Drawn fill of the rank bar, applied as the fill bone's x scale every frame; it moves toward
     * barTargetProgress only while state is 2.
     */
    public float rankBarProgress;
    public float barTargetProgress;

    public Bone fillBone;
    public Bone rankBone;
    public Bone rank1Bone;
    public Bone claimBone;
    public Bone vfxBone;

    public boolean disposed = false;
    public boolean rewardsShown;
    /**
     * Root-bone scale of the reward effect skeletons: 0 at start, 0.6 during the celebration
     * burst, 0.5 once rewards are laid out.
     */
    public float rewardScale;
    public Timer celebrationTimer;
    public int currentRank;
    /**
     * Set to currentRank - 1 when a rank starts, then to currentRank when a powerUpBreak event
     * arrives; the same field feeds the level label, the reward lookup and the removal of the
     * pending reward.
     */
    public int levelIndex;
    /**
     * Position of rewardSkeleton1, written by layoutRewards and by the celebration state.
     */
    public float rewardX, rewardY;
    /**
     * Position of rewardSkeleton2, used only when a second reward is present.
     */
    public float rewardTwoX, rewardTwoY;
    /**
     * Panel phase: 1 intro, 2 bar fill, 3 celebration, 4 reward reveal, 5 waiting for a claim; 0
     * before startRankUp runs.
     */
    public int state;

    public RankUpObject(GUIGameView parentView) {
        this.parentView = parentView;
        this.barTargetProgress = 1.0f;
        this.rewardScale = 0.0f;
        // loadAssets must run first: the collision spine and findBones read rankUpSkeleton, and
        // the three effect skeletons below use the additive VFX that loadAssets loads.
        loadAssets();
        collisionSpine = new CollisionSpine(rankUpSkeleton.skeleton);
        pendingRanks = new ArrayList<>();
        findBones();
        rewardSkeleton1 = new SpineSkeleton(this, BitmapCacher.additiveVfxSkeleton);
        rewardSkeleton2 = new SpineSkeleton(this, BitmapCacher.additiveVfxSkeleton);
        vfxSkeleton = new SpineSkeleton(this, BitmapCacher.additiveVfxSkeleton);
        celebrationTimer = new Timer(1.5f);
        rewards = new ArrayList<>();
    }

    /**
     * Disposes and clears every static asset; a later constructor rebuilds them through
     * loadAssets. Per-instance resources are freed by release instead.
     */
    public static void initStatic() {
        if (rankUpSkeleton != null) {
            rankUpSkeleton.dispose();
        }
        rankUpSkeleton = null;

        if (rewardSkeleton1 != null) {
            rewardSkeleton1.dispose();
        }
        rewardSkeleton1 = null;

        if (rewardSkeleton2 != null) {
            rewardSkeleton2.dispose();
        }
        rewardSkeleton2 = null;

        if (vfxSkeleton != null) {
            vfxSkeleton.dispose();
        }
        vfxSkeleton = null;

        if (glowResources != null) {
            glowResources.dispose();
        }
        glowResources = null;

        if (rankFont != null) {
            rankFont.dispose();
        }
        rankFont = null;

        if (titleFont != null) {
            titleFont.dispose();
        }
        titleFont = null;
    }

    /**
     * Drops the reference without disposing it, unlike initStatic.
     */
    public static void clearGlowResources() {
        glowResources = null;
    }

    /**
     * Expects reward1 to be set, while reward2 may be null; each granted entry is removed from
     * rewards so it is not shown or granted again.
     */
    public final void grantRewards() {
        PlayerProfile.giveReward(reward1.type, reward1.amount);
        rewards.remove(reward1);

        if (reward2 != null) {
            PlayerProfile.giveReward(reward2.type, reward2.amount);
            rewards.remove(reward2);
        }
    }

    /**
     * Restarts the bar from empty toward full, plays the rank-up effect on vfxSkeleton and shows
     * the glow attachment, which updateRankBar hides once the bar fills.
     */
    public final void startRankBar() {
        state = 2;
        this.rankBarProgress = 0.0f;
        this.barTargetProgress = 1.0f;
        vfxSkeleton.setAnimation(AdditiveVFX.rankUpEffectId, -1);
        rankUpSkeleton.skeleton.setAttachment("rankBarGlow", "rankBarGlow");
    }

    public final void enterRewardsState() {
        state = 5;
    }

    /**
     * The burst on rewardSkeleton1 reports powerUpBreakId to onEvent, which in state 3 starts
     * celebrationTimer.
     */
    public final void playCongratulation() {
        state = 3; // congratulation
        rewardSkeleton1.setSpeedScale(0.3f);
        rewardSkeleton1.setAnimation(AdditiveVFX.powerUpBreakId, 1);
    }

    /**
     * Rebuilds rewards from the rank table for levelIndex, keyed by reward type with the amount
     * string as value; at least one entry must survive the filter, since reward1 is read from
     * index 0. With premium content disabled, keys containing "Crate" are skipped.
     */
    public final void loadRewards() {
        DictionaryKeyValue rewardInfo = PlayerRankInfo.getRankRewards(levelIndex);
        rewards.clear();

        Iterator iterator = rewardInfo.iterator2();
        while (iterator.moveNext()) {
            if (Game.premiumContentDisabled) {
                if (((String) iterator.getCurrent()).contains("Crate")) {
                    continue;
                }
            }
            rewards.add(new RewardAndAmount((String) iterator.getCurrent(), (String) rewardInfo.get(iterator.getCurrent())));
        }

        reward1 = rewards.get(0);
        if (rewards.size() > 1) {
            reward2 = rewards.get(1);
        }
    }

    public void startRankUp() {
        // Ranks are stored comma-separated: "3,4" gives pendingRanks [3, 4], currentRank 3 and
        // levelIndex 2. A non-numeric entry makes Integer.parseInt throw, and the list must hold
        // at least one rank for get(0).
        String pending = Storage.getString("rankRewardsPending", null);
        String[] rankList = Utility.splitBy(pending, ",");
        pendingRanks.clear();

        for (String value : rankList) {
            pendingRanks.add(Integer.parseInt(value));
        }

        currentRank = pendingRanks.get(0);
        levelIndex = currentRank - 1;

        // Returning the skeletons to their setup pose makes a repeat showing start from the start
        // pose rather than the last frame of the previous one.
        rankUpSkeleton.skeleton.setToSetupPose();
        rankUpSkeleton.setAnimation(ANIM_PANEL_IN, 1);
        collisionSpine.updateBounds();
        // The bar shows empty until the panel_in event calls startRankBar.
        barTargetProgress = 0;
        fillBone.setScaleX(barTargetProgress);

        rewardSkeleton1.skeleton.setToSetupPose();
        rewardSkeleton2.skeleton.setToSetupPose();
        vfxSkeleton.skeleton.setToSetupPose();
        // The timer is reset and left stopped; the powerUpBreak event in state 3 activates it.
        celebrationTimer.setDuration(1.5f);
        celebrationTimer.stop();

        rewardScale = 0.0f;
        barTargetProgress = 0f;
        rankBarProgress = 0f;
        state = 1;
    }

    public final void loadAssets() {
        rankUpSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/rankUpAssests", 1.0f));
        glowResources = new SkeletonResources("Images/GUI/rankUpAssests/glow", 0.7f);

        // On IOException the trace is printed and loading continues; a font whose constructor
        // threw keeps its previous value.
        try {
            rankFont = new GameFont("fonts/rankUpFonts/rankFont/font");
            titleFont = new GameFont("fonts/rankUpFonts/titleFont/font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        backgroundBitmap = new Bitmap("Images/GUI/LevelClearScreen/transparentScreen");

        BitmapCacher.vfxScale = 0.3f;
        BitmapCacher.loadAdditiveVfx(false);
    }

    /**
     * Runs on the claim_press event. Rewards left for this rank are shown next, one or two at a
     * time, with rewardsShown hiding their labels until the new burst's event clears it. With none
     * left, the rank's pending reward is removed and the next pending rank restarts the bar after
     * claim_out, or panel_out closes the panel when no ranks remain.
     */
    public final void advanceRewards() {
        grantRewards();
        reward1 = null;
        reward2 = null;

        if (rewards.size() > 0) {
            reward1 = rewards.get(0);
            if (rewards.size() >= 2) {
                reward2 = rewards.get(1);
            }
            rewardsShown = true;
            rewardSkeleton1.update();
            rewardSkeleton2.update();
            layoutRewards();
        } else {
            PlayerProfile.removePendingRankReward(levelIndex);
            pendingRanks.removeAt(0);

            if (pendingRanks.size() > 0) {
                currentRank = pendingRanks.get(0);
                levelIndex = currentRank - 1;
                rankUpSkeleton.setAnimation(ANIM_CLAIM_OUT, false);
                startRankBar();
            } else {
                rankUpSkeleton.setAnimation(ANIM_PANEL_OUT, 1);
            }
        }
    }

    public final void findBones() {
        fillBone = rankUpSkeleton.skeleton.findBone("fill");
        vfxBone = rankUpSkeleton.skeleton.findBone("vfx");
        rankBone = rankUpSkeleton.skeleton.findBone("rank");
        rank1Bone = rankUpSkeleton.skeleton.findBone("rank1");
        claimBone = rankUpSkeleton.skeleton.findBone("claim");
    }

    /**
     * Effect speed is 0.32 for a follow-up reveal and 0.6 for the first. Two rewards sit at the
     * fill and vfx bones' x on the claim bone's y; a single one sits on the claim bone. The
     * powerUpBreak started here reports back to onEvent, which in state 4 plays claim_in.
     */
    public final void layoutRewards() {
        rewardScale = 0.5f;
        if (rewardsShown) {
            rewardSkeleton1.setSpeedScale(0.32f);
            rewardSkeleton2.setSpeedScale(0.32f);

        } else {
            rewardSkeleton1.setSpeedScale(0.6f);
            rewardSkeleton2.setSpeedScale(0.6f);
        }

        if (rewards.size() >= 2) {
            rewardX = fillBone.getWorldX();
            rewardY = claimBone.getWorldY();
            rewardTwoX = vfxBone.getWorldX();
            rewardTwoY = claimBone.getWorldY();
            rewardSkeleton1.setAnimation(AdditiveVFX.powerUpBreakId, 1);
            rewardSkeleton2.setAnimation(AdditiveVFX.powerUpBreakId, 1);
        } else {
            rewardX = claimBone.getWorldX();
            rewardY = claimBone.getWorldY();
            rewardSkeleton1.setAnimation(AdditiveVFX.powerUpBreakId, 1);
        }
    }

    public final void updateIntro() {
    }

    /**
     * The fill counts as finished only when progress reaches a non-zero target, so 0 with target 0
     * does not end it. Finishing hides the glow, shakes the panel and moves to state 3, so this
     * method is not called again for this rank.
     */
    public final void updateRankBar() {
        rankBarProgress = Utility.moveTowards(rankBarProgress, barTargetProgress, 0.01f);
        vfxSkeleton.skeleton.setPosition(vfxBone.getWorldX(), vfxBone.getWorldY());
        vfxSkeleton.update();

        if (rankBarProgress == barTargetProgress && rankBarProgress != 0) {
            rankUpSkeleton.skeleton.setAttachment("rankBarGlow", null);
            rankUpSkeleton.setAnimation(ANIM_SHAKE, 1);
            playCongratulation();
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void onUpdateAnimation() {
        switch (state) {
            case 1:
                updateIntro();
                break;
            case 2:
                updateRankBar();
                break;
            case 3:
                // During the celebration the burst sits 30 px right of the rank1 bone at scale
                // 0.6.
                rewardScale = 0.6f;
                rewardX = rank1Bone.getWorldX() + 30f;
                rewardY = rank1Bone.getWorldY();
                rewardSkeleton1.update();
                rewardSkeleton2.update();

                // When the timer started by the burst's event fires, the rewards are loaded and
                // laid out, which starts the reveal in state 4.
                if (celebrationTimer.update()) {
                    celebrationTimer.stop();
                    state = 4;
                    loadRewards();
                    layoutRewards();
                }
                break;
            case 4:
                break;
            case 5:
                // While waiting for a claim the reward glows animate; during a follow-up burst
                // (rewardsShown) the effect skeletons animate instead.
                if (!rewardsShown) {
                    if (reward1 != null) {
                        reward1.skeleton.update();
                    }
                    if (reward2 != null) {
                        reward2.skeleton.update();
                    }
                } else {
                    rewardSkeleton1.update();
                    rewardSkeleton2.update();
                }
                break;
        }

        // Applied in every state: a progress of 0.5 scales the fill bone to half width. On a 1280
        // by 720 screen the panel sits at (620.8, 302.4).
        fillBone.setScaleX(rankBarProgress);
        rankUpSkeleton.skeleton.setPosition((GameManager.screenWidth / 2) * 0.97f, (GameManager.screenHeight / 2) * 0.84f);

        rewardSkeleton1.skeleton.getRootBone().setScale(rewardScale);
        rewardSkeleton1.skeleton.setPosition(rewardX, rewardY);
        rankUpSkeleton.update();
        rewardSkeleton1.update();

        // The second effect skeleton is placed and advanced only when a second reward exists.
        if (reward2 != null) {
            rewardSkeleton2.skeleton.getRootBone().setScale(rewardScale);
            rewardSkeleton2.skeleton.setPosition(rewardTwoX, rewardTwoY);
            rewardSkeleton2.update();
        }

        // Bounds are refreshed after the skeleton update so presses are tested against the current
        // pose.
        collisionSpine.updateBounds();
    }

    @Override
    public void onEvent(int animationId) {
        if (animationId == ANIM_PANEL_OUT) {
            // On panel_out the unlock lists of every rank up to PlayerProfile.currentRank are
            // refreshed, then a pending side pack popup is shown or, if there is none, the parent
            // view's base screen.
            for (int i = 0; i < PlayerProfile.currentRank; i++) {
                InformationCenter.refreshItems(PlayerRankInfo.getRankUnlocks((i + 1)));
            }

            if (!SidePacksManager.showPendingPackPopup(parentView)) { //side pack popup
                parentView.showBaseScreen();
            }

            try {
                // Reaching rank 2 also refreshes the scrollable button and notifies map entities
                // with 8000; any exception here is printed rather than thrown.
                if (PlayerProfile.currentRank == 2) {

                    if (GUIButtonScrollable.instance != null) {
                        GUIButtonScrollable.instance.refresh();
                    }

                    PolygonMap.getInstance().notifyEntities(8000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (animationId == ANIM_PANEL_IN) {
            // panel_in leads straight into congratulation_in and the bar fill.
            rankUpSkeleton.setAnimation(ANIM_CONGRATULATION_IN, 1);
            startRankBar();
        } else if (animationId == ANIM_CONGRATULATION_IN) {
            rankUpSkeleton.setAnimation(ANIM_IDLE_RANK_UP, -1);
            barTargetProgress = 1.0f;
        } else if (animationId == AdditiveVFX.powerUpBreakId) {
            // For currentRank 3 the label reads "LEVEL 2" while the bar fills and "LEVEL 3" once
            // this event arrives, and the later reward lookup uses 3.
            levelIndex = currentRank;

            // In state 3 the burst starts the celebration timer, in state 4 it brings in the claim
            // button, and otherwise (a follow-up reveal in state 5) it re-enables the labels and
            // returns to claim idle.
            if (state == 3) {
                celebrationTimer.activate();
            } else if (state == 4) {
                rankUpSkeleton.setAnimation(ANIM_CLAIM_IN, 1);
            } else {
                rewardsShown = false;
                rankUpSkeleton.setAnimation(ANIM_CLAIM_IDLE, -1);
            }
        } else if (animationId == ANIM_CLAIM_IN) {
            rankUpSkeleton.setAnimation(ANIM_CLAIM_IDLE, -1);
            enterRewardsState();
        } else if (animationId == ANIM_CLAIM_OUT) {
            rankUpSkeleton.setAnimation(ANIM_IDLE_RANK_UP, -1);
        } else if (animationId == ANIM_CLAIM_PRESS) {
            advanceRewards();
        }
    }

    @Override
    public void resetEntity() {
    }

    @Override
    public void onEventWithData(int type, float x, String objectState) {
    }

    public void onPointerReleased(int x, int y) {
    }

    @Override
    public void onRender(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch rc) {
        // Blend functions are captured first and restored after all drawing, so changes made while
        // drawing the skeletons do not carry over to later use of rc.
        int blendSrc = rc.getBlendSrcFunc();
        int blendDst = rc.getBlendDstFunc();

        // A full-screen backdrop is drawn first, under the panel.
        Bitmap.drawStretched(rc, backgroundBitmap, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, GameManager.screenWidth, GameManager.screenHeight);
        SpineSkeleton.draw(rc, rankUpSkeleton.skeleton, true);

        switch (state) {
            case 1:
                break;
            case 2:
                drawLabels(rc);
                SpineSkeleton.draw(rc, vfxSkeleton.skeleton, true);
                break;
            case 3:
                drawLabels(rc);
                SpineSkeleton.draw(rc, rewardSkeleton1.skeleton, true);
                break;
            case 4:
                SpineSkeleton.draw(rc, rewardSkeleton1.skeleton, true);
                if (reward2 != null) {
                    SpineSkeleton.draw(rc, rewardSkeleton2.skeleton, true);
                }
                break;
            case 5:
                drawRewards(rc);
                SpineSkeleton.draw(rc, rewardSkeleton1.skeleton, true);
                if (reward2 != null) {
                    SpineSkeleton.draw(rc, rewardSkeleton2.skeleton, true);
                }
                break;
        }

        rc.setBlendFunction(blendSrc, blendDst);
    }

    public void onPointerPressed(int x, int y) {
        // Only a hit on the "boundingbox" attachment while the panel is in claim_idle starts a
        // claim; presses during claim_press or other animations are ignored, so one claim cannot
        // be started twice.
        if (collisionSpine.getAttachmentName(x, y).equalsIgnoreCase("boundingbox") && rankUpSkeleton.animationId == ANIM_CLAIM_IDLE) {
            rankUpSkeleton.setAnimation(ANIM_CLAIM_PRESS, 1);
        }
    }

    public final void drawLabels(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch rc) {
        // width / 2 * 2 is the full measured width, so a 100-pixel title is placed at screenWidth
        // / 2 - 100.
        titleFont.drawString(rc, "YOU HAVE MOVED TO", GameManager.screenWidth / 2 - titleFont.getStringWidth("YOU HAVE MOVED TO") / 2 * 2, rankUpSkeleton.skeleton.getRootBone().getWorldY() - rankFont.getLineHeight() / 2, 2f);
        rankFont.drawString(rc, "LEVEL ", GameManager.screenWidth * 0.51f - (rankFont.getStringWidth("LEVEL ") / 2) - (rankFont.getStringWidth("" + levelIndex) * 2) / 2, rankBone.getWorldY() - rankFont.getLineHeight() / 2, 1f);
        // The number is placed right of "LEVEL " and scaled by the rank1 bone's y scale times 5 /
        // 3.75 (about 1.33), so it follows that bone's animation.
        rankFont.drawString(rc, "" + levelIndex, GameManager.screenWidth * 0.51f + (rankFont.getStringWidth("LEVEL ") / 2) - rankFont.getStringWidth("" + levelIndex) / 2 * 2, rank1Bone.getWorldY() - ((rankFont.getLineHeight() * 2.0f) / 2.5f) * rank1Bone.getWorldScaleY(), (5.0f / 3.75f) * rank1Bone.getWorldScaleY());
    }

    public final void drawRewards(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch rc) {
        // Labels and icons are hidden while a follow-up burst plays.
        if (rewardsShown) {
            return;
        }

        titleFont.drawString(rc, "YOUR REWARDS...", GameManager.screenWidth / 2 - titleFont.getStringWidth("YOUR REWARDS...") / 2 * 2, rankUpSkeleton.skeleton.getRootBone().getWorldY() - rankFont.getLineHeight() / 2, 2f);

        // Layout follows the list size, matching the positions chosen in layoutRewards.
        if (rewards.size() >= 2) {
            if (reward1 != null) {
                reward1.skeleton.skeleton.setPosition(fillBone.getWorldX(), claimBone.getWorldY());
                SpineSkeleton.draw(rc, reward1.skeleton.skeleton);
                Bitmap.draw(rc, reward1.icon, fillBone.getWorldX() - reward1.icon.getWidth() / 2, claimBone.getWorldY() - reward1.icon.getHeight() / 2);
                rankFont.drawString(rc, reward1.amount, fillBone.getWorldX() - (rankFont.getStringWidth(reward1.amount) * 0.8f) / 2f, claimBone.getWorldY() + (reward1.icon.getHeight() / 2), 0.8f);
            }

            if (reward2 != null) {
                reward2.skeleton.skeleton.setPosition(vfxBone.getWorldX(), claimBone.getWorldY());
                SpineSkeleton.draw(rc, reward2.skeleton.skeleton);
                Bitmap.draw(rc, reward2.icon, vfxBone.getWorldX() - reward2.icon.getWidth() / 2, claimBone.getWorldY() - reward2.icon.getHeight() / 2);
                rankFont.drawString(rc, reward2.amount, vfxBone.getWorldX() - (rankFont.getStringWidth(reward2.amount) * 0.8f) / 2f, claimBone.getWorldY() + (reward2.icon.getHeight() / 2), 0.8f);
            }

        } else {
            if (reward1 != null) {
                reward1.skeleton.skeleton.setPosition(claimBone.getWorldX(), claimBone.getWorldY());
                SpineSkeleton.draw(rc, reward1.skeleton.skeleton);
                Bitmap.draw(rc, reward1.icon, claimBone.getWorldX() - reward1.icon.getWidth() / 2, claimBone.getWorldY() - reward1.icon.getHeight() / 2);
                rankFont.drawString(rc, reward1.amount, claimBone.getWorldX() - (rankFont.getStringWidth(reward1.amount) * 0.8f) / 2f, claimBone.getWorldY() + (reward1.icon.getHeight() / 2), 0.8f);
            }
        }
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch g, Point cameraPos) {
    }

    @Override
    public void deallocate() {
        // Teardown is handed to Deallocator for this entity.
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void release() {
        // disposed blocks a nested call while this release runs and is cleared at the end, so a
        // later call runs the teardown again.
        if (disposed) {
            return;
        }
        disposed = true;

        if (pendingRanks != null) {
            pendingRanks.clear();
        }
        pendingRanks = null;

        if (rewards != null) {
            rewards.clear();
        }
        rewards = null;

        if (collisionSpine != null) {
            collisionSpine.dispose();
        }
        collisionSpine = null;

        if (backgroundBitmap != null) {
            backgroundBitmap.dispose();
        }
        backgroundBitmap = null;

        // Releasing this object also releases the parent view it was given.
        if (parentView != null) {
            parentView.release();
        }
        parentView = null;

        fillBone = null;
        rankBone = null;
        rank1Bone = null;
        claimBone = null;
        vfxBone = null;

        if (celebrationTimer != null) {
            celebrationTimer.deactivate();
        }
        celebrationTimer = null;

        reward1 = null;
        reward2 = null;
        disposed = false;
    }

    /**
     * One reward of a rank: type, amount string, icon and a looping glow built from the static
     * glowResources, which must be loaded before any instance is created.
     */
    public class RewardAndAmount {
        public String type;
        public String amount;

        public Bitmap icon;
        public SpineSkeleton skeleton;

        public RewardAndAmount(String type, String amount) {
            this.type = type;
            this.amount = amount;

            // With premium content disabled, premium currency is shown and granted as regular
            // currency, its amount scaled by Cost.scaleByGameFactor and truncated to an int.
            if (Game.premiumContentDisabled && this.type.equalsIgnoreCase("PremiumCurrency")) {
                this.type = "RegularCurrency";
                this.amount = "" + (int) Cost.scaleByGameFactor(Integer.parseInt(this.amount));
            }

            icon = new Bitmap("Images/GUI/rankUpAssests/rewards/" + this.type);
            skeleton = new SpineSkeleton(null, glowResources);
            skeleton.setAnimation("stars", -1);
        }
    }
}
