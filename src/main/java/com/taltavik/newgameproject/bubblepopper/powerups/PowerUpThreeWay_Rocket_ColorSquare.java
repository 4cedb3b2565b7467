package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;

/**
 * Three-way power-up that fires three bomb rockets sharing the commander's current animation
 * state.
 */
public class PowerUpThreeWay_Rocket_ColorSquare extends PowerUpThreeWay {


    /**
     * fire three bomb rockets in 3 directions
     * @param leftAngle the angle for the left Rocket launch
     * @param middleAngle the angle for the launch angle from the shooter
     * @param rightAngle the angle for the right Rocket launch
     * @param x the x position of the bubble launch
     * @param y the y position of the bubble launch
     */
    @Override
    public void fireBombSpread(float leftAngle, float middleAngle, float rightAngle, float x, float y){

        // Built directly with the shared bubble skeleton instead of a factory, so each rocket has
        // configureAnimation called right away with BubbleCommander's index, frame and blink
        // count.
        PowerUpBombRocket leftBubble = new PowerUpBombRocket(BitmapCacher.normalBubblesSkeleton, STATE_FLYING);
        leftBubble.configureAnimation(BubbleCommander.rocketBombIdle, BubbleCommander.rocketBombShoot, BubbleCommander.rocketBombImpact);
        leftBubble.setPosition(x,y);
        leftBubble.launchPending = true;
        leftBubble.sequence.refill();
        leftBubble.animator.activate();
        leftBubble.aimLine = leftAimLine;

        PowerUpBombRocket middleBubble = new PowerUpBombRocket(BitmapCacher.normalBubblesSkeleton, STATE_FLYING);
        middleBubble.configureAnimation(BubbleCommander.rocketBombIdle, BubbleCommander.rocketBombShoot, BubbleCommander.rocketBombImpact);
        middleBubble.setPosition(x,y);
        middleBubble.launchPending = true;
        middleBubble.sequence.refill();
        middleBubble.animator.activate();
        middleBubble.aimLine = aimLine;

        PowerUpBombRocket rightBubble = new PowerUpBombRocket(BitmapCacher.normalBubblesSkeleton, STATE_FLYING);
        rightBubble.configureAnimation(BubbleCommander.rocketBombIdle, BubbleCommander.rocketBombShoot, BubbleCommander.rocketBombImpact);
        rightBubble.setPosition(x,y);
        rightBubble.launchPending = true;
        rightBubble.sequence.refill();
        rightBubble.animator.activate();
        rightBubble.aimLine = rightAimLine;

        PolygonMap.getInstance().addBubbleEntity(leftBubble);
        PolygonMap.getInstance().addBubbleEntity(middleBubble);
        PolygonMap.getInstance().addBubbleEntity(rightBubble);

        leftBubble.launch(leftAngle);
        middleBubble.launch(middleAngle);
        rightBubble.launch(rightAngle);


        // Each bomb rocket links the other two as children, in the same all-to-all pattern as the
        // colour squares.
        leftBubble.addChildBubble(middleBubble);
        leftBubble.addChildBubble(rightBubble);

        middleBubble.addChildBubble(leftBubble);
        middleBubble.addChildBubble(rightBubble);

        rightBubble.addChildBubble(leftBubble);
        rightBubble.addChildBubble(middleBubble);

    }

    protected PowerUpThreeWay_Rocket_ColorSquare() {
        // Calls the base with a null resource and index 0.
        super(null, 0);
    }
}
