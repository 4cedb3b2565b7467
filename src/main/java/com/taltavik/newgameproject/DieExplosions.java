/*
 * Drives one enemy's death effects from its own Timer. prepare resets the order and stops the
 * timer, start fires one explosion at once, update fires another on each timer tick while active,
 * and playFinal stops the series. next counts the explosions so that effects are used in turn,
 * while bones are picked at random.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.PlatformService;

/**
 * Explosions over a dying enemy: after prepare and start, one explosion goes off on a random bone
 * every interval; playFinal sets off the closing blast at the enemy and ends the series. With
 * particle names the explosions are particle timelines, otherwise spine VFX ids.
 */
public class DieExplosions {
    public Enemy enemy;
    public int[] explosionIds;
    public int blastId;
    public String[] particleNames;
    public String blastName;
    public Array<Bone> bones;
    public Timer timer;
    public boolean active;
    public int next;

    public DieExplosions(Enemy enemy, int[] explosionIds, int blastId, float interval, Array<Bone> bones) {
        this.enemy = enemy;
        this.explosionIds = explosionIds;
        this.blastId = blastId;
        this.bones = bones;
        this.timer = new Timer(interval);
    }

    public DieExplosions(Enemy enemy, int[] explosionIds, int blastId, float interval, Array<Bone> bones, String[] particleNames, String blastName) {
        this(enemy, explosionIds, blastId, interval, bones);
        this.particleNames = particleNames;
        this.blastName = blastName;
    }

    public void prepare() {
        next = 0;
        timer.deactivate();
    }

    public void start() {
        active = true;
        timer.activate();
        // The first explosion goes off with start, not one interval later.
        explode();
    }

    public void update() {
        if (active && timer.update()) {
            explode();
        }
    }

    public final void explode() {
        // Without bones nothing spawns and next does not advance.
        if (bones == null || bones.size == 0) return;
        Bone bone = bones.get(PlatformService.randomIntBelow(bones.size));
        if (particleNames != null && particleNames.length > 0) {
            // next cycles through the names: with three names, the explosions use 0, 1, 2, 0, 1.
            String name = particleNames[next % particleNames.length];
            ParticleFX fx = ParticleFX.spawn(name, bone.getWorldX(), bone.getWorldY(), false, 1, 0, enemy.getScaleX(), false, 255, 255, 255, 255, null, enemy, false, false, true);
            fx.start();
        } else if (explosionIds.length > 0) {
            VFX.spawnSimple(explosionIds[next % explosionIds.length], bone.getWorldX(), bone.getWorldY(), 1, enemy);
        }
        next++;
    }

    public void playFinal() {
        active = false;
        timer.deactivate();
        // A non-null particleNames, even an empty one, picks particle mode, so blastId is then
        // ignored. An empty blastName or a blastId of 0 means no final blast.
        if (particleNames != null) {
            if (blastName != null && blastName.length() > 0) {
                ParticleFX fx = ParticleFX.spawn(blastName, enemy.position.x, enemy.position.y, false, 1, 0, enemy.getScaleX(), false, 255, 255, 255, 255, null, enemy, false, false, true);
                fx.start();
            }
        } else if (blastId != 0) {
            VFX.spawnSimple(blastId, enemy.position.x, enemy.position.y, 1, enemy);
        }
    }

    public void dispose() {
        active = false;
        // After dispose, update does nothing and explode returns at the null bones check.
        enemy = null;
        bones = null;
    }
}
