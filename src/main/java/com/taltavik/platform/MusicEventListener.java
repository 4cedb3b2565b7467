/*
 * A single callback, run when a music track has finished.
 */
package com.taltavik.platform;

/**
 * Told when a music track finishes playing.
 */
public interface MusicEventListener {

    public void onMusicComplete();
}
