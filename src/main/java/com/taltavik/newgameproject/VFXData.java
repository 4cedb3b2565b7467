/*
 * Describes one effect to spawn, as one of five kinds: Spine, additive Spine, timeline particle,
 * sprite or trail. parse turns a config string into a VFXData, mostly by its prefix, and the of*
 * factories set the one matching field. spawnAt then picks the spawner from the first field that
 * is set. Each field holds its unset value until a factory fills it: 0 for the Spine ids, -999 for
 * trailId and null for the names.
 */
package com.taltavik.newgameproject;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

public class VFXData {

    /**
     * 0 means unset; spawnAt tests the fields in the order additive, Spine, sprite, timeline,
     * trail.
     */
    public int spineId = 0;
    public int additiveSpineId = 0;
    /**
     * -999 is the unset value, since other values are valid trail types.
     */
    public int trailId = -999;
    public String timelineName = null;
    public String spriteName = null;

    // vfxType: 1 spine, 2 additive spine, 3 timeline effect, 4 sprite, 5 trail
    public static VFXData ofName(String nameStr, int vfxType) {
        VFXData vfxData = new VFXData();
        // Any other vfxType leaves every field unset, so spawnAt returns null for the result.
        if (vfxType == 1)
            vfxData.spineId = PlatformService.computeStringHash(nameStr);
        else if (vfxType == 2)
            vfxData.additiveSpineId = PlatformService.computeStringHash(nameStr);
        else if (vfxType == 3)
            vfxData.timelineName = nameStr;
        else if (vfxType == 4)
            vfxData.spriteName = nameStr;
        else if (vfxType == 5) vfxData.trailId = Trail.parseTrailType(nameStr);

        return vfxData;
    }

    public static VFXData ofAdditiveSpine(String nameStr) {
        return ofName(nameStr, 2);
    }

    public static VFXData parse(String vfxDetails, int spriteVfxType) {
        // Null or the placeholder "---" means no effect.
        if (vfxDetails == null || vfxDetails.equals("---"))
            return null;
        if (vfxDetails.startsWith("spine/")) {
            // Each substring length equals its prefix length, e.g. "spine/smallBlast" yields
            // "smallBlast"; "additiveSpine/" is 14 characters and "timelineFX/" is 11.
            return ofName(vfxDetails.substring(6), 1);
        } else if (vfxDetails.startsWith("additiveSpine/")) {
            return ofName(vfxDetails.substring(14), 2);
        } else if (vfxDetails.startsWith("timelineFX/")) {
            String name = vfxDetails.substring(11);
            // A timeline effect that fails to preload gives null rather than data that could not
            // play.
            if (!effectExists(name)) return null;
            return ofName(name, 3);
        } else if (vfxDetails.startsWith("trailSprite/")) {
            return ofName(vfxDetails.substring(12), 5);
        } else if (vfxDetails.startsWith("sprite/")) {
            String name = vfxDetails.substring(7);
            // loadSprite returns true in every case, so this check never yields null.
            if (!loadSprite(name)) return null;
            return ofName(name, 4);
        } else if (spriteVfxType == 3 && !effectExists(vfxDetails)) {
            return null;
        }
        return ofName(vfxDetails, spriteVfxType);
    }

    public static VFXData parseAdditive(String vfxDetails) {
        return parse(vfxDetails, 2);
    }

    /**
     * Like ofName, but with a ready hash; for names the string is fetched back with
     * getCachedString.
     */
    public static VFXData ofId(int id, int vfxType) {
        VFXData vfxData = new VFXData();
        if (vfxType == 1)
            vfxData.spineId = id;
        else if (vfxType == 2)
            vfxData.additiveSpineId = id;
        else if (vfxType == 3)
            vfxData.timelineName = PlatformService.getCachedString(id);
        else if (vfxType == 4)
            vfxData.spriteName = PlatformService.getCachedString(id);
        else if (vfxType == 5)
            vfxData.trailId = id;

        return vfxData;
    }

    public static Entity spawnAtPoint(VFXData vfxData, Point point, boolean followTarget, int loopCount, float rotation,
                               float scale, boolean flipped, Entity owner, boolean followCamera, Bone target) {
        return spawnAtDefault(vfxData, point.x, point.y, followTarget, loopCount, rotation, scale, flipped, owner,
                followCamera, target);
    }

    public static Entity spawnAt(VFXData vfxData, float x, float y, boolean followTarget, int loopCount, float rotation,
                                 float scale, boolean flipped, Entity owner, boolean followCamera, Bone target, int trailTypeId) {
        Entity vfx = null;
        // Additive Spine wins over every other field. Only this branch gets followTarget; the
        // others receive followCamera in that slot.
        if (vfxData.additiveSpineId != 0) {
            vfx = AdditiveVFX.spawnAt(vfxData.additiveSpineId, x, y, followTarget, loopCount, rotation, scale, flipped,
                    1f, 1f, 1f, 1f, 1, owner, followCamera, target);
        } else {
            if (vfxData.spineId != 0) {
                vfx = VFX.spawnFull(vfxData.spineId, x, y, followCamera, loopCount, rotation, scale, flipped,
                        1f, 1f, 1f, 1f, target, owner, true, false);

            } else if (vfxData.spriteName != null) {
                vfx = SpriteVFX.spawnFull(PlatformService.computeStringHash(vfxData.spriteName), x, y, followCamera, loopCount, rotation, scale, flipped, 1, 1, 1, 1, target, owner, -1);
            } else if (vfxData.timelineName != null && Game.particlesEnabled) {
                // Runs only when particles are enabled; otherwise a timeline-only VFXData falls
                // through to the trail test, finds -999 there and returns null. loopCount is
                // replaced by 1.
                vfx = ParticleFX.spawn(vfxData.timelineName, x, y, followCamera, 1, rotation, scale,
                        false, 255, 255, 255, 255, target, owner, false, false, true);
                if (vfx != null) ((ParticleFX) vfx).start();
            } else if (vfxData.trailId != -999) {
                TrailJsonData jsonData = null;
                // A trailTypeId of -1, as passed by spawnAtDefault, or a missing template map or
                // entry falls back to spawnDefault with 40.
                if (trailTypeId != -1 && Trail.trailTemplates != null) {
                    jsonData = Trail.trailTemplates.get(trailTypeId);
                }
                if (jsonData == null) {
                    vfx = Trail.spawnDefault(vfxData.trailId, 40, x, y, followCamera, scale, target, owner);
                } else {
                    vfx = Trail.createFromData(Trail.trailTemplates.get(trailTypeId), x, y, followCamera, target, owner);
                }

            }
        }
        return vfx;
    }

    public static boolean loadSprite(String strIn) {
        // Frames are cached under the name's hash with a duration of 1000, only when the cache
        // exists and holds none yet. An IOException is printed and the method still returns true.
        int vfxId = PlatformService.computeStringHash(strIn);
        if (SpriteVFX.frameCache != null) {
            if (SpriteVFX.frameCache.get(vfxId) == null) {
                String path = "Images/Sprites/" + strIn;
                try {
                    SpriteVFX.frameCache.put(vfxId, SpriteFrame.loadFrames(path));
                    SpriteVFX.durations.put(PlatformService.computeStringHash(strIn), 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static Entity spawnAtPointWithTrail(VFXData vfxData, Point point, boolean followTarget, int loopCount,
                                        float rotation, float scale, boolean flipped, Entity owner, boolean followCamera, Bone target, int trailId) {
        return spawnAt(vfxData, point.x, point.y, followTarget, loopCount, rotation, scale, flipped, owner,
                followCamera, target, trailId);
    }


    public static Entity spawnAtDefault(VFXData vfxData, float x, float y, boolean followTarget, int loopCount,
                                        float rotation, float scale, boolean flipped, Entity owner, boolean followCamera, Bone target) {
        return spawnAt(vfxData, x, y, followTarget, loopCount, rotation, scale, flipped, owner, followCamera, target, -1);
    }


    public static boolean effectExists(String effectName) {
        try {
            // A successful check also preloads the effect; a RuntimeException counts as missing
            // and is logged at level 2.
            ParticleEffectManager.getInstance().preloadEffect("Images/GameObjects/particleEffects/" + effectName);
            return true;
        } catch (RuntimeException exp) {
            try {
                exp.printStackTrace();
                Debug.log("VFXData Effect Missing: " + effectName, (short) 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
