package com.taltavik.riextensions;

/**
 * Interface for receiving Android Activity lifecycle callbacks.
 */
public interface LifeCycleEventListener {
    default void onStop() {}

    default void onStart() {}

    default void onResume(Object parent) {}

    default void onDestroy(Object parent) {}

    default void onBackKey(Object back) {}

    default void onEventRaised(Object event) {}

    /**
     * The arguments are untyped; each implementation decides how to interpret them.
     * Every callback is a no-op unless the listener overrides it.
     */
    default void onActivityResult(int requestCode,int resultCode,Object data) {}

    default void onCreate(Object parent) {}

    default void onPause(Object parent) {}

    default void onExit(Object parent) {}

    default void onNewIntent(Object intent) {}
}
