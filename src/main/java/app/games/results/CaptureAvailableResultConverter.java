/*
 * Reduces a Videos.CaptureAvailableResult to its availability flag, returned boxed as an Object.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.video.Videos;

public final class CaptureAvailableResultConverter implements PendingResultUtil.ResultConverter {
    @Override
    public final Object convert(Result result) {
        Videos.CaptureAvailableResult capture = (Videos.CaptureAvailableResult) result;
        // A null result maps to false, not null, so every path returns a Boolean.
        if (capture == null) {
            return false;
        }
        return capture.isAvailable();
    }
}
