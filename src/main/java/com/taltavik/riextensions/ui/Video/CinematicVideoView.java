/*
 * Keeps one static VideoView and a playing flag. show sets the flag at once, then builds, wires
 * and attaches the view on the main thread. close removes the view and clears the flag, and it
 * runs whether playback completes, the player reports an error or setup throws. isVideoPlaying
 * reads the flag from any thread.
 */
package com.taltavik.riextensions.ui.Video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Plays a cinematic (an asset video) full screen over the game; while it plays the game ignores
 * touches. The view is removed when the video ends or fails.
 */
public class CinematicVideoView {
    /**
     * Volatile because show sets it on the caller's thread, close clears it on the main thread,
     * and other threads poll it.
     */
    static volatile boolean playing;
    static VideoView videoView;

    public static boolean isVideoPlaying() {
        return playing;
    }

    public static void show(final String videoName, final boolean paused, final boolean showControllers) {
        if (ExtensionManager.layout == null) {
            Debug.log("CinematicVideoView: no layout for " + videoName);
            return;
        }
        // Set before the Runnable is posted, so a check made right after show already reports
        // playing while the view is still being built.
        playing = true;
        Utility.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Created inside the Runnable so that creating, wiring and attaching the view
                    // all happen on the main thread.
                    videoView = new VideoView((Context) ExtensionManager.activity);
                    // videoName is a path relative to the app's assets folder.
                    videoView.setVideoURI(Uri.parse("file:///android_asset/" + videoName));
                    if (showControllers) videoView.setMediaController(new MediaController((Context) ExtensionManager.activity));
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            close();
                        }
                    });
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Debug.log("CinematicVideoView: cannot play " + videoName);
                            close();
                            // Returning true marks the error as handled, so MediaPlayer does not
                            // also call the completion listener, and close runs only once.
                            return true;
                        }
                    });
                    ((ViewGroup) ExtensionManager.layout).addView(videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // With paused true the view is attached but never started here.
                    if (!paused) videoView.start();
                } catch (Exception e) {
                    Debug.logException("CinematicVideoView->show", e);
                    // Clears the flag, so a failed setup does not leave the game ignoring touches.
                    close();
                }
            }
        });
    }

    static void close() {
        // Removes the view from whatever parent holds it. A view that was never attached is only
        // dropped.
        if (videoView != null && videoView.getParent() != null) ((ViewGroup) videoView.getParent()).removeView(videoView);
        videoView = null;
        playing = false;
    }
}
