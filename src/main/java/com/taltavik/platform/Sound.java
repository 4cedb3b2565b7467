/*
 * Wraps one libGDX sound loaded from the asset bundle and decides whether each play request may
 * start: it caps plays per frame, spaces out bubble sounds, throttles call sounds and limits
 * overlapping instances before handing the request to the libGDX player. Each non-looping play is
 * written into a static ring of 100 SoundTime slots whose end time comes from the measured
 * duration. tick() advances a shared frame stamp, and on every eighth call it sweeps the ring,
 * calling finish() on expired, unpaused entries so that listeners run and the id sets shrink. The
 * frame stamp, throttle timer and last bubble frame are static and shared by every instance.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerProfile;

public class Sound {
    /**
     * Milliseconds spent in all constructors querying sound durations from the platform; loading
     * the audio itself is not counted.
     */
    public static long loadTimeTotal;

    /**
     * Ring of expiry slots for one-shot plays, allocated by initSlots(); playSound, addSlot and
     * updateSoundTimes all index it, so it must exist before the first one-shot play or tick.
     */
    public static SoundTime[] soundTimes;

    /**
     * When false, this only blocks Sounds whose own looping field is set, which are the call
     * sounds; see playSound.
     */
    public static boolean soundsEnabled = true;
    /**
     * Index of the ring slot that addSlot writes next; it wraps to 0 after the last of the 100
     * slots.
     */
    public static int nextSlot;
    /**
     * Raised by load() and lowered by dispose(), giving the number of players created and not yet
     * disposed.
     */
    public static int loadedCount;
    public static int frameStamp = 1;
    public static int frameCounter = 0;
    /**
     * Shared by every call sound: the first constructor creates it, a call play arms it, and
     * tick() switches it off once update() reports its 3.0 period has elapsed.
     */
    public static Timer throttleTimer;
    /**
     * Frame stamp of the last successful bubble play from any Sound, so bubbles are spaced across
     * all bubble sounds rather than per instance.
     */
    public static int lastBubbleFrame;
    public String path;
    /**
     * Length of one play as the platform reports it, or -1 if the query failed; play() and addSlot
     * measure it against getCurrentTimeMillis.
     */
    public int duration = -1;
    /**
     * Cap on overlapping plays; 0 or less, including the -1 default, means no cap.
     */
    public long maxInstances = -1;
    /**
     * Estimated number of overlapping plays; stop and finish leave it alone, and only the
     * elapsed-time arithmetic in play() lowers it.
     */
    public long activeInstances = 0;
    public long lastPlayTime = 0;
    public boolean looping;
    public SoundEventListener listener;
    public int lastPlayFrame;
    public boolean paused;
    /**
     * Ids started and not yet finished or stopped; every value stored is true.
     */
    public DictionaryKeyValue<Long, Boolean> playingIds;
    /**
     * Ids started during lastPlayFrame only, used to cap how many plays start per frame.
     */
    public DictionaryKeyValue<Long, Boolean> activeIds;
    /**
     * Per-id volume factors read by setVolume; an id with no entry gets factor 1.
     */
    public DictionaryKeyValue<Long, Float> volumes;
    public boolean isBubble;
    public com.badlogic.gdx.audio.Sound player;
    public boolean callSound;

    //------lifecycle methods
    public Sound(String path) {
        // Dropping a leading slash makes 'sfx/x' and '/sfx/x' resolve to the same bundle file and
        // duration.
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        this.path = path;

        try {
            long start = PlatformService.getCurrentTimeMillis();
            // A failed duration query leaves duration at -1, which turns off instance counting in
            // play() and makes each one-shot slot expire at the next sweep.
            duration = GameGDX.instance.platform.getSoundDuration(path);
            loadTimeTotal += PlatformService.getCurrentTimeMillis() - start;
        } catch (Exception e) {
            duration = -1;
            e.printStackTrace();
        }

        load(path);

        playingIds = new DictionaryKeyValue<>(5);
        activeIds = new DictionaryKeyValue<>();
        volumes = new DictionaryKeyValue<>();

        // Sounds under a /call/ folder always loop and share the call throttle.
        if (path.contains("/call/")) {
            looping = true;
            callSound = true;
        }

        if (throttleTimer == null) {
            throttleTimer = new Timer(3.0f);
        }

        isBubble = path.contains("bubble1") || path.contains("bubble2") || path.contains("bubble3") || path.contains("bubble4");
    }

    public Sound(String path, int maxInstances) {
        this(path);
        this.maxInstances = maxInstances;
    }

    /**
     * Must run before any one-shot play or tick(), since both use soundTimes; it also resets
     * loadedCount to 0 without disposing existing players.
     */
    public static void initSlots() {
        nextSlot = 0;
        soundTimes = new SoundTime[100];
        for (int i = 0; i < soundTimes.length; i++) {
            soundTimes[i] = new SoundTime();
        }
        loadedCount = 0;
    }

    public static void tick() {
        // frameStamp counts ticks in the range 1..99999. It wraps back to 1, so the bubble
        // gap check can misfire for a few frames around the wrap.
        frameStamp++;
        if (frameStamp > 99999) {
            frameStamp = 1;
        }

        // frameCounter climbs from 1 to 8 and the sweep runs when it passes 7, so the ring is
        // checked every eighth tick.
        frameCounter++;
        if (frameCounter > 7) {
            frameCounter = 0;
            updateSoundTimes();
        }

        // Switching the throttle off once its period elapses lets the next call sound play.
        if (throttleTimer != null && throttleTimer.update()) {
            throttleTimer.deactivate();
        }
    }

    public static void updateSoundTimes() {
        for (int i = 0; i < soundTimes.length; i++) {
            long now = PlatformService.getCurrentTimeMillis();
            // Slots of paused sounds are skipped, but their endTime is not moved, so after resume
            // they expire at the next sweep if the time has already passed.
            if (soundTimes[i].sound != null && !soundTimes[i].sound.paused) {
                if (soundTimes[i].isExpired(now)) {
                    try {
                        // finishPlayback runs the listener and drops the id from the sound's sets;
                        // the catch stops one failing slot from ending the sweep.
                        soundTimes[i].finishPlayback();
                        soundTimes[i].clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Static route from an expired SoundTime slot to finish().
     */
    public static void endInstance(Sound sound, long soundId) {
        sound.finish(soundId);
    }

    //----API
    public long play(float volume, float pitch, float pan, boolean loop, String key) {
        // activeIds only holds ids started in the current frame. Once frameStamp has moved on, the set
        // is reset.
        if (lastPlayFrame != frameStamp) {
            activeIds.clear();
        }
        // After two successful plays in one frame the set holds two ids, so a third request in
        // that frame is refused.
        if (activeIds.size() > 1) {
            return -1;
        }
        if (isBubble) {
            // Bubble sounds are refused within 3 frames of the last bubble play: last at frame 40
            // and a request at 42 gives |40-42| = 2 < 3.
            if (Math.abs(lastBubbleFrame - frameStamp) < 3) {
                return -1;
            }
        }
        if (callSound) {
            // Only one call sound is attempted per throttle period across all instances; the timer
            // is armed here and cleared by tick().
            if (throttleTimer.isEnabled()) {
                return -1;
            } else {
                throttleTimer.activate();
            }
        }

        // The caller's volume is scaled by the global game scale and by the player's effects
        // multiplier before it reaches the player.
        volume = volume * Game.volumeScale * PlayerProfile.getSfxMultiplier();

        // Without a known duration no instance estimate is possible, so the cap is skipped.
        if (duration <= 0) {
            long result = playSound(volume, pitch, pan, loop, key);
            if (result != -1) {
                playingIds.put(result, true);
                activeIds.put(result, true);
                lastPlayFrame = frameStamp;
            }
            return result;
        }
        // Assumes one play ends per duration since the last play: with duration 500 and 1200 ms
        // elapsed, idFactor is 2 and an estimate of 3 drops to 1; the floor at 0 keeps long gaps
        // from driving it negative.
        long idFactor = (PlatformService.getCurrentTimeMillis() - lastPlayTime) / duration;
        activeInstances -= idFactor;
        if (activeInstances < 0) {
            activeInstances = 0;
        }
        if (maxInstances > 0 && activeInstances >= maxInstances) {
            Debug.log("Cant play " + path + " as max exceding max instances " + maxInstances + " current " + activeInstances, Debug.LOG_SOUND);
            return -1;
        }

        activeInstances++;
        lastPlayTime = PlatformService.getCurrentTimeMillis();

        long result = playSound(volume, pitch, pan, loop, key);
        if (result != -1) {
            playingIds.put(result, true);
            activeIds.put(result, true);
            lastPlayFrame = frameStamp;
        }
        return result;
    }

    public long playOnce() {
        return playLoop(false);
    }

    /**
     * Pauses every id still tracked as playing and sets the paused flag, which resume() clears;
     * updateSoundTimes() reads that flag.
     */
    public void pause() {
        Iterator<Long> keys = playingIds.iterator2();
        while (keys.moveNext()) {
            boolean isPlaying = playingIds.get(keys.getCurrent());
            if (isPlaying) {
                player.pause(keys.getCurrent());
            }
        }
        paused = true;
    }

    /**
     * Returns early when no player is loaded, for example after dispose(); otherwise it clears
     * both id sets and stops every instance at once without notifying the listener.
     */
    public void stopAll() {
        if (player == null) {
            return;
        }
        playingIds.clear();
        activeIds.clear();
        player.stop();
    }

    /**
     * Returns true on its only path; exceptions from stop or dispose are printed and player is
     * nulled either way.
     */
    public boolean dispose() {
        try {
            if (player != null) {
                player.stop();
                player.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        player = null;
        loadedCount--;
        return true;
    }

    /**
     * Answers from playingIds only, so an id that never started or has already finished gives
     * false; a missing duration only logs a warning.
     */
    public boolean isPlaying(long playId) {
        if (duration == -1) {
            Debug.log("Sound->isPlaying: Sound duration is not set!!! " + path, Debug.LOG_WARNING);
        }
        Boolean isPlaying = playingIds.get(playId);
        if (isPlaying == null) {
            isPlaying = false;
        }
        return isPlaying;
    }

    /**
     * Runs when a one-shot's slot expires: the listener is notified first, then the id leaves both
     * sets and the debug overlay.
     */
    public final void finish(long playId) {
        if (listener != null) {
            listener.onSoundEnd();
        }
        playingIds.remove(playId);
        activeIds.remove(playId);

        DebugScreenDisplay.clearMessage(playId + " " + path);
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Mirrors pause(): it resumes each tracked id and clears the flag, so updateSoundTimes sweeps
     * this sound's slots again.
     */
    public void resume() {
        Iterator<Long> keys = playingIds.iterator2();
        while (keys.moveNext()) {
            boolean isPlaying = playingIds.get(keys.getCurrent());
            if (isPlaying) {
                player.resume(keys.getCurrent());
            }
        }
        paused = false;
    }

    /**
     * Returns 99 for every path.
     */
    public static int getDefaultMaxInstances(String path) {
        return 99;
    }

    /**
     * Records a one-shot in the next ring slot, overwriting whatever that slot held; with duration
     * 800 and now 10000, endTime is 10800. A null tag is stored as an empty string.
     */
    public static void addSlot(long id, Sound sound, String nameTag) {
        if (nameTag == null) {
            nameTag = "";
        }

        soundTimes[nextSlot].sound = sound;
        soundTimes[nextSlot].endTime = PlatformService.getCurrentTimeMillis() + sound.duration;
        soundTimes[nextSlot].name = nameTag;
        soundTimes[nextSlot].soundId = id;

        nextSlot++;
        if (nextSlot >= soundTimes.length) {
            nextSlot = 0;
        }
    }

    public void stop(long instanceId) {
        // -1 is the id play() returns when it refuses, so stopping that id stops every instance
        // instead.
        if (instanceId == -1) {
            stopAll();
            return;
        }

        DebugScreenDisplay.clearMessage(instanceId + " " + path);
        playingIds.remove(instanceId);
        activeIds.remove(instanceId);
        player.stop(instanceId);
    }

    /**
     * A name with no '.' anywhere in it gets '.ogg' appended; the file comes from the asset bundle
     * and the new player is assigned to the player field.
     */
    public boolean load(String soundName) {
        String filePath = soundName;
        if (!soundName.contains(".")) {
            filePath = soundName + ".ogg";
        }
        FileHandle handle = AssetsBundleManager.getBundleFile(filePath);
        player = Gdx.audio.newSound(handle);
        loadedCount++;
        return true;
    }

    /**
     * Applies the same game and profile scaling as play() to a live instance, times any stored
     * per-id factor.
     */
    public void setVolume(long playId, float volume) {
        Float v = volumes.get(playId);
        float vo;
        if (v == null) {
            vo = 1;
        } else {
            vo = v;
        }
        player.setVolume(playId, volume * vo * Game.volumeScale * PlayerProfile.getSfxMultiplier());
    }

    /**
     * Plays at full volume, normal pitch and centre pan, with no slot tag.
     */
    public long playLoop(boolean looping) {
        return play(1, 0, 0, looping, null);
    }

    public long playWithVolume(float volume, boolean looping, String key) {
        return play(volume, 0, 0, looping, key);
    }

    /**
     * Refusals return -1, the same as a failed player call. Pitch is an offset from 1 with a floor
     * of 0.5: 0 plays at 1.0 and -0.7 at 0.5. Only non-looping plays get a ring slot, so loops end
     * only through stop or stopAll.
     */
    public final long playSound(float volume, float pitch, float pan, boolean looping, String key) {
        // This reads the Sound's looping field, not the looping argument, so only call sounds obey
        // soundsEnabled.
        if (!soundsEnabled && this.looping) {
            return -1;
        }

        if (!PlayerProfile.isSfxEnabled()) {
            return -1;
        }

        if (GameManager.audioSuspended) {
            return -1;
        }

        long soundId;
        if (looping) {
            soundId = player.loop(volume, Math.max(0.5f, pitch + 1), pan);
        } else {
            soundId = player.play(volume, Math.max(0.5f, pitch + 1), pan);
            if (soundId != -1) {
                addSlot(soundId, this, key);
            }
        }
        if (soundId != -1) {
            DebugScreenDisplay.addMessage(soundId + " " + path, looping ? "looping" : "once");
        }

        // Updating the shared bubble frame lets every other bubble sound see the gap.
        if (soundId != -1 && isBubble) {
            lastBubbleFrame = frameStamp;
        }
        return soundId;
    }

    //----inner classes
    public static class SoundTime {
        public Sound sound;
        public long endTime = -1;
        public String name;
        public long soundId;

        private SoundTime() {
        }

        public boolean isExpired(long now) {
            // The test is strictly later than endTime; a cleared slot has no sound and is skipped
            // before this check.
            return now > endTime;
        }

        public void clear() {
            soundId = -1;
            endTime = -1;
            sound = null;
        }

        @Override
        public String toString() {
            return " Sound = " + sound + " endTime " + endTime;
        }

        public void finishPlayback() {
            if (sound != null) {
                endInstance(sound, soundId);
            }
        }
    }
}
