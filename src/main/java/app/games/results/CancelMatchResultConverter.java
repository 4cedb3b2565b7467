/*
 * Adapts a turn-based CancelMatchResult into the match ID string it carries, so
 * PendingResultUtil's conversion yields just that ID.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class CancelMatchResultConverter implements PendingResultUtil.ResultConverter {
    @Override
    public final Object convert(Result result) {
        TurnBasedMultiplayer.CancelMatchResult match = (TurnBasedMultiplayer.CancelMatchResult)result;
        // A null result gives null instead of throwing.
        if (match == null) {
            return null;
        }
        return match.getMatchId();
    }
}
