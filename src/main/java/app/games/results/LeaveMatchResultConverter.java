/*
 * Turns a TurnBasedMultiplayer.LeaveMatchResult into the frozen TurnBasedMatch, returning null
 * when the result or its match is null.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.data.Freezable;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class LeaveMatchResultConverter implements PendingResultUtil.ResultConverter {
    @Override
    public final Object convert(Result result) {
        TurnBasedMultiplayer.LeaveMatchResult match = (TurnBasedMultiplayer.LeaveMatchResult) result;
        if (match == null) {
            return null;
        }
        // The match is fetched as Freezable so it can be frozen before being handed on.
        Freezable<TurnBasedMatch> v = match.getMatch();
        if (v == null) {
            return null;
        }
        // LeaveMatchVoidConverter takes the same result type but always returns null; this one
        // yields the freeze() result.
        return v.freeze();
    }
}
