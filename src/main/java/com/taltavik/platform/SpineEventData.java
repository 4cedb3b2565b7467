/*
 * Turns Spine animation event commands into SpineEventData records tagged with a Command, with one
 * parser for each kind: playing a sound, stopping a sound by path, spawning VFX, stopping VFX and
 * slow motion. Sound names go through Utility.expandRange into track names, and each track path
 * gets '.ogg' and is hashed with PlatformService.computeStringHash; those hashes become soundIds.
 * parseSoundCommand also loads each track into SoundManager under its hash, and parseSoundPath
 * hashes paths the same way so its stop records match. Parse errors are caught and printed:
 * parseSoundCommand and parseVfxCommand then return null, while the stop and slow-motion parsers
 * return a partly filled record. Fields a command doesn't use keep their defaults.
 */
package com.taltavik.platform;

import com.esotericsoftware.spine.Animation;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFXData;

public class SpineEventData {

    /**
     * Which parser built this record, which in turn decides which of the fields below are filled.
     */
    public Command command;
    public String drawOrderSlot;
    public String animName;
    public boolean boneRotation;
    public boolean flipRotation;
    public String boneName;
    /**
     * One entry for each expanded name, filled by parseVfxCommand.
     */
    public VFXData vfxData[];
    public int repeatCount;
    public boolean useBone;
    /**
     * Signed offset from the draw-order field; it is 1 when the field is absent or when a
     * drawOrderSlot is given.
     */
    public int drawOrder;
    public int boneIndex;
    /**
     * Hashes of the '.ogg' paths, the same keys parseSoundCommand registers with SoundManager.
     */
    public int soundIds[];
    public float volume;
    public boolean randomOnce;
    public float pitch;
    public float timeScale;
    public float slowMotionDuration;
    public float fadeTime;
    /**
     * Hash of field 6 exactly as given, with no '.ogg' appended; -1 when absent.
     */
    public int vfxSoundId;

    /**
     * Handles a whole '|'-separated line with no entity or animation, so the load log shows null
     * for both.
     */
    public static SpineEventData parseSoundLine(String line) {
        String[] cmdSplit = Utility.splitString(line.trim(), "|");
        SpineEventData cmd = parseSoundCommand(cmdSplit, null, null);
        return cmd;
    }

    /**
     * Builds a STOP_SOUND record whose ids match the ones parseSoundCommand produces for the same
     * path. The slicing runs outside the try, so a path without a '.' throws here instead of
     * returning null.
     */
    public static SpineEventData parseSoundPath(String path) {
        SpineEventData ret = null;
        // Spaces become underscores and backslashes become slashes: 'Sfx\hit 1.ogg' gives rawPath
        // 'Sfx/' and rawName 'hit_1'. The first '.' ends the name, so no dot may appear before the
        // extension.
        String data = path.replace(" ", "_").replace('\\', '/');
        int separatorIndex = data.lastIndexOf("/");
        int extentionIndex = data.indexOf(".");
        String rawPath = data.substring(0, separatorIndex + 1);
        String rawName = data.substring(separatorIndex + 1, extentionIndex);

        String[] names = Utility.expandRange(rawName);

        // store the hash as soundids
        int[] ids = new int[names.length];
        try {
            ret = new SpineEventData();
            ret.command = Command.STOP_SOUND;

            for (int i = 0; i < names.length; i++) {
                // The source extension is dropped and '.ogg' is always used.
                String soundPath = rawPath + names[i] + ".ogg";
                int hash = PlatformService.computeStringHash(soundPath);
                ids[i] = hash;
            }
            ret.soundIds = ids;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Field 0 is the sound path, 1 the repeat count, 3 the pitch, 4 'randomOnce' to set that flag,
     * and 5 the volume; absent fields default to 1, 1, false and 1.
     */
    public static SpineEventData parseSoundCommand(String[] cmdSplit, String entityPath, Animation animation) {
        SpineEventData ret = null;
        try {
            String data = cmdSplit[0].trim().replace(" ", "_").replace('\\', '/');
            int separatorIndex = data.lastIndexOf("/");
            int extentionIndex = data.indexOf(".");
            String rawName = data.substring(separatorIndex + 1, extentionIndex);
            String rawPath = data.substring(0, separatorIndex + 1);
            String[] names = Utility.expandRange(rawName);

            // store the hash as soundids
            int[] ids = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                String trackName = names[i];
                String soundPath = rawPath + trackName + ".ogg";
                int hash = PlatformService.computeStringHash(soundPath);
                Debug.logInfo("Loading Sound : " + soundPath + " from " + entityPath + ", anim: " + animation);
                // Each track is loaded as soon as it is hashed, so tracks loaded before a later
                // parse failure stay loaded even though null is returned.
                SoundManager.loadSound(hash, soundPath);
                ids[i] = hash;
            }

            int loopCount = 1;
            if (cmdSplit.length > 1) {
                loopCount = Integer.parseInt(cmdSplit[1].trim());
            }
            float pitch = 1;
            if (cmdSplit.length > 3) {
                pitch = Float.parseFloat(cmdSplit[3]);
            }

            boolean randomOnce = false;
            if (cmdSplit.length > 4) {
                randomOnce = cmdSplit[4].equals("randomOnce");
            }

            float volume = 1;
            if (cmdSplit.length > 5) {
                volume = Float.parseFloat(cmdSplit[5]);
            }
            ret = new SpineEventData();
            ret.command = Command.PLAY_SOUND;
            ret.randomOnce = randomOnce;
            ret.volume = volume;
            ret.pitch = pitch;
            ret.repeatCount = loopCount;
            ret.soundIds = ids;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Fields: 0 type, 1 name, 2 bone, then an optional draw order, repeat count, bone mode and
     * sound name. Any exception, and any missing timeline effect, yields null.
     */
    public static SpineEventData parseVfxCommand(String[] cmdSplit, String entityName, Animation animation, String fileName) {
        SpineEventData ret;
        try {
            ret = new SpineEventData();
            ret.command = Command.SPAWN_VFX;

            String vfxType = cmdSplit[0];
            String vfxName = cmdSplit[1];
            String boneName = cmdSplit[2];

            String drawSlotName = null;
            int drawOrder = 1;
            if (cmdSplit.length > 3) {
                // 'drawOrderSlot+NAME' keeps NAME after cutting the 14-character prefix. Any other
                // value has 9 characters cut and the rest read as a signed number: 'drawOrder+2'
                // gives 2 and 'drawOrder-3' gives -3.
                if (cmdSplit[3].contains("drawOrderSlot+")) {
                    drawSlotName = cmdSplit[3].substring(14);
                    drawOrder = 1;
                } else {
                    String drawOrderStr = cmdSplit[3].substring(9);
                    if (drawOrderStr.equals("+1")) {
                        drawOrder = 1;
                    } else if (drawOrderStr.equals("-1")) {
                        drawOrder = -1;
                    } else {
                        // Any first character other than '+' makes the value negative.
                        int drawOrderSign = drawOrderStr.charAt(0) == '+' ? 1 : -1;
                        drawOrder = Integer.parseInt(drawOrderStr.substring(1, drawOrderStr.length())) * drawOrderSign;
                    }
                }
            }
            int repeatCount = 1;
            if (cmdSplit.length > 4) {
                repeatCount = Integer.parseInt(cmdSplit[4]);
            }

            boolean useBone = false;
            int boneIndex = 0;
            boolean boneRotation = false;
            boolean flipRotation = false;
            // Any field 5 turns on bone use; the field is either a rotation keyword or an integer
            // bone index.
            if (cmdSplit.length > 5) {
                useBone = true;
                if (cmdSplit[5].equals("boneRotation")) {
                    boneRotation = true;
                } else if (cmdSplit[5].equals("boneRotationFlip")) {
                    boneRotation = true;
                    flipRotation = true;
                } else {
                    boneIndex = Integer.parseInt(cmdSplit[5]);
                }
            }
            int vfxSoundId = -1;
            if (cmdSplit.length > 6) {
                vfxSoundId = PlatformService.computeStringHash(cmdSplit[6]);
            }

            VFXData[] vfxDataList = null;

            // The contains checks run in this order, so a type that matches more than one takes
            // the first branch; each branch passes its own kind code to VFXData.ofName.
            if (vfxType.contains("timelineFX")) {
                // The helper logs a missing timeline effect, and the whole command is dropped as
                // null.
                if (ensureEffectLoaded(cmdSplit, entityName, animation, fileName)) return null;

                String[] names = Utility.expandRange(vfxName);
                vfxDataList = new VFXData[names.length];

                for (int i = 0; i < names.length; i++) {
                    vfxDataList[i] = VFXData.ofName(names[i], 3);
                }
            } else if (vfxType.contains("trailSprite")) {
                String[] names = Utility.expandRange(vfxName);
                vfxDataList = new VFXData[names.length];

                for (int i = 0; i < names.length; i++) {
                    vfxDataList[i] = VFXData.ofName(names[i], 5);
                }
            } else if (vfxType.contains("additiveSpine")) {
                String[] names = Utility.expandRange(vfxName);
                vfxDataList = new VFXData[names.length];

                for (int i = 0; i < names.length; i++) {
                    vfxDataList[i] = VFXData.ofName(names[i], 2);
                }
            } else if (vfxType.contains("sprite")) {
                String[] names = new String[]{vfxName};
                // A dashed sprite name is a frame range that starts at the first '1' in the name:
                // 'fx/spark1-4' preloads spark1 to spark4 and passes 1 and 5 to randomIntInRange.
                // A '1' earlier in the name, such as in a folder, moves the split point and the
                // parse fails.
                if (names[0].contains("-")) {
                    int startIndex = names[0].indexOf("1");
                    String actualName = names[0].substring(0, startIndex);
                    String rangeStr = names[0].substring(startIndex);
                    String[] rangeSplit = rangeStr.split("-");
                    int start = Integer.parseInt(rangeSplit[0]);
                    int endPlusOne = Integer.parseInt(rangeSplit[1]);
                    for (int i = start; i <= endPlusOne; i++) {
                        SpriteVFX.preloadFrames(actualName + i);
                    }
                    // The frame is chosen once here, so every spawn from this record uses that
                    // same frame.
                    names[0] = Utility.normalizePath(actualName + PlatformService.randomIntInRange(start, endPlusOne + 1));
                } else {
                    SpriteVFX.preloadFrames(names[0]);
                    names[0] = Utility.normalizePath(names[0]);
                }
                vfxDataList = new VFXData[1];
                vfxDataList[0] = VFXData.ofName(names[0], 4);
            } else {
                String[] names = Utility.expandRange(vfxName);
                vfxDataList = new VFXData[names.length];

                for (int i = 0; i < names.length; i++) {
                    vfxDataList[i] = VFXData.ofName(names[i], 1);
                }

            }

            ret.boneName = boneName;
            ret.repeatCount = repeatCount;
            ret.drawOrder = drawOrder;
            ret.drawOrderSlot = drawSlotName;
            ret.vfxData = vfxDataList;
            // Keeps the raw, unexpanded name from field 1.
            ret.animName = vfxName;
            ret.boneIndex = boneIndex;
            ret.boneRotation = boneRotation;
            ret.flipRotation = flipRotation;
            ret.useBone = useBone;
            ret.vfxSoundId = vfxSoundId;
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Reads the time scale and duration from fields 0 and 1, and the fade time from field 2 or 0.2
     * by default; on a parse error the partly filled record is still returned.
     */
    public static SpineEventData parseSlowMotionCommand(String[] cmdSplit) {
        SpineEventData ret = null;
        try {
            ret = new SpineEventData();
            ret.command = Command.START_SLOW_MOTION;

            ret.timeScale = Float.parseFloat(cmdSplit[0]);
            ret.slowMotionDuration = Float.parseFloat(cmdSplit[1]);

            ret.fadeTime = cmdSplit.length > 2 ? Float.parseFloat(cmdSplit[2]) : 0.2f;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true when the effect couldn't be preloaded. Field 1 must be 'group/name', and the
     * effect is looked up under Images/GameObjects/particleEffects/group/name/. Only
     * RuntimeExceptions from the preload are caught, and any error while logging is ignored.
     */
    public static boolean ensureEffectLoaded(String[] cmdSplit, String entityName, Animation animation, String fileName) {
        if (cmdSplit[0].contains("timelineFX")) {
            String[] split = cmdSplit[1].split("/");
            String group = split[0];
            // Without a '/', this index throws before the try, and parseVfxCommand's catch turns
            // that into null.
            String name = split[1];
            String path = "Images/GameObjects/particleEffects/" + group + "/" + name + "/";
            try {
                ParticleEffectManager.getInstance().preloadEffect(path);
            } catch (RuntimeException e) {
                try {
                    if (entityName == null) entityName = fileName;
                    Debug.log("Effect Missing: " + group + "/" + name + " From  " + entityName + ", anim: " + animation, Debug.LOG_ERROR);
                } catch (Exception ignored) {
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the animation name from field 1 and the bone from field 2, leaving field 0 unread; a
     * short array still returns the record with the fields it reached.
     */
    public static SpineEventData parseStopVfxCommand(String[] cmdSplit) {
        SpineEventData ret = null;
        try {
            ret = new SpineEventData();
            ret.command = Command.STOP_VFX;

            ret.animName = cmdSplit[1];
            ret.boneName = cmdSplit[2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public enum Type {
        SOUND,
        VFX,
        SLOW_MOTION
    }

    /**
     * STOP_SOUND comes only from parseSoundPath; each other value is set by exactly one parse
     * method.
     */
    public enum Command {
        PLAY_SOUND,
        STOP_SOUND,
        SPAWN_VFX,
        STOP_VFX,
        START_SLOW_MOTION
    }
}
