/*
 * Turns an enemy count into a rank from 3 to 10 through fixed thresholds, and a rank into a letter
 * grade. For example, 56 enemies gives rank 8, which is "A+". rankTable maps each multiple of 5
 * from 0 to 100 to that value minus 5, with special values for 0 and 5.
 */
package com.taltavik.newgameproject.menu;

import com.taltavik.platform.DictionaryKeyValue;

public class InGameRankCalculater {
    public static DictionaryKeyValue<Integer, Integer> rankTable;
    public static void init() {
        rankTable = new DictionaryKeyValue<>();
        // Runs 21 times, for i = 0, 5, …, 100; for example, 50 maps to 45.
        for (int i = 0; i <= 100; i = i + 5) {
            rankTable.put(i, i - 5);
        }
        // These writes must come after the loop, which would otherwise overwrite them. Key 5 maps
        // to 2 instead of 0, and key 0 maps to 0 instead of -5.
        rankTable.put(5, 2);
        rankTable.put(0, 0);
    }

    /**
     * Each bound is inclusive: 10 gives 3 and 11 gives 4, 79 gives 8 and 80 gives 9. Zero and
     * negative counts give 3, and anything above 100 gives 10.
     */
    public static int getRank(int enemyCount) {
        if (enemyCount <= 10) return 3;
        else if (enemyCount <= 20) return 4;
        else if (enemyCount <= 30) return 5;
        else if (enemyCount <= 40) return 6;
        else if (enemyCount <= 55) return 7;
        else if (enemyCount <= 79) return 8;
        else if (enemyCount <= 100) return 9;
        else return 10;
    }

    public static String getRankLetter(int rank) {
        switch (rank) {
            case 3:
                return "C";
            case 4:
                return "C+";
            case 5:
                return "B";
            case 6:
                return "B+";
            case 7:
                return "A";
            case 8:
                return "A+";
            case 9:
                return "S";
            case 10:
                return "SS";
            case 0:
                return "?";
        }
        // Any rank not listed above, such as 1, 2 or 11, gives an empty string.
        return "";
    }

}
