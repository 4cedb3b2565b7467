/*
 * Price held as three floats read from a comma-separated line. When price multipliers are on, slot
 * 0 is scaled by the coin multiplier and slot 2 by the gold multiplier, and every slot is also
 * scaled by the general multiplier.
 */
package com.taltavik.newgameproject.shop;

import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;

public class Cost {
    public float values[] = new float[]{-1, -1, -1};

    public Cost(Cost another) {
        for (int i = 0; i < values.length; i++) {
            values[i] = another.values[i];
        }
        // The copy keeps slots 0 and 1 but always zeroes slot 2.
        values[2]=0;
    }

    public Cost(String line) {
        String stringValues[] = Utility.splitBy(line, ",");
        values[1] = Float.parseFloat(stringValues[1]);
        values[0] = Float.parseFloat(stringValues[0]);
        values[2] = Float.parseFloat(stringValues[2]);

        if(Game.usePriceMultipliers){
            for (int i = 0; i < values.length; i++) {
                if(i==0){
                    values[i] *= Game.coinPriceMultiplier;
                    values[i] *= Game.priceMultiplier;
                }else if(i==1){
                    values[i] *= Game.priceMultiplier;
                }else{
                    values[i] *= Game.goldPriceMultiplier;
                    values[i] *= Game.priceMultiplier;
                }
            }
            // With multipliers on, an empty slot 1 takes slot 0, or else slot 2: "0,0,8" with all
            // multipliers at 1 becomes {0, 8, 8}.
            if(values[1] == 0){
                values[1] = values[0];
            }
            if(values[1] == 0){
                values[1] = values[2];
            }

        }

    }

    public boolean isZero() {
        return (getValue(1) == 0 && getValue(0) == 0 && getValue(2)==0);
    }

    /**
     * An all-zero cost never counts as free, so {0,0,0} gives false, while {5,0,5} is free for
     * type 1.
     */
    public boolean isFree(int costType) {
        if (isZero()) {
            return false;
        }
        return getValue(costType) == 0;
    }

    public float getValue(int key) {
        return values[key];
    }

    /**
     * This applies the same scaling that slot 0 gets in the string constructor.
     */
    public static float scaleByGameFactor(float cost){
        return cost * Game.coinPriceMultiplier * Game.priceMultiplier;
    }

}
