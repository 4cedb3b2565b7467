package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * Gold a level is worth, by level index, from Configs/levelGoldValue.csv ("levelIndex,gold" per
 * line). Read with the level data.
 */
public class LevelGoldValue {
    public static DictionaryKeyValue<Integer, Integer> values = new DictionaryKeyValue<Integer, Integer>();

    public static void load() {
        values = new DictionaryKeyValue<Integer, Integer>();
        FileHandle file = Gdx.files.internal("Configs/levelGoldValue.csv");
        if (!file.exists()) {
            return;
        }
        String[] lines = file.readString().split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] parts = lines[i].trim().split(",");
            if (parts.length < 2) {
                continue;
            }
            try {
                values.put(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            } catch (NumberFormatException e) {
                // header or comment line
            }
        }
    }
}
