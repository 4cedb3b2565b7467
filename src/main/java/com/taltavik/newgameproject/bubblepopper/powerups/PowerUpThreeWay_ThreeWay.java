/*
 * Extends the three-way power-up so that it draws three aim paths and fires three bombs at once.
 * It registers power-up id 2 in addition to the parent's ids. drawAimPath renders the inherited
 * centre, left and right aim lines in that order, and highlights the tiles around each line's end
 * tile. fireBombSpread builds one bomb per aim line, registers all three with the map, and then
 * launches them. playFusionVfx picks one of this class's three impact effects at random, but only
 * when the VFX id mapped to the idle animation is impactIdA; otherwise it defers to the parent.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class PowerUpThreeWay_ThreeWay extends PowerUpThreeWay
{
    /**
     * These hashed ids serve as the impact effects of every bomb fired here. impactIdA is also the
     * value playFusionVfx compares against to decide whether to use them.
     */
    public static int impactIdA = PlatformService.computeStringHash("impact_3way_3way");
    public static int impactIdB = PlatformService.computeStringHash("impact_3way_3way2");
    public static int impactIdC = PlatformService.computeStringHash("impact_3way_3way3");

    public PowerUpThreeWay_ThreeWay(SkeletonResources skeletonResources, int initialState)
    {
        super(skeletonResources, initialState);
        // Type 2 is added on top of whatever the parent constructor puts in powerUpIds.
        this.powerUpIds.add(2);
    }

    @Override
    public void drawAimPath(PolygonSpriteBatch renderContext, Point offset)
    {
        Float nextY, nextX;
        Float currentY, currentX;

        // Called once, before any of the three paths is drawn, so all three use the same refreshed
        // state.
        updateOffsets();

        // Draws one textured strip between each pair of consecutive path points, so a path of n
        // points gives n-1 strips. A path with zero or one point draws nothing.
        for(int i = 0; i < aimLine.pathX.size()-1; i++){
            currentX = aimLine.pathX.get(i);
            currentY = aimLine.pathY.get(i);
            nextX = aimLine.pathX.get(i + 1);
            nextY = aimLine.pathY.get(i + 1);

            // Entry 0 is the default. A colourIndex above 0 selects that entry instead, and zero
            // or a negative index keeps the default.
            Bitmap aimLineBitmap = BitmapCacher.aimLineBitmaps[0];
            if(colourIndex > 0) aimLineBitmap = BitmapCacher.aimLineBitmaps[colourIndex];

            // The y is raised by half the bitmap height, and the strip length is the
            // point-to-point distance cut to an int. The strip is then turned by the angle between
            // the two points.
            Bitmap.draw(
                    renderContext,
                    aimLineBitmap,
                    currentX,
                    currentY-aimLineBitmap.getHeight()/2,
                    dashOffset,
                    -1,
                    (int)Utility.distanceBetween(currentX, currentY, nextX, nextY),
                    aimLineBitmap.getHeight(),
                    0,
                    aimLineBitmap.getHeight()/2,
                    (float) Utility.angleBetween(currentX, currentY, nextX, nextY),
                    1,1,
                    offset);
        }

        // When the path ends on a tile, the tiles within depth 3 of it, minus those off screen,
        // are handed to this aim line to render. A null end tile skips the highlight.
        if(aimLine.endTile!=null) {
            ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(aimLine.endTile, 3);
            Bubble.removeOffscreenTiles(tiles);
            aimLine.renderTiles(tiles, renderContext, offset);
        }


        // The left path is drawn after the centre path and its tiles, so it is layered over them.
        for(int i = 0; i < leftAimLine.pathX.size()-1; i++){
            currentX = leftAimLine.pathX.get(i);
            currentY = leftAimLine.pathY.get(i);
            nextX = leftAimLine.pathX.get(i + 1);
            nextY = leftAimLine.pathY.get(i + 1);

            Bitmap aimLineBitmap = BitmapCacher.aimLineBitmaps[0];
            if(colourIndex > 0) aimLineBitmap = BitmapCacher.aimLineBitmaps[colourIndex];

            Bitmap.draw(
                    renderContext,
                    aimLineBitmap,
                    currentX,
                    currentY-aimLineBitmap.getHeight()/2,
                    dashOffset,
                    -1,
                    (int)Utility.distanceBetween(currentX, currentY, nextX, nextY),
                    aimLineBitmap.getHeight(),
                    0,
                    aimLineBitmap.getHeight()/2,
                    (float) Utility.angleBetween(currentX, currentY, nextX, nextY),
                    1,1,
                    offset);
        }

        if(leftAimLine.endTile!=null) {
            ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(leftAimLine.endTile, 3);
            Bubble.removeOffscreenTiles(tiles);
            leftAimLine.renderTiles(tiles, renderContext, offset);
        }

        // The right path comes last and is drawn over both of the others.
        for(int i = 0; i < rightAimLine.pathX.size()-1; i++){
            currentX = rightAimLine.pathX.get(i);
            currentY = rightAimLine.pathY.get(i);
            nextX = rightAimLine.pathX.get(i + 1);
            nextY = rightAimLine.pathY.get(i + 1);

            Bitmap aimLineBitmap = BitmapCacher.aimLineBitmaps[0];
            if(colourIndex > 0) aimLineBitmap = BitmapCacher.aimLineBitmaps[colourIndex];

            Bitmap.draw(
                    renderContext,
                    aimLineBitmap,
                    currentX,
                    currentY-aimLineBitmap.getHeight()/2,
                    dashOffset,
                    -1,
                    (int)Utility.distanceBetween(currentX, currentY, nextX, nextY),
                    aimLineBitmap.getHeight(),
                    0,
                    aimLineBitmap.getHeight()/2,
                    (float) Utility.angleBetween(currentX, currentY, nextX, nextY),
                    1,1,
                    offset);
        }

        if(rightAimLine.endTile!=null) {
            ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(rightAimLine.endTile, 3);
            Bubble.removeOffscreenTiles(tiles);
            rightAimLine.renderTiles(tiles, renderContext, offset);
        }
    }

    @Override
    public void fireBombSpread(float leftAngle, float centerAngle, float rightAngle, float originX, float originY) {
        PowerUpBomb leftBomb = PowerUpBomb.createBombAt(STATE_FLYING, idleAnimation, popAnimation, shootAnimation);
        leftBomb.setPosition(originX, originY);
        leftBomb.setRadius(3);
        leftBomb.animation.update();
        leftBomb.collision.updateBounds();
        leftBomb.aimLine = leftAimLine;
        // Each bomb gets its own new array holding the three impact ids. trailIds, by contrast, is
        // assigned the same shared array for all three bombs.
        leftBomb.vfxIds = new int[]{
            impactIdA,
            impactIdB,
            impactIdC
        };
        leftBomb.trailIds = PowerUpThreeWay.doubleThreeWayTrailIds;
        leftBomb.trailTimer.activate();

        PowerUpBomb centerBomb = PowerUpBomb.createBombAt(STATE_FLYING, idleAnimation, popAnimation, shootAnimation);
        centerBomb.setPosition(originX, originY);
        centerBomb.setRadius(3);
        centerBomb.animation.update();
        centerBomb.collision.updateBounds();
        centerBomb.aimLine = aimLine;
        centerBomb.vfxIds = new int[]{
            impactIdA,
            impactIdB,
            impactIdC
        };
        centerBomb.trailIds = PowerUpThreeWay.doubleThreeWayTrailIds;
        centerBomb.trailTimer.activate();

        PowerUpBomb rightBomb = PowerUpBomb.createBombAt(STATE_FLYING, idleAnimation, popAnimation, shootAnimation);
        rightBomb.setPosition(originX, originY);
        rightBomb.setRadius(3);
        rightBomb.animation.update();
        rightBomb.collision.updateBounds();
        rightBomb.aimLine = rightAimLine;
        rightBomb.vfxIds = new int[]{
            impactIdA,
            impactIdB,
            impactIdC
        };
        rightBomb.trailIds = PowerUpThreeWay.doubleThreeWayTrailIds;
        rightBomb.trailTimer.activate();

        // All three bombs are added to the map before any of them is launched, so none of them
        // starts moving while the others are still unregistered.
        PolygonMap.getInstance().addBubbleEntity(leftBomb);
        PolygonMap.getInstance().addBubbleEntity(centerBomb);
        PolygonMap.getInstance().addBubbleEntity(rightBomb);

        leftBomb.launch(leftAngle);
        centerBomb.launch(centerAngle);
        rightBomb.launch(rightAngle);
    }

    @Override
    public void playFusionVfx() {
        // The random value chooses among the three impact ids: 0 picks A, 1 picks B and 2 picks C.
        // Each effect is spawned at this power-up's position.
        if(BubbleCommander.powerUpVfxMap.get(idleAnimation).intValue() == impactIdA){
            int rand = PlatformService.randomIntBelow(3);
            if(rand == 0) FusionVFX.spawn(impactIdA, position.x, position.y, false, 1, this);
            else if(rand == 1) FusionVFX.spawn(impactIdB, position.x, position.y, false, 1, this);
            else if(rand == 2) FusionVFX.spawn(impactIdC, position.x, position.y, false, 1, this);
        }
        else super.playFusionVfx();
    }
}
