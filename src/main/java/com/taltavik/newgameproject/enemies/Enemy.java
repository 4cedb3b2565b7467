/*
 * Abstract base for map enemies: the constructor reads spawn, death, entry and power-up settings
 * from the entity's map attributes, initFromConfig finishes setup from an enemy config, and
 * loadTutorialEntities binds skeleton bones and slots. Each frame, update refreshes the player and
 * applies any state queued by queueState. It then routes movement to riding a carrier, hanging
 * from a parachute (parent type 111), finishing a jump or roll entry, or the subclass's
 * updateEnemy, and finishes with scrolling, timers and hit feedback. Damage flows from onHit
 * through applyDamage into applyDeathState or handleEntityHit, which only queue a state id; the
 * switch happens at the start of the next update via resetPendingState and changeState. Death
 * leads to scheduleRemoval, whose waitTimer makes the body blink until updateWaitTimer marks it
 * removable, after which onRemoved notifies the wave, the parent enemy and the player.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.GameMode;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.permanence.BloodSplatter;
import com.taltavik.newgameproject.AchievementsStorageClass;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.DieExplosions;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.FireBurn;
import com.taltavik.newgameproject.FormationBlasts;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.Parachute;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.debrisEngine.DebrisManager;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public abstract class Enemy extends GameObject {
    /**
     * Twice the screen width. Being static final, it is computed once when the class initializes,
     * from whatever GameManager.screenWidth holds at that moment.
     */
    public static final float RANGE_RADIUS = GameManager.screenWidth * 2;
    /**
     * Dark red tint that flashOnHit writes into tintColor for enemies without slot-impact bones;
     * updateFlashTimers sets tintColor back to white when tintResetTimer fires.
     */
    public static final Color HIT_TINT = new Color(0.7F, 0.0F, 0.0F, 1.0F);
    /**
     * Shared by every enemy. When false, scheduleRemoval marks a dead enemy removable at once
     * instead of starting its waitTimer.
     */
    public static boolean waitTimerEnabled = true;
    /**
     * Never created in this class. When non-null, render draws through drawBlinking, and
     * updateWaitTimer marks the enemy removable when it fires.
     */
    public Timer waitTimer;
    public boolean unusedFlag;
    /** Set when a wave spawned this enemy. */
    public boolean spawnedByWave;
    /** Removes the enemy once it leaves the screen. */
    public boolean killOffScreen;
    /** Bullets pass through an ignored enemy. */
    public boolean isIgnored;
    /** Ground contact and walls ahead: set by EnemyUtils each update. */
    public boolean canMoveAhead = true;
    public int hitDirection = 1;
    public CollisionPoly lastWallPoly;
    /** Damage from hazard polygons goes through takeDamageFromCollider. */
    public boolean usesPolyDamage;
    /** How much the enemy tilts with the slope it stands on. */
    public float slopeRotationFactor = 1;
    /** Lines shown by the debug overlay. */
    public ArrayList<String> debugText = new ArrayList<>();
    public boolean hasHealthBar;
    /** The player can stand on this enemy. */
    public boolean playerRideable;
    /** Placed by hand in the map rather than spawned. */
    public boolean placedManually;
    /** Touching the enemy hurts the player. */
    public boolean hurtsPlayerOnContact;
    /** Loop count of the hit animation. */
    public int hitLoopCount = 1;
    /** Loop count of the middle flight animation. */
    public int flyLoopCount = 1;
    /** Its bullets die with it. */
    public boolean killBulletsOnDie;
    public float jumpSpeedX;
    public float jumpSpeedY;
    /** A frozen enemy stops updating its movement. */
    public boolean isFrozen;
    /**
     * When set, onEntityContact returns at once, so surviving non-humans get no bone shake on a
     * hit.
     */
    public boolean skipHitShake;
    /** Radius of the enemy's attack range. */
    public float rangeRadius;
    /** 1 or -1: the way the enemy looks, which flips its skeleton and its range. */
    public int direction = 1;
    /** Speed along its path. */
    public float speed;
    /**
     * Aim direction in degrees that updateAim eases the aim bone toward. resetAimAngle sets it to
     * 0 or 180 from direction, and updateRangeAim replaces it with the clamped angle to the
     * player.
     */
    public float aimAngle;
    /**
     * Not assigned here; while it is null, update skips updateAim entirely.
     */
    public Bone aimBone;
    public float aimAngleTarget;
    /**
     * Event 612 is sent to the player at most once: whichever of onRemoved, resetAnimationState
     * (with hp at or below 0) or spine event 55 runs first sends it and clears this flag. Setting
     * it also forces killBulletsOnDie in readDeathFlags.
     */
    public boolean playerDanceOnDie;
    public FireBurn fireBurn;
    public Slot jetpackSlot;
    public VFX vfx;
    public DieExplosions dieExplosions;
    public Slot jetpack2Slot;
    public ExplosionFrame explosionFrame;
    public Slot jetMuzzleSlot;
    /**
     * The deathAnimId fields are compared as a set in isDeathAnimState; completing deathAnimIdB
     * also clears explodeOnDie in onAnimationComplete.
     */
    public int deathAnimIdA;
    public Slot jetMuzzle2Slot;
    public int deathAnimIdB;
    public Point lastPosition;
    public Slot helmetSlot;
    public int deathAnimIdC;
    public int rollAnimId;
    /**
     * Local x of shakenBone captured before a shake starts; it and savedBoneY are written back
     * when the shake completes or a new shake interrupts it.
     */
    public float savedBoneX;
    public int deathAnimIdD;
    public Slot shadowSlot;
    public float savedBoneY;
    public int deathAnimIdE;
    /**
     * Attachment put back on shadowSlot each frame the enemy is on the ground; in the air update
     * clears the slot.
     */
    public com.esotericsoftware.spine.attachments.Attachment shadowTint;
    /**
     * Filled together with hpThresholds by loadHpSwitches, keyed by the threshold value; onHit
     * switches each one on once hp falls to its threshold.
     */
    public DictionaryKeyValue<Float, Switch_v2> hpSwitches;
    public int deathAnimIdF;
    /**
     * When set, scheduleRemoval marks the enemy removable at once, bypassing both waitTimerEnabled
     * and waitTimer.
     */
    public boolean instantRemove;
    public ArrayList<Float> hpThresholds;
    public int deathAnimIdG;
    public Player player;
    public boolean applyRotation;
    public int deathAnimIdH;
    public int deathAnimIdI;
    /**
     * Set by updateRangeAim when the player leaves range; toggleHitAnim consumes it to play the
     * hit-toggle animation once instead of looping it.
     */
    public boolean pendingFacingFlip;
    public int deathAnimIdJ;
    public int jumpAnimId;
    public int flyAnimIdA;
    public int jumpLoopAnimId;
    public int flyAnimIdB;
    public int jumpEndAnimId;
    public int flyAnimIdC;
    /**
     * Given to each in-air child by its carrier's initSpawnBehaviour with a random delay;
     * updateRidingParent updates it every frame while the child rides.
     */
    public Timer detachTimer;
    public int hitToggleAnimId;
    public int deathAnimIdK;
    public int deathAnimIdL;
    /**
     * Bone whose local position is offset by the running shake; null until the first
     * shakeNearestBone.
     */
    public Bone shakenBone;
    public int walkAnimId;
    /**
     * Built by loadShakeBones and left null when the skeleton has no bone named "shakeBone";
     * findNearestBone then returns the root bone.
     */
    public ArrayList<Bone> shakeBones;
    public int idleAnimId;
    /**
     * slotImpactBones, slotImpactAnims and slotImpactTextures are created together in
     * loadSlotImpacts on the first matching bone, so if one is null all three are.
     */
    public ArrayList<Bone> slotImpactBones;
    public int spawnAnimId;
    /**
     * Keyed by the bone's index, while slotImpactTextures is keyed by the slot's index;
     * applySlotImpact relies on both keys.
     */
    public DictionaryKeyValue<Integer, Slot> slotImpactAnims;
    public int hurtAnimId;
    public DictionaryKeyValue<Integer, com.esotericsoftware.spine.attachments.Attachment> slotImpactTextures;
    public int hurtAnimId2;
    /**
     * Written by readSpawnSide: -1 random edge, 0 leave in place, 1 left of the camera, 2 right of
     * the camera. placeOnSpawnSide reads it on the first spawn.
     */
    public byte spawnSide;
    public int fallAnimId;
    public int jumpBazookaId;
    public boolean isHuman;
    public int jumpMultiId;
    /**
     * The parent's aliveChildCount is decremented in onRemoved, and child event 618 from an entity
     * with the parent's id kills this enemy.
     */
    public Enemy parentEnemy;
    public int jumpHeavyId;
    /**
     * The constructor builds a default Range without storing it; this field is first assigned in
     * initFromConfig, so isPlayerInRange needs that call first.
     */
    public Range range;
    public int jumpGunId;
    public int jumpGunShieldId;
    public int jumpKnifeId;
    public int jumpKnifeShieldId;
    public boolean jumpOnHeadEnabled;
    /**
     * Present only when the map gives "powerUpList"; updatePowerUpTimer draws the next name from
     * it each time powerUpTimer fires.
     */
    public NumberPool<String> powerUpPool;
    public boolean explodeOnDie;
    public Timer powerUpTimer;
    /**
     * currentState and previousState are entries of statesById. changeState moves current into
     * previous, calling exit on the old one and onEnter on the new one.
     */
    public EnemyState currentState;
    public float[] powerUpRangeX;
    public EnemyState previousState;
    public float[] powerUpRangeY;
    public DictionaryKeyValue<Integer, EnemyState> statesById;
    public float powerUpFlySpeed;
    /**
     * defaultStateId is queued after a spawn animation or parachute landing, spawnStateId and
     * defaultStateId select the special cases in canTakeHit, and deadStateId is the usual death
     * state.
     */
    public int defaultStateId;
    public boolean moveInScreen;
    public int spawnStateId;
    /**
     * Multiplies maxHp to give the kill time bonus; the map default "0" makes the base bonus 0,
     * which only the per-killer minimums in getKillTimeBonus raise.
     */
    public float timeConversionMultiplier;
    public int deadStateId;
    /**
     * Non-zero after a timed-mode kill; render then calls drawScore, which shows the text only
     * while scoreTextTimer is enabled.
     */
    public float scoreDelta;
    /**
     * Amount of hp below maxHp at which isHpBelowOffset turns true; with the default 0 it is true
     * as soon as hp is at or below maxHp.
     */
    public float minHpOffset;
    public String scoreText;
    public float scoreTextScale;
    public int aliveChildCount;
    public boolean keepRunning;
    public FormationBlasts formationBlasts;
    /**
     * 0 when the map gives no "entryState", 1 jump, 2 roll, 3 for any other value or once an entry
     * has finished; isRideAnimState is true only for 1 and 2.
     */
    public int entryState;
    public Bone rootBone;
    public boolean isBoneShaking;
    /**
     * Must be set before setFacedState is called, which flips the sign of its x.
     */
    public Point spawnOffset;
    public boolean removeFromWaveOnDie;
    /**
     * Full cone angle in degrees. initFromConfig reads a half-angle from the map and doubles it,
     * so this default of 90 gives a cone of ±45.
     */
    public float rangeAngle = 90.0F;
    /**
     * While set, applyDeceleration reduces velocity.x by decelRate through applyDeadZone each
     * frame; it clears itself once velocity.x is exactly 0.
     */
    public boolean decelerating = false;
    public float decelRate = 0.0F;
    /**
     * -1 until detectSizeFromName matches; 1 fat, 2 big, 3 small. It picks the blood effect in
     * bloodVfxFor and the voice set in playRandomSound, and -1 plays no sound.
     */
    public int sizeCategory = -1;
    /**
     * Interpolation factor handed to lerpAngle in updateAim.
     */
    public float aimTurnSpeed = 0.8F;
    /**
     * Set for the duration of release, so a re-entrant release call, such as one reached through
     * parentEnemy, returns immediately.
     */
    public boolean isDisposed = false;
    /**
     * -999 means no state is queued; queueState stores an id here and resetPendingState applies it
     * on the next update.
     */
    public int pendingStateId = -999;
    public BulletData bulletData;
    /**
     * Duration of the red tint; when it fires, updateFlashTimers resets the tint and starts
     * cooldownTimer.
     */
    public Timer tintResetTimer;
    /**
     * Set to one second; applySlotImpact starts it, and when it fires the impact attachments are
     * cleared.
     */
    public Timer flashTimer;
    /**
     * Two-second gap after a tint flash during which flashOnHit does nothing.
     */
    public Timer cooldownTimer;
    public Timer delayTimer;
    public Timer parentWaveTimer;
    public float hitFlashScale;
    /**
     * firstUpdate guards placeOnSpawnSide and firstSpawn guards initSpawnBehaviour, so each of
     * them runs only on its first call.
     */
    public boolean firstUpdate;
    public boolean firstSpawn;
    /**
     * Cleared and released in release, and cleared without release on spine event 50.
     */
    public ArrayList<CustomBullet> customBullets;
    public Point scoreTextPos;
    public Timer scoreTextTimer;
    /**
     * Separate skeleton used only for hit shakes; onAnimationComplete treats completion of
     * SHAKE_NORMAL or SHAKE_HEAVY as the end of a shake.
     */
    public SpineSkeleton spineSkeleton;
    public final VFXData blastVfxData;
    public VFXData fatBloodVfxData;
    public VFXData bigBloodVfxData;
    public VFXData smallBloodVfxData;

    public Enemy(int type, EntityMapInfo entityMapInfo) {
        super(type, entityMapInfo);
        this.hasHealthBar = true;
        // Many methods go through this.enemy rather than this, so the self reference must be set
        // before readMapInfo or any subclass code runs.
        this.enemy = this;
        this.playerRideable = false;
        // Runs before bulletData and the timers exist, so the parse helpers it calls must not
        // touch them.
        this.readMapInfo(entityMapInfo);
        this.bulletData = new BulletData();
        GameMode gameMode = LevelInfo.currentGameMode;
        if (gameMode != null && gameMode.modeId == 1002) {
        }
        new Range(RANGE_RADIUS, 90.0F, -90.0F, this);
        this.tintResetTimer = new Timer(0.032F);
        this.flashTimer = new Timer(Timer.fromSeconds(1.0F));
        cooldownTimer = new Timer(Timer.fromSeconds(2.0F));
        // Reads entryState, which readMapInfo has just parsed, so this call has to stay after it.
        this.loadAnimIdsForState();
        new Color(0.0F, 0.0F, 1.0F, 1.0F);
        this.delayTimer = new Timer(0.5F);
        parentWaveTimer = new Timer(3.0F);
        this.hitFlashScale = 1.0F;
        firstUpdate = true;
        firstSpawn = true;
        killOffScreen = true;

        customBullets = new ArrayList<>();

        // Depends on the name set up by the superclass constructor; it leaves sizeCategory at -1
        // when the name is null.
        detectSizeFromName();
        scoreTextPos = new Point();
        scoreTextTimer = new Timer(1.0F);
        // The shake skeleton starts on SHAKE_NORMAL for one loop so that a shake animation is
        // already active before the first hit.
        spineSkeleton = new SpineSkeleton(this, BitmapCacher.shakeSkeleton);
        spineSkeleton.setAnimation(Constants.SHAKE_NORMAL, 1);
        spineSkeleton.skeleton.findBone("shake");
        blastVfxData = VFXData.ofAdditiveSpine("timelineFX/blast_ground/small_bot");
        fatBloodVfxData = VFXData.ofAdditiveSpine("timelineFX/blood/sideBlood_fatGuy");
        bigBloodVfxData = VFXData.ofAdditiveSpine("timelineFX/blood/sideBlood_bigGuy");
        smallBloodVfxData = VFXData.ofAdditiveSpine("timelineFX/blood/sideBlood_smallGuy");
    }

    public static void setWaitTimerEnabled(boolean enabled) {
        waitTimerEnabled = enabled;
    }

    /**
     * Runs only the subclass's postUpdate hook, skipping movement, state changes and timers.
     */
    public void updateInactive() {
        postUpdate();
    }

    /**
     * Passes -1 as the count, the same way the idle and hit-toggle plays do; it is chained from
     * onAnimationComplete when jumpAnimId finishes.
     */
    public final void playJumpLoopAnim() {
        this.animation.play(this.jumpLoopAnimId, false, -1);
    }

    /**
     * Copies the entity scale onto the skeleton root bone so that the drawn skeleton follows it;
     * update repeats this every frame.
     */
    @Override
    public void updateScale() {
        super.updateScale();
        Bone rootBone = this.rootBone;
        if (rootBone != null) {
            rootBone.setScaleX(getScaleX());
            this.rootBone.setScaleY(getScaleY());
        }
    }

    /**
     * updateJumpEntry calls this on every grounded frame, so the guard stops the landing animation
     * from restarting before it completes.
     */
    public final void playJumpEndAnim() {
        if (this.animation.animationId != this.jumpEndAnimId) {
            this.animation.play(this.jumpEndAnimId, false, 1);
        }
    }

    /**
     * Humans whose skeleton has no "rollJumpStart" animation fall back to the plain jump ids. The
     * mixes are then set, and for non-humans setAnimMix returns without doing anything.
     */
    public final void loadAnimIds() {
        if (isHuman && animation.skeleton.skeleton.getData().findAnimation("rollJumpStart") == null) {
            loadJumpAnimIds();
        }

        setAnimMix(jumpEndAnimId, idleAnimId, 0.2F);
        setAnimMix(jumpEndAnimId, walkAnimId, 0.2F);
        setAnimMix(idleAnimId, walkAnimId, 0.2F);
        setAnimMix(walkAnimId, idleAnimId, 0.2F);
        setAnimMix(rollAnimId, walkAnimId, 0.2F);
        setAnimMix(walkAnimId, rollAnimId, 0.2F);
    }

    /**
     * Alternative jump ids used when entryState is 2 (roll).
     */
    public final void loadRollJumpAnimIds() {
        this.jumpAnimId = Constants.HUMAN_JUMP.rollJumpStartId;
        this.jumpLoopAnimId = Constants.HUMAN_JUMP.rollJumpLoopId;
        this.jumpEndAnimId = Constants.HUMAN_JUMP.rollJumpEndId;
    }

    /**
     * Leaves rootBone null when there is no animation or skeleton, so updateScale and update then
     * skip the scale copy.
     */
    public void bindSkeleton() {
        if (this.animation != null && this.animation.skeleton != null) {
            this.rootBone = this.animation.skeleton.skeleton.getRootBone();
        }
    }

    /**
     * Skips the call when any of the three fly animations is already playing, so the fall sequence
     * is not restarted. A flyAnimIdA of 0 means the enemy has none.
     */
    public final void playFallAnim() {
        if (!this.isFlyingAnimState() && this.flyAnimIdA != 0) {
            this.animation.play(this.flyAnimIdA, false, 1);
        }
    }

    /**
     * A parachute carrier (type 111) supplies the bottom edge, so the rider's bounds reach the
     * parachute's lower edge.
     */
    @Override
    public void updateObjectBounds() {
        super.updateObjectBounds();
        Entity parent = this.parent;
        if (parent.type == 111) {
            this.bottom = parent.bottom;
        }
    }

    /**
     * Removes the attachment from every impact slot; called when flashTimer expires and before a
     * new impact is applied.
     */
    public final void clearSlotImpacts() {
        if (this.slotImpactAnims != null) {
            Iterator<Integer> iterator = this.slotImpactAnims.iterator2();

            while (iterator.moveNext()) {
                Integer key = iterator.getCurrent();
                Slot slot = this.slotImpactAnims.get(key);
                if (slot != null) {
                    slot.setAttachment((com.esotericsoftware.spine.attachments.Attachment) null);
                }
            }
        }
    }

    /**
     * A pending flip plays the hit-toggle animation once with count -1; otherwise it plays with
     * the loop flag set and hitLoopCount loops.
     */
    public final void toggleHitAnim() {
        if (this.pendingFacingFlip) {
            this.pendingFacingFlip = false;
            this.playHitAnim(true);
        } else {
            this.playHitAnim(false);
        }
    }

    /**
     * Called at the start of every update and in loadTutorialEntities; later code dereferences
     * player without a null check.
     */
    public final void findPlayer() {
        this.player = ViewGameplay.playerQuery.getFirstPlayer(this.position);
    }

    /**
     * Humans only: 5 units per frame of x speed in the facing direction and -8 in y, leaving the
     * ground. handleEntityHit uses it for a hit with no source.
     */
    public final void hop() {
        if (this.isHuman) {
            this.velocity.x = this.facingDirection * 5;
            this.velocity.y = -8.0F;
            this.enemy.onGround = false;
        }
    }

    public boolean keepsRunning() {
        return this.keepRunning;
    }

    /**
     * false only while the current gameplay screen has id 421; Range.containsTarget then reports
     * no target.
     */
    public boolean isScreenActive() {
        Screen currentScreen = ViewGameplay.currentScreen;
        return currentScreen == null || currentScreen.screenId != 421;
    }

    /**
     * Runs each frame while entryState is 1 or 2. Reaching state 12, 13 or deadStateId ends the
     * entry by setting entryState to 3, and update then routes to updateEnemy.
     */
    public final void updateJumpEntry() {
        int stateId = this.currentState.stateId;
        if (stateId != 12 && stateId != 13 && stateId != this.deadStateId) {
            // While alive, a grounded enemy plays the landing animation and an airborne one goes
            // through EnemyUtils.handleEdge.
            if (this.hp > 0.0F) {
                if (this.onGround) {
                    this.playJumpEndAnim();
                } else {
                    EnemyUtils.handleEdge(this);
                }

                // With a positive y velocity, the draw depth z is copied from the wave, if there
                // is one.
                if (this.velocity.y > 0.0F) {
                    Entity wave = this.wave;
                    if (wave != null) {
                        this.z = wave.z;
                    }
                }
            } else if (this.hp <= 0.0F && (this.onGround || !Utility.entityOverlapsRect(this.enemy, PolygonMap.paintRect))) {
                // Runs every frame while dead and grounded or off the paint rect. scheduleRemoval
                // activates waitTimer only when it is not already enabled, so repeated calls do
                // not restart the countdown.
                this.scheduleRemoval();
                FireBurn burn = this.fireBurn;
                if (burn != null && burn.isBurning) {
                    burn.stopBurning();
                }
            }

            // Collision, facing, aim reset, animation step and bounds update run only on the live
            // path; the early-exit branch below skips them for that frame.
            EnemyUtils.updateCollision(this, false);
            this.animation.skeleton.skeleton.setFlipX(this.direction == -1);
            this.resetAimAngle();
            this.animation.update();
            this.collision.updateBounds();
            return;
        }
        this.entryState = 3;
    }

    public void updateRotation() {
        // The heading is derived from the velocity, and the rotation moves 15% of the remaining
        // angular gap per call before being normalized, so turns are eased over several frames.
        float targetRotation = -Utility.atan2Degrees(this.velocity.x, this.velocity.y) - 90.0F;
        this.rotation = Utility.normalizeAngle(Utility.lerpAngle(this.rotation, targetRotation, 0.15F));
    }

    /**
     * While alive, the enemy faces the player, drifts along its path if it has one, and humans
     * aim. Landing is detected either by the enemy's own ground flag or by the parachute's object
     * reaching the ground; both lead to dieFromParachute.
     */
    public final void updateParachuteState() {
        if (this.hp > 0.0F) {
            this.facePlayer();
            if (this.path != null) {
                this.applyVelocity();
            }

            if (this.isHuman) {
                this.updateRangeAim();
            }
        }

        // Entity.gameObject of the parent is read without a null check here, while
        // dieFromParachute checks it first.
        if (!this.onGround) {
            Entity attached = this.parent.gameObject;
            if (attached != null && attached.onGround) {
                this.dieFromParachute();
            }
        } else {
            this.dieFromParachute();
        }

        EnemyUtils.collideWithGround(this.enemy);
        this.animation.skeleton.skeleton.setFlipX(this.direction == -1);
        this.animation.update();
        this.collision.updateBounds();
    }

    /**
     * Only the reset rule is local: decelerating is cleared whenever velocity.x ends up exactly 0,
     * even if it was 0 before any deceleration.
     */
    public final void applyDeceleration() {
        if (this.decelerating) {
            this.velocity.x = Utility.applyDeadZone(this.velocity.x, this.decelRate);
        }

        if (this.velocity.x == 0.0F) {
            this.decelerating = false;
        }
    }

    /**
     * When detachTimer fires in a story level, the rider detaches and starts its jump entry.
     */
    public final void updateRidingParent() {
        // The timer is updated every frame even outside story levels, but detaching and restarting
        // the jump entry happen only in a story level.
        if (this.detachTimer.update(this.deltaTime) && LevelInfo.isStoryLevel()) {
            this.detachFromParent();
            this.resetAnimAndState();
        }

        // Riders keep facing the player and animating but do not move themselves; update sets
        // their z just behind the carrier.
        this.facePlayer();
        this.animation.skeleton.skeleton.setFlipX(this.direction == -1);
        this.animation.update();
    }

    public void resetPendingState() {
        // States queued during the previous frame's callbacks are applied once here, at the start
        // of update, so only the last queueState of a frame takes effect.
        if (this.pendingStateId != -999) {
            this.changeState(this.pendingStateId);
            this.pendingStateId = -999;
        }
    }

    /**
     * In range, the fall animation starts (unless already flying) and, with an aim bone, the aim
     * angle becomes the angle to the player clamped by range.clampAngle. Out of range, aim resets
     * to straight ahead and the next toggleHitAnim plays once.
     */
    public final void updateRangeAim() {
        if (this.isPlayerInRange()) {
            this.playFallAnim();
            if (this.enemy.aimBone != null) {
                float angleToPlayer = this.enemy.getAimAngleToPlayer();
                this.enemy.aimAngle = this.enemy.range.clampAngle(angleToPlayer);
            }
        } else {
            this.enemy.resetAimAngle();
            this.pendingFacingFlip = true;
        }
    }

    public final void detectSizeFromName() {
        // Checks run in order, so a name containing both "small" and "big" is category 3. A name
        // with none of the three words keeps -1.
        if (this.name != null) {
            if (this.name.toLowerCase().contains("small")) {
                this.sizeCategory = 3;
            } else if (this.name.toLowerCase().contains("big")) {
                this.sizeCategory = 2;
            } else if (this.name.toLowerCase().contains("fat")) {
                this.sizeCategory = 1;
            }
        }
    }

    public final void updatePowerUpTimer() {
        // powerUpTimer exists only when the map gives "powerUpList" and is deactivated in onHit
        // once the enemy dies, so power-ups stop with the kill.
        if (this.powerUpTimer != null && this.powerUpTimer.update(this.deltaTime)) {
            this.spawnPowerUp(this.powerUpPool.next());
        }
    }

    public boolean isPlayerInRange() {
        // Needs player and range to be set. facingLeft is true for any direction other than 1.
        Point target = this.enemy.player.position;
        return this.range.containsTarget(target.x, target.y, this.direction != 1);
    }

    /**
     * True while hp is strictly above maxHp - minHpOffset.
     */
    public final boolean isHpAboveOffset() {
        return !this.isHpBelowOffset();
    }

    public void updateSlotImpactTimer() {
        // Impact attachments stay visible until the timer fires once, then the timer is stopped
        // until the next applySlotImpact.
        if (this.flashTimer.update(this.deltaTime)) {
            this.clearSlotImpacts();
            this.flashTimer.deactivate();
        }
    }

    public final void releaseWave() {
        // Sends event 607 to the wave and drops the reference, so onRemoved does not report the
        // same enemy to the wave a second time.
        Wave wave = this.wave;
        if (wave != null) {
            wave.onChildEvent(607, wave);
            this.wave = null;
        }
    }

    public void updateFlashTimers() {
        // A tint flash ends by restoring white and starting cooldownTimer. flashOnHit refuses
        // while either timer is enabled, so tint flashes are spaced by the tint time plus the
        // two-second cooldown.
        if (this.tintResetTimer.update(this.deltaTime)) {
            this.tintResetTimer.deactivate();
            this.tintColor.set(1.0F, 1.0F, 1.0F, 1.0F);
            cooldownTimer.activate();
        }

        this.updateSlotImpactTimer();

        if (cooldownTimer.update(this.deltaTime)) {
            cooldownTimer.deactivate();
        }
    }

    /**
     * Nothing changes while the player is missing or in an active state. When both x values are
     * equal the enemy faces -1.
     */
    public void facePlayer() {
        if (this.enemy.player != null && !this.enemy.player.isStateActive()) {
            if (this.enemy.player.position.x > this.position.x) {
                this.facingDirection = 1;
                this.direction = 1;
            } else {
                this.facingDirection = -1;
                this.direction = -1;
            }
        }
    }

    /**
     * Shifts the enemy against the scrolling SimpleObject's speed, scaled by deltaTime. This
     * happens for dead enemies outside the two id groups, or for grounded enemies whose type is
     * not in the listed set.
     */
    public void applyScrollOffset() {
        if (SimpleObject.getInstance() != null && this.position != null
                && (!Constants.isObjectIdIn4001To4004Or7000(this.type) && !Constants.isObjectIdIn36To39Or316(this.type) && this.hp <= 0.0F
                || !Constants.isListedObjectId(this.type) && this.onGround)) {
            this.position.x -= SimpleObject.getInstance().speed.x * this.deltaTime;
            this.position.y -= SimpleObject.getInstance().speed.y * this.deltaTime;
            // ±8 is the x speed applyDeathState gives a human thrown off a parachute (direction *
            // 8 * -1); once the enemy is scrolled it is zeroed.
            if (this.isHuman && Math.abs(this.velocity.x) == 8.0F) {
                this.velocity.x = 0.0F;
            }
        }
    }

    @Override
    public void initSpawn() {
        placeOnSpawnSide();
    }

    /**
     * Same facing rule as facePlayer: unchanged while the player is missing or active, and -1 when
     * both x values are equal.
     */
    public void faceTowardPlayer() {
        if (this.enemy.player != null && !this.enemy.player.isStateActive()) {
            if (this.enemy.player.position.x > this.position.x) {
                this.facingDirection = 1;
                this.direction = 1;
            } else {
                this.facingDirection = -1;
                this.direction = -1;
            }
        }
    }

    /**
     * First call only. Sides 1 and 2 move the enemy just past the left or right camera edge,
     * offset by the animation's frame count; side 0 keeps the map position. Random (-1) spawns are
     * moved only when not placed by hand and not on a parachute.
     */
    public final void placeOnSpawnSide() {
        if (this.firstUpdate) {
            byte side = this.spawnSide;
            if (side != -1) {
                if (side == 1) {
                    this.position.x = CameraController.getLeft() - this.animation.getFrameCount();
                } else if (side == 2) {
                    this.position.x = CameraController.getRight() + this.animation.getFrameCount();
                }
            } else if (!this.placedManually && this.parent.type != 111) {
                this.facePlayer();
                // Random spawns enter from the screen edge opposite to their current half
                if (PlatformService.randomIntInRange(0, 2) == 1) {
                    if (this.position.x > CameraController.getCenterX()) {
                        this.position.x = CameraController.getLeft() - this.animation.getFrameCount();
                    } else {
                        this.position.x = CameraController.getRight() + this.animation.getFrameCount();
                    }
                }
            }
            // The entry animation and jump launch are restarted for every spawn side, including
            // side 0.
            this.resetAnimAndState();
            this.firstUpdate = false;
        }
    }

    @Override
    public void loadTutorialEntities() {
        this.findPlayer();
        this.loadHpSwitches();
        Animation animation = this.animation;
        if (animation != null) {
            int currentAnimId = animation.animationId;
            int frameIdx = animation.frameIndex;
            this.lastPosition = this.velocity;
            if (animation.skeleton != null) {
                // Shake bones and impact slots are scanned only when a skeleton is present;
                // without them findNearestBone and applySlotImpact fall back or return early.
                this.loadShakeBones();
                this.loadSlotImpacts();
            }
        }

        // Only humans get shadow and jetpack slots; loadJetpackSlots calls getData on each found
        // slot, so a human skeleton must define jetpack, jetpack2, jetMuzzle, jetMuzzle2 and
        // Helmet.
        if (this.isHuman && this.animation != null && this.animation.skeleton != null) {
            this.shadowSlot = this.animation.skeleton.skeleton.findSlot("shadow");
            this.shadowTint = this.animation.skeleton.skeleton.getAttachment("shadow", "shadow");
            this.loadJetpackSlots();
        }
    }

    public void initSpawnBehaviour() {
        // First update only. A "parentWave" attribute starts parentWaveTimer, "spawnWithParachute"
        // attaches a parachute, and an existing parachute carrier is moved onto the enemy just
        // behind it (z - 1).
        if (this.firstSpawn) {
            if (this.mapInfo.attributes.containsKey("parentWave")) {
                this.parentWaveTimer.activate();
            } else if (Boolean.parseBoolean(this.mapInfo.attributes.getOrDefault("spawnWithParachute", "false"))) {
                this.addParachute();
            } else if (this.parent.type == 111) {
                this.parent.position.setXYZ(this.position.x, this.position.y, this.position.z - 1.0F);
                this.parent.z = this.z - 1.0F;
            }

            // Carriers of type 19–23 or 34 position their children and give in-air riders their
            // own detach timers.
            if ((Constants.isObjectIdIn19To23(this.type) || this.type == 34) && this.children != null) {
                for (int i = 0; i < this.children.size(); ++i) {
                    Enemy child = (Enemy) this.children.get(i);
                    // Children are stood on this enemy's bottom and scattered horizontally by up
                    // to ±0.4 frame widths. Each in-air child gets its own detachTimer with a
                    // random 1–5 s delay.
                    child.position.y = this.bottom - child.collision.getHeight() / 2.0F;
                    child.position.x = this.position.x + this.animation.getFrameCount() * 0.1F * PlatformService.randomIntInRange(-4, 4);
                    if (isInAirEntry(child)) {
                        child.animation.play(child.idleAnimId, false, -1);
                        child.detachTimer = new Timer(PlatformService.randomFloatInRange(1.0F, 5.0F));
                    }
                }
            }

            this.facePlayer();
            this.firstSpawn = false;
        }
    }

    @Override
    public void onRemoved() {
        // this.onChildEvent(607) runs the superclass handler and then forwards 607 to the wave;
        // clearing wave afterwards stops a second report.
        if (this.wave != null) {
            onChildEvent(607, this);
            this.wave = null;
        }
        PolygonMap.getInstance().enemies.remove(this);
        // Subclass hook for death notifications, called after the enemy has left the map's enemy
        // list.
        dispatchDeathEvents();
        Entity vfx = this.vfx;
        if (vfx != null) {
            vfx.setRemovable(true);
        }
        Enemy parentEnemy = this.parentEnemy;
        // Keeps the parent's live-child count in step as children are removed.
        if (parentEnemy != null) {
            parentEnemy.aliveChildCount--;
        }
        if (this.playerDanceOnDie) {
            this.enemy.player.onChildEvent(612, this);
            this.playerDanceOnDie = false;
        }
    }

    public void applyVelocity() {
        // The path returns an updated velocity that is then scaled by speed and deltaTime; for
        // example velocity (1, 0), speed 3 and deltaTime 2 move x by 6.
        this.velocity = this.path.update(this.position, this.velocity, this.speed, this.pathTypeValue);
        this.position.x += this.velocity.x * this.speed * this.deltaTime;
        this.position.y += this.velocity.y * this.speed * this.deltaTime;

        if (this.applyRotation) {
            updateRotation();
        }
    }

    @Override
    public boolean collidesWith(GameObject object) {
        int type = object.type;
        if (type != 100) {
            if (type == 123) {
                FireBurn burn = this.fireBurn;
                if (burn != null && !burn.isBurning && this.hp > 0.0F && !this.isHuman) {
                    burn.ignite(1);
                }
            }
        } else {
            Player player = (Player) object;
            // A living human that is not in a death animation is stomped: a queued state when
            // jumpOnHeadEnabled, otherwise it is knocked off its parachute, flung in the player's
            // facing direction and has hp set to 0. This branch returns before the collision hooks
            // run.
            if (this.isHuman && !this.isDeathAnimState()) {
                if (this.jumpOnHeadEnabled) {
                    if (this.deadStateId == 6) {
                        this.queueState(6);
                    } else {
                        this.queueState(132);
                    }
                } else {
                    Entity parent = this.parent;
                    if (parent.type == 111) {
                        ((Parachute) parent).playOpenAnimation();
                        this.detachFromParent();
                    }
                    this.setFacedState(14);
                    this.velocity.x = object.facingDirection * 6;
                    this.velocity.y = -8.0F;
                    this.hp = 0.0F;
                }
                return false;
            }
            float hp = this.hp;
            int hpSign = hp < 0.0F ? -1 : hp == 0.0F ? 0 : 1;
            // Contact damage is sent to the player as event 10 only when the player is vulnerable
            // and this enemy hurts on contact.
            if (player.isVulnerable() && this.hurtsPlayerOnContact) {
                object.onChildEvent(10, this);
            }
        }
        this.onObjectCollision(object);
        this.onGameObjectHit(object);
        return false;
    }

    public final FormationBlasts createFormationBlasts() {
        // Returns null when the skeleton has no "formation" bone; update and event 81 both check
        // for null.
        Bone formationBone = this.animation.skeleton.skeleton.findBone("formation");
        if (formationBone == null) {
            return null;
        }
        return new FormationBlasts(formationBone, BitmapCacher.formationBlastData, this);
    }

    /**
     * Chooses the death state of a human from the killer: no source gives 11 and a hop, a dead
     * source 13, types 123, 425, 120 and 112 give 12, type 109 gives 37 (with blood when
     * grounded), and anything else gives 11 with knockback.
     */
    public final void handleEntityHit(Entity entity, float damage) {
        if (entity == null) {
            this.queueState(11);
            this.hop();
            return;
        }
        if (entity.isDead()) {
            this.queueState(13);
        } else {
            int type = entity.type;
            if (type != 123 && type != 425 && type != 120 && type != 112) {
                if (type == 109) {
                    if (this.isHuman && this.onGround) {
                        BloodSplatter.spawnSplatter(this.position.x, this.position.y, this.z - 2.0F);
                    }
                    this.queueState(37);
                } else {
                    this.queueState(11);
                    this.applyKnockback(entity);
                }
            } else {
                this.queueState(12);
            }
        }
    }

    public float getAimAngleToPlayer() {
        // Angle from the aim bone to the player, measured by EnemyUtils.
        return EnemyUtils.boneAngleToPlayer(this.enemy, this.enemy.aimBone);
    }

    public void applyDeathState(Entity entity, float damage) {
        // Once a death animation is playing, later hits queue nothing more.
        if (this.isDeathAnimState()) {
            return;
        }

        if (this.isHuman) {
            // A human on a parachute opens it, detaches, takes a state from the killer (falling
            // back to 11 when no state is registered for deadStateId), and is thrown opposite to
            // its facing at 8 in x and -10 in y.
            if (this.parent.type == 111) {
                ((Parachute) this.parent).playOpenAnimation();
                this.detachFromParent();

                if (entity != null && entity.isDead()) {
                    this.queueState(13);
                } else if (entity != null && (entity.type == 123 || entity.type == 425)) {
                    this.queueState(12);
                } else if (this.statesById.get(this.deadStateId) == null) {
                    this.queueState(11);
                } else {
                    this.queueState(this.deadStateId);
                }

                this.velocity.x = this.direction * 8 * -1;
                this.velocity.y = -10.0F;
                this.hp = 0.0F;
            } else if (this.jumpOnHeadEnabled && this.type != 94) {
                if (this.deadStateId == 6) {
                    if (entity != null && entity.isDead()) {
                        this.queueState(13);
                    } else {
                        this.queueState(6);
                    }
                } else if (entity != null && entity.isDead()) {
                    this.queueState(13);
                } else {
                    this.queueState(132);
                }
            } else {
                handleEntityHit(entity, damage);
            }
        } else {
            // Non-humans always queue deadStateId, whatever hit them.
            this.queueState(this.deadStateId);
        }
    }

    @Override
    public void resetAnimationState() {
        super.resetAnimationState();
        // Covers the case where the animation is reset after death, before onRemoved or event 55
        // could send the dance event.
        if (this.playerDanceOnDie && this.hp <= 0.0F) {
            this.enemy.player.onChildEvent(612, this);
            this.playerDanceOnDie = false;
        }
    }

    public final void loadAnimIdsForState() {
        // Humans load the weapon-specific jump ids, then the start, loop and end ids for a roll
        // (2) or a jump (1); other entry states keep their current ids.
        if (this.isHuman) {
            this.loadHumanJumpAnimIds();
            if (this.entryState == 2) {
                this.loadRollJumpAnimIds();
            } else if (this.entryState == 1) {
                this.loadJumpAnimIds();
            }
        }
    }

    public final void playHitAnim(boolean once) {
        // The true path plays once with count -1; the false path sets the loop flag with
        // hitLoopCount loops.
        if (once) {
            this.animation.play(this.hitToggleAnimId, false, -1);
        } else {
            this.animation.play(this.hitToggleAnimId, true, this.hitLoopCount);
        }
    }

    public final void loadJetpackSlots() {
        this.jetpackSlot = this.animation.skeleton.skeleton.findSlot("jetpack");
        this.jetpack2Slot = this.animation.skeleton.skeleton.findSlot("jetpack2");
        this.jetMuzzleSlot = this.animation.skeleton.skeleton.findSlot("jetMuzzle");
        this.jetMuzzle2Slot = this.animation.skeleton.skeleton.findSlot("jetMuzzle2");
        this.animation.skeleton.skeleton.getAttachment(this.jetpackSlot.getData().getIndex(), "jetpack");
        this.animation.skeleton.skeleton.getAttachment(this.jetpack2Slot.getData().getIndex(), "jetpack");
        this.animation.skeleton.skeleton.getAttachment(this.jetMuzzleSlot.getData().getIndex(), "jetMuzzle");
        this.animation.skeleton.skeleton.getAttachment(this.jetMuzzle2Slot.getData().getIndex(), "jetMuzzle");
        this.helmetSlot = this.animation.skeleton.skeleton.findSlot("Helmet");
        this.animation.skeleton.skeleton.getAttachment(this.helmetSlot.getData().getIndex(), "Helmet");
    }

    public boolean isDeathAnimState() {
        // True when the current animation id equals any of the twelve death ids; applyDeathState
        // and collidesWith use it to ignore further deaths.
        int currentAnimId = this.animation.animationId;
        return currentAnimId == this.deathAnimIdG || currentAnimId == this.deathAnimIdI || currentAnimId == this.deathAnimIdC
                || currentAnimId == this.deathAnimIdF || currentAnimId == this.deathAnimIdD || currentAnimId == this.deathAnimIdE
                || currentAnimId == this.deathAnimIdL || currentAnimId == this.deathAnimIdH || currentAnimId == this.deathAnimIdB
                || currentAnimId == this.deathAnimIdK || currentAnimId == this.deathAnimIdA || currentAnimId == this.deathAnimIdJ;
    }

    public boolean isHurtAnimState() {
        // Covers both hurt ids and the fall id; onParachuteAnimComplete toggles the hit animation
        // after any of them.
        int currentAnimId = this.animation.animationId;
        return currentAnimId == this.hurtAnimId || currentAnimId == this.hurtAnimId2 || currentAnimId == this.fallAnimId;
    }

    public final void spawnPowerUp(String powerUpName) {
        // Builds map info for a timed power-up. With powerUpRangeX it drops from the paint rect
        // top at a random x between the two camera-width fractions; for example left 100, width
        // 1000 and fractions 0.1–0.4 give x in 200–500. Otherwise it flies in from the left edge
        // for positive powerUpFlySpeed, from the right for any other value.
        EntityMapInfo powerUpMapInfo = new EntityMapInfo();
        powerUpMapInfo.reset();
        powerUpMapInfo.name = powerUpName;
        powerUpMapInfo.attributes.put("removeOnTimer", "true");
        powerUpMapInfo.attributes.put("moveInScreen", "" + this.moveInScreen);
        if (this.powerUpRangeX != null) {
            // Both paths put the power-up 20 in z above the player.
            powerUpMapInfo.position = new float[]{PlatformService.randomFloatInRange(CameraController.getLeft() + this.powerUpRangeX[0] * CameraController.getWidth(),
                    CameraController.getLeft() + this.powerUpRangeX[1] * CameraController.getWidth()), PolygonMap.paintRect.getTop(), this.enemy.player.z + 20.0F};
        } else {
            powerUpMapInfo.attributes.put("isFlying", "true");
            powerUpMapInfo.attributes.put("flySpeed", "" + this.powerUpFlySpeed);
            powerUpMapInfo.position = new float[]{this.powerUpFlySpeed > 0.0F ? PolygonMap.paintRect.getLeft() : PolygonMap.paintRect.getRight(),
                    PlatformService.randomFloatInRange(CameraController.getTop() + this.powerUpRangeY[0] * CameraController.getHeight(),
                    CameraController.getTop() + this.powerUpRangeY[1] * CameraController.getHeight()), this.enemy.player.z + 20.0F};
        }
    }

    public final boolean isRideAnimState() {
        // Only entry states 1 (jump) and 2 (roll) count; 0 and 3 mean no entry is running.
        return this.entryState == 1 || this.entryState == 2;
    }

    public final void readMapInfo(EntityMapInfo entityMapInfo) {
        // Called from the constructor only; the order of these helpers does not matter, since each
        // reads its own keys.
        this.readDeathFlags(entityMapInfo);
        this.parsePlayerRide(entityMapInfo);
        this.parseEntryState(entityMapInfo);
        this.parsePowerUps(entityMapInfo);
        this.clearShakeCamera(entityMapInfo);
        this.applyRotation = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("applyRotation", "false"));
        // Defaults to true, so a killed enemy leaves its wave unless the map sets "false".
        this.removeFromWaveOnDie = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("removeFromWaveOnDie", "true"));
    }

    /**
     * This returns true for spawn state 18, default states 19 and 21, or while hp has not yet
     * dropped by minHpOffset from maxHp.
     */
    public final boolean canTakeHit() {
        // With maxHp 100 and minHpOffset 30, hp 80 returns true and hp 70 returns false, because
        // isHpBelowOffset uses <= 70; spawn state 18 or default state 19 or 21 return true at any
        // hp.
        if (this.spawnStateId != 18) {
            if (this.defaultStateId != 19 && this.defaultStateId != 21 && !this.isHpAboveOffset()) {
                return false;
            }
        }
        return true;
    }

    public final void readDeathFlags(EntityMapInfo entityMapInfo) {
        // Both flags default to false when the keys are absent.
        this.killBulletsOnDie = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("killBulletsOnDie", "false"));
        this.playerDanceOnDie = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("playerDanceOnDie", "false"));
        if (this.playerDanceOnDie) {
            this.killBulletsOnDie = true;
        }
    }

    public final boolean isFlyingAnimState() {
        // playFallAnim uses this to avoid restarting the fly sequence.
        int currentAnimId = this.animation.animationId;
        return currentAnimId == this.flyAnimIdA || currentAnimId == this.flyAnimIdB || currentAnimId == this.flyAnimIdC;
    }

    public final void clearShakeCamera(EntityMapInfo entityMapInfo) {
        entityMapInfo.attributes.get("shakeCamera");
    }

    public boolean isHpBelowOffset() {
        // Inclusive compare: hp exactly equal to maxHp - minHpOffset counts as below.
        return this.enemy.hp <= this.enemy.maxHp - this.enemy.minHpOffset;
    }

    public void parseEntryState(EntityMapInfo entityMapInfo) {
        // "---" stands for an absent key and leaves entryState at 0. Matching is case-sensitive,
        // so "Jump" falls to the default branch and sets 3.
        String entryStateName = entityMapInfo.attributes.getOrDefault("entryState", "---");
        switch (entryStateName) {
            case "jump":
                this.entryState = 1;
                break;
            case "roll":
                this.entryState = 2;
                break;
            case "---":
                break;
            default:
                this.entryState = 3;
        }
    }

    public void parsePlayerRide(EntityMapInfo entityMapInfo) {
        // Any "playerRide" value makes the enemy rideable; the value must parse as an int, or the
        // constructor throws NumberFormatException.
        if (entityMapInfo.attributes.get("playerRide") != null) {
            this.playerRideable = true;
            Integer.parseInt(entityMapInfo.attributes.get("playerRide").toLowerCase());
        }

        if (entityMapInfo.attributes.get("directPlayerRide") != null) {
            Integer.parseInt(entityMapInfo.attributes.get("playerRide").toLowerCase());
        }
    }

    public final void loadHpSwitches() {
        // Format "threshold-switchName" pairs separated by commas, such as "50-gateA,20-gateB".
        // Each name must resolve to a Switch_v2 among PolygonMap.namedEntities, because of the
        // cast.
        String value = this.mapInfo.attributes.get("hpSwitchToActivate");
        if (value != null) {
            this.hpThresholds = new ArrayList<>();
            this.hpSwitches = new DictionaryKeyValue<>();
            String[] entries = value.split(",");
            // Thresholds keep their listed order. onHit stops at the first threshold not yet
            // reached, so they should be listed from highest to lowest for every reached switch to
            // fire.
            for (String entry : entries) {
                String[] parts = entry.split("-");
                float threshold = Float.parseFloat(parts[0]);
                Switch_v2 hpSwitch = (Switch_v2) PolygonMap.namedEntities.get(parts[1]);
                this.hpSwitches.put(threshold, hpSwitch);
                this.hpThresholds.add(threshold);
            }
        }
    }

    public void parsePowerUps(EntityMapInfo entityMapInfo) {
        // Without "powerUpList" none of the power-up fields are set and updatePowerUpTimer does
        // nothing.
        if (entityMapInfo.attributes.containsKey("powerUpList")) {
            this.powerUpPool = new NumberPool<>(Utility.splitBy(entityMapInfo.attributes.get("powerUpList"), ","));
            // Interval defaults to 15, and the timer is activated immediately, so the first
            // power-up comes one interval after creation.
            float interval = Float.parseFloat(entityMapInfo.attributes.getOrDefault("powerUpInterval", "15"));
            this.powerUpTimer = new Timer(interval);
            this.powerUpTimer.activate();
            if (entityMapInfo.attributes.containsKey("powerUpRangeX")) {
                // "powerUpRangeX" holds two camera-width fractions separated by "-", such as
                // "0.1-0.4"; without it, power-ups fly in with a fixed 0.2–0.3 camera-height band
                // and a speed defaulting to 5.
                String[] range = entityMapInfo.attributes.get("powerUpRangeX").split("-");
                this.powerUpRangeX = new float[]{Float.parseFloat(range[0]), Float.parseFloat(range[1])};
            } else {
                this.powerUpRangeY = new float[]{0.2F, 0.3F};
                this.powerUpFlySpeed = Float.parseFloat(entityMapInfo.attributes.getOrDefault("powerUpFlySpeed", "5"));
            }

            this.moveInScreen = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("moveInScreen", "false"));
        }
    }

    public final void loadSlotImpacts() {
        // Every bone whose name contains "slotImpact" is collected, and each is paired with the
        // slot of the same name.
        Array<Bone> bones = this.animation.skeleton.skeleton.getBones();

        for (int i = 0; i < bones.size; ++i) {
            Bone bone = bones.get(i);
            if (bone.getData().getName().contains("slotImpact")) {
                if (this.slotImpactBones == null) {
                    this.slotImpactBones = new ArrayList<>();
                    this.slotImpactAnims = new DictionaryKeyValue<>();
                    this.slotImpactTextures = new DictionaryKeyValue<>();
                }

                this.slotImpactBones.add(bone);
            }
        }

        if (this.slotImpactBones != null) {
            Iterator<Bone> iterator = this.slotImpactBones.iterator();

            while (iterator.moveNext()) {
                Bone bone = iterator.getCurrent();
                // A bone without a same-named slot stays in slotImpactBones but gets no slot
                // entry, so applySlotImpact then finds no slot and does nothing.
                Slot slot = this.animation.skeleton.skeleton.findSlot(bone.getData().getName());
                if (slot != null) {
                    this.slotImpactAnims.put(bone.getData().getIndex(), slot);
                    int slotIndex = slot.getData().getIndex();
                    Array<com.esotericsoftware.spine.attachments.Attachment> attachments = new Array<>();
                    // The first attachment the default skin has for that slot becomes the impact
                    // texture; the slot must have at least one attachment there or get(0) fails.
                    this.animation.skeleton.skeleton.getData().getDefaultSkin().findAttachmentsForSlot(slotIndex, attachments);
                    com.esotericsoftware.spine.attachments.Attachment attachment = attachments.get(0);
                    this.slotImpactTextures.put(slotIndex, attachment);
                }
            }
        }
    }

    @Override
    public void release() {
        // Every owned object is released or disposed and then dropped, each behind a null check,
        // so fields that were never set are skipped.
        if (isDisposed) {
            return;
        }
        isDisposed = true;

        if (this.spawnOffset != null) {
            this.spawnOffset.dispose();
        }
        this.spawnOffset = null;

        if (this.waitTimer != null) {
            this.waitTimer.deactivate();
        }
        this.waitTimer = null;

        this.aimBone = null;

        if (this.vfx != null) {
            this.vfx.release();
        }
        this.vfx = null;

        if (this.bulletData != null) {
            this.bulletData.release();
        }
        this.bulletData = null;

        // Releasing cascades to the parent enemy; the isDisposed flag stops a loop if the chain
        // leads back here while this release runs.
        if (this.parentEnemy != null) {
            this.parentEnemy.release();
        }
        this.parentEnemy = null;

        this.range = null;

        if (this.tintResetTimer != null) {
            this.tintResetTimer.deactivate();
        }
        this.tintResetTimer = null;

        // release is called on current, previous and all mapped states. A state can appear more
        // than once and is then released more than once.
        if (this.currentState != null) {
            this.currentState.release();
        }
        this.currentState = null;

        if (this.previousState != null) {
            this.previousState.release();
        }
        this.previousState = null;

        if (this.statesById != null) {
            Iterator<Integer> iterator = this.statesById.iterator2();

            while (iterator.moveNext()) {
                if (this.statesById.get(iterator.getCurrent()) != null) {
                    this.statesById.get(iterator.getCurrent()).release();
                }
            }

            this.statesById.clear();
        }
        this.statesById = null;

        if (this.delayTimer != null) {
            this.delayTimer.deactivate();
        }
        this.delayTimer = null;

        if (this.parentWaveTimer != null) {
            this.parentWaveTimer.deactivate();
        }
        this.parentWaveTimer = null;

        this.rootBone = null;

        if (this.fireBurn != null) {
            this.fireBurn.release();
        }
        this.fireBurn = null;

        if (this.dieExplosions != null) {
            this.dieExplosions.dispose();
        }
        this.dieExplosions = null;

        if (this.explosionFrame != null) {
            this.explosionFrame.release();
        }
        this.explosionFrame = null;

        if (this.lastPosition != null) {
            this.lastPosition.dispose();
        }
        this.lastPosition = null;

        if (this.detachTimer != null) {
            this.detachTimer.deactivate();
        }
        this.detachTimer = null;

        if (this.customBullets != null) {
            // Null entries are skipped; the list is cleared and dropped after its bullets are
            // released.
            for (int i = 0; i < this.customBullets.size(); ++i) {
                if (this.customBullets.get(i) != null) {
                    this.customBullets.get(i).release();
                }
            }

            this.customBullets.clear();
        }
        this.customBullets = null;
        isDisposed = false;
    }

    public final void loadShakeBones() {
        Bone bone = this.animation.skeleton.skeleton.findBone("shakeBone");
        // Numbering starts at 2 after the plain name and stops at the first gap, so shakeBone,
        // shakeBone2 and shakeBone4 give a list of two bones.
        int index = 1;

        // Bones are named shakeBone, shakeBone2, shakeBone3, ...
        while (bone != null) {
            if (this.shakeBones == null) {
                this.shakeBones = new ArrayList<>();
            }

            this.shakeBones.add(bone);
            index++;
            bone = this.animation.skeleton.skeleton.findBone("shakeBone" + index);
        }
    }

    public final void drawBlinking(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point) {
        // While dead, the body is drawn only when the wait timer's count is a multiple of 4, which
        // makes it blink before removal. This needs waitTimer to be non-null, which render checks.
        if (this.hp <= 0.0F && this.waitTimer.getCount() % 4 == 0) {
            this.drawBody(batch, point);
        } else if (this.hp > 0.0F) {
            this.drawBody(batch, point);
        }
    }

    public final void playRandomSound() {
        // One random line per call, chosen by size: three voices for fat (1), two for big (2),
        // three for small (3); category -1 plays nothing.
        switch (this.sizeCategory) {
            case 1:
                switch (PlatformService.randomIntBelow(3)) {
                    case 0:
                        SoundManager.playSound(373, 1.0F, false);
                        break;
                    case 1:
                        SoundManager.playSound(374, 1.0F, false);
                        break;
                    case 2:
                        SoundManager.playSound(375, 1.0F, false);
                        break;
                }
                break;
            case 2:
                switch (PlatformService.randomIntBelow(2)) {
                    case 0:
                        SoundManager.playSound(371, 1.0F, false);
                        break;
                    case 1:
                        SoundManager.playSound(372, 1.0F, false);
                        break;
                }
                break;
            case 3:
                switch (PlatformService.randomIntBelow(3)) {
                    case 0:
                        SoundManager.playSound(376, 1.0F, false);
                        break;
                    case 1:
                        SoundManager.playSound(377, 1.0F, false);
                        break;
                    case 2:
                        SoundManager.playSound(378, 1.0F, false);
                        break;
                }
                break;
        }
    }

    public void explodeAndDie() {
        // Removal is immediate and applyDeathState is never reached on this path; the blast effect
        // appears only if the enemy overlaps the paint rect.
        this.setRemovable(true);
        if (Utility.entityOverlapsRect(this, PolygonMap.paintRect)) {
            VFXData.spawnAtDefault(this.blastVfxData, this.position.x, this.position.y, false, 1, 0.0F, 1.0F, false, this, false, null);
        }
    }

    /**
     * Ends a parachute descent: the parachute's object is marked grounded, the parachute plays its
     * opening animation, the rider detaches, the parachute drops its children and the default
     * state is queued.
     */
    public void dieFromParachute() {
        if (this.parent != null && this.parent.gameObject != null) {
            this.parent.gameObject.onGround = true;
        }

        ((Parachute) this.parent).playOpenAnimation();
        this.detachFromParent();
        this.parent.releaseChildren();
        this.queueState(this.defaultStateId);
    }

    /**
     * The enemy is removed when the wait timer fires. scheduleRemoval starts that timer after
     * death.
     */
    public void updateWaitTimer() {
        // Does nothing until scheduleRemoval has activated the timer.
        if (this.waitTimer != null && this.waitTimer.update(this.deltaTime)) {
            this.setRemovable(true);
        }
    }

    public void updateAim() {
        // aimAngleTarget is the bone's current world aim; the eased difference toward aimAngle is
        // added to the local rotation, with its sign flipped when the skeleton is flipped in x,
        // because local rotation is mirrored then.
        this.aimAngleTarget = Utility.normalizeAngle(-this.aimBone.getWorldRotationX());
        float delta = Utility.normalizeAngle(Utility.lerpAngle(this.aimAngleTarget, this.aimAngle, this.aimTurnSpeed) - this.aimAngleTarget)
                * (this.animation.skeleton.skeleton.getFlipX() ? -1 : 1);
        this.aimBone.setRotation(this.aimBone.getRotation() + delta);
    }

    public void resetAimAngle() {
        // 0 degrees for direction 1, 180 for any other value.
        this.aimAngle = this.direction == 1 ? 0.0F : 180.0F;
    }

    public final void playAnimForName() {
        // The first matching word wins, in this order: bazooka, chaser (jumpHeavyId), heavy
        // (jumpMultiId), knife with or without shield, shield, pistol; otherwise the generic
        // jumpAnimId.
        if (this.name.toLowerCase().contains("bazooka")) {
            this.animation.play(this.jumpBazookaId, false, 1);
        } else if (this.name.toLowerCase().contains("chaser")) {
            this.animation.play(this.jumpHeavyId, false, 1);
        } else if (this.name.toLowerCase().contains("heavy")) {
            this.animation.play(this.jumpMultiId, false, 1);
        } else if (this.name.toLowerCase().contains("knife")) {
            if (this.name.toLowerCase().contains("shield")) {
                this.animation.play(this.jumpKnifeShieldId, false, 1);
            } else {
                this.animation.play(this.jumpKnifeId, false, 1);
            }
        } else if (this.name.toLowerCase().contains("shield")) {
            this.animation.play(this.jumpGunShieldId, false, 1);
        } else if (this.name.toLowerCase().contains("pistol")) {
            this.animation.play(this.jumpGunId, false, 1);
        } else {
            this.animation.play(this.jumpAnimId, false, 1);
        }
    }

    public final void loadHumanJumpAnimIds() {
        // Copied from Constants.HUMAN_JUMP; playAnimForName picks among them by name.
        this.jumpBazookaId = Constants.HUMAN_JUMP.jumpBazookaId;
        this.jumpHeavyId = Constants.HUMAN_JUMP.jumpHeavyId;
        this.jumpMultiId = Constants.HUMAN_JUMP.jumpMultiId;
        this.jumpGunId = Constants.HUMAN_JUMP.jumpGunId;
        this.jumpGunShieldId = Constants.HUMAN_JUMP.jumpGunShieldId;
        this.jumpKnifeId = Constants.HUMAN_JUMP.jumpKnifeId;
        this.jumpKnifeShieldId = Constants.HUMAN_JUMP.jumpKnifeShieldId;
    }

    /** The parachute carrying this enemy after spawnParachute (it becomes the parent). */
    public Parachute parachuteMotion;

    @Override
    public void addParachute() {
        super.addParachute();
        this.parachuteMotion = (Parachute) this.parent;
        // With a parachute parent, playJumpAnim plays the hit-toggle animation, or idle when none
        // is set.
        this.playJumpAnim();
    }

    public void scheduleRemoval() {
        // Three outcomes: instant removal, a wait-timer countdown (started once), or immediate
        // removal when wait timers are globally off.
        if (this.instantRemove) {
            this.setRemovable(true);
            return;
        }
        if (waitTimerEnabled) {
            Timer timer = this.waitTimer;
            if (timer != null && !timer.isEnabled()) {
                this.waitTimer.activate();
            }
        } else {
            this.setRemovable(true);
        }
    }

    public final void resetAnimAndState() {
        // Reloads the jump ids for the current entryState before replaying the entry, so a changed
        // entry state uses the right animations.
        this.loadAnimIdsForState();
        this.playJumpAnim();
    }

    public void playJumpAnim() {
        // A parachute rider plays its hit-toggle animation, which is first defaulted to idle when
        // unset. An entering rider is launched with jumpSpeedX and negated jumpSpeedY and leaves
        // the ground.
        if (this.parent.type == 111) {
            if (this.hitToggleAnimId == 0) {
                this.hitToggleAnimId = this.idleAnimId;
            }

            this.animation.play(this.hitToggleAnimId, false, -1);
        } else if (this.isRideAnimState()) {
            this.onGround = false;
            this.velocity.x = this.jumpSpeedX;
            this.velocity.y = -this.jumpSpeedY;

            if (this.isHuman && this.animation.skeleton.skeleton.getData().findAnimation("rollJumpStart") == null) {
                this.loadJumpAnimIds();
            }

            // The name-based jump plays and is stepped once before jumpAnimId is played, so the
            // animation holds jumpAnimId when this call returns.
            this.playAnimForName();
            this.animation.update();
            this.animation.play(this.jumpAnimId, false, 1);
        }
    }

    @Override
    public void update() {
        // Refreshing the player first lets the later steps of this frame aim, face and range-check
        // against the current player.
        this.findPlayer();
        this.resetPendingState();
        FormationBlasts formationBlasts = this.formationBlasts;
        if (formationBlasts != null) {
            formationBlasts.update();
        }
        this.initSpawnBehaviour();
        // Humans in a jump or roll entry do not aim; other enemies with an aim bone aim every
        // frame.
        if (this.aimBone != null && (!this.isHuman || !this.isRideAnimState())) {
            this.updateAim();
        }
        // Movement has one route per frame: a human entering on a carrier of type 19–23 rides it,
        // a parachute rider descends, an entering enemy finishes its entry, and everything else
        // runs the subclass's updateEnemy.
        if (this.isHuman && this.isRideAnimState() && Constants.isObjectIdIn19To23(this.parent.type)) {
            this.z = this.parent.z - 1.0F;
            this.updateRidingParent();
        } else if (this.parent.type == 111) {
            this.updateParachuteState();
        } else if (this.isRideAnimState()) {
            this.updateJumpEntry();
        } else {
            this.updateEnemy();
        }
        // The shadow is shown only while grounded.
        Slot shadow = this.shadowSlot;
        if (shadow != null) {
            if (!this.onGround) {
                shadow.setAttachment((com.esotericsoftware.spine.attachments.Attachment) null);
            } else {
                shadow.setAttachment(this.shadowTint);
            }
        }
        // Scrolling and deceleration run after movement, so they adjust the position and velocity
        // this frame's route produced.
        this.applyScrollOffset();
        this.applyDeceleration();
        Bone rootBone = this.rootBone;
        if (rootBone != null) {
            rootBone.setScaleX(getScaleX());
            this.rootBone.setScaleY(getScaleY());
        }
        DieExplosions explosions = this.dieExplosions;
        if (explosions != null) {
            explosions.update();
        }
        // Timers run after movement, so removal or a power-up triggered this frame follows the
        // frame's final position.
        this.updateWaitTimer();
        this.updatePowerUpTimer();
        this.updateFlashTimers();
        if (this.scoreTextTimer.update(this.deltaTime)) {
            this.scoreTextTimer.deactivate();
        }
        // A frozen enemy skips only the subclass's post-update hook; the steps above still run.
        if (!this.isFrozen) {
            this.postUpdate();
        }
    }

    public final void loadJumpAnimIds() {
        this.jumpAnimId = Constants.HUMAN_JUMP.jumpStartId;
        this.jumpLoopAnimId = Constants.HUMAN_JUMP.jumpLoopId;
        this.jumpEndAnimId = Constants.HUMAN_JUMP.jumpEndId;
    }

    public void drawDebugState(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point) {
        // Lines are appended on every call and are not cleared here.
        if (this.currentState != null) {
            debugText.add("state: " + this.currentState);
        }
    }

    public final void spawnHitEffect(Entity entity) {
        // Skips type 351 and dead sources. Blood is placed at the bullet's impact point when there
        // is one, and otherwise at the source position, scaled to 0.8 of the enemy's x scale.
        if (entity.type != 351 && !entity.isDead()) {
            float rotation = entity.rotation;
            if (rotation == 270.0F || rotation == 90.0F) {
                float verticalRotation = entity.rotation;
            }
            float hitRotation = entity.rotation;
            float angle = 0.0F;
            // A source with rotation exactly 0 turns the blood 180 degrees; any other rotation
            // leaves it at 0.
            boolean horizontal = hitRotation == 0.0F;

            Point hitPosition = entity.position;
            if (entity.hasBullet) {
                hitPosition = entity.bullet.getImpactPosition();
            }

            Entity bloodEffect = VFXData.spawnAtDefault(this.bloodVfxFor(this.sizeCategory), hitPosition.x, hitPosition.y, false, 1, 0.0F, this.getScaleX() * 0.8F, false, this, false, null);
            if (bloodEffect != null) {
                ((ParticleFX) bloodEffect).setRotationAngle(horizontal ? 180.0F : angle);
            }

            // The bullet is marked as having hit so its impact is handled once.
            if (entity.hasBullet) {
                entity.bullet.markImpacted();
            }
        }
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point) {
        // Any existing waitTimer switches drawing to the blinking path, which also draws normally
        // while hp is above 0.
        if (this.waitTimer != null) {
            this.drawBlinking(batch, point);
        } else {
            this.drawBody(batch, point);
        }

        if (this.scoreDelta != 0.0F) {
            this.drawScore(batch, point);
        }

        if (this.range != null) {
            boolean showRange = Debug.collisionsAndPaths;
        }

        // Debug bones are drawn on every render, after the body and score text.
        drawDebugBones(batch, point);
    }

    public final boolean hasMeleeHit(Entity entity) {
        // Only a source carrying a bullet of type 5 counts as a melee hit; a null source gives
        // false.
        boolean melee = false;
        if (entity != null) {
            Bullet bullet = entity.bullet;
            if (bullet != null && bullet.type == 5) {
                melee = true;
            }
        }
        return melee;
    }

    /**
     * The impact slot is chosen as the bone nearest the hit entity. findNearestBone falls back to
     * the root bone when the entity is null.
     */
    public final void applySlotImpact(Entity entity) {
        // Enemies without impact bones return before flashTimer starts.
        if (this.slotImpactBones == null) {
            return;
        }
        this.flashTimer.activate();
        Bone nearestBone = this.findNearestBone(entity, this.slotImpactBones);
        // findNearestBone returns the root bone when there is no source; the root has no parent,
        // so no impact is shown.
        if (nearestBone.getParent() != null) {
            Slot slot = this.slotImpactAnims.get(nearestBone.getData().getIndex());
            if (slot != null) {
                slot.setAttachment(this.slotImpactTextures.get(slot.getData().getIndex()));
            }
        }
    }

    public void flashOnHit(Entity entity) {
        // Enemies with impact bones show an attachment on the nearest impact slot; the others get
        // the red tint. Both are skipped while the tint or its cooldown is running.
        if (!this.tintResetTimer.isEnabled() && !this.cooldownTimer.isEnabled()) {
            if (this.slotImpactBones != null) {
                this.clearSlotImpacts();
                this.applySlotImpact(entity);
            } else {
                Color tint = this.tintColor;
                if (tint != null) {
                    tint.set(HIT_TINT);
                }
                this.tintResetTimer.activate();
            }
        }
    }

    public final void onParachuteAnimComplete(int animId) {
        // A dead rider is queued for removal; a living one moves through flyAnimIdA, then
        // flyAnimIdB with flyLoopCount loops, then flyAnimIdC, then the hit toggle.
        if (this.hp <= 0.0F) {
            this.scheduleRemoval();
        } else if (animId == this.flyAnimIdA) {
            this.animation.play(this.flyAnimIdB, false, this.flyLoopCount);
        } else if (animId == this.flyAnimIdB) {
            this.animation.play(this.flyAnimIdC, false, 1);
        } else if (animId == this.flyAnimIdC) {
            this.toggleHitAnim();
        }
        // Runs after the chain above on every call: the hit toggle leads back to the fall
        // animation and any hurt animation leads to the toggle.
        if (animId == this.hitToggleAnimId) {
            this.playFallAnim();
        } else if (this.isHurtAnimState()) {
            this.toggleHitAnim();
        }
    }

    /** On a slope too steep to stand on, an enemy turns back unless it is dead. */
    public boolean canTurnAround() {
        return hp > 0;
    }

    public final void changeState(int stateId) {
        // Needs a non-null currentState and a registered id; queueState checks the id, so calls
        // that come through resetPendingState have a valid target.
        this.previousState = this.currentState;
        this.previousState.exit();
        this.currentState = this.statesById.get(stateId);
        this.currentState.onEnter();
    }

    public void applyDamage(Entity entity, float damage) {
        // State 20 takes no damage at all.
        State state = this.currentState;
        if (state != null && state.stateId == 20) {
            return;
        }
        // Humans die outright from types 123, 109, 120, 112 or a melee bullet: damage becomes 999
        // before the multiplier.
        if (this.isHuman && entity != null) {
            int type = entity.type;
            if (type == 123 || type == 109 || type == 120 || type == 112 || this.hasMeleeHit(entity)) {
                damage = 999.0F;
            }
        }
        // For example hp 50, damageMultiplier 1 and damage 10 leave hp at 40; with multiplier 2 hp
        // drops to 30.
        this.hp -= this.damageMultiplier * damage;
        float hp = this.hp;
        if (hp > 0.0F) {
            if (this.isHuman) {
                // The hit effect is spawned only while canTakeHit is false. For most humans that
                // means once hp has dropped by minHpOffset.
                if (entity != null && !this.canTakeHit()) {
                    this.spawnHitEffect(entity);
                }
            } else {
                // Surviving non-humans always flash, subject to the timers in flashOnHit.
                this.flashOnHit(entity);
            }
        } else if (hp <= 0.0F) {
            // An enemy that explodes on death is removed at once and gets no death state; others
            // spawn blood (humans hit by a source) and queue a death state.
            if (this.explodeOnDie) {
                this.explodeAndDie();
            } else {
                if (this.isHuman && entity != null) {
                    this.spawnHitEffect(entity);
                }
                this.applyDeathState(entity, damage * this.damageMultiplier);
            }
        }
    }

    public final void initDieEffects(ConfigrationAttributes enemyConfig) {
        // A null config creates no death explosions, which spine events 60 and 70 then expect to
        // exist.
        Array<Bone> bones = this.animation.skeleton.skeleton.getBones();
        if (enemyConfig != null) {
            String particleEffectBlasts = enemyConfig.attributes.getOrDefault("particleEffectBlasts", "false");
            int i = 0;
            // In particle mode, DieExplosions receives the names themselves and an empty id array;
            // otherwise each name is hashed to an id. Both modes default to "smallBlast" and
            // "inAirExplosionBIG" and use an interval of 0.2 when dieBlastTime is 0.
            if (particleEffectBlasts != null && particleEffectBlasts.equals("true")) {
                String explosionList = enemyConfig.randomBlasts;
                String[] explosionNames = explosionList != null ? explosionList.split(",") : new String[]{"smallBlast", "inAirExplosionBIG"};
                String blast = enemyConfig.bigBlast;
                String blastName = blast == null ? "" : blast;
                float configInterval = enemyConfig.dieBlastTime;
                float interval = configInterval != 0.0F ? configInterval : 0.2F;
                int[] explosionIds = new int[0];
                this.dieExplosions = new DieExplosions(this, explosionIds, 0, interval, bones, explosionNames, blastName);
            } else {
                String explosionList = enemyConfig.randomBlasts;
                String[] explosionNames;
                if (explosionList != null) {
                    explosionNames = explosionList.split(",");
                } else {
                    explosionNames = new String[]{"smallBlast", "inAirExplosionBIG"};
                }
                int[] explosionIds = new int[explosionNames.length];
                for (; i < explosionIds.length; i++) {
                    explosionIds[i] = PlatformService.computeStringHash(explosionNames[i]);
                }
                String blast = enemyConfig.bigBlast;
                // Without a bigBlast name the particle path passes "" while this path uses
                // VFX.defaultBlastId.
                int blastId = blast != null ? PlatformService.computeStringHash(blast) : VFX.defaultBlastId;
                float configInterval = enemyConfig.dieBlastTime;
                float interval = configInterval == 0.0F ? 0.2F : configInterval;
                this.dieExplosions = new DieExplosions(this, explosionIds, blastId, interval, bones);
            }
        }
        // Only non-humans can burn; collidesWith and updateJumpEntry check fireBurn for null.
        if (!this.isHuman) {
            this.fireBurn = new FireBurn(this, bones);
        }
        this.formationBlasts = this.createFormationBlasts();
    }

    public final void applyKnockback(Entity other) {
        if (this.isHuman) {
            // Pushes along the sign of the other entity's x velocity; 0 or negative pushes toward
            // -1. The push is 5 in x and -8 in y and leaves the ground.
            float knockbackDirection = other.velocity.x > 0.0F ? 1.0F : -1.0F;
            this.velocity.x = knockbackDirection * 5.0F;
            this.velocity.y = -8.0F;
            this.enemy.onGround = false;
        }
    }

    public final float getKillTimeBonus(Entity entity) {
        // For example maxHp 20 with multiplier 0.01 gives 0.2; a kill by type 337, 115 or 312
        // raises it to at least 0.5 for humans, 1.0 for other enemies and 5.0 for types 4001–4004,
        // 7000 or 5001–5004. Any other killer, or none, keeps 0.2.
        float timeBonus = this.maxHp * this.timeConversionMultiplier;
        if (entity != null) {
            int type = entity.type;
            if (type == 337 || type == 115 || type == 312) {
                if (!Constants.isObjectIdIn4001To4004Or7000(this.type) && !Constants.isObjectIdIn5001To5004(this.type)) {
                    if (this.isHuman) {
                        if (timeBonus < 0.5F) {
                            timeBonus = 0.5F;
                        }
                    } else if (timeBonus < 1.0F) {
                        timeBonus = 1.0F;
                    }
                } else if (timeBonus < 5.0F) {
                    timeBonus = 5.0F;
                }
            }
        }
        return timeBonus;
    }

    public final VFXData bloodVfxFor(int sizeCategory) {
        // Small (3) and the unset -1 both fall to the default, the small blood effect.
        switch (sizeCategory) {
            case 1:
                return this.fatBloodVfxData;
            case 2:
                return this.bigBloodVfxData;
            default:
                return this.smallBloodVfxData;
        }
    }

    public final void handleEventInt(int event) {
        // Reached only through onEventWithData for parachute riders; event 10 runs the onHitEffect
        // hook.
        if (event == 10) {
            this.onHitEffect();
        }
    }

    public void onEntityContact(Entity entity) {
        if (this.skipHitShake) {
            return;
        }
        // Type 109 or a melee bullet gives the heavy shake; anything else, including no source,
        // goes through applyShake, which subclasses can override.
        if (entity != null && (entity.type == 109 || this.hasMeleeHit(entity))) {
            this.shakeNearestBone(entity, Constants.SHAKE_HEAVY);
        } else {
            this.applyShake(entity);
        }
    }

    public void setFacedState(int stateId) {
        // The sign is rebuilt from the player's side each call: -12 becomes 12, then -12 again if
        // the player is to the right. Requires spawnOffset and player to be set.
        this.spawnOffset.x = Math.abs(this.spawnOffset.x);
        if (this.enemy.player.position.x > this.position.x) {
            this.spawnOffset.x = -this.spawnOffset.x;
        }

        this.queueState(stateId);
    }

    @Override
    public boolean intersects(Rect rect) {
        // A rider is hit-tested with its parachute's bounds rather than its own.
        Entity parent = this.parent;
        if (parent.type == 111) {
            return parent.intersects(rect);
        }
        return super.intersects(rect);
    }

    @Override
    public final void onHit(Entity source, float damage) {
        // Hits on an already dead enemy are ignored, so a kill is scored and reported only once.
        if (this.hp <= 0.0F) {
            return;
        }
        this.applyDamage(source, damage);
        if (this.hp <= 0.0F) {
            this.updateSpineSkeleton();

            if (this.removeFromWaveOnDie) {
                this.releaseWave();
            }

            // Dead non-rideable non-humans stop colliding with anything.
            if (!this.playerRideable && !this.isHuman) {
                this.collision.setLayer("ignoreCollisions");
            }

            // Only bullets or the player (type 100) score the kill; a player kill also counts as a
            // melee kill.
            if (source != null && (source.hasBullet || source.type == 100)) {
                if (source.type == 100) {
                    AchievementsStorageClass.recordMeleeKill();
                }
                ScoreManager.addKillScore(this, source);
            }

            GameMode gameMode = LevelInfo.currentGameMode;
            // In game mode 1009 the kill adds time. A bonus of 0.5 becomes the text "0.5", which
            // drawScore shows as "+0.5s" growing from scale 0.
            if (gameMode != null && gameMode.modeId == 1009) {
                float timeBonus = this.getKillTimeBonus(source);
                ScoreManager.addTime(timeBonus);
                if (timeBonus != 0.0F) {
                    this.scoreDelta = timeBonus;
                    this.scoreText = String.format("%.1f", this.scoreDelta);
                    this.scoreTextPos.x = this.position.x;
                    this.scoreTextPos.y = this.bottom - 0.0F;
                    this.scoreTextScale = 0.0F;
                    this.scoreTextTimer.activate();
                }
            }

            if (this.powerUpTimer != null) {
                this.powerUpTimer.deactivate();
            }
        } else if (!this.isHuman) {
            this.onEntityContact(source);
        }

        // Thresholds are checked after every hit, dead or alive; each reached one switches on its
        // switch and leaves the list, and the walk stops at the first one not yet reached.
        if (this.hpThresholds != null) {
            Iterator<Float> iterator = this.hpThresholds.iterator();

            while (iterator.moveNext()) {
                Float threshold = iterator.getCurrent();
                if (!(this.hp <= threshold)) {
                    return;
                }

                this.hpSwitches.get(threshold).switchOn();
                iterator.removeCurrent();
            }
        }
    }

    public final void readSpawnSide(ConfigrationAttributes enemyConfig) {
        DictionaryKeyValue attributes = this.mapInfo.attributes;
        // The map's "isRandomSpawn" overrides the config default. A parachute spawn is never
        // random, so it falls through to the explicit left, right or in-place checks.
        boolean randomSpawn = Boolean.parseBoolean((String) attributes.getOrDefault("isRandomSpawn", "" + enemyConfig.isRandomSpawn));
        if (!Boolean.parseBoolean((String) attributes.getOrDefault("spawnWithParachute", "false")) && randomSpawn) {
            this.spawnSide = -1;
        } else if (Boolean.parseBoolean((String) attributes.getOrDefault("spawnLeft", "false"))) {
            this.spawnSide = 1;
        } else if (Boolean.parseBoolean((String) attributes.getOrDefault("spawnRight", "false"))) {
            this.spawnSide = 2;
        } else {
            this.spawnSide = 0;
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Parachute riders route all completions to onParachuteAnimComplete. Others treat shake
        // completions as the end of a shake, chain jump start to loop, and end an entry on
        // jumpEndAnimId with idle, zero x speed and entryState 3.
        if (this.parent.type == 111) {
            this.onParachuteAnimComplete(animationId);
        } else if (animationId != Constants.SHAKE_NORMAL && animationId != Constants.SHAKE_HEAVY) {
            if (animationId == this.jumpAnimId) {
                this.playJumpLoopAnim();
            } else if (animationId == this.jumpEndAnimId) {
                this.animation.play(this.idleAnimId, false, -1);
                this.velocity.x = 0.0F;
                this.entryState = 3;
                this.enemy.resetAimAngle();
            } else if (!this.isRideAnimState()) {
                this.onCustomAnimComplete(animationId);
            }
        } else {
            // Shake finished: restore the bone's original scale
            this.isBoneShaking = false;
            // shakenBone gets back the local x and y saved by shakeNearestBone.
            Bone bone = this.shakenBone;
            if (bone != null) {
                bone.setX(this.savedBoneX);
                this.shakenBone.setY(this.savedBoneY);
            }
        }
        // These two checks run for every completion, including parachute and shake ones.
        if (animationId == this.deathAnimIdB && this.explodeOnDie) {
            this.explodeOnDie = false;
        }
        if (animationId == this.spawnAnimId) {
            this.queueState(this.defaultStateId);
        }
    }

    @Override
    public void onEventWithData(int event, float value, String data) {
        // Event 404 only offsets the position and returns, skipping every other handler.
        if (event == 404) {
            Coin.applyOffset(this.position);
            return;
        }
        // These events run only once the enemy is dead.
        if (this.hp <= 0.0F) {
            switch (event) {
                case 40: {
                    // Every visible enemy receives child event 12, which calls onHit with 9999
                    // damage; dead ones ignore it because onHit returns early.
                    ArrayList<GameObject> enemies = PolygonMap.getInstance().getVisibleEnemies();
                    for (int i = 0; i < enemies.size(); ++i) {
                        enemies.get(i).onChildEvent(12, this);
                    }
                    break;
                }
                case 50: {
                    // The enemy's own list is cleared. The map's shared list is notified but not
                    // kept, so releasing this enemy leaves those shared bullets alone.
                    this.customBullets.clear();
                    ArrayList<CustomBullet> sharedBullets = PolygonMap.getInstance().getCustomBullets();
                    for (int i = 0; i < sharedBullets.size(); ++i) {
                        sharedBullets.get(i).onChildEvent(611, this);
                    }
                    ArrayList<GameObject> enemies = PolygonMap.getInstance().getVisibleEnemies();
                    // Event 618 kills the visible enemies whose parentEnemy has this enemy's id.
                    for (int i = 0; i < enemies.size(); ++i) {
                        enemies.get(i).onChildEvent(618, this);
                    }
                    break;
                }
                case 60:
                    // Events 60 and 70 call dieExplosions directly, so they need initDieEffects to
                    // have run with a config.
                    this.dieExplosions.playFinal();
                    break;
                case 70:
                    // The death explosion sequence starts only when the enemy overlaps the paint
                    // rect.
                    if (Utility.entityOverlapsRect(this, PolygonMap.paintRect)) {
                        this.dieExplosions.prepare();
                        this.dieExplosions.start();
                    }
                    break;
                case 191: {
                    // Blood at the enemy's x and the camera's vertical centre plus a random
                    // offset, scaled by 4 and drawn at z 200.
                    Entity blood = VFXData.spawnAtDefault(VFXData.ofId(PlatformService.computeStringHash("fatGuyBlood"), 1), this.position.x,
                            CameraController.getCenterY() + PlatformService.randomIntBelow(100), false, 1, 0.0F, 4.0F, false,
                            this, false, null);
                    if (blood != null) {
                        blood.z = 200.0F;
                    }
                    break;
                }
                case 222:
                    this.playDebris(data);
                    break;
                default:
                    break;
            }
        }
        // These events run whether the enemy is alive or dead.
        switch (event) {
            case 44:
                if (this.isHuman) {
                    this.playRandomSound();
                }
                break;
            case 55:
                if (this.playerDanceOnDie) {
                    this.enemy.player.onChildEvent(612, this);
                    this.playerDanceOnDie = false;
                }
                break;
            case 81: {
                FormationBlasts formationBlasts = this.formationBlasts;
                if (formationBlasts != null) {
                    formationBlasts.trigger(data);
                }
                break;
            }
            default:
                break;
        }

        // Parachute riders also pass the event to handleEventInt; every event finally reaches the
        // onSignalData hook.
        if (this.parent.type == 111) {
            this.handleEventInt(event);
        }

        this.onSignalData(event, value, data);
    }

    public final void takeDamageFromCollider(CollisionPoly poly, float damage) {
        // A non-human call only reports an error and then carries on.
        if (!this.isHuman) {
            GameError.reportGameError("takeDamageFromCollider should only be called for human Enemies !!!");
        }
        int stateId = this.currentState.stateId;
        // States 13, 11 and 37 ignore further collider damage, so repeated contacts while dying do
        // nothing.
        if (stateId != 13 && stateId != 11 && stateId != 37) {
            this.onHit(null, poly.damage);
            // A death collider forces state 13, even when the damage alone did not kill.
            if (poly.deathCollider) {
                this.queueState(13);
            }
        }
    }

    public void initFromConfig(ConfigrationAttributes enemyConfig) {
        readSpawnSide(enemyConfig);
        // The map gives a half-angle: with the default 90 the fallback is "45.0", and a map value
        // of 60 makes rangeAngle 120 and the cone ±60. The shoot angle is a full angle and is
        // halved, so 80 becomes ±40.
        String halfAngle = "" + this.rangeAngle / 2.0F;
        this.rangeAngle = Float.parseFloat(this.mapInfo.attributes.getOrDefault("rangeAngle", halfAngle)) * 2.0F;
        float centerOffset = Float.parseFloat(this.mapInfo.attributes.getOrDefault("rangeCenterOffset", "" + enemyConfig.rangeCenterOffset));
        String defaultShootAngle = enemyConfig.attributes.getOrDefault("rangeShootAngle", String.valueOf(this.rangeAngle));
        float shootAngle = Float.parseFloat(this.mapInfo.attributes.getOrDefault("rangeShootAngle", defaultShootAngle));
        this.range = new Range(this.rangeRadius, this.rangeAngle / 2.0F, -this.rangeAngle / 2.0F, this, centerOffset, shootAngle / 2.0F, -shootAngle / 2.0F);

        // The root bone must be bound before the death effects and animation mixes are set up, and
        // the range must exist before any in-range check.
        this.bindSkeleton();
        this.initDieEffects(enemyConfig);

        if (this.isHuman) {
            // Humans use the alternate jump loop as their roll animation, which loadAnimIds then
            // mixes with walk.
            this.rollAnimId = Constants.HUMAN_JUMP.jumpLoopAltId;
        }

        // Names containing "swimming" skip the jump fallback and animation mixes.
        if (!this.enemy.name.toLowerCase().contains("swimming")) {
            this.loadAnimIds();
        }

        if (this.playerRideable) {
            this.animation.skeleton.skeleton.findBone("launcherExplosion");
        }

        this.timeConversionMultiplier = Float.parseFloat(this.mapInfo.attributes.getOrDefault("timeConversionMultiplier", "0"));
        this.keepRunning = Boolean.parseBoolean(this.mapInfo.attributes.getOrDefault("keepRunning", "false"));
        // Creates the debris manager that spine event 222 needs in playDebris.
        this.initDebris();
    }

    public void queueState(int newStateId) {
        // An unknown id fails at once with the enemy and id in the message, instead of failing
        // later in changeState.
        if (this.statesById.get(newStateId) == null) {
            throw new RuntimeException("STATE NOT FOUND FOR: " + this + ", " + newStateId);
        }
        this.pendingStateId = newStateId;
    }

    public final void drawScore(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point) {
        // Drawn only while scoreTextTimer runs. Bonuses above 2 are green at target scale 1.8,
        // others white at 1.5, and the scale eases toward its target by 0.4 of the gap per draw.
        if (!this.scoreTextTimer.isEnabled()) {
            return;
        }
        float targetScale = 1.5F;
        int red;
        int blue;
        if (this.scoreDelta > 2.0F) {
            targetScale = 1.8F;
            red = 0;
            blue = 0;
        } else {
            red = 255;
            blue = 255;
        }

        this.scoreTextScale = Utility.lerp(this.scoreTextScale, targetScale, 0.4F);
        String text = "+" + this.scoreText + "s";
        float textWidth = HUDManager.gameFont.getStringWidth(text);
        float lineHeight = HUDManager.gameFont.getLineHeight();
        // The text rises 0.2 per draw and is centred on scoreTextPos using its scaled width and
        // line height.
        this.scoreTextPos.y -= 0.2F;
        GameFont font = HUDManager.gameFont;
        float scale = this.scoreTextScale;
        font.drawString(text, batch, this.scoreTextPos.x - point.x - textWidth * scale / 2.0F,
                this.scoreTextPos.y - point.y - lineHeight * scale / 2.0F, red, 255, blue, 255, scale);
    }

    public void applyShake(Entity entity) {
        // Default hit shake for surviving non-humans; subclasses can override it.
        this.shakeNearestBone(entity, Constants.SHAKE_NORMAL);
    }

    public void shakeNearestBone(Entity entity, int shakeAnimId) {
        if (entity != null && entity.hasBullet) {
            float rotation = entity.rotation;
        }
        Bone bone = this.findNearestBone(entity, this.shakeBones);
        // An interrupted shake first puts its bone back, so an offset is never left on a bone.
        if (this.isBoneShaking) {
            Bone previousBone = this.shakenBone;
            if (previousBone != null) {
                previousBone.setX(this.savedBoneX);
                this.shakenBone.setY(this.savedBoneY);
            }
        }
        this.shakenBone = bone;
        // The new bone's local position is saved before the shake animation starts.
        this.savedBoneX = bone.getX();
        this.savedBoneY = bone.getY();
        this.spineSkeleton.setAnimation(shakeAnimId, 1);
        this.isBoneShaking = true;
    }

    public final Bone findNearestBone(Entity entity, ArrayList<Bone> bones) {
        // Linear scan over world positions; on equal distances the first bone wins. Falls back to
        // the root bone when the entity or the bone list is null.
        if (entity != null && bones != null) {
            float x = entity.position.x;
            float y = entity.position.y;
            float nearestDistance = 2.1474836E09F;
            Bone nearest = null;

            Iterator<Bone> iterator = bones.iterator();

            while (iterator.moveNext()) {
                Bone bone = iterator.getCurrent();
                float distance = Utility.distanceBetween(x, y, bone.getWorldX(), bone.getWorldY());
                if (distance < nearestDistance) {
                    nearest = bone;
                    nearestDistance = distance;
                }
            }

            return nearest;
        }
        return this.animation.skeleton.skeleton.getRootBone();
    }

    public final boolean isInAirEntry(Enemy other) {
        // Same test as isRideAnimState, applied to another enemy; used for a carrier's children.
        return other.entryState == 1 || other.entryState == 2;
    }

    @Override
    public void onChildEvent(int event, Entity entity) {
        // The superclass handler runs first for every event.
        super.onChildEvent(event, entity);
        switch (event) {
            case 12:
                // Events 12 and 618 kill through onHit with 9999 damage and no source, so no kill
                // score is added.
                this.onHit(null, 9999.0F);
                break;
            case 613:
                this.flashOnHit(entity);
                break;
            case 618: {
                Entity parentEnemy = this.parentEnemy;
                if (parentEnemy != null && entity.id == parentEnemy.id) {
                    this.onHit(null, 9999.0F);
                }
                break;
            }
            // 606 and 607 are forwarded to the wave with the wave as sender.
            case 606: {
                Wave wave = this.wave;
                wave.onChildEvent(606, wave);
                break;
            }
            case 607: {
                Wave wave = this.wave;
                wave.onChildEvent(607, wave);
                break;
            }
            default:
                break;
        }
    }

    public void setAnimMix(int from, int to, float duration) {
        // Mixes are only set for humans. A zero id means the animation was not found, which shows
        // a two-second toast instead of setting a mix.
        if (!this.isHuman) {
            return;
        }
        if (from != 0 && to != 0) {
            this.animation.skeleton.setMix(from, to, duration);
            return;
        }
        DebugScreenDisplay.showToast("Animation state not found for enemy mixing " + this.name, 2000);
    }

    @Override
    public void onDeactivate() {
    }

    public void onHitEffect() {
    }

    @Override
    public void onPostCreate() {
    }

    /**
     * Created in initDebris; playDebris assumes it exists.
     */
    public DebrisManager debrisManager;

    public void initDebris() {
        this.debrisManager = new DebrisManager();
    }

    /**
     * Spine event 222 names the bones (comma list) whose attachments fly off as debris; each list
     * is looked up once and kept under the same string.
     */
    public void playDebris(String bones) {
        // Each bone list string is loaded once and kept under that string, so later events with
        // the same string reuse it.
        if (this.debrisManager.boneMap.get(bones) == null) {
            this.debrisManager.loadBones(bones, this.animation);
        }
        this.debrisManager.spawnDebris(bones, this.animation);
    }

    /**
     * Movement and behaviour for a free enemy; update calls it only when no carrier, parachute or
     * entry route applies.
     */
    public abstract void updateEnemy();

    /**
     * Called at the end of update when not frozen, and on its own from updateInactive.
     */
    public void postUpdate() {
    }

    /**
     * Called from collidesWith for every collision except a stomped human.
     */
    public abstract void onGameObjectHit(GameObject object);

    public void onObjectCollision(GameObject object) {
    }

    public void onSignalData(int event, float value, String data) {
    }

    public void onCustomAnimComplete(int animId) {
    }

    /**
     * Called from onRemoved after the enemy has left the map's enemy list.
     */
    public void dispatchDeathEvents() {
    }

    public abstract void drawBody(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point);

    /**
     * A cone of the given radius: upperPoint and lowerPoint are its edges when facing right, and
     * the mirrored points are its edges when facing left. The shoot angles limit clampAngle.
     */
    public class Range {
        public float radius;
        public Point upperPoint;
        public Point lowerPoint;
        public Point mirroredUpperPoint;
        public Point mirroredLowerPoint;
        public Enemy owner;
        public float centerOffset;
        public float shootAngleUpper;
        public float shootAngleLower;

        public Range(float radius, float upperAngle, float lowerAngle, Enemy owner) {
            this.radius = radius;
            // Edge points sit on a circle of the given radius at the given angles; the mirrored
            // ones use 180 minus each angle, so with radius 100 and ±90 the edges are straight up
            // and down for both facings.
            upperPoint = new Point(Utility.cosDegrees(upperAngle) * radius, Utility.sinDegrees(upperAngle) * radius);
            lowerPoint = new Point(Utility.cosDegrees(lowerAngle) * radius, Utility.sinDegrees(lowerAngle) * radius);
            float mirroredUpperAngle = 180.0F - upperAngle;
            mirroredUpperPoint = new Point(Utility.cosDegrees(mirroredUpperAngle) * radius, Utility.sinDegrees(mirroredUpperAngle) * radius);
            float mirroredLowerAngle = 180.0F - lowerAngle;
            mirroredLowerPoint = new Point(Utility.cosDegrees(mirroredLowerAngle) * radius, radius * Utility.sinDegrees(mirroredLowerAngle));
            this.owner = owner;
        }

        public boolean containsTarget(float x, float y, boolean facingLeft) {
            // A blocked screen (id 421) reports no target at all.
            boolean active = Enemy.this.isScreenActive();
            boolean inside = false;
            if (!active) {
                return false;
            }
            Point ownerPosition = owner.position;
            float ownerY = ownerPosition.y;
            if (!facingLeft) {
                // Facing right, the cone centre moves left by centerOffset; facing left, it moves
                // right.
                float dx = x - (ownerPosition.x - centerOffset);
                float dy = y - ownerY;
                if (isWithinRadius(dx, dy)) {
                    // With radius 100 and edges at +90 and -90, a target at dx 50, dy 0 is on the
                    // positive side of the upper edge (5000) and not of the lower (-5000), so it
                    // is inside; at dx -50 the upper test gives -5000 and it is outside.
                    if (isOnPositiveSide(upperPoint.x, upperPoint.y, dx, dy)) {
                        if (!isOnPositiveSide(lowerPoint.x, lowerPoint.y, dx, dy)) {
                            inside = true;
                        }
                    }
                }
                return inside;
            }
            float dx = x - (ownerPosition.x + centerOffset);
            float dy = y - ownerY;
            if (isWithinRadius(dx, dy)) {
                // The mirrored test flips both side checks, because mirroring reverses the winding
                // of the edges.
                if (!isOnPositiveSide(mirroredUpperPoint.x, mirroredUpperPoint.y, dx, dy)) {
                    if (isOnPositiveSide(mirroredLowerPoint.x, mirroredLowerPoint.y, dx, dy)) {
                        inside = true;
                    }
                }
            }
            return inside;
        }

        public Range(float radius, float upperAngle, float lowerAngle, Enemy owner, float centerOffset, float shootAngleUpper, float shootAngleLower) {
            this(radius, upperAngle, lowerAngle, owner);
            this.centerOffset = centerOffset;
            this.shootAngleUpper = shootAngleUpper;
            this.shootAngleLower = shootAngleLower;
            new Point(Utility.cosDegrees(shootAngleUpper) * radius, Utility.sinDegrees(shootAngleUpper) * radius);
            new Point(Utility.cosDegrees(shootAngleLower) * radius, Utility.sinDegrees(shootAngleLower) * radius);
            float mirroredUpperAngle = 180.0F - shootAngleUpper;
            new Point(Utility.cosDegrees(mirroredUpperAngle) * radius, Utility.sinDegrees(mirroredUpperAngle) * radius);
            float mirroredLowerAngle = 180.0F - shootAngleLower;
            new Point(Utility.cosDegrees(mirroredLowerAngle) * radius, radius * Utility.sinDegrees(mirroredLowerAngle));
        }

        public final boolean isWithinRadius(float dx, float dy) {
            // Squared compare with no square root; a point exactly on the radius counts as inside.
            return dx * dx + dy * dy <= radius * radius;
        }

        public float clampAngle(float angle) {
            // Angles up to 90 or from 270 are on the right half and are clamped directly. With
            // upper 40 and lower -40 (normalized 320), 60 becomes 40, 300 becomes 320 and 350
            // stays.
            float normalized = Utility.normalizeAngle(angle);
            float upper = this.shootAngleUpper;
            float lower = Utility.normalizeAngle(shootAngleLower);
            if (!(normalized <= 90.0F) && !(normalized >= 270.0F)) {
                // Facing left: clamp against the mirrored shooting limits
                float mirrored = Utility.normalizeAngle(180.0F - normalized);
                if (mirrored < 90.0F && mirrored > upper) {
                    return Utility.normalizeAngle(180.0F - upper);
                }
                if (mirrored > 270.0F && mirrored < lower) {
                    return Utility.normalizeAngle(180.0F - lower);
                }
            } else {
                if (normalized <= 90.0F && normalized > upper) {
                    return upper;
                }
                if (normalized >= 270.0F && normalized < lower) {
                    return lower;
                }
            }
            // Angles already inside the limits come back normalized.
            return Utility.normalizeAngle(angle);
        }

        public final boolean isOnPositiveSide(float ax, float ay, float bx, float by) {
            // The negated 2D cross product of edge a and point b; it is non-negative when b lies
            // on or clockwise of a in standard axes, and zero for collinear points.
            return -ax * by + ay * bx >= 0.0F;
        }
    }
}
