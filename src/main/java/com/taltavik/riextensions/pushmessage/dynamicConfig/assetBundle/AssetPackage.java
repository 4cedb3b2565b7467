/*
 * Groups the AssetFile entries of one named package and tracks its download state as IDLE,
 * DOWNLOADING or DOWNLOADED. prepareFiles marks the package downloaded when every file is already
 * available.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle;

import com.taltavik.riextensions.utilities.Debug;

import java.util.ArrayList;

public class AssetPackage {
    public enum State {
        IDLE, DOWNLOADING, DOWNLOADED
    }

    public State state;


    public ArrayList<AssetFile> files;
    public String name;
    public long downloadedBytes;
    public boolean required;
    public long sizeBytes;
    public int progressPercent;

    public boolean isDownloaded(){ return state == State.DOWNLOADED; }
    public void markDownloaded(){
        Debug.log("<<AssetDownloadManager>> Download Complete for " + name);
        state = State.DOWNLOADED;
    }
    public void resetToIdle(){ state = State.IDLE; }
    /**
     * Only IDLE moves to DOWNLOADING and returns true. DOWNLOADING, DOWNLOADED and an unset state
     * all return false.
     */
    public boolean startDownload(){
        if(state == State.IDLE){
            state = State.DOWNLOADING;
            return true;
        }
        else if(state == State.DOWNLOADING){

        }
        return false;
    }

    public void prepareFiles(){
        try {
            boolean allFilesReady = true;
            for(int i = 0; i < files.size(); ++i) {
                AssetFile asset = files.get(i);
                asset.prepareFile();
                // prepareFile runs before the ready test, so every file is prepared even after one
                // is found not ready. An empty list counts as all ready.
                allFilesReady = allFilesReady && asset.ready;
            }

            if(allFilesReady) {
                markDownloaded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
