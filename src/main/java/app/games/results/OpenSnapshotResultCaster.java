/*
 * Passes a Snapshots.OpenSnapshotResult through unchanged, only checking its type.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.snapshot.Snapshots;

public final class OpenSnapshotResultCaster implements PendingResultUtil.ResultConverter {
    @Override
    public final Object convert(Result result) {
        // Null passes through, and any other Result type throws ClassCastException.
        return (Snapshots.OpenSnapshotResult) result;
    }
}
