/*
 * Accepts a TurnBasedMultiplayer.LeaveMatchResult but discards it, always converting to null.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class LeaveMatchVoidConverter implements PendingResultUtil.ResultConverter {
    @Override
    public final Object convert(Result result) {
        // The cast still throws ClassCastException for any other Result type; null input passes
        // the cast.
        TurnBasedMultiplayer.LeaveMatchResult match = (TurnBasedMultiplayer.LeaveMatchResult) result;
        return null;
    }
}
