/*
 * Chains its animations in onAnimationComplete: enter leads to an idle loop, break leads to exit,
 * and the end of exit removes the bird and clears the static instance. While idling,
 * onUpdateAnimation moves the bird between minX and maxX and keeps its collision bounds in step.
 * The first collision breaks the box and freezes the hitting bubble. A later animation event
 * activates the powerup.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

/**
 * Gift box carried by a bird that moves back and forth; the first hit breaks the box and the
 * bird's event 100 applies the powerup named in powerupType.
 */
public class GiftBird extends GameObject {
    protected GiftBird() {
        super(0);

    }

    public static int arrangementPowerupId = PlatformService.computeStringHash("arrangementPowerup");
    public static int birdExitId = PlatformService.computeStringHash("bird_exit");
    public static int birdBoxIdleId = PlatformService.computeStringHash("bird_box_idle");
    public static int birdBoxEnterId = PlatformService.computeStringHash("bird_box_enter");
    public static int birdBoxBreakId = PlatformService.computeStringHash("bird_box_break");

    /**
     * Single static reference that is cleared when the exit animation completes.
     */
    public static GiftBird instance;
    public String powerupType;
    public boolean collected;
    public int direction, moveSpeed;
    public  float minX, maxX;

    public void breakBox(){
        animation.play(birdBoxBreakId, false, 1);
        // Dropping the collision stops further hits and skips the bounds update in
        // onUpdateAnimation.
        collision = null;
    }
    @Override
    public boolean collidesWith(GameObject obj) {
        // Only the first hit counts. It stops the hitting bubble and each of its child bubbles,
        // and the method always returns false.
        if(!collected){
            collected = true;
            breakBox();
            if(obj.bubble!=null){
                obj.bubble.stopMotion();
                for(int i=0;i<obj.bubble.childBubbles.size();i++){
                    Bubble childBubble = obj.bubble.childBubbles.get(i);
                    childBubble.stopMotion();
                }
            }
        }
        return false;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        if(animationId == birdBoxEnterId){
            animation.play(birdBoxIdleId, false, -1);
        }
        if(animationId == birdBoxBreakId){
            animation.play(birdExitId, false, 1);
        }
        if(animationId == birdExitId){
            setRemovable(true);

            instance = null;
        }
    }

    @Override
    public void render(PolygonSpriteBatch _go, Point cameraOffset) {
        SpineSkeleton.draw(_go, animation.skeleton.skeleton, cameraOffset);
    }

    @Override
    public void onEventWithData(int id, float time, String name) {
        if(id == 100)
            activatePowerup( powerupType);
    }

    public final void activatePowerup(String type) {
        // Types other than "arrangement", "bird" and "party" do nothing.
        switch (type){
            case "arrangement":
                PowerUpArrangementBubble.arrangeBubbles();
                VFX.spawnFacing(arrangementPowerupId, CameraController.getCenterX(), CameraController.getCenterY() , false, 1, this);
                break;

            case "bird":
                PowerUpBirdBubble.spawnBirds(z);
                break;

            case "party":
                PowerUpPartyBubble.popAllBubbles();
                break;
        }
    }


    @Override
    public void onUpdateAnimation() {
        // Moves only during the idle loop. Direction flips once x passes a bound, so a small
        // overshoot is allowed. For example, with x = maxX - 2, moveSpeed 5 and direction 1, x
        // becomes maxX + 3 and direction becomes -1.
        if(animation.animationId == birdBoxIdleId){
            position.x += moveSpeed * direction;
            if(direction == 1 && position.x > maxX) direction = -1;
            else if(direction == -1 && position.x < minX) direction = 1;
        }

        // Mirrors the skeleton while the bird moves left.
        animation.skeleton.skeleton.setFlipX(direction == -1);
        animation.update();
        if(collision!=null) collision.updateBounds();
    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

}
