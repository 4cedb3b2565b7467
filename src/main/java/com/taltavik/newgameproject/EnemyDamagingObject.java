/*
 * Defines an enemy-type region that damages objects it touches and shows a hit effect on humans
 * and players. The constructor reads rotation and facing from the map data, places the bounds, and
 * loads HP, damage and the effect name. Map attributes take precedence over a shared CSV config
 * loaded by the first instance. It then builds a stub animation and a collision shape on the
 * "environmentalDamage" layer. On a hit, damage goes to the target as child event 10. The effect
 * spawns only if the target's hp actually fell. A "remove" switch toggles removal.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionBlender;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class EnemyDamagingObject extends Enemy {
    public boolean drawable = true;
    /**
     * Loaded by the first instance's loadConfig and reused by all others. initStatic disposes it
     * and drops the reference.
     */
    public static ConfigrationAttributes sharedConfig;
    public int attackVfxId;
    public boolean destroying=false;

    public EnemyDamagingObject(EntityMapInfo mapInfo) {
        super(351, mapInfo);

        this.rotation = mapInfo.rotation[0];
        // A negative map x-scale gives facingSign -1, which later mirrors the hit effect.
        this.facingSign = Utility.signum(mapInfo.scale[0]);

        setBounds(mapInfo);
        // The config is loaded after the bounds are set and before the collision is built;
        // loadConfig reads both mapInfo and sharedConfig.
        loadConfig();
        applySettings(mapInfo.attributes);

        initAnimation();
        onPostCreate();

        // These flags are cleared last, after onPostCreate has run.
        this.collidable = false;
        this.drawable = false;
    }

    static public void initStatic() {
        if (sharedConfig != null) {
            sharedConfig.dispose();
        }

        sharedConfig = null;
    }

    @Override
    public void onPostCreate() {
        setBounds(mapInfo);
    }

    @Override
    public void updateEnemy() {
        // The collision shape is refreshed every frame so it follows the object.
        collision.updateBounds();
    }

    @Override
    public void onAnimationComplete(int animationId) {
    }

    public void initAnimation() {
        this.animation = new Animation() {
            @Override
            public void playAnimation(int frameId) {
            }

            @Override
            public void play(int frameId, boolean restart, int loopCount) {
            }

            @Override
            public int getCurrentFrame() {
                // The stub frame values are the bounds' height and width, truncated to int; play
                // and update do nothing.
                return (int) (top - bottom);
            }

            @Override
            public int getFrameCount() {
                return (int) (right - left);
            }

            @Override
            public void update() {
            }

            @Override
            public void deallocate() {
            }
        };
        // The collision is built inside initAnimation, so any change to the construction order
        // must keep that step.
        initCollision();
    }

    public void loadConfig() {
        if (sharedConfig == null)
            sharedConfig = new ConfigrationAttributes("Configs/GameObjects/enemies/DamagingObject.csv");

        // The config value is turned into text so it can act as the default. With no "HP"
        // attribute, the shared hp is parsed back, and HP and damage are then used as given.
        maxHp = Float.parseFloat(mapInfo.attributes.getOrDefault("HP", sharedConfig.hp + ""));
        hp = maxHp;
        this.damage = Float.parseFloat(mapInfo.attributes.getOrDefault("damage", sharedConfig.damage + ""));
        // The effect name is looked up first in the map attributes, then in the config, and hashed
        // into the id that VFX.spawnAtPoint takes.
        this.attackVfxId = PlatformService.computeStringHash(getAttribute("animationName"));
    }

    public final void applySettings(DictionaryKeyValue<String, String> attributes) {
    }

    public final void initCollision() {
        collision = new CollisionBlender(this, mapInfo.bounds);
        collision.setLayer("environmentalDamage");
    }

    public void initPosition() {
    }

    @Override
    public void postUpdate() {
    }

    @Override
    public void onGameObjectHit(GameObject otherObject) {
        // first punch the entity, then hit vfx if punch actually trigerred.
        if (otherObject.hp > 0) {
            // Targets with hp of zero or less are ignored.
            if (otherObject.enemy != null && otherObject.enemy.isHuman) {
                damageWithVfx(otherObject);
            } else if (otherObject.type == 100) {
                // Type 100 is handled as a Player, which takes damage only while canUseInput
                // returns true. Otherwise it is not hit at all.
                if (((Player) otherObject).canUseInput())
                    damageWithVfx(otherObject);
            } else {
                // All other targets take damage without an effect.
                applyDamage(otherObject);
            }
        }
    }

    public final void damageWithVfx(GameObject otherObject) {
        // hp is compared before and after the damage event. If the target ignores event 10 and its
        // hp stays the same, no effect is spawned.
        float preHitPower = otherObject.hp;
        applyDamage(otherObject);
        if (preHitPower > otherObject.hp) {
            Entity vfx = VFX.spawnAtPoint(attackVfxId, otherObject.position, false, 1,
                    this.rotation, this.getScaleX(), this.facingSign == -1, this);
            // The effect is placed one layer above the target so it draws on top of it.
            if (vfx != null) vfx.z = otherObject.z + 1;
        }
    }

    @Override
    public void drawDebug(PolygonSpriteBatch rc, Point offset) {
        Bitmap.drawLine(rc, left - offset.x, bottom - offset.y, left - offset.x, top - offset.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(rc, left - offset.x, bottom - offset.y, right - offset.x, bottom - offset.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(rc, left - offset.x, top - offset.y, right - offset.x, top - offset.y, 3, 255, 0, 255, 255);
        Bitmap.drawLine(rc, right - offset.x, top - offset.y, right - offset.x, bottom - offset.y, 3, 255, 0, 255, 255);
    }

    public String getAttribute(String key) {
        // The config lookup runs even when the map attribute exists, because getOrDefault receives
        // the default value already computed.
        return mapInfo.attributes.getOrDefault(key, sharedConfig.attributes.get(key));
    }

    @Override
    public void release() {
        if(destroying){
            return;
        }
        destroying=true;
        super.release();
        destroying=false;
    }

    @Override
    public void drawBody(PolygonSpriteBatch rc, Point offset) {
        collision.draw(rc, offset);
    }

    public final void applyDamage(GameObject otherObject) {
        // Damage is delivered as child event 10 with this object as the source; the target's
        // handler decides what happens.
        otherObject.onChildEvent(10, this);
    }

    public final void setBounds(EntityMapInfo mapInfo) {
        this.left = this.position.x + mapInfo.bounds[0];
        this.right = this.position.x + mapInfo.bounds[2];
        this.bottom = this.position.y + mapInfo.bounds[1];
        this.top = this.position.y + mapInfo.bounds[3];
    }

    @Override
    public void applyDamage(Entity otherEntity, float damage) {
        // Only an entity whose entityId is 2 gets event 12; any other entity gets nothing.
        if (otherEntity.entityId == 2){
            otherEntity.onChildEvent(12, this);
        }
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 tv, String property, float value) {
        if (property.equalsIgnoreCase("remove")) {
            // A value of exactly 1 marks the object removable; any other value clears the flag.
            this.setRemovable(value == 1);
        }
    }

    @Override
    public void handleCinematicEvent(String action, String[] args, Cinematic cinematic) {

    }
}
