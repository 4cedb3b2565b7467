// Stand-in for Play services' Scope: an OAuth scope by its URI.
package com.google.android.gms.common.api;

public final class Scope {
    /**
     * Drops the URI, so scopes compare by identity, where Play services' Scope keeps it and
     * compares by it.
     */
    public Scope(String scopeUri) {
    }
}
