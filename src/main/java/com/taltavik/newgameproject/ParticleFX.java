/*
 * Wraps a ParticleEffect as a map GameObject. spawn builds it at a world point and can add it to
 * the polygon map's entity list, and start begins emission. Each animation update moves the effect
 * to position, re-anchored to the camera centre when followCamera is set, and steps it with this
 * object's deltaTime. Once stopEmitting has run and no particles remain, the object marks itself
 * removable, and deallocate frees the effect.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;

/**
 * A particle timeline (type 354) placed in the map: it follows the given bone or the camera when
 * asked, and is removed once it stopped emitting and its last particle is gone.
 */
public class ParticleFX extends GameObject {
    public ParticleEffect effect;
    public String timelineName;
    public boolean followCamera;
    public boolean emitting;
    public float cameraOffsetX;
    public float cameraOffsetY;
    /**
     * Scale of the effect's bounds against the spawning entity's.
     */
    public float boundsMultiplier = 1;

    public ParticleFX() {
        super(354);
    }

    /**
     * Builds the effect of the timeline at x, y; it starts with start().
     */
    public static ParticleFX spawn(String timelineName, float x, float y, boolean followCamera, int loopCount, float rotation, float scale, boolean flip, int r, int g, int b, int a, Bone target, Entity owner, boolean followTarget, boolean additive, boolean addToMap) {
        ParticleFX fx = new ParticleFX();
        fx.timelineName = timelineName;
        fx.position.x = x;
        fx.position.y = y;
        fx.rotation = rotation;
        fx.setScale(scale);
        fx.followCamera = followCamera;
        // The offset from the camera centre is taken once at spawn, so a camera-following effect
        // keeps its screen spot; e.g. spawned at x 500 with the camera centre at 400, it stays 100
        // right of the centre.
        fx.cameraOffsetX = x - CameraController.getCenterX();
        fx.cameraOffsetY = y - CameraController.getCenterY();
        // The effect is built but not started. Bone following is asked for only when followTarget
        // is set and target is non-null. If start() is never called, emitting stays false, so the
        // object is marked removable as soon as the effect reports no active particles.
        fx.effect = ParticleEffectManager.createEffect(timelineName, timelineName, x, y, rotation, 0, scale, 1, target, followTarget && target != null, fx);
        if (owner != null) {
            fx.z = owner.z + 1;
        }
        // Without a map the object is still returned, but it is not put in any entity list.
        if (addToMap && PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().entities.add(fx);
        }
        return fx;
    }

    public void start() {
        emitting = true;
        effect.start(timelineName);
    }

    public void stopEmitting() {
        emitting = false;
        effect.stopEmission();
    }

    /**
     * Turns only the effect and leaves the rotation field as it was; setRotation below updates
     * both.
     */
    public void setRotationAngle(float angle) {
        effect.setRotation(angle);
    }

    public void setRotation(float angle) {
        rotation = angle;
        effect.setRotation(angle);
    }

    /**
     * Moves the emitters to the effect's place and advances them one step.
     */
    public void updateEmitters() {
        if (followCamera) {
            position.x = CameraController.getCenterX() + cameraOffsetX;
            position.y = CameraController.getCenterY() + cameraOffsetY;
        }
        // Runs every update, even without followCamera, so a position changed from outside is
        // picked up by the emitters.
        effect.setPosition(position.x, position.y);
        effect.setDeltaTime(deltaTime);
        effect.update();
    }

    @Override
    public void onUpdateAnimation() {
        updateEmitters();
        // Both conditions are needed: stopping emission alone keeps the object alive until its
        // particles have died out.
        if (!emitting && effect.activeParticles <= 0) {
            setRemovable(true);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch r, Point cameraPosition) {
        effect.paint(r, cameraPosition);
    }

    @Override
    public void deallocate() {
        // The null check together with clearing the field means a second deallocate call does
        // nothing.
        if (effect != null) effect.deallocate();
        effect = null;
    }
}
