/*
 * Implements a colour-square power-up that, once it reaches the grid, picks a target colour and
 * pops every in-view bubble of that colour, or in rainbow mode every poppable bubble. trigger (on
 * contact) or enterFlight finds the target, first from the touched bubble and then from the first
 * coloured neighbour of the square's tile, and passes the chosen list to popBubbles. In normal
 * mode each target gets a lightning bolt that carries a per-colour effect. In rainbow mode the
 * targets wait in waitForVfx until onFusionEvent sets waveStarted, and then a growing ring in
 * onUpdateAnimation pops them. nothingToPop, isRainbow and the wave together decide when the
 * square itself becomes removable.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.Tile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class PowerUpColourSquare extends BubblePowerUpAbstract {
    /**
     * Hashed effect names, filled once in the static block: IMPACT_* are the impact effects
     * spawned at the square and ON_BALL_* are the looping effects a lightning bolt carries onto
     * each target, with the COLOR_SQUARE pair used in rainbow mode.
     */
    public static int IMPACT_BLUE,IMPACT_GREEN,IMPACT_RED,IMPACT_YELLOW,IMPACT_CYAN,IMPACT_LIMEGREEN,IMPACT_ORANGE,IMPACT_PINK,IMPACT_COLOR_SQUARE,ON_BALL_BLUE,ON_BALL_GREEN,ON_BALL_RED,ON_BALL_YELLOW,ON_BALL_CYAN,ON_BALL_LIMEGREEN,ON_BALL_ORANGE,ON_BALL_PINK,ON_BALL_COLOR_SQUARE;
    static{
        IMPACT_BLUE = PlatformService.computeStringHash("impact_colorSquare_blue");
        IMPACT_GREEN = PlatformService.computeStringHash("impact_colorSquare_green");
        IMPACT_RED = PlatformService.computeStringHash("impact_colorSquare_red");
        IMPACT_YELLOW = PlatformService.computeStringHash("impact_colorSquare_yellow");
        IMPACT_CYAN = PlatformService.computeStringHash("impact_colorSquare_cyan");
        IMPACT_LIMEGREEN = PlatformService.computeStringHash("impact_colorSquare_limgreen");
        IMPACT_ORANGE = PlatformService.computeStringHash("impact_colorSquare_orange");
        IMPACT_PINK = PlatformService.computeStringHash("impact_colorSquare_pink");
        IMPACT_COLOR_SQUARE = PlatformService.computeStringHash("impact_colorSquare_colorSquare");

        ON_BALL_BLUE = PlatformService.computeStringHash("onBall_loop_colorSquare_blue");
        ON_BALL_GREEN = PlatformService.computeStringHash("onBall_loop_colorSquare_green");
        ON_BALL_RED = PlatformService.computeStringHash("onBall_loop_colorSquare_red");
        ON_BALL_YELLOW = PlatformService.computeStringHash("onBall_loop_colorSquare_yellow");
        ON_BALL_CYAN = PlatformService.computeStringHash("onBall_loop_colorSquare_cyan");
        ON_BALL_LIMEGREEN = PlatformService.computeStringHash("onBall_loop_colorSquare_limgreen");
        ON_BALL_ORANGE = PlatformService.computeStringHash("onBall_loop_colorSquare_orange");
        ON_BALL_PINK = PlatformService.computeStringHash("onBall_loop_colorSquare_pink");
        ON_BALL_COLOR_SQUARE = PlatformService.computeStringHash("onBall_loop_colorSquare_colorSquare");
    }

    /**
     * Colour index being cleared; while it stays 0 after the neighbour search, trigger and
     * enterFlight stop with nothingToPop set.
     */
    public int targetColour;
    /** Power-up id fused with this square (1 fire ball, 2 bomb, 3 colour square); picks its impact. */
    public int colourKey;
    /** Set when the square has popped. */
    public boolean popped;
    /** Set while in flight once it has touched a bubble. */
    public boolean hitFlag;

    /**
     * Impact effect spawned by playFusionVfx or setFusionVfx; onFusionEvent compares against it so
     * that only this square's own impact starts the wave.
     */
    public FusionVFX impactVfx;
    /**
     * Set when no target colour, or no in-view bubble of it, was found; onPopped then marks the
     * square removable in either mode.
     */
    public boolean nothingToPop;
    /**
     * Last grid bubble touched while type is 2, recorded in collidesWith; enterFlight takes it as
     * the preferred target.
     */
    public Bubble otherBubble;

    /**
     * Registers power-up id 3 and starts with no wave and an empty rainbow queue; the subclass
     * constructors add their own ids after this.
     */
    public PowerUpColourSquare(SkeletonResources sr, int initialState) {
        super(sr, initialState);
        powerUpIds.add(Integer.valueOf(3));
        waveStarted = false;
        waitForVfx = new ArrayList<>();
    }

    /**
     * Builds a square on the shared power-up skeleton and loads the colour-square atlas, JSON and
     * scale kept in BubbleCommander.
     */
    public static PowerUpColourSquare create(int initialState) {
        PowerUpColourSquare powerUpColourSquare = new PowerUpColourSquare(BitmapCacher.powerUpSkeleton, initialState);
        powerUpColourSquare.loadSkeleton(BubbleCommander.colourSquareAtlasPath, BubbleCommander.colourSquareJsonPath, BubbleCommander.colourSquareScale);
        return powerUpColourSquare;
    }

    /**
     * Follows the same steps as trigger, but the starting bubble is the one recorded by
     * collidesWith rather than an argument.
     */
    @Override
    public void enterFlight() {
        Bubble target = otherBubble;
        if (target != null) {
            // The touched bubble's colour comes first; it may be 0, which leads into the neighbour
            // search.
            targetColour = target.colourIndex;
        }
        // Fallback: take the first neighbour of the square's current tile whose bubble has a
        // positive colour index, in getNeighbours order, after off-screen tiles have been dropped.
        if (targetColour == 0 || target == null) {
            Tile t = ViewGameplay.getInstance().bubbleGrid.getTileAt(position.x, position.y);
            ArrayList<Tile> adjacent = ViewGameplay.getInstance().bubbleGrid.getNeighbours(t);
            Bubble.removeOffscreenTiles(adjacent);


            for (int i = 0; i < adjacent.size(); i++) {
                Bubble b = adjacent.get(i).bubble;
                if (b == null) continue;
                if (b.colourIndex > 0) {
                    targetColour = b.colourIndex;
                    target = b;
                    break;
                }
            }
        }




        // With no coloured neighbour the square still drops, and nothingToPop lets onPopped remove
        // it.
        if (targetColour == 0 || target == null) {
            dropBubble();
            nothingToPop = true;
            return;
        }

        // The square drops before popping, so it leaves the grid whichever branch runs below.
        dropBubble();

        // Rainbow takes every poppable bubble still in view whatever its colour; targetColour only
        // picks the list and effects in normal mode.
        if(isRainbow) {
            ArrayList<Bubble> render = ViewGameplay.getInstance().bubbleGrid.getPoppableBubbles();
            Bubble.removeOutOfView(render);
            popBubbles(render,target);
        }
        else {
            ArrayList<Bubble> render = ViewGameplay.getInstance().bubbleGrid.getBubblesOfColour(targetColour);
            Bubble.removeOutOfView(render);
            // A colour was found but every bubble of it is out of view, so nothing pops and the
            // square is flagged for removal.
            if(render.size() > 0) {
                popBubbles(render,target);
            }
            else {
                nothingToPop = true;
            }
        }

    }


    /**
     * Ignores animIndex and only sets up the skeleton animation and an axis-aligned box collider;
     * create uses the separate three-argument overload.
     */
    @Override
    public void loadSkeleton(SkeletonResources sr, int animIndex) {
        animation = new SkeletonAnimation(this, sr);
        collision = new CollisionAABB(this);
    }

    /**
     * Runs only once per shot: triggered guards against a second collision re-triggering the pop.
     */
    @Override
    public void trigger(Bubble hitBubble) {
        if (triggered) return;
        triggered = true;

        // Prefer the aimed tile's bubble when it neighbours the bubble that was actually hit
        if (aimLine != null && aimLine.hitBubbleTile != null && aimLine.hitBubbleTile.bubble != null && hitBubble != null && hitBubble.currentTile != null && hitBubble.currentTile.index != aimLine.hitBubbleTile.index  &&  ViewGameplay.getInstance().bubbleGrid.getNeighbours(hitBubble.currentTile).contains(aimLine.hitBubbleTile)) {
            // For example, the ball touches the bubble on tile 12 while the aim line ended on tile
            // 13, a neighbour of 12 that holds a bubble: the bubble on tile 13 becomes the target,
            // so the pop matches the previewed colour.
            hitBubble = aimLine.hitBubbleTile.bubble;
        }

        if(hitBubble != null) targetColour = hitBubble.colourIndex;

        // A null hit, which collidesWith passes when two power-ups can't merge, ends the shot with
        // the square dropped and nothing popped.
        if (hitBubble == null) {
            dropBubble();
            nothingToPop = true;
            return;
        }

        // The hit bubble has colour 0, so fall back to the first coloured on-screen neighbour of
        // the square's tile, as in enterFlight.
        if (targetColour == 0) {
            Tile t = ViewGameplay.getInstance().bubbleGrid.getTileAt(position.x, position.y);
            ArrayList<Tile> adjacent = ViewGameplay.getInstance().bubbleGrid.getNeighbours(t);
            Bubble.removeOffscreenTiles(adjacent);

            for (int i = 0; i < adjacent.size(); i++) {
                Bubble b = adjacent.get(i).bubble;
                if (b == null) continue;
                if (b.colourIndex > 0) {
                    targetColour = b.colourIndex;
                    hitBubble = b;
                    break;
                }
            }
        }

        if (targetColour == 0) {
            dropBubble();
            nothingToPop = true;
            return;
        }


        // From here the rainbow and colour branches match enterFlight, with the possibly replaced
        // hitBubble passed on to popBubbles.
        dropBubble();

        if(isRainbow) {
            ArrayList<Bubble> render = ViewGameplay.getInstance().bubbleGrid.getPoppableBubbles();
            Bubble.removeOutOfView(render);
            popBubbles(render,hitBubble);
        }
        else {
            ArrayList<Bubble> render = ViewGameplay.getInstance().bubbleGrid.getBubblesOfColour(targetColour);
            Bubble.removeOutOfView(render);
            if(render.size() > 0) {
                popBubbles(render, hitBubble);
            }
            else {
                nothingToPop = true;
            }
        }

    }

    /**
     * Pops one target bubble and, in normal mode, spawns that colour's fusion effect at it; the
     * bomb and rocket subclasses override this to turn launch-pending bubbles into bombs or
     * rockets.
     */
    public void explode(Bubble b) {
        b.dropBubble();

        if(!isRainbow){
            int id = fusionIdFor(b.colourIndex);
            FusionVFX.spawn(id, b.position.x, b.position.y, false, 1, this);
        }
    }

    /**
     * Normal mode removes the square as soon as it pops, while rainbow waits for onUpdateAnimation
     * to empty waitForVfx unless nothingToPop is set.
     */
    @Override
    public void onPopped() {
        popped = true;
        if(!isRainbow) setRemovable(true);

        if (nothingToPop) setRemovable(true);

    }

    /**
     * Maps colour index 1 to 8 onto its fusion effect id (1 red, 2 green, 3 yellow, 4 blue, 5
     * pink, 6 lime green, 7 orange, 8 cyan); any other index, including 0, gives blue.
     */
    public int fusionIdFor(int colourIndex) {
        switch (colourIndex) {
            case 1:
                return BubbleCommander.fusionRed;

            case 2:
                return BubbleCommander.fusionGreen;

            case 3:
                return BubbleCommander.fusionYellow;

            case 4:
                return BubbleCommander.fusionBlue;

            case 5:
                return BubbleCommander.fusionPink;

            case 6:
                return BubbleCommander.fusionLimeGreen;

            case 7:
                return BubbleCommander.fusionOrange;

            case 8:
                return BubbleCommander.fusionCyan;
        }
        return BubbleCommander.fusionBlue;
    }

    /**
     * Uses the same colour order as fusionIdFor but returns the looping on-ball effect; rainbow
     * mode always gives the colour-square effect, and an index outside 1 to 8 gives -1.
     */
    public int colorVfxFor(int colourIndex) {
        if(isRainbow) return ON_BALL_COLOR_SQUARE;

        switch (colourIndex) {
            case 1:
                return ON_BALL_RED;

            case 2:
                return ON_BALL_GREEN;

            case 3:
                return ON_BALL_YELLOW;

            case 4:
                return ON_BALL_BLUE;

            case 5:
                return ON_BALL_PINK;

            case 6:
                return ON_BALL_LIMEGREEN;

            case 7:
                return ON_BALL_ORANGE;

            case 8:
                return ON_BALL_CYAN;
        }
        return -1;
    }

    /**
     * Spawns the impact effect for colourIndex at the square and keeps it in impactVfx; in normal
     * mode an index outside 1 to 8 spawns nothing and leaves impactVfx unchanged.
     */
    public void setFusionVfx(int colourIndex) {
        if(isRainbow) {
            impactVfx = FusionVFX.spawn(IMPACT_COLOR_SQUARE, position.x, position.y, false, 1, this);
            return;
        }

        switch (colourIndex) {
            case 1:
                impactVfx = FusionVFX.spawn(IMPACT_RED, position.x, position.y, false, 1, this);
                break;

            case 2:
                impactVfx = FusionVFX.spawn(IMPACT_GREEN, position.x, position.y, false, 1, this);
                break;

            case 3:
                impactVfx = FusionVFX.spawn(IMPACT_YELLOW, position.x, position.y, false, 1, this);
                break;

            case 4:
                impactVfx = FusionVFX.spawn(IMPACT_BLUE, position.x, position.y, false, 1, this);
                break;

            case 5:
                impactVfx = FusionVFX.spawn(IMPACT_PINK, position.x, position.y, false, 1, this);
                break;

            case 6:
                impactVfx = FusionVFX.spawn(IMPACT_LIMEGREEN, position.x, position.y, false, 1, this);
                break;

            case 7:
                impactVfx = FusionVFX.spawn(IMPACT_ORANGE, position.x, position.y, false, 1, this);
                break;

            case 8:
                impactVfx = FusionVFX.spawn(IMPACT_CYAN, position.x, position.y, false, 1, this);
                break;

        }
    }

    /**
     * Draws the aim line as one textured strip per path segment, then highlights the tiles this
     * shot would clear.
     */
    @Override
    public void drawAimPath(PolygonSpriteBatch renderContext, Point offset) {
        // dashOffset falls by 5 on each draw so the dash pattern scrolls along the line, and it
        // goes back to 0 once it is above 100.
        if (dashOffset > 100) dashOffset = 0;
        dashOffset -= 5;

        // Each pair of consecutive path points makes one segment: their distance sets the drawn
        // width, the angle between them sets the rotation, and the bitmap is centred vertically on
        // the line.
        for (int i = 0; i < aimLine.pathX.size() - 1; i++) {
            float x0 = aimLine.pathX.get(i), y0 = aimLine.pathY.get(i);
            float x1 = aimLine.pathX.get(i + 1), y1 = aimLine.pathY.get(i + 1);

            Bitmap projectileBitmap = BitmapCacher.aimLineBitmaps[0];
            // Bitmap 0 is the default, and a positive colourIndex picks its own colour's bitmap
            // from the same array.
            if (colourIndex > 0) {
                projectileBitmap = BitmapCacher.aimLineBitmaps[colourIndex];
            }
            Bitmap.draw(renderContext, projectileBitmap, x0, y0 - projectileBitmap.getHeight() / 2,
                    dashOffset, -1, (int) Utility.distanceBetween(x0, y0, x1, y1),
                    projectileBitmap.getHeight(),
                    0, projectileBitmap.getHeight() / 2, (float) Utility.angleBetween(x0, y0, x1, y1),
                    1.0f, 1.0f, offset);



        }

        // The preview appears only when the line ends on a tile: rainbow highlights every poppable
        // bubble, normal mode highlights every bubble of the aimed bubble's colour, and an empty
        // or colour-0 aimed tile shows none.
        if (aimLine.endTile != null) {
            if(isRainbow){
                ArrayList<Bubble> render = ViewGameplay.getInstance().bubbleGrid.getPoppableBubbles();
                ArrayList<Tile> aTiles = BubbleGrid.tilesFromBubbles(render);
                aimLine.renderTiles(aTiles, renderContext, offset);
            }
            else{
                if(aimLine.hitBubbleTile != null && aimLine.hitBubbleTile.bubble != null) {
                    if(aimLine.hitBubbleTile.bubble.colourIndex > 0) {
                        ArrayList<Bubble> render = ViewGameplay.getInstance().bubbleGrid.getBubblesOfColour(aimLine.hitBubbleTile.bubble.colourIndex);
                        ArrayList<Tile> aTiles = BubbleGrid.tilesFromBubbles(render);
                        aimLine.renderTiles(aTiles, renderContext, offset);
                    }
                }
            }

        }
    }

    /**
     * Rainbow mode only queues each bubble for the wave in onUpdateAnimation, while normal mode
     * sends each one a lightning bolt carrying targetColour's on-ball effect.
     */
    public void popBubbles(ArrayList<Bubble> popOrder,Bubble originalBubble) {
        for (int i = 0; i < popOrder.size(); i++) {
            Bubble b = popOrder.get(i);
            if(isRainbow){
                waitForVfx.add(b);
            }
            else {
                spawnLightningTo(b, colorVfxFor(targetColour));
            }
         }
    }

    /**
     * Creates a lightning bolt from this square to one bubble and adds it to the entity list; an
     * effect id found in FusionVFX.specialKeys gets 2 as the second VFXData.ofId argument, and any
     * other id gets 1.
     */
    public void spawnLightningTo(Bubble bubble, int colorVfx) {

        LightingBoltWithLerp bolt = new LightingBoltWithLerp();
        VFXData vfxData = null;
        Float i = FusionVFX.specialKeys.get(colorVfx);

        if (i == null) {
            vfxData = VFXData.ofId(colorVfx, 1);
        } else {
            vfxData = VFXData.ofId(colorVfx, 2);
        }
        bolt.vfxData = vfxData;
        bolt.initialize(this, bubble, "", null, 10.0f, 0.1f);

        // One layer above the square, so the bolt draws over it.
        bolt.z = z + 1;
        // The bolt keeps references to both this square and its target bubble.
        bolt.colourSquare = this;
        bolt.bubble = bubble;

        EntityCreatorAlphaGuns2.addElementEntityList(PolygonMap.getInstance(), bolt, "");
    }

    /**
     * A fused power-up's colourKey may have its own impact effect in
     * BubbleCommander.impactVfxByColourKey; with no entry the effect follows targetColour through
     * setFusionVfx.
     */
    @Override
    public void playFusionVfx() {
        Integer i = BubbleCommander.impactVfxByColourKey.get(colourKey);
        if(i != null){
            impactVfx = FusionVFX.spawn(i, position.x, position.y, false, 1, this);
        }
        else {
            setFusionVfx(targetColour);
        }
    }

    /**
     * Rainbow mode pops every poppable bubble instead of one colour and uses the wave instead of
     * per-bubble lightning.
     */
    public boolean isRainbow;

    /**
     * Must run before the hit to have any effect, because trigger, enterFlight, popBubbles and
     * drawAimPath all read isRainbow.
     */
    public void enableRainbow() {
        isRainbow = true;
        powerUpIds.add(Integer.valueOf(3));
    }


    /**
     * Set by onFusionEvent when the impact effect signals; until then the rainbow queue only
     * waits.
     */
    public boolean waveStarted;
    /**
     * Radius of the ring around the square, grown by explosionRadius on each animation update once
     * the wave has started.
     */
    public int waveRadius = 0;
    /**
     * Growth per update, shared by every square: at 20 the ring reaches 60 after three updates.
     */
    public static int explosionRadius = 20;
    /**
     * Bubbles queued by popBubbles in rainbow mode, removed as the ring reaches them.
     */
    public ArrayList<Bubble> waitForVfx;

    @Override
    public void onUpdateAnimation(){
        super.onUpdateAnimation();

        // Rainbow mode: a growing ring pops the queued bubbles once the impact VFX has signalled
        if(isRainbow && waveStarted){
            waveRadius += explosionRadius;

            // Squared so it compares directly with distanceSquared: at waveRadius 60 the limit is
            // 3600, so a bubble 50 away (2500) pops and one 70 away (4900) waits.
            int radius = waveRadius*waveRadius;

            for (int j = 0; j < waitForVfx.size(); j++) {
                Bubble b = waitForVfx.get(j);
                if(Utility.distanceSquared(b.position,position) < radius){
                    b.dropBubble();
                    // Stepping j back after removeAt keeps the element that slides into slot j
                    // from being skipped.
                    waitForVfx.removeAt(j);
                    j--;
                }
            }
            // The square lives until the ring has popped every queued bubble, and an empty queue
            // removes it on the first wave update.
            if(waitForVfx.size() == 0){
                setRemovable(true);
            }
        }

    }

    /**
     * Handles the contact itself and always returns false. A removable square ignores contacts.
     * With type 2 it only records a touched type-1 bubble for enterFlight. With type 1 it fuses
     * with or triggers another power-up, or triggers itself on a bubble, and then snaps to its
     * target.
     */
    @Override
    public boolean collidesWith(GameObject other) {
        if (isRemovable()) return false;
        if (type == 2){
            if(other instanceof Bubble && other.type == 1){
                hitFlag = true;
                otherBubble = (Bubble) other;
            }
        }
        else if (type == 1) {
            if (other instanceof BubblePowerUpAbstract){
                BubblePowerUpAbstract abs = (BubblePowerUpAbstract) other;

                // Both power-ups must allow merging; otherwise the other one is set off with no
                // hit bubble.
                if(canMerge && abs.canMerge) {
                    fuseWith(abs);
                }
                else {
                    abs.trigger(null);
                }
            }
            else if(other instanceof Bubble){
                Bubble bubble = (Bubble) other;
                trigger(bubble);
            }
            snapToTarget();
        }

        return false;
    }


    /**
     * Only events from this square's own impactVfx count, and animId 10 sets waveStarted so the
     * rainbow ring begins growing.
     */
    @Override
    public void onFusionEvent(FusionVFX f, int animId, float trackId, String eventName) {
        if((animId == 44 && impactVfx == f) || (animId == 45 && impactVfx == f)){
            // events 44 and 45 need no handling here
        } else if (animId == 10 && impactVfx == f) {
            waveStarted = true;
        }
    }
}
