/*
 * Picks the first game out of a GamesMetadata.LoadGamesResult; convert casts and delegates to the
 * static getFirstGame, which freezes entry 0 and releases the buffer.
 */
package app.games.results;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.PendingResultUtil;
import com.google.android.gms.games.Game;
import com.google.android.gms.games.GameBuffer;
import com.google.android.gms.games.GamesMetadata;

public final class GameResultConverter implements PendingResultUtil.ResultConverter {
    /**
     * A null result, null buffer or empty buffer all give null; with three games in the buffer it
     * returns entry 0 frozen.
     */
    public static Game getFirstGame(GamesMetadata.LoadGamesResult result) {
        if (result == null) {
            return null;
        }
        GameBuffer bufferGames = result.getGames();
        if (bufferGames != null) {
            try {
                if (bufferGames.getCount() > 0) {
                    // freeze() runs before the finally block, so entry 0 is read while the buffer
                    // is still open.
                    return bufferGames.get(0).freeze();
                }
                return null;
            } finally {
                // the buffer is released even when a frozen copy is returned
                bufferGames.release();
            }
        }
        return null;
    }

    @Override
    public final Object convert(Result result) {
        return getFirstGame((GamesMetadata.LoadGamesResult) result);
    }
}
