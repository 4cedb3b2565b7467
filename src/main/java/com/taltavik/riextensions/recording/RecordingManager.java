/*
 * Loads a gameplay-recording configuration, either from a given JSON string or fetched from a
 * remote endpoint, and parses it into launch-count limits, a delay, an expiry time, enabled
 * recording kinds and level settings. loadConfig drives the sequence: reset recordingData, parse,
 * then notify the listener if recording applies. notifyListener blocks its calling thread while it
 * waits for a listener and for the configured delay. Recording files are zipped and uploaded on
 * background threads, and leftovers in a gameplay_recordings directory are handled by
 * uploadPendingRecordings.
 */
package com.taltavik.riextensions.recording;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordingManager {

    public static RecordingManager instance;
    public RecordingListener listener;
    public JSONObject config;

    /**
     * -1 means not configured. With both at -1, shouldRecord's check -1 <= count <= -1 fails for
     * any launch count of 0 or more, so recording needs both keys in the config.
     */
    public int minLaunchCount = -1, maxLaunchCount = -1;
    /**
     * Seconds to sleep before notifying the listener, where -1 skips the wait.
     */
    public int delaySeconds = -1;
    /**
     * Epoch milliseconds, compared against System.currentTimeMillis, where -1 means no expiry.
     */
    public long expireOnTime = -1;

    /**
     * parseConfig only ever sets these flags to true and never resets them, so flags from an
     * earlier config stay on when a later config is loaded into the same instance.
     */
    public boolean positionEnabled = false;
    public boolean scaleEnabled = false;
    public boolean boundsEnabled = false;
    public boolean inputEnabled = false;

    public String[] levelIds = null;
    public String lastLevelPlayed = null;
    /**
     * A new dictionary is built on each loadConfig and passed to the listener; it holds level_ids,
     * last_level_played and record_full_game when the config supplies them.
     */
    public DictionaryKeyValue recordingData = null;


    /**
     * Creates the shared instance on first call; uploadPendingRecordings clears it, so the next
     * call starts with default field values.
     */
    public static RecordingManager getInstance() {
        if(instance == null){
            instance = new RecordingManager();
        }
        return instance;
    }

    public void setListener(RecordingListener recordingListener){
        listener = recordingListener;
    }

    public void loadConfig(String config_str){
        try {
            recordingData = new DictionaryKeyValue();
            // A null argument means fetch from the remote endpoint. If that also yields null, the
            // previous config, if any, is kept and parsed again.
            if (config_str == null) {
                config_str = Utility.fetchUrl("https://recordings.example/DynamicConfiguration/GameplayRecording/record_config.php");
            }
            if (config_str != null) {
                config = new JSONObject(config_str);
            }
            // Parsing and notification both run on the calling thread, and notification can block
            // it for up to two seconds of listener waiting plus the configured delay.
            parseConfig();
            notifyListener();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void parseConfig(){
        // Each key is read in its own try block, so a bad value leaves that field at its prior
        // value and parsing continues with the next key.
        if(config != null){
            if(config.has("minimum_launch_count")){
                try {
                    minLaunchCount = config.getInt("minimum_launch_count");
                }catch (Exception e){}
            }
            if(config.has("maximum_launch_count")){
                try {
                    maxLaunchCount = config.getInt("maximum_launch_count");
                }catch (Exception e){}
            }
            if(config.has("delay")){
                try {
                    delaySeconds = config.getInt("delay");
                }catch (Exception e){}
            }

            if(config.has("expire_on_time")){
                try {
                    expireOnTime = config.getLong("expire_on_time");
                }catch (Exception e){}
            }
            if(config.has("wifi_enabled")){
                try {
                    config.getBoolean("wifi_enabled");
                }catch (Exception e){}
            }

            if(config.has("record_ids")){
                try {
                    JSONArray record_ids = config.getJSONArray("record_ids");
                    // Unknown entries are ignored; for example ["position","input"] turns on only
                    // the position and input flags.
                    for(int i=0;i<record_ids.length();i++){
                        String type = record_ids.getString(i);
                        if(type != null){
                            switch (type){
                                case "position": positionEnabled = true; break;
                                case "scale" : scaleEnabled = true; break;
                                case "bounds" : boundsEnabled = true; break;
                                case "input" : inputEnabled = true; break;
                            }
                        }
                    }
                }catch (Exception e){}
            }

            if(config.has("level_ids")){
                try {
                    JSONArray level_ids = config.getJSONArray("level_ids");
                    // The array is sized to the JSON length. An empty array still replaces
                    // levelIds but is not added to recordingData.
                    levelIds = new String[level_ids.length()];
                    for(int i=0;i<level_ids.length();i++){
                        String type = level_ids.getString(i);
                        if(type != null){
                            levelIds[i] = type.trim();
                        }
                    }
                    if(levelIds != null && levelIds.length > 0) {
                        recordingData.put("level_ids", levelIds);
                    }
                }catch (Exception e){}
            }

            if(config.has("last_level_played")){
                try {
                    lastLevelPlayed = config.getString("last_level_played");
                    // An empty string is stored in the field but not forwarded to recordingData.
                    if(lastLevelPlayed != null && !lastLevelPlayed.isEmpty()) {
                        recordingData.put("last_level_played", lastLevelPlayed);
                    }
                }catch (Exception e){}
            }

            if(config.has("record_full_game")){
                try {
                    boolean record_full_game = config.getBoolean("record_full_game");
                    recordingData.put("record_full_game", record_full_game);
                }catch (Exception e){}
            }
        }
    }

    public boolean isPositionEnabled() {
        return positionEnabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public boolean isBoundsEnabled() {
        return boundsEnabled;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public final void notifyListener(){
        // Waits through at most two one-second sleeps for another thread to set a listener, then
        // skips notification silently if it is still null.
        int maxTry = 2;
        while(listener == null && maxTry > 0) {
            maxTry--;
            Utility.sleepMillis(1000);
        }
        if(shouldRecord() && listener != null) {
            if(delaySeconds != -1) {
                try {
                    // Thread.sleep takes milliseconds, so the delay is converted from seconds.
                    Thread.sleep(delaySeconds * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The listener receives the same recordingData object this instance keeps.
            listener.onRecordingReady(recordingData);
        }
    }

    public boolean shouldRecord(){
        // For example, launchCount 3 with min 1 and max 5 passes the range check, and then an
        // expiry of -1 or one still in the future returns true.
        if(ExtensionManager.launchCount >= minLaunchCount && ExtensionManager.launchCount <= maxLaunchCount){
            if(expireOnTime == -1 || expireOnTime > System.currentTimeMillis()){
                return true;
            }
        }
        return false;
    }

    public void uploadFile(final File file){
        // The file is zipped beside itself as <path>.zip, the original is deleted only if zipping
        // succeeded, and the zip is deleted only after a successful upload, so a failed upload
        // leaves the zip for uploadPendingRecordings to retry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (file != null && file.exists()) {
                    if (Utility.zipFile(file.getPath(), file.getPath() + ".zip")) {
                        file.delete();
                        if (Utility.uploadFile("https://recordings.example/DynamicConfiguration/GameplayRecording/record_upload.php", file.getPath()+".zip")) {
                            File f = new File(file.getPath()+".zip");
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                    }
                }
            }
        }).start();
    }

    // Zips and uploads recordings left over from earlier sessions
    public static void uploadPendingRecordings() {
        instance = null;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A relative path, resolved against the process working directory.
                        File directory = new File("gameplay_recordings");
                        if (directory.exists() && directory.isDirectory()) {
                            // If listFiles returns null, the resulting exception is swallowed by
                            // the enclosing catch and nothing is uploaded.
                            for (File file : directory.listFiles()) {

                                String filePath = file.getPath();

                                // A .zip is uploaded and deleted on success. A plain file whose
                                // .zip sibling already exists is deleted, since that zip is
                                // handled on its own pass. Any other file is zipped and uploaded
                                // as in uploadFile.
                                if (filePath.endsWith(".zip")) {
                                    if (Utility.uploadFile("https://recordings.example/DynamicConfiguration/GameplayRecording/record_upload.php", file.getPath())) {
                                        File f = new File(file.getPath());
                                        if (f.exists()) {
                                            f.delete();
                                        }
                                    }
                                } else if (new File(file.getPath() + ".zip").exists()) {
                                    file.delete();
                                } else {
                                    if (Utility.zipFile(file.getPath(), file.getPath() + ".zip")) {
                                        file.delete();
                                        if (Utility.uploadFile("https://recordings.example/DynamicConfiguration/GameplayRecording/record_upload.php", file.getPath()+".zip")) {
                                            File f = new File(file.getPath()+".zip");
                                            if (f.exists()) {
                                                f.delete();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){}
                }
            }).start();
        } catch (Exception e) {

        }
    }

    /**
     * When run, this uploads the file at filePath to the config endpoint, so filePath has to be
     * set before the runnable starts.
     */
    public static class UploadConfigFileRunnable implements Runnable {
        public String filePath;

        @Override
        public void run() {
            Utility.uploadFile("https://recordings.example/DynamicConfiguration/GameplayRecording/record_config.php", filePath);
        }
    }
}
