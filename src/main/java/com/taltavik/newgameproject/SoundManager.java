/*
 * Keeps loaded sound effects in two static maps and plays them by caller-chosen integer id. The
 * first map, soundIds, maps an id to the hash of its normalized file path, and the second, sounds,
 * maps that hash to the loaded Sound, so several ids can share one Sound and a file loaded twice
 * is reused. The load groups all go through loadSoundWithMaxInstances. The play methods are
 * blocked while screen 400 is shown, before any load and when SFX are off, and otherwise return
 * the platform instance id or -1. The bulk pause, resume, stop and unload methods act on every
 * loaded Sound, and unloadAllSounds empties both maps, so ids must be loaded again before they
 * play.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class SoundManager {

    /**
     * Keyed by the path hash from loadSoundWithMaxInstances, not by the caller's id.
     */
    public static DictionaryKeyValue<Integer, Sound> sounds;
    /**
     * Maps each caller id to a path hash; the entry is overwritten when the same id is loaded
     * again with another path.
     */
    public static DictionaryKeyValue<Integer, Integer> soundIds;


    /**
     * Replaces both maps with empty ones; loadSoundWithMaxInstances also creates them lazily, so
     * loading works without calling this first.
     */
    public static void initialize() {

        sounds = new DictionaryKeyValue<>();
        soundIds = new DictionaryKeyValue<>();

    }

    public static void loadGameOverSounds() {
        loadSound(151, "audio/gui/gameover.ogg");
    }



    public static void loadSurroundingSounds(){

        loadSound(2291, "audio/surrounding/dishReady.ogg");
        loadSound(223, "audio/surrounding/coffeeMaking.ogg");
        loadSound(225, "audio/surrounding/click.ogg");
        loadSound(226, "audio/surrounding/foodPickUp.ogg");
        loadSound(111, "audio/surrounding/coinCollected.ogg");
        loadSound(228, "audio/surrounding/dishPlaced2.ogg");
        loadSound(229, "audio/surrounding/dishPlaced3.ogg");
        loadSound(230, "audio/surrounding/orderComplete.ogg");
        loadSound(231, "audio/surrounding/orderComplete1.ogg");
        loadSound(232, "audio/surrounding/orderComplete2.ogg");

        // Only this sound and the firework below pass maxInstances explicitly; every other load
        // here passes -1 through loadSound.
        loadSoundWithMaxInstances(Constants.SOUND.appreciationSoundId, "audio/gui/comboSound.ogg", -1);

        loadSoundWithMaxInstances(925, "audio/surrounding/firework.ogg", 1);

        loadSound(235, "audio/bubblePopper/powerupEquipped.ogg");
        loadSound(236, "audio/bubblePopper/boosterPurchased.ogg");
        loadSound(237, "audio/bubblePopper/gui/babyRescue1.ogg");
        loadSound(238, "audio/bubblePopper/gui/babyRescue2.ogg");

        loadSound(227, "audio/bubblePopper/ballImpact.ogg");
        loadSound(927, "audio/bubblePopper/ballSwap.ogg");
    }



    public static void loadGuiSounds(){

        loadSound(152, "audio/gui/insufficient.ogg");
        loadSound(153, "audio/gui/itemBought.ogg");
        loadSound(156, "audio/gui/buttonBackward.ogg");
        loadSound(157, "audio/bubblePopper/gui/click.ogg");

        loadSound(380,"audio/gui/popUp.ogg");

    }

    public static void loadLevelSounds() {

        loadSound(367,"audio/gui/incrementing.ogg");
        loadSound(Constants.SOUND.appreciationSoundAltId, "audio/bubblePopper/gui/levelClear.ogg");

    }


    public static void loadBulletSounds(){

        loadSound(229, "audio/surrounding/bulletHit.ogg");

    }

    public static void loadExplosionSounds(){

        loadSound(VFX.smallBlastId, "audio/explosion/smallExplosion.ogg");

    }



    public static void pauseAllSounds(){

        if(sounds==null) return;

        // getValues returns untyped Objects, so each entry is cast back to Sound; the same pattern
        // is used by the other bulk methods.
        Object[] all_sounds = sounds.getValues();

        for (Object all_sound : all_sounds) {
            ((Sound) all_sound).pause();
        }

    }

    public static void unloadAllSounds() {

        if(sounds==null) return;

        Object[] soundsTemp = sounds.getValues();

        for (int i = 0; i < soundsTemp.length; i++) {
            ((Sound) soundsTemp[i]).dispose();
        }

        // Both maps are cleared, so later play calls for any id find no Sound until it is loaded
        // again.
        sounds.clear();
        soundIds.clear();

    }

    public static void resumeAllSounds(){

        if(sounds==null) return;

        Object[] all_sounds = sounds.getValues();

        for (Object all_sound : all_sounds) {
            ((Sound) all_sound).resume();
        }

    }
    public static void stopAllSounds(){

        if(sounds==null) return;

        Object[] soundsTemp = sounds.getValues();

        for (int i = 0; i < soundsTemp.length; i++) {
            ((Sound) soundsTemp[i]).stopAll();
        }
    }


    /**
     * Resolves id to path hash, then hash to Sound; it does not check sounds for null, so callers
     * in this class check it first.
     */
    public static Sound getSound2(int id) {

        return sounds.get(soundIds.get(id));
    }

    /**
     * Shorthand for loadSoundWithMaxInstances with maxInstances -1.
     */
    public static Sound loadSound(int id,String path){
        return loadSoundWithMaxInstances(id,path,-1);
    }

    /**
     * Fire-and-forget play: the checks run on the calling thread at call time, and the Sound is
     * started later on the main thread, so no instance id comes back.
     */
    public static void playSoundOnMainThread(final int id,final boolean loop){

        // No sound effects while screen 400 is shown
        boolean allowSound = true;
        if(ViewGameplay.currentScreen != null  && ViewGameplay.currentScreen.screenId == 400 ){
            allowSound = false;
        }

        if(sounds == null || !allowSound)
            return;

        if(!PlayerProfile.isSfxEnabled())
            return;

        final Sound sound = getSound2(id);

        if(sound !=null){
            com.taltavik.platform.GameGDX.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    sound.playLoop(loop);
                }
            });
        }
    }

    /**
     * The id is the hash of the raw path, while the Sound is stored under the hash of the
     * normalized path, so the two differ when normalization changes the string.
     */
    public static Sound loadSoundFromPath(String path) {
        return loadSoundWithMaxInstances(PlatformService.computeStringHash(path),path,-1);
    }

    /**
     * Example: "\audio\gui\popUp" becomes "audio/gui/popUp", then "audio/gui/popUp.ogg", and its
     * hash is stored for the id and used as the Sound key.
     */
    public static Sound loadSoundWithMaxInstances(int id,String path, int maxInstances) {

        if (sounds == null) {
            sounds = new DictionaryKeyValue<>();
        }

        if (soundIds == null) {
            soundIds = new DictionaryKeyValue<>();
        }

        String pathTemp = path.replace('\\', '/');

        if (pathTemp.startsWith("/")) {
            pathTemp = pathTemp.substring(1, pathTemp.length());
        }

        if (pathTemp.endsWith("/")) {
            pathTemp = pathTemp.substring(0, pathTemp.length() - 1);
        }


        // The check looks for ".ogg" anywhere in the path, not just at its end.
        if(!pathTemp.contains(".ogg")){
            pathTemp += ".ogg";
        }

        int filePathHash = PlatformService.computeStringHash(pathTemp);
        // The id is mapped before the load is attempted, so it stays mapped even when the Sound
        // cannot be built.
        soundIds.put(id,filePathHash);

        // On a repeat load the earlier Sound is returned and the maxInstances argument is ignored.
        if (sounds.containsKey(filePathHash)) {
            return sounds.get(filePathHash);
        }

        Sound sound = null;

        // A failed construction is swallowed: nothing is stored under the hash and null is
        // returned.
        try {
            sound = new Sound(pathTemp, maxInstances);
            sounds.put(filePathHash, sound);
        } catch (Exception e) {
        }

        return sound;
    }


    public static void stopSound(int id, long instanceID) {

        if (sounds == null) {
            return;
        }

        Sound sound = getSound2(id);

        if (sound != null) {
            sound.stop(instanceID);
        }
    }

    public static void preloadSounds() {

    }

    public static void preloadEffects(){

    }
    public static long playSoundWithVolume(int id,float volume, boolean loop,String pan) {

        // A silent one-shot is skipped and reported as -1; a looping sound at volume 0 still
        // starts and returns an instance id.
        if(volume == 0 && loop == false ){
            return -1;
        }

        return playSound(id, volume, loop, pan);


    }


    /**
     * Passes a null pan to the four-argument overload.
     */
    public static long playSound(int id, float volume, boolean loop) {
        return playSound(id, volume, loop, null);

    }


    /**
     * Same checks as the other play methods, but plays at the Sound's own volume through playLoop.
     */
    public static long playSound(int id, boolean loop) {

        boolean allowSound = true;
        if(ViewGameplay.currentScreen != null  && ViewGameplay.currentScreen.screenId == 400 ){
            allowSound = false;
        }

        if(sounds == null || !allowSound)
            return -1;

        if(!PlayerProfile.isSfxEnabled())
            return -1;

        Sound sound = getSound2(id);

        if (sound != null) {
            return sound.playLoop(loop);
        } else {
            return -1;
        }
    }

    public static long playSound(int id, float volume, boolean loop,String pan) {

        boolean allowSound = true;
        if(ViewGameplay.currentScreen != null  && ViewGameplay.currentScreen.screenId == 400 ){
            allowSound = false;
        }

        if(sounds == null || !allowSound)
            return -1;

        if(!PlayerProfile.isSfxEnabled())
            return -1;

        // The returned instance id can be passed to stopSound or isSoundPlaying together with this
        // same id.
        Sound sound = getSound2(id);

        if (sound != null) {

                return  sound.playWithVolume(volume, loop, pan);
        } else {
            return -1;
        }
    }

    public static Sound getSound(int id) {
        return getSound2(id);
    }

    /**
     * Returns false before any load, for an id with no Sound, or when the Sound reports the
     * instance as not playing.
     */
    public static boolean isSoundPlaying(int id,long instanceID) {

        if (sounds == null) {
            return false;
        }

        Sound sound = getSound2(id);

        if (sound != null) {
            return sound.isPlaying(instanceID);
        } else {
            return false;
        }

    }

    /**
     * Pairs a sound id with an end time; both start at -1.
     */
    public static class SoundTime {

        public int id = -1;
        public double endTime = -1;

        public String toString(){
            return " ID = " + id + " "+ "endTime " + endTime;
        }
    }
}
