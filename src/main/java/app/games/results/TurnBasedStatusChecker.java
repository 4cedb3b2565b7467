/*
 * Passes a status when isSuccess is true or its code is 5, the same test MatchStatusChecker makes.
 */
package app.games.results;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.zzbj;

public final class TurnBasedStatusChecker implements zzbj {
    @Override
    public final boolean a(Status status) {
        return status.isSuccess() || status.getStatusCode() == 5;
    }
}
