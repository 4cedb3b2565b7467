/*
 * A tool view that merges every config file under Configs/ into one CombinedCSV.csv. Each file is
 * written as a block between marker lines, with a Path;<path> header. The file is then read back,
 * each block is parsed into a key-to-value table stored under its header path, and the tables are
 * logged. The constructor runs these steps in order, because parsing reads what scanning wrote and
 * logging needs both csvPaths and the tables.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;

import java.io.IOException;

public class ViewCSVCombiner extends GameView {

    /**
     * Paths of the files written, in scan order; logTables walks this list.
     */
    public ArrayList<String> csvPaths = new ArrayList<>();
    public String outputFileName = "CombinedCSV.csv";
    public FileHandle outputWriter;
    /**
     * Keyed by the text after "Path;" in each block's header line; each inner table maps the first
     * column to the second.
     */
    public DictionaryKeyValue<String, DictionaryKeyValue<String, String>> tablesByName = new DictionaryKeyValue<>();
    public boolean deallocating = false;

    public ViewCSVCombiner() {
        viewType = 521;
        outputWriter = new FileHandle(outputFileName);
        // Writing an empty string with append off empties the output before writeEntry starts
        // appending to it.
        outputWriter.writeString("", false);
        scanConfigs("Configs/");
        parseCombinedCsv();
        logTables();
    }

    /**
     * Example: "Configs/" listing "enemy.csv" and "levels" writes "Configs/enemy.csv" and recurses
     * into "Configs/levels/". Directory paths carry a trailing slash, so child names can be
     * appended to them directly.
     */
    public final void scanPath(String directoryPath) {
        // Handle for the given path, which may be a file or a directory
        FileHandle f = new FileHandle(directoryPath);

        // A file is appended to the combined output, a directory is scanned recursively
        if (!f.isDirectory()) {
            writeEntry(f);
            csvPaths.add(directoryPath);
        } else {
            String[] names = LoadResources.listAssetNames(directoryPath);
            for (int i = 0; i < names.length; i++) {

                if (names[i].contains(".")) { // If the name contains a ".", it's a file, otherwise it is a directory
                    names[i] = directoryPath + names[i];
                } else {
                    names[i] = directoryPath + names[i] + "/";
                }

                scanPath(names[i]) ; // Recursively call scanPath() on the file or directory
            }
        }
    }

    public final void scanConfigs(String path) {
        scanPath(path);
    }

    @Override
    public void update() {
    }

    @Override
    public void draw(PolygonSpriteBatch draw) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch draw, float lerp) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * The flag prevents reentry while the collections and writer are dropped; deallocate goes
     * through here.
     */
    @Override
    public void updateSubViews() {
        if (deallocating) {
            return;
        }
        deallocating = true;
        if (csvPaths != null) {
            csvPaths.clear();
        }
        csvPaths = null;
        outputWriter = null;
        tablesByName = null;
        deallocating = false;
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }

    @Override
    public void onUpdate() {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void deallocate() {
        updateSubViews();
        DeallocateStatic.deallocateAll();
    }

    public final DictionaryKeyValue<String, String> getTable(String key) {
        return tablesByName.get(key);
    }

    /**
     * After removing carriage returns and trimming, the text is split into lines. Comment lines
     * starting with "//" are skipped, and so are rows with fewer than two parts or an empty key.
     * Only the first two columns are kept, and a trailing "//" note on the value is cut off and
     * trimmed, so "speed;12 // px" becomes speed -> "12" and "a;b;c" becomes a -> "b".
     */
    public final void parseCombinedCsv() {
        String text = null;
        try {
            text = LoadResources.readAssetText(outputFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        text = text.replace("\r", "").trim();

        // Each block: start marker, a "Path;<file>" line, key;value rows, end marker
        String[] lines = Utility.splitString(text, "\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.contains("=====###=====")) {
                // The line after the start marker is the Path header; its second ";" part names
                // the table.
                line = lines[++i];
                String[] dataParts = Utility.splitBy(line, ";");
                String currDataName = dataParts[1];

                DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
                while (!(line = lines[++i]).contains("=====***=====")) {
                    if (line.startsWith("//")) {
                        continue;
                    }
                    String[] lineParts = Utility.splitBy(line, ";");
                    if (lineParts.length <= 1 || lineParts[0].equals("")) {
                        continue;
                    }
                    String key = lineParts[0];
                    String value = lineParts[1];
                    if (value.contains("//")) {
                        value = Utility.splitBy(value, "//")[0];
                        value = value.trim();
                    }
                    data.put(key, value);
                }

                tablesByName.put(currDataName, data);
            }
        }
    }

    /**
     * Takes the short name from after the last slash up to the first dot, so
     * "Configs/levels/world1.csv" logs as "world1", followed by the table found under the full
     * path.
     */
    public final void logTables() {
        for (int i = 0; i < csvPaths.size(); i++) {
            String path = csvPaths.get(i);

            int dotIndex = path.indexOf('.');
            int start = path.lastIndexOf('/') + 1;
            String name = path.substring(start, dotIndex);
            Debug.logInfo(name + " ->" + getTable(path));
        }
    }

    /**
     * The newline after the file contents puts the end marker on its own line even when the file
     * has no trailing newline, which the parser's contains check relies on.
     */
    public final void writeEntry(FileHandle file) {
        outputWriter.writeString("=====###=====\n", true);
        outputWriter.writeString("Path;" + file.path() + "\n", true);
        outputWriter.writeString(file.readString() + "\n", true);
        outputWriter.writeString("=====***=====\n", true);
    }
}
