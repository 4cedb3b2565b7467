/*
 * Fires a spread of three PowerUpBomb entities from one point and previews where each would land.
 * The superclass supplies the shared state: the middle, left and right aim lines, colourIndex and
 * dashOffset. fireBombSpread gives each bomb the aim line that matches its angle, so the line
 * drawn while aiming is the same object the bomb holds. drawAimPath reads those three lines each
 * frame, drawing every path and then the tiles around its end tile.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class PowerUpThreeWay_Bomb extends PowerUpThreeWay {
    public PowerUpThreeWay_Bomb(SkeletonResources sr, int initialState)
    {
        // Superclass setup runs first, then id 2 is appended to the inherited powerUpIds list,
        // leaving any ids the superclass added in place.
        super(sr, initialState);
        powerUpIds.add(2);
    }

    /**
     * fire three Bombs in 3 directions
     * @param leftAngle the angle for the left bubble launch
     * @param middleAngle the angle for the launch angle from the shooter
     * @param rightAngle the angle for the right bubble launch
     * @param x the x position of the bubble launch
     * @param y the y position of the bubble launch
     */

    @Override
    public void fireBombSpread(float leftAngle, float middleAngle, float rightAngle, float x, float y){

        // Every bomb starts at the same (x, y) and is paired with the aim line of its own
        // direction: left with leftAimLine, middle with aimLine, right with rightAimLine.
        PowerUpBomb leftBubble = PowerUpBomb.createBomb(STATE_FLYING);
        leftBubble.setPosition(x,y);
        leftBubble.setRadius(3);
        leftBubble.aimLine = leftAimLine;

        PowerUpBomb middleBubble = PowerUpBomb.createBomb(STATE_FLYING);
        middleBubble.setPosition(x,y);
        middleBubble.setRadius(3);
        middleBubble.aimLine = aimLine;

        PowerUpBomb rightBubble = PowerUpBomb.createBomb(STATE_FLYING);
        rightBubble.setPosition(x,y);
        rightBubble.setRadius(3);
        rightBubble.aimLine = rightAimLine;

        // All three are registered with the map before any is launched, so each launch call acts
        // on an entity the map already holds.
        PolygonMap.getInstance().addBubbleEntity(leftBubble);
        PolygonMap.getInstance().addBubbleEntity(middleBubble);
        PolygonMap.getInstance().addBubbleEntity(rightBubble);

        leftBubble.launch(leftAngle);
        middleBubble.launch(middleAngle);
        rightBubble.launch(rightAngle);

    }

    /**
     * draws the three trajectories and the tiles each one would hit
     */
    @Override
    public void drawAimPath(PolygonSpriteBatch g, Point point) {
        // Refreshed once, before any segment is drawn, so all three paths use the same dashOffset
        // this frame.
        updateOffsets();

        // draw the literal trajectory
        for(int i=0;i<aimLine.pathX.size()-1;i++){
            Float x1= aimLine.pathX.get(i);
            Float y1=aimLine.pathY.get(i);
            Float x2= aimLine.pathX.get(i+1);
            Float y2=aimLine.pathY.get(i+1);

            // Index 0 is the default bitmap; only a positive colourIndex selects another entry of
            // aimLineBitmaps.
            Bitmap bm = BitmapCacher.aimLineBitmaps[0];
            if(colourIndex>0)   bm = BitmapCacher.aimLineBitmaps[colourIndex];

            float angle = (float) Utility.angleBetween(x1, y1, x2, y2);
            // The length is truncated to int, so a segment 10.8 units long is drawn with length
            // 10.
            int dist = (int) Utility.distanceBetween(x1, y1, x2, y2);
            Bitmap.draw(g, bm, x1  , y1-bm.getHeight()/2, dashOffset, -1, dist, bm.getHeight(), 0, bm.getHeight()/2, angle, 1, 1, point);
        }

        if(aimLine.endTile!=null){
            // The preview covers the end tile's neighbours up to depth 3, with offscreen tiles
            // dropped before rendering; when the line has no end tile only its path is drawn.
            ArrayList<Tile> collisionTiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(aimLine.endTile,3);
            Bubble.removeOffscreenTiles(collisionTiles);
            aimLine.renderTiles(collisionTiles, g, point);
        }

        // Same drawing as for the middle line, repeated for the left path and its own end tile.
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

        if(leftAimLine.endTile!=null){
            ArrayList<Tile> collisionTiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(leftAimLine.endTile,3);
            Bubble.removeOffscreenTiles(collisionTiles);
            leftAimLine.renderTiles(collisionTiles, g, point);
        }


        // And once more for the right path, again followed by its own tiles.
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
            ArrayList<Tile> collisionTiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(rightAimLine.endTile,3);
            Bubble.removeOffscreenTiles(collisionTiles);
            rightAimLine.renderTiles(collisionTiles, g, point);
        }
    }
}
