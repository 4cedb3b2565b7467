/*
 * Loads starting gadget counts from a CSV asset into static fields and grants them to a player
 * through PlayerInventory. loadConfig must run before applyTo, and deallocate zeroes the counts so
 * that a later applyTo grants nothing.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerInventory;

/**
 * Gadgets every player starts a level with, from Configs/playerSupplies.csv ("adrenaline,2"
 * style lines for adrenaline, chaserDrone and heavyDrone).
 */
public class PlayerSupplies {
    public static int adrenaline;
    public static int chaserDrone;
    public static int heavyDrone;

    public static void loadConfig() {
        // Zeroed first, so a missing file or a missing line leaves that gadget at 0 instead of an
        // earlier value.
        adrenaline = chaserDrone = heavyDrone = 0;
        FileHandle file = Gdx.files.internal("Configs/playerSupplies.csv");
        if (!file.exists()) {
            return;
        }
        // Trimming each line below also removes a trailing carriage return left by Windows line
        // endings.
        String[] lines = file.readString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] parts = lines[i].trim().split(",");
            // Lines without a comma, such as blank lines, are skipped; any columns after the
            // second are ignored.
            if (parts.length < 2) {
                continue;
            }
            int count;
            try {
                count = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                // A count that is not a number skips only that line.
                continue;
            }
            // Names match case-insensitively and unknown names are ignored; if a name appears
            // twice, its last valid count wins.
            if (parts[0].trim().equalsIgnoreCase("adrenaline")) adrenaline = count;
            else if (parts[0].trim().equalsIgnoreCase("chaserDrone")) chaserDrone = count;
            else if (parts[0].trim().equalsIgnoreCase("heavyDrone")) heavyDrone = count;
        }
    }

    public static void applyTo(Player player) {
        // Zero or negative counts grant nothing.
        if (adrenaline > 0) PlayerInventory.addAdrenaline(adrenaline, false, player);
        if (chaserDrone > 0) PlayerInventory.addChaserDrone(chaserDrone, false, player);
        if (heavyDrone > 0) PlayerInventory.addHeavyDrone(heavyDrone, false, player);
    }

    public static void deallocate() {
        adrenaline = chaserDrone = heavyDrone = 0;
    }
}
