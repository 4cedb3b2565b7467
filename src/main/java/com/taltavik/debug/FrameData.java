package com.taltavik.debug;

import com.taltavik.platform.ArrayList;

//Object Data for entities in the current frame
public class FrameData {
    /**
     * Recorded objects of one playback frame, in drawing order.
     */
    public ArrayList<ObjectFrameData> objects = new ArrayList<>();
}
