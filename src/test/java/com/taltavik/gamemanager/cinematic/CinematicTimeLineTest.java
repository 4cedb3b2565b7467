package com.taltavik.gamemanager.cinematic;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.JsonReader;

import org.junit.Test;

/**
 * Cinematic timelines as EntityTimeLineManager reads them from a snippet's actor, where every value
 * is a string in single quotes,.
 */
public class CinematicTimeLineTest {

    @Test
    public void anAudioEntryWithAQuotedTimeIsReadAtThatTime() {
        EntityTimeLineManager manager = new EntityTimeLineManager();
        EntityTimeLineManager.addAudioTimeLine(manager, new JsonReader().parse(
                "[{action: \"'stop'\", time: \"'30'\", path: \"'audio/music/intro.ogg'\", name: \"'intro'\"}]"), null);
        assertEquals(30, manager.timeLines.get(0).keyCount);
    }
}
