package app.games.results;

import com.google.android.gms.games.Games;

/**
 * Second Games.zza subclass that also passes null to super.
 */
public final class GamesCallbackAlt extends Games.zza {
    public GamesCallbackAlt() {
        super(null);
    }
}
