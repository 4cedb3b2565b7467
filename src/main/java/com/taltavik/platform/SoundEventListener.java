/*
 * A single callback, run when a sound has finished.
 */
package com.taltavik.platform;

/**
 * Told when a sound has ended.
 */
public interface SoundEventListener {

    public void onSoundEnd();
}
