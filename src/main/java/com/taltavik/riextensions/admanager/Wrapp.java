/*
 * Holds an Ad reference and a flag, both public and mutable.
 */
package com.taltavik.riextensions.admanager;

public class Wrapp {
    public Ad ad;
    /**
     * Defaults to false until a caller sets it.
     */
    public boolean isReady;
}
