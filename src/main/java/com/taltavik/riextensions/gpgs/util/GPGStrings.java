/*
 * Declares a class with no members; it only names a type here.
 */
package com.taltavik.riextensions.gpgs.util;

public class GPGStrings {
}
