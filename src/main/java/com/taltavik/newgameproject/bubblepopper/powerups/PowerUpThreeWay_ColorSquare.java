/*
 * Fires three PowerUpColourSquare entities from one point and links them so each knows the other
 * two. Each square is given the aim line for its direction, the same line drawAimPath later reads.
 * The aiming preview differs from the bomb spread: for each line that hits a coloured bubble,
 * every grid tile holding a bubble of that colour is highlighted, rather than a neighbourhood
 * around the end tile.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class PowerUpThreeWay_ColorSquare extends PowerUpThreeWay {



    public PowerUpThreeWay_ColorSquare(SkeletonResources sr, int initialState)
    {
        // Superclass setup runs first; id 3 is then appended to the inherited powerUpIds list.
        super(sr, initialState);
        powerUpIds.add(3);
    }

    /**
     * fire three colour squares in 3 directions
     * @param leftAngle the angle for the left colour square launch
     * @param middleAngle the angle for the launch angle from the shooter
     * @param rightAngle the angle for the right colour square launch
     * @param x the x position of the bubble launch
     * @param y the y position of the bubble launch
     */
    @Override
    public void fireBombSpread(float leftAngle, float middleAngle, float rightAngle, float x, float y){

        // Each square refills its sequence and activates its animator before it gets its aim line
        // and is added to the map.
        PowerUpColourSquare leftBubble = PowerUpColourSquare.create(STATE_FLYING);
        leftBubble.setPosition(x,y);
        leftBubble.sequence.refill();
        leftBubble.animator.activate();
        leftBubble.aimLine = leftAimLine;

        PowerUpColourSquare middleBubble = PowerUpColourSquare.create(STATE_FLYING);
        middleBubble.setPosition(x,y);
        middleBubble.sequence.refill();
        middleBubble.animator.activate();
        middleBubble.aimLine = aimLine;

        PowerUpColourSquare rightBubble = PowerUpColourSquare.create(STATE_FLYING);
        rightBubble.setPosition(x,y);
        rightBubble.sequence.refill();
        rightBubble.animator.activate();
        rightBubble.aimLine = rightAimLine;

        // Map registration comes before launch for all three squares.
        PolygonMap.getInstance().addBubbleEntity(leftBubble);
        PolygonMap.getInstance().addBubbleEntity(middleBubble);
        PolygonMap.getInstance().addBubbleEntity(rightBubble);

        leftBubble.launch(leftAngle);
        middleBubble.launch(middleAngle);
        rightBubble.launch(rightAngle);

        
        // Linking happens after launch and is pairwise: six calls in total, each square adding the
        // other two and never itself.
        leftBubble.addChildBubble(middleBubble);
        leftBubble.addChildBubble(rightBubble);
        
        middleBubble.addChildBubble(leftBubble);
        middleBubble.addChildBubble(rightBubble);
        
        rightBubble.addChildBubble(leftBubble);
        rightBubble.addChildBubble(middleBubble);
    }


    /**
     * draws the three trajectories and, for each, the tiles of the colour it would hit
     */
    @Override
    public void drawAimPath(PolygonSpriteBatch g, Point point) {
        // Refreshed once per frame, before any of the three paths is drawn.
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

        // Highlighting needs all four: an end tile, a hit tile, a bubble in that tile, and a
        // colourIndex above 0. Example: hitting a bubble with colourIndex 2 renders the tiles of
        // every grid bubble with colourIndex 2, while hitting an empty tile or a bubble with
        // colourIndex 0 renders none.
        if(aimLine.endTile!=null && aimLine.hitBubbleTile != null){
            if(aimLine.hitBubbleTile.bubble != null && aimLine.hitBubbleTile.bubble.colourIndex > 0){
                // The bubbles are mapped back to their tiles because renderTiles takes tiles;
                // unlike the bomb preview, this list is not filtered for offscreen tiles.
                ArrayList<Tile> tiles = BubbleGrid.tilesFromBubbles(ViewGameplay.getInstance().bubbleGrid.getBubblesOfColour(aimLine.hitBubbleTile.bubble.colourIndex));
                aimLine.renderTiles(tiles, g, point);
            }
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
            // Side lines are tinted with trailOffsetA and trailOffsetB, unlike the middle line
            // which uses dashOffset.
            Bitmap.draw(g, bm, x1  , y1-bm.getHeight()/2, trailOffsetA, -1, dist, bm.getHeight(), 0, bm.getHeight()/2, angle, 1, 1, point);
        }

        // The left line applies the same rule, keyed on the bubble its own path hits, so the three
        // lines can highlight three different colours.
        if(leftAimLine.endTile!=null && leftAimLine.hitBubbleTile != null){
            if(leftAimLine.hitBubbleTile.bubble != null && leftAimLine.hitBubbleTile.bubble.colourIndex > 0){
                ArrayList<Tile> tiles = BubbleGrid.tilesFromBubbles(ViewGameplay.getInstance().bubbleGrid.getBubblesOfColour(leftAimLine.hitBubbleTile.bubble.colourIndex));
                leftAimLine.renderTiles(tiles, g, point);
            }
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
            Bitmap.draw(g, bm, x1  , y1-bm.getHeight()/2, trailOffsetB, -1, dist, bm.getHeight(), 0, bm.getHeight()/2, angle, 1, 1, point);
        }

        // Same rule for the right line.
        if(rightAimLine.endTile!=null && rightAimLine.hitBubbleTile != null){
            if(rightAimLine.hitBubbleTile.bubble != null && rightAimLine.hitBubbleTile.bubble.colourIndex > 0){
                ArrayList<Tile> tiles = BubbleGrid.tilesFromBubbles(ViewGameplay.getInstance().bubbleGrid.getBubblesOfColour(rightAimLine.hitBubbleTile.bubble.colourIndex));
                rightAimLine.renderTiles(tiles, g, point);
            }
        }
    }
}
