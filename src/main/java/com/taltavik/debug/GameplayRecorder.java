package com.taltavik.debug;

import c.a.a.g_2;
import c.a.a.w.a_2;
import c.a.a.w.g0;
import c.a.a.w.h_2;
import c.b.a.n;
import c.b.a.p;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.tools.GameplayRecorderHandler;

import java.io.File;

public class GameplayRecorder {

    /**
     * Text recording: a "#data" block of frame and object lines, with a header inserted in front
     * when saved.
     */
    public static g0 dataBuffer = new g0("#data\n");
    public static DictionaryKeyValue<Integer, Object> recordedObjects = new DictionaryKeyValue<Integer, Object>();
    public static boolean recording;
    public static int frameCounter = 0;


    public static void start() {
        recording = true;
        recordedObjects = new DictionaryKeyValue<Integer, Object>();
        dataBuffer = new g0("#data\n");
        frameCounter = 0;
    }

    public static void recordFrame() {

        frameCounter++;
        // Only every 6th frame is written; at 60 updates per second this gives the 10 fps stored
        // in the header.
        if (frameCounter % 6 != 0) {
            return;
        }


        dataBuffer.a("frame#");
        dataBuffer.a(frameCounter);
        dataBuffer.a("\n");

    }

    public static void recordObject(n skeleton, Point position, boolean isTouch) {
        // Uses the same every-6th-frame filter as recordFrame, so object lines follow their frame
        // marker.
        if (frameCounter % 6 != 0) {
            return;

        }
        if (isTouch) {
            if (GameplayRecorderHandler.isTouchRecordingEnabled())
                writeTouch((int) (position.x), (int) (position.y));
            return;
        }


        // Objects are keyed by hashCode; two skeletons with equal hash codes share one entry.
        if (recordedObjects.get(skeleton.hashCode()) == null)
            register(skeleton);

        writeObjectId(skeleton);

        if (GameplayRecorderHandler.isPositionRecordingEnabled())
            writePosition(skeleton, position);

        if (GameplayRecorderHandler.isScaleRecordingEnabled())
            writeScale(skeleton);
        if (GameplayRecorderHandler.isBoundsRecordingEnabled())
            writeBounds(skeleton);


    }

    public static void register(n aSkeleton) {
        recordedObjects.put(aSkeleton.hashCode(), aSkeleton);
    }

    public static void writeTouch(int x, int y) {
        dataBuffer.a("touch:");
        dataBuffer.a(x);
        dataBuffer.a(",");
        dataBuffer.a(y);
        dataBuffer.a("\n");
    }

    public static void writePosition(n s, Point position) {
        dataBuffer.a("pos:");
        // Stored as skeleton position minus the given position, truncated to int.
        dataBuffer.a((int) (s.m() - position.x));
        dataBuffer.a(",");
        dataBuffer.a((int) (s.n() - position.y));
        dataBuffer.a("\n");
    }


    public static void writeObjectId(n s) {
        dataBuffer.a("@");
        dataBuffer.a(s.hashCode());
        dataBuffer.a("\n");
    }

    public static void writeScale(n s) {
        dataBuffer.a("scale:");
        dataBuffer.a(s.k().i());
        dataBuffer.a(",");
        dataBuffer.a(s.k().j());
        dataBuffer.a("\n");
    }

    public static void writeBounds(n s) {
        dataBuffer.a("bounds:");

        p skeletonBounds = new p();
        skeletonBounds.a(s, true);
        a_2 list = skeletonBounds.g();

        // All polygon vertex coordinates are written flat, comma separated, on one line.
        for (int i = 0; i < list.b; i++) {
            h_2 polygon = (h_2) list.get(i);
            for (int j = 0; j < polygon.b; j++) {
                dataBuffer.a((int )polygon.a[j]);
                dataBuffer.a(",");
            }
        }
        dataBuffer.a("\n");

    }


    public static File save(String fileName) {
        String header = "#header\n";

        // 60 / 6 gives 10.
        int fps = (int) (60 / 6f);

        header += "fps:" + fps + "\n";
        header += "cameraScale:" + GameManager.camera.getScale() + "\n";

        Iterator i = recordedObjects.iterator2();

        while (i.moveNext()) {
            Object o = ((DictionaryKeyValue) recordedObjects).get(i.getCurrent());
            if (o instanceof n) {
                n s = (n) o;
                header += "@" + s.hashCode() + "\n";
                header += "path:" + s.d().j + "\n";
                header += "jsonScale:" + s.d().i + "\n";

            }
        }


        // The header goes in front of the data, so the file starts with "#header".
        dataBuffer.a(0, header);

        c.a.a.r.a_2 file = g_2.e.c(fileName);

        file.a(dataBuffer.toString(), false);

        File javaFile = file.f();
        if (javaFile.exists())
            return javaFile;

        // Returns null when the written file is not found on disk.
        return null;
    }
}
