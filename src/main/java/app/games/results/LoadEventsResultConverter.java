/*
 * Unwraps an Events.LoadEventsResult into the value of getEvents, with null input giving null.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.event.Events;

public final class LoadEventsResultConverter implements PendingResultUtil.ResultConverter {
    @Override
    public final Object convert(Result result) {
        Events.LoadEventsResult load = (Events.LoadEventsResult) result;
        if (load == null) {
            return null;
        }
        // The value is passed on as returned, neither frozen nor released here.
        return load.getEvents();
    }
}
