/*
 * Holds the bubble shooter's static setup. Field initializers hash animation names into int ids
 * once, when the class loads. initialize() builds tables from the idle id of a kind to effect ids
 * and picks skeleton scales, and the factory methods turn power-up id lists into power-up bubbles.
 * createPowerUp handles one id with a switch and a pair by sorting it into a two-digit code. Some
 * tables share one instance, so a put into one shows in the other, and initialize must run before
 * any table lookup.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.bubblepopper.powerups.BubblePowerUpAbstract;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpBomb;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpBombRocket;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpColourSquare;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpColourSquare_Bomb;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpColourSquare_Rocket;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpRocket;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpThreeWay;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpThreeWay_Bomb;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpThreeWay_ColorSquare;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpThreeWay_Rocket;
import com.taltavik.newgameproject.bubblepopper.powerups.PowerUpThreeWay_ThreeWay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

/**
 * Setup of the bubble shooter's special bubbles: the animation ids of every kind, the effects
 * played when kinds fuse, merge, land or drop, and the factory that builds a power-up from its
 * power-up ids (1 fire ball, 2 bomb, 3 colour square, 4 three-way). Two ids make a fused kind.
 * Animation and effect ids are hashes of the animation names, as PlatformService makes them.
 */
public class BubbleCommander {

    // Plain bubble (stones keep the normal animations and swap only their skin)
    public static int idleAnimId = PlatformService.computeStringHash("normal_idle");
    /**
     * Like every id field here, this is hashed once when the class is first used, so
     * PlatformService's hashing must work by then.
     */
    public static int popAnimId = PlatformService.computeStringHash("normal_blast");
    public static int shootAnimId = PlatformService.computeStringHash("normal_shoot");

    // +1 / -1 turn bubbles and the colour-changing question mark bubble
    public static int plusIdleAnim = PlatformService.computeStringHash("plus_idle");
    public static int plusPopAnim = PlatformService.computeStringHash("plus_blast");
    public static int plusShootAnim = PlatformService.computeStringHash("plus_shoot");
    public static int minusIdleAnim = PlatformService.computeStringHash("minus_idle");
    public static int minusPopAnim = PlatformService.computeStringHash("minus_blast");
    public static int minusShootAnim = PlatformService.computeStringHash("minus_shoot");
    public static int questionIdleAnim = PlatformService.computeStringHash("random_idle");
    public static int questionPopAnim = PlatformService.computeStringHash("random_blast");
    public static int questionShootAnim = PlatformService.computeStringHash("random_shoot");

    // Level power-ups (hammer, horizontal rocket, explosive) share one set
    public static int powerUpInsideBubbleAnimation = PlatformService.computeStringHash("powerUp_insideBubble");
    public static int powerUpBlastAnimation = PlatformService.computeStringHash("powerUp_blast");
    public static int powerUpExtraAnimation = PlatformService.computeStringHash("powerUp_extra");

    // Shooter power-ups: idle, shoot, pop/impact
    public static int fireBallIdle = PlatformService.computeStringHash("fireBall_idle");
    public static int fireBallShoot = PlatformService.computeStringHash("fireBall_shoot");
    public static int fireBallPop = PlatformService.computeStringHash("fireBall_blast");
    /**
     * Idle ids of same-kind pairs; createPowerUp cases 11 and 22 put them on the plain fire ball
     * and bomb classes.
     */
    public static int doubleFireBallIdle = PlatformService.computeStringHash("fireBall_fireBall_idle");
    public static int bombIdleAnimation = PlatformService.computeStringHash("bomb_idle");
    public static int bombShootAnimation = PlatformService.computeStringHash("bomb_shoot");
    public static int bombImpactAnimation = PlatformService.computeStringHash("bomb_blast");
    public static int doubleBombIdle = PlatformService.computeStringHash("bomb_bomb_idle");
    public static int threeWayIdle = PlatformService.computeStringHash("3way_idle");
    public static int threeWayShoot = PlatformService.computeStringHash("3way_shoot");
    public static int threeWayPop = PlatformService.computeStringHash("3way_blast");

    // Fused kinds keep the shoot and pop animations of their main kind
    public static int fireBallBombIdle = PlatformService.computeStringHash("fireBall_bomb_idle");
    public static int fireBallColourSquareIdle = PlatformService.computeStringHash("fireBall_colorSquare_idle");
    public static int fireBallThreeWayIdle = PlatformService.computeStringHash("fireBall_3way_idle");
    public static int bombColourSquareIdle = PlatformService.computeStringHash("bomb_colorSquare_idle");
    public static int bombThreeWayIdle = PlatformService.computeStringHash("bomb_3way_idle");
    public static int colourSquareColourSquareIdle = PlatformService.computeStringHash("colorSquare_colorSquare_idle");
    public static int colourSquareThreeWayIdle = PlatformService.computeStringHash("colorSquare_3way_idle");
    public static int threeWayThreeWayIdle = PlatformService.computeStringHash("3way_3way_idle");

    // The bomb rockets that a three-way fire ball colour square fires
    public static int rocketBombIdle = fireBallBombIdle;
    /**
     * Shoot and impact come straight from the bomb, like the fire ball and bomb pair built in case
     * 12.
     */
    public static int rocketBombShoot = bombShootAnimation;
    public static int rocketBombImpact = bombImpactAnimation;

    // Boosters
    public static int rainbowIdleAnimId = PlatformService.computeStringHash("rainbow_idle");
    public static int rainbowShootAnimId = PlatformService.computeStringHash("rainbow_shoot");
    public static int rainbowLandAnimId = PlatformService.computeStringHash("rainbow_land");
    public static int sawbladeIdleAnimId = PlatformService.computeStringHash("sawBlade_idle");
    public static int sawbladeShootAnimId = PlatformService.computeStringHash("sawBlade_shoot");
    public static int sawbladeLandAnimId = PlatformService.computeStringHash("sawBlade_land");
    public static int paintBrushIdleAnimation = PlatformService.computeStringHash("paintBrush_idle");
    public static int paintBrushShootAnimation = PlatformService.computeStringHash("paintBrush_shoot");
    public static int paintBrushImpactAnimation = PlatformService.computeStringHash("paintBrush_blast");

    // Colour square effects played on each bubble it pops, per colour index 1..8 and per fusion
    public static int fusionRed = PlatformService.computeStringHash("onBall_loop_colorSquare_red");
    public static int fusionGreen = PlatformService.computeStringHash("onBall_loop_colorSquare_green");
    public static int fusionYellow = PlatformService.computeStringHash("onBall_loop_colorSquare_yellow");
    public static int fusionBlue = PlatformService.computeStringHash("onBall_loop_colorSquare_blue");
    public static int fusionPink = PlatformService.computeStringHash("onBall_loop_colorSquare_pink");
    public static int fusionLimeGreen = PlatformService.computeStringHash("onBall_loop_colorSquare_limgreen");
    public static int fusionOrange = PlatformService.computeStringHash("onBall_loop_colorSquare_orange");
    public static int fusionCyan = PlatformService.computeStringHash("onBall_loop_colorSquare_cyan");
    public static int fusionRocket = PlatformService.computeStringHash("onBall_loop_colorSquare_fireBall");
    public static int fusionBomb = PlatformService.computeStringHash("onBall_loop_colorSquare_bomb");

    // Skeletons loaded on their own: folder files of the colour square and the power-up skeleton
    public static String colourSquareAtlasPath = "Images/GameObjects/colorCodePowerup_skeleton/skeleton.atlas";
    public static String colourSquareJsonPath = "Images/GameObjects/colorCodePowerup_skeleton/skeleton.skel";
    public static float colourSquareScale = 1f;
    /**
     * The bomb rocket and three-way rocket point at the same skeleton files; only their scale
     * fields are kept apart, and initialize sets both to the same value.
     */
    public static String bombRocketAtlasPath = "Images/GameObjects/PowerUp/skeleton.atlas";
    public static String bombRocketJsonPath = "Images/GameObjects/PowerUp/skeleton.skel";
    public static float bombRocketScale = 1f;
    public static String threeWayRocketAtlasPath = "Images/GameObjects/PowerUp/skeleton.atlas";
    public static String threeWayRocketJsonPath = "Images/GameObjects/PowerUp/skeleton.skel";
    public static float threeWayRocketScale = 1f;

    /** idle animation of a fused kind -> effect played while the shooter fuses it */
    public static DictionaryKeyValue<Integer, Integer> fusionVfxIds;
    /** idle animation of a fused kind -> effect played when two bubbles on the board merge into it */
    public static DictionaryKeyValue<Integer, Integer> mergeVfxIds;
    /** idle animation -> effect played when the power-up drops */
    public static DictionaryKeyValue<Integer, Integer> dropVfxIds;
    /** idle animation of a three-way kind -> its impact effect */
    public static DictionaryKeyValue<Integer, Integer> impactVfxByAnim;
    /** idle animation -> impact effect of the bombs a three-way fires */
    public static DictionaryKeyValue<Integer, Integer> powerUpVfxMap;
    /** power-up id fused with a colour square -> the square's impact effect */
    public static DictionaryKeyValue<Integer, Integer> impactVfxByColourKey;
    /** idle animation -> sound played when the power-up is equipped; others play the default */
    public static DictionaryKeyValue<Integer, Sound> spawnSounds;

    /**
     * Builds the effect tables and takes the skeleton scales; runs while the level loads, before
     * any power-up is made.
     */
    public static void initialize() {
        // Effect ids are hashed on every call; only the values put in the tables outlive this
        // method.
        int fusionFireBallFireBall = PlatformService.computeStringHash("fusion_fireBall_fireBall");
        int fusionFireBallBomb = PlatformService.computeStringHash("fusion_fireBall_Bomb");
        int fusionFireBallColourSquare = PlatformService.computeStringHash("fusion_fireBall_colorSquare");
        int fusionFireBallThreeWay = PlatformService.computeStringHash("fusion_fireBall_3way");
        int fusionBombBomb = PlatformService.computeStringHash("fusion_bomb_bomb");
        int fusionBombColourSquare = PlatformService.computeStringHash("fusion_bomb_colorSqure");
        int fusionBombThreeWay = PlatformService.computeStringHash("fusion_bomb_3way");
        int fusionColourSquareColourSquare = PlatformService.computeStringHash("fusion_colorSquare_colorSquare");
        int fusionColourSquareThreeWay = PlatformService.computeStringHash("fusion_colorSquare_3way");
        int fusionThreeWayThreeWay = PlatformService.computeStringHash("fusion_3way_3way");

        // Keyed by the idle id of the fused kind, so the effect of a fusion is looked up from the
        // animation of the power-up it makes; e.g. fireBallBombIdle gives the fire ball and bomb
        // fusion.
        fusionVfxIds = new DictionaryKeyValue<>();
        fusionVfxIds.put(doubleFireBallIdle, fusionFireBallFireBall);
        fusionVfxIds.put(fireBallBombIdle, fusionFireBallBomb);
        fusionVfxIds.put(fireBallColourSquareIdle, fusionFireBallColourSquare);
        fusionVfxIds.put(fireBallThreeWayIdle, fusionFireBallThreeWay);
        fusionVfxIds.put(doubleBombIdle, fusionBombBomb);
        fusionVfxIds.put(bombColourSquareIdle, fusionBombColourSquare);
        fusionVfxIds.put(bombThreeWayIdle, fusionBombThreeWay);
        fusionVfxIds.put(colourSquareColourSquareIdle, fusionColourSquareColourSquare);
        fusionVfxIds.put(colourSquareThreeWayIdle, fusionColourSquareThreeWay);
        fusionVfxIds.put(threeWayThreeWayIdle, fusionThreeWayThreeWay);

        // The same object, not a copy: the two fields always hold the same entries.
        mergeVfxIds = fusionVfxIds;

        int impactThreeWay = PlatformService.computeStringHash("impact_3way");
        int impactThreeWayThreeWay = PlatformService.computeStringHash("impact_3way_3way");
        impactVfxByAnim = new DictionaryKeyValue<>();
        // Every kind that contains a three-way plays the single three-way impact, except the
        // double three-way, which has its own.
        impactVfxByAnim.put(threeWayIdle, impactThreeWay);
        impactVfxByAnim.put(fireBallThreeWayIdle, impactThreeWay);
        impactVfxByAnim.put(bombThreeWayIdle, impactThreeWay);
        impactVfxByAnim.put(colourSquareThreeWayIdle, impactThreeWay);
        impactVfxByAnim.put(threeWayThreeWayIdle, impactThreeWayThreeWay);

        powerUpVfxMap = new DictionaryKeyValue<>();
        // Only the plain and double three-way have entries, so a lookup for a mixed three-way kind
        // finds none here.
        powerUpVfxMap.put(threeWayIdle, impactThreeWay);
        powerUpVfxMap.put(threeWayThreeWayIdle, impactThreeWayThreeWay);

        // Another alias: drop effects exist for just the same two kinds, and a put into either
        // table shows in both.
        dropVfxIds = powerUpVfxMap;

        impactVfxByColourKey = new DictionaryKeyValue<>();
        // Keys match the colourKey given to colour squares: 1 for the fire ball pair, 2 for the
        // bomb pair, 3 for the double square of case 33.
        impactVfxByColourKey.put(1, PlatformService.computeStringHash("impact_fireBall_colorSquare"));
        impactVfxByColourKey.put(2, PlatformService.computeStringHash("impact_bomb_colorSquare"));
        impactVfxByColourKey.put(3, PlatformService.computeStringHash("impact_colorSquare_colorSquare"));

        // Left empty here; each initialize call replaces every table with a new one, which also
        // drops any sounds added earlier.
        spawnSounds = new DictionaryKeyValue<>();

        // The power-up skeleton is scaled like BitmapCacher's; the colour square keeps scale 1.
        if (BitmapCacher.powerUpScale != 0) {
            bombRocketScale = BitmapCacher.powerUpScale;
            threeWayRocketScale = BitmapCacher.powerUpScale;
        }
    }

    /**
     * Bubble named by a level's "powerup" attribute; null for an unknown name.
     */
    public static Bubble createBubble(String name, int initialState) {
        // Names match exactly and are case-sensitive, so "Bomb" gives null; both spellings of the
        // colour square and of the three-way are accepted. A null name throws
        // NullPointerException.
        if (name.equals("fireball")) return PowerUpRocket.create(initialState);
        if (name.equals("bomb")) return PowerUpBomb.createBomb(initialState);
        if (name.equals("coloursquare") || name.equals("colorsquare")) return PowerUpColourSquare.create(initialState);
        if (name.equals("threeway") || name.equals("3way")) return PowerUpThreeWay.create(initialState);
        return null;
    }

    /**
     * The ids of both power-ups, first then second, as one list.
     */
    public static ArrayList<Integer> mergePowerUpIds(ArrayList<Integer> first, ArrayList<Integer> second) {
        // Order is kept: [1] and [2] give [1, 2]. Two fused power-ups make four ids, which
        // createFusedPowerUp turns down.
        ArrayList<Integer> ids = first.copy();
        ids.addAll(second);
        return ids;
    }

    /**
     * Fuses the shooter's power-up with one more id; only pairs fuse.
     */
    public static BubblePowerUpAbstract createFusedPowerUp(ArrayList<Integer> ids, int initialState) {
        // Only lists of exactly two ids fuse; e.g. three ids from merging a fused power-up with
        // another power-up give null.
        if (ids.size() != 2) return null;
        return createPowerUp(ids, initialState);
    }

    /**
     * Power-up for one id, or the fused kind for a pair (in either order); null otherwise.
     */
    public static BubblePowerUpAbstract createPowerUp(ArrayList<Integer> ids, int initialState) {
        // One id goes to the base factory; an unknown id such as 5 gives null. A null element
        // throws when it is unboxed for the switch.
        if (ids.size() == 1) {
            switch (ids.get(0)) {
                case 1: return PowerUpRocket.create(initialState);
                case 2: return PowerUpBomb.createBomb(initialState);
                case 3: return PowerUpColourSquare.create(initialState);
                case 4: return PowerUpThreeWay.create(initialState);
            }
            return null;
        }
        if (ids.size() != 2) return null;
        // Sorting makes the pair order irrelevant: [4, 1] gives a = 1, b = 4 and code 14, the same
        // as [1, 4].
        int a = Math.min(ids.get(0), ids.get(1));
        int b = Math.max(ids.get(0), ids.get(1));
        BubblePowerUpAbstract p;
        switch (a * 10 + b) {
            case 11: {
                // The same-kind pairs build the base class directly and call registerPowerUpId,
                // which the mixed pairs here do not.
                PowerUpRocket rocket = new PowerUpRocket(BitmapCacher.powerUpSkeleton, initialState);
                rocket.registerPowerUpId();
                rocket.configureAnimation(doubleFireBallIdle, fireBallShoot, fireBallPop);
                return rocket;
            }
            case 12:
                p = new PowerUpBombRocket(BitmapCacher.powerUpSkeleton, initialState);
                // The bomb's shoot and impact are used here, and the idle id is the one
                // rocketBombIdle shares.
                p.configureAnimation(fireBallBombIdle, bombShootAnimation, bombImpactAnimation);
                return p;
            case 13:
                // colourKey 1 picks impact_fireBall_colorSquare from impactVfxByColourKey.
                return colourSquare(new PowerUpColourSquare_Rocket(BitmapCacher.powerUpSkeleton, initialState), 1, fireBallColourSquareIdle);
            case 14:
                p = new PowerUpThreeWay_Rocket(BitmapCacher.powerUpSkeleton, initialState);
                // Every three-way pair shoots and pops with the three-way animations; its idle id
                // is the impactVfxByAnim key that gives its impact.
                p.configureAnimation(fireBallThreeWayIdle, threeWayShoot, threeWayPop);
                return p;
            case 22: {
                PowerUpBomb bomb = new PowerUpBomb(BitmapCacher.powerUpSkeleton, initialState);
                bomb.registerPowerUpId();
                bomb.configureAnimation(doubleBombIdle, bombShootAnimation, bombImpactAnimation);
                return bomb;
            }
            case 23:
                // colourKey 2 picks the bomb and colour square impact.
                return colourSquare(new PowerUpColourSquare_Bomb(BitmapCacher.powerUpSkeleton, initialState), 2, bombColourSquareIdle);
            case 24:
                p = new PowerUpThreeWay_Bomb(BitmapCacher.powerUpSkeleton, initialState);
                p.configureAnimation(bombThreeWayIdle, threeWayShoot, threeWayPop);
                return p;
            case 33: {
                // Built through create() rather than the colourSquare helper, so the separate
                // colour square skeleton is not loaded here; rainbow mode is turned on and
                // colourKey 3 picks the double square impact.
                PowerUpColourSquare square = PowerUpColourSquare.create(initialState);
                square.enableRainbow();
                square.colourKey = 3;
                square.idleAnimation = colourSquareColourSquareIdle;
                return square;
            }
            case 34:
                p = new PowerUpThreeWay_ColorSquare(BitmapCacher.powerUpSkeleton, initialState);
                p.configureAnimation(colourSquareThreeWayIdle, threeWayShoot, threeWayPop);
                return p;
            case 44:
                p = new PowerUpThreeWay_ThreeWay(BitmapCacher.powerUpSkeleton, initialState);
                // The double three-way is the only kind with entries in all of impactVfxByAnim,
                // powerUpVfxMap and fusionVfxIds.
                p.configureAnimation(threeWayThreeWayIdle, threeWayShoot, threeWayPop);
                return p;
        }
        // Pair codes with no case, e.g. 15 from an unknown id, give null.
        return null;
    }

    /**
     * A colour square plays its own skeleton; the fused idle id only names its kind for the
     * effect tables, and colourKey picks its impact.
     */
    private static PowerUpColourSquare colourSquare(PowerUpColourSquare square, int colourKey, int idleId) {
        // The constructor received the power-up skeleton; this then loads the colour square's own
        // atlas and skel files at colourSquareScale.
        square.loadSkeleton(colourSquareAtlasPath, colourSquareJsonPath, colourSquareScale);
        // colourKey is the impactVfxByColourKey key, and the idle id is the key into fusionVfxIds.
        square.colourKey = colourKey;
        square.idleAnimation = idleId;
        return square;
    }
}
