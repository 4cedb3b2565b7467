/*
 * Invisible empty object that also stores the point it was created at, as pointX and pointY.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.newgameproject.EmptyObject;

/**
 * Invisible marker a container uses as the target of its action: its parent reads the point on
 * child event 622.
 */
public class DestinationPoint extends EmptyObject {
    public float pointX;
    public float pointY;

    public DestinationPoint(float x, float y) {
        super(x, y);
        pointX = x;
        pointY = y;
    }
}
