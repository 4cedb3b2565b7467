/*
 * Fires three linked PowerUpRocket entities and previews their paths as double lines through the
 * grid. The constructor prepares child lines on the three inherited aim lines, and
 * configureAnimation stores rocketIndex from the animation sequence. updateAimLine then uses that
 * index to compute each line and sets aimFlag when any line crosses more than one tile.
 * fireBombSpread gives each rocket the aim line for its direction, and drawAimPath draws those
 * same lines with the tiles already collected in them.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.platform.Bitmap;

public class PowerUpThreeWay_Rocket extends PowerUpThreeWay {

    /**
     * Read from sequence.next() in configureAnimation and passed to every aimDoubleLine call; it
     * holds 0 until configureAnimation runs.
     */
    public int rocketIndex;

    public PowerUpThreeWay_Rocket(SkeletonResources sr, int initialState)
    {
        super(sr, initialState);
        powerUpIds.add(1);
        // Child lines are set up once here, on all three aim lines, before any updateAimLine call
        // can reach aimDoubleLine.
        aimLine.initChildren();
        leftAimLine.initChildren();
        rightAimLine.initChildren();
    }

    /**
     * updates the 3-way trajectory lines
     */
    @Override
    public void updateAimLine()
    {
        // aimFlag is cleared first, so it stays false both on the early return and when no line
        // crosses more than one tile.
        aimFlag = false;
        // An aimX of -999 ends the update here, leaving all three lines as they were.
        if (aimX == -999)
            return;

        CameraController.getLeftEdge();
        CameraController.getRight();
        CameraController.getTop();

        // Each angle runs from this power-up's position to that line's own aim point, and all
        // three lines are computed with the same rocketIndex.
        float angleMiddle = (float) Utility.angleBetween(position.x, position.y, aimX, aimY);
        float angleLeft = (float) Utility.angleBetween(position.x, position.y, aimLeftX, aimLeftY);
        float angleRight = (float) Utility.angleBetween(position.x, position.y, aimRightX, aimRightY);

        aimLine.aimDoubleLine(position,  aimX, aimY, rocketIndex, angleMiddle);
        leftAimLine.aimDoubleLine(position,   aimLeftX, aimLeftY, rocketIndex, angleLeft);
        rightAimLine.aimDoubleLine(position,   aimRightX, aimRightY, rocketIndex, angleRight);

        // One line is enough: middle with 1 tile, left with 3 and right with 0 still sets aimFlag
        // to true.
        if(aimLine.tiles.size()>1)  aimFlag = true;
        if(leftAimLine.tiles.size()>1)  aimFlag = true;
        if(rightAimLine.tiles.size()>1)  aimFlag = true;
    }

    @Override
    public void fireBombSpread(float leftAngle, float middleAngle, float rightAngle, float x, float y){

        PowerUpRocket leftBubble = PowerUpRocket.create(STATE_FLYING);
        leftBubble.setPosition(x,y);
        // launchPending, a cleared trail timer and hasMultiTrail are set on all three rockets
        // before they are added to the map.
        leftBubble.launchPending = true;
        leftBubble.sequence.refill();
        leftBubble.animator.activate();
        // Each rocket holds the same line object that drawAimPath draws for its direction.
        leftBubble.aimLine = leftAimLine;
        leftBubble.hasMultiTrail = true;
        leftBubble.trailTimer.reset();

        PowerUpRocket middleBubble = PowerUpRocket.create(STATE_FLYING);
        middleBubble.setPosition(x,y);
        middleBubble.launchPending = true;
        middleBubble.sequence.refill();
        middleBubble.animator.activate();
        middleBubble.aimLine = aimLine;
        middleBubble.trailTimer.reset();
        middleBubble.hasMultiTrail = true;

        PowerUpRocket rightBubble = PowerUpRocket.create(STATE_FLYING);
        rightBubble.setPosition(x,y);
        rightBubble.launchPending = true;
        rightBubble.sequence.refill();
        rightBubble.animator.activate();
        rightBubble.aimLine = rightAimLine;
        rightBubble.trailTimer.reset();
        rightBubble.hasMultiTrail = true;

        // All three are added to the map, then launched, then linked.
        PolygonMap.getInstance().addBubbleEntity(leftBubble);
        PolygonMap.getInstance().addBubbleEntity(middleBubble);
        PolygonMap.getInstance().addBubbleEntity(rightBubble);

        leftBubble.launch(leftAngle);
        middleBubble.launch(middleAngle);
        rightBubble.launch(rightAngle);

        // Linking is pairwise after launch: each rocket links to the other two and never to
        // itself, six calls in all.
        leftBubble.linkRocket(middleBubble);
        leftBubble.linkRocket(rightBubble);

        middleBubble.linkRocket(leftBubble);
        middleBubble.linkRocket(rightBubble);

        rightBubble.linkRocket(leftBubble);
        rightBubble.linkRocket(middleBubble);

    }

    /**
     * configures the animation and remembers the resulting index for the aim lines
     * @param idleAnim idle animation
     * @param popAnim pop animation
     * @param shootAnim shoot animation
     */
    @Override
    public void configureAnimation(int idleAnim, int popAnim, int shootAnim){
        // rocketIndex is read from sequence only after the superclass configuration has run.
        super.configureAnimation(idleAnim,popAnim,shootAnim);

        rocketIndex = sequence.next();
    }

    /**
     * draws the three trajectories and the tiles each rocket would pass through
     */
    @Override
    public void drawAimPath(PolygonSpriteBatch g, Point point) {
        // Offsets are refreshed once, before any of the three paths is drawn.
        updateOffsets();

        // draw the literal trajectory
        for(int i=0;i<aimLine.pathX.size()-1;i++){
            Float x1= aimLine.pathX.get(i);
            Float y1=aimLine.pathY.get(i);
            Float x2= aimLine.pathX.get(i+1);
            Float y2=aimLine.pathY.get(i+1);

            Bitmap bm = BitmapCacher.aimLineBitmaps[0];
            if(colourIndex>0)   bm = BitmapCacher.aimLineBitmaps[colourIndex];

            float angle = (float) Utility.angleBetween(x1, y1, x2, y2);
            int dist = (int) Utility.distanceBetween(x1, y1, x2, y2);
            Bitmap.draw(g, bm, x1  , y1-bm.getHeight()/2, dashOffset, -1, dist, bm.getHeight(), 0, bm.getHeight()/2, angle, 1, 1, point);
        }

        // The highlighted tiles are the line's own tiles list filled by aimDoubleLine, with
        // offscreen entries removed before rendering; false is passed as the last argument.
        if(aimLine.endTile!=null){
            Bubble.removeOffscreenTiles(aimLine.tiles);
            aimLine.renderTilesAndHint( aimLine.tiles, g, point,false);
        }

        for(int i=0;i<leftAimLine.pathX.size()-1;i++){
            Float x1= leftAimLine.pathX.get(i);
            Float y1=leftAimLine.pathY.get(i);
            Float x2= leftAimLine.pathX.get(i+1);
            Float y2=leftAimLine.pathY.get(i+1);

            Bitmap bm = BitmapCacher.aimLineBitmaps[0];
            if(colourIndex>0)   bm = BitmapCacher.aimLineBitmaps[colourIndex];

            float angle = (float) Utility.angleBetween(x1, y1, x2, y2);
            int dist = (int) Utility.distanceBetween(x1, y1, x2, y2);
            Bitmap.draw(g, bm, x1  , y1-bm.getHeight()/2, dashOffset, -1, dist, bm.getHeight(), 0, bm.getHeight()/2, angle, 1, 1, point);
        }

        // The left and right lines repeat the same steps with their own tiles lists.
        if(leftAimLine.endTile!=null){
            Bubble.removeOffscreenTiles(leftAimLine.tiles);
            leftAimLine.renderTilesAndHint( leftAimLine.tiles, g, point,false);

        }


        for(int i=0;i<rightAimLine.pathX.size()-1;i++){
            Float x1= rightAimLine.pathX.get(i);
            Float y1=rightAimLine.pathY.get(i);
            Float x2= rightAimLine.pathX.get(i+1);
            Float y2=rightAimLine.pathY.get(i+1);

            Bitmap bm = BitmapCacher.aimLineBitmaps[0];
            if(colourIndex>0)   bm = BitmapCacher.aimLineBitmaps[colourIndex];

            float angle = (float) Utility.angleBetween(x1, y1, x2, y2);
            int dist = (int) Utility.distanceBetween(x1, y1, x2, y2);
            Bitmap.draw(g, bm, x1  , y1-bm.getHeight()/2, dashOffset, -1, dist, bm.getHeight(), 0, bm.getHeight()/2, angle, 1, 1, point);
        }

        if(rightAimLine.endTile!=null){
            Bubble.removeOffscreenTiles(rightAimLine.tiles);
            rightAimLine.renderTilesAndHint( rightAimLine.tiles, g, point,false);

        }
    }

}
