/*
 * Implements a three-way power-up that removes itself and fires three bomb power-ups in a fan when
 * launched or triggered. setAimTarget turns one aim point into three by rotating it 15 degrees
 * either way around the current position at the same distance. updateAimLine traces a path to each
 * point, and drawAimPath draws all three dotted lines and highlights the tiles around each path's
 * end tile. fireBombSpread gives each bomb the three-way trail table, the three impact ids and the
 * aim line for its side before launching it. The static trail tables are filled by loadTrailIds,
 * which PowerUpRocket.loadTrailIds calls.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleAimLine;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class PowerUpThreeWay extends BubblePowerUpAbstract {


    //3Way FireBall
    public static int[] threeWayTrailIds;
    public static int[] doubleThreeWayTrailIds;
    /**
     * Computed when the class loads; playFusionVfx compares against the first id to recognise a
     * three-way impact.
     */
    public static int impactVfxId1 = PlatformService.computeStringHash("impact_3way");
    public static int impactVfxId2 = PlatformService.computeStringHash("impact_3way2");
    public static int impactVfxId3 = PlatformService.computeStringHash("impact_3way3");

    //3Way
    public int trailOffsetA, trailOffsetB;
    /**
     * Side aim points, held at -999 until setAimTarget runs.
     */
    public float aimLeftX, aimLeftY, aimRightX, aimRightY;
    /**
     * Aim lines for the two side bombs; the middle bomb uses the inherited aimLine.
     */
    public BubbleAimLine leftAimLine, rightAimLine;
    public PowerUpThreeWay(SkeletonResources res,int initialState)
    {
        super(res,initialState);
        powerUpIds.add(Integer.valueOf(4));
        aimLeftX= -999;
        aimLeftY= -999;
        aimRightX= -999;
        aimRightY=-999;
        aimTracking= true;
        leftAimLine = new BubbleAimLine();
        rightAimLine= new BubbleAimLine();
    }
    public static PowerUpThreeWay create(int initialState)
    {
        PowerUpThreeWay p = new PowerUpThreeWay(BitmapCacher.powerUpSkeleton, initialState);
        p.configureAnimation(BubbleCommander.threeWayIdle,
                BubbleCommander.threeWayShoot,
                BubbleCommander.threeWayPop);
        return p;
    }

    public static void loadTrailIds() {
        threeWayTrailIds = new int[10];
        for (int i = 0; i< threeWayTrailIds.length; i++){
            // Index i holds the hash of 3wayTrail_ followed by i+1; the double table below repeats
            // the prefix.
            threeWayTrailIds[i]=PlatformService.computeStringHash("3wayTrail_"+(i+1));
        }
        doubleThreeWayTrailIds= new int[10];
        for (int i = 0; i< doubleThreeWayTrailIds.length; i++){
            doubleThreeWayTrailIds[i]=PlatformService.computeStringHash("3wayTrail_"+"3wayTrail_"+(i+1));
        }
    }

    @Override
    public void updateAimLine() {
        aimFlag = false;
        // Only aimX is tested, because setAimTarget sets all the side points together with it.
        if (aimX == -999) return;
        CameraController.getLeftEdge();
        CameraController.getRight();
        CameraController.getTop();
        aimLine.aimAt(true,position.x, position.y, aimX, aimY);
        leftAimLine.aimAt(true,position.x, position.y, aimLeftX, aimLeftY);
        rightAimLine.aimAt(true,position.x, position.y, aimRightX, aimRightY);
        // aimFlag depends only on the middle path.
        if (aimLine.pathX.size()>1)  aimFlag = true;
    }
    @Override
    public void enterFlight() {
        // Uses fixed angles instead of the aim target, unlike launch.
        fireBombSpread(90, 45, 135, position.x, position.y);
    }
    @Override
    public void loadSkeleton(SkeletonResources resources,int col) {
        animation = new SkeletonAnimation(this, resources);
        // Collision uses an axis-aligned box instead of the skeleton shape.
        collision = new CollisionAABB(this);
    }
    public void fireBombSpread(float leftAngle, float middleAngle, float rightAngle, float x, float y) {
        PowerUpBomb b1 = PowerUpBomb.createBombAt(STATE_FLYING,idleAnimation,popAnimation,shootAnimation);
        // Each bomb starts at (x, y) with radius 2, and its animation and collision bounds are
        // refreshed before it is added to the map.
        b1.setPosition(x, y);
        b1.setRadius(2);
        b1.animation.update();
        b1.collision.updateBounds();
        // b1 takes leftAimLine, b2 the middle aimLine and b3 rightAimLine, by reference rather
        // than as copies.
        b1.aimLine = leftAimLine;
        // Each bomb gets its own new array of the three impact ids.
        b1.vfxIds=new int[]{impactVfxId1,impactVfxId2,impactVfxId3};
        b1.trailIds = threeWayTrailIds;
        b1.trailTimer.activate();
        PowerUpBomb b2 = PowerUpBomb.createBombAt(STATE_FLYING,idleAnimation,popAnimation,shootAnimation);
        b2.setPosition(x, y);
        b2.setRadius(2);
        b2.animation.update();
        b2.collision.updateBounds();
        b2.aimLine = aimLine;
        b2.vfxIds=new int[]{impactVfxId1,impactVfxId2,impactVfxId3};
        b2.trailIds = threeWayTrailIds;
        b2.trailTimer.activate();
        PowerUpBomb b3 = PowerUpBomb.createBombAt(STATE_FLYING,idleAnimation,popAnimation,shootAnimation);
        b3.setPosition(x, y);
        b3.setRadius(2);
        b3.animation.update();
        b3.collision.updateBounds();
        b3.aimLine = rightAimLine;
        b3.vfxIds=new int[]{impactVfxId1,impactVfxId2,impactVfxId3};
        b3.trailIds = threeWayTrailIds;
        b3.trailTimer.activate();
        // All three bombs enter the map before any is launched, and aimTracking is turned on only
        // after the launches.
        PolygonMap.getInstance().addBubbleEntity(b1);
        PolygonMap.getInstance().addBubbleEntity(b2);
        PolygonMap.getInstance().addBubbleEntity(b3);
        b1.launch(leftAngle);
        b2.launch(middleAngle);
        b3.launch(rightAngle);
        b1.aimTracking = true;
        b2.aimTracking = true;
        b3.aimTracking = true;
    }

    @Override
    public boolean collidesWith(GameObject o) {
        // Ignores every contact, and returning false means nothing stops it.
        return false;
    }
    @Override
    public void setAimTarget(float x, float y)	{
        // Example: from (0,0) aiming at (100,0), if angleBetween gives 0, the distance is 100, the
        // left point at -15 degrees is about (96.6, 25.9) and the right at 15 degrees is about
        // (96.6, -25.9), because the sine term is subtracted from y.
        double angle = Utility.angleBetween(position.x,position.y,x,y);
        float leftAngle = (float)(angle-15);
        float rightAngle = (float)(angle+15);
        float distance = Utility.distanceBetween(position.x,position.y,x,y);
        float aimLeftX = position.x + Utility.cosDegrees(leftAngle)*distance;
        float aimLeftY = position.y - Utility.sinDegrees(leftAngle)*distance;
        float aimRightX = position.x + Utility.cosDegrees(rightAngle)*distance;
        float aimRightY = position.y - Utility.sinDegrees(rightAngle)*distance;
        this.aimX = x;
        this.aimY = y;
        this.aimLeftX = aimLeftX;
        this.aimLeftY = aimLeftY;
        this.aimRightX = aimRightX;
        this.aimRightY = aimRightY;
    }

    @Override
    public void launch(float degrees) {
        // The holder marks itself for removal and fires around the direction to (aimX, aimY),
        // ignoring degrees; a centre of 90 gives bombs at 75, 90 and 105.
        setRemovable(true);
        float centerDegrees = (float)Utility.angleBetween(position.x,position.y,aimX,aimY);
        fireBombSpread(centerDegrees-15,centerDegrees,centerDegrees+15,position.x,position.y);
    }

    @Override
    public void drawAimPath(PolygonSpriteBatch p, Point arena) {
        // Advances dashOffset and both trail offsets by -5, resetting each to 0 only above 100.
        updateOffsets();
        for (int i = 0; i < aimLine.pathX.size()-1; i++)
    {
        Float x = aimLine.pathX.get(i);
        Float y = aimLine.pathY.get(i);
        Float bendX = aimLine.pathX.get(i+1);
        Float bendY = aimLine.pathY.get(i+1);
        float angle = (float)Utility.angleBetween(x, y, bendX, bendY);
        float distance = (float)Utility.distanceBetween(x, y, bendX, bendY);
        Bitmap bmp = BitmapCacher.aimLineBitmaps[0];
        if (colourIndex > 0) bmp = BitmapCacher.aimLineBitmaps[colourIndex];
        Bitmap.draw(p, bmp, // dotted line
                (float)x,
                (float)y-bmp.getHeight()/2,
                dashOffset,
                -1,
                (int)distance,
                bmp.getHeight(),
                0,
                bmp.getHeight()/2,
                angle,
                1,
                1,
                arena);
    }
        // When the middle path ends on a tile, the tiles within depth 2 of it are highlighted once
        // offscreen ones are dropped.
        if (aimLine.endTile != null){
            ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(aimLine.endTile, 2);
            Bubble.removeOffscreenTiles(tiles);
            aimLine.renderTiles(tiles, p, arena);
        }
        // The left and right lines are drawn the same way, with the same bitmap, and each gets its
        // own end-tile highlight.
        for (int i = 0; i < leftAimLine.pathX.size()-1; i++)
    {
        Float x = leftAimLine.pathX.get(i);
        Float y = leftAimLine.pathY.get(i);
        Float bendX = leftAimLine.pathX.get(i+1);
        Float bendY = leftAimLine.pathY.get(i+1);
        float angle = (float)Utility.angleBetween(x, y, bendX, bendY);
        float distance = (float)Utility.distanceBetween(x, y, bendX, bendY);
        Bitmap bmp = BitmapCacher.aimLineBitmaps[0];
        if (colourIndex > 0) bmp = BitmapCacher.aimLineBitmaps[colourIndex];
        Bitmap.draw(p, bmp, // dotted line
                (float)x,
                (float)y-bmp.getHeight()/2,
                dashOffset,
                -1,
                (int)distance,
                bmp.getHeight(),
                0,
                bmp.getHeight()/2,
                angle,
                1,
                1,
                arena);
    }
        if (leftAimLine.endTile != null){

            ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(leftAimLine.endTile, 2);
            Bubble.removeOffscreenTiles(tiles);
            leftAimLine.renderTiles(tiles, p, arena);
        }
        for (int i = 0; i < rightAimLine.pathX.size()-1; i++)
    {
        Float x = rightAimLine.pathX.get(i);
        Float y = rightAimLine.pathY.get(i);
        Float bendX = rightAimLine.pathX.get(i+1);
        Float bendY = rightAimLine.pathY.get(i+1);
        float angle = (float)Utility.angleBetween(x, y, bendX, bendY);
        float distance = (float)Utility.distanceBetween(x, y, bendX, bendY);
        Bitmap bmp = BitmapCacher.aimLineBitmaps[0];
        if (colourIndex > 0) bmp = BitmapCacher.aimLineBitmaps[colourIndex];
        Bitmap.draw(p, bmp, // dotted line
                (float)x,
                (float)y-bmp.getHeight()/2,
                dashOffset,
                -1,
                (int)distance,
                bmp.getHeight(),
                0,
                bmp.getHeight()/2,
                angle,
                1,
                1,
                arena);
    }
        if (rightAimLine.endTile != null){
            ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(rightAimLine.endTile, 2);
            Bubble.removeOffscreenTiles(tiles);
            rightAimLine.renderTiles(tiles, p, arena);
        }


    }

    @Override
    public void playFusionVfx() {
        // Looks up the impact id mapped to the idle animation. If it is the first three-way id,
        // one of the three ids is chosen with equal chance; otherwise the base effect plays.
        int val = BubbleCommander.impactVfxByAnim.get(idleAnimation);
        if (val == impactVfxId1){
            int rand = PlatformService.randomIntBelow(3);
            if (rand == 0){
                FusionVFX.spawn(impactVfxId1,position.x, position.y, false, 1, this);
            }else if ( rand == 1){
                FusionVFX.spawn(impactVfxId2,position.x, position.y, false, 1, this);
            }else if (rand == 2){
                FusionVFX.spawn(impactVfxId3,position.x, position.y, false, 1, this);
            }
        }else {
            super.playFusionVfx();
        }


    }

    public void updateOffsets()
    {
        if (dashOffset > 100) dashOffset = 0;
        dashOffset -= 5;
        if (trailOffsetA > 100) trailOffsetA = 0;
        trailOffsetA -= 5;
        if (trailOffsetB > 100) trailOffsetB = 0;
        trailOffsetB -= 5;
    }
    @Override
    public void trigger(Bubble source) {
        // Only the first trigger takes effect. After that, triggered blocks any further trigger and
        // relaunch.
        if (triggered) return;
        super.trigger(source);
        // A trigger fires the spread immediately. The 90 passed in is ignored by launch.
        launch(90);
        triggered = true;
    }
}
