/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.taltavik.riextensions;

public class Test {
}
