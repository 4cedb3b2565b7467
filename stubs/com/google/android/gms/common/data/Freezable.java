// Stand-in for Play services' Freezable: gives a copy that stays valid after its buffer is released.
package com.google.android.gms.common.data;

public interface Freezable<T> {
    T freeze();
}
