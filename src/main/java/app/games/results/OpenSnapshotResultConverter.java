/*
 * Builds a SnapshotsClient.DataOrConflict from a Snapshots.OpenSnapshotResult: status code 0
 * yields the opened snapshot as data, code 4004 yields a SnapshotConflict, and every other outcome
 * yields null.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

public final class OpenSnapshotResultConverter implements PendingResultUtil.ResultConverter {

    @Override
    public final Object convert(Result result) {
        Snapshots.OpenSnapshotResult open = (Snapshots.OpenSnapshotResult) result;
        // DataOrConflict<Snapshot>
        if (open == null) {
            return null;
        }
        Snapshot snap = null;
        // The snapshot is frozen up front, before the status is read, so the data and conflict
        // branches share the same frozen snapshot.
        if (open.getSnapshot() != null) {
            snap = open.getSnapshot().freeze();
        }
        if (open.getStatus().getStatusCode() == 0) {
            // A null snap still gives a DataOrConflict here, with null data.
            return new SnapshotsClient.DataOrConflict(snap, null);
        }
        if (open.getStatus().getStatusCode() == 4004) {
            SnapshotsClient.SnapshotConflict conflict = null;
            // All four parts must be present; if any is null, conflict stays null and code 4004
            // also falls through to null.
            if (!(snap == null || open.getConflictId() == null || open.getConflictingSnapshot() == null || open.getResolutionSnapshotContents() == null)) {
                conflict = new SnapshotsClient.SnapshotConflict(snap, open.getConflictId(), open.getConflictingSnapshot().freeze(), open.getResolutionSnapshotContents());
            }
            if (conflict != null) {
                return new SnapshotsClient.DataOrConflict(null, conflict);
            }
        }
        return null;
    }
}
