package com.taltavik.newgameproject.enemies;

public abstract class EnemyState extends State {

    public Enemy owner;
    public boolean releasingOwner;

    @Override
    public void release() {
        // Reentry guard: a nested call made during owner.release or super.release returns at once.
        if (releasingOwner) {
            return;
        }

        releasingOwner = true;
        if (owner != null) {
            // The owner is released and cleared before the base logic runs, so the base never sees
            // the old owner.
            owner.release();
        }
        owner = null;
        super.release();
        releasingOwner = false;
    }

    /** Called when the enemy switches to this state. */
    public void onEnter() {
    }

    @Override
    public String toString() {
        return EnemyState.class.getSimpleName();
    }
}
