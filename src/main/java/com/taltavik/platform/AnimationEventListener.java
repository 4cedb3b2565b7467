package com.taltavik.platform;

/**
 * Callbacks a skeleton raises for track events, completion and named events.
 */
public interface AnimationEventListener {

    void onAnimationTrackEvent(int stateIndex, int trackIndex);

    void onAnimationComplete(int stateIndex);

    void onAnimationEvent(int stateIndex, float t, String s);

}
