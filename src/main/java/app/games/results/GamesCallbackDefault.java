package app.games.results;

import com.google.android.gms.games.Games;

/**
 * Games.zza subclass constructed with null passed to super.
 */
public final class GamesCallbackDefault extends Games.zza {
    public GamesCallbackDefault() {
        super(null);
    }
}
