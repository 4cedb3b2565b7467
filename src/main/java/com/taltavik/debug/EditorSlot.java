/*
 * Declares an empty class that holds no state and defines no methods.
 */
package com.taltavik.debug;

public class EditorSlot {
}
