package com.taltavik.newgameproject.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.platform.GameGDX;

/**
 * The desktop entry: a 1280x720 LWJGL3 window running GameGDX on PlatformUtilitiesDesktop, which
 * is how the game and its Swing debug tools run on the desktop.
 */
public class DesktopLauncher {
    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("newgameproject");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new GameGDX(new PlatformUtilitiesDesktop()), config);
    }
}
