/*
 * Base for events, with a handled flag that starts false.
 */
package com.taltavik.platform;

public class Event {
    public boolean handled = false;

}
