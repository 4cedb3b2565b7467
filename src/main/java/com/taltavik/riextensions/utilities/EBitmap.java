/*
 * Declares an empty class with no fields or methods yet.
 */
package com.taltavik.riextensions.utilities;

public class EBitmap
{
}
