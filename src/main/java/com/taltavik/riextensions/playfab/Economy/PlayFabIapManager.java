/*
 * Declares an empty Economy class with no fields or methods.
 */
package com.taltavik.riextensions.playfab.Economy;

public class PlayFabIapManager {
}
