/*
 * Declares an empty public class that holds no constants or methods.
 */
package com.taltavik.riextensions;

public class ExtensionConstants {
}
