// Stand-in for Play games' Game: a game's metadata (no members are read).
package com.google.android.gms.games;

import com.google.android.gms.common.data.Freezable;

public interface Game extends Freezable<Game> {
}
