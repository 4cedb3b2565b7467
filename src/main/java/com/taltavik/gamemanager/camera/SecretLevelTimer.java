/*
 * Runs a countdown for a timed area as a GameObject, driven by TeleportNode. remainingTime starts
 * at the constructor's value and start and stop switch running on and off. Each onUpdateAnimation
 * call while running takes off one 60 fps frame, raises timeUp once the time falls below 9000,
 * advances animation2 and makes timerBone follow anchorBone. onRender draws the time in whole
 * seconds; most other GameObject hooks do nothing.
 */
package com.taltavik.gamemanager.camera;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.platform.Bitmap;

public class SecretLevelTimer extends GameObject {

    public float remainingTime;
    public boolean running, timeUp, disposed = false;
    public SkeletonAnimation animation2;
    public Bone timerBone;
    public Bone anchorBone;
    public float timeMillis;

    public SecretLevelTimer(int totalTimeMillis) {
        super(356);

        Point animRelativePos =new Point(0, 0, 0);
        // Fixed screen position, set independently of any node.
        position = new Point(750, 100);


        remainingTime = totalTimeMillis ;
        running = false;
        timeUp = false;
    }

    public float getRemainingTime(){
        return remainingTime;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }


    public final void onTimeUp() {
        animation.update();
    }


    @Override
    public void updateObject() {
    }

    @Override
    public void onUpdateAnimation() {
        if (!running)
            return;

        // one frame at 60 fps, in milliseconds
        remainingTime -= 16.666;
        if(remainingTime<9000){
            timeUp=true;
        }

        // animation2, timerBone and anchorBone must be assigned before the timer runs, or these
        // calls throw.
        animation2.update();

        if (timeUp) onTimeUp();

        // The bone copies the anchor's world scale, rotation and position, with Y negated.
        timerBone.setScale(anchorBone.getWorldScaleX(), anchorBone.getWorldScaleY());
        timerBone.setRotation(anchorBone.getRotation());
        timerBone.setPosition(anchorBone.getWorldX(), -anchorBone.getWorldY()  - 0);
    }

    @Override
    public void onChildEvent(int eventId, Entity child) {
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public void update() {

    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch gl, Point cameraPos) {
    }

    @Override
    public void onRender(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch gl)
    {
        // Shows remainingTime in seconds.
        Bitmap.drawText(gl,"Time : "+ (int)(remainingTime/1000)  ,650,200);
    }

    @Override
    public void onEvent(int eventId) {
    }

    @Override
    public void onEventWithData(int id, float value, String text) {

    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    @Override
    public void deallocate() {
    }

    public void setVisible(boolean isVisible) {

    }

    /**
     * Same re-entrancy guard as NodeConfiguration.release; animation2 is deallocated before the
     * superclass release.
     */
    @Override
    public void release() {
        if (disposed) return;
        disposed = true;
        timerBone = null;
        anchorBone = null;
        if (animation2 != null) animation2.deallocate();
        animation2 = null;
        super.release();
        disposed = false;
    }
}
