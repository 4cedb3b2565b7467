/*
 * Runs the revive offer shown over the world after a failure: the player can pay fruits, watch a
 * rewarded ad, or go back and accept the failure, while a timer animation counts down. A press on
 * a hit box only starts a press animation, and onAnimationComplete does the actual work once that
 * animation ends, so each choice takes effect after its animation finishes. isNormalMode, set in
 * show, picks between the plain and underscore-prefixed animation sets and changes how the price
 * is drawn. Both paths that succeed end in revivePlayer, which closes the screen with
 * queueScreen(null). Back press and timer expiry both call onLevelFail.
 */
package com.taltavik.newgameproject.screens;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.menu.SelectableButton;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.shop.PendingItemListener;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.newgameproject.menu.SpineButton;

public class ScreenSaveME extends Screen implements AdEventListener, PendingItemListener {
    /**
     * Animation ids are hashes of animation names, compared against skeleton.animationId and
     * against the ids passed to onAnimationComplete.
     */
    public static final int idleAnim = PlatformService.computeStringHash("idle");
    public static final int idle01Anim = PlatformService.computeStringHash("idle01");
    public static final int fruitsAnim = PlatformService.computeStringHash("fruits");
    public static final int videoAnim = PlatformService.computeStringHash("video");
    public static final int saveMeIdleAnim = PlatformService.computeStringHash("saveMeIdle");
    public static final int backPressAnim = PlatformService.computeStringHash("backPress");

    /**
     * The underscore-prefixed variants are played when isNormalMode is false.
     */
    public static final int backPressHiddenAnim = PlatformService.computeStringHash("_backPress");
    public static final int fruitsHiddenAnim = PlatformService.computeStringHash("_fruits");

    public static final int idleHiddenAnim = PlatformService.computeStringHash("_idle");
    public static final int idle01HiddenAnim = PlatformService.computeStringHash("_idle01");

    public SkeletonResources backgroundResources;
    public SkeletonResources buttonResources;

    public CollisionSpine collisions;

    /**
     * Set in show: false when ads are disabled or the alternate layout is on, otherwise true.
     */
    public boolean isNormalMode;
    /**
     * Set when the back-press animation completes and read by the next update, so onLevelFail runs
     * from the update loop rather than from the animation callback.
     */
    public boolean isBackPressed;
    /**
     * Re-entrancy guard for dispose.
     */
    public boolean isDisposing;
    /**
     * Becomes true when the fruits or video animation completes; a timer completion fails the
     * level only while it is still false.
     */
    public boolean isOptionChosen;

    public SpineSkeleton skeleton;
    public SpineSkeleton timerSkeleton;

    public Bone bone;

    public  ColorRGBA backgroundColor;

    /**
     * Static and shared by every instance; in hidden mode a value of 0 makes paintGUI draw " FREE
     * " instead of the price.
     */
    public static int freeSaveCount = 8;
    /**
     * Static price in fruits, used by trySaveMe for both the balance check and the deduction and
     * drawn as the label; setSaveCost changes it for all instances.
     */
    public static int saveCost = 100;
    public static void noOp() {};
    public static void setSaveCost(int cost) {
        saveCost = cost;
    }


    @Override
    public  void paint(PolygonSpriteBatch renderContext) {
       PolygonMap.getInstance().drawAll(renderContext);

    }

    @Override
    public  void paintGUI(PolygonSpriteBatch renderContext) {
        //draw black screen
        Bitmap.draw(renderContext, 0, -150, GameManager.virtualWidth, GameManager.virtualHeight + 300, 0, 0, 0, 210);
        SpineSkeleton.draw(renderContext,skeleton.skeleton);
        SpineSkeleton.draw(renderContext,timerSkeleton.skeleton);
        collisions.draw(renderContext, Point.ORIGIN);

        // In normal mode the price is hidden while the skeleton plays saveMeIdle, idle01 or
        // backPress, and it is drawn 10 units left of the bone.
        if(isNormalMode && bone != null && !(skeleton.animationId == saveMeIdleAnim || skeleton.animationId == idle01Anim || skeleton.animationId == backPressAnim)) {
            GuiViewAssetCacher.font.drawString(renderContext,""+saveCost,bone.getWorldX()-10,bone.getWorldY()-GuiViewAssetCacher.font.getLineHeight()+5,2f);
        }
        else if(!isNormalMode && bone!=null) {
            if(!(skeleton.animationId == saveMeIdleAnim || skeleton.animationId == idle01HiddenAnim || skeleton.animationId == backPressHiddenAnim))
            {
                // Hidden mode hides the label during saveMeIdle, _idle01 and _backPress; with no
                // free saves left, " FREE " is centred on the bone.
                if (freeSaveCount ==0)
                    GuiViewAssetCacher.font.drawString(renderContext, " FREE ", bone.getWorldX() - GuiViewAssetCacher.font.getStringWidth(" FREE ") / 2, bone.getWorldY() - GuiViewAssetCacher.font.getLineHeight() / 2, 2f);
                else
                {
                    // The price is centred using the width of "100", not of the actual text; with
                    // ads disabled it sits a full line height below the bone instead of half a
                    // line.
                    if(Game.adsDisabled)
                        GuiViewAssetCacher.font.drawString(renderContext,""+saveCost,bone.getWorldX()-GuiViewAssetCacher.font.getStringWidth("100")/2f,bone.getWorldY()-GuiViewAssetCacher.font.getLineHeight(),2f);
                    else
                        GuiViewAssetCacher.font.drawString(renderContext, "" + saveCost, bone.getWorldX() - GuiViewAssetCacher.font.getStringWidth("100") / 2, bone.getWorldY() - GuiViewAssetCacher.font.getLineHeight() / 2, 2f);
                }
            }
        }
        // buttonSelector stays null until show creates it.
        if(buttonSelector != null)
        {
            //selector
            buttonSelector.drawSelection(renderContext);
        }
        collisions.draw(renderContext, Point.ORIGIN);

    }

    @Override
    public void onAdRewarded() {
        // A rewarded ad revives the player the same way a paid save does.
        revivePlayer();
    }

    @Override
    public void keyPressed(int keyCode) {
        if(buttonSelector != null) {
            buttonSelector.onKeyPressed(keyCode);
            // Key code 118 on a selected button is replayed as a pointer press at that button's
            // screen position, so key input goes through the same attachment hit test as touch.
            if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
                pointerPressed(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void dispose() {
        // If dispose is re-entered while it runs, the inner call returns at once; the flag is
        // cleared at the end so a later dispose runs again.
        if(this.isDisposing) {
            return;
        }

        this.isDisposing = true;
        if (backgroundResources != null) {
            backgroundResources.dispose();
        }
        backgroundResources = null;

        if (buttonResources != null) {
            buttonResources.dispose();
        }
        buttonResources = null;

        if(collisions != null) {
            collisions.dispose();
        }
        collisions = null;

        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;

        if(timerSkeleton != null) {
            timerSkeleton.dispose();
        }
        timerSkeleton = null;

        bone = null;

        if(backgroundColor != null) {
            backgroundColor.update();
        }
        backgroundColor = null;

        // The base class is disposed only after this screen's own resources are released and their
        // fields set to null.
        super.dispose();
        this.isDisposing = false;
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void update() {
        // A pending back press fails the level once, clears the flag and skips the rest of this
        // frame's update.
        if(isBackPressed)
        {
            ViewGameplay.getInstance().onLevelFail();
            isBackPressed = false;
            return;
        }
        if (buttonSelector != null)
            buttonSelector.updateSelector();
        // The timer and skeleton are advanced before the collision bounds are recomputed, so hit
        // boxes follow the pose just calculated.
        timerSkeleton.update();
        skeleton.update();
        collisions.updateBounds();
    }

    public final void showSaveMeAd()
    {
        // This screen is the listener, so onAdRewarded revives the player; onAdFailed and
        // onAdClosed do nothing.
        Game.showRewardedAd("saveMeAd",this,"SaveMe");
    }

    public final void trySaveMe()
    {
        // With 150 fruits and a cost of 100, 50 remain, the player is revived and the spend is
        // logged with the level index. With 60 fruits, a pending "saveMe" item is registered with
        // this screen as listener and a credit prompt opens; onPendingItem then revives.
        if (ScoreManager.getFruits() >= saveCost)
        {
            ScoreManager.setFruits(ScoreManager.getFruits() - saveCost );
            revivePlayer();

            ScoreManager.logFruitSpend("saveMe", saveCost, LevelInfo.getCurrentLevel().getLevelIndex());
        } else {
            ShopManagerV2.setPending("saveMe", saveCost, this);
            ShopManagerV2.showCreditPrompt(0, saveCost);
        }
    }
    public final void revivePlayer() {
        // Analog mode is turned on in show and turned off here before gameplay resumes.
        InputToGameMapper.setAnalogMode(false);
        Iterator<Player> playerIterator = ViewGameplay.playerQuery.getPlayers().iterator();
        while (playerIterator.moveNext()) {
            Player player = playerIterator.getCurrent();
            // Every player from the query is made invisible and has its animation reset, one life
            // is added, and queueScreen(null) closes this screen.
            player.invisible = true;
            player.animation.reset();
        }
        PlayerProfile.addLives(1);
        ViewGameplay.queueScreen(null);
    }

    @Override
    public void onPendingItem(String name) {
        // Resumes the game, then revives the same way a direct fruit payment does.
        Game.resumeGame();
        revivePlayer();
    }

    @Override
    public void show() {
        // skeleton, timerSkeleton and collisions must already be assigned, because show uses them
        // and does not create them.
        InputToGameMapper.setAnalogMode(true);

        bone = skeleton.skeleton.findBone("bone3");

        SoundManager.stopAllSounds();

        if(Game.adsDisabled || Game.isAlternateLayout)
        {
            isNormalMode = false;
        }
        else
            isNormalMode = true;

        // Cleared so that this showing's timer can fail the level again.
        isOptionChosen = false;
        // The timer's completion is what fails the level if no option was chosen.
        timerSkeleton.setAnimation("timer",1);

        if (isNormalMode) {
            skeleton.setAnimation(idleAnim, -1);
        } else {
            skeleton.setAnimation(idleHiddenAnim, -1);

        }

        // The skeleton is posed and its bounds computed before addSpineButtonsForced builds
        // buttons from the collisions.
        skeleton.update();
        skeleton.update();
        collisions.updateBounds();
        collisions.updateBounds();

        backgroundColor = new ColorRGBA(ColorRGBA.GREEN);

        // A new selector is built on each show from the spine buttons in the collisions.
        buttonSelector = new ButtonSelector();
        buttonSelector.addSpineButtonsForced(collisions);

        // With ads disabled the "freeAd" button is removed, the "back" button is scaled with 50,
        // and focus starts on "cost".
        if(Game.adsDisabled)
        {
            buttonSelector.removeButtonByName("freeAd");
            SelectableButton sButton =  buttonSelector.findButtonByName("back");
            if(sButton != null)
                ((SpineButton)sButton).setButtonScale(50);
            buttonSelector.selectByName("cost");
        }


    }

    /**
     * Passes id 0 and no view, and creates none of the skeletons or collisions.
     */
    protected ScreenSaveME() {
        super(0,null);
    }
    @Override
    public void pointerMoved(int x, int y) {
        if(buttonSelector != null) {
            buttonSelector.resetIfIdle(x, y);
        }
    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // A press only starts an animation; onAnimationComplete acts when it ends. "cost" plays
        // the hidden fruits animation in both modes, and the completion branch accepts either
        // fruits id.
        String attachmentName  = collisions.getAttachmentName(x,y);

        if(attachmentName.equals("freeAd")) {
            skeleton.setAnimation(videoAnim,1);
        }
        else if(attachmentName.equals("cost")){
            skeleton.setAnimation(fruitsHiddenAnim,1);
        }
        else if(attachmentName.equals("back")){
            // Back plays the back-press animation for the current mode; both ids lead to the same
            // completion branch.
            if(isNormalMode)
                skeleton.setAnimation(backPressAnim,1);
            else
                skeleton.setAnimation(backPressHiddenAnim,1);
        }
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void keyReleased(int keyCode) {
        if(buttonSelector != null) {
            buttonSelector.onKeyReleased(keyCode);
                // A release of key 118 is mirrored to pointerReleased, which does nothing on this
                // screen.
                if (keyCode == 118 && buttonSelector.getSelectedButton() != null) {
                    pointerReleased(0, (int) buttonSelector.getSelectedButton().getScreenX(), (int) buttonSelector.getSelectedButton().getScreenY());
                }
        }
    }

    @Override
    public void handleMessage(String attsName) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {
    }

    @Override
    public void onAnimationComplete(int animationId) {

        // The timer id is hashed on every call here rather than stored in a field.
        if(animationId == PlatformService.computeStringHash("timer")) {
            // Unlike back press, timer expiry fails the level directly inside the callback.
            if(!isOptionChosen) {
                buttonSelector.clearSelected();
                ViewGameplay.getInstance().onLevelFail();
            }
        }

        else if(animationId == idle01Anim) {
            // One-shot idle01 returns to the looping idle; the hidden variant below does the same.
            skeleton.setAnimation(idleAnim, -1);
        }

        else if(animationId == idle01HiddenAnim) {
            skeleton.setAnimation(idleHiddenAnim, -1);
        }

        else if(animationId == fruitsAnim || animationId == fruitsHiddenAnim) {
            // Set whatever the outcome of trySaveMe, so a later timer completion no longer fails
            // the level, even if only a credit prompt was opened.
            isOptionChosen = true;
            trySaveMe();
            if(isNormalMode) {
                skeleton.setAnimation(idle01Anim, 1);
            } else {
                skeleton.setAnimation(idle01HiddenAnim,1);
            }

        }

        else if(animationId == videoAnim) {
            isOptionChosen = true;
            showSaveMeAd();
            if(isNormalMode) {
                skeleton.setAnimation(idle01Anim, 1);
            } else {
                skeleton.setAnimation(idle01HiddenAnim,1);
            }
        }
        else if(animationId == backPressAnim || animationId == backPressHiddenAnim) {
            // The failure is deferred to the next update through isBackPressed.
            buttonSelector.clearSelected();
            isBackPressed = true;
        }
    }

    @Override
    public void pointerDragged(int pointerId, int x, int y){

    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdClosed() {

    }

}
