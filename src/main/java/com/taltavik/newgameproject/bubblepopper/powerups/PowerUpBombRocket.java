/*
 * A bomb that goes off as soon as it is triggered and then fires three rockets from its position.
 * The rockets have velocities (40,0), (-40,0) and (0,-40). Its blast drops every bubble in range,
 * power-ups included, without triggering them. For aiming, three extra lines start from a point
 * half a tile height off the landing tile. They run to the left camera edge, to dangerLineY and to
 * the right camera edge, and their tiles are highlighted next to the normal bomb radius.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleAimLine;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class PowerUpBombRocket extends PowerUpBomb
{
    /**
     * The rocket preview lines. They are aimed from anchorPoint in updateAimLine and drawn in
     * drawAimPath.
     */
    public BubbleAimLine leftAimLine;
    public BubbleAimLine downAimLine;
    public BubbleAimLine rightAimLine;
    /**
     * One start point, reused on every aim update, for all three preview lines.
     */
    public Point anchorPoint;

    //region LOAD
    public PowerUpBombRocket(SkeletonResources skeletonResources, int initialState)
    {
        super(skeletonResources, initialState);
        setRadius(3);
        // The PowerUpBomb constructor has already added id 2, so a bomb-rocket lists both 2 and 1.
        powerUpIds.add(1);

        leftAimLine = new BubbleAimLine();
        downAimLine = new BubbleAimLine();
        rightAimLine = new BubbleAimLine();
        leftAimLine.initChildren();
        downAimLine.initChildren();
        rightAimLine.initChildren();

        anchorPoint = new Point();
    }
    //endregion

    public static void launchRockets(PowerUpBombRocket bubble)
    {
        // Each rocket starts at the bubble's position with speed 40 along one axis, cannot merge
        // and has maxBounces 0. hasMultiTrail and an already active trailTimer give it a trail
        // from the start.
        PowerUpRocket rocket = PowerUpRocket.create(STATE_FLYING);
        rocket.hasMultiTrail = true;
        rocket.velocity.setXY(40, 0);
        rocket.position.copyFrom(bubble.position);
        rocket.canMerge = false; //make non merge
        rocket.maxBounces = 0;
        rocket.trailTimer.activate();

        PowerUpRocket rocket2 = PowerUpRocket.create(STATE_FLYING);
        rocket2.hasMultiTrail = true;
        rocket2.velocity.setXY(-40, 0);
        rocket2.position.copyFrom(bubble.position);
        rocket2.canMerge = false; //make non merge
        rocket2.maxBounces = 0;
        rocket2.trailTimer.activate();

        PowerUpRocket rocket3 = PowerUpRocket.create(STATE_FLYING);
        rocket3.hasMultiTrail = true;
        rocket3.velocity.setXY(0, -40);
        rocket3.position.copyFrom(bubble.position);
        rocket3.canMerge = false; //make non merge
        rocket3.maxBounces = 0;
        rocket3.trailTimer.activate();

        // The rockets are added to the map only after all three are set up.
        PolygonMap.getInstance().addBubbleEntity(rocket);
        PolygonMap.getInstance().addBubbleEntity(rocket2);
        PolygonMap.getInstance().addBubbleEntity(rocket3);
    }

    @Override
    public void updateAimLine()
    {
        super.updateAimLine();

        // The side lines are re-aimed only when the main line both reaches a tile and hits a
        // bubble; otherwise they keep their tiles from earlier calls.
        if (aimLine.endTile != null && aimLine.hitBubbleTile != null)
        {
            leftAimLine.setEnabled(true);
            rightAimLine.setEnabled(true);

            anchorPoint.copyFrom(aimLine.endTile.position);
            // Example: with a landing tile at y 500 and a tileHeight of 60, the lines are anchored
            // at y 470.
            anchorPoint.y -= BubbleGrid.tileHeight / 2;
            // The left and right lines run to the camera edges at the anchor's height; the down
            // line runs to dangerLineY at the anchor's x.
            leftAimLine.aimDoubleLine(anchorPoint, CameraController.getLeftEdge() , anchorPoint.y, 90, 180);
            downAimLine.aimDoubleLine(anchorPoint, anchorPoint.x, BubbleGrid.dangerLineY, 90, 90);
            rightAimLine.aimDoubleLine(anchorPoint, CameraController.getRight(), anchorPoint.y, 90, 0);
        }

        // aimFlag is only ever set to true here, never cleared; each line needs more than
        // one tile to count.
        if (leftAimLine.tiles.size() > 1) aimFlag = true;
        if (downAimLine.tiles.size() > 1) aimFlag = true;
        if (rightAimLine.tiles.size() > 1) aimFlag = true;
    }

    @Override
    public void trigger(Bubble otherBubble)
    {
        if (triggered) return;

        // Unlike PowerUpBomb, no fuse is started: like the fire ball and three-way, a bomb-rocket
        // goes off at once, so it explodes and launches its rockets only here.
        blockGridInput();

        explode(this);
        triggered = true;
    }

    @Override
    public void explode(Bubble instigator)
    {
        // Same centre tile, radius and offscreen pruning as PowerUpBomb.explode.
        BubbleGrid bubbleGrid = ViewGameplay.getInstance().bubbleGrid;
        Tile tile = bubbleGrid.getTileAt(position.x, position.y);
        ArrayList<Tile> tiles = ViewGameplay.getInstance().bubbleGrid.getNeighboursWithinDepth(tile, radius);
        removeOffscreenTiles(tiles);

        //DROP BUBBLES
        {
            for (int i = 0; i < tiles.size(); i++)
            {
                Tile currentTile = tiles.get(i);
                if (currentTile == null) continue;
                Bubble otherBubble = currentTile.bubble;
                // Unlike the plain bomb, caught power-ups are dropped here, not triggered.
                if (otherBubble != null) otherBubble.dropBubble();
            }
        }

        //SELF DESTRUCT
        {
            if(instigator != null && instigator.id == id) dropBubble();
            else
            {
                instigator.dropBubble();
                dropBubble();
            }

        }

        //SPAWN ROCKETS
        {
            // The rockets are launched after the drops, from the bomb's position at this point.
            launchRockets(this);
        }
    }

    @Override
    public void drawAimPath(PolygonSpriteBatch renderContext, Point parallax)
    {
        //DRAW LINE
        {
            // The base draw also highlights the radius around the landing tile.
            super.drawAimPath(renderContext, parallax);
        }

        if (aimLine.endTile != null && aimLine.hitBubbleTile != null)
        {
            //RENDER TILE
            {
                if (leftAimLine.tiles.size() > 0)
                {
                    // Offscreen tiles are removed from each line's list before its tiles and hint
                    // are drawn.
                    Bubble.removeOffscreenTiles(leftAimLine.tiles);
                    leftAimLine.renderTilesAndHint(leftAimLine.tiles, renderContext, parallax, false);
                }
                if (downAimLine.tiles.size() > 0)
                {
                    Bubble.removeOffscreenTiles(downAimLine.tiles);
                    downAimLine.renderTilesAndHint(downAimLine.tiles, renderContext, parallax, false);
                }
                if (rightAimLine.tiles.size() > 0)
                {
                    Bubble.removeOffscreenTiles(rightAimLine.tiles);
                    rightAimLine.renderTilesAndHint(rightAimLine.tiles, renderContext, parallax, false);
                }
            }

        }
    }
}
