/*
 * Accepts a status that succeeded or carries code 4004, the code OpenSnapshotResultConverter turns
 * into a conflict.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.zzbj;

public final class SnapshotStatusChecker implements zzbj {
    @Override
    public final boolean a(Status status) {
        return status.isSuccess() || status.getStatusCode() == 4004;
    }

}
