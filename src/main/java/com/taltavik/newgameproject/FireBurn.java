/*
 * Owns the FireVFX flames it spawns on an enemy's bones and ends them together; release also drops
 * the enemy and bone references.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;

/**
 * Sets an enemy on fire: fire effects play on a few of its bones until stopBurning is called. A
 * higher ignite level lights more bones.
 */
public class FireBurn {
    public static final int FLAMES_PER_LEVEL = 2;

    public Enemy enemy;
    public Array<Bone> bones;
    public ArrayList<FireVFX> flames = new ArrayList<FireVFX>();
    public boolean isBurning;
    public boolean debugFlag;

    public FireBurn(Enemy enemy, Array<Bone> bones) {
        this.enemy = enemy;
        this.bones = bones;
    }

    public void ignite(int level) {
        if (bones == null || bones.size == 0) return;
        isBurning = true;
        // Two flames per level, counting at least one level, capped by the bone count: level 0 or
        // 1 gives 2 flames and level 3 gives 6. Bones are drawn at random, so one bone may carry
        // several flames, and a null spawn leaves fewer.
        int count = Math.min(bones.size, FLAMES_PER_LEVEL * Math.max(1, level));
        for (int i = 0; i < count; i++) {
            Bone bone = bones.get(PlatformService.randomIntBelow(bones.size));
            FireVFX flame = FireVFX.spawn(FireVFX.fireLoopId, bone, enemy, -1);
            if (flame != null) flames.add(flame);
        }
    }

    public void stopBurning() {
        isBurning = false;
        for (int i = 0; i < flames.size(); i++) {
            // Flames are marked removable rather than removed here; the list is cleared so that a
            // second call finds nothing.
            flames.get(i).setRemovable(true);
        }
        flames.clear();
    }

    public void release() {
        stopBurning();
        enemy = null;
        bones = null;
    }
}
