/*
 * Declares an empty public listener interface with no methods.
 */
package com.taltavik.riextensions.social.facebook;

public interface FacebookListener {

}
