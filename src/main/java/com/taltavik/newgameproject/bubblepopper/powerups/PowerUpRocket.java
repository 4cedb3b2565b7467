/*
 * Defines a rocket power-up that moves in a straight line each frame, bounces off the side walls
 * of the grid's anchor rectangle up to a bounce limit, and passes through anything it touches.
 * configureAnimation picks the trail kind from the idle animation and stores the animation's frame
 * count as the spacing for the double aim line. After launch, each animation update may spawn a
 * trail effect from static id tables, and loadTrailIds must fill those tables before any trail
 * spawns. In flight, touching another power-up fuses the two or triggers the other, and touching a
 * type-1 object near the danger line drops it.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.VFXTrail;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleCommander;
import com.taltavik.newgameproject.bubblepopper.BubbleGrid;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;

public class PowerUpRocket extends BubblePowerUpAbstract {

    //Rocket
    public Timer trailTimer;
    /**
     * Set only by configureAnimation for the fire-ball idle; spawnTrailVfx uses fireBallTrailIds
     * for it unless hasMultiTrail is also set.
     */
    public boolean hasFireBallTrail;
    /**
     * Set for the double fire-ball idle and checked apart from the other two flags, so its trail
     * can spawn in the same frame as theirs.
     */
    public boolean hasDoubleTrail;
    /**
     * Takes priority over hasFireBallTrail in spawnTrailVfx.
     */
    public boolean hasMultiTrail;
    public int aimLineSpacing;
    /**
     * Static hash tables shared by all rockets; each holds 10 entries after loadTrailIds and is
     * null before it.
     */
    public static int[] fireBallTrailIds;
    public static int[] doubleFireBallTrailIds;
    public static int[] multiTrailIds;
    /** The other rockets of the same spread. */
    public ArrayList<PowerUpRocket> linkedRockets = new ArrayList<>();

    public PowerUpRocket(SkeletonResources res,int initialState)
    {
        super(res,initialState);
        powerUpIds.add(Integer.valueOf(1));
        bounceCount = 0;
        // The bounce limit is taken from Bubble.spawnCount when the rocket is built.
        maxBounces = Bubble.spawnCount;
        aimTracking= true;
        // A 0.03 period limits trail spawns to one per tick per branch; the timer is activated in
        // launch.
        trailTimer = new Timer(0.03f);
        animation.skeleton.skeleton.findBone("tail");
        aimTracking = true;
        aimLine.initChildren();
    }
    @Override
    public void configureAnimation(int idleAnim, int popAnim, int shootAnim) {
        super.configureAnimation(idleAnim, popAnim, shootAnim);


        // These flags are set here and nowhere in this class cleared, so reconfiguring a rocket
        // more than once can leave both set.
        if (idleAnim == BubbleCommander.fireBallIdle) {
            hasFireBallTrail = true;
        } else if (idleAnim == BubbleCommander.doubleFireBallIdle) {
            hasDoubleTrail = true;
        }

        animation.update();
        // The frame count is stored as aimLineSpacing and passed to aimDoubleLine, so it must be
        // refreshed whenever the animation is reconfigured.
        this.aimLineSpacing =animation.getFrameCount();

    }

    public static PowerUpRocket create(int initialState)
    {
        PowerUpRocket s = new PowerUpRocket(BitmapCacher.powerUpSkeleton, initialState);
        s.configureAnimation(BubbleCommander.fireBallIdle,
                BubbleCommander.fireBallShoot,
                BubbleCommander.fireBallPop);
        return s;
    }
    public static void loadTrailIds(){
        fireBallTrailIds = new int[10];
        for (int i = 0; i< fireBallTrailIds.length; i++){
            // Index i holds the hash of the name numbered i+1, so index 0 is fireBallTrail_1 and
            // index 9 is fireBallTrail_10.
            fireBallTrailIds[i]=PlatformService.computeStringHash("fireBallTrail_"+(i+1));
        }
        doubleFireBallTrailIds = new int[10];
        for (int i = 0; i< doubleFireBallTrailIds.length; i++){
            // The prefix appears twice, so index 0 holds the hash of
            // fireBallTrail_fireBallTrail_1.
            doubleFireBallTrailIds[i]=PlatformService.computeStringHash("fireBallTrail_"+"fireBallTrail_"+(i+1));
        }
        multiTrailIds = new int[10];
        for (int i = 0; i< multiTrailIds.length; i++){
            multiTrailIds[i]=PlatformService.computeStringHash("multiTrail_"+(i+1));
        }
        // One call here also fills the three-way and saw-blade tables.
        PowerUpThreeWay.loadTrailIds();
        PowerUpBoosterSawBlade.loadTrailIds();
    }
    @Override
    public void updateAimLine() {
        aimFlag = false;
        // -999 means no aim target has been set, and aimFlag stays false.
        if (aimX == -999) return;
        aimLine.aimDoubleLine(position,aimX, aimY ,aimLineSpacing,getAimAngle());
        // A path with one point or fewer counts as no aim.
        if (aimLine.pathX.size()>1) aimFlag = true;
    }

    @Override
    public int getLaunchSpeed()
    {
        return 50;
    }
    @Override
    public void loadSkeleton(SkeletonResources resources,int color) {
        // The color argument is ignored, and collision follows the spine skeleton's shape.
        animation = new SkeletonAnimation(this, resources);
        collision = new CollisionSpine(animation.skeleton.skeleton);
    }
    @Override
    public void snapToTarget()
    {
    }
    public void linkRocket(PowerUpRocket rocket) {
        linkedRockets.add(rocket);
    }

    public void registerPowerUpId() {
        powerUpIds.add(Integer.valueOf(1));


    }
    @Override
    public void trigger(Bubble source) {
        // Guards against a second trigger; triggered is set below once the new velocity is in
        // place.
        if (triggered) return;
        // launchPending is set before the base trigger, so the base logic sees a pending launch.
        launchPending = true;
        super.trigger(source);
        // A rocket triggered with a source inherits its velocity; with no source it gets x in
        // -10..10 and y in -20..-10, so y always decreases.
        if (source != null){
            velocity.copyFrom(source.velocity);
        }else {
            velocity.setXY(PlatformService.randomFloatInRange(-10, 10), PlatformService.randomFloatInRange(-20, -10));
        }
        triggered = true;
        // Playing the shoot animation once is what lets spawnTrailVfx pass its animation check.
        animation.play(shootAnimation,false,-1);
    }
    @Override
    public void launch(float degrees) {
        super.launch(degrees);
        trailTimer.activate();
        // Clears the shared grid's canShoot flag when the rocket leaves.
        ViewGameplay.getInstance().bubbleGrid.canShoot = false;
    }

    @Override
    public void drawAimPath(PolygonSpriteBatch p, Point arena) {
        // Moves the dash pattern by 5 units on each draw so the dotted line appears to scroll.
        if (dashOffset > 100) dashOffset = 0;
        dashOffset -= 5;
        // Draws one stretched, rotated strip per pair of neighbouring points, so n points give n-1
        // strips and fewer than 2 give none.
        for (int i = 0; i < aimLine.pathX.size()-1; i++)
        {
            Float x = aimLine.pathX.get(i);
            Float y = aimLine.pathY.get(i);
            Float bendX = aimLine.pathX.get(i+1);
            Float bendY = aimLine.pathY.get(i+1);
            float angle = (float)Utility.angleBetween(x, y, bendX, bendY);
            float distance = (float)Utility.distanceBetween(x, y, bendX, bendY);
            Bitmap bmp = BitmapCacher.aimLineBitmaps[0];
            // A colourIndex of 0 or below keeps the first bitmap.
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
        Bubble.removeOffscreenTiles(aimLine.tiles);
        aimLine.renderTilesAndHint(aimLine.tiles, p, arena, false);
    }
    @Override
    public void updateMotion() {
        position.x += velocity.x;
        position.y += velocity.y;
        // Each bounce flips the x velocity and counts toward maxBounces. The velocity sign test
        // keeps a rocket still overlapping the wall from flipping back. With maxBounces 2, the
        // third wall contact is ignored and the rocket leaves the screen.
        if (bounceCount < maxBounces){
            // detect right side wall, bounce
            if (right > BubbleGrid.anchorRect.right && velocity.x > 0){
                velocity.x = -velocity.x;
                bounceCount++;
            }
        }
        if (bounceCount < maxBounces){
            // detect left side wall, bounce
            if (left < BubbleGrid.anchorRect.left && velocity.x < 0){
                velocity.x = -velocity.x;
                bounceCount++;
            }
        }

        // remove when it leaves the visible area
        if (!isVisibleIn(PolygonMap.paintRect)){
            setRemovable(true);
        }
        // While the rocket is neither the current nor the next bubble in the holder, every frame
        // reactivates the grid's drop-check timer.
        if (!BubbleHolder.instance.isCurrentOrNextBubble(this)){
            BubbleGrid grid = ViewGameplay.getInstance().bubbleGrid;
            grid.dropCheckTimer.activate();
        }

    }

    public final void spawnTrailVfx() {
        // Each branch picks a random index 0..9 from its table. When the fire-ball and double
        // flags are both set, trailTimer.update() runs twice in the same frame.
        if(hasMultiTrail){
            // Trails spawn only during the shoot animation, in flight, at most once per
            // trailTimer tick of 0.03 s.
            if (animation.animationId == shootAnimation  && state == STATE_FLYING && trailTimer.update()) {
                int rand= PlatformService.randomIntBelow(multiTrailIds.length );
                int vfx = multiTrailIds[rand];
                VFXTrail.spawnSimple(vfx,position.x,position.y,false,1,this );
            }
        }else if (hasFireBallTrail) {
            if (animation.animationId == shootAnimation  && state == STATE_FLYING && trailTimer.update()) {
                int rand= PlatformService.randomIntBelow(fireBallTrailIds.length );
                int vfx = fireBallTrailIds[rand];
                VFXTrail.spawnSimple(vfx,position.x,position.y,false,1,this );
            }
        }
        if (hasDoubleTrail){
            if (animation.animationId == shootAnimation  && state == STATE_FLYING && trailTimer.update()) {
                int rand= PlatformService.randomIntBelow(doubleFireBallTrailIds.length);
                int vfx = doubleFireBallTrailIds[rand];
                VFXTrail.spawnSimple(vfx,position.x,position.y,false,1,this);
            }
        }



    }
    @Override
    public void onUpdateAnimation() {
        super.onUpdateAnimation();
        // Trails spawn after the base animation update, at the rocket's current position.
        spawnTrailVfx();
    }
    @Override
    public boolean collidesWith(GameObject o) {
        // Only a rocket in flight reacts to contact. Returning false means it is never stopped by what
        // it hits.
        if (state == STATE_FLYING) {
            if (o instanceof BubblePowerUpAbstract){
                // check merge powerups
                BubblePowerUpAbstract pu = (BubblePowerUpAbstract)o;
                if (canMerge && pu.canMerge){
                    fuseWith(pu);
                }else{
                    // When the two cannot merge, the other power-up is triggered with no source, which
                    // gives it the random kick from trigger.
                    pu.trigger(null);
                }
            }else {
                // Type 1 is treated as a Bubble and cast directly.
                if (o.type == 1){
                    Bubble bubble = (Bubble)o;
                    // Only bubbles whose centre lies below dangerLineY minus half a tile drop:
                    // with dangerLineY 1000 and tileHeight 80, the cutoff is 960.
                    if (bubble.position.y > BubbleGrid.dangerLineY - BubbleGrid.tileHeight/2){
                        bubble.dropBubble();
                    }
                }
            }
        }

        return false;
    }
    @Override
    public void snapToGrid(BubblePowerUpAbstract anchor, GameObject o) {
        super.snapToGrid(anchor, o);
        // Only a rocket anchor gets this velocity override, and other anchors keep the base
        // result.
        if (anchor instanceof PowerUpRocket){
            // After merging into another rocket, the anchor takes its velocity from mergeVelocity.
            anchor.velocity.copyFrom(mergeVelocity);
        }
    }
}
