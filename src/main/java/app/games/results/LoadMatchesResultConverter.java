/*
 * Unwraps a TurnBasedMultiplayer.LoadMatchesResult into the value of getMatches, passing null
 * input through as null.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class LoadMatchesResultConverter implements PendingResultUtil.ResultConverter {

    @Override
    public final Object convert(Result result) {
        TurnBasedMultiplayer.LoadMatchesResult match = (TurnBasedMultiplayer.LoadMatchesResult) result;
        if (match == null) {
            return null;
        }
        // Unlike the single-match converters, this returns getMatches as is, without calling
        // freeze().
        return match.getMatches();
    }
}
