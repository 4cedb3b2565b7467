/*
 * One object's sample in a playback frame, drawn by GameplayRecordingPlayerView.
 */
package com.taltavik.debug;

import com.taltavik.gamemanager.Point;

public class ObjectFrameData {
    public ObjectHeaderData header;
    public Point position;
    public Point offset;
    public int screenX,screenY;
}
