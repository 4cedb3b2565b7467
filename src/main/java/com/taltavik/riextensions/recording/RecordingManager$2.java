package com.taltavik.riextensions.recording;

import com.taltavik.riextensions.utilities.Utility;

/**
 * Uploads the file at filePath to the config endpoint; filePath must be set before run.
 */
public class RecordingManager$2 implements Runnable {
    public String filePath;

    @Override
    public void run() {
        Utility.uploadFile("https://recordings.example/DynamicConfiguration/GameplayRecording/record_config.php", filePath);
    }
}
