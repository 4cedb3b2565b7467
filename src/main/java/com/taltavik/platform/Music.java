/*
 * Wraps a libGDX music stream loaded from an asset bundle, scaling volume by global and player
 * settings and checking the player's music toggle in play and resume. The static activeCount goes
 * up in each load and down in each dispose. When events is set, pausedAt tracks playing time
 * across pause and resume.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;


import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.player.PlayerProfile;

public class Music implements com.badlogic.gdx.audio.Music.OnCompletionListener {

    public com.badlogic.gdx.audio.Music player;
    public float initialVolume;
    public float volume;
    public String path;
    public long pausedAt = 0;
    public MusicEventListener listener;
    public ArrayList<Event> events;
    public static int activeCount;

    static public void resetActiveCount() {
        activeCount = 0;
    }

    public Music(float volume, String path, int numLoops) {
        if (path.startsWith("/")) //leading slash is not used in the game
            path = path.substring(1); //remove the forward slash

        this.volume = volume;
        this.initialVolume = volume;
        this.path = path;
        this.load(volume, path, numLoops);
    }

    public void setVolume(float v) {
        if (player != null) {
            // The player gets v halved and scaled by the global, music and player multipliers,
            // e.g. 0.8 with all scales at 1 gives 0.4; the unscaled value is kept in volume even
            // with no player loaded.
            player.setVolume((v*0.5f)*Game.globalVolumeScale*Game.musicVolumeScale*PlayerProfile.getMusicMultiplier());
        }
        volume = v;
    }

    public String getPath() {
        return path;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Any exception, including a NullPointerException when the player was never created or was
     * disposed, is reported as not playing.
     */
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void pause() {
        player.pause();

        if (events!=null) {
            // Turns the start time set by play or resume into elapsed playing time: started at
            // 1000 ms and paused at 4000 ms leaves pausedAt at 3000.
            pausedAt = PlatformService.getCurrentTimeMillis()-pausedAt;
        }
    }

    public void play() {
        if (isPlaying()) {
            return;
        }

        if (!PlayerProfile.isMusicEnabled()) return;

        player.play();

        if (events!=null) {
            // Playback starts here, so pausedAt becomes the start time and every event is marked
            // unhandled so it can fire again.
            pausedAt = PlatformService.getCurrentTimeMillis();

            for (int i=0; i<events.size(); i++) {
                events.get(i).handled = false;
            }
        }
    }

    public void resume() {
        if (!PlayerProfile.isMusicEnabled()) return;
        player.play();

        if (events!=null) {
            // Turns elapsed time back into a shifted start time: 3000 ms elapsed and resumed at
            // 10000 ms gives 7000, so now minus pausedAt still equals playing time.
            pausedAt = PlatformService.getCurrentTimeMillis() - pausedAt;
        }
    }

    public void stop() {
        if(player != null)
            player.stop();
        pausedAt = 0;
    }

    public boolean dispose() {
        stop();
        if(player != null)
            player.dispose();
        player = null;

        activeCount--;
        return true;
    }

    public float getInitialVolume() {
        return initialVolume;
    }


    /**
     * @param loops  -1 to loop, any other value plays once
     * @return always true
     */
    public boolean load(float volume, String path, int loops) {
        Debug.log("Loading..." + path, Debug.LOG_ENGINE);
        try {
            com.badlogic.gdx.files.FileHandle r = AssetsBundleManager.getBundleFile(path);
            player = Gdx.audio.newMusic(r);
            player.setOnCompletionListener(this);
            player.setLooping((loops == -1));
            player.setVolume((volume*0.5f)*Game.globalVolumeScale*PlayerProfile.getMusicMultiplier());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counted even when loading failed and player stays null; dispose decrements either way,
        // keeping the two in step.
        activeCount++;
        return true;
    }

    @Override
    public void onCompletion(com.badlogic.gdx.audio.Music music) {
        if (listener != null)
            listener.onMusicComplete();
    }
}
