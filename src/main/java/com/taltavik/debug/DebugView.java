/*
 * Base for debug views: start and stop set the active flag before calling the subclass hook, and
 * updateSubViews uses the updating flag to return at once when it is entered again during a call.
 */
package com.taltavik.debug;

import com.taltavik.gamemanager.GameView;

public abstract class DebugView extends GameView {
    public boolean active = false;

    /**
     * Flag guarding against re-entrant calls
     */
    public boolean updating = false;
    /**
     * Ignores re-entrant calls.
     */
    @Override
    public void updateSubViews() {
        if (updating) {
            return;
        }
        updating = true;
        updating = false;
    }

    public final void start(String command) {
        active = true;
        onStart(command);
    }

    public abstract void onStart(String command);

    public final void stop(String command) {
        active = false;
        onStop(command);
    }

    public abstract void onStop(String command);
}
