/*
 * Turns a Snapshots.CommitSnapshotResult into the frozen SnapshotMetadata of the committed
 * snapshot, returning null when either the result or its metadata is null.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.data.Freezable;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

public final class CommitSnapshotResultConverter implements PendingResultUtil.ResultConverter {
    @Override
    public final Object convert(Result result) {
        Snapshots.CommitSnapshotResult commit = (Snapshots.CommitSnapshotResult) result;
        if (commit == null) {
            return null;
        }
        // The metadata is read through the Freezable interface so that freeze() can be called on
        // it.
        Freezable<SnapshotMetadata> v = commit.getSnapshotMetadata();
        if (v == null) {
            return null;
        }
        // The caller gets whatever freeze() yields, not the metadata object held by the result.
        return v.freeze();
    }
}
