/*
 * The death state, id 8, which PlayerStateManager.isDead checks for. Entering it zeroes hp, runs
 * the onDeathFinished hook, stops horizontal movement and queues a "PlayerDie" analytics event.
 * release frees an entity held by the state once, guarded against re-entry.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class PlayerStateDie extends PlayerStateMoveAbstract {

    public Entity entity;

    public PlayerStateDie(Player player, PlayerStateManager playerStateManager) {
        super(player, playerStateManager);
        stateId = 8;
        // The timer is created here but not kept in a field.
        new Timer(1.2f);
    }

    public void onAnimationEvent(int trackIndex, float time, String eventName) {
    }

    public void onEnter(PlayerState previousState) {
        player.hp = 0;
        onDeathFinished();
        player.velocity.x = 0;
        logDeath();
    }

    public void onLeave(PlayerState nextState) {
        entity = null;
    }

    // shares its guard flag with PlayerStateMoveAbstract, so super.release() returns at once
    @Override
    public void release() {
        if (exiting2) return;
        exiting2 = true;
        if (entity != null) entity.release();
        entity = null;
        super.release();
        exiting2 = false;
    }

    public void onDeathFinished() {
    }

    public final void logDeath() {
        try{
            DictionaryKeyValue<String, Object> dataToLog = new DictionaryKeyValue<>();
            // Lives, the level index when a current level exists, the last unlocked level and the
            // player's position are sent. Any exception is caught and only logged, so a failed log
            // never interrupts dying.
            dataToLog.put("lives",""+PlayerProfile.getLives());
            if(LevelInfo.getCurrentLevel()!=null)
                dataToLog.put("level",""+LevelInfo.getCurrentLevel().getLevelIndex());
            dataToLog.put("unlockedLevel",LevelInfo.getLastUnlockedLevel());
            dataToLog.put("playerPosition",player.position);
            AnalyticsManager.queueEvent("PlayerDie", dataToLog, false);
        }catch (Exception e) {
            try {
                Debug.logInfo("Error while logging event");
            }catch (Exception exe){
                Debug.logInfo("Error While Creating Analytics Die Event");
            }
        }
    }
}
