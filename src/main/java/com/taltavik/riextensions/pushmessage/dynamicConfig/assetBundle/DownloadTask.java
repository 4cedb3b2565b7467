/*
 * Downloads asset packages in processQueue: the requested queue is emptied first, then the shared
 * package list is walked by packageIndex. downloadPackage streams each file of a package over HTTP
 * into a "_temp" file, resuming partial files with a Range header, then checks the MD5, unzips and
 * verifies a directory hash before finalizing. All changes to queue, and most reads of it,
 * synchronize on the list, because requestDownload reorders it. AssetDownloadManager.busy stops
 * processQueue at the top of each pass and makes downloadPackage return early. A failed package is
 * recorded in blockedPackage with lastRetryTime, which holds back its retry for 5 seconds.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle;

import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads asset packages one after another. Packages queued through
 * requestDownload are served before the remaining packages.
 */
public class DownloadTask {
    /**
     * Position in packages of the next package to consider; processQueue only increments it and
     * finishes once it reaches packages.size().
     */
    public int packageIndex;

    /**
     * Requested packages, head first; index 0 is the one being fetched and is removed only after
     * downloadPackage succeeds for it.
     */
    public ArrayList<AssetPackage> queue = new ArrayList<>();

    /**
     * Holds the same list reference as AssetDownloadManager.packages at construction time; its
     * elements are cast to AssetPackage when read.
     */
    public com.taltavik.riextensions.utilities.ArrayList packages = AssetDownloadManager.packages;
    public AssetPackage currentPackage;
    /**
     * Set true at the start of downloadPackage and cleared by any file that is stopped or fails a
     * check; its value after the file loop decides the result.
     */
    public boolean downloadSucceeded = false;
    public AndroidProgressDialogBox dialog;
    /**
     * While true, processQueue leaves the requested queue alone and only walks packages.
     */
    public boolean paused = false;

    public static AndroidProgressDialogBox getDialog(DownloadTask task) {
        return task.dialog;
    }

    /**
     * Called with -1 after failures, 100 when a package completes and the running percentage in
     * between; the body is empty.
     */
    public final void onProgress(final int percent, final long totalBytesDownloaded) {
    }

    public long currentTime = 0;
    /**
     * Time in milliseconds of the last failure of blockedPackage, compared with currentTime
     * against the 5000 ms delay.
     */
    public long lastRetryTime = 0;
    // Package whose last download failed; it is retried only after 5 seconds.
    public AssetPackage blockedPackage;

    /**
     * Each outer pass first drains the queue unless paused, then handles
     * packages.get(packageIndex). While a blocked package's 5 seconds have not passed, the loops
     * re-check the clock on every pass until the delay is over.
     */
    public void processQueue() {
        while (this.packageIndex < this.packages.size()) {
            // Checked before each package, so setting busy stops processing after the current one;
            // packageIndex keeps its place for a later call.
            if (AssetDownloadManager.busy) {
                return;
            }

            while (!queue.isEmpty() && !paused) {

                // The head is read under the lock that requestDownload uses; if the queue emptied
                // since the loop test, continue re-tests it and the inner loop ends.
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        continue;
                    }
                    currentPackage = queue.get(0);
                }

                // A package that just failed stays at the head, so it and every package queued
                // behind it wait until 5000 ms have passed since lastRetryTime.
                if (blockedPackage != null && blockedPackage == currentPackage) {
                    currentTime = System.currentTimeMillis();
                    if (currentTime - lastRetryTime < 5000) {

                        continue;
                    }
                }

                // On success the package leaves the queue and any block is cleared; on failure it
                // stays at the head and becomes the blocked package.
                boolean downloaded = downloadPackage(true);
                if (downloaded) {
                    synchronized (queue) {
                        queue.remove(currentPackage);
                    }
                    blockedPackage = null;
                } else {
                    blockedPackage = currentPackage;
                    lastRetryTime = System.currentTimeMillis();
                }
            }

            // packageIndex advances on success, when a package is already downloaded or when it is
            // not required, so a failing package blocks those after it.
            currentPackage = (AssetPackage) packages.get(packageIndex);

            // When the list package failed less than 5 seconds ago the outer loop starts over, so
            // busy and newly queued packages are checked first.
            if (blockedPackage != null && blockedPackage == currentPackage) {
                currentTime = System.currentTimeMillis();
                if (currentTime - lastRetryTime < 5000) {

                    continue;
                }
            }

            // A package already on disk counts as passed, and a block left by an earlier failure
            // of it is dropped.
            if (currentPackage.isDownloaded()) {
                packageIndex++;
                blockedPackage = null;
                continue;
            }

            // A package that is not required and not downloaded is skipped.
            if (!currentPackage.required) {
                packageIndex++;
                continue;
            }

            // A failure leaves packageIndex in place and starts the 5 second block, so later
            // passes retry this same package.
            boolean downloaded = downloadPackage(false);
            if (downloaded) {
                packageIndex++;
                continue;
            } else {
                blockedPackage = currentPackage;
                lastRetryTime = System.currentTimeMillis();
            }

        }
    }

    /**
     * Downloads every file of currentPackage that is not ready, stopping at the first failure.
     * Returns true only if downloadSucceeded holds after the file loop, so a package whose files
     * were all ready counts as downloaded. lastRetryTime is updated only when an exception
     * escapes.
     */
    public final boolean downloadPackage(boolean addToQueue) {

        // Declared outside the try so the finally block can close the streams of the last file
        // opened; each new file reassigns them.
        FileOutputStream output = null;
        InputStream input = null;

        try {
            // Disables HTTP keep-alive for the whole JVM, so every file opens a fresh connection.
            System.setProperty("http.keepAlive", "false");
            // Only a stopped or failed file clears this, so an empty files list also succeeds.
            downloadSucceeded = true;
            for (int i = 0; i < currentPackage.files.size(); i++) {
                AssetFile file = currentPackage.files.get(i);
                if (!file.ready) {
                    URL url = new URL(file.url);
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();

                    // A read stalled for 5000 ms throws from input.read, which reaches the outer
                    // catch and makes the method return false.
                    urlConnection.setReadTimeout(5000);

                    // The suffix is added only if the path does not contain "_temp" yet, and
                    // localFile keeps the new path, so a retry reuses the same partial file.
                    if (!file.localFile.getPath().contains("_temp")) {
                        file.localFile = new File(file.localFile.getPath() + "_temp");
                    }
                    // Example: a 1000 byte file with 400 bytes on disk requests "bytes=400-" and
                    // appends; a missing file, or one already at least size bytes, is truncated
                    // and fetched whole.
                    if (file.localFile.exists()
                            && file.localFile.length() < file.size) {
                        // Resume a partially downloaded file
                        urlConnection.setRequestProperty("Range",
                                "bytes=" + file.localFile.length() + "-");

                        // Identity encoding asks the server not to compress the range, so the
                        // appended bytes line up with the file's raw offsets.
                        urlConnection.setRequestProperty("Accept-Encoding",
                                "identity");
                        output = new FileOutputStream(file.localFile, true);

                    } else {
                        output = new FileOutputStream(file.localFile);
                    }

                    // getResponseCode sends the request; the status and length are only logged.
                    log("Connection response Code" + urlConnection.getResponseCode());

                    log("Connection Content length" + urlConnection.getContentLength());

                    // HttpURLConnection throws from getInputStream for a status of 400 or more,
                    // which ends in the outer catch.
                    input = urlConnection.getInputStream();

                    // total counts only the bytes of this request, not bytes already on disk from
                    // an earlier attempt.
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) > 0) {
                        try {
                            // Another package was put at the head of the queue: stop this download
                            boolean isHead;
                            synchronized (queue) {
                                // An empty queue counts as head, so list downloads run to the end
                                // unless something is queued; any other package at the head stops
                                // this file.
                                isHead = queue.isEmpty() || currentPackage == queue.get(0);
                            }
                            if (isHead) {
                                output.write(data, 0, count);
                                total += count;
                                // Progress spans the whole package: downloadedBytes of earlier files
                                // plus this file's bytes. For example, 300 + 200 of 1000 bytes
                                // gives 50.
                                float percent = (((float) (currentPackage.downloadedBytes + total) / currentPackage.sizeBytes) * 100);
                                currentPackage.progressPercent = (int) percent;
                                onProgress(currentPackage.progressPercent, currentPackage.downloadedBytes
                                        + total);
                                continue;
                            }
                            // The bytes written so far stay on disk, so a later attempt resumes
                            // the file with a Range request.
                            input.close();
                            output.close();

                            urlConnection.disconnect();
                            downloadSucceeded = false;
                            // With busy set the method returns at once, and the finally block
                            // closes the streams a second time.
                            if (AssetDownloadManager.busy) {
                                return false;
                            }
                            // break leaves only the read loop, so the partial file still goes
                            // through the checks below.
                            break;
                        } catch (Exception e) {
                            // Errors from writing or closing are printed only once
                            // DynamicConfigManager.initialized holds, and reading goes on with the
                            // next chunk.
                            if (DynamicConfigManager.initialized) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Added before verification whatever the outcome, so progress for the
                    // package's later files includes this file's bytes.
                    currentPackage.downloadedBytes += total;
                    // All three checks must pass in this order: the MD5 of the download, a
                    // successful unzip, then the hash of the unpacked directory named archiveName
                    // under assetDirectory.
                    boolean isFileVerified = file.verifyFileMd5();
                    if (isFileVerified) {
                        if (file.unzipFile()) {
                            File tempFileDirectory = new File(AssetDownloadManager.assetDirectory, file.archiveName);
                            boolean verifyDirectoryHash = file.verifyDirectoryHash(tempFileDirectory);
                            if (verifyDirectoryHash) {
                                input.close();
                                output.close();
                                urlConnection.disconnect();
                                file.finalizeDownload();
                                downloadSucceeded = true;
                                // Holds the URL of the last verified file and is passed to the
                                // progress listener when the package completes.
                                AssetFile.defaultKey = file.url;

                                continue;
                            }
                        }
                    }

                    // Reached when the MD5, the unzip or the directory hash fails; clearing
                    // defaultKey drops the URL of the last verified file.
                    onProgress(-1, currentPackage.downloadedBytes);
                    input.close();
                    output.close();
                    urlConnection.disconnect();
                    downloadSucceeded = false;
                    AssetFile.defaultKey = null;

                    if (AssetDownloadManager.busy) {
                        return false;
                    }
                    break;
                } else {
                    // A ready file is skipped, but busy still makes the method return false here.
                    if (AssetDownloadManager.busy) {
                        return false;
                    }
                }
            }

            // The listener gets "downloaded", the package name and defaultKey; an exception it
            // throws is printed and the result stays true.
            if (downloadSucceeded) {
                log("Download completed for package" + currentPackage.name);
                onProgress(100, currentPackage.downloadedBytes);

                currentPackage.markDownloaded();
                if (AssetDownloadManager.progressListener != null) {
                    try {
                        AssetDownloadManager.progressListener.onButtonClicked("downloaded",
                                currentPackage.name, AssetFile.defaultKey);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            } else {
                log("Download failed for package" + currentPackage.name);
                onProgress(-1, currentPackage.downloadedBytes);

                currentPackage.resetToIdle();
                return false;
            }

        } catch (Exception e) {
            // Any escaping exception ends here, including malformed URLs, error statuses and
            // timeouts; the method then returns false after the finally block.
            onProgress(-1, currentPackage.downloadedBytes);
            lastRetryTime = System.currentTimeMillis();
            if (DynamicConfigManager.initialized) {
                e.printStackTrace();
            }

        } finally {
            // The streams may already be closed; close errors are printed only once
            // DynamicConfigManager.initialized holds.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    if (DynamicConfigManager.initialized) {
                        e.printStackTrace();
                    }
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    if (DynamicConfigManager.initialized) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;

    }

    /**
     * The queue changes only when startDownload returns true: addToQueue true appends the package
     * if absent, false moves it to the head. Example: queue [A, B] while A downloads; requesting B
     * with addToQueue false gives [B, A], so A stops at its next chunk and B is fetched next.
     * Urgent head requests call onPackageQueued even when startDownload refused.
     */
    public void requestDownload(AssetPackage assetPackage,
                                boolean urgent, boolean addToQueue,
                                AndroidProgressDialogBox.AndroidProgessListener listener) {

        if (assetPackage.startDownload()) {
            synchronized (queue) {
                if (addToQueue) {
                    if (!queue.contains(assetPackage)) {
                        queue.add(assetPackage);
                    }
                } else {
                    if (queue.contains(assetPackage)) {
                        queue.remove(assetPackage);
                    }
                    queue.add(0, assetPackage);
                }
            }

        }

        if (urgent && !addToQueue) {
            onPackageQueued(assetPackage, listener);
        }
    }

    public final void log(String message) {
        Debug.log("<<DownloadTask>> " + message);

    }

    /**
     * Called only from requestDownload when urgent is true and addToQueue is false; the body is
     * empty.
     */
    public final void onPackageQueued(AssetPackage assetPackage,
                                      final AndroidProgressDialogBox.AndroidProgessListener listener) {
    }

    /**
     * Dismisses the task's dialog if one is set; task must be assigned before run, since run
     * dereferences it.
     */
    public static class DismissDialogRunnable implements Runnable {
        public DownloadTask task;

        @Override
        public void run() {

            if (DownloadTask.getDialog(task) != null) {
                DownloadTask.getDialog(task).dismiss();
            }

        }
    }
}
