/*
 * Records gameplay into a text buffer at one sample per six frames, then saves it with a header to
 * a local file. start resets all state. In each frame recordFrame must run before recordObject,
 * because the counter it advances decides which calls write anything. Skeletons are identified by
 * hashCode and registered the first time they are seen, so save can list their data path and scale
 * in the header.
 */
package com.taltavik.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.tools.GameplayRecorderHandler;

import java.io.File;

public class GameplayRecorder {

    public static StringBuilder dataBuffer = new StringBuilder("#data\n");
    public static DictionaryKeyValue<Integer, Object> recordedObjects = new DictionaryKeyValue<Integer, Object>();
    public static boolean recording;
    public static int frameCounter = 0;


    public static void start() {
        recording = true;
        recordedObjects = new DictionaryKeyValue<Integer, Object>();
        dataBuffer = new StringBuilder("#data\n");
        frameCounter = 0;
    }

    public static void recordFrame() {

        frameCounter++;
        // Only every sixth call writes a frame marker: calls 6, 12 and 18 write "frame#6",
        // "frame#12" and "frame#18".
        if (frameCounter % 6 != 0) {
            return;
        }


        dataBuffer.append("frame#");
        dataBuffer.append(frameCounter);
        dataBuffer.append("\n");

    }

    public static void recordObject(Skeleton skeleton, Point position, boolean isTouch) {
        // Reads the same counter without advancing it, so object lines land only under the
        // matching frame marker.
        if (frameCounter % 6 != 0) {
            return;

        }
        // When input recording is enabled, touch samples write only their coordinates and never
        // register or describe a skeleton.
        if (isTouch) {
            if (GameplayRecorderHandler.isInputEnabled())
                writeTouch((int) (position.x), (int) (position.y));
            return;
        }


        // Registering here is what makes save emit this skeleton's header entry; the id line is
        // written on every sampled call.
        if (recordedObjects.get(skeleton.hashCode()) == null)
            register(skeleton);

        writeObjectId(skeleton);

        if (GameplayRecorderHandler.isPositionEnabled())
            writePosition(skeleton, position);

        if (GameplayRecorderHandler.isScaleEnabled())
            writeScale(skeleton);
        if (GameplayRecorderHandler.isBoundsEnabled())
            writeBounds(skeleton);


    }

    public static void register(Skeleton aSkeleton) {
        recordedObjects.put(aSkeleton.hashCode(), aSkeleton);
    }

    public static void writeTouch(int x, int y) {
        dataBuffer.append("touch:");
        dataBuffer.append(x);
        dataBuffer.append(",");
        dataBuffer.append(y);
        dataBuffer.append("\n");
    }

    public static void writePosition(Skeleton s, Point position) {
        dataBuffer.append("pos:");
        // The position is stored relative to the given point and truncated: skeleton x 130.7 and
        // position x 30 give 100.
        dataBuffer.append((int) (s.getX() - position.x));
        dataBuffer.append(",");
        dataBuffer.append((int) (s.getY() - position.y));
        dataBuffer.append("\n");
    }


    public static void writeObjectId(Skeleton s) {
        dataBuffer.append("@");
        dataBuffer.append(s.hashCode());
        dataBuffer.append("\n");
    }

    public static void writeScale(Skeleton s) {
        dataBuffer.append("scale:");
        dataBuffer.append(s.getRootBone().getWorldScaleX());
        dataBuffer.append(",");
        dataBuffer.append(s.getRootBone().getWorldScaleY());
        dataBuffer.append("\n");
    }

    public static void writeBounds(Skeleton s) {
        dataBuffer.append("bounds:");

        // All polygons go on one line as truncated vertex values, each followed by a comma, with
        // no separator between polygons.
        SkeletonBounds skeletonBounds = new SkeletonBounds();
        skeletonBounds.update(s, true);
        Array list = skeletonBounds.getPolygons();

        for (int i = 0; i < list.size; i++) {
            FloatArray polygon = (FloatArray) list.get(i);
            for (int j = 0; j < polygon.size; j++) {
                dataBuffer.append((int )polygon.items[j]);
                dataBuffer.append(",");
            }
        }
        dataBuffer.append("\n");

    }


    public static File save(String fileName) {
        String header = "#header\n";

        // Matches the sampling rate: 60 divided by 6 gives fps 10.
        int fps = (int) (60 / 6f);

        header += "fps:" + fps + "\n";
        header += "cameraScale:" + GameManager.camera.getZoom() + "\n";

        Iterator i = recordedObjects.iterator2();

        while (i.moveNext()) {
            Object o = ((DictionaryKeyValue) recordedObjects).get(i.getCurrent());
            if (o instanceof Skeleton) {
                Skeleton s = (Skeleton) o;
                header += "@" + s.hashCode() + "\n";
                header += "path:" + SpineSkeleton.dataPaths.get(s.getData()) + "\n";
                header += "jsonScale:" + SpineSkeleton.dataScales.get(s.getData()) + "\n";

            }
        }


        // The header is inserted into dataBuffer itself, so calling save again without start would
        // put a second header in front.
        dataBuffer.insert(0, header);

        com.badlogic.gdx.files.FileHandle file = Gdx.files.local(fileName);

        // With false the file is overwritten rather than appended to.
        file.writeString(dataBuffer.toString(), false);

        File javaFile = file.file();
        // Returns null when the written local file cannot be found as a java.io.File.
        if (javaFile.exists())
            return javaFile;

        return null;
    }
}
