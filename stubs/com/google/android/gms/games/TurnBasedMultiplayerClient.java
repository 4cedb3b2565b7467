// Stand-in for Play games' TurnBasedMultiplayerClient: only its out-of-date match exception.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class TurnBasedMultiplayerClient {
    public static class MatchOutOfDateApiException extends ApiException {
        public MatchOutOfDateApiException(Status status, TurnBasedMatch match) {
            super(status);
        }
    }
}
