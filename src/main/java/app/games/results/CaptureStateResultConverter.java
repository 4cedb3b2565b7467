/*
 * Unwraps a Videos.CaptureStateResult into the capture state it carries, for use as the converted
 * value.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.video.Videos;

public final class CaptureStateResultConverter implements PendingResultUtil.ResultConverter {

    @Override
    public final Object convert(Result result) {
        // Any other Result type throws ClassCastException here; null passes the cast and is
        // handled below.
        Videos.CaptureStateResult capture = (Videos.CaptureStateResult) result;
        if (capture == null) {
            return null;
        }
        return capture.getCaptureState();
    }
}
