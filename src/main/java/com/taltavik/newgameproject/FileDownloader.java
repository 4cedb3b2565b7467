/*
 * Downloads one file as up to ten parallel byte ranges, each on its own thread writing to a
 * temporary local file. The calling thread blocks, polling part states once a second, until every
 * part reaches state 2 or any part reaches 3 or 4. The temporary files are then concatenated into
 * the destination in index order. Foreground downloads show progress, as a Swing dialog on desktop
 * or a dialog box on Android, fed by a thread that polls the parts' average progress. The static
 * progressShown flag keeps a second dialog from opening until hideProgress clears it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.ui.dialogbox.implementations.AndroidProgressDialogBox;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;

public class FileDownloader {

    /**
     * Rebuilt by each download call and read by the progress-polling threads.
     */
    public ArrayList<DownloadPart> parts;
    /**
     * The constructor limits this using bounds 1 and 10, and download may lower it further for
     * small files; the change persists on the instance.
     */
    public int partCount = 1;
    /**
     * Static, so it is shared by every downloader instance.
     */
    public static boolean progressShown = false;

    public FileDownloader(int partCount) {
        this.partCount = (int) Utility.clampValue(1, 10, partCount);
    }

    public boolean download(String bundleName, String url, FileHandle destination, long fileSize, boolean isBackground) {
        try {
            // Parts are kept at least 512000 bytes. For a 2,000,000-byte file with 10 parts,
            // 200,000 is below that, so partCount becomes 3 and partSize 666,666. A file under
            // 512000 bytes gives 0, which is raised to 1.
            long minPartSize = 512000;
            long size = fileSize;

            if ((long) (size / partCount) < minPartSize) {
                partCount = (int) (size / minPartSize);
                if (partCount == 0)
                    partCount = 1;
            }
            long partSize = 0;
            partSize = (long) (size / partCount);

            long prevPartEndByte = 0;

            parts = new ArrayList<>();
            for (int i = 0; i < partCount; i++) {
                long partStartByte = prevPartEndByte;
                // Ends are inclusive, so with the example above part 0 covers bytes 0 to 666,665
                // and part 1 starts at 666,666.
                long partEndByte = (long) (prevPartEndByte + partSize - 1);
                prevPartEndByte = partEndByte + 1;

                //the last part
                if (i == partCount - 1) {
                    partEndByte = size - 1;
                }

                // Each part writes to the destination path plus ".tmp" and its index, in local
                // storage.
                DownloadPart part = new DownloadPart(url, Gdx.files.local(destination.path() + ".tmp" + i), partStartByte, partEndByte);
                parts.add(part);
            }

            // Progress display starts before the part threads are launched.
            startProgressTracking(bundleName, isBackground, parts, size);
            for (int i = 0; i < partCount; i++) {
                final DownloadPart part = parts.get(i);
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            part.download();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A thrown exception marks the part failed, which the wait loop below
                            // picks up.
                            part.state = 3;//Failed
                        }
                    }
                }).start();
            }

            //THIS LOOP WILL WAIT FOR DOWNLOAD TO COMPLETE
            while (true) {
                boolean isCompleted = true;
                boolean hasFailed = false;
                for (int i = 0; i < partCount; i++) {
                    DownloadPart part = parts.get(i);
                    // One failed part ends the whole download at once, without waiting for the
                    // other threads.
                    if (part.state == 4 || part.state == 3) {
                        hasFailed = true;
                        break;
                    }
                    if (!(part.state == 2)) {
                        isCompleted = false;
                    }
                }

                if (hasFailed) {
                    hideProgress(isBackground);
                    return false;
                } else if (isCompleted) {
                    //Combining files
                    PlatformService.sleepThread(2000);
                    // Part 0 overwrites the destination and later parts append, so the bytes land
                    // in range order; each temporary file is deleted after it is copied.
                    for (int i = 0; i < partCount; i++) {
                        DownloadPart part = parts.get(i);
                        if (i == 0) {
                            destination.write(part.sink.read(), false);
                        } else {
                            destination.write(part.sink.read(), true);
                        }
                        part.sink.delete();
                    }
                    hideProgress(isBackground);
                    System.out.println("File successfully downloaded: " + url);
                    return true;
                }

                PlatformService.sleepThread(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing for background downloads, when a dialog is already shown, or when the parts
     * already average 99 or more.
     */
    public final void startProgressTracking(String bundleName, boolean isBackground, final ArrayList<DownloadPart> parts, long size) {
        if (isBackground) {
            return;
        }
        if (progressShown) {
            return;
        }
        else{
            int average = 0;
            for (int i = 0; i < partCount; i++) {
                // The parts' progress is summed and then divided by the count; 99 or more is
                // treated as complete.
                average = average + parts.get(i).progress;
            }
            // Integer division: three parts at 100, 100 and 97 sum to 297, giving 99, so no dialog
            // opens.
            if(average / partCount>=99){
                return;
            }
        }
        // Queued with isbackgroundToForeground false, marking a dialog shown from the start.
        reportDownloadShown(bundleName, isBackground, false);
        progressShown = true;
        try {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                // The dialog is built once and reused while progressBar is set; it is non-modal so
                // the caller is not blocked by it.
                if (progressBar == null) {
                    progressBar = new JProgressBar(0, 100);
                    progressBar.setPreferredSize(new Dimension(175, 20));
                    progressBar.setString("0 %");
                    progressBar.setStringPainted(true);
                    progressBar.setValue(0);

                    JOptionPane optionPane = new JOptionPane(progressBar, JOptionPane.INFORMATION_MESSAGE);

                    progressDialog = optionPane.createDialog(null, "Downloading...");
                    progressDialog.setModal(false);

                    progressDialog.setVisible(true);
                }

                // Polls once a second until the average reaches 99 or averageProgress returns -1
                // for a failed part.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int _progress = 0;
                            do {
                                _progress = averageProgress(parts);
                                if (_progress < 0)
                                    break;
                                if (progressBar != null) {
                                    progressBar.setValue(_progress);
                                    progressBar.setString(_progress + " %");
                                }
                                if (_progress >= 99)
                                    break;
                                PlatformService.sleepThread(1000);
                            } while (true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                // On Android, each progress value is posted to the main thread to update the
                // dialog box.
                AndroidProgressDialogBox.showInstance();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int _progress = 0;
                            do {
                                _progress = averageProgress(parts);
                                if (_progress < 0)
                                    break;
                                // Copied into a final local so the posted Runnable can read this
                                // iteration's value.
                                final int percentNow = _progress;
                                com.taltavik.riextensions.utilities.Utility.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidProgressDialogBox.getInstance().setProgress(percentNow);
                                    }
                                });

                                System.out.println("Setting progress of AAndroid progress dialog " + _progress);
                                if (_progress >= 99)
                                    break;
                                PlatformService.sleepThread(1000);
                            } while (true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * Queues an analytics event carrying the bundle name and both flags.
     */
    public final void reportDownloadShown(String bundleName, boolean isBackground, boolean isbackgroundToForeground) {
        DictionaryKeyValue downloadShownParams = new DictionaryKeyValue();
        downloadShownParams.put("isBackground", isBackground);
        downloadShownParams.put("isbackgroundToForeground", isbackgroundToForeground);
        downloadShownParams.put("bundle", bundleName);
        AnalyticsManager.queueEvent("downloadShown", downloadShownParams, false);
    }

    /**
     * Shows progress for a download already running, reporting isbackgroundToForeground as true.
     * It needs parts to exist and returns early when isBackground is true, so callers pass false.
     * The rest follows startProgressTracking.
     */
    public void showBackgroundProgress(boolean isBackground, String bundleName) {
        if (isBackground) {
            return;
        }

        if (parts == null || parts.size() == 0) {
            return;
        }
        if (progressShown) {
            return;
        }
        else{
            int average = 0;
            for (int i = 0; i < partCount; i++) {
                average = average + parts.get(i).progress;
            }
            if(average / partCount>=99){
                return;
            }
        }
        reportDownloadShown(bundleName, isBackground, true);
        progressShown = true;
        try {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                if (progressBar == null) {
                    progressBar = new JProgressBar(0, 100);
                    progressBar.setPreferredSize(new Dimension(175, 20));
                    progressBar.setString("0 %");
                    progressBar.setStringPainted(true);
                    progressBar.setValue(0);

                    JOptionPane optionPane = new JOptionPane(progressBar, JOptionPane.INFORMATION_MESSAGE);

                    progressDialog = optionPane.createDialog(null, "Downloading...");
                    progressDialog.setModal(false);

                    progressDialog.setVisible(true);
                }

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int _progress = 0;
                            do {
                                _progress = averageProgress(parts);
                                if (_progress < 0)
                                    break;
                                if (progressBar != null) {
                                    progressBar.setValue(_progress);
                                    progressBar.setString(_progress + " %");
                                }
                                if (_progress >= 99)
                                    break;
                                PlatformService.sleepThread(1000);
                            } while (true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
                AndroidProgressDialogBox.showInstance();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int _progress = 0;
                            do {
                                _progress = averageProgress(parts);
                                if (_progress < 0)
                                    break;
                                final int percent = _progress;
                                com.taltavik.riextensions.utilities.Utility.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AndroidProgressDialogBox.getInstance().setProgress(percent);
                                    }
                                });
                                Debug.logInfo("Setting progress of AAndroid progress dialog " + _progress);
                                if (_progress >= 99)
                                    break;
                                PlatformService.sleepThread(1000);
                            } while (true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the Swing dialog and the polling thread; hideProgress clears both fields so the
     * next show builds a new dialog.
     */
    public JProgressBar progressBar;
    public JDialog progressDialog;

    /**
     * The parts' progress summed and then divided by the count, or -1 once a part has failed, so
     * a polling thread stops.
     */
    private int averageProgress(ArrayList<DownloadPart> parts) {
        int sum = 0;
        for (int i = 0; i < partCount; i++) {
            if (parts.get(i).state == 3 || parts.get(i).state == 4)
                return -1;
            sum = sum + parts.get(i).progress;
        }
        // Integer division: parts at 50, 60 and 70 give 60.
        return sum / partCount;
    }

    /**
     * Background downloads have no dialog to hide. On Android the dismissal is skipped when no
     * dialog was shown, and a failing dismissal is reported as an analytics event.
     */
    public void hideProgress(boolean isBackground) {
        if (isBackground) {
            return;
        }
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if (progressDialog != null) {
                progressDialog.setVisible(false);
                progressDialog = null;
                progressBar = null;
            }
        } else if (Gdx.app.getType() == Application.ApplicationType.Android) {
            System.out.println("Hiding progress bar");
            if (!progressShown)
                return;
            com.taltavik.riextensions.utilities.Utility.runOnMainThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AndroidProgressDialogBox.dismissInstance();
                    } catch (Exception e) {
                        DictionaryKeyValue params = new DictionaryKeyValue();
                        params.put("isBackground", isBackground);
                        AnalyticsManager.queueEvent("DissmissException", params, false);
                        e.printStackTrace();
                    }
                }
            }));
        }
        // Cleared so a later download can show its own progress dialog.
        progressShown = false;
    }
}
