package com.taltavik.platform;

/**
 * Marks the application listener that the platform's window reports to.
 */
public interface RIWindowListener {
}
