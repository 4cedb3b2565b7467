/*
 * Implements zzbg parameterized on GamesMetadata.LoadGamesResult, declaring no members of its own.
 */
package app.games.results;

import com.google.android.gms.games.GamesMetadata;
import com.google.android.gms.games.internal.zzbg;

public final class LoadGamesResultHolder implements zzbg<GamesMetadata.LoadGamesResult> {
}
