/*
 * Holds a polygon collider as vertices stored relative to a shared position array, plus
 * world-space bounds, and answers point, segment, line and shape tests against it. The constructor
 * takes a layer name, a position, a vertex table, the bounds and string properties, then calls
 * applyProperties, which turns substrings of the layer name and property keys into boolean fields
 * and bits in flags. Moving goes through setPosition, translateInMap or rotateAround, which keep
 * origin, the bounds and the extra points in step with position, while rotate rebuilds the
 * vertices from originalVertices. Most edge tests write into the scratch points pointA to pointE,
 * so they share per-object state between calls. attachToEntities walks a loaded collider list and
 * hands each collider to the entity named by its belongsTo property.
 */
package com.taltavik.gamemanager.collisions;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.DecorationPolygon;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class CollisionPoly extends Collision {
    /**
     * Each flag is a distinct power of two, so flags combine with | and are tested with &; for
     * example flagDeath | flagHurt is 1 | 4 = 5.
     */
    public static final int flagDeath = (int) Math.pow(2, 0);
    public static final int flagIgnorePlayerBullets = (int) Math.pow(2, 1);
    public static final int flagHurt = (int) Math.pow(2, 2);
    public static final int flagPoly = (int) Math.pow(2, 3);
    public static final int flagIgnoreEnemy = (int) Math.pow(2, 4);

    public static final int flagIgnorePlayer = (int) Math.pow(2, 5);

    public static final int flagIgnoreShadow = (int) Math.pow(2, 6);

    public static final int flagDontPatrol = (int) Math.pow(2, 7);
    public static final int flagIgnoreEnemySide = (int) Math.pow(2, 8);

    public static final int flagBit9 = (int) Math.pow(2, 9);

    public static final int flagIgnoreBullets = (int) Math.pow(2, 10);
    public static final int flagHurtNoCollision = (int) Math.pow(2, 11);
    public static final int flagIgnoreEnemyBullets = (int) Math.pow(2, 12);

    public static final int flagKillVfx = (int) Math.pow(2, 13);
    public static final int flagIgnorePowerUps = (int) Math.pow(2, 14);
    public static final int flagIgnoreRisingBullets = (int) Math.pow(2, 15);
    // Set on the collider of a moving polygon decoration, next to movingDecoration.
    public static final int MOVING_DECORATION_FLAG = (int) Math.pow(2, 16);

    /**
     * Scratch points reused by the edge tests in intersectsSegment, intersectLine and collidesWith
     * instead of allocating new ones; any call to those methods overwrites them.
     */
    public Point pointA = new Point();
    public Point pointB = new Point();
    public Point pointC = new Point();
    public Point pointD = new Point();
    public Point pointE = new Point();
    public boolean disposed = false;
    public float[] position; //NOTE! DO NOT MODIFY POSITION DIRECTLY, CALL setPosition() and rotateAround();
    /**
     * Pivot that starts equal to position and is shifted by the same amounts in setPosition and
     * translateInMap; rotateAround reads it but never changes it.
     */
    public Point origin;
    /**
     * Current vertices, relative to position[0] and position[1]; world coordinates are always
     * vertex plus position.
     */
    public Point[] vertices;
    /**
     * Unrotated copy of the vertices; rotate always starts from these, so an angle is absolute and
     * not added to an earlier rotation.
     */
    public Point[] originalVertices;
    public DictionaryKeyValue<String, String> properties;
    /**
     * World-space bounding box, meaning local extremes plus position; isPointInside,
     * overlapsBounds and segmentIntersectsBounds test against it before doing any per-edge work.
     */
    public float minX, maxX, minY, maxY;

    public ArrayList<Player> overlappingPlayers;

    /**
     * These booleans mirror bits in flags and are set together with them in applyProperties; draw
     * picks its debug colour from them.
     */
    public boolean deathCollider;
    public boolean hurtCollider;
    public boolean hurtNoCollision;
    public boolean ignoreEnemy;
    public boolean ignorePlayer;
    public boolean ignoreBullets;
    /**
     * Indices of map grid cells that hold this collider; translateInMap removes the collider from
     * each of them before moving.
     */
    public int[] mapIndices;
    public SnakeCollision snakeCollision;
    public DecorationPolygonMoving movingDecoration;
    /**
     * Only read by draw, which prints a warning text under debug when it is set.
     */
    public boolean tooManySides;
    public float priority;

    public ArrayList<Point> drawPoints;
    public GameObject owner;

    /**
     * Bit set built from the flag constants by applyProperties.
     */
    public int flags;

    public boolean killVfx;
    public boolean shock;
    public float slidingSpeed;
    public int damage;
    public boolean spareFlag;
    public float spareValue;
    public float spareValue2;
    public boolean spareFlag2;
    public boolean spareFlag3;
    /**
     * World-space points that follow the collider: setPosition shifts them by the move delta and
     * rotate turns them about position.
     */
    public ArrayList<Point> extraPoints = new ArrayList<Point>();
    public boolean ignoreRisingBullets;
    public boolean isWater;
    public boolean isComplex;
    // The last point that a lookup found inside this polygon.
    public float hitX, hitY;

    /**
     * Runs over the whole list once; because matching colliders are removed during the loop, the
     * index is stepped back after each removal so that the next element is not skipped.
     */
    public static void attachToEntities(ArrayList<CollisionPoly> colliders) {
        for (int i = 0; i < colliders.size(); i++) {
            CollisionPoly c = colliders.get(i);
            // The upper-cased name is only used in the log line below.
            String colliderName = c.layerName;
            colliderName = colliderName.toUpperCase();

            String belongsToName = c.properties.get("belongsTo");

            // The entity is looked up by the belongsTo property value; an unknown name gives null,
            // and the attach branches below then do nothing.
            Entity e = PolygonMap.namedEntities.get(belongsToName);

            Debug.log("Collider: " + colliderName + " belongsTo: " + e, (short) 1);
            // A decoration-overlap collider has its vertices moved into the decoration's frame by
            // subtracting (decoration position - collider position). They are handed over as the
            // decoration's polygon, the collider is removed from the list, and the loop moves on
            // to the remaining colliders.
            if (c.layerName.contains("decoOverlapPlayerCollider")) {
                // Example: decoration at (100, 50) and collider at (120, 60) give an offset of
                // (20, 10), so a local vertex (5, 5), which is (125, 65) in the world, becomes
                // (25, 15) relative to the decoration. The match on the layer name here is
                // case-sensitive, unlike the matching in applyProperties.
                DecorationPolygon d = (DecorationPolygon) e;
                for (int j = 0; j < c.vertices.length; j++) {
                    c.vertices[j].x = c.vertices[j].x - (d.position.x - c.position[0]);
                    c.vertices[j].y = c.vertices[j].y - (d.position.y - c.position[1]);
                }
                d.collisionPolygon = c.vertices;
                colliders.remove(c);
                i--;
                continue;
            }
            // Only two entity kinds take a collider here: a moving polygon decoration attaches it
            // and a GUI button stores it; any other entity leaves the collider unattached.
            if (e != null) {
                if (e instanceof DecorationPolygonMoving) {
                    ((DecorationPolygonMoving) e).attachCollisionPoly(c);
                } else if (e instanceof GUIButtonAbstract) {
                    ((GUIButtonAbstract) e).setCollisionPoly(c);
                }
            }

        }
    }

    /**
     * The position array is stored by reference, so the caller's array and this collider share one
     * storage. The bounds are taken as given and not computed from the vertices. applyProperties
     * runs before the vertices are set, and it needs non-null properties.
     */
    public CollisionPoly(String layerName, float[] position, float[][] polygonVertices, float minX, float maxX, float minY, float maxY, DictionaryKeyValue<String, String> properties) {
        // id comes from a counter that increases on every construction, so each collider built
        // gets its own value; translateInMap uses it as the key when removing the collider from
        // grid cells.
        id = idCounter++;
        this.layerName = layerName;
        this.position = position;
        origin = new Point(position[0], position[1]);//Originally, the poly position is same as origin
        vertices = new Point[polygonVertices.length];
        originalVertices = new Point[vertices.length];
        this.properties = properties;
        overlappingPlayers = new ArrayList<>();
        if (this.properties != null) {
            applyProperties(this.properties);
        }
        setVertices(polygonVertices);
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
        // Points the inherited poly slot at this object, so collidesWith on another collider
        // reaches the polygon branch through other.poly.
        poly = this;
    }

    /**
     * The layer name picks at most one collider kind, because the checks run in an else-if chain:
     * a name containing both deathCollider and hurtCollider becomes a death collider only. The
     * property checks that follow only test whether a key is present, so any value, even an empty
     * one, turns a flag on.
     */
    public final void applyProperties(DictionaryKeyValue<String, String> properties) {

        if (Utility.containsIgnoreCase(layerName, "deathCollider")) {
            deathCollider = true;
            flags |= flagDeath;
            if (Utility.containsIgnoreCase(layerName, "shock"))
                shock = true;
        } else if (Utility.containsIgnoreCase(layerName, "polyCollider")) {
            flags |= flagPoly;
        } else if (Utility.containsIgnoreCase(layerName, "hurtNoCollisionCollider")) {
            hurtNoCollision = true;
            flags |= flagHurtNoCollision;
            // The damage value must parse as an integer, or Integer.parseInt throws; a missing key
            // gives 1.
            damage = Integer.parseInt(properties.getOrDefault("damage", "1"));
            if (Utility.containsIgnoreCase(layerName, "shock"))
                shock = true;
        } else if (Utility.containsIgnoreCase(layerName, "hurtCollider")) {
            hurtCollider = true;
            flags |= flagHurt;
            damage = Integer.parseInt(properties.getOrDefault("damage", "1"));
            if (Utility.containsIgnoreCase(layerName, "shock"))
                shock = true;
        } else if (Utility.containsIgnoreCase(layerName, "waterCollider")) {
            isWater = true;
        } else if (Utility.containsIgnoreCase(layerName, "bossCollider")) {
        } else if (Utility.containsIgnoreCase(layerName, "fishCollider")) {
        }

        // Several keys below are tested but change nothing here.
        if (this.properties.containsKey("ignoreTopAndSideCollision")) {
        }
        if (this.properties.containsKey("ignoreTopCollision")) {
        }
        if (this.properties.containsKey("ignoreEnemy")) {
            ignoreEnemy = true;
            flags |= CollisionPoly.flagIgnoreEnemy;
        }
        if (this.properties.containsKey("ignorePlayerBullets")) {
            flags |= CollisionPoly.flagIgnorePlayerBullets;
        }
        if (this.properties.containsKey("forceChaserHammerCollision")) {
        }
        if (this.properties.containsKey("obstructAirStrikeBomb")) {
        }
        if (this.properties.containsKey("obstructPlayerHandGrenade")) {
        }
        if (this.properties.containsKey("ignorePlayer")) {
            ignorePlayer = true;
            flags |= CollisionPoly.flagIgnorePlayer;
        }
        if (this.properties.containsKey("ignoreBullets")) {
            ignoreBullets = true;
            flags |= flagIgnoreBullets;
        }
        if (this.properties.containsKey("ignorePowerUps")) {
            flags |= CollisionPoly.flagIgnorePowerUps;
        }
        if (this.properties.containsKey("ignoreRisingBullets")) {
            ignoreRisingBullets = true;
            flags |= CollisionPoly.flagIgnoreRisingBullets;
        }
        if (this.properties.containsKey("ignoreShadow")) {
            flags |= CollisionPoly.flagIgnoreShadow;
        }
        if (this.properties.containsKey("dontPatrol")) {
            flags |= CollisionPoly.flagDontPatrol;
        }
        if (this.properties.containsKey("ignoreEnemySide")) {
            flags |= CollisionPoly.flagIgnoreEnemySide;
        }
        if (this.properties.containsKey("priority")) {
            setPriority(Float.parseFloat(properties.getOrDefault("priority", "0")));
        }
        if (this.properties.containsKey("skippable")) {

        }
        // Unlike damage, this value has no default; it is read only when the key exists, and it
        // must parse as a float.
        if (this.properties.containsKey("playerSlidingSpeed")) {
            slidingSpeed = Float.parseFloat(this.properties.get("playerSlidingSpeed"));
        }
        if (this.properties.containsKey("ignoreEnemyBullets")) {
            flags |= CollisionPoly.flagIgnoreEnemyBullets;
        }
        // killVFX turns on the ignore fields and ORs in five bits: 16 | 32 | 1024 | 4096 | 8192 =
        // 14384.
        if (this.properties.containsKey("killVFX")) {
            killVfx = true;
            ignoreEnemy = true;
            ignorePlayer = true;
            ignoreBullets = true;
            flags |= CollisionPoly.flagIgnoreEnemy | CollisionPoly.flagIgnorePlayer | CollisionPoly.flagIgnoreBullets | CollisionPoly.flagIgnoreEnemyBullets | CollisionPoly.flagKillVfx;
        }
        if (this.properties.containsKey("dontSpawn")) {
        }
    }

    /**
     * Fills both the current and the unrotated vertex arrays with separate Point objects, so a
     * later rotation of vertices leaves originalVertices unchanged. polygonVertices must have at
     * least as many rows as the arrays sized in the constructor, each with x at index 0 and y at
     * index 1.
     */
    public final void setVertices(float[][] polygonVertices) {
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Point(polygonVertices[i][0], polygonVertices[i][1]);
            originalVertices[i] = new Point(polygonVertices[i][0], polygonVertices[i][1]);
        }
    }

    /**
     * The bounds check is strict, so a point lying exactly on minX, maxX, minY or maxY is reported
     * outside before the polygon test runs. The polygon test gets position as its offset because
     * the vertices are local.
     */
    public boolean isPointInside(float x, float y) {
        if (x > minX && x < maxX && y > minY && y < maxY) {
            return Utility.pointInPolygon(x, y, vertices, position[0], position[1]);
        }
        return false;
    }

    /**
     * Returns the intersections of the vertical line through x with the polygon edges, each followed by the
     * angle of the edge in degrees. Unused slots hold Float.MAX_VALUE.
     */
    public float[] getVerticalIntersectionsWithAngles(float x) {
        // Results come in the order of the polygon edges and are not sorted; the 16 slots hold at
        // most 8 (y, angle) pairs.
        int length = vertices.length;
        float[] intersectionsWithAngle = new float[]{
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
        };
        int count = 0;

        //Search for intersections with each line that forms the polygon
        for (int i = 0; i < length && count < intersectionsWithAngle.length; i++) {

            //Retrieve 2 successive points of the polygon
            Point ini = vertices[i];
            Point end = vertices[(i + 1) % vertices.length];

            //Check if the polygon line formed by (ini,end) segment intersects our x vertical line, but touching just one point at the extremes
            if ((ini.x + position[0] < x && end.x + position[0] > x) ||
                    (ini.x + position[0] > x && end.x + position[0] < x)) {

                //If there is an intersection, calculate the intersection point and store it along the angle of the polygon edge in degrees

                float slope = (end.y - ini.y) / (end.x - ini.x);

                // Example: edge (0, 0) to (10, 5), position (100, 200), x = 104: the slope is 0.5,
                // so y = 0.5 * (104 - 0 - 100) + 0 + 200 = 202, and the angle stored next is
                // atan(0.5), about 26.57 degrees.
                intersectionsWithAngle[count++] = slope * (x - ini.x - position[0]) + ini.y + position[1];
                if (Float.isInfinite(slope)) {
                    intersectionsWithAngle[count++] = 90f;
                } else {
                    // The sign of the slope is kept on the angle, so a slope of -2 stores about
                    // -63.43 degrees.
                    intersectionsWithAngle[count++] = slope >= 0 ?
                            Utility.atanDegrees(Math.abs(slope)) :
                            -Utility.atanDegrees(Math.abs(slope));
                }
            }
        }

        //Warn when the result array is full
        if (count == intersectionsWithAngle.length) {
            Debug.log(layerName + ": CANT FIND MORE THAN " + (intersectionsWithAngle.length / 2) + " INTERSECTION POINTS!!!!! " + x, (short) 2);
        }
        return intersectionsWithAngle;
    }

    /**
     * Moves by a delta in the map instance returned by PolygonMap.getInstance().
     */
    public void translate(float x, float y) {
        translateInMap(x, y, PolygonMap.getInstance());
    }

    @Override
    public float getMaxX() {
        return maxX;
    }

    @Override
    public float getMinY() {
        return minY;
    }

    @Override
    public float getWidth() {
        return maxX - minX;
    }

    @Override
    public void updateBounds() {
        if (owner != null) {
            setPosition(owner.position.x, owner.position.y);
            rotateAround(owner.position, owner.rotation);
        }

    }

    public float getPriority() {
        return priority;
    }


    /**
     * Rebuilds the world bounds from the current vertices and position, then registers the
     * collider in the map grid when a map instance exists. The else-if is enough here because,
     * with min and max both starting at vertices[0], one value can never be both below the minimum
     * and above the maximum.
     */
    public void recalculateBounds() {
        minX = vertices[0].x;
        maxX = vertices[0].x;
        minY = vertices[0].y;
        maxY = vertices[0].y;
        for (int i = 0; i < vertices.length; i++) {
            if (minX > vertices[i].x) {
                minX = vertices[i].x;
            } else if (maxX < vertices[i].x) {
                maxX = vertices[i].x;
            }
            if (minY > vertices[i].y) {
                minY = vertices[i].y;
            } else if (maxY < vertices[i].y) {
                maxY = vertices[i].y;
            }
        }
        minX += position[0];
        maxX += position[0];
        minY += position[1];
        maxY += position[1];
        if (PolygonMap.getInstance() != null) {
            PolygonMap.getInstance().grid.addPoly(this);
        }
    }

    @Override
    public String toString() {
        return layerName;
    }

    @Override
    public float getMinX() {
        return minX;
    }

    /**
     * Priority is set from the priority property in applyProperties and has no other use in this
     * class.
     */
    public void setPriority(float priority) {
        this.priority = priority;
    }

    /**
     * Returns the intersections of the horizontal line through y with the polygon edges, each followed by the
     * angle of the edge in degrees. Unused slots hold Float.MAX_VALUE.
     */
    public float[] getHorizontalIntersections(float y) {
        // Like getVerticalIntersectionsWithAngles, but each pair holds an x where the edge crosses
        // the horizontal line, followed by the edge angle.
        int length = vertices.length;
        float[] horizontalIntersections = new float[]{
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
        };
        int count = 0;

        //Search for intersections with each line that forms the polygon
        for (int i = 0; i < length && count < horizontalIntersections.length; i++) {

            //Retrieve 2 successive points of the polygon
            Point ini = vertices[i];
            Point end = vertices[(i + 1) % vertices.length];

            //Check if the polygon line formed by (ini,end) segment intersects our y horizontal line, but touching just one point at the extremes
            if ((ini.y + position[1] < y && end.y + position[1] > y) ||
                    (ini.y + position[1] > y && end.y + position[1] < y)) {

                // For a vertical edge the slope is infinite, the division below gives 0, and x
                // becomes the edge's own x, with 90 stored as its angle.
                float slope = (end.y - ini.y) / (end.x - ini.x);
                // Example: edge (0, 0) to (10, 5), position (100, 200), y = 202: (202 - 0 - 200) /
                // 0.5 = 4, and 4 + 0 + 100 = 104.
                horizontalIntersections[count++] = (y - ini.y - position[1]) / (slope) + ini.x + position[0];
                if (Float.isInfinite(slope)) {
                    horizontalIntersections[count++] = 90f;
                } else {
                    horizontalIntersections[count++] = Math.signum(slope) * Utility.atanDegrees(Math.abs(slope));
                }
            }
        }

        //Warn when the result array is full
        if (count == horizontalIntersections.length) {
            Debug.log(layerName + ": CANT FIND MORE THAN " + (horizontalIntersections.length / 2) + " INTERSECTION POINTS!!!!!", (short) 2);
        }
        return horizontalIntersections;
    }

    /**
     * The angle is in degrees and is applied to originalVertices, so calling rotate(30) twice
     * leaves the shape at 30 degrees, not 60.
     */
    public void rotate(float angle) {
        Utility.rotatePoints(originalVertices, angle, vertices);

        float cos = Utility.cosDegrees(angle);
        float sin = Utility.sinDegrees(angle);
        // The extra points are turned about position with the same sine and cosine as the
        // vertices.
        for (int i = 0; i < extraPoints.size(); i++) {
            Point point = extraPoints.get(i);
            float nx = Utility.basisMixX(position[0], position[1], point.x, point.y, sin, cos);
            float ny = Utility.basisMixY(position[0], position[1], point.x, point.y, sin, cos);
            point.x = nx;
            point.y = ny;
        }
        extraPoints.clear();

        // Local extremes of the rotated vertices, shifted by position into the world bounds.
        // Unlike recalculateBounds, this does not register the collider in the map grid again.
        float minX = vertices[0].x;
        float maxX = vertices[0].x;
        float minY = vertices[0].y;
        float maxY = vertices[0].y;
        for (int i = 1; i < vertices.length; i++) {
            minX = Math.min(minX, vertices[i].x);
            maxX = Math.max(maxX, vertices[i].x);
            minY = Math.min(minY, vertices[i].y);
            maxY = Math.max(maxY, vertices[i].y);
        }
        this.minX = minX + position[0];
        this.maxX = maxX + position[0];
        this.minY = minY + position[1];
        this.maxY = maxY + position[1];
    }

    /**
     * A cheap rejection against the bounds comes first; only segments that pass it are tested
     * against the edges. The test writes the endpoints into pointA and pointB.
     */
    public boolean intersectsSegment(float x1, float y1, float x2, float y2) {
        if (segmentIntersectsBounds(x1, y1, x2, y2)) {
            pointA.setXY(x1, y1);
            pointB.setXY(x2, y2);
            return intersectsLine(pointA, pointB);
        }
        return false;
    }

    /**
     * Takes an absolute position and moves everything that is stored in world space by the delta.
     * The vertices stay unchanged because they are relative. Example: from (10, 20) to (15, 18)
     * the delta is (5, -2), so a minX of 0 becomes 5 and a minY of 3 becomes 1. The map grid is
     * not updated here.
     */
    public void setPosition(float x, float y) {
        float oldX = position[0];
        float oldY = position[1];
        position[0] = x;
        position[1] = y;
        float deltaX = position[0] - oldX;
        float deltaY = position[1] - oldY;
        origin.x += deltaX;
        origin.y += deltaY;
        minX += deltaX;
        maxX += deltaX;
        minY += deltaY;
        maxY += deltaY;
        for (int i = 0; i < extraPoints.size(); i++) {
            Point point = extraPoints.get(i);
            point.x += deltaX;
            point.y += deltaY;
        }
    }

    @Override
    public void dispose() {
        // The flag is set during disposal and cleared at its end, so it blocks a nested call made
        // while disposal is running.
        if (disposed) return;
        disposed = true;

        position = null;
        vertices = null;
        properties = null;
        // Pooled helpers are released and scratch points disposed before each reference is
        // cleared; super.dispose runs last, after all of this object's own fields are dropped.
        if (snakeCollision != null)
            snakeCollision.release();
        snakeCollision = null;
        if (movingDecoration != null)
            movingDecoration.release();
        movingDecoration = null;
        if (pointA != null)
            pointA.dispose();
        pointA = null;
        if (pointB != null)
            pointB.dispose();
        pointB = null;
        if (pointC != null)
            pointC.dispose();
        pointC = null;
        if (pointD != null)
            pointD.dispose();
        pointD = null;
        if (pointE != null)
            pointE.dispose();
        pointE = null;
        originalVertices = null;
        if (origin != null)
            origin.dispose();
        origin = null;
        if (owner != null)
            owner.release();
        owner = null;
        if (extraPoints != null) {
            for (int i = 0; i < extraPoints.size(); i++) {
                if (extraPoints.get(i) != null)
                    extraPoints.get(i).dispose();
            }
            extraPoints.clear();
        }
        extraPoints = null;
        if (drawPoints != null) {
            for (int i = 0; i < drawPoints.size(); i++) {
                if (drawPoints.get(i) != null)
                    drawPoints.get(i).dispose();
            }
            drawPoints.clear();
        }
        drawPoints = null;

        super.dispose();
        disposed = false;
    }

    @Override
    public float getMaxY() {
        return maxY;
    }

    /**
     * Copies the position's first three entries into a new array, so the source position must have
     * at least three. The delegated constructor gets an all-zero vertex table, and setVertices
     * then replaces it with the source's current vertices, which may be rotated. properties and
     * mapIndices are shared with the source, not copied.
     */
    public CollisionPoly(CollisionPoly collisionPoly, String layer) {
        this(layer,
                new float[]{collisionPoly.position[0], collisionPoly.position[1], collisionPoly.position[2]},
                new float[collisionPoly.vertices.length][2],
                collisionPoly.minX, collisionPoly.maxX, collisionPoly.minY, collisionPoly.maxY, collisionPoly.properties
        );
        float[][] polyVertices = new float[collisionPoly.vertices.length][2];
        for (int i = 0; i < collisionPoly.vertices.length; i++) {
            polyVertices[i][0] = collisionPoly.vertices[i].x;
            polyVertices[i][1] = collisionPoly.vertices[i].y;
        }
        setVertices(polyVertices);
        this.mapIndices = collisionPoly.mapIndices;
    }

    @Override
    public float getHeight() {
        return maxY - minY;
    }

    /**
     * Tests each edge in world coordinates, wrapping from the last vertex to the first, and
     * returns at the first crossing. It allocates two new points per edge and does not use the
     * scratch points.
     */
    public boolean intersectsLine(Point lineStart, Point lineEnd) {
        for (int i = 0; i < vertices.length; i++) {
            if (Utility.segmentsIntersect(lineStart, lineEnd,
                    new Point(vertices[i].x + position[0], vertices[i].y + position[1]),
                    new Point(vertices[(i + 1) % vertices.length].x + position[0], vertices[(i + 1) % vertices.length].y + position[1]))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public float[] getSpan(float x) {
        int length = vertices.length;
        float[] intersections = new float[]{
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE,
                Float.MAX_VALUE, Float.MAX_VALUE
        };
        int count = 0;

        for (int i = 0; i < length && count < intersections.length; i++) {

            Point ini = vertices[i];
            Point end = vertices[(i + 1) % vertices.length];

            if ((ini.x + position[0] < x && end.x + position[0] > x) ||
                    (ini.x + position[0] > x && end.x + position[0] < x)) {

                intersections[count++] = ((end.y - ini.y) / (end.x - ini.x)) *
                        (x - ini.x - position[0]) +
                        ini.y + position[1];
            }
        }

        if (count == intersections.length) {
            Debug.log(layerName + ": CANT FIND MORE THAN " + intersections.length + " INTERSECTION POINTS!!!!! " + x, (short) 2);
        }


        return intersections;
    }

    @Override
    public boolean intersectLine(Point p1, Point p2, Point lineBtIn, Point lineBtOut, Point intersection) {
        for (int i = 0; i < vertices.length; i++) {
            pointA.x = vertices[i].x + position[0];
            pointA.y = vertices[i].y + position[1];

            pointB.x = vertices[(i + 1) % vertices.length].x + position[0];
            pointB.y = vertices[(i + 1) % vertices.length].y + position[1];
            Point result = Utility.lineIntersectionPoints(pointA, pointB, p1, p2);
            if (result != null) {
                intersection.copyFrom(result);
                lineBtIn.copyFrom(pointA);
                lineBtOut.copyFrom(pointB);
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(PolygonSpriteBatch ra, Point camera) {
        // The colour follows the first boolean that is true, in this order, so a killVFX collider,
        // which also sets ignoreEnemy, is drawn green.
        if (Debug.collisionsAndPaths) {
            if (ignoreEnemy) {
                Bitmap.drawPolygon(ra, vertices, 2, vertices.length,
                        0, 255, 0, 255,  // Draw different colours for different types of colliders
                        -camera.x + position[0], -camera.y + position[1], true);
            } else if (ignorePlayer) {
                Bitmap.drawPolygon(ra, vertices, 2, vertices.length,
                        0, 0, 255, 255,  // Draw different colours for different types of colliders
                        -camera.x + position[0], -camera.y + position[1], true);
            } else if (deathCollider) {
                Bitmap.drawPolygon(ra, vertices, 2, vertices.length,
                        0, 0, 0, 255,  // Draw different colours for different types of colliders
                        -camera.x + position[0], -camera.y + position[1], true);
            }  else if (ignoreBullets) {
                Bitmap.drawPolygon(ra, vertices, 2, vertices.length,
                    0, 100, 100, 255,  // Draw different colours for different types of colliders
                    -camera.x + position[0], -camera.y + position[1], true);
            } else if (hurtCollider) {
                Bitmap.drawPolygon(ra, vertices, 2, vertices.length,
                        250, 24, 150, 255,  // Draw different colours for different types of colliders
                        -camera.x + position[0], -camera.y + position[1], true);
            } else if (hurtNoCollision) {
                Bitmap.drawPolygon(ra, vertices, 2, vertices.length,
                        250, 70, 160, 255,  // Draw different colours for different types of colliders
                        -camera.x + position[0], -camera.y + position[1], true);
            } else {
                Bitmap.drawPolygon(ra, vertices, 2, vertices.length,
                        255, 0, 0, 255,  // Draw different colours for different types of colliders
                        -camera.x + position[0], -camera.y + position[1], true);
            }
            Bitmap.drawPoint(ra, origin.x, origin.y, camera);
        }

        if (Debug.debugEnabled && tooManySides) {
            Bitmap.drawText(ra, "This Collider has too many sides", position[0] - camera.x, position[1] - camera.y + 30, 255, 0, 0, 255);
        }

        for (int i = 0; i < extraPoints.size(); i++) {
            Point point = extraPoints.get(i);
            Bitmap.drawPoint(ra, pointE.x - camera.x, pointE.y - camera.y);
        }
        drawPoints = new ArrayList<>();
    }

    /**
     * The collider leaves its old cells first, because mapIndices names the cells for the old
     * bounds. It then shifts position, origin and bounds by the delta and is added to the grid
     * again for the new bounds. Example: a move of (3, -1) turns bounds x 10..20 and y 5..8 into x
     * 13..23 and y 4..7.
     */
    public void translateInMap(float x, float y, PolygonMap map) {
        // Unregister this collider from the grid cells it occupied before moving
        for (int i = 0; i < mapIndices.length; i++) {
            map.grid.getCell(mapIndices[i]).getPolyMap().remove(id);
        }
        position[0] += x;
        position[1] += y;
        origin.x += x;
        origin.y += y;
        minX += x;
        maxX += x;
        minY += y;
        maxY += y;
        map.grid.addPoly(this);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        return isPointInside(x, y);
    }

    @Override
    public boolean collidesWith(Collision other) {
        if (other.spine != null) {
            Array bounds = other.spine.bounds.getPolygons();
            int verticesCount = vertices.length;

            //Check collision between polygon edges and bones
            for (int boundIndex = 0; boundIndex < bounds.size; boundIndex++) {
                FloatArray bone = (FloatArray) bounds.get(boundIndex);
                for (int vertexIndex = 0; vertexIndex < verticesCount; vertexIndex++) {
                	// Spine bounding polygons are read as flat x, y float lists that are already
                	// in world coordinates, while this polygon's vertices get position added.
                	pointA.x = vertices[vertexIndex].x + this.position[0];
                	pointA.y = vertices[vertexIndex].y + this.position[1];
                    pointB.x = vertices[(vertexIndex + 1) % verticesCount].x + this.position[0];
                    pointB.y = vertices[(vertexIndex + 1) % verticesCount].y + this.position[1];

                    for (int boneIndex = 0; boneIndex < bone.size; boneIndex += 2) {
                        pointC.x = bone.get(boneIndex);
                        pointC.y = bone.get(boneIndex + 1);
                        pointD.x = bone.get((boneIndex + 2) % bone.size);
                        pointD.y = bone.get((boneIndex + 3) % bone.size);

                        if (Utility.segmentsIntersect(pointA, pointB, pointC, pointD)) {
                            return true;
                        }
                    }
                }
            }

            //Check collision between bones points and SELF
            for (int boundingBoxIndex = 0; boundingBoxIndex < bounds.size; boundingBoxIndex++) {
                FloatArray bone = (FloatArray) bounds.get(boundingBoxIndex);
                for (int boneIndex = 0; boneIndex < bone.size; boneIndex += 2) {
                    if (containsPoint(bone.get(boneIndex), bone.get(boneIndex + 1))) {
                        return true;
                    }
                }
            }
        } else if (other.poly != null) {
            // The bounds check is strict, so polygons whose boxes only touch never reach the edge
            // tests.
            if (overlapsBounds(other.poly)) {
                CollisionPoly polygon = other.poly;
                int thisPolygonLenght = vertices.length;
                int otherPolygonLenght = polygon.vertices.length;

                //Check collision between polygon edges
                for (int i = 0; i < thisPolygonLenght; i++) {
                	pointA.x = vertices[i].x + this.position[0];
                	pointA.y = vertices[i].y + this.position[1];
                    pointB.x = vertices[(i + 1) % thisPolygonLenght].x + this.position[0];
                    pointB.y = vertices[(i + 1) % thisPolygonLenght].y + this.position[1];

                    for (int j = 0; j < otherPolygonLenght; j++) {
                        pointC.x = polygon.vertices[j].x + polygon.position[0];
                        pointC.y = polygon.vertices[j].y + polygon.position[1];
                        pointD.x = polygon.vertices[(j + 1) % polygon.vertices.length].x + polygon.position[0];
                        pointD.y = polygon.vertices[(j + 1) % polygon.vertices.length].y + polygon.position[1];

                        if (Utility.segmentsIntersect(pointA, pointB, pointC, pointD)) {
                            return true;
                        }
                    }
                }

                //Check collision between OTHER vertices and SELF
                for (int i = 0; i < otherPolygonLenght; i++) {
                    if (containsPoint(polygon.vertices[i].x + polygon.position[0], polygon.vertices[i].y + polygon.position[1])) {
                        return true;
                    }
                }

                for (int i = 0; i < thisPolygonLenght; i++) {
                    if (polygon.containsPoint(vertices[i].x + this.position[0], vertices[i].y + this.position[1])) {
                        return true;
                    }
                }
            }
        } else if (other.aabb != null) {
            CollisionAABB aabb = other.aabb;
            // Boxes that only touch the bounds are not rejected here and go on to the exact tests.
            if (aabb.minX > this.maxX || aabb.maxX < this.minX || aabb.minY > this.maxY || aabb.maxY < this.minY) {
                return false;
            }
            // Edge crossings are tried through intersectsSegment, which also writes pointA and
            // pointB, and then each of the four box corners is tested through containsPoint.
            pointA.setXY(aabb.minX, aabb.minY); // top left
            pointB.setXY(aabb.maxX, aabb.minY); // top right
            pointC.setXY(aabb.maxX, aabb.maxY); // bottom right
            pointD.setXY(aabb.minX, aabb.maxY); // bottom left
            if (intersectsSegment(pointA.x, pointA.y, pointB.x, pointB.y)) return true;
            if (intersectsSegment(pointB.x, pointB.y, pointC.x, pointC.y)) return true;
            if (intersectsSegment(pointC.x, pointC.y, pointD.x, pointD.y)) return true;
            if (intersectsSegment(pointD.x, pointD.y, pointA.x, pointA.y)) return true;
            if (containsPoint(aabb.minX, aabb.maxY)) return true;
            if (containsPoint(aabb.minX, aabb.minY)) return true;
            if (containsPoint(aabb.maxX, aabb.maxY)) return true;
            if (containsPoint(aabb.maxX, aabb.minY)) return true;
        } else if (other.spineAabb != null) {
            // Hands the test to the other collider with this one as the argument.
            return other.collidesWith(this);
        }
        return false;
    }

    /**
     * Strict comparisons: boxes that share only an edge, such as maxX 10 against minX 10, do not
     * overlap.
     */
    public final boolean overlapsBounds(CollisionPoly poly) {
        return 	minX < poly.maxX &&
                maxX > poly.minX &&
                minY < poly.maxY &&
                maxY > poly.minY;
    }

    /**
     * First rejects when both endpoints lie on the outer side of the same bound. After that, the
     * test uses the infinite line through the two points and reports true if that line crosses one
     * of the box's sides strictly between its corners. Example: bounds 0..10 on both axes and
     * points (-5, 5) to (5, 5) give m = 0 and y = 5 at minX, so the result is true.
     */
    public boolean segmentIntersectsBounds(float x1, float y1, float x2, float y2) {
        if ((x1 <= minX && x2 <= minX) || (y1 <= minY && y2 <= minY) || (x1 >= maxX && x2 >= maxX) || (y1 >= maxY && y2 >= maxY)) {
            return false;
        }
        float m = (y2 - y1) / (x2 - x1);
        float y = m * (minX - x1) + y1;
        if (y > minY && y < maxY) return true;
        y = m * (maxX - x1) + y1;
        if (y > minY && y < maxY) return true;
        float x = (minY - y1) / m + x1;
        if (x > minX && x < maxX) return true;
        x = (maxY - y1) / m + x1;
        if (x > minX && x < maxX) return true;
        return false;
    }


    /**
     * The new position is computed from point, origin and angle only, and origin itself is not
     * changed, so repeating a call with the same arguments gives the same position. rotate then
     * sets the vertex angle absolutely.
     */
    public void rotateAround(Point point, float angle) {
        float nx = Utility.rotateXOffset(point.x, point.y, this.origin.x, origin.y, angle);
        float ny = Utility.rotateYOffset(point.x, point.y, this.origin.x, this.origin.y, angle);
        this.position[0] = nx;
        this.position[1] = ny;

        rotate(angle);
    }
}
