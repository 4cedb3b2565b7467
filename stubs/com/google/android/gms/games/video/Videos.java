// Stand-in for Play games' Videos: only the capture result types.
package com.google.android.gms.games.video;

import com.google.android.gms.common.api.Result;

public interface Videos {
    interface CaptureAvailableResult extends Result {
        boolean isAvailable();
    }

    interface CaptureCapabilitiesResult extends Result {
        Object getCapabilities();
    }

    interface CaptureStateResult extends Result {
        Object getCaptureState();
    }
}
