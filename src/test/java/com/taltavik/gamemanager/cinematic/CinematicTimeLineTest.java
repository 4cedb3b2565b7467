/*
 * Checks how EntityTimeLineManager reads an actor's timeline entries, where every value is a
 * single-quoted string, and how a vertex timeline then moves the actor's face vertex. The first
 * test reads one audio entry and checks its key count. The second gives the actor one face over a
 * local float array, and each tick calls advanceKey and then update. After every step it checks
 * the vertex against the key values.
 */
package com.taltavik.gamemanager.cinematic;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.JsonReader;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.newgameproject.EmptyObject;

import org.junit.Test;

/**
 * Cinematic timelines as EntityTimeLineManager reads them from a snippet's actor, where every value
 * is a string in single quotes, and as they move the actor tick by tick.
 */
public class CinematicTimeLineTest {

    @Test
    public void anAudioEntryWithAQuotedTimeIsReadAtThatTime() {
        EntityTimeLineManager manager = new EntityTimeLineManager();
        EntityTimeLineManager.addAudioTimeLine(manager, new JsonReader().parse(
                "[{action: \"'stop'\", time: \"'30'\", path: \"'audio/music/intro.ogg'\", name: \"'intro'\"}]"), null);
        // The quoted time '30' is read as the number 30.
        assertEquals(30, manager.timeLines.get(0).keyCount);
    }

    @Test
    public void aVertexMovesOneEvenStepATickWhenLinearAndSnapsAtTheKeyWhenConstant() {
        float[] vertex = new float[5];
        Entity actor = new EmptyObject(0, 0) {
            final PolygonFace[] faces = {new PolygonFace(vertex, null, null)};

            @Override
            public PolygonFace[] getFaces() {
                return faces;
            }
        };
        // From (0, 0) at tick 0 to (10, 20) at tick 10, linear, then held to (10, 20) at 20 and
        // constant to (30, 20) at 30.
        EntityTimeLineManager manager = new EntityTimeLineManager();
        EntityTimeLineManager.addVertexTimeLine(manager, new JsonReader().parse("["
                + "{time: \"'0'\", interpolation: \"'LINEAR'\", verts: \"[[(0,0,0)]]\"},"
                + "{time: \"'10'\", interpolation: \"'LINEAR'\", verts: \"[[(10,20,0)]]\"},"
                + "{time: \"'20'\", interpolation: \"'CONSTANT'\", verts: \"[[(10,20,0)]]\"},"
                + "{time: \"'30'\", interpolation: \"'CONSTANT'\", verts: \"[[(30,20,0)]]\"}]"), actor);
        CinematicTimeLine timeLine = manager.timeLines.get(0);
        for (int tick = 0; tick < 30; tick++) {
            // update runs only on the ticks where advanceKey returns true.
            if (timeLine.advanceKey(tick, 1, null, actor)) timeLine.update(actor, tick);
            if (tick < 10) {
                // Linear from (0, 0) at tick 0 to (10, 20) at tick 10: after tick t the vertex is
                // at (t + 1, 2(t + 1)), so after tick 4 it is at (5, 10).
                assertEquals("x after tick " + tick, tick + 1, vertex[0], 1e-3f);
                assertEquals("y after tick " + tick, 2 * (tick + 1), vertex[1], 1e-3f);
            } else {
                // The vertex is held at (10, 20). The constant key at 30 moves x from 10 straight
                // to 30 only after tick 29, with no values in between.
                assertEquals("x after tick " + tick, tick < 29 ? 10 : 30, vertex[0], 1e-3f);
                assertEquals("y after tick " + tick, 20, vertex[1], 1e-3f);
            }
        }
    }
}
