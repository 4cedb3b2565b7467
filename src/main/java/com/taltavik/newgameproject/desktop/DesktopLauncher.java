/*
 * Sets up the desktop window and runs the game loop, then stops the storage executor and exits
 * once that loop has returned.
 */
package com.taltavik.newgameproject.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.taltavik.platform.GameGDX;

import java.util.concurrent.TimeUnit;

/**
 * The desktop entry: a 1280x720 LWJGL3 window running GameGDX on PlatformUtilitiesDesktop, which
 * is how the game and its Swing debug tools run on the desktop.
 */
public class DesktopLauncher {
    public static void main(String[] arg) throws InterruptedException {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("newgameproject");
        config.setWindowedMode(1280, 720);
        GameGDX game = new GameGDX(new PlatformUtilitiesDesktop());
        // The Lwjgl3Application constructor runs the game loop on this thread and returns only
        // once the application has stopped, so the lines below run at exit.
        new Lwjgl3Application(game, config);
        // The loop is over (the game ended itself or its window was closed): a save under way is
        // finished, then the program ends with the threads that never stop (the error reports').
        game.storageExecutor.shutdown();
        game.storageExecutor.awaitTermination(10, TimeUnit.SECONDS);
        System.exit(0);
    }
}
