/*
 * Fetches a server-side ad for one ad location and prepares it for ServerSideAdWebViewActivity.
 * configure posts the location and walks the reply's render entries. A webview entry saves the
 * page HTML and its asset files under getLocalDir()/location and succeeds at once; otherwise
 * configure collects an image or text, a click URL from the action list and the beacon list.
 * showAd then posts the beacons in the background and launches the activity on the saved
 * WebView.html, returning straight to AdManager when that file is absent. configure and showAd
 * must be given the same location string, since both build the page path from it.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.admanager.Ad;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import org.json.JSONArray;
import org.json.JSONObject;

// Implementation of Ad class for serverSideAd generated content
public class ServersideAd extends Ad {

    /**
     * Downloaded from bitmapUrl after the render loop; null when there is no image.
     */
    public Bitmap bitmap = null;
    /**
     * Holds the image URL for image entries and the page URL for a webview entry; the last
     * matching entry wins.
     */
    public String bitmapUrl = null;
    public String clickUrl = null;
    /**
     * Filled only on the image or text path, because a webview response returns before beacons are
     * read.
     */
    public String[] beaconUrls = null;
    public String text = null;
    public static Bitmap placeholderBitmap;

    public static void init(){
        Debug.log("serversidead init");
    }

    @Override
    public boolean configure(String adLocation, String unitId) {
        Debug.log("cache serversidead ad");
        try {
            DictionaryKeyValue sendPOstData = Utility.buildPostParams(false);
            sendPOstData.put("adLocation", adLocation);
            sendPOstData.put("isWebviewSupport", true);
            String response = Utility.sendHttpRequest("https://www.adserver.example/adManager/serverside/ad.php?gaID=0", Utility.encodeParams(sendPOstData), "POST");
            // Responses shorter than 10 characters count as empty and fail.
            if (response != null && response.length() >= 10) {
                JSONObject responseObject = new JSONObject(response);
                JSONArray renderArray = responseObject.getJSONArray("render");
                for (int i = 0; i < renderArray.length(); i++) {
                    JSONObject object = renderArray.getJSONObject(i);
                    // Entries are processed in order. A webview entry ends configure at once with
                    // its own result, so for it the later entries and the action and beacon parts
                    // are never read.
                    switch (object.getString("type")) {
                        case "image":
                            bitmapUrl = object.getString("url");
                            Debug.log("-----serverSideAd bitmapUrl = " + bitmapUrl);
                            break;
                        case "text":
                            text = object.getString("text");
                            Debug.log("-----serverSideAd text = " + text);
                            break;
                        case "webview":
                            bitmapUrl = object.getString("url");
                            log("WebView URL : " + "https://www.adserver.example/adManager/serverside/ad.php?gaID=0");
                            JSONArray filesArray = object.getJSONArray("files");
                            String params = Utility.encodeParams(sendPOstData);
                            // The page HTML is fetched by POSTing the same encoded parameters to
                            // the URL from the entry.
                            String webviewHtml = Utility.sendHttpRequest(bitmapUrl, params, "POST");
                            String location = getLocalDir() + "/" + adLocation + "/WebView.html";
                            File file = new File(location);
                            // Any earlier page is removed first. If this fetch or write fails, no
                            // WebView.html remains, and launchActivity falls back to
                            // AdManager.returnFromAd instead of showing an old page.
                            if (file.exists())
                                file.delete();
                            if (webviewHtml != null) {
                                BufferedWriter bw = null;
                                FileWriter fileWriter = null;
                                try {
                                    fileWriter = new FileWriter(file);
                                    bw = new BufferedWriter(fileWriter);
                                    bw.write(webviewHtml);
                                    bw.close();

                                } catch (Exception e) {
                                    try {
                                        file.delete();
                                        if (fileWriter != null)
                                            fileWriter.close();
                                        if (bw != null)
                                            bw.close();
                                    } catch (Exception e1) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            // Asset files land in the same directory as WebView.html, so the page
                            // can refer to them by file name.
                            File[] assetsFile = new File[filesArray.length()];
                            for (int index = 0; index < filesArray.length(); index++) {
                                String urlFinal = filesArray.get(index).toString();
                                // Only the last path segment is kept, so assets/ads/banner.png
                                // becomes banner.png. With no slash, lastIndexOf gives -1 and the
                                // whole string is used.
                                String fileName = urlFinal.substring(urlFinal.lastIndexOf('/') + 1);
                                String assetPath = getLocalDir() + "/" + adLocation + "/" + fileName;
                                log("File To download : " + fileName + " : " + assetPath);
                                assetsFile[index] = new File(assetPath);
                                // A file with that name already in this location's directory is
                                // reused without its content being checked.
                                if (assetsFile[index].exists()) {
                                    log("File already in memory, No need to download");
                                } else if (urlFinal.startsWith("assets/")) {
                                    boolean result = Utility.copyAssetToFile(urlFinal, assetPath);
                                    if (result == false) {
                                        log("Failed to copy file " + urlFinal);
                                        // One failed file makes configure fail, and files already
                                        // fetched stay on disk.
                                        return false;
                                    }
                                } else {
                                    boolean result = Utility.downloadFile(urlFinal, assetPath);
                                    if (result == false) {
                                        log("Failed to download file " + urlFinal);
                                        return false;
                                    }
                                }
                            }
                            return true;
                    }
                }
                // The bitmap must load, or else text must be present; a text-only ad continues
                // without an image.
                bitmap = Utility.downloadBitmap(bitmapUrl);
                if (bitmapUrl == null || bitmap == null)
                    if (text == null)
                        return false;

                        // The last action of type url sets clickUrl; an ad with none, or with a
                        // blank one, fails below.
                        JSONArray actionArray = responseObject.getJSONArray("action");
                        for (int i = 0; i < actionArray.length(); i++) {
                            JSONObject object = actionArray.getJSONObject(i);
                            if (object.getString("type").equals("url")) {
                                clickUrl = object.getString("url");
                                Debug.log("----clickUrl in cacheAd = " + clickUrl);
                            }
                            if (object.getString("action") != null)
                                object.getString("action").equals("1");

                        }
                        if (clickUrl == null || clickUrl.trim().equals(""))
                            return false;
                        // Beacon URLs are required on this path, so a missing beacon key throws
                        // and the ad fails.
                        JSONArray jsonArray = responseObject.getJSONArray("beacon");
                        beaconUrls = new String[jsonArray.length()];
                        for (int j = 0; j < beaconUrls.length; j++) {
                            beaconUrls[j] = jsonArray.getString(j);
                        }
                        return true;

                    } else {
                        return false;
                    }
            }

        catch(Exception e){
            Debug.log("<<Exception Invalid response for House AD-----!!!!!!");
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean isShown() {
        return true;
    }

    @Override
    public void cancelAd() {

    }

    @Override
    public void showAd(final String s) {
        sendBeacons();
        launchActivity(s);
    }

    public final void log(String log){
        Debug.log("<SERVER_AD>"+log);
    }

    public static String getLocalDir(){
        return ((Context) ExtensionManager.activity).getFilesDir().getPath()+"/serverAdLocal";
    }

    /**
     * Posts each beacon in turn with no body. The first exception stops the loop, so later beacons
     * are not sent.
     */
    public final void sendBeacons(){
        new Thread() {
            public void run() {
                try {
                    for (int i = 0; i < beaconUrls.length; i++)
                        Utility.sendHttpRequest(beaconUrls[i], null, "POST");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }}.start();
    }

    public final void launchActivity(String adlocation){
        Intent intent = new Intent((Activity) ExtensionManager.activity, ServerSideAdWebViewActivity.class);
        String url = getLocalDir() + "/" + adlocation + "/WebView.html";
        // With no saved page, control goes straight back through AdManager.returnFromAd and no
        // activity is started.
        if(!new File(url).exists()){
            AdManager.returnFromAd();
            return;
        }
        intent.putExtra("url", url);
        // The activity uses this as its auto-close delay in milliseconds, about 100 seconds.
        intent.putExtra("timer", 99999);
        log("launchServerSideAdActivity() : " + url);
        ((Activity) ExtensionManager.activity).startActivity(intent);
    }
}
