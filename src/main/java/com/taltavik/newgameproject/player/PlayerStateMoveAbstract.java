package com.taltavik.newgameproject.player;

/**
 * Shared base for movement-type states. release is guarded by exiting2, a flag that subclasses
 * such as PlayerStateDie also use.
 */
public abstract class PlayerStateMoveAbstract extends PlayerState {

    public boolean exiting2 = false;

    public PlayerStateMoveAbstract(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
    }

    @Override
    public void release() {
        if (exiting2) return;
        exiting2 = true;
        super.release();
        exiting2 = false;
    }

    public static void resetStatic() {
    }
}
