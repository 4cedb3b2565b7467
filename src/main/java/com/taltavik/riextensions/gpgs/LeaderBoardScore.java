/*
 * Holds one leaderboard entry's name and score, with a readable string form.
 */
package com.taltavik.riextensions.gpgs;

public class LeaderBoardScore {
    public float score;
    public String name;

    @Override
    public String toString() {
        return "Name = " + name + " Score " + score;
    }
}
