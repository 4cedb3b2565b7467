/*
 * Chooses the ApiException for a failed turn-based match call: status code 26593 yields a
 * MatchOutOfDateApiException carrying the match, any other code a generic exception from
 * ApiExceptionUtil.
 */
package app.games.results;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.games.TurnBasedMultiplayerClient;
import com.google.android.gms.games.internal.zzbh;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public final class MatchOutOfDateExceptionMapper implements zzbh {
    @Override
    public final ApiException a(Status status, Object object) {
        // The cast runs before the status check, so a non-TurnBasedMatch object throws
        // ClassCastException for every code; null is allowed.
        TurnBasedMatch match = (TurnBasedMatch) object;

        if (status.getStatusCode() != 26593) {
            return ApiExceptionUtil.fromStatus(status);
        }
        return new TurnBasedMultiplayerClient.MatchOutOfDateApiException(status, match);
    }
}
