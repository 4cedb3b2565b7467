/*
 * Turns one entity's entry in a cinematic JSON file into a set of keyed timelines (location,
 * rotation, animation, game action, UV, vertex, scale, colour, audio) and plays them against a
 * shared clock. parseManager calls one add method per non-empty JSON section, and each method
 * builds key frames, sorts them and appends the timeline; updateMaxTime then takes the latest
 * final key time as the clip length. At run time advance is called once per tick: it lets each
 * timeline fire the keys due at currentTime, then moves currentTime by direction × speed ×
 * entity.timeScale and tells the cinematic once the clip reaches an end. restart,
 * reverseDirection, stop and the seek fields change how that shared clock moves.
 */
package com.taltavik.gamemanager.cinematic;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonFace;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.timeLine.AnimationStateCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.AudioCinematicTimeline;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicActionTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.CinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.ColorCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.LocationCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.RotationCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.ScaleCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.UVCinematicTimeLine;
import com.taltavik.gamemanager.cinematic.timeLine.VertexCinematicTimeLine;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class EntityTimeLineManager {
    /**
     * Playback direction: 1 plays forward, -1 plays backward, and 0 makes advance return at once
     * without firing keys or moving the clock.
     */
    public int direction = 1;
    public boolean finished = false;
    public Entity entity = null;
    public Cinematic cinematic = null;
    /**
     * Clock position in key-time units; -1 marks "before the first step" and is what restart
     * resets to for forward play.
     */
    public float currentTime = -1;
    public float speed = 1;
    /**
     * Clip length: the largest final key time over all timelines, kept up to date by updateMaxTime
     * or refreshTimeLines.
     */
    public int maxTime;
    public ArrayList<CinematicTimeLine> timeLines = new ArrayList();
    /**
     * Target for a backward seek: when seekPending is set and the clamped clock lands exactly on
     * this value, advance switches direction back to 1 and clears both fields, so it only triggers
     * on exact float equality.
     */
    public float seekTargetTime;
    public boolean seekPending = false;
    /**
     * Set by parseManager after the UV timeline is added; addVertexTimeLine reads it to decide
     * whether UV faces must be reordered along with vertex faces.
     */
    public boolean hasUVTimeLine;
    /**
     * Per-key change in the first U coordinate, derived in addUVTimeLine from the first two UV
     * keys.
     */
    public float uvScrollSpeed;
    /**
     * Taken from the static instanceCount at construction, so each manager created in this process
     * gets a distinct, increasing number.
     */
    public final int serialNumber;
    public static int instanceCount = 0;

    public EntityTimeLineManager() {
        serialNumber = instanceCount++;
    }

    /**
     * The entity argument is only used to convert values into entity-relative form and is not
     * stored, so setEntity must be called before advance, which reads entity.timeScale and
     * entity.name. A section that is missing or has no entries adds no timeline, which is what
     * lets the add methods assume at least one key.
     */
    public static EntityTimeLineManager parseManager(JsonValue jsonCinematicEntity, Cinematic cinematic, Entity entity) {
        EntityTimeLineManager entityTimeLineManager = new EntityTimeLineManager();
        entityTimeLineManager.cinematic = cinematic;

        JsonValue tempNode;

        tempNode = jsonCinematicEntity.get(JSONKeys.Location.LOCATION_TIME_LINE);
        if (tempNode != null && tempNode.size > 0)
            addLocationTimeLine(entityTimeLineManager, tempNode);

        tempNode = jsonCinematicEntity.get(JSONKeys.Rotation.ROTATION_TIME_LINE);
        if (tempNode != null && tempNode.size > 0)
            addRotationTimeLine(entityTimeLineManager, tempNode, entity);

        // Both methods read the same gameAction list: entries whose action text contains
        // "animation" go to the animation timeline and all others go to the action timeline, so
        // each entry ends up in exactly one of them.
        tempNode = jsonCinematicEntity.get(JSONKeys.GameAction.GAME_ACTION_TIME_LINE);
        if (tempNode != null && tempNode.size > 0) {
            addAnimationTimeLine(entityTimeLineManager, tempNode);
            addActionTimeLine(entityTimeLineManager, tempNode);
        }

        // The UV section must be parsed before the vertex section, because addVertexTimeLine
        // reorders faces in the already-built UV timeline while it depth-sorts the vertex faces.
        tempNode = jsonCinematicEntity.get(JSONKeys.Mesh.MESH_TIME_LINE);
        if (tempNode != null && tempNode.size > 0) {
            addUVTimeLine(entityTimeLineManager, tempNode);
            entityTimeLineManager.hasUVTimeLine = true;
        }

        tempNode = jsonCinematicEntity.get(JSONKeys.Mesh.MESH_VERTEX_TIME_LINE);
        if (tempNode != null && tempNode.size > 0)
            addVertexTimeLine(entityTimeLineManager, tempNode, entity);

        tempNode = jsonCinematicEntity.get(JSONKeys.Scale.SCALE_TIME_LINE);
        if (tempNode != null && tempNode.size > 0)
            addScaleTimeLine(entityTimeLineManager, tempNode, entity);

        tempNode = jsonCinematicEntity.get(JSONKeys.Color.COLOR_TIME_LINE);
        if (tempNode != null && tempNode.size > 0)
            addColorTimeLine(entityTimeLineManager, tempNode, entity);

        tempNode = jsonCinematicEntity.get(JSONKeys.Audio.AUDIO_TIME_LINE);
        if (tempNode != null && tempNode.size > 0) {
            addAudioTimeLine(entityTimeLineManager, tempNode, entity);
        }

        entityTimeLineManager.updateMaxTime();
        return entityTimeLineManager;
    }

    /**
     * Colour keys hold raw RGBA values from the JSON with no entity-relative conversion; the
     * entity argument is not read.
     */
    public static void addColorTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue colorNode, Entity entity) {
        CinematicTimeLine timeLine = new ColorCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[colorNode.size];
        for (int i = 0; i < colorNode.size; i++) {


            // Stripping single quotes lets values stored as quoted strings still parse as floats;
            // the same cleanup is used for every field in this class.
            float colorR = Float.parseFloat(colorNode.get(i).getString("red").replace("\'", ""));
            float colorG = Float.parseFloat(colorNode.get(i).getString("green").replace("\'", ""));
            float colorB = Float.parseFloat(colorNode.get(i).getString("blue").replace("\'", ""));
            float colorA = Float.parseFloat(colorNode.get(i).getString("alpha").replace("\'", ""));

            float time = Float.parseFloat(colorNode.get(i).getString("time").replace("\'", ""));
            // The key time is truncated to an int, so a time of "12.7" becomes key time 12, and
            // two keys can end up sharing one time.
            KeyFrame key = new KeyFrame((int) time);
            // Only "LINEAR" maps to 0; any other text, including "BEZIER", maps to 1 here, because
            // the colour, vertex and UV timelines use just these two codes.
            key.interpolation = colorNode.get(i).getString("interpolation").replace("\'", "").equals("LINEAR") ? 0 : 1;
            key.index = i;
            key.colorR = colorR;
            key.colorG = colorG;
            key.colorB = colorB;
            key.colorA = colorA;
            timeLine.keyFrames[i] = key;
        }

        // Finishing steps shared by every add method: sort the keys, start at the first one, and
        // store the final key's time in keyCount, which updateMaxTime uses as this timeline's
        // length. Indexing keyFrames[0] relies on parseManager passing only non-empty lists.
        timeLine.sortKeys();
        timeLine.currentKey = timeLine.keyFrames[0];
        timeLine.keyCount = timeLine.keyFrames[timeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(timeLine);

    }

    /**
     * Rotation keys are stored as offsets from the entity's current orientation, not as absolute
     * angles.
     */
    public static void addRotationTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue rotationNode, Entity entity) {
        CinematicTimeLine timeLine = new RotationCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[rotationNode.size];
        for (int i = 0; i < rotationNode.size; i++) {


            float valueX = Float.parseFloat(rotationNode.get(i).getString("x").replace("\'", ""));
            float valueY = Float.parseFloat(rotationNode.get(i).getString("y").replace("\'", ""));
            float valueZ = Float.parseFloat(rotationNode.get(i).getString("z").replace("\'", ""));
            float time = Float.parseFloat(rotationNode.get(i).getString("time").replace("\'", ""));
            KeyFrame key = new KeyFrame((int) time);

            String interpolation = rotationNode.get(i).getString("interpolation").replace("\'", "");

            // Three interpolation codes are used here: "LINEAR" gives 0, "BEZIER" gives 2, and any
            // other text gives 1.
            if (interpolation.equals("LINEAR")) {
                key.interpolation = 0;
            } else if (interpolation.equals("BEZIER")) {
                key.interpolation = 2;
            } else {
                key.interpolation = 1;
            }

            key.index = i;
            // Example: a key x of 90 with entity orientation.x of 30 is stored as 60.
            key.valueX = valueX - entity.orientation.x;
            key.valueY = valueY - entity.orientation.y;
            key.valueZ = valueZ - entity.orientation.z;

            // Unlike scale and location, rotation keeps a single handle row, and the loop runs
            // just once (control 0) reading the handle entry named "2".
            if (rotationNode.get(i).get("bezier_handles") != null) {
                int keyCount = 0;
                key.controlPoints = new float[1][4];
                for (int control = 0; control <= keyCount; control++) {
                    key.controlPoints[control][0] = Float.parseFloat(rotationNode.get(i).get("bezier_handles").get("2").getString("handle_left_x").replace("\'", ""));
                    key.controlPoints[control][1] = Float.parseFloat(rotationNode.get(i).get("bezier_handles").get("2").getString("handle_left_y").replace("\'", ""));
                    key.controlPoints[control][2] = Float.parseFloat(rotationNode.get(i).get("bezier_handles").get("2").getString("handle_right_x").replace("\'", ""));
                    key.controlPoints[control][3] = Float.parseFloat(rotationNode.get(i).get("bezier_handles").get("2").getString("handle_right_y").replace("\'", ""));

                }
            }

            timeLine.keyFrames[i] = key;
        }

        timeLine.sortKeys();
        timeLine.currentKey = timeLine.keyFrames[0];
        timeLine.keyCount = timeLine.keyFrames[timeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(timeLine);
    }

    /**
     * Scale keys are stored as ratios to the entity's current scaleVector rather than as absolute
     * scales.
     */
    public static void addScaleTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue scaleNode, Entity entity) {
        CinematicTimeLine timeLine = new ScaleCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[scaleNode.size];
        for (int i = 0; i < scaleNode.size; i++) {

            float valueX = Float.parseFloat(scaleNode.get(i).getString("x").replace("\'", ""));
            float valueY = Float.parseFloat(scaleNode.get(i).getString("y").replace("\'", ""));
            float valueZ = Float.parseFloat(scaleNode.get(i).getString("z").replace("\'", ""));
            float time = Float.parseFloat(scaleNode.get(i).getString("time").replace("\'", ""));
            KeyFrame key = new KeyFrame((int) time);

            String interpolation = scaleNode.get(i).getString("interpolation").replace("\'", "");
            if (interpolation.equals("LINEAR")) {
                key.interpolation = 0;
            } else if (interpolation.equals("BEZIER")) {
                key.interpolation = 2;
            } else {
                key.interpolation = 1;
            }

            key.index = i;
            // Example: a key x of 2 with scaleVector.x of 4 is stored as 0.5; a zero component in
            // scaleVector gives Infinity or NaN under float division.
            key.valueX = valueX / entity.scaleVector.x;
            key.valueY = valueY / entity.scaleVector.y;
            key.valueZ = valueZ / entity.scaleVector.z;

            // Up to two handle rows are read, from entries "0" and "1"; a missing entry is skipped
            // and its row stays at zero.
            if (scaleNode.get(i).get("bezier_handles") != null) {
                key.controlPoints = new float[2][4];
                for (int control = 0; control <= 1; control++) {
                    if (scaleNode.get(i).get("bezier_handles").get("" + control) == null) {
                        continue;
                    }
                    key.controlPoints[control][0] = Float.parseFloat(scaleNode.get(i).get("bezier_handles").get(control + "").getString("handle_left_x").replace("\'", ""));
                    key.controlPoints[control][1] = Float.parseFloat(scaleNode.get(i).get("bezier_handles").get(control + "").getString("handle_left_y").replace("\'", ""));
                    key.controlPoints[control][2] = Float.parseFloat(scaleNode.get(i).get("bezier_handles").get(control + "").getString("handle_right_x").replace("\'", ""));
                    key.controlPoints[control][3] = Float.parseFloat(scaleNode.get(i).get("bezier_handles").get(control + "").getString("handle_right_y").replace("\'", ""));
                }
            }

            timeLine.keyFrames[i] = key;
        }

        timeLine.sortKeys();
        timeLine.currentKey = timeLine.keyFrames[0];
        timeLine.keyCount = timeLine.keyFrames[timeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(timeLine);


    }

    /**
     * Each vertex key is parsed into one PolygonFace per face. Positions are rotated and scaled by
     * the entity's transform, then the faces are depth-sorted by z, and any UV timeline's faces
     * are kept in step with that sort.
     */
    public static void addVertexTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue vertexNode, Entity entity) {
        CinematicTimeLine timeLine = new VertexCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[vertexNode.size];
        for (int i = 0; i < vertexNode.size; i++) {
            float time = Float.parseFloat(vertexNode.get(i).getString("time").replace("\'", ""));
            KeyFrame key = new KeyFrame((int) time);
            key.interpolation = vertexNode.get(i).getString("interpolation").replace("\'", "").equals("LINEAR") ? 0 : 1;
            key.index = i;

            // Example: "[[(1,2,3),(4,5,6)],[(7,8,9)]]" splits on "],[" into two faces; after the
            // outer brackets are stripped, face 0 splits on "),(" into "1,2,3" and "4,5,6" and
            // face 1 becomes "7,8,9".
            String faces[] = Utility.splitBy(vertexNode.get(i).getString("verts"), "],\\[");
            faces[0] = faces[0].replace("[", "");
            faces[faces.length - 1] = faces[faces.length - 1].replace("]", "");
            key.faceFrames = new PolygonFace[faces.length];
            float[] z = new float[faces.length];
            for (int faceIndex = 0; faceIndex < faces.length; faceIndex++) {
                key.faceFrames[faceIndex] = new PolygonFace();
                String vertexLocations[] = Utility.splitBy(faces[faceIndex], "\\),\\(");
                vertexLocations[0] = vertexLocations[0].replace("[", "");
                vertexLocations[0] = vertexLocations[0].replace("(", "");
                vertexLocations[vertexLocations.length - 1] = vertexLocations[vertexLocations.length - 1].replace("]", "");
                vertexLocations[vertexLocations.length - 1] = vertexLocations[vertexLocations.length - 1].replace(")", "");
                // Each face's depth is the z (third) coordinate of its first vertex only; in the
                // example above face 0 has depth 3 and face 1 depth 9.
                z[faceIndex] = Float.parseFloat(Utility.splitBy(vertexLocations[0], ",")[2]);
                // Five floats per vertex: this method fills slots 0 and 1 (position), while
                // addUVTimeLine fills slots 3 and 4 (texture coordinates) of its own faces.
                key.faceFrames[faceIndex].vertexData = new float[vertexLocations.length * 5];
                for (int j = 0; j < key.faceFrames[faceIndex].vertexData.length; j += 5) {
                    String coordinates[] = Utility.splitBy(vertexLocations[j / 5], ",");
                    float xPos = Float.parseFloat(coordinates[0]);
                    float yPos = Float.parseFloat(coordinates[1]);

                    // Rotates the x/y position about the origin by the entity's z orientation
                    // while scaling by its x/y scale, so the stored vertices already include the
                    // entity's transform.
                    key.faceFrames[faceIndex].vertexData[j + 0] = Utility.rotateXScaled(0, 0, xPos, yPos, entity.orientation.z, entity.scaleVector.x, entity.scaleVector.y);
                    key.faceFrames[faceIndex].vertexData[j + 1] = Utility.rotateYScaled(0, 0, xPos, yPos, entity.orientation.z, entity.scaleVector.x, entity.scaleVector.y);
                }

            }

            // Exchange sort into ascending depth: each pair j<k is swapped when z[j] > z[k].
            // Example: depths [5,2,8] become [2,5,8], so lower-z faces come first.
            if (key.faceFrames.length > 1) {
                //old bubble sort style

                int min = 0;
                int max = key.faceFrames.length - 1;
                for (int j = min; j < max; j++) {
                    for (int k = j + 1; k < key.faceFrames.length; k++) {

                        if (z[j] > z[k]) {
                            float zD = z[j];
                            z[j] = z[k];
                            z[k] = zD;
                            PolygonFace tempFace = key.faceFrames[j];
                            key.faceFrames[j] = key.faceFrames[k];
                            key.faceFrames[k] = tempFace;

                            // The matching UV key's faces get the same swap, so face n in the
                            // vertex key and face n in the UV key still describe the same polygon
                            // after sorting.
                            if (entityTimeLineManager.hasUVTimeLine) {
                                CinematicTimeLine uvLine = null;
                                for (int l = 0; l < entityTimeLineManager.timeLines.size(); l++) {
                                    if (entityTimeLineManager.timeLines.get(l) instanceof UVCinematicTimeLine) {
                                        uvLine = (UVCinematicTimeLine) entityTimeLineManager.timeLines.get(l);
                                        break;
                                    }
                                }
                                tempFace = uvLine.keyFrames[key.index].faceFrames[j];
                                uvLine.keyFrames[key.index].faceFrames[j] = uvLine.keyFrames[key.index].faceFrames[k];
                                uvLine.keyFrames[key.index].faceFrames[k] = tempFace;
                            }

                        }

                    }
                }

            }

            timeLine.keyFrames[i] = key;

        }
        timeLine.sortKeys();
        timeLine.currentKey = timeLine.keyFrames[0];
        timeLine.keyCount = timeLine.keyFrames[timeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(timeLine);
    }

    /**
     * Flips the clock direction and asks every timeline to swap its keys, so playback can run
     * backwards from where it is.
     */
    public void reverseDirection() {
        direction = -direction;
        for (int i = 0; i < timeLines.size(); i++) {
            CinematicTimeLine timeLine = timeLines.get(i);
            timeLine.swapKeys();
        }
    }

    /**
     * Builds the animation-state timeline from gameAction entries whose action text contains
     * "animation". Other entries are skipped, so keys are collected in an oversized buffer and
     * then copied to an exact-size array.
     */
    public static void addAnimationTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue actionNode) {
        CinematicTimeLine animationTimeLine = new AnimationStateCinematicTimeLine();

        KeyFrame[] animationKeyFrames = new KeyFrame[actionNode.size];

        int animationCount = 0;

        for (int i = 0; i < actionNode.size; i++) {
            String action = actionNode.get(i).getString("action").replace("\'", "");
            if (!action.contains("animation")) {
                continue;
            }
            float time = Float.parseFloat(actionNode.get(i).getString("time").replace("\'", ""));
            // Fields are split on "|": index 1 is the animation label, 2 the blend time and 3 the
            // loop flag. Example: "animation|walk|200|1" gives label "walk", blendTime 200 and
            // loop true.
            String actionData[] = Utility.splitBy(action, "\\|");
            int blendTime = Integer.parseInt(actionData[2].trim());
            int loop = Integer.parseInt(actionData[3].trim());

            KeyFrame key = new KeyFrame((int) time);
            key.index = animationCount;
            key.label = actionData[1].trim();
            // The label is hashed once here so playback can look the animation up by number rather
            // than by string.
            key.animationIndex = PlatformService.computeStringHash(key.label);
            key.blendTime = blendTime;
            key.loop = loop == 1;
            animationKeyFrames[animationCount] = key;

            animationCount++;
        }

        // With no animation entries no timeline is added, which keeps the keyFrames[0] access
        // below from running on an empty array.
        if (animationCount == 0) {
            return;
        }

        animationTimeLine.keyFrames = new KeyFrame[animationCount];

        for (int i = 0; i < animationTimeLine.keyFrames.length; i++) {
            animationTimeLine.keyFrames[i] = animationKeyFrames[i];
        }

        animationTimeLine.sortKeys();
        animationTimeLine.currentKey = animationTimeLine.keyFrames[0];
        animationTimeLine.keyCount = animationTimeLine.keyFrames[animationTimeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(animationTimeLine);
    }


    /**
     * Counterpart of addAnimationTimeLine: takes every gameAction entry without "animation" in its
     * text and turns it into a generic action key.
     */
    public static void addActionTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue actionNode) {
        CinematicTimeLine timeLine = new CinematicActionTimeLine();

        int actionCount;
        KeyFrame[] actionFrames = new KeyFrame[actionNode.size];

        actionCount = 0;

        for (int i = 0; i < actionNode.size; i++) {
            String action = actionNode.get(i).getString("action").replace("\'", "");
            if (action.contains("animation")) {
                continue;
            }

            float time = Float.parseFloat(actionNode.get(i).getString("time").replace("\'", ""));

            String actionSplit[] = Utility.splitBy(action, "\\|");

            KeyFrame tempKey = new KeyFrame((int) time);
            tempKey.index = actionCount;
            tempKey.actionName = actionSplit[0].trim();
            // actionArgs keeps the whole split array, so the action name itself is at
            // actionArgs[0] and any arguments start at index 1.
            tempKey.actionArgs = actionSplit;
            actionFrames[actionCount] = tempKey;
            actionCount++;
        }

        if (actionCount == 0) {
            return;
        }

        timeLine.keyFrames = new KeyFrame[actionCount];

        for (int i = 0; i < timeLine.keyFrames.length; i++) {
            timeLine.keyFrames[i] = actionFrames[i];
        }

        timeLine.sortKeys();
        timeLine.currentKey = timeLine.keyFrames[0];
        timeLine.keyCount = timeLine.keyFrames[timeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(timeLine);
    }

    /**
     * Location keys keep the absolute x/y/z from the JSON; unlike rotation and scale, nothing is
     * made relative to the entity.
     */
    public static void addLocationTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue locationNode) {
        CinematicTimeLine timeLine = new LocationCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[locationNode.size];
        for (int i = 0; i < locationNode.size; i++) {

            float valueX = Float.parseFloat(locationNode.get(i).getString("x").replace("\'", ""));
            float valueY = Float.parseFloat(locationNode.get(i).getString("y").replace("\'", ""));
            float valueZ = Float.parseFloat(locationNode.get(i).getString("z").replace("\'", ""));
            float time = Float.parseFloat(locationNode.get(i).getString("time").replace("\'", ""));

            KeyFrame key = new KeyFrame((int) time);
            String interpolation = locationNode.get(i).getString("interpolation").replace("\'", "");

            if (interpolation.equals("LINEAR")) {
                key.interpolation = 0;
            } else if (interpolation.equals("BEZIER")) {
                key.interpolation = 2;
            } else {
                key.interpolation = 1;
            }

            key.index = i;
            key.valueX = valueX;
            key.valueY = valueY;
            key.valueZ = valueZ;

            if (locationNode.get(i).get("bezier_handles") != null) {
                key.controlPoints = new float[2][4];
                for (int control = 0; control <= 1; control++) {
                    if (locationNode.get(i).get("bezier_handles").get("" + control) == null) {
                        continue;
                    }

                    key.controlPoints[control][0] = Float.parseFloat(locationNode.get(i).get("bezier_handles").get(control + "").getString("handle_left_x").replace("\'", ""));
                    key.controlPoints[control][1] = Float.parseFloat(locationNode.get(i).get("bezier_handles").get(control + "").getString("handle_left_y").replace("\'", ""));
                    key.controlPoints[control][2] = Float.parseFloat(locationNode.get(i).get("bezier_handles").get(control + "").getString("handle_right_x").replace("\'", ""));
                    key.controlPoints[control][3] = Float.parseFloat(locationNode.get(i).get("bezier_handles").get(control + "").getString("handle_right_y").replace("\'", ""));
                }
            }
            timeLine.keyFrames[i] = key;
        }
        timeLine.sortKeys();
        timeLine.currentKey = timeLine.keyFrames[0];
        timeLine.keyCount = timeLine.keyFrames[timeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(timeLine);
    }

    /**
     * Each UV key holds per-face texture coordinates in the same face and vertex layout as
     * addVertexTimeLine, written to slots 3 and 4 of each vertex.
     */
    public static void addUVTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue uvNode) {
        CinematicTimeLine timeLine = new UVCinematicTimeLine();
        timeLine.keyFrames = new KeyFrame[uvNode.size];
        for (int i = 0; i < uvNode.size; i++) {
            float time = Float.parseFloat(uvNode.get(i).getString("time").replace("\'", ""));
            // The time is truncated to an int before Math.round sees it, so "12.7" still becomes
            // 12.
            KeyFrame key = new KeyFrame(Math.round((int) time));
            key.interpolation = uvNode.get(i).getString("interpolation").replace("\'", "").equals("LINEAR") ? 0 : 1;
            key.index = i;
            String faces[] = Utility.splitBy(uvNode.get(i).getString("UVS"), "],\\[");
            faces[0] = faces[0].replace("[", "");
            faces[faces.length - 1] = faces[faces.length - 1].replace("]", "");
            key.faceFrames = new PolygonFace[faces.length];
            for (int faceIndex = 0; faceIndex < faces.length; faceIndex++) {
                key.faceFrames[faceIndex] = new PolygonFace();
                String vertexLocations[] = Utility.splitBy(faces[faceIndex], "\\),\\(");
                vertexLocations[0] = vertexLocations[0].replace("[", "");
                vertexLocations[0] = vertexLocations[0].replace("(", "");
                vertexLocations[vertexLocations.length - 1] = vertexLocations[vertexLocations.length - 1].replace("]", "");
                vertexLocations[vertexLocations.length - 1] = vertexLocations[vertexLocations.length - 1].replace(")", "");
                key.faceFrames[faceIndex].vertexData = new float[vertexLocations.length * 5];
                for (int j = 0; j < key.faceFrames[faceIndex].vertexData.length; j += 5) {
                    String coordinates[] = Utility.splitBy(vertexLocations[j / 5], ",");
                    key.faceFrames[faceIndex].vertexData[j + 3] = Float.parseFloat(coordinates[0]);
                    key.faceFrames[faceIndex].vertexData[j + 4] = Float.parseFloat(coordinates[1]);
                }
            }
            timeLine.keyFrames[i] = key;
        }
        // With two or more keys, uvScrollSpeed is the change in the first U of the first face from
        // key 0 to key 1 in file order (read before sortKeys). Example: U going from 0.2 to 0.5
        // gives 0.3.
        if (timeLine.keyFrames.length > 1)
            entityTimeLineManager.uvScrollSpeed = -(timeLine.keyFrames[0].faceFrames[0].vertexData[3] - timeLine.keyFrames[1].faceFrames[0].vertexData[3]);
        timeLine.sortKeys();
        timeLine.currentKey = timeLine.keyFrames[0];
        timeLine.keyCount = timeLine.keyFrames[timeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(timeLine);
    }

    /**
     * Example: a location timeline ending at 120 and an audio timeline ending at 90 give maxTime
     * 120. With no timelines the result stays Integer.MIN_VALUE.
     */
    public void updateMaxTime() {
        int maxTimeCalculated = Integer.MIN_VALUE;
        for (int i = 0; i < timeLines.size(); i++) {
            CinematicTimeLine timeLine = timeLines.get(i);
            if (maxTimeCalculated < timeLine.keyCount) {
                maxTimeCalculated = timeLine.keyCount;
            }
        }
        maxTime = maxTimeCalculated;
    }

    /**
     * Each entry becomes a key with its action text and an empty sound map; only entries that have
     * both "path" and "name" carry sound data.
     */
    public static void addAudioTimeLine(EntityTimeLineManager entityTimeLineManager, JsonValue audioNode, Entity en) {
        CinematicTimeLine audioTimeLine = new AudioCinematicTimeline();
        audioTimeLine.keyFrames = new KeyFrame[audioNode.size];
        for (int i = 0; i < audioNode.size; i++) {
            String action = audioNode.get(i).getString("action").replace("\'", "");

            float time = Float.parseFloat(audioNode.get(i).getString("time").replace("\'", ""));

            KeyFrame key = new KeyFrame((int) time);
            key.index = i;
            key.sounds = new DictionaryKeyValue<>();

            if (audioNode.get(i).has("path") && audioNode.get(i).has("name")) { //has path and name info
                // Backslashes are turned into forward slashes before hashing, so the same file
                // written with either separator maps to the same soundId.
                String filePath = audioNode.get(i).getString("path").replace("\'", "").replace("\\", "/");
                String name = audioNode.get(i).getString("name").replace("\'", "");

                int filePathName = PlatformService.computeStringHash(filePath);

                // A "stop" key carries only the name and id needed to find the sound; every other
                // action loads the sound and also reads loopCount, volume, pitch and pan, so those
                // fields must be present.
                if (!action.equals("stop")) {
                    SoundManager.loadSound(filePathName, filePath);
                    key.sounds.put(name, SoundManager.getSound2(filePathName));

                    key.loopCount = Integer.parseInt(audioNode.get(i).getString("loopCount").replace("\'", ""));
                    key.volume = Float.parseFloat(audioNode.get(i).getString("volume").replace("\'", ""));
                    key.pitch = Float.parseFloat(audioNode.get(i).getString("pitch").replace("\'", ""));
                    key.pan = Float.parseFloat(audioNode.get(i).getString("pan").replace("\'", ""));
                }

                key.soundName = name;
                key.soundId = filePathName;
            }

            key.soundAction = action;

            audioTimeLine.keyFrames[i] = key;
        }

        audioTimeLine.sortKeys();
        audioTimeLine.currentKey = audioTimeLine.keyFrames[0];
        audioTimeLine.keyCount = audioTimeLine.keyFrames[audioTimeLine.keyFrames.length - 1].time;
        entityTimeLineManager.timeLines.add(audioTimeLine);
    }

    //reset everything to start.
    public void restart() {
        // Forward play restarts at -1 and backward play at maxTime + 1, one unit outside the clip,
        // and each timeline is told to seek to the matching end for the current direction.
        finished = false;
        currentTime = -1;
        if (direction == -1) {
            currentTime = maxTime + 1;
        }
        for (int i = 0; i < timeLines.size(); i++) {
            CinematicTimeLine timeline = timeLines.get(i);
            timeline.seek(direction);
        }

    }

    /**
     * Holds every timeline where it is, as Cinematic.pause does: advance fires no keys while the
     * direction is 0.
     */
    public void stop() {
        direction = 0;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    /**
     * Unlike updateMaxTime, this first re-reads each timeline's keyCount from its current last key
     * frame, so it reflects key frames changed after parsing.
     */
    public void refreshTimeLines() {
        int maxTimeCalculated = Integer.MIN_VALUE;
        for (int i = 0; i < timeLines.size(); i++) {
            CinematicTimeLine timeLine = timeLines.get(i);
            timeLine.keyCount = timeLine.keyFrames[timeLine.keyFrames.length - 1].time;
            if (maxTimeCalculated < timeLines.get(i).keyCount) {
                maxTimeCalculated = timeLines.get(i).keyCount;
            }
        }

        maxTime = maxTimeCalculated;
    }

    /**
     * Disposes and clears every timeline, then releases the cinematic and entity references;
     * timelines is left null, so the manager must not be advanced or restarted afterwards.
     */
    public void dispose() {
        if (timeLines != null) {
            for (int i = 0; i < timeLines.size(); i++) {
                if (timeLines.get(i) != null)
                    timeLines.get(i).dispose();
            }

            timeLines.clear();

        }
        timeLines = null;
        if (cinematic != null)
            cinematic.release();
        cinematic = null;
        if (entity != null)
            entity.release();
        entity = null;
    }


    /**
     * One playback tick. Timelines whose type appears in excludeTypes neither fire nor update on
     * this tick, but the clock still moves for all of them.
     */
    public void advance(CinematicTimeLine.TimeLineType... excludeTypes) {
        // Already past the end for the current direction, or stopped: nothing fires, and a forward
        // clock that went past maxTime is pulled back to it.
        if ((direction == 1 && currentTime > maxTime) || (direction == -1 && currentTime < 0) || direction == 0) {
            if (currentTime > maxTime)
                currentTime = maxTime;
            return;
        }

        for (int i = 0; i < timeLines.size(); i++) {
            CinematicTimeLine timeLine = timeLines.get(i);
            boolean exclude = false;
            for (CinematicTimeLine.TimeLineType excludeType : excludeTypes) {
                if (timeLine.type == excludeType) {
                    exclude = true;
                    break;
                }
            }
            if (exclude)
                continue;
            // advanceKey reports whether a key became due at the truncated time; only then is the
            // timeline applied to the entity and the entity notified.
            if (timeLine.advanceKey((int) currentTime, direction, cinematic, entity)) {
                DebugScreenDisplay.showToast(entity.name + " | " + cinematic.name + " | " + timeLine.type.name(), (int) currentTime);
                timeLine.update(entity, (int) currentTime);
                entity.onTimeLineUpdate(timeLine, currentTime, cinematic);
            }
        }
        // Example: with direction 1, speed 1 and timeScale 0.5 the clock moves from 10 to 10.5,
        // and keys are matched against the truncated value 10 until it reaches 11.
        currentTime += direction * speed * entity.timeScale;
        // Reaching or passing an end notifies the cinematic once; finished stays true until
        // restart clears it, and the early return skips the clamping below on that tick.
        if (!finished && ((direction == 1 && currentTime >= maxTime) || (direction == -1 && currentTime <= 0))) {

            finished = true;
            cinematic.onActorFinished(entity, this);
            return;
        }


        {
            // Keeps the clock inside [0, maxTime] so the seek check below and the next tick see a
            // position within the clip.
            if (currentTime > maxTime) {
                currentTime = maxTime;
            }
            if (currentTime < 0) {
                currentTime = 0;
            }

            // Ends a pending seek: playback resumes forward from the target time.
            if (currentTime == seekTargetTime && seekPending) {
                direction = 1;
                seekPending = false;
                seekTargetTime = -1;
            }
        }
    }

    /**
     * Must be called before advance, since parseManager does not store the entity.
     */
    public void setEntity(Entity en) {
        this.entity = en;
    }

    public static void noOp() {
    }

    /**
     * JSON field names for each timeline section; lookups are case-sensitive and the names differ
     * in case, such as "Location" against "ROTATION".
     */
    public static class JSONKeys {
        public static class Location {
            static final String LOCATION_TIME_LINE = "Location";
        }

        public static class Scale {
            static final String SCALE_TIME_LINE = "Scale";
        }

        public static class Color {
            static final String COLOR_TIME_LINE = "color";
        }

        public static class Rotation {
            static final String ROTATION_TIME_LINE = "ROTATION";
        }

        public static class Audio {
            static final String AUDIO_TIME_LINE = "sound";
        }

        public static class Mesh {
            static final String MESH_TIME_LINE = "UVS";
            static final String MESH_VERTEX_TIME_LINE = "Vertices";
        }

        public static class GameAction {
            static final String GAME_ACTION_TIME_LINE = "gameAction";

            public static class Animation {
            }

        }

    }
}
