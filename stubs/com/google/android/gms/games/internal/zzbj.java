// Stand-in for Play games' internal zzbj: tells whether a Status still gives a usable result.
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Status;

public interface zzbj {
    boolean a(Status status);
}
