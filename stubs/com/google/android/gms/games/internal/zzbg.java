// Stand-in for Play games' internal zzbg: marks the result type a games call releases (no members).
package com.google.android.gms.games.internal;

import com.google.android.gms.common.api.Result;

public interface zzbg<R extends Result> {
}
