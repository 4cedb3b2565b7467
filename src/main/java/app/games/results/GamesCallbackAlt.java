package app.games.results;

import com.google.android.gms.games.Games;

/**
 * Second Games.a_2 subclass that also passes null to super.
 */
public final class GamesCallbackAlt extends Games.a_2 {
    public GamesCallbackAlt() {
        super(null);
    }
}
