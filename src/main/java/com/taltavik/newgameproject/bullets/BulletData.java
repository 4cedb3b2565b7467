package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;

/**
 * Plain data holder for one bullet's motion, lifetime, animation and effect state; every field is
 * public and is set directly by callers or through the two setters.
 */
public class BulletData {
    public int bulletType;
    public float speed;

    public float velocityX;
    public float velocityY;
    public float scaleX;
    public float scaleY;

    public float maxSpeed;
    public float turnRate;
    public boolean isHoming;
    public float speedMultiplier;
    public float friction;

    public float positionX;
    public float positionY;

    public int damageLevel;
    public String imageName;
    public float damage;

    public float lifeSpan;
    public float delay;
    public Point previousPosition;
    public Entity targetEntity;
    public Bone attachedBone;
    public Bone[] trailBones;
    public boolean isLooping;
    public int camShakeAmplitude;
    public int camShakeDuration;
    public int camShakeType;
    public boolean isEnabled = true;
    public boolean isReflected;

    public int[] impactShakeIds;
    public boolean isDeactivated;
    public boolean isPaused;
    public boolean isDestroyed;
    public boolean isDisposing = false;
    public boolean isActive;
    public VFXData trailEffect, alternateImpactEffect, impactEffect, explosionEffect, deathEffect;
    /**
     * -1 acts as a "no angle recorded yet" value until something assigns a real angle.
     */
    public float lastAngle = -1;
    public float hitRadius;
    public int bounceCount;
    public int priority;
    public boolean isInitialized, isVisible;
    public int layer;
    public Player owner;
    public boolean isCollidable;
    public ArrayList<Integer> impactSoundIds;

    // Custom (spine or mesh) bullets
    public int animationId;
    public boolean isSpineAnimation;
    public boolean isPlayerBullet;
    public boolean flipEnabled;
    public boolean hasGravity;
    public float hp;
    public int impactVfxId;
    /** Seconds before the bullet's delay timer fires; below 0 there is none. */
    public float lifeTime = -1;
    /** 0 keeps the collision setting, 1 makes the bullet destroyable, anything else not. */
    public int destroyableMode;
    /** Seconds between re-aims of a seeking bullet; -1 for none. */
    public float retargetInterval = -1;
    public float targetLockTime;
    /** Launch phase of a seeking bullet: speed and duration in ticks (0 means the defaults). */
    public float initialSpeed;
    public float initialDuration;
    /** A bullet attached to a bone also takes its rotation. */
    public boolean followBoneRotation;
    public String trailTextureName;
    public int trailLength;
    public int trailOffset;

    /**
     * Like setTrajectory, but it also sets damage, isHoming and lifeSpan. Use this one when
     * those values must be reset too.
     */
    public void setTrajectoryAndFlags (float positionX, float positionY, float velocityX, float velocityY, float scaleX, float scaleY,
                                       float speed, float damage, boolean isHoming, float lifeSpan) {
        this.positionX = positionX;
        this.positionY = positionY;
        this.speed = speed;

        this.damage = damage;
        this.scaleX = scaleX;
        this.scaleY = scaleY;

        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.isHoming = isHoming;
        this.lifeSpan = lifeSpan;
    }

    /**
     * Sets position, velocity, scale and speed only; damage, homing and lifespan keep whatever
     * values they already had.
     */
    public void setTrajectory(float positionX, float positionY, float velocityX, float velocityY, float scaleX, float scaleY, float speed) {
        this.positionX = positionX;
        this.positionY = positionY;

        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.speed = speed;
    }

    /**
     * Releases the target entity and the previous position, then nulls both so that a second call
     * skips those releases.
     */
    public void release() {
        // Guards against re-entry: if a release chain calls back into this object while it is
        // disposing, the call returns at once.
        if (isDisposing) {
            return;
        }
        isDisposing = true;

        if (targetEntity != null) {
            targetEntity.release();
        }
        targetEntity = null;

        if (previousPosition != null) {
            previousPosition.dispose();
        }
        previousPosition = null;

        // The flag is cleared at the end, so the object can be released again after later reuse.
        isDisposing = false;
    }
}
