/*
 * Owns the player's states, keyed by their stateId, and tracks the current one. changeState moves
 * to the state returned by getNextState: the old state's leave runs before the new state's enter,
 * and the new state receives the previous one. When nothing is current, the empty state (-1)
 * stands in as the previous state. release frees only the current state, and deallocate also
 * empties the table.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

public class PlayerStateManager {

    public DictionaryKeyValue<Integer, PlayerState> states;
    public PlayerState currentState;
    public boolean switching = false;

    public PlayerStateManager(Player player) {
        states = new DictionaryKeyValue<>();
        // The keys must equal each state's stateId, since isDead and getState look states up by
        // id.
        states.put(8, new PlayerStateDie(player, this));
        states.put(-1, new PlayerStateEmpty(player, this));
        states.put(15, new PlayerStateHurt(player, this));
        states.put(24, new PlayerStateVictory(player, this));
        initStates();

    }

    public void release() {
        if (switching) return;
        switching = true;
        if (currentState != null) currentState.release();
        currentState = null;
        switching = false;
    }

    public final void initStates() {
    }

    public void update() {
    }

    public final PlayerState getNextState() {
        // Looks up state id 121 in the table.
        return getState(121);
    }

    public boolean isDead() {
        // Requires a current state; call isActive first when none may be set.
        return currentState.stateId == 8;
    }

    public void changeState() {
        PlayerState previous = currentState;
        if (previous == null) previous = getState(-1);
        if (currentState != null) {
            currentState.leave(getNextState());
            previous = currentState;
        }

        currentState = getNextState();
        currentState.enter(previous);
    }

    public void onAnimationEvent(int trackIndex, float time, String eventName) {
        // Forwards to the current state, so a current state must be set before animation events
        // arrive.
        currentState.onAnimationEvent(trackIndex, time, eventName);
    }

    public PlayerState getState(int id) {
        return states.get(id);
    }

    public boolean isActive() {
        return currentState != null;
    }

    /** Child event 617 moves the player on to its next state, when it has one. */
    public void onEntityEvent() {
        if (getNextState() != null) changeState();
    }

    public void deallocate() {
        release();
        states.clear();
    }
}
