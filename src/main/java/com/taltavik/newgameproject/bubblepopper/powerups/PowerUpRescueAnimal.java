/*
 * Drives an animal bubble from its place on the grid to a landing spot. Dropping, popping,
 * triggering or joining a cluster releases the animal through rescue. The released flag lets
 * rescue run only once and makes later dropBubble and trigger calls do nothing. After release, the
 * animal plays its coming-down animation and falls with randomised speeds. It drifts towards a
 * spawn point polled from BubbleHolder and switches to its on-ground animation once it passes
 * targetY. Several grid callbacks are overridden with empty bodies, so their base behaviour does
 * not run for this bubble.
 */
package com.taltavik.newgameproject.bubblepopper.powerups;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.bubblepopper.Bubble;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.FlyingAnimalORb;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

/**
 * Bubble holding an animal. When the bubble is popped or dropped the animal is released:
 * a reward flies to the HUD and the animal comes down to a spawn point.
 */
public class PowerUpRescueAnimal extends BubblePowerUpAbstract {

    /** Animal names used to build the animation names. */
    public static String[] animalNames = {"babyMonkey", "babyPanda", "babyPig", "babyRabbit", "babyTiger"};

    /**
     * Animation ids hashed from the animal name and variant: falling, landed, and happy, which has
     * no variant.
     */
    public int comingDownId;
    public int onGroundId;
    public int happyId;

    /** Where the animal will land after being released. */
    public float targetX, targetY;

    /** Set once the animal has been released; blocks further drop and trigger handling. */
    public boolean released;


    /**
     * initialState 2 is passed by createRescue. The animation ids are hashed once here so that updates
     * can compare them cheaply.
     */
    public PowerUpRescueAnimal(int initialState, int colourIndex, String animalName, int variantIndex) {
        super(BitmapCacher.rescueCharactersSkeleton, colourIndex, initialState);
        // Id 11 identifies this power-up type. Unlike the other power-ups, triggered is not set
        // here, and active5 is cleared.
        powerUpIds.add(Integer.valueOf(11));
        canMerge = false;

        String prefix = animalName;
        comingDownId = PlatformService.computeStringHash(prefix + "_comingDown_" + variantIndex);
        onGroundId = PlatformService.computeStringHash(prefix + "_onGround_" + variantIndex);
        happyId = PlatformService.computeStringHash(prefix + "_happy");
        active5 = false;
        released = false;
    }

    /**
     * Case-insensitive substring search that returns the first name containing pattern, or
     * "random" when none does. For example, "panda" gives "babyPanda", "baby" gives "babyMonkey"
     * and "cat" gives "random".
     */
    public static String findAnimalByName(String pattern) {
        int k = 0;
        while (k < animalNames.length && !animalNames[k].toLowerCase().contains(pattern.toLowerCase()))
            k++;

        return k < animalNames.length ? animalNames[k] : "random";
    }

    @Override
    public void resetAfterDrop() {
        super.resetAfterDrop();
        // Finishing a drop releases the animal; if onPopped already released it, rescue's own
        // check makes this a no-op.
        rescue();
    }

    @Override
    public void dropBubble() {
        // Once released, the bubble ignores further drops, which also ends the drop-trigger-drop
        // cycle.
        if (released) return;
        super.dropBubble();
        trigger(null);
    }

    @Override
    public void loadSkeleton(SkeletonResources res, int colourIndex) {
        animation = new SkeletonAnimation(this, res);
        collision = new CollisionAABB(this);
    }

    @Override
    public void trigger(Bubble other) {
        if (released) return;
        if (isActivated) return;
        // isActivated is set after super.trigger. The dropBubble below then calls trigger again,
        // and that call returns at this guard.
        super.trigger(other);
        isActivated = true;
        dropBubble();
    }

    @Override
    public void onPopped() {
        // Popping releases the animal, unlinks the bubble from its tile, and asks the grid to
        // restart its drop timer for this bubble.
        rescue();
        clearTileLink();
        ViewGameplay.getInstance().bubbleGrid.restartDropTimer(this);
    }

    @Override
    public void loadColourAnimation() {

        // Colour indices 1 to 8 each pick a blank bubble attachment; any other index leaves the
        // attachment unchanged.
        switch (colourIndex) {
            case 1: {
                animation.skeleton.skeleton.setAttachment("bubble", "red_blank");
                break;
            }

            case 2: {
                animation.skeleton.skeleton.setAttachment("bubble", "green_blank");
                break;
            }

            case 3: {
                animation.skeleton.skeleton.setAttachment("bubble", "yellow_blank");
                break;
            }

            case 4: {
                animation.skeleton.skeleton.setAttachment("bubble", "blue_blank");
                break;
            }

            case 5: {
                animation.skeleton.skeleton.setAttachment("bubble", "pink_blank");
                break;
            }

            case 6: {
                animation.skeleton.skeleton.setAttachment("bubble", "limgreen_blank");
                break;
            }

            case 7: {
                animation.skeleton.skeleton.setAttachment("bubble", "orange_blank");
                break;
            }

            case 8: {
                animation.skeleton.skeleton.setAttachment("bubble", "cyan_blank");
                break;
            }
        }
    }

    /** Sends a happy animal orb from the bubble towards the HUD. */
    public final void spawnReward() {
        FlyingAnimalORb.spawn(happyId, 1, position, FlyingAnimalORb.defaultTravelSpeed,
                Utility.screenX(HUDManager.rescueCharacterBone.getWorldX()), Utility.screenY(HUDManager.rescueCharacterBone.getWorldY()), false,
                150f);
    }

    public final void rescue() {
        if (released) return;
        // The flag is set before any side effect, so the reward, score and sound happen once per
        // bubble.
        released = true;
        spawnReward();
        z = 100f;
        ScoreManager.addRescuedAnimal(1);
        animation.play(comingDownId, false, -1);

        // Acceleration and top fall speed are each drawn between 5 and 7, so released animals fall
        // at different rates.
        fallAcceleration = PlatformService.randomFloatInRange(5f, 7f);
        maxFallSpeed = PlatformService.randomFloatInRange(5f, 7f);

        Point p = BubbleHolder.instance.pollSpawnPoint();
        // Depth is the spawn point's z plus randomIntInRange(1, 100) / 100; for example, a roll of
        // 37 adds 0.37.
        z = p.z + (float) PlatformService.randomIntInRange(1, 100) / 100f;
        targetX = p.x;
        targetY = p.y;

        // Plays one of two sounds, chosen at random.
        if (PlatformService.randomBoolean())
            SoundManager.playSound(237, false);
        else
            SoundManager.playSound(238, false);

    }

    @Override
    public void onUpdateAnimation() {
        if (animation.animationId == comingDownId) {
            // While coming down, the animal lands once its y exceeds targetY. Its y is clamped to
            // targetY, the on-ground animation starts, and both speeds are zeroed so it stops
            // falling.
            if (position.y > targetY) {
                animation.play(onGroundId, false, -1);
                position.y = targetY;
                fallAcceleration = 0f;
                maxFallSpeed = 0f;
            }
            // Each update moves x 2% of the remaining distance towards targetX; for example, from
            // 100 towards 300 it goes to 104. This stops once the on-ground animation replaces
            // comingDown.
            position.x = Utility.lerp(position.x, targetX, 0.02f);
        }
        super.onUpdateAnimation();
    }

    @Override
    public void blockGridInput() {

    }

    @Override
    public void attachCluster(ArrayList<Bubble> cluster) {
        super.attachCluster(cluster);
        trigger(null);
    }

    public static PowerUpRescueAnimal createRescue(int colourIndex, String animalName) {
        animalName = findAnimalByName(animalName);
        // An unmatched name, or the literal "random", resolves to a random entry of animalNames.
        if (animalName.equals("random")) {
            animalName = animalNames[PlatformService.randomIntBelow(animalNames.length)];
        }
        // The variant is shared by the inside-bubble, blast, coming-down and on-ground animation
        // names.
        int variantIndex = PlatformService.randomIntInRange(1, 5);
        PowerUpRescueAnimal bubble = new PowerUpRescueAnimal(STATE_LOCKED, colourIndex, animalName, variantIndex);
        // Unlike the other power-ups, the animation ids come from the animal and variant, and the
        // third animation is -1.
        bubble.configureAnimation(insideBubbleAnimationId(animalName, variantIndex), blastAnimationId(animalName, variantIndex), -1);
        return bubble;
    }

    public static int insideBubbleAnimationId(String animalName, int variantIndex) {
        // Names follow animal_insideBubble_variant, for example babyPig_insideBubble_3, hashed to
        // an id.
        return PlatformService.computeStringHash(animalName + "_insideBubble_" + variantIndex);
    }

    public static int blastAnimationId(String animalName, int variantIndex) {
        return PlatformService.computeStringHash(animalName + "_blast_" + variantIndex);
    }

    @Override
    public void markOutOfBounds() {

    }

    /**
     * Removal from the grid is disabled for this bubble, as are out-of-bounds marking, dirty
     * marking and row-shift handling below.
     */
    @Override
    public void removeFromGrid() {

    }

    @Override
    public void markGridDirty() {

    }

    @Override
    public void onRowShifted() {

    }
}
