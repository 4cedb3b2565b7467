/*
 * The hurt state, id 15. Entering it runs the onHurtFinished hook. Leaving drops the held entity
 * without releasing it, while release frees it once under the exiting4 guard.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;

public class PlayerStateHurt extends PlayerState {

    public Entity entity;
    public boolean exiting4 = false;

    public PlayerStateHurt(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
        stateId = 15;
    }

    public void onAnimationEvent(int trackIndex, float time, String eventName) {
    }

    public void onEnter(PlayerState previousState) {
        int previousStateId = previousState.stateId;
        onHurtFinished();
    }

    public void onLeave(PlayerState nextState) {
        entity = null;
    }

    @Override
    public void release() {
        if (exiting4) return;
        exiting4 = true;
        if (entity != null) entity.release();
        entity = null;
        super.release();
        exiting4 = false;
    }

    public void onHurtFinished() {
    }
}
