/*
 * Builds a movement path from string key/value map data and steers an owning entity along it node
 * by node. The constructor parses position, vertices, edges, bounds and attributes, orders the
 * nodes through Utility.buildMeshData, offsets them into map space and derives one speed per edge.
 * The static attach helpers give each owning entity its own copy through the copy constructor and
 * then initializeFor, which picks the starting leg and the initial velocity. Each frame, update
 * runs updateStepwise or updateLerped. Both snap the entity onto the target node once it is within
 * reach and call advanceIndex to choose the next leg, sharing previousIndex, currentIndex and
 * travelDirection and reading each edge's speed at speeds[min(previousIndex, currentIndex)].
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class PathWay {
    public String name;
    /**
     * One row per path node as x, y, z in map space after the constructor adds the position;
     * copies made by the copy constructor share this array.
     */
    public float[][] vertices;
    public float minX, maxX, maxY, minY;
    /**
     * One speed per edge, entry i belonging to the i-th consecutive pair of the node order, which
     * is why lookups use the smaller of the two node indices.
     */
    public float[] speeds;
    public float currentSpeed;
    public DictionaryKeyValue<String, String> attributes;
    // Parameters
    public int travelDirection = 1;
    public boolean disposed = false;
    // Path-based movement things.
    public int previousIndex;
    public int currentIndex;
    public int startIndex;
    /**
     * Saved by initializeFor so resetToStart can restore the travel direction along with
     * startIndex and nextIndex.
     */
    private int startDirection = 1;
    public int nextIndex;
    public boolean isLooped;
    public boolean isEnabled;
    public Point startPosition;
    public Point basePosition;
    public Point direction;
    public Entity entity;
    public float scaleFactor;
    public float timeOffset;
    /**
     * Selects updateLerped over updateStepwise in update.
     */
    public boolean lerping;
    /**
     * Set by advanceIndex whenever it wraps, bounces or clamps, and cleared by updateLerped on the
     * next arrival so the targetSpeed chosen at the end of the path is kept for that leg.
     */
    public boolean reversed;
    public float targetSpeed;
    public int pendingIndex;
    //**********Main Constructor**************//
    public PathWay(DictionaryKeyValue<String, String> json2) {
        // Expects keys position, vertices, edges, attributes, bounds and name; position needs a
        // third entry whenever there are nodes, because z is offset below.
        float[] position = Utility.parseFloatArray(json2.get("position"));
        String[] vertexEntries = Utility.splitString(json2.get("vertices"), "),(");
        float[][] verts = Utility.parseFloatMatrix(vertexEntries);
        String[] edgeValues = Utility.splitString(json2.get("edges"), "),(");
        float[][] orderedEdges = Utility.parseFloatMatrix(edgeValues);
        // Attributes arrive as "key=value" pairs joined by semicolons.
        DictionaryKeyValue<String, String> kv = Utility.parseKeyValuePairs(Utility.splitString(json2.get("attributes"), ";"), "=");
        // The returned dictionary carries node coordinates under "verts" and the node order under
        // "indices"; that order is what buildEdgeSpeeds matches edges against.
        DictionaryKeyValue<Object, Object> dic = Utility.buildMeshData(verts, orderedEdges);
        float[][] vertices = (float[][]) dic.get("verts");
        int[] indices = (int[]) dic.get("indices");
        float[] bounds = Utility.parseFloatArray(json2.get("bounds"));
        // Bounds are relative to position and read as min x, min y, max x, max y; position (10,
        // 20) with bounds (-5, -5, 5, 5) gives x from 5 to 15 and y from 15 to 25.
        this.minX = position[0] + bounds[0];
        this.minY = position[1] + bounds[1];
        this.maxX = position[0] + bounds[2];
        this.maxY = position[1] + bounds[3];
        this.attributes = kv;
        this.speeds = buildEdgeSpeeds(json2, indices);
        this.name = json2.get("name");
        // Only the presence of isLerp matters; its value is never read.
        if (kv.containsKey("isLerp")) {
            this.lerping = true;
        }
        // Fraction used on each applySpeed call when easing currentSpeed toward targetSpeed;
        // parsing throws if the attribute is not a number.
        this.lerpStep = Float.parseFloat(kv.getOrDefault("lerpStep", "0.05"));
        // Moves every node from local coordinates into map space; each vertex row needs three
        // components.
        for (int i = 0; i < vertices.length; i++) {
            vertices[i][0] += position[0];
            vertices[i][1] += position[1];
            vertices[i][2] += position[2];
        }
        this.vertices = vertices;
    }
    /**
     * For each consecutive pair of ordered nodes, finds which entry of the edges list joins them,
     * then takes that edge's value from the comma-separated speed attribute. Example: indices [2,
     * 0, 1] and edges (0,1),(1,2),(2,0) give edge positions [2, 0, 1]; with speed "3,4,5" the
     * result is [5, 3, 4]. The speed list needs an entry for every edge index found.
     */
    public static float[] buildEdgeSpeeds(DictionaryKeyValue<String, String> json2, int[] indicies) {
        int[] orderedEdgeIndexes = findEdgeIndices(indicies, Utility.parseFloatMatrix(Utility.splitString(json2.get("edges"), "),(")));
        float[] allNodeCosts = parseSpeeds(json2);
        float[] edgeCosts = new float[orderedEdgeIndexes.length];
        int cIndex = 0;
        if (allNodeCosts != null) {
            for (cIndex = 0; cIndex < edgeCosts.length; cIndex++) {
                edgeCosts[cIndex] = allNodeCosts[orderedEdgeIndexes[cIndex]];
            }
        } else {
            for (cIndex = 0; cIndex < edgeCosts.length; cIndex++) {
                edgeCosts[cIndex] = 1;
            }
        }
        return edgeCosts;
    }
    /**
     * Returns null when the attributes hold no speed key, which buildEdgeSpeeds turns into all
     * speeds 1.
     */
    public static float[] parseSpeeds(DictionaryKeyValue<String, String> json2) {
        String speeds = Utility.parseKeyValuePairs(Utility.splitString(json2.get("attributes"), ";"), "=").get("speed");
        if (speeds == null) {
            return null;
        }
        String[] speedValues = Utility.splitString(speeds, ",");
        return Utility.parseFloats(speedValues);
    }
    /**
     * Pair i is indices[i] and indices[(i + 1) % n], so the last node pairs with the first; an
     * edge matches in either orientation and a later match overwrites an earlier one. Positions
     * with no matching edge stay 0, and the modulo on eIndices folds pairs back when there are
     * more nodes than edges. Edge endpoints are floats compared exactly with the int indices.
     */
    public static int[] findEdgeIndices(int[] indices, float[][] edges) {
        int[] eIndices = new int[edges.length];
        for (int i = 0; i < indices.length; i++) {
            for (int j = 0; j < edges.length; j++) {
                if ((edges[j][0] == indices[i] && edges[j][1] == indices[(i + 1) % indices.length]) ||
                        (edges[j][1] == indices[i] && edges[j][0] == indices[(i + 1) % indices.length])) {
                    eIndices[i % eIndices.length] = j;
                }
            }
        }
        return eIndices;
    }

    /**
     * For each path, the comma-separated belongsTo attribute names its owners, and only top-level
     * named entities (parent null) are attached. attachTo runs once for every entity in the list
     * whose type matches the owner's, so an owner may receive several fresh copies with the last
     * one kept, and an empty list attaches nothing.
     */
    public static void attachWaysToList(DictionaryKeyValue<String, PathWay> ways, ArrayList<Entity> entities) {
        Iterator<String> iterator = ways.iterator2();
        while (iterator.moveNext()) {
            String key = iterator.getCurrent();
            PathWay p = ways.get(key);
            String data = p.attributes.get("belongsTo");
            String[] holders = Utility.splitBy(data, ",");
            for (int i = 0; i < holders.length; i++) {
                Entity e = PolygonMap.namedEntities.get(holders[i]);
                if (e != null && e.parent == null) {
                    Iterator<Entity> it = entities.iterator();
                    while (it.moveNext()) {
                        Entity ex = it.getCurrent();
                        if (e.type == ex.type) {
                            attachTo(p, e);
                        }
                    }
                }
            }
        }
    }
    /**
     * Same owner lookup as attachWaysToList, but attaches each top-level owner once without
     * consulting an entity list.
     */
    public static void attachWays(DictionaryKeyValue<String, PathWay> ways) { //Attach to a dictionary of items
        Iterator<String> iterator = ways.iterator2();
        while (iterator.moveNext()) {
            String key = iterator.getCurrent();
            PathWay p = ways.get(key);
            String data = p.attributes.get("belongsTo");
            String[] holders = Utility.splitBy(data, ",");
            for (int i = 0; i < holders.length; i++) {
                Entity e = PolygonMap.namedEntities.get(holders[i]);
                if (e != null && e.parent == null) {
                    attachTo(p, e);
                }
            }
        }
    }
    /**
     * Copying gives the entity its own indices and speeds while sharing the node array; -1 makes
     * initializeFor start from the node nearest the entity. entity is set only after
     * initializeFor, which works from the passed entity, so onPathCreated sees the fully
     * initialised path.
     */
    public static void attachTo(PathWay pathWay, Entity e) {
        e.path = new PathWay(pathWay);
        e.path.initializeFor(e, -1);
        e.path.entity = e;
        e.onPathCreated(e.path);
    }

    /**
     * pathDir is the starting node index, or any negative value to start at the nearest node.
     */
    public static void assignPath(Entity e, PathWay originPath, PathWay newPath, int pathDir) {
        e.path = new PathWay(newPath);
        e.path.entity = e;
        e.path.initializeFor(e, pathDir);
    }

    /**
     * Does nothing when no PolygonMap instance exists; the name must be a key of its paths.
     */
    public static void assignPathByName(Entity e, String name, int i) {
        PolygonMap instance = PolygonMap.getInstance();
        if (instance != null) {
            assignPath(e, e.path, instance.paths.get(name), i);
        }
    }
    @Override
    public String toString() {
        return this.name + " belonging to " + entity;
    }

    /**
     * Aims the entity's velocity from its current position at the target node and scales it by the
     * current edge speed: previous 3 and current 2 use speeds[2], and an index of 0 or below uses
     * speeds[0].
     */
    public void updateDirection() {
        entity.velocity = Utility.directionVector(entity.position, new Point(vertices[currentIndex][0], vertices[currentIndex][1]));
        if (previousIndex > 0 && currentIndex > 0) {
            entity.velocity.x = speeds[Math.min(previousIndex, currentIndex)] * entity.velocity.x;
            entity.velocity.y = speeds[Math.min(previousIndex, currentIndex)] * entity.velocity.y;
        } else {
            entity.velocity.x = speeds[0] * entity.velocity.x;
            entity.velocity.y = speeds[0] * entity.velocity.y;
        }
    }
    /**
     * Reads direction and isLooped from the entity's map attributes; when absent, the values
     * already on this path, copied from the source path, stay.
     */
    public void initializeFor(Entity e, int dir) {
        if (e.mapInfo.attributes != null) {
            if (e.mapInfo.attributes.containsKey("direction")) {
                float direction = Float.parseFloat(e.mapInfo.attributes.get("direction"));
                // Only the sign matters: 0 and positive travel forward.
                travelDirection = direction >= 0 ? 1 : -1;
            }
            if (e.mapInfo.attributes.containsKey("isLooped")) {
                isLooped = true;
            }
        }
        // dir is the starting node index; a negative value snaps to the node nearest the entity.
        if (dir < 0) {
            previousIndex = Utility.nearestPointIndex(vertices, e.position);
        } else {
            previousIndex = dir;
        }
        // Stepping off either end wraps when looped and otherwise flips direction. Example with 4
        // nodes, start 3, direction 1: current would be 4; looped gives (3 + 1) % 4 = 0, unlooped
        // turns direction to -1 and gives 2.
        currentIndex = previousIndex + travelDirection;
        if (currentIndex < 0) {
            if (isLooped) { // wrap to the last index
                currentIndex = vertices.length - 1;
            } else {
                travelDirection = -travelDirection;
                currentIndex = previousIndex + travelDirection;
            }
        }
        if (currentIndex >= vertices.length) {
            if (isLooped) {
                currentIndex = (previousIndex + travelDirection) % vertices.length;
            } else {
                travelDirection = -travelDirection;
                currentIndex = previousIndex + travelDirection;
            }
        }
        startIndex = previousIndex;
        nextIndex = currentIndex;
        startDirection = travelDirection;
        e.velocity = Utility.directionVector(e.position, new Point(vertices[currentIndex][0], vertices[currentIndex][1]));
        // In lerp mode the velocity stays the unscaled direction and targetSpeed starts at the
        // second edge's speed for applySpeed to ease toward; otherwise the direction is scaled at
        // once by the edge speed, as in updateDirection.
        if (lerping && speeds.length >= 2) {
            targetSpeed = speeds[1];
        } else {
            if (previousIndex > 0 && currentIndex > 0) {
                e.velocity.x = speeds[Math.min(previousIndex, currentIndex)] * e.velocity.x;
                e.velocity.y = speeds[Math.min(previousIndex, currentIndex)] * e.velocity.y;
            } else {
                e.velocity.x = speeds[0] * e.velocity.x;
                e.velocity.y = speeds[0] * e.velocity.y;
            }
        }
        // direction keeps the velocity just computed; in lerp mode applySpeed multiplies it by
        // currentSpeed.
        direction = new Point();
        direction.y = e.velocity.y;
        direction.x = e.velocity.x;
        startPosition = new Point();
        startPosition.x = e.velocity.x;
        startPosition.y = e.velocity.y;
        basePosition = new Point();
        basePosition.x = startPosition.x;
        basePosition.y = startPosition.y;
    }
    /**
     * Clears references and releases the owning entity; the early return skips all of this if the
     * flag is already set.
     */
    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        attributes = null;
        if (startPosition != null) {
            startPosition.dispose();
        }
        startPosition = null;
        if (basePosition != null) {
            basePosition.dispose();
        }
        basePosition = null;
        if (entity != null) {
            entity.release();
        }
        entity = null;
        if (direction != null) {
            direction.dispose();
        }
        direction = null;
        disposed = false;
    }
    /**
     * Speeds are copied element by element so each copy can be changed alone, while vertices,
     * startPosition, basePosition and entity are shared references. attributes, direction,
     * targetSpeed, reversed and pendingIndex are not copied and start at their defaults.
     */
    public PathWay(PathWay pathWay) {
        this.minX = pathWay.minX;
        this.maxX = pathWay.maxX;
        this.maxY = pathWay.maxY;
        this.minY = pathWay.minY;
        this.vertices = pathWay.vertices;
        this.speeds = new float[pathWay.speeds.length];
        System.arraycopy(pathWay.speeds, 0, speeds, 0, speeds.length);
        previousIndex = pathWay.previousIndex;
        currentIndex = pathWay.currentIndex;
        startIndex = pathWay.startIndex;
        startDirection = pathWay.startDirection;
        nextIndex = pathWay.nextIndex;
        travelDirection = pathWay.travelDirection;
        isLooped = pathWay.isLooped;
        isEnabled = pathWay.isEnabled;
        startPosition = pathWay.startPosition;
        basePosition = pathWay.basePosition;
        entity = pathWay.entity;
        currentSpeed = pathWay.currentSpeed;
        scaleFactor = pathWay.scaleFactor;
        timeOffset = pathWay.timeOffset;
        lerping = pathWay.lerping;
        lerpStep = pathWay.lerpStep;
        this.name = pathWay.name;
    }
    /**
     * Arrival compares squared distances, so no square root is needed, and the reach grows with
     * speed: targetDistance 2 at speed 3 counts any point within 6 units of the node as arrived.
     */
    public Point updateStepwise(Point p, Point previousVelocity, float targetDistance, int easeType) {
        currentSpeed = speeds[Math.min(previousIndex, currentIndex)];
        if (((p.x - vertices[currentIndex][0]) * (p.x - vertices[currentIndex][0])) + ((p.y - vertices[currentIndex][1]) * (p.y - vertices[currentIndex][1])) <= targetDistance * targetDistance * currentSpeed * currentSpeed) {
            entity.setPositionXY(vertices[currentIndex][0], vertices[currentIndex][1]);
            if (advanceIndex(easeType)) {
                currentSpeed = speeds[Math.min(previousIndex, currentIndex)];
                // On a new leg the heading from p toward the new target replaces the passed vector
                // and is scaled by the new edge's speed.
                previousVelocity = Utility.directionFromCoords(p.x, p.y, vertices[currentIndex][0], vertices[currentIndex][1]);
                previousVelocity.x *= currentSpeed;
                previousVelocity.y *= currentSpeed;
                // Moves the entity back along the new heading by entity.left times the velocity.
                if (entity.snapToEdge) {
                    entity.position.x -= previousVelocity.x * entity.left;
                    entity.position.y -= previousVelocity.y * entity.left;
                }
            } else {
                // advanceIndex returns false only in mode 2 at either end; the passed velocity is
                // zeroed in place so the entity stops.
                previousVelocity.x = 0;
                previousVelocity.y = 0;
            }
        }
        return previousVelocity;
    }
    public void initialize(Entity e, int dir) {
        initializeFor(e, dir);
    }
    public Point update(Point p, Point previousVelocity, float targetDistance, int easeType) {
        if (!lerping) {
            return updateStepwise(p, previousVelocity, targetDistance, easeType);
        }
        return updateLerped(p, previousVelocity, targetDistance, easeType);
    }
    // Moves to the next node; 0 wraps around, 1 bounces back, 2 stops at the ends (returns false there)
    public final boolean advanceIndex(int easeType) {
        switch (easeType) {
            case 0: {
                // Java's % keeps the sign, so stepping back from node 0 gives -1, which is then
                // mapped to the last node. With 4 nodes, current 0 and direction -1 become current
                // 3 and previous (3 + 1) % 4 = 0.
                currentIndex = (currentIndex + travelDirection) % vertices.length;
                if (currentIndex < 0) {
                    currentIndex = vertices.length - 1;
                    entity.refreshChildren();
                    reversed = true;
                    // These end-of-path branches need at least two nodes, since they read
                    // speeds[length - 2].
                    targetSpeed = speeds[vertices.length - 2];
                }
                previousIndex = (currentIndex - travelDirection) % vertices.length;
                if (previousIndex < 0) {
                    previousIndex = vertices.length - 1; //Last
                    entity.refreshChildren();
                    reversed = true;
                    targetSpeed = speeds[vertices.length - 2];
                }
            }
            break;
            case 1: {
                currentIndex += travelDirection;
                // Bounce example with 4 nodes, previous 2, current 3, direction 1: current becomes
                // 4, direction turns -1, the indices swap to current 2, and previous is recomputed
                // as (2 + 1) % 4 = 3.
                if (currentIndex >= vertices.length || currentIndex < 0) {
                    travelDirection = -travelDirection;
                    int temp = currentIndex;
                    currentIndex = previousIndex;
                    previousIndex = temp;
                    entity.refreshChildren();
                    targetSpeed = speeds[vertices.length - 2];
                    reversed = true;
                }
                previousIndex = (currentIndex - travelDirection) % vertices.length;
            }
            break;
            case 2: {
                currentIndex += travelDirection;
                previousIndex = currentIndex - travelDirection;
                // Past the start both indices clamp to 0 and past the end both clamp to length -
                // 2; either way the method returns false so callers stop the entity.
                if (currentIndex < 0) {
                    previousIndex = 0;
                    currentIndex = 0;
                    entity.refreshChildren();
                    targetSpeed = speeds[vertices.length - 2];
                    reversed = true;
                    return false;
                }
                if (currentIndex >= vertices.length) {
                    previousIndex = vertices.length - 2;
                    currentIndex = vertices.length - 2;
                    entity.refreshChildren();
                    targetSpeed = speeds[vertices.length - 2];
                    reversed = true;
                    return false;
                }
            }
            break;
        }
        return true;
    }
    public float lerpStep;
    public Point updateLerped(Point mTransformPosition, Point previousVelocity, float targetDistance, int easeType) {
        // Same arrival test as updateStepwise, but with the eased currentSpeed, so the reach
        // follows the speed actually in effect.
        if (((mTransformPosition.x - vertices[currentIndex][0]) * (mTransformPosition.x - vertices[currentIndex][0])) + ((mTransformPosition.y - vertices[currentIndex][1]) * (mTransformPosition.y - vertices[currentIndex][1])) <= targetDistance * targetDistance * currentSpeed * currentSpeed) {
            entity.setPositionXY(vertices[currentIndex][0], vertices[currentIndex][1]);
            if (advanceIndex(easeType)) {
                // After a wrap, bounce or clamp, the targetSpeed set by advanceIndex is kept for
                // this leg and the flag is cleared.
                if (!reversed) {
                    targetSpeed = speeds[Math.min(previousIndex, currentIndex)];
                } else {
                    reversed = false;
                }
                // The heading toward the new node is stored unscaled; applySpeed scales it.
                direction = Utility.directionFromCoords(mTransformPosition.x, mTransformPosition.y, vertices[currentIndex][0], vertices[currentIndex][1]);
            } else {
                // Zeroing the heading stops movement while currentSpeed keeps easing.
                direction.x = 0;
                direction.y = 0;
            }
            // Runs on every call, arrived or not, so speed keeps easing toward targetSpeed each
            // frame.
            applySpeed(previousVelocity, pendingIndex);
        } else {
            applySpeed(previousVelocity, pendingIndex);
        }
        return previousVelocity;
    }
    /**
     * Moves currentSpeed toward targetSpeed by lerpStep through Utility.lerp, then writes heading
     * times speed into the passed point in place.
     */
    public final void applySpeed(Point previousVelocity, int easeType) {
        currentSpeed = Utility.lerp(currentSpeed, targetSpeed, lerpStep);
        previousVelocity.x = currentSpeed * direction.x;
        previousVelocity.y = currentSpeed * direction.y;
    }
    /**
     * Debug drawing only, shown when Debug.collisionsAndPaths is on, with every point shifted by
     * offset. The two colour values are 100 plus ten times the edge speed, so speed 5 gives 150.
     */
    public void draw(PolygonSpriteBatch rc, Point offset) {
        if (!Debug.collisionsAndPaths) {
            return;
        }
        // A looped path also draws the closing segment from the last node back to node 0, coloured
        // by speeds[0] since min(last, 0) is 0.
        if (isLooped) {
            for (int i = 0; i < vertices.length; i++) {
                Bitmap.drawLine(rc, vertices[i][0] - offset.x, vertices[i][1] - offset.y, vertices[(i + 1) % vertices.length][0] - offset.x, vertices[(i + 1) % vertices.length][1] - offset.y, 3, (int) (100 + speeds[Math.min(i, (i + 1) % vertices.length)] * 10), (int) (100 + speeds[Math.min(i, (i + 1) % vertices.length)] * 10), 0, 255);
            }
            return;
        }
        for (int i = 0; i < vertices.length - 1; i++) {
            Bitmap.drawLine(rc, vertices[i][0] - offset.x, vertices[i][1] - offset.y, vertices[(i + 1) % vertices.length][0] - offset.x, vertices[(i + 1) % vertices.length][1] - offset.y, 3, (int) (100 + speeds[Math.min(i, (i + 1) % vertices.length)] * 10), (int) (100 + speeds[Math.min(i, (i + 1) % vertices.length)] * 10), 0, 255);
        }
    }
    /**
     * Sets travelDirection to dir as given and swaps the two node indices so the entity heads back
     * to the node it came from; if both indices are equal, the previous index becomes the last
     * node. The velocity is then re-aimed from the entity's position.
     */
    public void setDirection(int dir) {
        int temp = currentIndex;
        travelDirection = dir;
        if (temp == previousIndex) {
            previousIndex = vertices.length - 1;
        } else {
            currentIndex = previousIndex;
            previousIndex = temp;
        }
        updateDirection();
    }
    /**
     * Reverses only when the current leg heads against the requested direction: left reverses a
     * leg whose target lies at greater x, and up reverses a leg whose target lies at greater y, so
     * up means decreasing y. Other strings do nothing.
     */
    public void reverseOnDirection(String dir) {
        if (dir.equalsIgnoreCase("left")) {
            if (vertices[currentIndex][0] > vertices[previousIndex][0]) {
                entity.velocity = reverse();
            }
        } else if (dir.equalsIgnoreCase("right")) {
            if (vertices[currentIndex][0] < vertices[previousIndex][0]) {
                entity.velocity = reverse();
            }
        } else if (dir.equalsIgnoreCase("up")) {
            if (vertices[currentIndex][1] > vertices[previousIndex][1]) {
                entity.velocity = reverse();
            }
        } else if (dir.equalsIgnoreCase("down")) {
            if (vertices[currentIndex][1] < vertices[previousIndex][1]) {
                entity.velocity = reverse();
            }
        }
    }
    // Reverses the travel direction and returns the new velocity
    public Point reverse() {
        int temp = currentIndex;
        travelDirection = -travelDirection;
        if (temp == previousIndex) {
            previousIndex = vertices.length - 1;
        } else {
            currentIndex = previousIndex;
            previousIndex = temp;
        }
        // The heading runs along the edge from the previous node to the current one, not from the
        // entity's position, and is scaled by that edge's speed.
        Point pxx = Utility.directionVector(new Point(vertices[previousIndex][0], vertices[previousIndex][1]), new Point(vertices[currentIndex][0], vertices[currentIndex][1]));
        pxx.x = speeds[Math.min(previousIndex, currentIndex)] * pxx.x;
        pxx.y = speeds[Math.min(previousIndex, currentIndex)] * pxx.y;
        return pxx;
    }
    /**
     * Teleports the entity to the start node in x and y and restores the indices and direction
     * saved by initializeFor before re-aiming.
     */
    public void resetToStart() {
        entity.position.x = vertices[startIndex][0];
        entity.position.y = vertices[startIndex][1];
        previousIndex = startIndex;
        currentIndex = nextIndex;
        travelDirection = startDirection;
        updateDirection();
    }
}
