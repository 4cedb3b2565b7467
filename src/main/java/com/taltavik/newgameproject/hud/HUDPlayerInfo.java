package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/** On-screen player information panel used to show coin collection and timers. */
public class HUDPlayerInfo implements AnimationEventListener {

    /** Active coin entities currently tracked by the HUD. */
    public ArrayList<Coin> coins;

    /** Skeleton driving the player info animations. */
    public SpineSkeleton skeleton;

    /** Identifiers for the available coin/timer presentation animations. */
    public static final int timerCenterAnim = PlatformService.computeStringHash("timer_center"),
            timerRightAnim = PlatformService.computeStringHash("timer_right"),
            timerCenterToRightAnim = PlatformService.computeStringHash("timer_centerToRight"),
            coinCenterAnim = PlatformService.computeStringHash("coin_center"),
            coinRightAnim = PlatformService.computeStringHash("coin_right"),
            coinCenterToRightAnim = PlatformService.computeStringHash("coin_centerToRight");

    /** Currently active animation identifiers for the player info skeleton. */
    public static int currentCenterAnim, currentRightAnim, currentCenterToRightAnim;

    /** Creates the player info panel, loading required bitmaps and skeleton resources. */
    public HUDPlayerInfo() {
        coins = new ArrayList<>();

        new Bitmap("Images/GUI/GamePlayView/HUD/coinPanel.png");
        new Point(120.0f, 40.0f);
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/GamePlayView/ObjectiveScreen/", 0.5f));
        skeleton.skeleton.findBone("bone");

    }

    /** Draws the coins tracked by the panel. */
    public void draw(PolygonSpriteBatch r) {
        // Draws coins at their own positions, using the origin as offset.
        Iterator<Coin> iterator = coins.iterator();
        while(iterator.moveNext()){
            Coin coin = iterator.getCurrent();
            coin.draw(r, Point.ORIGIN);
        }
    }

    /** Updates the skeleton and any in-flight coin animations. */
    public void update() {
        skeleton.skeleton.setX(GameManager.screenWidth / 2);
        skeleton.skeleton.setY(GameManager.screenHeight / 2);

        skeleton.update();

        Iterator<Coin> iterator = coins.iterator();
        while(iterator.moveNext()){
            Coin coin = iterator.getCurrent();
            coin.update();
            // Finished coins are removed through the iterator so the iteration stays valid.
            if(coin.isRemovable()){
                iterator.removeCurrent();
            }
        }
    }

    /** Adds a coin to the HUD so it can be animated and tracked. */
    public void addCoin(Coin coin) {
        coins.add(coin);
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Center plays once, center-to-right plays once, then right loops.
        if (animationId == currentCenterAnim) {
            skeleton.setAnimation(currentCenterToRightAnim, false);
        } else if (animationId == currentCenterToRightAnim) {
            skeleton.setAnimation(currentRightAnim, true);
        }
    }

    /** Chooses the animation set for the panel based on the current level timer. */
    public void chooseAnimSet() {
        // Untimed levels use the coin set and timed levels use the timer set.
        if (LevelInfo.getCurrentLevel().getLevelTime() == 0) {
            currentCenterAnim = coinCenterAnim;
            currentCenterToRightAnim = coinCenterToRightAnim;
            currentRightAnim = coinRightAnim;
        } else {
            currentCenterAnim = timerCenterAnim;
            currentCenterToRightAnim = timerCenterToRightAnim;
            currentRightAnim = timerRightAnim;
        }
        skeleton.setAnimation(currentCenterAnim, false);
    }

    public static void onShow(){

    }
    public static void onHide(){

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    public void deallocate() {

    }
}
