/*
 * Declares an empty interface with no methods in this package.
 */
package com.taltavik.riextensions.pushmessage;

public interface kazooRewardListner {
}
