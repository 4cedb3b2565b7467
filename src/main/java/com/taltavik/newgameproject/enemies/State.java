package com.taltavik.newgameproject.enemies;

public abstract class State {
    public boolean busy = false;
    public int stateId;

    public abstract void update();
    public abstract void exit();

    public void execute() {
        // busy is set and cleared at once, so the guard only covers this body. It is separate from
        // busy2 in EnemyState.
        if(busy) return;

        busy = true;
        busy = false;
    }

    public String toString() {
        return getClass().getSimpleName();
    }
}
