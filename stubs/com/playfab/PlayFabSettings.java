// Stand-in for the PlayFab client SDK's settings: the title the calls are made for.
package com.playfab;

public class PlayFabSettings {
    public static String TitleId;
}
