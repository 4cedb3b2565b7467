// Stand-in for Play games' TurnBasedMultiplayer: only its result types.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.api.Result;

public interface TurnBasedMultiplayer {
    interface CancelMatchResult extends Result {
        String getMatchId();
    }

    interface InitiateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LeaveMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LoadMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface UpdateMatchResult extends Result {
        TurnBasedMatch getMatch();
    }

    interface LoadMatchesResult extends Result {
        Object getMatches();
    }
}
