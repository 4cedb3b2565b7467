package com.taltavik.platform;

/**
 * Callbacks a skeleton raises for animation changes, completion and named events.
 */
public interface AnimationEventListener {

    void onAnimationChanged(int oldAnimationId, int newAnimationId);

    void onAnimationComplete(int animationId);

    void onAnimationEvent(int intValue, float eventId, String text);

}
