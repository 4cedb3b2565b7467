/*
 * Implements zzbg parameterized on TurnBasedMultiplayer.LoadMatchesResult and adds no fields or
 * methods.
 */
package app.games.results;

import com.google.android.gms.games.internal.zzbg;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class TurnBasedMatchesResultHolder implements zzbg<TurnBasedMultiplayer.LoadMatchesResult> {
}
