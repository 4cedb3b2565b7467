package app.games.results;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.internal.zzbh;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Builds the exception for a failed open-snapshot call, using the snapshot-specific type only for
 * one status.
 */
public final class OpenSnapshotExceptionMapper implements zzbh {
    @Override
    public final ApiException a(Status status, Object object) {
        Status callStatus = status;
        Snapshots.OpenSnapshotResult snapshot = (Snapshots.OpenSnapshotResult) object;

        // Status 26572 gets the specific exception only when frozen snapshot metadata is available
        // to attach; otherwise the generic exception is used.
        if (status.o3() != 26572 || snapshot.C2() == null || snapshot.C2().p1() == null) {
            return ApiExceptionUtil.a(callStatus);
        }
        return new SnapshotsClient.SnapshotContentUnavailableApiException(callStatus, snapshot.C2().p1().X1());
    }
}
