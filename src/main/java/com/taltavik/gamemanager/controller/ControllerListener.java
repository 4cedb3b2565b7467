package com.taltavik.gamemanager.controller;

import com.taltavik.platform.inputmapping.AG2Action;

public interface ControllerListener {

    void onActionPressed(AG2Action action);

    void onActionReleased(AG2Action action);

    /**
     * Members of the receiver that a controller reports actions and frame ends to.
     */
    boolean isActive();

    void releaseAllActions();

    /** Called when a virtual joystick drops every press. */
    default void onControllerReset() {
    }

    /** Whether a virtual joystick snaps to eight directions instead of four. */
    default boolean isEightDirectional() {
        return false;
    }
}
