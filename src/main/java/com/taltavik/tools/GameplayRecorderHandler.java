/*
 * Decides whether gameplay is recorded, from settings delivered by RecordingManager through
 * onRecordingReady. The settings are kept in static fields that initialize resets. startRecord
 * checks the current level against those settings and starts GameplayRecorder. writeRecordFile
 * saves the recording under a name built from level, outcome and time, stops recording and, when
 * not on desktop, uploads the file. Every member it uses is static, so the registered listener
 * instance only forwards settings into that shared state.
 */
package com.taltavik.tools;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.taltavik.debug.GameplayRecorder;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.recording.RecordingListener;
import com.taltavik.riextensions.recording.RecordingManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.io.File;

public class GameplayRecorderHandler implements RecordingListener {

    /**
     * Set to true only by setRecordConfig; set to false by initialize and when startRecord hits an
     * exception.
     */
    public static boolean enabled;
    /**
     * Levels above this value are eligible. The default of -999 makes every level id above -999
     * eligible.
     */
    public static int lastLevelPlayed;
    public static String[] levelIds;
    public static boolean recordFullGame;

    /**
     * Resets the shared settings, then registers a fresh instance as RecordingManager's listener
     * so that onRecordingReady can receive the settings.
     */
    public static void initialize() {
        lastLevelPlayed = -999;
        enabled = false;
        recordFullGame = false;
        levelIds = null;
        RecordingManager.getInstance().setListener(new GameplayRecorderHandler());
    }

    public static boolean isBoundsEnabled() {
        // On desktop the result is always true, and RecordingManager is not asked.
        if (isPlatform(Application.ApplicationType.Desktop)) return true;
        else return RecordingManager.getInstance().isBoundsEnabled();
    }

    public static boolean isPositionEnabled() {
        if (isPlatform(Application.ApplicationType.Desktop)) return true;
        else return RecordingManager.getInstance().isPositionEnabled();
    }

    public static boolean isScaleEnabled() {
        if (isPlatform(Application.ApplicationType.Desktop)) return true;
        else return RecordingManager.getInstance().isScaleEnabled();
    }

    public static boolean isInputEnabled() {
        if (isPlatform(Application.ApplicationType.Desktop)) return true;
        else return RecordingManager.getInstance().isInputEnabled();
    }

    public static void writeRecordFile(GameplayState state) {
        // Stays -99 in the file name unless the view with type 500 is active.
        int lastPlayedLevel = -99;


        // the level is only read while the view with id 500 is active
        if (GameManager.currentView.viewType == 500) {
            lastPlayedLevel = LevelInfo.getCurrentLevel().getLevelId();
        }

        if (!enabled) {
            System.out.println("|--- Record Gameplay: writeRecordDataAsFile - Not Activated by RemoteConfig");
            return;
        }
        System.out.println("|--- Record Gameplay: writeRecordDataAsFile (FileHandle FileContents) - Level: " + lastPlayedLevel);
        // For level 12, LevelFail and time 123456 the name becomes
        // gameplay_recordings/record_level_12_FAILED_123456.rec.
        String fileName = "gameplay_recordings/record" + "_level_" + lastPlayedLevel + getStateSuffix(state) + PlatformService.getCurrentTimeMillis() + ".rec";
        File fh = GameplayRecorder.save(fileName);
        // The recording flag is cleared even when save returns null.
        GameplayRecorder.recording = false;


        System.out.println("|--- File Name: " + fileName);

        // An upload happens only off desktop and only when save produced a file.
        if (!isPlatform(Application.ApplicationType.Desktop)) {
            if (fh != null)
                RecordingManager.getInstance().uploadFile(fh);
            else
                System.out.println("|--- Record File is either null or not being created.");
        } else {
            System.out.println("|--- Record Gameplay: writeRecordDataAsFile (FileHandle FileContents) Not applied for " + "Level: " + lastPlayedLevel + ", Not uploaded since Application type is Desktop.");
        }
    }

    @Override
    public void onRecordingReady(DictionaryKeyValue dictionaryKeyValue) {
        // These locals shadow the static fields. Their defaults match initialize for any key that
        // is missing.
        String[] levelIds = null;
        int lastLevelPlayed = -999;
        boolean recordFullGame = false;

        try {
            if (dictionaryKeyValue.containsKey("level_ids")) {
                // A value that is not a String[] throws ClassCastException. It is caught below,
                // setRecordConfig is skipped and the shared settings stay unchanged.
                levelIds = (String[]) dictionaryKeyValue.get("level_ids");
            }

            if (dictionaryKeyValue.containsKey("last_level_played")) {
                lastLevelPlayed = Integer.parseInt((String) dictionaryKeyValue.get("last_level_played"));
            }

            if (dictionaryKeyValue.containsKey("record_full_game")) {
                // parseBoolean returns true only for "true" in any letter case; any other text
                // gives false.
                recordFullGame = Boolean.parseBoolean(dictionaryKeyValue.get("record_full_game").toString());
            }

            setRecordConfig(levelIds, lastLevelPlayed, recordFullGame);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param levelIds        Levels that are eligible for recording
     * @param lastLevelPlayed Levels from after this level will be recorded
     * @param recordFullGame  If set to true, the option to record full game is enabled
     */
    public static void setRecordConfig(String[] levelIds, int lastLevelPlayed, boolean recordFullGame) {
        // Recording is enabled even when levelIds is null.
        enabled = true;

        GameplayRecorderHandler.levelIds = levelIds;
        GameplayRecorderHandler.lastLevelPlayed = lastLevelPlayed;
        GameplayRecorderHandler.recordFullGame = recordFullGame;
    }


    public static boolean isLevelRecorded(int lastLevel) {
        // An eligible level counts as recorded only while no recording is running. Otherwise the
        // level must appear in levelIds. With lastLevelPlayed 10 and recordFullGame false, level 7
        // is not eligible, so it passes only if levelIds contains "7".
        if (isLevelEligible(lastLevel)) {
            return !GameplayRecorder.recording;
        }

        if (levelIds != null) {
            try {
                // A non-numeric entry throws NumberFormatException, which ends the search and
                // gives false.
                for (String levelId : levelIds) {
                    if (Integer.parseInt(levelId) == lastLevel) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("|--- Record is set to true but Level IDs are not supplied. Setting false to record as default.");
        }

        return false;
    }

    public static void startRecord(boolean forceRecordFull) {
        boolean isRecorded = false;

        try {
            // With forceRecordFull the check uses isLevelRecorded, which also consults levelIds;
            // otherwise it uses the plain eligibility rule.
            isRecorded = (forceRecordFull) ?
                    isLevelRecorded(LevelInfo.getCurrentLevel().getLevelId()) :
                    isLevelEligible(LevelInfo.getCurrentLevelId());
        } catch (Exception e) {
            enabled = false;
            e.printStackTrace();
        }

        // Both the level check and enabled must hold. An exception above clears enabled, so
        // recording stays off afterwards.
        if (!isRecorded || !enabled) {
            System.out.println("|--- Record Gameplay: startRecord - Not Activated by RemoteConfig or Conditions not met");
            return;
        }

        System.out.println("|--- Record Gameplay: startRecord");
        GameplayRecorder.start();
    }

    public static void setRecording(boolean recording) {
        GameplayRecorder.recording = recording;
    }

    /**
     * Starts recording this gameplay when the remote config allows it; false stops it.
     */
    public static void setEnabled(boolean value) {
        // Passing true does not change enabled; startRecord still requires it to be true already.
        if (value) startRecord(false);
        else GameplayRecorder.recording = false;
    }

    public static boolean isLevelEligible(int level) {
        // With lastLevelPlayed 10, level 11 is eligible and level 10 is not, unless recordFullGame
        // is set.
        return recordFullGame || level > lastLevelPlayed;
    }

    public static boolean isPlatform(Application.ApplicationType platform) {
        return Gdx.app.getType() == platform;
    }

    /**
     * The suffix goes between the level number and the timestamp in the file name built by
     * writeRecordFile.
     */
    public static String getStateSuffix(GameplayState state) {
        switch (state) {
            case LevelRestart:
                return "_RESTART_";
            case LevelFail:
                return "_FAILED_";
            case LevelClear:
                return "_COMPLETED_";
            default:
                return "";
        }
    }

    public enum GameplayState {
        LevelClear, LevelFail, LevelRestart
    }
}
