/*
 * Counts taps of one action, forwarding each tap to the controller's listener as a press and
 * activating the hold timer, and marks the action held once the tap count passes three. While
 * held, onRelease sends nothing, so the action stays pressed. update() must run every frame: when
 * the timer reports expiry it sends the deferred release for a held action and clears all state
 * through reset().
 */
package com.taltavik.gamemanager.controller;

import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.inputmapping.AG2Action;

public class TapToHoldConverter {
    public Controller controller;
    public int tapCount;
    public Timer holdTimer;
    public boolean isHeld;
    public AG2Action action;

    public TapToHoldConverter(Controller controller, AG2Action action) {
        this.controller = controller;
        this.action = action;
        this.holdTimer = new Timer(0.5f);
    }

    // More than three taps inside the hold window turn the action into a held one
    public void onTap() {
        if (controller != null && controller.listener != null) {
            controller.listener.onActionPressed(action);
            // Taps are only counted while a listener exists, and the count returns to 0 only in
            // reset().
            tapCount++;
            if (holdTimer != null) {
                holdTimer.activate();
            }
            if (tapCount > 3) {
                isHeld = true;
            }
        }
    }

    public void onRelease() {
        if (controller != null && controller.listener != null) {
            // A held action's release is swallowed here and sent later by update() when the timer
            // fires.
            if (!isHeld) {
                if (controller != null && controller.listener != null)
                    controller.listener.onActionReleased(action);
            }
        }
    }

    public final void reset() {
        holdTimer.deactivate();
        tapCount = 0;
        isHeld = false;
    }

    public void update() {
        if (holdTimer.update()) {
            // The release must go out before reset() clears isHeld, or a held action would never
            // be released.
            if (isHeld && controller != null && controller.listener != null) {
                controller.listener.onActionReleased(action);
            }
            reset();
        }
    }
}
