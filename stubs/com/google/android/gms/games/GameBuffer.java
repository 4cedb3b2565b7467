// Stand-in for Play games' GameBuffer: a list of games that is released after use.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.List;

public class GameBuffer {
    /**
     * Always empty, where the library's buffer holds loaded games.
     */
    private final List<Game> games = new ArrayList<>();

    public int getCount() {
        return games.size();
    }

    public Game get(int position) {
        return games.get(position);
    }

    public void release() {
        games.clear();
    }
}
