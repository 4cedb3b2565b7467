package com.taltavik.riextensions;

/**
 * Interface for receiving Android Activity lifecycle callbacks.
 */
public interface LifeCycleEventListener {
    void onStop();

    void onStart();

    void onResume(Object parent);

    void onDestroy(Object parent);

    void onBackPressed(Object back);

    void onActivityResult(Object event);

    /**
     * The arguments are untyped; each implementation decides how to interpret them.
     */
    void onEventReceived(int i,int i1,Object obj);
}
