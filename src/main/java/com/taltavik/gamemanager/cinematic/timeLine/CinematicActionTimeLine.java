/*
 * Forwards a key's action name and arguments to the entity's cinematic event handler when playback
 * reaches that key.
 */
package com.taltavik.gamemanager.cinematic.timeLine;

import com.taltavik.gamemanager.Entity;

/**
 * Call action for cinematic
 */

public class CinematicActionTimeLine extends CinematicTimeLine {

    public CinematicActionTimeLine() {
        type = TimeLineType.ACTION;
    }


    @Override
    public void update(Entity entity,int cinematicCounter) {
        // Fires only on the frame one before the key's time; reset needs a non-empty keyFrames
        // array.
        if(cinematicCounter == currentKey.time-1){
            entity.onCinematicEvent(currentKey.actionName, currentKey.actionArgs);
        }
    }

    @Override
    public void reset() {
        this.currentKey = keyFrames[0];
    }
}
