// Stand-in for Play games' GamesMetadata: only the load-games result type.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Result;

public interface GamesMetadata {
    interface LoadGamesResult extends Result {
        GameBuffer getGames();
    }
}
