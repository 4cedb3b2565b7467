/*
 * Static holder for a single current Music track plus a small fade state machine. The queue
 * methods and the fade-in methods set fadeTarget, a mode code and fading. updateFade is called
 * repeatedly; it steps the volume toward fadeTarget by fadeSpeed and, on arrival, calls
 * onFadeComplete. onFadeComplete acts by mode (1000 pauses, 1002 stops, 1004 starts the pending
 * track with a fade-in), then sets mode back to -999 and restores the default speed. The volume
 * field keeps the base volume of the last track created, for applyVolume and fadeToVolume.
 */
package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.sound.MusicNode;
import com.taltavik.platform.Music;

public class MusicManager {

    public static Music current;

    /**
     * Code for the action onFadeComplete runs. -999 means no action.
     */
    public static int mode;
    public static float fadeSpeed = 0.01f;
    public static float fadeTarget;
    public static boolean fading;
    public static float pendingVolume;
    public static String pendingPath;
    public static int pendingLoops;

    /**
     * Base volume recorded by createMenuMusic and createMusic.
     */
    public static float volume ;
    public static String currentPath ;

    public static void onMusicNode(MusicNode node) {
    }


    public static void loadForMode(int mode)
    {
        // The old track is always paused and released. Only mode 1 creates a new one (menu music),
        // so for any other mode current is left null and a following playCurrent does nothing.
        pauseCurrent();
        releaseCurrent();

        if (mode == 1)
        {
            current = createMenuMusic();
        }
    }



    public static void deallocate() {
        // Puts the fade state back to its defaults. With mode -999, a later fade completion does
        // nothing.
        mode = -999;
        releaseCurrent();
        currentPath = null;
        fadeTarget = 1.0f;
        fading = false;
        pendingVolume = 1.0f;
        pendingPath = null;
        pendingLoops = -1;
        fadeSpeed = 0.01f;
    }

    public static void playForMode(int mode)
    {
        // The reload is skipped only when mode is 4 and the current track's path equals
        // currentPath. In every other case the track is released and rebuilt.
        if(current!=null)
        {
            String mTrack=current.getPath();
            if(mTrack.equals(currentPath))
            {
                if (mode == 4) {
                    return;
                }
            }
        }
        loadForMode(mode);
        playCurrent();
    }

    //fades out at the given speed, then pauses the track
    public static void queueFadeWithSpeed(float speed)
    {
        fadeTarget = 0;
        mode = 1000;
        fading = true;
        fadeSpeed = speed;
    }

    //fades out, then stops the track
    public static void queueStop()
    {
        fadeTarget = 0;
        mode = 1002;
        fading = true;
    }

    /**
     * Fades the current track out first and stores the arguments. onFadeComplete starts them.
     * updateFade returns early while current is null, so the pending track only starts if there is
     * a track to fade out.
     */
    public static void queueTrack(float volume, String path, int loops)
    {
        fadeTarget = 0;
        mode = 1004;
        fading = true;

        pendingVolume = volume;
        pendingPath = path;
        pendingLoops = loops;
    }

    public static void fadeInFromStart()
    {
        // Unlike startFadeIn, this checks for null, uses mode 1001 and plays through playCurrent.
        // Neither mode has a completion action.
        if (current == null) return;
        current.setVolume(0f);

        fadeTarget = current.getInitialVolume();

        mode = 1001;

        fading = true;

        playCurrent();
    }

    public static void pauseCurrent()
    {
        if(current!=null)
        {
            current.pause();
        }

    }

    public static void resumeCurrent()
    {
        if(current!=null)
        {
            current.resume();
        }
    }

    /**
     * Apart from restoring the default speed, this also queues a fade to zero that ends in a pause
     * (mode 1000).
     */
    public static void resetFadeSpeed()
    {
        queueFadeWithSpeed(0.01f);
    }

    public static void releaseCurrent()
    {
        if(current ==null)
            return;
        // If stop or dispose throws, the exception is printed and current stays non-null.
        try {
            current.stop();
            current.dispose();
            current =null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void playCurrent() {
        if (current != null) current.play();
    }

    /**
     * Has no null check, so current must already be set. playWithFadeIn makes sure of this.
     */
    public static void startFadeIn() {
        current.setVolume(0f);
        fadeTarget = current.getInitialVolume();
        mode = 1003;
        current.play();
        fading = true;
    }

    public static void onFadeComplete() {

        switch (mode) {
            case 1000:
                pauseCurrent();
                break;

            case 1004:
                playWithFadeIn(pendingVolume, pendingPath, pendingLoops);
                // Clears the pending track so a later completion cannot start it again.
                pendingVolume = -1.0f;
                pendingPath = null;
                pendingLoops = -1;
                break;

            case 1002:
                stopCurrent();
                break;
        }

        // Runs after every completion, so a speed set by queueFadeWithSpeed lasts for one fade
        // only.
        fadeSpeed = 0.01f;
        mode = -999;
    }

    public static void updateFade() {
        if (!fading) return;
        if (current == null) return;
        current.setVolume(Utility.moveTowards(current.getVolume(), fadeTarget, fadeSpeed));

        // Uses exact equality, so completion fires only when the reported volume equals fadeTarget
        // exactly.
        if (current.getVolume() == fadeTarget) {
            fading = false;
            onFadeComplete();
        }
    }

    /**
     * Fades the current track from fromVolume to its base volume times Game.musicVolumeFactor
     * (ViewGameplay lowers the music in slow motion and restores it at normal speed).
     */
    public static void fadeToVolume(float fromVolume) {
        if (current == null) return;
        current.setVolume(fromVolume);
        // mode -999 means nothing runs when this fade finishes.
        fadeTarget = volume * Game.musicVolumeFactor;
        mode = -999;
        fading = true;
    }

    public static void stopCurrent()
    {
        if(current!=null)
        {
            current.stop();
        }
    }

    public static Music createMenuMusic() {
        volume = 0.8f;
        return new Music(volume, "audio/bubblePopper/music/menuMusic.ogg", -1);
    }

    public static Music createMusic(float volume, String path, int loops) {

        // The parameter hides the static field, so the field is qualified.
        MusicManager.volume = volume;
        return new Music(MusicManager.volume, path, loops);
    }

    public static void playNow(float volume, String path, int loops) {
        releaseCurrent();
        current = createMusic(volume, path, loops);
        playCurrent();
    }

    public static void playWithFadeIn(float volume, String path, int loops) {
        releaseCurrent();
        current = createMusic(volume, path, loops);
        startFadeIn();
    }

    /**
     * Changes only the live track and leaves the stored base volume alone. applyVolume restores
     * that base volume.
     */
    public static void setVolume(float volume) {
        if (current != null) {
            current.setVolume(volume);
        }
    }
    public static void applyVolume() {
        if (current != null) {
            current.setVolume(volume);
        }
    }

    public static boolean isPlaying() {
        if (current != null) {
            return current.isPlaying();
        }
        return false;
    }
}
