package com.taltavik.newgameproject.enemies;

public abstract class EnemyState extends State {

    public Enemy owner;
    public boolean busy2;

    @Override
    public void execute() {
        // Reentry guard: a nested call made during release or super.execute returns at once.
        if (busy2) {
            return;
        }

        busy2 = true;
        if (owner != null) {
            // The owner is released and cleared before the base logic runs, so the base never sees
            // the old owner.
            owner.release();
        }
        owner = null;
        super.execute();
        busy2 = false;
    }

    /** Called when the enemy switches to this state. */
    public void onEnter() {
    }

    @Override
    public String toString() {
        return EnemyState.class.getSimpleName();
    }
}
