/*
 * Declares an empty public class with no fields or methods.
 */
package com.taltavik.riextensions.remoteAssets;

public class RemoteAssetProduct {

}
