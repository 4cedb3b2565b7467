package com.taltavik.newgameproject.enemies;

public abstract class State {
    public boolean releasing = false;
    public int stateId;

    public abstract void update();
    public abstract void exit();

    public void release() {
        // releasing is set and cleared at once, so the guard only covers this body. It is separate
        // from releasingOwner in EnemyState.
        if(releasing) return;

        releasing = true;
        releasing = false;
    }

    public String toString() {
        return getClass().getSimpleName();
    }
}
