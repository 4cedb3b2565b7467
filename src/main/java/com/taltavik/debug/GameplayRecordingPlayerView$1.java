package com.taltavik.debug;

import java.util.HashMap;

/**
 * Map from skeleton name to its playback skin; empty by default.
 */
public class GameplayRecordingPlayerView$1 extends HashMap<String, RecordedObjectSkin> {
    }
