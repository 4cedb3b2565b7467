/*
 * Holds one point; release disposes it behind a re-entrancy guard, while deallocate only drops the
 * reference.
 */
package com.taltavik.newgameproject.screens;

import com.taltavik.gamemanager.Point;

public class TipMessage {
    public boolean isReleasing;
    public Point point;

    public void release() {
        if(this.isReleasing) {
            return;
        }
        this.isReleasing = true;

        if (point != null){
            point.dispose();
        }
        point = null;
        this.isReleasing = false;
    }

    public void deallocate() {
        point = null;
    }
}
