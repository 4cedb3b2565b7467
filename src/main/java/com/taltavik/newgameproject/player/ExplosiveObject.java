/*
 * A destructible map object that takes bullet damage, flashes when hit, turns on linked switches
 * as its HP falls past thresholds, and explodes into an ExplosionFrame at zero HP or on a
 * cinematic or switch command. The constructor's order matters. The shared CSV config must load
 * before per-entity attributes fall back to it, and loadSkeleton publishes the chosen skeleton in
 * BitmapCacher just before initAnimation builds from it. Skeleton resources are cached statically
 * by name and shared across instances until disposeResources. When the blast animation ends, the
 * object either loops an after-die animation with no collision or is detached and removed.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ExplosionFrame;
import com.taltavik.newgameproject.GameObjectUtils;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ExplosiveObject extends GameObject {


    /**
     * Shared CSV defaults for every instance, loaded once by loadConfig and dropped by initStatic
     * or resetStatics.
     */
    public static ConfigrationAttributes attributes;
    /**
     * Keyed by skeleton name, so instances using the same skeleton share one load;
     * disposeResources sets it to null and loadResources recreates it on demand.
     */
    public static DictionaryKeyValue<String, SkeletonResources> skeletonCache = new DictionaryKeyValue<>();
    public boolean cleanedUp = false;
    public VFXData vfxData;
    public float explosionScale;
    public ExplosionFrame explosionFrame;
    /**
     * A nonzero explosionWidth makes explode spawn a fixed-size blast; zero makes it use a size
     * factor of 0.8 instead.
     */
    public int explosionWidth, explosionHeight;
    /**
     * Runs the hit tint; created in loadAttributes with a length of 0.032.
     */
    public Timer hitTimer;
    public boolean ignoreBullets;
    public boolean ignoreEnemy;
    public boolean ignoreEnemyBullets;
    /** Removes the object at once when it explodes. */
    public boolean removeAfterExplode;
    /** Set once the object has come to rest on another object. */
    public boolean landedOnObject;
    public boolean breakFromParentOnExplode;
    public boolean allowClimbing;
    /**
     * Guards explode, so a later hit, cinematic or switch command that asks for another explosion
     * does nothing.
     */
    public boolean exploded;
    /**
     * Taken from the "type" attribute; when set it replaces the name loadSkeleton would derive
     * from the entity name.
     */
    public String typeName;
    public boolean flipX;

    /**
     * While false, onUpdateAnimation draws the skeleton flipped on y.
     */
    public boolean noFlipY;

    /**
     * Built by loadHpSwitches; hpThresholds keeps the listed order, and onHit removes each entry
     * as its switch fires.
     */
    public DictionaryKeyValue<Float, Switch_v2> switchesByHp;
    public ArrayList<Float> hpThresholds;

    /**
     * Decides in onAnimationComplete whether the wreck lingers with an after-die loop or is
     * removed.
     */
    public boolean hasExplodeAnimation;

    public ExplosiveObject(int entityID, EntityMapInfo entityMapInfo) {
        super(entityID, entityMapInfo);
        // Must run before loadAttributes, which reads its defaults from the static config.
        loadConfig();
        // A negative horizontal scale on the map entry flips the skeleton on x; a negative
        // vertical scale keeps it from the y flip it otherwise gets.
        flipX = Utility.signum(entityMapInfo.scale[0]) == -1;
        noFlipY = Utility.signum(entityMapInfo.scale[1]) == -1;
        // Sets typeName and allowClimbing, which loadSkeleton and initAnimation read, so it must
        // come before both.
        loadAttributes(entityMapInfo.attributes);
        // Stores the skeleton in BitmapCacher.colorCodePowerupSkeleton, which initAnimation reads
        // on the next line.
        loadSkeleton();
        initAnimation();
        explosionFrame = new ExplosionFrame();
    }

    /**
     * Disposes the shared config so the next constructor rereads the CSV; resetStatics below only
     * drops the references without disposing anything.
     */
    public static void initStatic() {
        if (attributes != null) attributes.dispose();
        attributes = null;
    }

    public static void resetStatics() {
        attributes = null;
        skeletonCache = new DictionaryKeyValue<>();
    }

    public static void disposeResources() {
        if(skeletonCache == null) return;
        // Each cached resource is disposed before the map is cleared and dropped.
        Iterator<String> keys = skeletonCache.iterator2();
        while (keys.hasNext()) skeletonCache.get(keys.next()).dispose();
        if (skeletonCache != null) skeletonCache.clear();
        skeletonCache = null;
    }

    /**
     * Returns the cached resources for a name, or on first request loads them from
     * Images/GameObjects/ExplosiveObject/ at BitmapCacher.explosiveObjectScale and caches them.
     */
    public static SkeletonResources loadResources(String skeletonName) {
        if (skeletonCache == null) skeletonCache = new DictionaryKeyValue<>();
        SkeletonResources resource = skeletonCache.get(skeletonName);
        if (resource == null) {
            resource = new SkeletonResources("Images/GameObjects/ExplosiveObject/" + skeletonName, BitmapCacher.explosiveObjectScale);
            skeletonCache.put(skeletonName, resource);
        }
        return resource;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onPostCreate() {
        // Bounds are centred on the position: with 10 frames and scaleX 1, left is x-20 and right
        // is x+20; the vertical half-size is the current frame times scaleY.
        left = position.x - ((animation.getFrameCount() * getScaleX()) * 2);
        right = position.x + ((animation.getFrameCount() * getScaleX()) * 2);
        bottom = position.y - ((animation.getCurrentFrame() * getScaleY()) * 1);
        top = position.y + ((animation.getCurrentFrame() * getScaleY()) * 1);

    }

    public final boolean isStationary() {
        // Returns false with no collision object, as after onAnimationComplete clears it; a
        // collision of zero width and height counts as stationary.
        if (collision == null) return false;
        return collision.getWidth() == 0 && collision.getHeight() == 0;
    }

    public final void explode() {
        if (exploded) return;
        // Played once; its completion is handled in onAnimationComplete.
        animation.play(Constants.EXPLOSIVE_OBJECT.explosiveBlastId, false, 1);
        if (explosionWidth != 0) {
            explosionFrame.spawnWithSize(position, explosionWidth, explosionHeight, "playerExplosion", damage, vfxData, explosionScale);
        } else explosionFrame.spawnWithSizeFactor(position, 0.8f, "playerExplosion", damage, vfxData, explosionScale);

        // HP is forced to 0 even when the explosion comes from a switch or cinematic rather than
        // damage.
        hp = 0;
        collision.setLayer("ignoreCollisions");
        // Notifies the parent with event 10 that this child exploded.
        parent.onChildEvent(10, this);

        if (breakFromParentOnExplode) detachFromParent();
        exploded = true;
        // Without removeAfterExplode, removal is left to onAnimationComplete once the blast
        // animation finishes.
        if (removeAfterExplode) setRemovable(true);
    }

    public void initAnimation() {
        // Builds from the skeleton loadSkeleton just stored.
        animation = new SkeletonAnimation(this, BitmapCacher.colorCodePowerupSkeleton);
        animation.skeleton.skeleton.getRootBone().setScale(getScaleX(), getScaleY());
        animation.skeleton.skeleton.getRootBone().setRotation(rotation);
        // Climbable objects collide against the skeleton's own shapes; others get a 10 by 10 box
        // scaled with the object.
        if (allowClimbing) {
            collision = new CollisionSpine(animation.skeleton.skeleton);
        } else {
            collision = new CollisionAABB(this, 10, 10);
            collision.aabb.setScale(getScaleX(), getScaleY());
        }
        collision.setLayer("explosiveObject");
        // For quarter turns the box's extents swap: bounds are refreshed, the width is saved, then
        // the height goes to updateShrinkX and the saved width to updateShrinkY.
        if (rotation == 90 || rotation == -90) {
            if (collision.aabb != null) {
                collision.updateBounds();
                float width = collision.getWidth();
                collision.aabb.updateShrinkX(collision.getHeight());
                collision.aabb.updateShrinkY(width);
            }
        }

        // The idle animation loops (-1), and the immediate update and updateBounds give the
        // collision real bounds before the first frame.
        animation.play(Constants.EXPLOSIVE_OBJECT.explosiveIdleId, false, -1);
        animation.update();
        collision.updateBounds();
        hasExplodeAnimation = animation.skeleton.skeleton.getData().findAnimation(PlatformService.getCachedString(Constants.EXPLOSIVE_OBJECT.explosiveAfterDieId)) != null;
    }

    public final void loadConfig() {
        if (attributes == null) {
            attributes = new ConfigrationAttributes("Configs/GameObjects/Player/ExplosiveObject.csv");
        }
    }

    public final void loadSkeleton() {
        String skeletonName;
        // loadAttributes sets typeName from "type" before this runs.
        if (typeName != null) skeletonName = typeName;

        else {
            // skeleton name is the part of the entity name after the first 't', without extension
            if (name.contains(".")) {
                // For example, "objectMine.json" gives "Mine"; with no lowercase 't', indexOf
                // returns -1, so the substring starts at 0.
                skeletonName = name.substring(name.indexOf('t') + 1, name.indexOf('.'));
            } else {
                skeletonName = name.substring(name.indexOf('t') + 1);
            }
            // For example, the name "object" leaves an empty string here, so "Barrel2" is used.
            if (skeletonName.isEmpty()) skeletonName = "Barrel2";
        }
        // Writes the shared static slot that initAnimation reads, so these two calls must stay in
        // this order.
        BitmapCacher.colorCodePowerupSkeleton = loadResources(skeletonName);
    }

    public final void loadHpSwitches( ) {
        // Format is "hp-switchName" pairs separated by commas, such as "50-sw1,20-sw2". Listing
        // them in descending HP order is needed, because onHit stops at the first threshold
        // that is not yet reached.
        String temp = mapInfo.attributes.get("hpSwitchToActivate");
        if (temp != null) {
            hpThresholds = new ArrayList<>();
            switchesByHp = new DictionaryKeyValue<>();
            // An HP that is not a number, or an entry without "-", throws; a name that is not a
            // Switch_v2 throws on the cast, so the switches must already be in namedEntities.
            for (String s : temp.split(",")) {
                String[] pair = s.split("-");
                float hp = Float.parseFloat(pair[0]);
                Switch_v2 switchV2 = (Switch_v2) PolygonMap.namedEntities.get(pair[1]);
                switchesByHp.put(hp, switchV2);
                hpThresholds.add(hp);
            }
        }
    }

    public final void startHitFlash() {
        // A running flash is not restarted, so hits during the flash do not lengthen it.
        if (hitTimer.isEnabled()) return;
        if(tintColor != null) tintColor.set(Enemy.HIT_TINT);
        hitTimer.activate();
    }

    public final void updateHitFlash() {
        // When the timer runs out it is stopped and the tint returns to the map entry's colour.
        if (hitTimer.update(deltaTime)) {
            hitTimer.stop();
            tintColor.set(mapInfo.tintColor[0], mapInfo.tintColor[1], mapInfo.tintColor[2], mapInfo.tintColor[3]);
        }
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // Switches are resolved only after the base tutorial loading has run.
        loadHpSwitches( );
    }

    @Override
    public boolean collidesWith(GameObject other) {
        // A type 421 object makes this one settle below it; blocking objects other than type 4003
        // are pushed aside unless ignoreEnemy is set. It always returns false.
        if (other.type == 421) {
            resolveVerticalOverlap(other);
        }
        if (other.isBlocking && !ignoreEnemy && other.type != 4003) {
            this.bounceOff(other);
        }
        return false;
    }

    public final void loadAttributes(DictionaryKeyValue<String, String> attributes) {
        // Each value comes from the map entry first, then from the shared CSV config.
        hp = maxHp = Float.parseFloat(attributes.getOrDefault("HP", "" + ExplosiveObject.attributes.hp));
        damage = Float.parseFloat(attributes.getOrDefault("damage", "" + ExplosiveObject.attributes.damage));
        explosionScale = Float.parseFloat(attributes.getOrDefault("explosionScale", "" + ExplosiveObject.attributes.explosionScale));
        // onUpdateAnimation applies gravity only when fallAcceleration is not zero.
        terminalVelocity = Float.parseFloat(attributes.getOrDefault("maxDownwardVelocity", "" + ExplosiveObject.attributes.maxDownwardVelocity));
        fallAcceleration = Float.parseFloat(attributes.getOrDefault("gravity", "" + ExplosiveObject.attributes.gravity));
        // Either key enables it; a missing key parses as false.
        ignoreBullets = Boolean.parseBoolean(attributes.get("ignoreBullet")) || Boolean.parseBoolean(attributes.get("ignoreBullets"));

        // These fall back to the config's raw attribute map and then to a literal default.
        explosionWidth = Integer.parseInt(attributes.getOrDefault("explosionWidth", ExplosiveObject.attributes.attributes.getOrDefault("explosionWidth", "0")));
        explosionHeight = Integer.parseInt(attributes.getOrDefault("explosionHeight", ExplosiveObject.attributes.attributes.getOrDefault("explosionHeight", "0")));
        ignoreEnemy = Boolean.parseBoolean(attributes.getOrDefault("ignoreEnemy", ExplosiveObject.attributes.attributes.getOrDefault("ignoreEnemy", "false")));
        vfxData = VFXData.ofAdditiveSpine(attributes.getOrDefault("vfxType", ExplosiveObject.attributes.attributes.getOrDefault("vfxType", "spine/inAirExplosionBIG")));
        if (attributes.containsKey("type")) typeName = attributes.get("type");
        hitTimer = new Timer(0.032F);
        ignoreEnemyBullets = Boolean.parseBoolean(attributes.getOrDefault("ignoreEnemyBullets", "false"));
        breakFromParentOnExplode = Boolean.parseBoolean(attributes.getOrDefault("breakFromParentOnExplode", "false"));
        allowClimbing = Boolean.parseBoolean(attributes.getOrDefault("allowClimbing", "false"));
        // isActive holds the immunity flag: while it is on, onHit bounces bullets back and
        // onUpdateAnimation makes the object non-collidable.
        isActive = Boolean.parseBoolean(attributes.getOrDefault("isImmune", "false"));
    }

    public final void bounceOff(GameObject other) {

        float direction;
        if (other.position.x > position.x) {
            direction = -1;
        } else {
            direction = 1;
        }
        // Puts the other object edge to edge on its own side: with this at x=100, width 20, and
        // the other at x=110, width 10, direction is -1 and the other moves to 115.
        other.position.x = position.x - (other.collision.getWidth() / 2) * direction - collision.getWidth() / 2 * direction;
        // Flips the sign of the other object's priority and facingSign on every bounce, so two bounces
        // restore the original values.
        other.priority *= -1;
        other.facingSign *= -1;
    }

    @Override
    public void drawSkeleton(PolygonSpriteBatch renderContext, Point cameraOffset) {
        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, cameraOffset);
        if (collision != null) {
            collision.draw(renderContext, cameraOffset);
        }
        animation.skeleton.skeleton.setColor(tintColor);
    }

    @Override
    public void drawDebug(PolygonSpriteBatch renderContext, Point cameraOffset) {
        drawDebugBones(renderContext, cameraOffset);
        drawBounds(renderContext, cameraOffset);
    }

    @Override
    public void onFrameEnd() {

    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() {

    }

    public final boolean isPlayerBullet(Entity bullet) {
        // Bullets are told apart by entityId: 1 counts as a player bullet and 2 as an enemy
        // bullet.
        return bullet != null && bullet.bullet != null && bullet.bullet.entityId == 1;
    }

    public final boolean isEnemyBullet(Entity bullet) {
        return bullet != null && bullet.bullet != null && bullet.bullet.entityId == 2;
    }

    @Override
    public void release() {
        // Stops a re-entrant call while super.release is running.
        if (cleanedUp) return;
        cleanedUp = true;
        if (explosionFrame != null) explosionFrame.release();
        explosionFrame = null;
        if(hitTimer != null) hitTimer.deactivate();
        hitTimer = null;
        super.release();
        cleanedUp = false;
    }

    @Override
    public void onHit(Entity source, float damage) {

        // While immune, a bullet gets event 12 from this object and deals no damage.
        if (isActive && source != null && source.hasBulletLink) {
            source.onChildEvent(12, this);
            return;
        }

        // Enemy bullets never deal damage; they get event 12 unless ignoreEnemyBullets is set.
        if (source.hasBulletLink && this.isEnemyBullet(source)) {
            if (!ignoreEnemyBullets) source.bullet.onChildEvent(12, this);
            return;
        }

        if (ignoreBullets && isPlayerBullet(source)) return;
        SoundManager.playSound(229, soundVolume, false);
        // Damage comes from the source's own damage times its multiplier.
        hp -= source.damage * source.damageMultiplier;

        // After the explosion HP keeps falling, but there is no second explode and no flash.
        if (!exploded) {
            if (hp <= 0) explode();
            else startHitFlash();
        }

        // With thresholds [50, 20]: HP 15 fires both switches and removes both entries; HP 30
        // fires only the one at 50 and stops at 20.
        if (hpThresholds != null) {
            Iterator<Float> iterator = hpThresholds.iterator();
            while (iterator.hasNext()){
                Float hpThreshold = iterator.next();
                if (hp <= hpThreshold) {
                    switchesByHp.get(hpThreshold).switchOn();
                    iterator.removeCurrent();
                } else break;
            }
        }

    }

    @Override
    public void onUpdateAnimation() {
        updateHitFlash();
        // Gravity needs a nonzero fallAcceleration and a collision, so the after-die loop, whose
        // collision was cleared, stays where it is.
        if (fallAcceleration != 0 && collision != null) {
            GameObjectUtils.applyGravity(this);
        }
        animation.skeleton.skeleton.setFlipX(flipX);
        // Flags are applied again each frame before the update, so switch or attribute changes
        // show at once.
        animation.skeleton.skeleton.setFlipY(!noFlipY);
        animation.update();
        if (collision != null) collision.updateBounds();
        // Immune objects, objects that ignore bullets and stationary objects are not collidable;
        // this is recomputed every frame.
        collidable = !isActive && !ignoreBullets && !isStationary();
    }

    @Override
    public void onEventWithData(int eventType, float value, String message) {

    }

    @Override
    public void handleCinematicEvent(String function, String[] type, Cinematic ais) {
        switch (function) {
            // Only "explode" is handled; any other function name does nothing.
            case "explode":
                explode();
        }
    }

    public final void resolveVerticalOverlap(GameObject player) {
        // Acts only when this object is lower: with the other at y=200, heights 40 and 60, it
        // moves to 200-50+2=152 and its vertical speed is zeroed.
        if (position.y < player.position.y) {
            velocity.y = 0;
            landedOnObject = true;
            position.y = player.position.y - ((collision.getHeight() / 2) + player.collision.getHeight() / 2) + 2;
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Completions of other animations are ignored.
        if (animationId == Constants.EXPLOSIVE_OBJECT.explosiveBlastId) {
            if (hasExplodeAnimation) {
                // The collision is dropped so the looping after-die wreck no longer collides or
                // falls.
                collision = null;
                animation.play(Constants.EXPLOSIVE_OBJECT.explosiveAfterDieId, false, -1);
            } else {
                detachFromParent();
                setRemovable(true);
            }
        }
    }

    @Override
    public void onSwitchStringEvent(Switch_v2 switch_v2, String valueForSwitch, String value) {
        switch (valueForSwitch) {
            case "explode":
                // Only the exact string "true" triggers the explosion; "isImmune" writes isActive.
                if (value.equals("true")) explode();
                break;
            case "ignoreBullets":
                ignoreBullets = Boolean.parseBoolean(value);
                break;
            case "isImmune":
                isActive = Boolean.parseBoolean(value);
                break;
        }
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 switch_v2, String valueForSwitch, float value) {
        switch (valueForSwitch) {
            case "explode":
                // A value of exactly 1 means true for each key here.
                if (value == 1) explode();
                break;
            case "ignoreBullets":
                ignoreBullets = (value == 1);
                break;
            case "isImmune":
                isActive = (value == 1);
                break;
        }
    }


}
