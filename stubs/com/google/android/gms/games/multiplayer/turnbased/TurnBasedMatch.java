// Stand-in for Play games' TurnBasedMatch: a match (no members are read).
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.common.data.Freezable;

public interface TurnBasedMatch extends Freezable<TurnBasedMatch> {
}
