/*
 * Unwraps a Snapshots.LoadSnapshotsResult into the value of getSnapshots, with null input giving
 * null.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.snapshot.Snapshots;

public final class SnapshotListResultConverter implements PendingResultUtil.ResultConverter {
    @Override
    public final Object convert(Result result) {
        Snapshots.LoadSnapshotsResult snaps = (Snapshots.LoadSnapshotsResult) result;
        if (snaps == null) {
            return null;
        }
        // The value is returned as is, with no freeze or release here.
        return snaps.getSnapshots();
    }
}
