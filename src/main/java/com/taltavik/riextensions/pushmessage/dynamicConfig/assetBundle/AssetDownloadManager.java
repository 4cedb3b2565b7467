/*
 * Coordinates preparing and downloading asset packages through static state.
 * PrepareAndDownloadRunnable prepares the files of each AssetPackage in packages and then asks
 * downloadTask to process its queue. checkStorage and checkInternetAndStart gate a download on
 * free space and connectivity. Each shows a two-button dialog whose "Try Again" choice rechecks
 * and, once the check passes, re-requests the download through downloadTask with progressListener.
 * setFileIOActive starts or completes one shared FileIOTask.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle;

import android.os.Environment;
import android.os.StatFs;

import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.ui.dialogbox.DialogboxListener;
import com.taltavik.riextensions.ui.dialogbox.DialogboxManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.ArrayList;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

public class AssetDownloadManager {
    public static ArrayList packages = new ArrayList();

    public static File assetDirectory;
    public static AndroidProgressDialogBox.AndroidProgessListener progressListener;

    public static AssetPackage currentPackage;
    public static AssetPackage getCurrentPackage() { return currentPackage; }

    public static DownloadTask downloadTask;
    public static FileIOTask fileIOTask;

    public static boolean busy;

    /**
     * Returns false at once when space is short and leaves the retry to the dialog. If measuring
     * free space throws, it returns true, treating the space as sufficient.
     */
    public static boolean checkStorage(AssetPackage ap){
        try{
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Both factors are widened to long before multiplying: 4096-byte blocks times
            // 1,000,000 free blocks gives 4,096,000,000, which is beyond int range.
            long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();

            if(ap.sizeBytes > bytesAvailable){
                //show not enough space dialog
                DialogboxManager.showAndroidDialog(101, "Not Enough Storage Available", "Please Clear Storage in order to continue and Try Again.", new String[]{"Exit", "Try Again"}, null, new DialogboxListener(){
                    @Override
                    public void onDialogButtonClicked(int idd, int buttonID, Runnable[] callbacks){
                        // Button index 1 is "Try Again". ensureStorage re-runs this check and can
                        // show the dialog again, and the download is requested only once the space
                        // suffices.
                        if(buttonID == 1){
                            if(ensureStorage(ap)){
                                downloadTask.requestDownload(ap, true, false, progressListener);
                            }
                        }
                    }
                } );

                return false;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public static boolean ensureStorage(AssetPackage ap){
        return checkStorage(ap);
    }

    /**
     * Returns false while offline, with or without the dialog. When online and fromDialog is set,
     * it also refreshes the configuration on a new thread before returning true.
     */
    public static boolean checkInternetAndStart(boolean showDialog, boolean fromDialog) {
        if(!Utility.isNetworkConnected()) {
            if (showDialog) {
                DialogboxManager.showAndroidDialog(123, "No Internet Connection",
                    "Please Connect to Internet in order to Play the Game.",
                    new String[] {"Exit", "Try Again"}, null, new DialogboxListener() {
                        @Override
                        public void onDialogButtonClicked(int id, int choice, Runnable[] callbacks) {
                            if (choice == 1) {
                                // Recursing with showDialog true re-shows the dialog while still
                                // offline. Once connected, it downloads the current package, not
                                // one passed in.
                                if(checkInternetAndStart(true, fromDialog)) {
                                    downloadTask.requestDownload(getCurrentPackage(), true, false, progressListener);
                                }
                            } else {
                                try {
                                    // "Exit" reports a "noInternet" button event to the progress
                                    // listener using AssetFile.defaultKey.
                                    progressListener.onButtonClicked("noInternet", "", AssetFile.defaultKey);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, false);
            }
            return false;
        }

        if(fromDialog) {
            // refreshConfig makes its HTTP request on the calling thread, so it is moved off the
            // dialog callback.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DynamicConfigManager.refreshConfig();
                }
            }).start();
        }

        return true;
    }

    /**
     * Creates the shared FileIOTask on first use; true starts it with execute and false ends it
     * with onComplete.
     */
    public static void setFileIOActive(boolean active){
        try {
            if (fileIOTask == null) {
                fileIOTask = new FileIOTask();
            }
            if (active) {
                fileIOTask.execute();
            } else {
                fileIOTask.onComplete();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    //Asynchronously do all the asset prep

    public static class PrepareAndDownloadRunnable implements Runnable {
        @Override
        public void run(){
            try {
                // Every package is prepared before the queue is processed, so packages whose files
                // are already present are marked downloaded first.
                for (int i = 0; i < AssetDownloadManager.packages.size(); ++i) {
                    ((AssetPackage)AssetDownloadManager.packages.get(i)).prepareFiles();
                }

                AssetDownloadManager.downloadTask.processQueue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
