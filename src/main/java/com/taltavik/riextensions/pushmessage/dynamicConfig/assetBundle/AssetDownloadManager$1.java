package com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle;

//Asynchronously do all the asset prep

public class AssetDownloadManager$1 implements Runnable {
    @Override
    public void run(){
        try {
            for (int i = 0; i < AssetDownloadManager.packages.size(); ++i) {
                ((AssetPackage)AssetDownloadManager.packages.get(i)).prepareFiles();
            }

            AssetDownloadManager.downloadTask.processQueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
