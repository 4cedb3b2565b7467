/*
 * Base for the player's state objects, each identified by stateId. The manager calls the final
 * enter and leave methods, which forward to the subclass hooks. release uses the exiting flag so a
 * re-entrant call returns at once.
 */
package com.taltavik.newgameproject.player;

public abstract class PlayerState {

    public int stateId;
    public final Player player;
    public boolean exiting = false;

    /**
     * The manager argument is accepted for subclasses' constructors but not stored.
     */
    public PlayerState(Player player, PlayerStateManager playerStateManager) {
        this.player = player;
    }

    public abstract void onAnimationEvent(int trackIndex, float time, String eventName);

    public abstract void onEnter(PlayerState previousState);

    public abstract void onLeave(PlayerState nextState);

    public void release() {
        if (exiting) return;
        exiting = true;
        exiting = false;
    }

    public final void leave(PlayerState next) {
        onLeave(next);
    }

    public final void enter(PlayerState previous) {
        onEnter(previous);
    }

    public static void resetStatic() {
    }

    public static void clearStatic() {
    }
}
