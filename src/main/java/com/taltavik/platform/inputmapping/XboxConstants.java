/*
 * Holds controller button indices for the running operating system, chosen once when the class
 * loads, and converts between those indices and short button names. Buttons with no index on a
 * platform, and every button on an unrecognized platform, are set to -1.
 */
package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.utils.SharedLibraryLoader;

public class XboxConstants {

    public static int buttonA;
    public static int buttonB;
    public static int buttonX;
    public static int buttonY;
    public static int buttonLB;
    public static int buttonRB;
    public static int buttonStart;
    public static int buttonBack;
    public static int buttonLS;
    public static int buttonRS;

    static {
        // Windows and Linux differ only in the stick buttons; on Mac both sticks get -1.
        if (SharedLibraryLoader.isWindows) {
            buttonA = 0;
            buttonB = 1;
            buttonX = 2;
            buttonY = 3;
            buttonLB = 4;
            buttonRB = 5;
            buttonStart = 6;
            buttonBack = 7;
            buttonLS = 8;
            buttonRS = 9;
        } else if (SharedLibraryLoader.isLinux) {
            buttonA = 0;
            buttonB = 1;
            buttonX = 2;
            buttonY = 3;
            buttonLB = 4;
            buttonRB = 5;
            buttonStart = 6;
            buttonBack = 7;
            buttonLS = 9;
            buttonRS = 10;
        } else if(SharedLibraryLoader.isMac){
            buttonA = 11;
            buttonB = 12;
            buttonX = 13;
            buttonY = 14;
            buttonLB = 8;
            buttonRB = 9;
            buttonStart = 5;
            buttonBack = 4;
            buttonLS = -1;
            buttonRS = -1;
        }else {
            buttonA = -1;
            buttonB = -1;
            buttonX = -1;
            buttonY = -1;
            buttonLB = -1;
            buttonRB = -1;
            buttonStart = -1;
            buttonBack = -1;
            buttonLS = -1;
            buttonRS = -1;
        }
    }

    /**
     * Start and Back have no name here, so they and any unknown name give -1.
     */
    public static int buttonIdFromName(String name) {
        switch (name) {
            case "A": return buttonA;
            case "B": return buttonB;
            case "X": return buttonX;
            case "Y": return buttonY;
            case "LB": return buttonLB;
            case "RB": return buttonRB;
            case "LS": return buttonLS;
            case "RS": return buttonRS;
            default: return -1;
        }
    }


    /**
     * Checks in a fixed order and returns the first match, so a shared value resolves to the
     * earliest name: on Mac -1 gives "LS", and on an unknown platform it gives "A". Start, Back
     * and unmatched ids give null.
     */
    public static String buttonNameFromId(int id) {
        if (id == buttonA) return "A";
        if (id == buttonB) return "B";
        if (id == buttonX) return "X";
        if (id == buttonY) return "Y";
        if (id == buttonLB) return "LB";
        if (id == buttonRB) return "RB";
        if (id == buttonLS) return "LS";
        if (id == buttonRS) return "RS";

        return null;
    }

}
