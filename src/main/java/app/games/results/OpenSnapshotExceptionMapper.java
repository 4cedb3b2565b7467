/*
 * Picks the ApiException for a failed snapshot open: code 26572 with snapshot metadata available
 * yields a SnapshotContentUnavailableApiException holding the frozen metadata, and anything else a
 * generic exception built from the status.
 */
package app.games.results;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.internal.zzbh;
import com.google.android.gms.games.snapshot.Snapshots;

public final class OpenSnapshotExceptionMapper implements zzbh {
    @Override
    public final ApiException a(Status status, Object object) {
        Snapshots.OpenSnapshotResult snapshot = (Snapshots.OpenSnapshotResult) object;

        // The checks short-circuit in order, so the object is only dereferenced when the code is
        // 26572, and getMetadata is only called on a non-null snapshot.
        if (status.getStatusCode() != 26572 || snapshot.getSnapshot() == null || snapshot.getSnapshot().getMetadata() == null) {
            return ApiExceptionUtil.fromStatus(status);
        }
        return new SnapshotsClient.SnapshotContentUnavailableApiException(status, snapshot.getSnapshot().getMetadata().freeze());
    }
}
