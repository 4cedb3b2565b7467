// Stand-in for Play games' Events: only the load-events result.
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.Result;

public interface Events {
    interface LoadEventsResult extends Result {
        Object getEvents();
    }
}
