/*
 * Runs an enemy drawn and animated by a Spine skeleton, whose behaviour comes from a shared CSV
 * default config overlaid by per-instance map attributes through getProp and getFloatProp. The
 * constructor loads the config, builds the skeleton and collision, parses attributes and starts
 * the first animation, in that order, because each step reads state the previous one set. Each
 * updateEnemy picks one movement mode: following an entry skeleton, easing back to the parent
 * bone, sitting on the parent bone, or moving freely with staged velocities or screen bouncing;
 * dash, aim and trail updates follow. Completed animations drive the rest: chained next
 * animations, the switch out of the entry path, and removal or an explosive follow-up after a die
 * animation. Switch and animation events toggle immunity, visibility and animations, or trigger an
 * explosion.
 */
package com.taltavik.newgameproject.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.BlendMode;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GridCell;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.BitmapTrail;
import com.taltavik.newgameproject.bullets.BulletTrailMetaData;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class EnemyCustomAnim extends Enemy {
    /**
     * Hash of "land", played once by updateEntryLogic when the enemy nears its parent bone.
     */
    public static final int landAnimId = PlatformService.computeStringHash("land");
    /**
     * Shared by every instance and loaded once by loadConfig; every getProp falls back to its
     * attributes when the map entry lacks a key.
     */
    public static ConfigrationAttributes defaultConfig;
    /**
     * Shared laser texture, created by the first constructor that finds it null, with wrapping set
     * on the first axis. release() disposes it and sets it to null, so the next constructed enemy
     * creates it again.
     */
    public static Bitmap laserBitmap;
    public VFXData dieVfx;
    /**
     * Set for the span of release() so that a nested call returns at once.
     */
    public boolean isDisposing = false;
    public BitmapTrail leftTrail, rightTrail;
    public BulletTrailMetaData leftTrailData, rightTrailData;
    public float frameWidth;
    public float frameHeight;
    public BulletSpawner dieSpawner;
    public boolean isSniper;
    public boolean removeSpawnerOnDie;
    public boolean hasVelocity;
    public boolean ignoreBullets;
    public boolean ignoreEnemyBullets;
    public boolean critDmgOnly;
    public boolean hurtEnemyAndPlayer;
    public float explosiveDamage;
    public boolean targetPlayer;
    public boolean dashPlayer;
    public boolean ignoreParentBoneScale;
    public boolean shakeOnHurt;
    public boolean shakeOnHurtBig;
    public boolean ignoreDamageFromParent;
    public boolean resetRotationOnDie;
    public boolean showWarningIndicator;
    public String warningLoopCount;
    public boolean rotateWithMovement;
    public Timer ignoreParentTimer;
    public boolean bouncing;
    /**
     * Parallel to nextAnimNames: entry i is the hash of a completed animation, and
     * nextAnimNames[i] is the "name*loops" string played after it.
     */
    public int[] nextAnimIds;
    public String[] nextAnimNames;
    /**
     * Hashes of the die animations; null when "dieAnimation" is "-1", in which case explodeAndDie
     * removes the enemy without animating.
     */
    public int[] dieAnimIds;
    public int[] randomIndices;
    /**
     * Passed to the skeleton as its global speed on every updateTrails call.
     */
    public float animationDeltaTime;
    /**
     * Becomes true once the enemy is inside the paint rect after the spawn cooldown. Only after
     * that can leaving the remove rect mark it removable, so an enemy spawned off-screen is not
     * dropped before it appears.
     */
    public boolean hasEnteredScreen;
    public Point previousPosition;
    /**
     * Derived from depth in initAnimation as -z/1000 when |z| > 20, otherwise 0; for example z =
     * 200 gives -0.2, which shifts the drawn skeleton by a fifth of its offset from the camera
     * centre.
     */
    public float parallax;
    public boolean hasExplosiveTarget;
    public float vfxBoundsMultiplier;
    public boolean moveInScreen;
    /**
     * Fractions of the camera width or height by which each bounce edge is moved inward from the
     * matching screen edge.
     */
    public float screenLeftLimit, screenRightLimit, screenTopLimit, screenBottomLimit;
    public float targetBoneRotation;
    /**
     * Sign of the map's x scale; -1 flips the skeleton horizontally, while the stored scale itself
     * is kept positive.
     */
    public int facing;
    public SkeletonResources skeletonResources;
    public boolean removeIfNoChildren;
    public boolean killAllOnDie;
    public float destroyRadius;
    /**
     * Lets updateTrails run the trail setup and set taper and step size on its first call only.
     */
    public boolean trailInitialized = false;
    /**
     * Started with 0.5 in the constructor; while it runs, hasEnteredScreen cannot be set.
     */
    public Timer spawnCooldown;
    public SpineSkeleton indicatorSkeleton;
    /**
     * Set when the enemy starts moving upward with a warning indicator; the indicator's top clamp
     * then sits 20% of the screen height below the centre instead of near the top edge.
     */
    public boolean offsetWarning;

    public EnemyCustomAnim(SkeletonResources sr, EntityMapInfo mapInfo) {
        super(432, mapInfo);
        // Must run before parseAttributes, because every getProp reads defaultConfig.
        loadConfig();
        BitmapCacher.loadPowerUpSkeleton();
        this.previousPosition = new Point(this.position);

        // The bounding-box lookup and CollisionSpine below both read the skeleton this creates, so
        // it has to come first.
        initSkeleton(sr);
        boundingBox = animation.skeleton.skeleton.findBone("boundingbox");
        collision = new CollisionSpine(animation.skeleton.skeleton);
        // Parsed after the collision exists but before the layer choice, because that choice reads
        // hurtEnemyAndPlayer, which is set here.
        parseAttributes(mapInfo.attributes);
        // True when the skeleton has the explosive after-die animation; onAnimationComplete then
        // plays it after a die animation instead of removing the enemy.
        hasExplosiveTarget = animation.skeleton.skeleton.getData().findAnimation(PlatformService.getCachedString(Constants.EXPLOSIVE_OBJECT.explosiveAfterDieId)) != null;

        if (hurtEnemyAndPlayer) collision.setLayer("environmentalDamage");
        else collision.setLayer("enemyLayer");

        // Sets scale, lock flags, starting animation, initial bounds and parallax from the map
        // entry.
        initAnimation(sr, mapInfo);
        // Needs showWarningIndicator from parseAttributes and skeletonResources from initSkeleton,
        // so it comes after both.
        updateMissileIndicator();

        // One animation step and a bounds refresh give the collision the starting pose before the
        // first frame.
        animation.update();
        collision.updateBounds();

        // --- Hide condition ---
        String hideCondition = mapInfo.attributes.get("hideCondition");
        if (hideCondition != null) {
            Utility.splitBy(hideCondition, "\\|");
        }

        if (mapInfo.attributes.containsKey("mixing")) applyMixing(mapInfo.attributes.get("mixing"));

        initDieEffects(defaultConfig);

        initialized = true;
        // initAnimation stores the absolute scale, so this sign is the only record of horizontal
        // mirroring.
        facing = Utility.signum(mapInfo.scale[0]); // Determine horizontal mirroring
        velocityDir = new Point();
        // velocityDir starts as the parsed velocity; moveInDirection eases velocity toward it and
        // bounceWithinScreen flips its signs.
        velocityDir.copyFrom(velocity);

        // Runs after parseAttributes, which sets rotateTargetBone and whose attribute source
        // findTargetBones reads.
        if (rotateTargetBone) findTargetBones();

        spawnCooldown = new Timer(0.5f);
        spawnCooldown.activate();

        if (laserBitmap == null) {
            laserBitmap = new Bitmap("Images/lasers/anticipations/ray.png");
            laserBitmap.setWrap(1, 0);
        }

        if (velocity.y < 0 && showWarningIndicator) offsetWarning = true;
    }

    /**
     * Null unless "velocityX" holds a comma-separated list; velocityIndex marks the stage now in
     * effect.
     */
    public ArrayList<VelocitySet> velocitySets;
    public int velocityIndex;
    public Timer velocityTimer;
    /**
     * Fraction of the gap to velocityDir that velocity closes on each moveInDirection call.
     */
    public float velocityLerp;
    /**
     * A second skeleton built from the same resources that plays the entry path; enemyBone is its
     * bone the enemy follows while entryState is 2.
     */
    public SpineSkeleton entrySkeleton;
    public Bone enemyBone;
    /**
     * 2 follows the entry skeleton, 3 eases back to the parent bone, and 0 is normal movement. The
     * entry animation ending or ignoreParentTimer firing sets 3, and state 3 returns to 0 once
     * within 1 unit of the bone on both axes.
     */
    public int entryState;
    /**
     * 0 when "entryPathAnim" is "---", which also stops updateEntryLogic from playing the land
     * animation.
     */
    public int entryAnimId;
    public float parentBoneLerp;
    /**
     * Keeps the land animation to one play per enemy.
     */
    public boolean entryTriggered;
    /**
     * A locked axis ignores parallax, so the skeleton is drawn at the true position on that axis.
     */
    public boolean lockX, lockY;
    /**
     * Gates drawTrails; cleared whenever the enemy is marked removable or dies.
     */
    public boolean hasTrail;
    public Bone boundingBox;
    /** Where a dashing enemy heads. */
    public Point targetPosition;
    /** Per-update movement factor; 0 means the default of 10. */
    public float moveSpeed;
    /**
     * Recomputed on every updateEnemy as not immune and not ignoring bullets.
     */
    public boolean canBeHit;
    /**
     * When it elapses, updateFlashTimers restores the map tint, or white, and starts the flash
     * timer.
     */
    public Timer hitTimer = new Timer(0.1f);
    /** Set for enemies that hurt on contact. */
    public boolean acidic;
    public boolean isBoss;
    public boolean showWarningLine;
    /** The "mixing" attribute: animation blend settings. */
    public String mixing;
    public Entity pendingHit;
    /** Position before the last move; the rotation follows the movement from it. */
    public float previousX, previousY;
    public GridCell gridCell;
    /** Set when a slot of the skeleton draws additively. */
    public boolean hasAdditive;
    public String trailType;
    public Timer burstTimer;
    public boolean rotateTargetBone;
    /**
     * targetAngles, anglesToPlayer, targetLerps and targetBones are parallel, with one entry per
     * bone whose name contains "targetBone".
     */
    public float[] targetAngles;
    public float[] anglesToPlayer;
    public float[] targetLerps;
    public Bone[] targetBones;
    /**
     * Comma-separated entity names, resolved into tintEnemies by loadTutorialEntities; flashOnHit
     * flashes each of them too.
     */
    public String enemyToTintNames;
    public Enemy[] tintEnemies;
    public boolean rotateWithParentBone;

    /**
     * Only the first call reads the CSV; later calls return at once, so every instance shares one
     * config object.
     */
    public static void loadConfig() {
        if (EnemyCustomAnim.defaultConfig != null) return;
        EnemyCustomAnim.defaultConfig = new ConfigrationAttributes("Configs/GameObjects/enemies/EnemyCustomAnim.csv");
    }

    @Override
    public void update() {
    }

    @Override
    public void postUpdate() {
        super.postUpdate();
        // Copies the entity scale and facing onto the root bone so the skeleton draws at the
        // entity's current scale and mirroring.
        animation.skeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.skeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.skeleton.skeleton.setFlipX(facing == -1);

        if (collision != null) collision.updateBounds();
        updateFlashTimers();
    }

    @Override
    public void onPostCreate() {
        if (collision != null) {
            // Pads the collision bounds by 20 on every side; for example a collision minX of 100
            // gives left = 80.
            left = collision.getMinX() - 20;
            right = collision.getMaxX() + 20;
            bottom = collision.getMinY() - 20;
            top = collision.getMaxY() + 20;
        } else {
            if (animation != null) {
                // Without collision, the animation's frame count and current frame are used as
                // width and height, halved, around the position.
                left = position.x - animation.getFrameCount() / 2 - 20;
                right = position.x + animation.getFrameCount() / 2 + 20;
                bottom = position.y - animation.getCurrentFrame() / 2 - 20;
                top = position.y + animation.getCurrentFrame() / 2 + 20;
            }
        }
    }

    @Override
    public void updateEnemy() {

        // Path movement, when there is a path, runs before the mode branch below.
        if (path != null) applyVelocity();
        if (targetBones != null) updateAim();

        // Marks the enemy removable once it has a child list that has become empty; a null list
        // never triggers this.
        if (removeIfNoChildren && children != null && children.size() == 0 && !isRemovable()) {
            setRemovable(true);
        }

        checkScreenBounds();
        // --- Other logic ---
        if (burstTimer != null && burstTimer.update()) pickRandomSpawner();
        // Runs before the mode branch, so the land animation can start on the same update the
        // enemy comes within range.
        updateEntryLogic();

        if (entryState == 2) {
            // The entry skeleton is pinned to the camera centre, so the entry path is laid out
            // relative to the screen. It advances only while hp > 0, so a dying enemy stops on its
            // path.
            entrySkeleton.skeleton.setPosition(CameraController.getCenterX(), CameraController.getCenterY());
            if (hp > 0) entrySkeleton.update();
            position.setXY(enemyBone.getWorldX(), enemyBone.getWorldY());
            if (rotateWithParentBone) rotation = enemyBone.getRotation();
            else rotateTowardMovement();
            if (!ignoreParentBoneScale) setScaleXY(enemyBone.getWorldScaleX(), enemyBone.getWorldScaleY());
        } else if (entryState == 3) {
            // Eases toward the parent bone each update while alive; with parentBoneLerp 0.1, a
            // 100-unit gap becomes 90, then 81, until both axes are within 1 and the state returns
            // to 0.
            if (hp > 0) {
                position.x = Utility.lerp(position.x, parentBone.getWorldX(), parentBoneLerp);
                position.y = Utility.lerp(position.y, parentBone.getWorldY(), parentBoneLerp);
                if (Math.abs(position.x - parentBone.getWorldX()) < 1 && Math.abs(position.y - parentBone.getWorldY()) < 1) entryState = 0;
            }

            if (rotateWithParentBone) rotation = parentBone.getRotation();
            // Whether or not the parent rotation was copied first, rotation then moves 10% of the
            // way toward 0 each update.
            rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, 0, 0.1f));
        } else if (parentBone != null && !isEntryDelayActive()) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();

            if (rotateWithParentBone) rotation = parentBone.getRotation();
            else rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, 0, 0.1f));
            if (!ignoreParentBoneScale) setScaleXY(parentBone.getWorldScaleX(), parentBone.getWorldScaleY());
        } else {
            // Bouncing inside the screen takes priority over plain straight movement.
            if (moveInScreen) {
                updateScreenMovement();
            } else if (hasVelocity) {
                moveInDirection();
            }
            rotateTowardMovement();
        }

        if (targetPlayer) {
            // Aims at targetPosition; 180 is added when facing left because the flipped skeleton
            // points the other way.
            float angle = EnemyUtils.angleToTarget(this, targetPosition);
            rotation = facing == -1 ? angle + 180 : angle;
        } else if ((velocity.x != 0 || velocity.y != 0) && !moveInScreen && dashPlayer && dashStarted) {
            position.x += velocity.x * (moveSpeed == 0 ? 10 : moveSpeed);
            position.y += velocity.y * (moveSpeed == 0 ? 10 : moveSpeed);
        }

        // When the ignore-parent delay ends, state 3 makes the enemy ease back to its parent bone;
        // the reset keeps this from firing again.
        if (ignoreParentTimer.update()) {
            entryState = 3;
            ignoreParentTimer.reset();
        }

        if (followPlayerX) {
            float newX = MathUtils.lerp(position.x, ViewGameplay.playerQuery.getActivePlayer().position.x, followPlayerXLerp);
            // Moves x toward the active player's x by followPlayerXLerp of the gap, keeping y.
            addPoint(new Point(newX, position.y));
        }

        // Besides the trails, this advances the main skeleton animation and the warning indicator.
        updateTrails();
        canBeHit = !isActive && !ignoreBullets;
        try {
            // A fixed rotation on "targetBone" applies only when the bones are not aiming; a
            // failed bone lookup is printed, not thrown.
            if (targetBoneRotation != 0 && !rotateTargetBone) {
                animation.skeleton.skeleton.findBone("targetBone").setRotation(targetBoneRotation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Point velocityDir;

    @Override
    public void updateFlashTimers() {
        // A finished flash timer is only reset here; hitTimer below starts it again.
        if (flashTimer.update(deltaTime)) {
            flashTimer.reset();
        }

        updateSlotImpactTimer();

        if (hitTimer.update(deltaTime)) {
            hitTimer.reset();
            // The tint returns to the map's tint colour when there is one, otherwise to opaque
            // white.
            if (mapInfo != null && mapInfo.tintColor != null) {
                float[] tint = mapInfo.tintColor;
                tintColor.set(tint[0], tint[1], tint[2], tint[3]);
            } else
                tintColor.set(1f, 1f, 1f, 1f);

            flashTimer.activate();
        }
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // Runs after named entities are registered, so names can be looked up. Names are split on
        // bare commas with no trimming, and each found entity is cast to Enemy.
        if (this.enemyToTintNames != null) {
            String[] splitTintNames = enemyToTintNames.split(",");
            tintEnemies = new Enemy[splitTintNames.length];
            for (int i = 0; i < splitTintNames.length; i++) tintEnemies[i] = (Enemy) PolygonMap.namedEntities.get(splitTintNames[i]);
        }
        String dieStringBulletSpawner = getProp("dieBulletSpawnerToActivate");
        // The literal string "null" in the config means no spawner is triggered on death.
        if(!dieStringBulletSpawner.equals("null"))
            dieSpawner = (BulletSpawner) PolygonMap.namedEntities.get(dieStringBulletSpawner);
    }

    public final void checkScreenBounds() {
        // --- Screen bounds & reset ---
        if (spawnCooldown.update()) spawnCooldown.reset();
        // The cooldown runs for the first 0.5 after construction, so an enemy that spawns inside
        // the paint rect does not count as entered until it ends.
        if (!hasEnteredScreen && super.isVisibleIn(PolygonMap.paintRect) && !spawnCooldown.isEnabled()) hasEnteredScreen = true;

        // After entering, leaving the remove rect marks the enemy removable. A child stays while
        // its parent still overlaps the rect, so attached parts are removed with the parent.
        if (hasEnteredScreen && !Utility.entityOverlapsRect(this, PolygonMap.objectRemoveRect)) {
            if (parent != null) {
                if (!Utility.entityOverlapsRect(parent, PolygonMap.objectRemoveRect)) {
                    hasTrail = false;
                    setRemovable(true);
                }
            } else {
                hasTrail = false;
                setRemovable(true);
            }
        }
    }

    public final void bounceWithinScreen() {
        // Edges are inset by fractions of the camera size; for example a camera left of 0, width
        // 1000 and screenLeftLimit 0.1 give screenLeft = 100. Higher y lies toward screenBottom
        // here.
        float screenRight = CameraController.getRight() - CameraController.getWidth() * screenRightLimit;
        float screenLeft = CameraController.getLeft() + CameraController.getWidth() * screenLeftLimit;
        float screenTop = CameraController.getTopY() + CameraController.getHeight() * screenTopLimit;
        float screenBottom = CameraController.getBottom() - CameraController.getHeight() * screenBottomLimit;

        // Math.abs forces the sign, so the flip is idempotent while the enemy stays past an edge.
        // The bouncing flag starts true; until the first flip, an edge crossed while already
        // moving inward does not flip direction.
        if (position.x > screenRight && (!bouncing || velocityDir.x > 0)) {
            velocityDir.x = -Math.abs(velocityDir.x);
            bouncing = false;
        } else if (position.x < screenLeft && (!bouncing || velocityDir.x < 0)) {
            velocityDir.x = Math.abs(velocityDir.x);
            bouncing = false;
        }
        if (position.y > screenBottom && (!bouncing || velocityDir.y > 0)) {
            velocityDir.y = -Math.abs(velocityDir.y);
            bouncing = false;
        } else if (position.y < screenTop && (!bouncing || velocityDir.y < 0)) {
            velocityDir.y = Math.abs(velocityDir.y);
            bouncing = false;
        }
    }

    public final void pickRandomSpawner() {
        int i = randomIndices[PlatformService.randomIntBelow(randomIndices.length)];
    }

    public void updateMissileIndicator() {
        // Builds a separate skeleton from the same resources that plays "missileIndicator"; it
        // loops forever when no loop count is configured, otherwise it plays the parsed count.
        if (showWarningIndicator) {
            indicatorSkeleton = new SpineSkeleton(this, skeletonResources);
            if (warningLoopCount == null) indicatorSkeleton.setAnimation("missileIndicator", true);
            else {
                int loopCount = Integer.parseInt(warningLoopCount);
                indicatorSkeleton.setAnimation("missileIndicator", loopCount);
            }
        }
    }

    public void initSkeleton(SkeletonResources sr) {
        skeletonResources = sr;
        try {
            animation = new SkeletonAnimation(this, new SpineSkeleton(this, sr));
            animation.skeleton.skeletonPath = sr.name;
            String entryPath = getProp("entryPathAnim");
            // "---" means no entry path: states stay 0 and no entry skeleton is made.
            if (entryPath.equals("---")) {
                entryAnimId = 0;
                entryState = 0;
                return;
            }

            // The entry path name is used as the entry animation id, played on a second copy of
            // the enemy's skeleton. State 2 hands the position over to that entry skeleton's
            // "enemyBone" until the animation finishes.
            entryAnimId = PlatformService.computeStringHash(entryPath);
            entrySkeleton = new SpineSkeleton(this, sr);
            enemyBone = entrySkeleton.skeleton.findBone("enemyBone");
            entrySkeleton.setAnimation(entryAnimId, false);
            // "entryPathDeltaTime" sets the entry skeleton's global speed, so it controls how fast
            // the entry path is travelled.
            float deltaTime = getFloatProp("entryPathDeltaTime");
            entrySkeleton.setGlobalSpeed(deltaTime);
            entryState = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void findTargetBones() {
        ArrayList<Bone> bones = new ArrayList<>();
        for (Bone bone : animation.skeleton.skeleton.getBones()) if (bone.getData().getName().contains("targetBone")) bones.add(bone);

        if (bones.size() >= 1) {
            // "rotateTargetBoneLerp" is either one number applied to every bone or "boneName-lerp"
            // pairs such as "targetBone1-0.2,targetBone2-0.5". A lone number stops parsing and
            // wins over any pairs before it. -999 marks that no global value was found.
            String lerpProp = getProp("rotateTargetBoneLerp");
            DictionaryKeyValue<String, Float> map = new DictionaryKeyValue<>();
            float globalLerp = -999;
            String[] entries = lerpProp.split(",");
            for (String entry : entries) {
                String[] parts = entry.split("-");
                if (parts.length == 1) {
                    globalLerp = Float.parseFloat(parts[0]);
                    break;
                } else {
                    map.put(parts[0], Float.parseFloat(parts[1]));
                }
            }

            // With no matching bones these arrays stay null, and updateEnemy then skips updateAim.
            targetBones = new Bone[bones.size()];
            targetAngles = new float[targetBones.length];
            anglesToPlayer = new float[targetBones.length];
            targetLerps = new float[targetBones.length];

            for (int i = 0; i < targetBones.length; i++) {
                targetBones[i] = bones.get(i);
                if (globalLerp == -999) targetLerps[i] = map.get(targetBones[i].getData().getName());
                else targetLerps[i] = globalLerp;
            }
        }
    }

    public final void parseAttributes(DictionaryKeyValue<String, String> attrs) {
        // HP and speed come from the map entry or the config's typed fields, not through getProp;
        // hp starts at maxHp.
        maxHp = attrs.containsKey("HP") ? Float.parseFloat(attrs.get("HP")) : defaultConfig.hp;
        hp = maxHp;
        damage = getFloatProp("acidicBodyDamage");
        // Any nonzero contact damage makes the enemy hurt on contact.
        if (damage != 0) acidic = true;
        showWarningLine = Boolean.parseBoolean(getProp("showWarningLine"));
        Boolean.parseBoolean(getProp("isSolidBody"));
        moveSpeed = attrs.containsKey("speed") ? Float.parseFloat(attrs.get("speed")) : defaultConfig.speed;
        String velXStr = getProp("velocityX");

        // A comma in velocityX switches to staged velocities; velocityY, velocityTimer and
        // velocityLerp must hold at least as many entries. For example "2,0", "0,3", "1,2" and
        // "0.1,0.2" start at (2, 0) for a duration of 1, then steer toward (0, 3).
        if (velXStr.contains(",")) {
            String[] velX = velXStr.split(",");
            String[] velY = getProp("velocityY").split(",");
            String[] velTime = getProp("velocityTimer").split(",");
            String[] velTrans = getProp("velocityLerp").split(",");
            velocitySets = new ArrayList<>(velX.length);
            for (int i = 0; i < velX.length; i++) {
                VelocitySet dir = new VelocitySet();
                dir.x = Float.parseFloat(velX[i]);
                dir.y = Float.parseFloat(velY[i]);
                dir.duration = Float.parseFloat(velTime[i]);
                dir.lerp = Float.parseFloat(velTrans[i]);
                velocitySets.add(dir);
            }
            velocityIndex = 0;
            // The first stage is written into velocity itself; the constructor later copies it
            // into velocityDir.
            velocity.x = velocitySets.get(velocityIndex).x;
            velocity.y = velocitySets.get(velocityIndex).y;
            velocityLerp = velocitySets.get(velocityIndex).lerp;
            float durtion = velocitySets.get(velocityIndex).duration;
            velocityTimer = new Timer(durtion);
            velocityTimer.activate();
        } else {
            velocity.x = Float.parseFloat(getProp("velocityX"));
            velocity.y = Float.parseFloat(getProp("velocityY"));
            velocityLerp = Float.parseFloat(getProp("velocityLerp"));
        }

        // isActive holds immunity here: applyDamage returns at once while it is set.
        isActive = Boolean.parseBoolean(getProp("isImmune"));
        isSniper = Boolean.parseBoolean(getProp("isSniper"));
        rotateWithParentBone = !Boolean.parseBoolean(getProp("dontRotateWithParentBone"));
        ignoreBullets = Boolean.parseBoolean(getProp("ignoreBullet")) || Boolean.parseBoolean(getProp("ignoreBullets"));
        ignoreEnemyBullets = Boolean.parseBoolean(getProp("ignoreEnemyBullet"));
        hurtEnemyAndPlayer = Boolean.parseBoolean(getProp("hurtEnemyAndPlayer"));
        explosiveDamage = Float.parseFloat(getProp("explosiveDamage"));
        targetPlayer = Boolean.parseBoolean(getProp("targetPlayer"));
        dashPlayer = Boolean.parseBoolean(getProp("dashPlayer"));
        ignoreParentBoneScale = Boolean.parseBoolean(getProp("ignoreParentBoneScale"));
        removeSpawnerOnDie = Boolean.parseBoolean(getProp("removeBulletSpawnerOnDie"));
        shakeOnHurt = Boolean.parseBoolean(getProp("shakeOnHurt"));
        shakeOnHurtBig = Boolean.parseBoolean(getProp("shakeOnHurtBig"));
        ignoreDamageFromParent = Boolean.parseBoolean(getProp("ignoreDamageFromParent"));
        resetRotationOnDie = Boolean.parseBoolean(getProp("resetRotationOnDie"));
        showWarningIndicator = Boolean.parseBoolean(getProp("showWarningIndicator"));
        isBoss = Boolean.parseBoolean(getProp("isBoss"));
        warningLoopCount = getProp("WarningLoopCount");
        parentBoneLerp = getFloatProp("parentBoneLerp");
        vfxBoundsMultiplier = Float.parseFloat(getProp("vfxBoundsMultiplier"));
        moveInScreen = Boolean.parseBoolean(getProp("moveInScreen"));
        rotateTargetBone = Boolean.parseBoolean(getProp("rotateTargetBone"));
        // Dashing enemies get their velocity in drawEntity instead, so they never count as moving
        // with a velocity.
        hasVelocity = (velocity.x != 0 || velocity.y != 0) && !dashPlayer;
        killAllOnDie = Boolean.parseBoolean(getProp("killAllEnemiesOnDie"));
        destroyRadius = Float.parseFloat(getProp("enemyDestroyRadius"));
        rotateWithMovement = Boolean.parseBoolean(getProp("rotateWithMovement"));
        // A boss always gets 12 contact damage and hurts on contact, whatever acidicBodyDamage
        // says.
        if (isBoss) {
            damage = 12;
            acidic = true;
        }
        // A value that fails to parse leaves the rotation at 0, and the error is printed only in
        // debug builds.
        try {
            targetBoneRotation = getFloatProp("fixedTargetBoneRotation");
        } catch (Exception e) {
            if (Debug.debugEnabled) {
                e.printStackTrace();
            }
        }
        if (moveInScreen) {
            // Starts true so the first edge check flips direction only when the enemy is moving
            // outward.
            bouncing = true;
            screenLeftLimit = getFloatProp("moveInScreenLeftLimit");
            screenRightLimit = getFloatProp("moveInScreenRightLimit");
            screenTopLimit = getFloatProp("moveInScreenTopLimit");
            screenBottomLimit = getFloatProp("moveInScreenBottomLimit");
        }
        dieAnimIds = null;

        critDmgOnly = Boolean.parseBoolean(getProp("critDmgOnly"));

        float ignoreParentBoneTime = getFloatProp("ignoreParentBoneTime");
        // Always created so that update calls on it are valid; it is activated only for a positive
        // time, and while it runs isEntryDelayActive keeps the enemy off its parent bone.
        ignoreParentTimer = new Timer(ignoreParentBoneTime);

        if (ignoreParentBoneTime > 0) {
            ignoreParentTimer.activate();
        }

        String dieAnims = getProp("dieAnimation");
        // "-1" means no die animation; otherwise each comma-separated name is hashed.
        if (!dieAnims.equals("-1")) {
            String[] split = dieAnims.split(",");
            dieAnimIds = new int[split.length];
            for (int i = 0; i < dieAnimIds.length; i++) {
                dieAnimIds[i] = PlatformService.computeStringHash(split[i]);
            }
        }
        // invisible is set when "visible" is false. It suppresses drawing and the dash aim.
        invisible = !Boolean.parseBoolean(getProp("visible"));

        dieVfx = VFXData.ofAdditiveSpine(getProp("dieVFXType"));
        // Format is "completedAnim,nextAnim*loops" entries separated by "|", for example
        // "attack,idle*2"; a missing attribute leaves both arrays null.
        setNextAnims(mapInfo.attributes.get("nextAnim"));
        if (mapInfo.attributes.containsKey("enemyToTint")) {
            enemyToTintNames = getProp("enemyToTint");
        }
        // Read after the attributes above; setupTrails expects "coords,type,int,int".
        setupTrails(getProp("trailEffect"));

        animationDeltaTime = Float.parseFloat(getProp("animationDeltaTime"));
        removeIfNoChildren = Boolean.parseBoolean(getProp("removeIfNoChildren"));
    }

    public final void randomShake() {
        int numShakes = PlatformService.randomIntInRange(1, 2);
        for (int i = 0; i < numShakes; i++) {
            PlatformService.randomIntInRange(-100, 100);
            PlatformService.randomIntInRange(-100, 100);
        }
    }

    @Override
    public void playAnimation(String animName) {
        // Expects "name*loops", for example "fire*3", which plays the hash of "fire" with 3 loops;
        // a missing "*" part throws.
        String[] spl = animName.split("\\*");
        animation.play(PlatformService.computeStringHash(spl[0]), true, Integer.parseInt(spl[1]));
        // Names containing "entry" are advanced by two steps at once, so the new pose shows before
        // the next draw.
        if (animName.contains("entry")) {
            animation.update();
            animation.update();
        }
    }

    public final boolean isEntryDelayActive() {
        return ignoreParentTimer.isEnabled();
    }

    @Override
    public void applyDamage(Entity e, float damage) {

        // Immune enemies take no damage from any source, including switch-triggered explosions.
        if (isActive) return;
        if (ignoreDamageFromParent && e != null && parent != null && e.id == parent.id) return;

        if (e != null && e.hasBullet && e.bullet != null) {
            // With critDmgOnly, only bullets using the alternate impact effect do damage; any
            // other bullet gets event 12 back and nothing else happens.
            if (critDmgOnly && !e.bullet.useAlternateImpactFx) {
                e.onChildEvent(12, this);
                return;
            }

            // bulletKind 2 is ignored with ignoreEnemyBullets and kind 1 with ignoreBullets; other
            // kinds always reach the base damage.
            if (ignoreEnemyBullets && e.bullet.bulletKind == 2) return;
            else if (ignoreBullets && e.bullet.bulletKind == 1) return;
        }
        super.applyDamage(e, damage);
    }

    public final void updateScreenMovement() {
        // Moves first and then checks edges, so a flip changes the direction that velocity eases
        // toward on later updates.
        moveInDirection();
        bounceWithinScreen();
    }

    public final void moveInDirection() {
        float sp = deltaTime;

        // Position moves by the current velocity times the frame delta, then velocity eases toward
        // velocityDir; with velocity.x 0, target 4 and lerp 0.25 it becomes 1, then 1.75.
        position.x += velocity.x * sp;
        position.y += velocity.y * sp;
        velocity.x = Utility.lerp(velocity.x, velocityDir.x, velocityLerp);
        velocity.y = Utility.lerp(velocity.y, velocityDir.y, velocityLerp);

        if (velocitySets == null) return;
        // When a stage's timer ends the next stage takes over; after the last one the timer is
        // reset and the final direction stays.
        if (velocityTimer.update()) {
            velocityIndex++;
            if (velocitySets.size() == velocityIndex) {
                velocityTimer.reset();
                return;
            }
            velocityDir.x = velocitySets.get(velocityIndex).x;
            velocityDir.y = velocitySets.get(velocityIndex).y;
            velocityLerp = velocitySets.get(velocityIndex).lerp;
            float durtion = velocitySets.get(velocityIndex).duration;
            velocityTimer.setDuration(durtion);
            velocityTimer.activate();
        }
    }

    // Plays the landing animation once the enemy gets close to its parent bone
    public final void updateEntryLogic() {
        if (!entryTriggered && parentBone != null && entryAnimId != 0 && !(hp <= 0)) {
            // Triggers within 900 units of the parent bone, at most once, only with an entry
            // animation and while alive.
            if (Utility.distanceBetween(position.x, position.y, parentBone.getWorldX(), parentBone.getWorldY()) < 900) {
                entryTriggered = true;
                animation.play(landAnimId, false, 1);
            }
        }
    }

    @Override
    public void onEntityContact(Entity e) {
        // With critDmgOnly, contact from anything but an alternate-impact bullet does nothing
        // here.
        if (critDmgOnly && !isPiercing(e)) return;
        // Shaking happens only when not immune; shakeOnHurtBig swaps the normal shake for a big
        // shake on the nearest bone.
        if (shakeOnHurt && !isActive) {
            if (shakeOnHurtBig) shakeNearestBone(e, Constants.SHAKE_BIG);
            else applyShake(e);
        }
    }

    public final void savePreviousXY() {
        // rotateTowardMovement measures the step from these values, so they must be saved before
        // the position changes, as moveBy does.
        previousX = position.x;
        previousY = position.y;
    }

    /** The die animation has ended: the enemy leaves its wave. */
    public final void onDeathComplete() {
        // Only enemies flagged to leave their wave on death release it.
        if (removeFromWaveOnDie) releaseWave();
    }

    public final void rotateTowardMovement() {
        // Off unless rotateWithMovement is set.
        if (!rotateWithMovement) return;
        float dx = position.x - previousX;
        float dy = position.y - previousY;

        float angleRad = MathUtils.atan2(dy, dx);
        // The radian angle is turned into degrees with its sign flipped and offset by 90; for
        // example dx = 1, dy = 0 gives 90, and dx = 0, dy = 1 gives 0. A lerp factor of 1 snaps
        // straight to it.
        float targetFacingAngle = 90f + angleRad * -57.295776f;

        rotation = Utility.normalizeAngle(Utility.lerpAngle(rotation, targetFacingAngle, 1f));
    }

    public final void setupTrails(String trailProp) {
        // Format is "x-y,type,int,int". Both trails are built only for a non-"fireTrail" type with
        // two coordinates; a missing attribute leaves hasTrail false.
        if (trailProp != null) {
            hasTrail = true;
            String[] values = trailProp.split(",");
            String[] coords = values[0].split("-");
            trailType = values[1];
            Integer.parseInt(values[2]);
            Integer.parseInt(values[3]);

            if (!trailType.equals("fireTrail") && coords.length == 2) {
                leftTrail = new BitmapTrail();
                rightTrail = new BitmapTrail();
                leftTrail.setup(leftTrailData, this);
                rightTrail.setup(rightTrailData, this);
            }
        }
    }

    public boolean dashStarted;

    public void updateTrails() {
        // Drives the main skeleton each update: speed, root scale, flip, one animation step, then
        // fresh collision bounds.
        animation.skeleton.setGlobalSpeed(animationDeltaTime);
        animation.skeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.skeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.skeleton.skeleton.setFlipX(facing == -1);
        animation.update();
        if (collision != null) collision.updateBounds();

        // While the enemy is off-screen, its indicator is clamped inside the screen with a 10%
        // margin; for example camera left 0 and width 1000 give x limits 100 and 900, so an enemy
        // at x = -300 shows its indicator at 100.
        if (showWarningIndicator && !super.isVisibleIn(PolygonMap.paintRect)) {
            float curX = position.x;
            float curY = position.y;

            float marginX = 0.1f;
            float minX = CameraController.getLeftEdge() + CameraController.getWidth() * marginX;
            float maxX = CameraController.getRight() - CameraController.getWidth() * marginX;

            float minY = CameraController.getTop() + CameraController.getHeight() * marginX;  // ~10% below top
            if (offsetWarning) minY = CameraController.getCenterY() + CameraController.getHeight() * 0.2f; // ~20% below the centre

            float maxY = CameraController.getBottom() - CameraController.getHeight() * marginX;  // ~10% above bottom

            float clampedX = Utility.clampValue(minX, maxX, curX);
            float clampedY = Utility.clampValue(minY, maxY, curY);

            indicatorSkeleton.skeleton.setPosition(clampedX, clampedY);
            indicatorSkeleton.update();
        }
        // Trails are set up again once here, after construction, with fixed taper 0.15 and step
        // 0.009.
        if (!trailInitialized) {
            trailInitialized = true;
            if (leftTrail != null) {
                leftTrail.setup(leftTrailData, this);
                leftTrail.taperRatio = 0.15f;
                leftTrail.stepSize = 0.009f;
            }
            if (rightTrail != null) {
                rightTrail.setup(rightTrailData, this);
                rightTrail.taperRatio = 0.15f;
                rightTrail.stepSize = 0.009f;
            }
        }
        if (leftTrail != null) leftTrail.update();
        if (rightTrail != null) rightTrail.update();
    }

    public final void mixAllAnimations(String duration) {
        // Sets the same mix time for every ordered pair of animations, including each with itself,
        // so n animations give n squared mixes.
        float dur = Float.parseFloat(duration);
        Array animations = animation.skeleton.skeleton.getData().getAnimations();
        for (int i = 0; i < animations.size; i++) {
            com.esotericsoftware.spine.Animation from = (com.esotericsoftware.spine.Animation) animations.get(i);
            for (int j = 0; j < animations.size; j++) {
                com.esotericsoftware.spine.Animation to = (com.esotericsoftware.spine.Animation) animations.get(j);
                animation.skeleton.setMix(from, to, dur);
            }
        }
    }

    /**
     * Sends event 619 to each child whose "parentBone" attribute matches one of the
     * comma-separated names; a name listed twice sends the event twice. A receiving
     * EnemyCustomAnim turns its warning indicator on.
     */
    public final void notifyChildrenOfBone(String boneName) {
        if (boneName == null) return;
        String[] split = boneName.split(",");
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                Entity child = children.get(i);
                for (int j = 0; j < split.length; j++) {
                    String parentBoneID = split[j];
                    String parentBoneName = child.mapInfo.attributes.get("parentBone");
                    if (parentBoneName != null && parentBoneName.equals(parentBoneID)) {
                        child.onChildEvent(619, this);
                    }
                }
            }
        }
    }

    public final void setNextAnims(String nextAnimName) {
        // A null attribute leaves the next-animation arrays null, so findNextAnimIndex returns -1.
        if (nextAnimName == null) return;
        String[] names = nextAnimName.split("\\|");
        this.nextAnimIds = new int[names.length];
        this.nextAnimNames = new String[names.length];

        for (int i = 0; i < names.length; i++) {
            String[] idNamePair = names[i].split(",");
            this.nextAnimIds[i] = PlatformService.computeStringHash(idNamePair[0]);
            this.nextAnimNames[i] = idNamePair[1];
        }
    }

    public final String getProp(String s) {
        // A map attribute wins over the CSV default; null when neither has the key.
        String value = defaultConfig.attributes.get(s);
        return mapInfo.attributes.getOrDefault(s, value);
    }

    public final float getFloatProp(String s) {
        String value = defaultConfig.attributes.get(s);
        // Same lookup as getProp, parsed as a float; a missing key or non-numeric text throws.
        return Float.parseFloat(mapInfo.attributes.getOrDefault(s, value));
    }

    public final void applyMixing(String condition) {
        // Groups are separated by "|": "from,to,time" sets one mix, while "all,time" mixes every
        // pair and ignores the remaining groups. Any other shape goes to GameError.fail.
        String[] groups = condition.split("\\|");
        for (int i = 0; i < groups.length; i++) {
            String[] parts = groups[i].split(",");
            if (parts.length == 3) animation.skeleton.setMix(parts[0], parts[1], Float.parseFloat(parts[2]));
            else if (parts.length == 2 && parts[0].equals("all")) {
                mixAllAnimations(parts[1]);
                break;
            } else GameError.fail("Error in Mixing: " + mixing);
        }
    }

    public final boolean isPiercing(Entity e) {
        // True only for a bullet using the alternate impact effect; null entities and non-bullets
        // give false.
        if (e != null && e.bullet != null && e.bullet.useAlternateImpactFx) return true;
        return false;
    }

    public final boolean isDieAnimation(int id) {
        // A linear search; with no die animations configured nothing counts as a die animation.
        if (dieAnimIds == null) return false;
        for (int i = 0; i < dieAnimIds.length; i++) {
            if (id == dieAnimIds[i]) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void explodeAndDie() {
        // Deals 999 damage to every non-boss EnemyCustomAnim among the visible enemies within
        // destroyRadius of this position.
        if (killAllOnDie) {
            ArrayList<GameObject> enemies = PolygonMap.getInstance().getVisibleEnemies();
            for (int i = 0; i < enemies.size(); i++) {
                GameObject enemy = enemies.get(i);
                if (enemy instanceof EnemyCustomAnim) {
                    EnemyCustomAnim enemyCustomAnim = (EnemyCustomAnim) enemy;
                    if (!enemyCustomAnim.isBoss && Utility.distance(this.position, enemyCustomAnim.position) <= destroyRadius) {
                        enemyCustomAnim.applyDamage(this, 999);
                    }
                }
            }
        }
        if (dieSpawner != null) {
            dieSpawner.position.assign(position);
            dieSpawner.onAnimationEvent(mixing);
        }
        // A boss death pauses the music, stops all sounds and moves its collision to the ignore
        // layer.
        if (isBoss) {
            MusicManager.pauseCurrent();
            SoundManager.stopAllSounds();
            collision.setLayer("ignoreCollisions");
        }
        hasTrail = false;
        // An enemy dying outside the paint rect is removed at once, skipping the die animation and
        // everything below.
        if (!Utility.entityOverlapsRect(this, PolygonMap.paintRect)) {
            hasTrail = false;
            setRemovable(true);
            return;
        }
        if (dieAnimIds != null) {
            if (resetRotationOnDie) rotation = 0;
            // One die animation is chosen at random; removal waits until it completes in
            // onAnimationComplete.
            int index = PlatformService.randomIntBelow(dieAnimIds.length);
            animation.play(dieAnimIds[index], false, 1);
            randomShake();
            pendingHit = null;

            if (isDead()) dispatchDeathEvents();

            // With removeBulletSpawnerOnDie, each child of type 353 is treated as a bullet
            // spawner, deactivated and marked removable.
            if (children != null && removeSpawnerOnDie) {
                Iterator<Entity> it = children.iterator();
                while (it.hasNext()) {
                    Entity child = it.next();
                    if (child.type == 353) {
                        BulletSpawner spawner = (BulletSpawner) child;
                        spawner.deactivate();
                        hasTrail = false;
                        spawner.setRemovable(true);
                    }
                }
            }
        } else {
            hasTrail = false;
            setRemovable(true);
        }
    }

    @Override
    public void drawBody(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, Point point) {
        drawVisual(batch, point);
    }

    public final void drawVisual(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point cameraOffset) {
        // While off-screen with an indicator, only the indicator is drawn. Once on screen, the
        // indicator flag is cleared for good, unless event 619 turns it on again.
        if (showWarningIndicator && !super.isVisibleIn(PolygonMap.paintRect)) {
            SpineSkeleton.draw(renderer, indicatorSkeleton.skeleton, cameraOffset);
            return;
        } else showWarningIndicator = false;
        EnemyUtils.drawEnemy(this, renderer, cameraOffset);
    }

    @Override
    public void updateAim() {
        // For each bone: the angle to the player, the bone's current world rotation negated, a
        // lerp between them, and the remaining difference added to the local rotation, with its
        // sign reversed when the skeleton is flipped. For example, current 0, player 40 and lerp
        // 0.25 add 10.
        for (int i = 0; i < targetBones.length; i++) {
            anglesToPlayer[i] = EnemyUtils.boneAngleToPlayer(enemy, targetBones[i]);
            targetAngles[i] = Utility.normalizeAngle(-1 * targetBones[i].getWorldRotationX()); //Invert rotation
            float aimDiff = Utility.normalizeAngle(Utility.lerpAngle(targetAngles[i], anglesToPlayer[i], targetLerps[i]) - targetAngles[i]);
            float dynamicValue = aimDiff * (animation.skeleton.skeleton.getFlipX() ? -1 : 1);
            targetBones[i].setRotation(targetBones[i].getRotation() + dynamicValue);
        }
    }

    @Override
    public void flashOnHit(Entity e) {
        super.flashOnHit(e);
        // Extends the hit flash to every linked tint enemy.
        for (int i = 0; tintEnemies != null && i < tintEnemies.length; i++) {
            tintEnemies[i].flashOnHit(e);
        }
    }

    /**
     * One velocity stage: the target direction, the lerp toward it, and how long the stage's timer
     * runs.
     */
    public class VelocitySet {
        public float x;
        public float y;
        public float lerp;
        public float duration;
    }

    public final int findNextAnimIndex(int animationId) {
        // Returns the first match, or -1 when nothing matches or no next animations are set.
        for (int i = 0; nextAnimIds != null && i < nextAnimIds.length; i++) if (nextAnimIds[i] == animationId) return i;
        return -1;
    }

    @Override
    public void drawOverlay(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point cameraOffset) {

    }

    @Override
    public void drawTrails(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point cameraOffset) {
        // Trails draw only while hasTrail holds, which death and removal clear.
        if (hasTrail) {
            if (leftTrail != null) leftTrail.render(renderer, cameraOffset);

            if (rightTrail != null) rightTrail.render(renderer, cameraOffset);
        }
    }

    public void setFacing(int newFacing) {
        this.facing = newFacing;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // A chained next animation starts before the state changes below, so an entry or die
        // animation can also chain.
        int nextAnimIndex = findNextAnimIndex(animationId);
        if (nextAnimIndex != -1) playAnimation(nextAnimNames[nextAnimIndex]);

        // The end of the entry path hands the enemy over to easing back onto its parent bone.
        if (animationId == entryAnimId) entryState = 3;
        else if (isDieAnimation(animationId)) {
            // With the explosive after-die animation, collision is dropped so the remains cannot
            // be hit, and that animation plays instead of removal.
            if (hasExplosiveTarget && !moveInScreen) {
                collision = null;
                animation.play(Constants.EXPLOSIVE_OBJECT.explosiveAfterDieId, false, -1);
            } else {
                onDeathComplete();
                hasTrail = false;
                setRemovable(true);
            }
            // Clearing the bones stops updateAim, because updateEnemy checks for null.
            targetBones = null;
        }
    }

    @Override
    public void drawEntity(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderer, Point cameraOffset) {
        // The dash aim is fixed on the first draw while visible: the velocity becomes the unit
        // vector of the rotation with y negated, so rotation 0 gives (1, 0) and 90 gives (0, -1).
        if (!invisible && dashPlayer && !dashStarted) {
            float angle = EnemyUtils.angleToTarget(this, targetPosition);
            rotation = facing == -1 ? angle + 180 : angle;
            velocity.x = Utility.cosDegrees(rotation);
            velocity.y = -Utility.sinDegrees(rotation);
            dashStarted = true;
        }
        // A sniper draws a ray of height 25 from the first target bone toward the active player,
        // as long as the distance between them.
        if (isSniper) {
            Bitmap laser = EnemyCustomAnim.laserBitmap;
            if (laser != null && !invisible) {
                if (targetBones != null && targetBones[0] != null) {
                    float screenX = targetBones[0].getWorldX();
                    float screenY = targetBones[0].getWorldY() - laserBitmap.getHeight() / 2;
                    Bitmap.draw(renderer, laser, screenX, screenY, -1, -1, (int) Utility.distance(this.position, ViewGameplay.playerQuery.getActivePlayer().position), 25, 0, laserBitmap.getHeight() / 2, (float) Utility.angleFromPoints(position, ViewGameplay.playerQuery.getActivePlayer().position), 1, 1, cameraOffset);
                }
            }
        }

        if (!invisible) {
            previousPosition.x = this.position.x;
            previousPosition.y = this.position.y;
            // Parallax moves only the drawn skeleton: it is offset by the camera's offset from the
            // enemy times parallax. With parallax -0.2 and the camera 500 to the right, it is
            // drawn 100 to the left, while position stays unchanged.
            float camDeltaX = CameraController.getCenterX() - previousPosition.x;
            float camDeltaY = CameraController.getCenterY() - previousPosition.y;
            camDeltaX *= lockX ? 0 : parallax;
            camDeltaY *= lockY ? 0 : parallax;
            animation.skeleton.skeleton.setX(previousPosition.x + camDeltaX);
            animation.skeleton.skeleton.setY(previousPosition.y + camDeltaY);
            drawVisual(renderer, cameraOffset);
            drawDebugBones(renderer, cameraOffset);
            if (path != null) path.draw(renderer, cameraOffset);
        }
        // Enemies with trails register with the bullet manager on every draw.
        if (leftTrail != null || rightTrail != null) CustomBulletManager.getInstance().addEntity(this);

        if (Debug.debugEnabled) {
            if (killAllOnDie) {
                Bitmap.drawCircle(renderer, new Vector2(this.position.x, this.position.y), destroyRadius, 5, 200, 255, 255, 255, 255);
            }
        }
        if (Debug.showEntityProperties) {
            debugText.add("hurtEnemiesAndPlayer: " + hurtEnemyAndPlayer);
        }
    }

    @Override
    public void onParticleFx(ParticleFX particleFx) {
        // Scales the particle effect's bounds by the configured multiplier.
        if (particleFx != null) particleFx.boundsMultiplier = vfxBoundsMultiplier;
    }

    @Override
    public void onChildEvent(int eventID, Entity child) {
        // Event 619, sent by a parent's notifyChildrenOfBone, turns the warning indicator on and
        // builds its skeleton.
        if (eventID == 619) {
            showWarningIndicator = true;
            updateMissileIndicator();
        }
        super.onChildEvent(eventID, child);
    }

    @Override
    public void playAnimationFromEvent(String eventDescription) {
        playAnimation(eventDescription);
    }

    @Override
    public boolean isVisibleIn(Rect boundingBox) {
        // An active indicator counts as visible in the paint rect so that it keeps drawing
        // off-screen. During the entry path the enemy counts as visible in the update rect so that
        // it keeps updating. Rects are matched by id.
        if (showWarningIndicator && boundingBox.id == PolygonMap.paintRect.id) return true;
        else if (entryState == 2 && boundingBox.id == PolygonMap.updateRect.id) {
            return true;
        }
        return super.isVisibleIn(boundingBox);
    }

    @Override
    public void release() {
        if (isDisposing) return;
        // Also disposes the laser bitmap shared by all instances; the next constructor recreates
        // it.
        if (laserBitmap != null) laserBitmap.dispose();
        laserBitmap = null;
        if (leftTrail != null) leftTrail.deallocate();
        this.leftTrail = null;
        if (leftTrailData != null) leftTrailData.deallocate();
        this.leftTrailData = null;
        if (rightTrailData != null) rightTrailData.deallocate();
        this.rightTrailData = null;
        if (rightTrail != null) rightTrail.deallocate();
        this.rightTrail = null;

        // Raised before the resources are freed and super.release() runs, and lowered afterwards,
        // so a nested release returns early.
        isDisposing = true;
        if (animation != null) animation.deallocate();
        this.animation = null;
        if (skeletonResources != null) skeletonResources.dispose();
        this.skeletonResources = null;
        if (previousPosition != null) previousPosition.dispose();
        this.previousPosition = null;
        if (collision != null) collision.deallocate();
        this.collision = null;

        super.release();
        isDisposing = false;
    }

    @Override
    public void resetEntity() {
    }

    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        // Saved first so rotateTowardMovement sees only this step's displacement.
        savePreviousXY();
        position.x += dx;
        position.y += dy;
        // After the translation, the position is recomputed relative to the parent's position with
        // the given sine and cosine; both axes use the already-translated position.
        float newLocalX = Utility.basisMixX(parent.position.x, parent.position.y, position.x, position.y, sin, cos);
        float newLocalY = Utility.basisMixY(parent.position.x, parent.position.y, position.x, position.y, sin, cos);
        position.x += (newLocalX - position.x);
        position.y += (newLocalY - position.y);
        rotation += dr;
        // The enemy is registered in the grid again only when it already has a grid cell.
        if (PolygonMap.getInstance() != null && gridCell != null) {
            PolygonMap.getInstance().grid.registerEntity(this);
        }
        rotateTowardMovement();
    }

    public final void initAnimation(SkeletonResources sr, EntityMapInfo mapInfo) {

        // Scale is stored as absolute values; the mirroring sign is kept in facing.
        setScaleXY(Math.abs(mapInfo.scale[0]), Math.abs(mapInfo.scale[1]));
        lockX = mapInfo.attributes.getOrDefault("lockX", "false").equals("true");
        lockY = mapInfo.attributes.getOrDefault("lockY", "false").equals("true");

        initAnimationState(sr, mapInfo);
        Array slots = animation.skeleton.skeleton.getSlots();
        for (int s = 0; s < slots.size; ++s) {
            Slot slot = (Slot) slots.get(s);
            // One additive slot is enough to set the flag, so the scan stops there.
            if (slot.getData().getBlendMode() == BlendMode.additive) {
                hasAdditive = true;
                break;
            }
        }

        frameWidth = animation.getFrameCount();
        frameHeight = animation.getCurrentFrame();
        // Initial bounds are the frame size scaled around the map position; for example frame
        // width 200, scale 0.5 and x 1000 give left 950 and right 1050.
        left = mapInfo.position[0] - (frameWidth / 2f) * Math.abs(mapInfo.scale[0]);
        right = mapInfo.position[0] + (frameWidth / 2f) * Math.abs(mapInfo.scale[0]);
        bottom = mapInfo.position[1] - (frameHeight / 2f) * Math.abs(mapInfo.scale[1]);
        top = mapInfo.position[1] + (frameHeight / 2f) * Math.abs(mapInfo.scale[1]);

        if (mapInfo.attributes.containsKey("moveWithPlayer")) {
            // "moveWithPlayer" overrides the depth from the map.
            mapInfo.position[2] = Float.parseFloat(mapInfo.attributes.get("moveWithPlayer"));
            position.z = mapInfo.position[2];
        }
        // Widen the bounds by the parallax offset of the depth
        if (Math.abs(mapInfo.position[2]) <= 1000) {
            left -= Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])) * (frameWidth * getScaleX() + GameManager.screenWidth * 2.2f) / 2f;
            right += Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])) * (frameWidth * getScaleX() + GameManager.screenWidth * 2.2f) / 2f;
            bottom -= Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])) * (frameHeight * getScaleY() + GameManager.screenHeight * 2.2f) / 2f;
            top += Math.abs(mapInfo.position[2]) / (1000 - Math.abs(mapInfo.position[2])) * (frameHeight * getScaleY() + GameManager.screenHeight * 2.2f) / 2f;
        }
        if (Math.abs(mapInfo.position[2]) > 20) parallax = -mapInfo.position[2] / 1000;
        else parallax = 0;
    }

    public void initAnimationState(SkeletonResources sr, EntityMapInfo mapInfo) {
        String animToSet = mapInfo.attributes.getOrDefault("animToSet", "default");
        int loops;
        // Animations whose name contains "plane" play one loop; all others get -1.
        if (animToSet.contains("plane")) {
            loops = 1;
        } else {
            loops = -1;
        }
        try {
            animation.play(PlatformService.computeStringHash(animToSet), false, loops);
        } catch (IllegalArgumentException e) {
            // If the requested animation cannot be played, "default" is tried; if that also fails,
            // no animation starts and no error is reported.
            try {
                animation.play(PlatformService.computeStringHash("default"), false, loops);
            } catch (IllegalArgumentException e2) {
            }
        }
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 s, String property, float value) {
        // A value of exactly 1 means visible or immune; any other value means the opposite.
        if (property.equalsIgnoreCase("visible")) invisible = value == 1 ? false : true;
        else if (property.equalsIgnoreCase("speed")) moveSpeed = value;
        else if (property.equalsIgnoreCase("isImmune")) isActive = value != 1 ? false : true;
        else if (property.equalsIgnoreCase("takeDamage")) applyDamage(this, value);
        else if (property.equalsIgnoreCase("explode")) {
            // For enemies that hurt both sides, an explosion frame of the animation's size is
            // spawned first. The 999 self-damage then does nothing if the enemy is immune.
            if (hurtEnemyAndPlayer) {
                ExplosionFrame exFrame = new ExplosionFrame();
                exFrame.spawnWithSize(position, animation.getFrameCount(), animation.getCurrentFrame(), "playerExplosion", explosiveDamage, dieVfx, 1f);
            }
            applyDamage(this, 999);
        }
    }

    @Override
    public void onSwitchStringEvent(Switch_v2 s, String property, String value) {
        if (property.equalsIgnoreCase("visible")) {
            invisible = value.equalsIgnoreCase("true") ? false : true;
        } else if (property.equalsIgnoreCase("defaultAnim")) mapInfo.attributes.put("animToSet", value);
        else if (property.equals("animToSet")) {
            // Animation changes are ignored while a die animation plays, so death cannot be
            // interrupted. This key is matched case-sensitively, unlike the others.
            if (isDieAnimation(animation.animationId)) return;
            playAnimation(value);
        } else if (property.equalsIgnoreCase("isImmune")) isActive = Boolean.parseBoolean(value);
        else if (property.equalsIgnoreCase("ignoreBullets")) ignoreBullets = Boolean.parseBoolean(value);
        else if (property.equalsIgnoreCase("explode")) applyDamage(this, 999);
    }

    @Override
    public void onEventWithData(int eventId, float time, String data) {
        // Event 2 passes bone names to the children, and events 56 and 57 switch immunity on and
        // off.
        if (eventId == 2) notifyChildrenOfBone(data);
        if (eventId == 56) isActive = true;
        else if (eventId == 57) isActive = false;
        // Data mentioning "trailEffect" stops here, before the base handler and event 6969.
        if (data.contains("trailEffect")) return;
        super.onEventWithData(eventId, time, data);

        // Event 6969 plays the data as a "name*loops" animation.
        if (eventId == 6969) playAnimationFromEvent(data);
    }

    @Override
    public void onGameObjectHit(GameObject collider) {
        // Sends event 10 to a collider only when it is collidable.
        if (collider.collidable) collider.onChildEvent(10, this);
    }
}
