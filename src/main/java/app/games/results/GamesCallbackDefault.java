package app.games.results;

import com.google.android.gms.games.Games;

/**
 * Games.a_2 subclass constructed with null passed to super.
 */
public final class GamesCallbackDefault extends Games.a_2 {
    public GamesCallbackDefault() {
        super(null);
    }
}
