/*
 * Plays, stops and fades sounds on an entity as a cinematic reaches audio keys. The entity's
 * soundInstances map holds the instance currently tracked for each sound id, while
 * playedSoundInstances keeps instances started here so that STOPALLSOUNDS can stop them later.
 * Each key reached also stores its volume in entity.soundVolume, which the periodic fade pass
 * multiplies by volumeFactor and applies to every tracked instance.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.Sound;

/**
 * Call sound action for cinematic
 */
public class AudioCinematicTimeline extends CinematicTimeLine {

    /**
     * Re-entry guard for dispose, kept apart from the base class's disposing flag, which
     * super.dispose sets and clears on its own.
     */
    public boolean disposing3 = false;
    /**
     * Counts update calls between fade passes.
     */
    public int counter ;
    public AudioCinematicTimeline() {
        type = TimeLineType.AUDIO;
    }

    @Override
    public void dispose() {
        if (disposing3) {
            return;
        }
        disposing3 = true;
        super.dispose();
        disposing3=false;
    }
    /**
     * Applies one volume, entity.soundVolume times volumeFactor, to every tracked instance; when
     * it is zero or below, each instance is stopped and dropped from soundInstances instead.
     * Removal goes through the iterator so the loop can continue.
     */
    public final void fadeOutSounds(Entity entity){
        DictionaryKeyValue<Integer, Long> soundsList = entity.soundInstances;
        if (soundsList!=null) {
            Iterator<Integer> iterator = soundsList.iterator2();
            while (iterator.moveNext()) {
                int soundID = iterator.getCurrent();
                long soundInstance = entity.soundInstances.get(soundID);
                Sound sound = SoundManager.getSound(soundID);
                float volume = entity.soundVolume * entity.volumeFactor;
                if (volume <= 0) {
                    iterator.removeCurrent();
                    SoundManager.stopSound(soundID, soundInstance);
                    Debug.logInfo("fadeout STOP SOUND FROM " + entity + ", " + sound.path);
                } else {
                    sound.setVolume(soundInstance, volume);
                }
            }
        }
    }
    @Override
    public void update(Entity entity, int cinematicCounter) {
        if (cinematicCounter == currentKey.time - 1) {
            // Playing needs SFX enabled; with SFX off a play key matches none of the branches and
            // does nothing.
            if(PlayerProfile.isSfxEnabled() && currentKey.soundAction.equals("play")) {
                Sound sound = currentKey.sounds.get(currentKey.soundName);
                // A new instance is started only when none is recorded for this sound id or the
                // recorded one has stopped, so repeated play keys do not stack copies; a zero
                // effective volume also skips playing.
                Long soundInstance = entity.soundInstances.get(currentKey.soundId);

                //play the sound,  if sound was not play through instance id OR if it has stopped playing
                if ((soundInstance == null || !SoundManager.isSoundPlaying(currentKey.soundId, soundInstance)) && currentKey.volume*entity.volumeFactor > 0) {
                    // A missing sound is only logged and is not played.
                    if (sound == null) {
                        Debug.logInfo("Could not find Sound: " + currentKey.soundName);
                    } else {
                        // A loopCount of -1 sets the loop flag; any other count plays without
                        // looping.
                        soundInstance = sound.play(currentKey.volume * entity.volumeFactor, currentKey.pitch, currentKey.pan, currentKey.loopCount == -1, "CINEMATIC SOUND from " + entity + ", path: ");
                        entity.soundInstances.put(currentKey.soundId, soundInstance);
                        entity.playedSoundInstances.put(currentKey.soundId, soundInstance);
                    }
                }
            }

            else if(currentKey.soundAction.equals("stop")){
                // -1 marks that no instance was recorded for this sound id, in which case nothing
                // is stopped.
                long soundInstance = -1;

                if (entity.soundInstances != null && entity.soundInstances.get(currentKey.soundId) != null) {
                    soundInstance = entity.soundInstances.get(currentKey.soundId);
                    entity.soundInstances.remove(currentKey.soundId);
                }

                if (soundInstance!=-1) {
                    SoundManager.stopSound(currentKey.soundId,soundInstance);
                    entity.soundInstances.remove(currentKey.soundId);
                    Debug.logInfo("stop event STOP SOUND FROM " + entity + ", ");
                }
            }else if (currentKey.soundAction.equals("STOPALLSOUNDS")) {
                Iterator<Integer> iterator = entity.playedSoundInstances.iterator2();
                while (iterator.moveNext()) {
                    int soundID = iterator.getCurrent();
                    SoundManager.stopSound(soundID,entity.playedSoundInstances.get(soundID));
                    Debug.logInfo("STOPALLSOUNDS STOP SOUND FROM " + entity + ", ");
                    iterator.removeCurrent();
                }
            }

            // Runs for every key reached at its frame, whatever its action.
            entity.soundVolume = currentKey.volume;
        }
        // The fade pass runs on every 31st update, since counter goes back to 0 only after it
        // passes 30.
        counter++;
        if (counter > 30) {
            fadeOutSounds(entity);
            counter = 0;
        }
    }

    @Override
    public void reset() {
        this.currentKey = keyFrames[0];
    }

    @Override
    public void onSleep(Entity entity) {
        if(entity.soundInstances == null){
            return;
        }
        // Only instances whose sound and instance are both found are stopped and removed; the
        // others stay in soundInstances.
        Iterator<Integer> iterator = entity.soundInstances.iterator2();
        while (iterator.moveNext()) {
            Integer soundIdInt = iterator.getCurrent();
            Sound sound = SoundManager.getSound(soundIdInt);

            Long instance = entity.soundInstances.get(soundIdInt);
            if(instance!=null &&  sound!=null) {
                sound.stop(instance);
                iterator.removeCurrent();
                Debug.logInfo("onSleep STOP SOUND FROM " + entity + ", " + sound.path);
            }
        }
    }
}
