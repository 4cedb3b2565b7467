/*
 * Abstract base for projectiles that move, collide with map polygons and game objects, deal damage
 * and play impact effects. Each update, onUpdateAnimation lets the subclass move the bullet, then
 * probes the map ahead, updates animation and collision bounds, and removes the bullet once it
 * leaves the removal rectangle. Every removal path ends in destroyBullet, which spawns impact
 * effects at most once (guarded by impacted), stops the trail, shakes the camera, calls the
 * subclass hook and marks the bullet removable. Callers use configure and then initialize:
 * initialize adjusts the damage that configure set and keeps any shake id configure chose. Static
 * lookup tables keyed by animation-id hashes are shared by every bullet and built lazily by the
 * first constructor.
 */
package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.EventData;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ParticleFX;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;

/**
 * Subclasses supply movement, drawing and hit reactions through the abstract methods; this class
 * calls them from onUpdateAnimation, collidesWith and destroyBullet.
 */
public abstract class Bullet extends GameObject {

    /**
     * Maps a hashed CSV key to an array of hashed shake ids; pickRandomShakeId looks it up by the
     * current animation id, so keys must hash to animation ids.
     */
    public static DictionaryKeyValue<Integer, Integer[]> camShakeByType;
    /**
     * Holds the hashes of the names listed in the additive skeleton's "energyBall" event; the
     * value is always 1, so only the presence of a key matters.
     */
    public static DictionaryKeyValue<Integer, Integer> energyBallAnimIds;

    /**
     * static attributes for all the bullets involve here
     */
    public static DictionaryKeyValue<String, String> bulletPoolConfig;
    /**
     * Presence of an animation id marks it as non-looping; updateNonLoopingFlag reads it with no
     * null check, so it must be filled before initialize runs on a non-additive animated bullet.
     */
    public static DictionaryKeyValue<Integer, Integer> nonLoopingAnimIds;
    /**
     * Presence of an animation id marks area damage; updateAreaDamageFlag reads it with no null
     * check, so it must be filled before initialize runs on an animated bullet.
     */
    public static DictionaryKeyValue<Integer, Integer> areaDamageAnimIds;
    /**
     * Shared by all player bullets; configure wraps it into 0..48 and uses it as a two-digit
     * fraction of drawOrder.
     */
    public static int drawOrderCounter;
    /**
     * spawnImpactEffects takes its world X scale when set and uses 1 otherwise; getImpactPosition
     * reads its world position.
     */
    public Bone impactBone;
    /** Speed of the bullet along its velocity. */
    public float speed;
    /** Heading in degrees that BulletUtils moves and steers the bullet along. */
    public float angle;
    /** Multiplies the bullet's movement and turning per update. */
    public float speedScale = 1;
    /** Set in every view but the two main gameplay views (500, 524). */
    public boolean isSpecialLevel;
    /** 1 for the player's bullets, 2 for enemy bullets. */
    public int bulletKind;
    /**
     * release stops this timer and drops the reference.
     */
    public Timer lifeTimer;
    /**
     * When true, spawnImpactEffects replaces impactVFX with alternateImpactVFX;
     * hasActiveBulletOwner also reads this flag on another entity's bullet.
     */
    public boolean useAlternateImpactFx;
    public VFXData impactVFX;
    public VFXData alternateImpactVFX;
    /**
     * True once impact effects have played or the bullet has left the removal area; while it is
     * true, destroyBullet does not spawn effects again, and resetState clears it.
     */
    public boolean impacted;
    public int pendingHitCount;
    /**
     * Set by applyDamage when the target is solid and its enemy is not ignored; destroyBullet
     * clears it for player bullets that dealt damage.
     */
    public boolean hitsSolidObject;
    /**
     * A nonzero id is passed to CameraController.setScaleStep on impact; it comes from configure's
     * list or from camShakeByType.
     */
    public int impactShakeId;
    public boolean collisionEnabled;
    public boolean firedByPlayer;
    /**
     * In either impact branch, an area-damage bullet makes the device vibrate, but only when it
     * overlaps the bullet removal rectangle.
     */
    public boolean causesAreaDamage;
    public boolean isNonLooping;
    /**
     * The entity this bullet is tied to; event 611 and isOwnerDead test it, and release releases
     * it.
     */
    public Entity owner;
    /**
     * parameters for Bullet
     */
    public ParticleFX trailFX;
    /**
     * A nonzero id makes impact spawn an additive VFX by id, but only when impactVFX is null;
     * applyConfig overrides it with a nonzero config impactType.
     */
    public int impactVfxId;
    public boolean isExploding;
    public boolean isHoming;
    /**
     * Set once a hit lowered a target's hp; for player bullets, destroyBullet then switches on
     * exploding.
     */
    public boolean hasDamaged;
    /**
     * When true, applyDamage and onHit act only on entities that pass hasActiveBulletOwner.
     */
    public boolean requiresOwnerHit;
    /**
     * applyCameraShake passes this type, amplitude and duration to CameraController.setScale; type
     * 0 means no shake.
     */
    public int camShakeType;
    public int camShakeAmplitude;
    public int camShakeDuration;
    /**
     * On each impact, spawnImpactEffects plays one of these sounds, picked at random.
     */
    public ArrayList<Integer> impactSoundIds;
    public ExplosionFrame explosionFrame;
    /**
     * A hidden bullet skips its sprite or additive draw, but its collision shape and debug text
     * are still drawn.
     */
    public boolean isHidden;
    /** Pooled bullets are kept and reused, not disposed when they leave the map. */
    public boolean persistent;
    /**
     * Keyed by target id, so collidesWith damages each target only once however many frames they
     * overlap.
     */
    public DictionaryKeyValue<Integer, Entity> hitObjects = new DictionaryKeyValue<>();
    /**
     * Set to 0 by initialize and raised before the collision probe on each update;
     * resolveCollision needs at least 3, so the first two updates never snap to a polygon.
     */
    public int frameCount;
    /**
     * release sets this while its body runs, so a re-entrant call (for example through
     * owner.release()) returns at once.
     */
    public boolean isDisposed = false;

    /**
     * -999 means no edge angle is known; spawnImpactEffects then derives the angle from velocity
     * instead.
     */
    public float impactAngle = -999;
    /**
     * Scratch points for resolveCollision and computeImpactAngle, allocated once and reused on
     * every call.
     */
    public Point collisionPoint, edgeStart, edgeEnd, previousPosition, currentPosition;
    public Point leftEdgePoint, rightEdgePoint, impactPosition;

    /**
     * Sets entityId (1 for player, 2 for enemy bullets, as used below) and type, then builds the
     * two static tables that are still null.
     */
    public Bullet(int entityObjectType, int entityID) {
        super(entityObjectType);
        this.entityId = entityID;
        this.type = entityObjectType;
        this.persistent = true;
        explosionFrame = new ExplosionFrame();
        // The inherited bullet field must point at this object, because render reads
        // bullet.isAdditive.
        bullet = this;
        isHidden = false;
        VFXData.ofAdditiveSpine("timelineFX/air/enemyChaserImpact");
        VFXData.ofAdditiveSpine("timelineFX/air/enemyChaserImpact1");
        VFXData.ofAdditiveSpine("timelineFX/waterExplosion/water_chaserImpact");
        /* setting the vertices for collision */
        collisionPoint = new Point();

        edgeStart = new Point();
        edgeEnd = new Point();
        previousPosition = new Point();
        currentPosition = new Point();
        leftEdgePoint = new Point();
        rightEdgePoint = new Point();
        impactPosition = new Point();

        // Built from the first event named "energyBall" in the additive skeleton, so
        // BitmapCacher.additiveVfxSkeleton must be loaded before the first bullet is created;
        // break stops at the first match.
        if (energyBallAnimIds == null) {
            energyBallAnimIds = new DictionaryKeyValue<>();
            for (EventData entry : BitmapCacher.additiveVfxSkeleton.skeletonData.getEvents()) {
                if (entry.getName().equals("energyBall")) {
                    String[] part = Utility.splitBy(entry.getString(), ",");
                    for (int i = 0; i < part.length; i++) {
                        energyBallAnimIds.put(PlatformService.computeStringHash(part[i]), 1);
                    }
                    break;
                }
            }
        }

        // Each CSV key becomes a hash, and its comma-separated value becomes an array of hashes;
        // for example, key a with value s1,s2 maps hash(a) to [hash(s1), hash(s2)].
        if (camShakeByType == null) {
            ConfigrationAttributes config = new ConfigrationAttributes("Configs/GameObjects/BulletImpactCamShake.csv");
            camShakeByType = new DictionaryKeyValue<>();
            Iterator<String> mit2 = config.attributes.iterator2();
            while (mit2.moveNext()) {
                String nxt2 = mit2.getCurrent();
                String detailVal = config.attributes.get(nxt2);
                int key = PlatformService.computeStringHash(nxt2);
                String[] part = Utility.splitBy(detailVal, ",");
                Integer[] shakeIds = new Integer[part.length];
                for (int i = 0; i < part.length; i++) {
                    shakeIds[i] = (PlatformService.computeStringHash(part[i]));
                }
                camShakeByType.put(key, shakeIds);
            }
        }
    }

    /**
     * Clears three of the shared tables: the next constructor rebuilds energyBallAnimIds and
     * loadPoolConfig refills bulletPoolConfig, while camShakeByType and areaDamageAnimIds keep
     * their contents.
     */
    public static void initStatic() {
        bulletPoolConfig = null;
        nonLoopingAnimIds = null;
        energyBallAnimIds = null;
    }

    /**
     * Loads the key-value file into bulletPoolConfig; each known pool key that is present must
     * hold an integer, or Integer.parseInt throws NumberFormatException.
     */
    public static void loadPoolConfig(String path) {
        bulletPoolConfig = LoadResources.loadKeyValueFile(path);
        if (bulletPoolConfig.containsKey("pistolBulletsPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("pistolBulletsPool"));
        }

        if (bulletPoolConfig.containsKey("hammerBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("hammerBulletPool"));

        }

        if (bulletPoolConfig.containsKey("playerTankMachineGunBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("playerTankMachineGunBulletPool"));
        }

        if (bulletPoolConfig.containsKey("rocketPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("rocketPool"));
        }

        if (bulletPoolConfig.containsKey("gatlingBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("gatlingBulletPool"));

        }

        if (bulletPoolConfig.containsKey("wideGunBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("wideGunBulletPool"));

        }

        if (bulletPoolConfig.containsKey("magnumPistolBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("magnumPistolBulletPool"));

        }

        if (bulletPoolConfig.containsKey("grenadePool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("grenadePool"));

        }

        if (bulletPoolConfig.containsKey("handGrenadePool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("handGrenadePool"));

        }

        if (bulletPoolConfig.containsKey("homingBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("homingBulletPool"));

        }

        if (bulletPoolConfig.containsKey("shotgunBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("shotgunBulletPool"));

        }

        if (bulletPoolConfig.containsKey("cannonBallBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("cannonBallBulletPool"));

        }

        if (bulletPoolConfig.containsKey("sideCollidingBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("sideCollidingBulletPool"));
        }

        if (bulletPoolConfig.containsKey("bouncyBallBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("bouncyBallBulletPool"));

        }

        if (bulletPoolConfig.containsKey("chainLightningPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("chainLightningPool"));

        }

        if (bulletPoolConfig.containsKey("bugBossRoofBombPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("bugBossRoofBombPool"));
        }

        if (bulletPoolConfig.containsKey("rifleBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("rifleBulletPool"));

        }

        if (bulletPoolConfig.containsKey("grenadeBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("grenadeBulletPool"));

        }

        if (bulletPoolConfig.containsKey("helicopterBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("helicopterBulletPool"));
        }

        if (bulletPoolConfig.containsKey("chaserBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("chaserBulletPool"));

        }

        if (bulletPoolConfig.containsKey("roundingBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("roundingBulletPool"));

        }

        if (bulletPoolConfig.containsKey("weaponXBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("weaponXBulletPool"));

        }

        if (bulletPoolConfig.containsKey("fireGunBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("fireGunBulletPool"));

        }

        if (bulletPoolConfig.containsKey("aircraftMissilePool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("aircraftMissilePool"));

        }

        if (bulletPoolConfig.containsKey("bouncyBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("bouncyBulletPool"));

        }

        if (bulletPoolConfig.containsKey("airStrikeBombPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("airStrikeBombPool"));

        }
        if (bulletPoolConfig.containsKey("sniperMarkerMissilePool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("sniperMarkerMissilePool"));

        }

        if (bulletPoolConfig.containsKey("machineGunBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("machineGunBulletPool"));

        }

        if (bulletPoolConfig.containsKey("laserBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("laserBulletPool"));

        }

        if (bulletPoolConfig.containsKey("bazookaBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("bazookaBulletPool"));

        }

        if (bulletPoolConfig.containsKey("magneticBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("magneticBulletPool"));

        }

        if (bulletPoolConfig.containsKey("customBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("customBulletPool"));

        }

        if (bulletPoolConfig.containsKey("playerCustomBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("playerCustomBulletPool"));

        }

        if (bulletPoolConfig.containsKey("rainingBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("rainingBulletPool"));

        }

        if (bulletPoolConfig.containsKey("airMissilePool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("airMissilePool"));

        }

        if (bulletPoolConfig.containsKey("alienGunBullet")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("alienGunBullet"));

        }

        if (bulletPoolConfig.containsKey("plasmaGunBullet")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("plasmaGunBullet"));

        }

        if (bulletPoolConfig.containsKey("sagittariusBossBullet")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("sagittariusBossBullet"));

        }

        if (bulletPoolConfig.containsKey("scorpioLaserPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("scorpioLaserPool"));

        }

        if (bulletPoolConfig.containsKey("scorpioBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("scorpioBulletPool"));

        }

        if (bulletPoolConfig.containsKey("komodoAirBulletPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("komodoAirBulletPool"));
        }

        if (bulletPoolConfig.containsKey("komodoMissilePool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("komodoMissilePool"));
        }

        if (bulletPoolConfig.containsKey("energyWavePool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("energyWavePool"));
        }

        if (bulletPoolConfig.containsKey("energyWaveJumBossPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("energyWaveJumBossPool"));
        }

        if (bulletPoolConfig.containsKey("wallMachineLaserPool")) {
            int pool = Integer.parseInt(bulletPoolConfig.get("wallMachineLaserPool"));
        }

    }

    /**
     * Logs at level 2 when a named pool has no free bullet.
     */
    public static void logPoolEmpty(String poolName) {
        Debug.log("bulletPoolEmpty: " + poolName, (short) 2);
    }

    /**
     * Leaves bulletPoolConfig as an empty dictionary, so every containsKey check fails until
     * loadPoolConfig runs again.
     */
    public static void resetPoolConfig() {
        bulletPoolConfig = null;
        bulletPoolConfig = new DictionaryKeyValue<>();
        bulletPoolConfig = new DictionaryKeyValue<>();
        bulletPoolConfig = new DictionaryKeyValue<>();

    }

    /**
     * Subclass hook that destroyBullet calls after the camera shake and before the bullet is
     * marked removable.
     */
    abstract public void onImpactEffect();

    /**
     * Y grows downward here (isRising treats a falling y as upward motion), so the added amount
     * pulls the bullet down and the cap limits falling speed; for example, gravity 5 adds 1 per
     * call.
     */
    public void applyGravity() {
        /*---based on gravity and grv---------*/
        float gravityEffect = gravity * 0.2f;
        velocity.y += gravityEffect;
        // Gravity adds a fifth of the gravity value per update until velocity.y reaches the
        // terminal velocity.
        if (velocity.y > terminalVelocity) {
            velocity.y = terminalVelocity;
        }
    }

    public final void applyCameraShake() {
        if (camShakeType != 0) {
            CameraController.setScale(camShakeType, camShakeAmplitude, camShakeDuration, false);
        }
    }

    /**
     * Keeps a shake id that is already set, such as one chosen in configure; otherwise it picks a
     * uniform random index into the list for the current animation, for example 0..2 for three
     * ids.
     */
    public final void pickRandomShakeId() {
        if (impactShakeId != 0) return;
        if (this.animation != null && this.animation.skeleton != null && camShakeByType != null) {
            Integer[] shakeIds = camShakeByType.get(this.animation.animationId);
            if (shakeIds != null) {
                impactShakeId = shakeIds[PlatformService.randomIntBelow(shakeIds.length)];
            }
        }
    }

    public final void checkEnergyBallAnim() {
        if (this.animation != null && this.animation.skeleton != null) {
            if (isAdditive) {
                Integer attachedEnergyBall = energyBallAnimIds.get(this.animation.animationId);
            }
        }
    }

    /**
     * Only non-additive bullets with a skeleton are checked; isNonLooping becomes true exactly
     * when the animation id is in nonLoopingAnimIds.
     */
    public final void updateNonLoopingFlag() {
        if (this.animation != null && this.animation.skeleton != null) {
            if (!isAdditive) {
                isNonLooping = nonLoopingAnimIds.get(this.animation.animationId) != null;
                boolean nonLooping = isNonLooping;
            }
        }
    }

    /**
     * Player bullets (entityId 1) are tested against bulletRemoveRect and all others against
     * objectRemoveRect; impacted is set first, so a bullet that leaves the area is removed without
     * impact effects.
     */
    public void checkOutOfBounds() {
        if (entityId == 1) {
            if (!Utility.entityOverlapsRect(this, PolygonMap.bulletRemoveRect)) {
                impacted = true;
                destroyBullet();
            }
        } else if (!Utility.entityOverlapsRect(this, PolygonMap.objectRemoveRect)) {
            impacted = true;
            destroyBullet();
        }
    }

    /**
     * Probes the leading edge of the next position: the next position plus half the collision box
     * along the travel angle. For width 20 and angle 0, bulletX is next x + 10 and y is unchanged;
     * at angle 90, x is unchanged and y drops by half the height.
     */
    public void checkPolygonCollision() {
        float offsetX = 0, offsetY = 0;
        float angle = (float) Utility.angleBetween(lastX, lastY, (position.x + velocity.x), (position.y + velocity.y));
        if (collision != null) {
            offsetY = collision.getHeight() / 2;
            offsetX = collision.getWidth() / 2;
        }
        float bulletX = position.x + velocity.x + (offsetX * Utility.cosDegrees(angle));
        float bulletY = ((position.y + velocity.y) - (offsetY * Utility.sinDegrees(angle)));
        // The mask always includes flagDeath, plus the flag that ignores this side's bullets:
        // enemy bullets (2) use flagIgnoreEnemyBullets and all others use flagIgnorePlayerBullets.
        int collisionLabel = CollisionPoly.flagDeath | ((entityId == 2) ? CollisionPoly.flagIgnoreEnemyBullets : CollisionPoly.flagIgnorePlayerBullets);
        CollisionPoly pMap = PolygonMap.getInstance().findCollisionPolyByMask(bulletX, bulletY, collisionLabel);

        // Polygons marked ignoreBullets never stop a bullet, even though the mask matched them.
        if (pMap != null && !pMap.ignoreBullets) {
            // Polygons that ignore rising bullets stop this bullet only when isRising is
            // false, that is, when it is not moving upward compared with last frame and velocity.y
            // is not negative.
            if (pMap.ignoreRisingBullets) {
                if (!isRising()) {
                    resolveCollision(pMap, bulletX, bulletY);
                    destroyBullet();
                }
            } else {
                resolveCollision(pMap, bulletX, bulletY);
                destroyBullet();
            }
        }
    }

    public boolean isOwnerDead() {
        return owner != null && owner.isDead();
    }

    /**
     * areaDamageAnimIds is read whenever a skeleton exists, additive or not.
     */
    public final void updateAreaDamageFlag() {
        if (this.animation != null && this.animation.skeleton != null) {
            causesAreaDamage = areaDamageAnimIds.get(this.animation.animationId) != null;
        }
    }

    /**
     * True when the owner's type lies in any of the three id groups tested by Constants; owner
     * must be non-null, which event 611 checks first.
     */
    public boolean isOwnerEnemyType() {
        return Constants.isObjectIdIn300To308(owner.type) || Constants.isObjectIdIn4001To4004Or7000(owner.type) || Constants.isObjectIdIn36To39Or316(owner.type);
    }

    /**
     * Writes impactBone's world position into impactPosition and returns position. impactPosition
     * is always allocated by the constructor, so impactBone must be set before this is called.
     */
    public Point getImpactPosition() {
        if (impactPosition != null) {
            impactPosition.x = impactBone.getWorldX();
            impactPosition.y = impactBone.getWorldY();
        }
        return position;
    }

    /**
     * Counts as rising when y fell since the last frame or vertical velocity is negative.
     */
    public boolean isRising() {
        return (position.y < lastY || velocity.y < 0);
    }

    /**
     * Prepares a pooled bullet for reuse by clearing the animation id, the removable flag,
     * impacted, exploding and hasDamaged.
     */
    public void resetState() {
        if (this.animation != null) {
            this.animation.animationId = 0;
        }
        this.setRemovable(false);
        impacted = false;
        setExploding(false);
        hasDamaged = false;
    }

    public void applyConfig(ConfigrationAttributes config) {
        int type = config.impactType;
        if (type != 0) {
            impactVfxId = type;
        }
    }

    /**
     * Setting hp to 0 first makes applyDamage ignore any further contacts. Player bullets that
     * dealt damage switch on exploding unless their type is 115. Impact effects spawn only while
     * impacted is false, the trail stops and is dropped, then the shake, the subclass hook and
     * removal follow.
     */
    public void destroyBullet() {
        hp = 0;
        if (entityId == 1 && hasDamaged) {
            if (!isExploding && type != 115) {
                setExploding(true);
            }
            if (hitsSolidObject) {
                hitsSolidObject = false;
            }
        }

        if (!impacted) {
            spawnImpactEffects();
        }
        if (trailFX != null) {
            trailFX.stopEmitting();
            trailFX.setRemovable(true);
            trailFX = null;
        }
        applyCameraShake();
        onImpactEffect();
        setRemovable(true);
    }

    public void registerHitObject(GameObject entity) {
        hitObjects.put(entity.getId(), entity);
    }

    /**
     * Damage is measured as the target's hp drop caused by event 10, with negative hp counted as
     * 0. For example, a bullet with 50 hp kills a 30 hp target and keeps 20 hp; a 40 hp target
     * next then lowers it to -20, which destroys it.
     */
    public void applyDamage(GameObject hitObject) {
        if (hp <= 0 || hitObject.hp <= 0) return;
        if (requiresOwnerHit && !hasActiveBulletOwner(hitObject)) return;

        float targetHp = hitObject.hp;
        hitObject.onChildEvent(10, this);
        float newHp = hitObject.hp;
        float damage = targetHp - (newHp < 0 ? 0 : newHp);
        if (hitObject.isSolid && !hitObject.enemy.isIgnored) {
            hitsSolidObject = true;
        }
        if (damage > 0) {
            hasDamaged = true;
            takeDamage(damage, hitObject);
        }
    }

    public void markImpacted() {
        impacted = true;
    }

    public void setExploding(boolean exploding) {
        this.isExploding = exploding;
    }


    /**
     * The first branch spawns an additive VFX by id and the second spawns the impactVFX object;
     * both use the edge angle from resolveCollision when it is known, and the velocity direction
     * otherwise.
     */
    public void spawnImpactEffects() {
        if (useAlternateImpactFx) {
            impactVFX = this.alternateImpactVFX;
        }
        if (impactShakeId != 0) {
            String info = null;
            if (Debug.debugEnabled) {
                info = this + " impact";
            }
            CameraController.setScaleStep(impactShakeId, info);
        }

        if (impactVfxId != 0 && impactVFX == null) {
            float angle = impactAngle;
            if (angle == -999) {
                angle = Utility.atan2Degrees(velocity.x, -velocity.y);
            }
            angle += 90;
            AdditiveVFX.spawnAtPoint(impactVfxId, getImpactPosition(), false, 1, angle, getScaleX() * 0.4f, false, this);
            if (this.causesAreaDamage) {
                if (Utility.entityOverlapsRect(this, PolygonMap.bulletRemoveRect)) {
                    Game.vibrate(400, 0.9f);
                }
            }
        } else if (impactVFX != null) {
            // Off the removal rectangle, this branch returns early: no effect, no sound, and
            // impacted stays false.
            if (!Utility.entityOverlapsRect(this, PolygonMap.bulletRemoveRect)) {
                return;
            }

            if (this.causesAreaDamage) {
                Game.vibrate(400, 0.9f);
            }

            float boneScale = 1.0f;
            if (this.impactBone != null) {
                boneScale = impactBone.getWorldScaleX();
            }
            // In this branch, 90 is added only to the velocity-based fallback; an edge angle from
            // computeImpactAngle is used as it is.
            float effectAngle = this.impactAngle;
            if (effectAngle == -999) {
                effectAngle = Utility.atan2Degrees(velocity.x, -velocity.y);
                effectAngle += 90;
            }
            try {
                // The scale is the bone's world scale times the bullet's X scale times
                // getDamageScale, which is always 1.
                float scale = (boneScale * getScaleX()) * getDamageScale();
                Entity particle = VFXData.spawnAtPoint(impactVFX, getImpactPosition(), false, 1, effectAngle, scale, false, this, false, null);

                // Particle effects get the negated angle as their rotation.
                if (particle instanceof ParticleFX) {
                    ((ParticleFX) particle).setRotationAngle(-effectAngle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Picks one sound at random from the list on each impact.
        if (impactSoundIds != null) {

            SoundManager.playSound(impactSoundIds.get(PlatformService.randomIntBelow(impactSoundIds.size())), false);
        }
        impacted = true;
    }


    /**
     * onCollidedWith runs on most contacts, while onHitTarget runs only on the first contact with
     * each target id.
     */
    public abstract void onCollidedWith(GameObject collider);
    public abstract void onHitTarget(GameObject hit);

    public abstract void updateMovement();

    public final float getDamageScale() {
        return 1.0f;
    }

    /**
     * True when the given entity has a bullet whose useAlternateImpactFx is set.
     */
    public final boolean hasActiveBulletOwner(Entity owner) {
        return owner != null && owner.bullet != null && owner.bullet.useAlternateImpactFx;
    }

    /**
     * Enemy bullets always deal 1 damage, and the debug multiplier is applied after that, so an
     * enemy bullet deals 40 in high-damage mode.
     */
    public final void applyDamageOverrides() {
        if (entityId == 2) {
            damage = 1;
        }
        if (Debug.highDamage) {
            damage *= 40;
        }
    }

    /**
     * Uses the same leading-edge probe as checkPolygonCollision, but resolves it against the hit
     * object's collision shape.
     */
    public final void snapToCollision(GameObject obj) {
        float offsetY = 0;
        float offsetX = 0;
        float angle = (float) Utility.angleBetween(lastX, lastY, (position.x + velocity.x), (position.y + velocity.y));
        if (collision != null) {
            offsetY = collision.getHeight() / 2;
            offsetX = collision.getWidth() / 2;
        }
        float bulletX = position.x + velocity.x + (offsetX * Utility.cosDegrees(angle));
        float bulletY = ((position.y + velocity.y) - (offsetY * Utility.sinDegrees(angle)));
        resolveCollision(obj.collision, bulletX, bulletY);
    }

    public void updateAnimation() {
        animation.update();
    }

    public void updateCollision() {
        if (collision != null) {
            collision.updateBounds();
        }
    }

    /**
     * Adds the SimpleObject instance's velocity each update, so bullets move along with it.
     */
    public void applyScrollOffset() {
        if (SimpleObject.getInstance() != null) {
            position.x += SimpleObject.getInstance().velocity.x;
            position.y += SimpleObject.getInstance().velocity.y;
        }
    }

    public abstract void renderSprite(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point cameraOffset);

    /**
     * Stops the timer, releases the owner and the explosion frame, and drops all references.
     */
    @Override
    public void release() {
        if (isDisposed) {
            return;
        }
        isDisposed = true;
        if (lifeTimer != null) lifeTimer.stop();
        lifeTimer = null;
        if (owner != null) owner.release();
        owner = null;
        if (explosionFrame != null) explosionFrame.release();
        explosionFrame = null;
        impactBone = null;
        isDisposed = false;
    }

    /**
     * When requiresOwnerHit is set and the source does not pass hasActiveBulletOwner, the bullet
     * takes no damage and sends event 12 back to the source.
     */
    @Override
    public void onHit(Entity source, float damage) {
        if (!requiresOwnerHit || hasActiveBulletOwner(source)) {
            hp -= damage;
            if (hp <= 0) destroyBullet();
        } else {
            source.onChildEvent(12, this);
        }
    }

    /**
     * The bullet is destroyed at 0.2 hp or less, not only at zero. Snapping first moves it to the
     * contact point and sets impactAngle, which the impact effects in destroyBullet then use.
     */
    public void takeDamage(float damage, GameObject collider) {
        hp -= damage;
        if (hp <= 0.2f) {
            if (collider.collision != null) snapToCollision(collider);
            destroyBullet();
        }
    }

    /**
     * Movement runs before the scroll offset and the polygon probe, so the probe sees this frame's
     * velocity; bounds are refreshed after the animation, and the out-of-bounds check comes last.
     */
    @Override
    public void onUpdateAnimation() {
        frameCount++;
        updateMovement();
        applyScrollOffset();
        checkPolygonCollision();
        updateAnimation();
        updateCollision();
        checkOutOfBounds();
    }

    @Override
    public void onChildEvent(int eventCode, Entity entity) {
        super.onChildEvent(eventCode, entity);
        switch (eventCode) {

            // Event 12 snaps the bullet to the sender's collision shape when it has one, then
            // destroys it; entity.gameObject must be non-null.
            case 12:
                if (entity != null) {
                    GameObject collider = entity.gameObject;
                    if (collider.collision != null) snapToCollision(collider);
                }
                destroyBullet();
                break;
            case 611:
                // Because && binds tighter than ||, this reads as (owner non-null and of an enemy
                // type) or owner dead.
                if (owner != null && isOwnerEnemyType() || isOwnerDead()) {
                    destroyBullet();
                }
                break;
        }
    }

    /**
     * Copies the spawn settings from BulletData; lifeSpan serves as the z position and as the base
     * of drawOrder.
     */
    public void configure(BulletData data) {
        Player gun = data.owner;
        boolean isActive = data.isEnabled;

        this.impactVFX = data.impactEffect;
        this.alternateImpactVFX = data.alternateImpactEffect;
        this.requiresOwnerHit = data.isPaused;
        VFXData deathEffect = data.deathEffect;
        VFXData trailEffect = data.trailEffect;
        this.owner = data.targetEntity;
        if (entityId == 1) {
            // Player bullets get a two-digit fraction, so same-layer bullets sort apart: with
            // counter 7 and lifeSpan 12.8, drawOrder becomes 12.07; after 48, the counter wraps
            // back to 0.
            drawOrderCounter = drawOrderCounter % 49;
            String uniqueElseDif = (drawOrderCounter <= 9) ? ("0" + drawOrderCounter) : drawOrderCounter + "";
            drawOrder = Float.parseFloat((int) data.lifeSpan + "." + uniqueElseDif);
            drawOrderCounter++;
        } else {
            drawOrder = data.lifeSpan;
        }
        // A shake id picked here is kept, because pickRandomShakeId leaves a nonzero id alone.
        int[] shakeIds = data.impactShakeIds;
        if (shakeIds != null) {
            impactShakeId = shakeIds[PlatformService.randomIntBelow(shakeIds.length)];
        }
        position.setXYZ(data.positionX, data.positionY, data.lifeSpan);
        rotation = data.speed;
        setScaleXY(data.scaleX, data.scaleY);
        damage = data.damage;
        velocity.setXY(data.velocityX, data.velocityY);
        useAlternateImpactFx = data.isHoming;
        camShakeType = data.camShakeType;
        camShakeAmplitude = data.camShakeAmplitude;
        camShakeDuration = data.camShakeDuration;
        VFXData explosionEffect = data.explosionEffect;
        impactSoundIds = data.impactSoundIds;
    }

    /**
     * Must run after configure: applyDamageOverrides changes the damage configure set, and the
     * flag lookups need the animation already assigned. Views 500 and 524 clear isSpecialLevel.
     */
    public void initialize(BulletData data) {
        frameCount = 0;
        impactAngle = -999;
        int id = GameManager.currentView.viewType;
        isSpecialLevel = (!(id == 500 || id == 524));
        applyDamageOverrides();
        updateNonLoopingFlag();
        checkEnergyBallAnim();
        updateAreaDamageFlag();
        pickRandomShakeId();
    }

    @Override
    public void updateObject() {
        //to be overridden by child classes
    }

    @Override
    public void update() {
        //to be overridden by child classes
    }

    /**
     * Additive bullets are handed to AdditiveObjectManager on layer 1 instead of being drawn here.
     */
    @Override
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch polygonSpriteBatch, Point cameraOffset) {
        if (!isHidden) {
            if (bullet.isAdditive) {
                AdditiveObjectManager.addEntity(1, this);
            } else {
                renderSprite(polygonSpriteBatch, cameraOffset);
            }
        }
        if (collision != null) {
            this.collision.draw(polygonSpriteBatch, cameraOffset);
        }
        if (Debug.entityNames) {
            Bitmap.drawText(polygonSpriteBatch, this.toString(), position, cameraOffset, 0.5f);
        }
        if (Debug.showEntityProperties) {
            Debug.logInfo("owner: " + owner);
        }
    }

    /**
     * Always returns false. A player (type 100) that cannot use input returns before anything
     * runs, and it is not recorded, so it can still be hit later; other targets are damaged and
     * recorded once, and onCollidedWith runs on every contact.
     */
    @Override
    public boolean collidesWith(GameObject other) {
        if (hitObjects.get(other.getId()) == null) { //is this bullet already hit the target?
            if (other.type == 100 && !((Player) other).canUseInput()) return false;
            applyDamage(other);
            registerHitObject(other);
            onHitTarget(other);
        }
        onCollidedWith(other);
        return false;
    }

    /**
     * Always true, so bounds culling never excludes a bullet.
     */
    @Override
    public boolean isInRect(Rect bounds) {
        return true;
    }

    /**
     * Intersects the segment from the last position to the probe point with the shape; on a hit,
     * it moves the bullet to the intersection and sets impactAngle from the crossed edge, and with
     * no hit nothing changes.
     */
    public final void resolveCollision(Collision polyA, float bulletX, float bulletY) {

        if (frameCount < 3) return; // the first frames after spawning are skipped

        {
            previousPosition.setXY(this.lastX, this.lastY);
            currentPosition.setXY(bulletX, bulletY);

            boolean resolved = polyA.intersectLine(previousPosition, currentPosition, edgeStart, edgeEnd, collisionPoint);
            if (resolved) {
                this.position.x = collisionPoint.x;
                this.position.y = collisionPoint.y;
                impactAngle = computeImpactAngle(previousPosition, edgeStart, edgeEnd);
            }
        }
    }

    /**
     * Orders the edge ends left to right (by y when x is equal), takes the edge's angle, and flips
     * it by 180 when a cross product puts the previous position on the positive side. For edge
     * (0,0)-(10,0), last (5,-3) gives -30 and keeps the angle, while (5,3) gives 30 and flips it.
     */
    public final float computeImpactAngle(Point last, Point edgeA, Point edgeB) {
        if (edgeA.x < edgeB.x) {
            leftEdgePoint.copyFrom(edgeA);
            rightEdgePoint.copyFrom(edgeB);
        } else if (edgeA.x > edgeB.x) {

            leftEdgePoint.copyFrom(edgeB);
            rightEdgePoint.copyFrom(edgeA);
        } else if (edgeA.y < edgeB.y) {
            leftEdgePoint.copyFrom(edgeA);
            rightEdgePoint.copyFrom(edgeB);
        } else {

            leftEdgePoint.copyFrom(edgeB);
            rightEdgePoint.copyFrom(edgeA);
        }
        float lineAngle = Utility.normalizeAngle((float) Utility.angleFromPoints(leftEdgePoint, rightEdgePoint));
        float sign = (rightEdgePoint.x - leftEdgePoint.x) * (last.y - leftEdgePoint.y) - (last.x - leftEdgePoint.x)
                * (rightEdgePoint.y - leftEdgePoint.y);
        return sign > 0 ? Utility.normalizeAngle(lineAngle + 180) : lineAngle;
    }
}
