/*
 * Spine-animated coin stack that, once its animation fires event 16, releases one Coin per
 * drop-timer tick at its own position until its count runs out, then stops the timer and marks
 * itself removable. spawn builds a four-coin stack and adds it to the map's entity list. The
 * constructor picks one of four stack animations at random and can show an x2 attachment.
 * onUpdateAnimation drives both the coin release and the skeleton update, while most other
 * callbacks are empty.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CoinStack extends  GameObject{
    public int remainingCoins ;
    public static String[]coinStackNames = {"coinStack1","coinStack2","coinStack3","coinStack4"};
    public Timer dropTimer;

    public static CoinStack spawn(float x , float y , boolean doubleCoins ){
        CoinStack coinStack = new CoinStack(x,y,4,doubleCoins);
        PolygonMap.getInstance().entities.add(coinStack);
        return coinStack;
    }

    public CoinStack(float x , float y  ,int numCoins , boolean doubleCoins ) {
        super(359);
        this.position.setXY(x,y);
        this.remainingCoins = numCoins;
        // Stays idle until onEventWithData activates it; with a 0.04 period, four coins leave over
        // about four periods.
        dropTimer = new Timer(0.04f);
        animation = new SkeletonAnimation(this, BitmapCacher.powerUpSkeleton);
        // Picks one of the four names at random and plays that animation by its string hash.
        animation.play(PlatformService.computeStringHash(coinStackNames[PlatformService.randomIntBelow(coinStackNames.length)]), false, 1 );
        if(doubleCoins){
            animation.skeleton.skeleton.setAttachment("x2","x2");
        }
        DebugScreenDisplay.showToast("coins " +numCoins , 2500);
        this.z = 100;

    }
    @Override
    public void onEvent(int eventId) {
    }

    @Override
    public void update() {
    }

    @Override
    public void onEventWithData(int i, float v, String s) {
        // the stack starts releasing coins once the animation fires its event
        if(i== 16){
            dropTimer.activate(true);
        }
    }

    @Override
    public void updateObject() {
    }

    @Override
    public void drawEntity(PolygonSpriteBatch polyBatch, Point cameraPoint) {
        SpineSkeleton.draw(polyBatch, animation.skeleton.skeleton, cameraPoint);
    }

    @Override
    public boolean collidesWith(GameObject collidingEntity) {
        return false;
    }
    @Override
    public void onUpdateAnimation() {
        if(dropTimer.update()){
            remainingCoins-- ;
            Coin coin = Coin.spawn(this.position.x, this.position.y);
            // Only reaching exactly zero ends the drop, so the count must start positive, as
            // spawn's 4 does.
            if(remainingCoins == 0){
                dropTimer.stop();
                setRemovable(true);

            }
        }
       // Scale is reapplied every frame and copied to the root bone so the skeleton draws at 0.2
       // of its size.
       setScale(0.2f);
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX());
        animation.update();
    }
}
