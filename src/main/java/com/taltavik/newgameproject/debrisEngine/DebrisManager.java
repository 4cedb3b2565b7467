/*
 * Turns a Spine skeleton's bones into debris. loadBones resolves a comma-separated list of bone
 * names once and caches the Bone array under that same string. spawnDebris later spawns one Debris
 * per cached bone, at the bone's world position, scale and rotation, with a random velocity. The
 * constructor prepares the Debris pool, and a single BulletData is refilled for every spawn.
 */
package com.taltavik.newgameproject.debrisEngine;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Animation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class DebrisManager {

    public BulletData bulletData;
    public DictionaryKeyValue<String, Bone[]> boneMap = new DictionaryKeyValue<>();

    public DebrisManager() {
        Debris.createPool();
        bulletData = new BulletData();
    }

    public void loadBones(String bones, Animation animation) {
        String[] boneKeys = Utility.splitString(bones, ",");
        // shouldUseAllBones returns true, so every listed name is looked up.
        int i = shouldUseAllBones() ? boneKeys.length : boneKeys.length / 2;
        Bone[] boneArray = new Bone[i];

        for (i = 0; i < boneArray.length; i++) {
            boneArray[i] = animation.skeleton.skeleton.findBone(boneKeys[i]);
        }
        boneMap.put(bones, boneArray);
    }

    public void spawnDebris(String boneKey, Animation animation) {

        // boneKey has to be a string that was passed to loadBones earlier.
        for (Bone bone : boneMap.get(boneKey)) {
            // The image path is the skeleton path with "skeleton" replaced by "debris/", followed
            // by the attachment name of the slot that has the bone's name.
            String debrisPath = animation.skeleton.skeletonPath.replace("skeleton", "debris/")
                    + animation.skeleton.skeleton.findSlot(bone.getData().getName()).getAttachment().getName();

            bulletData.setTrajectory(bone.getWorldX(), bone.getWorldY(), randomSpeed(), randomSpeed(), bone.getWorldScaleX(), bone.getWorldScaleY(), bone.getWorldRotationX());
            Debris.spawn(debrisPath, bulletData);
        }
    }

    public final boolean shouldUseAllBones() {
        return true;
    }

    public float randomSpeed() {
        return PlatformService.randomIntInRange(-3, 3);
    }
}
