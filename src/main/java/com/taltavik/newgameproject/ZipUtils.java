/*
 * Declares an empty public class that holds no fields, methods or state.
 */
package com.taltavik.newgameproject;

public class ZipUtils {
}
