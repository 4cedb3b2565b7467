/*
 * Reads text assets and lists asset folders, stripping any leading slash from paths first.
 * loadKeyValueFile turns a text asset into a key-value table, reading it through readAssetText,
 * which pulls bytes in chunks of up to 1000 via readChunk and joins them into one string. Files
 * are found through AssetsBundleManager, except folder listings, which use libGDX internal files.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.AssetsBundleManager;

import java.io.IOException;
import java.io.InputStream;

public class LoadResources {
    /**
     * Tables per asset path that loadKeyValueFile returns before parsing anything;
     * loadKeyValueFile only reads it, and while it is null every call parses the file.
     */
    public static DictionaryKeyValue<String, DictionaryKeyValue<String, String>> cache = null;

    /**
     * A trailing slash is added, so "ui" and "/ui/" both list "ui/"; the result holds bare file
     * names, not full paths.
     */
    public static String[] listAssetNames(String folder) {
        String[] namelist;
        if (folder.startsWith("/")) //leading slash is not used in the game
            folder = folder.substring(1);
        if (!folder.endsWith("/")) folder += "/";

        FileHandle[] files = Gdx.files.internal(folder).list();
        namelist = new String[files.length];

        for (int i = 0; i < files.length; i++) {
            String filePath = files[i].name();
            namelist[i] = filePath;
        }

        return namelist;
    }

    public static boolean assetExists(String path) {
        if (path.startsWith("/")) //leading slash is not used in the game
            path = path.substring(1); //remove the forward slash

        FileHandle r = AssetsBundleManager.getBundleFile(path);
        return r.exists();
    }

    /**
     * Lines are "key;value"; lines starting with "//" and lines without a ';' are skipped, and
     * text after "//" in the value is dropped, so "speed; 12 // fast" gives key "speed" and value
     * "12". A read failure or null text leaves the text empty, giving an empty table instead of an
     * exception.
     */
    public static DictionaryKeyValue<String, String> loadKeyValueFile(String path) {

        if (cache != null) {
            if(cache.get(path)!=null){
                return cache.get(path);
            }
        }

        String text = "";
        DictionaryKeyValue<String, String> hash = new DictionaryKeyValue<String, String>();
        try {
            text = readAssetText(path);
            if (text == null) text = "";
        } catch (IOException e) {
            Debug.logInfo("Crash on searching for "+path);
            e.printStackTrace();
        }
        text = text.replace("\r", "").trim();
        String[] lines = Utility.splitString(text, "\n");
        for (String line : lines) {
            if (line.startsWith("//"))
                continue; //ignore comment lines
            String[] pair = Utility.splitBy(line, ";");
            if (pair.length > 1) {
                String key = pair[0].trim();
                String value = pair[1].trim();
                if (value.contains("//")) { //check for inline comments
                    value = Utility.splitBy(value, "//")[0].trim();
                }
                hash.put(key, value);
            }
        }

        return hash;
    }


    public static String readAssetText(String path) throws IOException {
        if (path.startsWith("/")) //leading slash is not used in the game
            path = path.substring(1); //remove the forward slash

        // When ensureBundleReady returns true the file is not read and null is returned;
        // loadKeyValueFile treats that as an empty file.
        if(AssetsBundleManager.ensureBundleReady(path)) {
            return null;
        }
        FileHandle r = AssetsBundleManager.getBundleFile(path);

        Debug.log("Loading..." + path, Debug.LOG_ENGINE);
        InputStream is = r.read();
        byte[] words;
        String s = "";
        while ((words = readChunk(is)) != null) {
            s += new String(words);
        }

        return s;
    }

    /**
     * Returns null at end of stream (-1) or on a zero-length read, otherwise a copy cut to the
     * bytes actually read, e.g. 640 bytes for a final partial block.
     */
    public static byte[] readChunk(InputStream is) throws IOException {
        byte[] data = new byte[1000];
        int readLength = 0;
        readLength = is.read(data, 0, data.length);

        if (readLength == 0 || readLength == -1) {
            return null;
        } else {
            byte[] usefulData = new byte[readLength];
            System.arraycopy(data, 0, usefulData, 0, readLength);
            return usefulData;
        }
    }
}
