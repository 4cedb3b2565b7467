/*
 * Declares an interface with no members, so any class can implement it.
 */
package com.taltavik.riextensions.cloudstore.implementations;

public interface GameSync {
}
