/*
 * Plain data holder with public fields and no behaviour; visible starts false.
 */
package com.taltavik.gamemanager;

/**
 * One skeleton layer that the slow-motion draw order paints: its animation, whether it shows and
 * its label.
 */
public class SlowMoDrawInfo {
    public Animation animation;
    public boolean visible;
    public String label;
}
