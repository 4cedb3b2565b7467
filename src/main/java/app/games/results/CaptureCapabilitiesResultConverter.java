/*
 * Unwraps a Videos.CaptureCapabilitiesResult into the capabilities object from getCapabilities,
 * which becomes the converted value.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.video.Videos;

public final class CaptureCapabilitiesResultConverter implements PendingResultUtil.ResultConverter {
    @Override
    public final Object convert(Result result) {
        Videos.CaptureCapabilitiesResult capture = (Videos.CaptureCapabilitiesResult) result;
        // Null input gives null, unlike CaptureAvailableResultConverter, which gives false.
        if (capture == null) {
            return null;
        }
        return capture.getCapabilities();
    }
}
