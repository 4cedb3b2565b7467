/*
 * Maps a Snapshots.DeleteSnapshotResult to the ID string of the deleted snapshot, with null input
 * giving null.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.snapshot.Snapshots;

public final class DeleteSnapshotResultConverter implements PendingResultUtil.ResultConverter {

    @Override
    public final Object convert(Result result) {
        Snapshots.DeleteSnapshotResult delete = (Snapshots.DeleteSnapshotResult) result;
        if (delete == null) {
            return null;
        }
        // Only the ID is returned; the status on the result is not examined here.
        return delete.getSnapshotId();
    }
}
