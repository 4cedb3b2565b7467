/*
 * Builds a server message from JSON, requiring signature, texts, subject and preview, wrapping
 * each entry of texts in a MessageText and deriving an asset subfolder from asset_id.
 * downloadFiles then places each listed file under basePath plus that subfolder. It copies entries
 * starting with assets/ from bundled assets, downloads the others, and skips files already
 * present. isInsideBase checks each target path so it cannot leave basePath. A JSONException in
 * the constructor is printed, and fields not yet set keep their defaults.
 */
package com.taltavik.riextensions.notification;

import com.taltavik.riextensions.utilities.ArrayList;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerMessage {
    public com.taltavik.riextensions.utilities.ArrayList texts;
    public JSONObject json;
    public String signature;
    public String assetPath = "";

    public ServerMessage(JSONObject json) {
        try {
            this.json = json;
            this.signature = json.getString("signature");
            // texts is created only after signature is read, so a missing signature leaves texts
            // null.
            texts = new ArrayList();
            JSONArray textarray = json.getJSONArray("texts");
            for (int i = 0; i < textarray.length(); i++) {
                MessageText m = new MessageText(textarray.getJSONObject(i));
                texts.add(m);
            }
            long expiry_on_time;
            if (json.has("expire_on_time")) {
                expiry_on_time = json.getLong("expire_on_time");
            }

            String messageSubject;
            messageSubject = json.getString("subject");

            String preview;
            preview = json.getString("preview");


            if (json.has("scale")) {
                float scale = (float) json.getDouble("scale");
            }

            // An empty or absent asset_id leaves assetPath empty, so files land directly in
            // basePath; otherwise asset_id "42" gives "/42".
            if (json.has("asset_id") && !json.getString("asset_id").equals("")) {
                assetPath = "/" + json.getString("asset_id");
            }

            if (json.has("subjectScale")) {
                float subjectScale;
                subjectScale = (float) json.getDouble("subjectScale");
            }

            if (json.has("previewScale")) {
                float previewScale;
                previewScale = (float) json.getDouble("previewScale");
            }

            if (json.has("subjectFont")) {
                json.getString("subjectFont");
            }

            if (json.has("previewFont")) {
                json.getString("previewFont");
            }

        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns false at the first file that leaves basePath or fails to copy or download. An
     * exception thrown inside the loop is printed, and the method still returns true.
     */
    public boolean downloadFiles(String basePath, JSONArray files) {
        try {
            for (int i = 0; i < files.length(); i++) {
                String path = files.getString(i);
                // Only the last path segment is kept, so "assets/msg/img.png" with basePath
                // "/data/m" and assetPath "/42" targets "/data/m/42/img.png".
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                String Path;
                Path = basePath + assetPath + "/" + fileName;
                // With basePath "/data/m" and asset_id "../x", the target resolves to "/data/x",
                // which is outside the base, so the method stops with false.
                if (!isInsideBase(basePath, Path)) {
                    ServerMessageManager.log("Invalid file location " + path);
                    return false;
                }
                File f = new File(Path);
                // Existing files are kept as they are, so a repeated call only fetches what is
                // missing.
                if (!f.exists()) {
                    if (path.startsWith("assets/")) {
                        if (!Utility.copyAssetToFile(path, Path)) {
                            ServerMessageManager.log("Failed to copy file " + path);
                            return false;
                        }

                    } else {
                        if (!Utility.downloadFile(path, Path)) {
                            ServerMessageManager.log("Failed to download file " + path);
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File f = new File(basePath + assetPath + "/skeleton.atlas");
        f = new File(basePath + assetPath + "/skeleton.png");
        f = new File(basePath + assetPath + "/skeleton.json");
        f = new File(basePath + assetPath + "/skeleton.skel");

        return true;
    }

    /**
     * Canonical paths collapse ".." segments and resolve symlinks. The prefix ending in a
     * separator keeps a sibling such as "/data/m2" from matching base "/data/m". A resolution
     * IOException reaches the caller's catch.
     */
    private static boolean isInsideBase(String basePath, String target) throws IOException {
        String base = new File(basePath + "/").getCanonicalPath();
        String resolved = new File(target).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return resolved.equals(base) || resolved.startsWith(prefix);
    }
}
