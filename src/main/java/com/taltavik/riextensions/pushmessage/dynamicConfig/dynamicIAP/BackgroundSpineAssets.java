/*
 * Declares an empty public class with no fields or methods.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

public class BackgroundSpineAssets {

}
