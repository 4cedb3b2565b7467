/*
 * Static helpers for a libGDX and Spine game: 2D geometry (point and segment tests, rotations,
 * winding and convexity), number and angle math, parsing and formatting of text data, array
 * growing, camera and screen coordinate mapping, putting a Bitmap onto a Spine slot, and handing
 * work to the main thread. The class keeps no state of its own; the camera helpers read shared
 * state from CameraController, GameManager.camera and PolygonMap. Several methods chain together:
 * isCrossingCountLow samples lines through countCrossingsX and countCrossingsY, buildMeshData and
 * buildTriangles walk an edge list with findEndpoints and findRow, which both treat -99 as the
 * mark for a used edge, and parseFloatMatrix sends each row through parseFloatArray and
 * splitString.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpriteFrame;

/**
 * Every member is static and the class holds no fields, so calls share nothing beyond their
 * arguments and the global camera objects some of them read.
 */
public class Utility
{

    /**
     * Samples steps + 1 evenly spaced vertical lines across minX..maxX and as many horizontal
     * lines across minY..maxY, and returns false as soon as any line strictly crosses more than
     * four edges. With steps = 4 the lines sit at 0, 25, 50, 75 and 100 percent of each range;
     * both ends are included because the loop runs up to i == steps.
     */
    public static boolean isCrossingCountLow(CollisionPoly a, int steps)
    {
        int acceptableCrossings = 4;
        float startX = a.minX;
        float startY = a.minY;
        float checkXRange = a.maxX - startX;
        float checkYRange = a.maxY - startY;
        float incrementX = checkXRange / (float) steps;
        float incrementY = checkYRange / (float) steps;

        for (int i = 0; i <= steps; i++)
        {
            float crossingX = countCrossingsX(a, startX + i * incrementX);
            float crossingY = countCrossingsY(a, startY + i * incrementY);
            if (crossingX > acceptableCrossings || crossingY > acceptableCrossings)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses strict comparisons, so a point exactly on an edge counts as outside; containment needs
     * top < y < bottom, so y grows downward in Entity bounds.
     */
    public static boolean entityContainsPoint(Entity e, float x, float y)
    {
        return (e.left < x && e.right > x) && (e.top < y && e.bottom > y);
    }

    /**
     * Axis-aligned overlap on both axes; because the comparisons are strict, an entity and a rect
     * that only share an edge do not overlap.
     */
    public static boolean entityOverlapsRect(Entity e, Rect r)
    {
        return (e.left < r.right && e.right > r.left) && (e.top < r.bottom && e.bottom > r.top);
    }

    /**
     * The float camera bounds are cast to int before the range goes to
     * PlatformService.randomIntInRange, which drops their fractional parts toward zero.
     */
    public static Point getCameraScreenPoint()
    {
        int x = PlatformService.randomIntInRange((int) CameraController.getLeft(), (int) CameraController.getRight());
        int y = PlatformService.randomIntInRange((int) CameraController.getTopY(), (int) CameraController.getBottom());
        return new Point(x, y);
    }

    /**
     * The slot's attachment must be a RegionAttachment, or the cast throws ClassCastException. Its
     * existing TextureRegion is reused and pointed at the bitmap's texture rather than replaced.
     */
    public static void setBitmapTexture(Slot batch, Bitmap image)
    {
        RegionAttachment info = (RegionAttachment) batch.getAttachment();
        TextureRegion batcher = info.getRegion();
        batcher.setTexture(image.texture);

        // An unpacked bitmap fills its whole texture, so the region spans from 0,0 to its full
        // width and height; a packed one copies its own sub-region of the atlas page.
        if (image.packingType == Bitmap.Packing.NONE)
            batcher.setRegion(0, 0, image.getWidth(), image.getHeight());
        else
        {
            // Clears any flip on the bitmap's region before copying it, so the slot does not
            // inherit a flip; this changes image.region itself as well.
            image.region.setFlip(false, false);
            batcher.setRegion(image.region);
        }

        // Hands the updated region back to the attachment so it takes up the new texture and
        // bounds.
        info.setRegion(batcher);
    }

    /**
     * Compares upper-cased copies; a null argument throws NullPointerException. Example: "abc" and
     * "ABC" both become "ABC" and match.
     */
    public static boolean equalsIgnoreCase2(String s1, String s2)
    {
        return s1.toUpperCase().equals(s2.toUpperCase());
    }

    /**
     * An empty word is contained in every string, so it matches any s.
     */
    public static boolean containsIgnoreCase(String s, String word)
    {
        return s.toUpperCase().contains(word.toUpperCase());
    }

    /**
     * Returns on the first entry that contains word in any case; an empty array gives false.
     */
    public static boolean anyContainsIgnoreCase(String[] words, String word)
    {
        for (int i = 0; i < words.length; i++)
        {
            if (words[i].toLowerCase().contains(word.toLowerCase()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Even-odd ray cast: a ray from (px, py) toward larger x flips the inside flag at each edge it
     * crosses. The offsets shift every vertex, so a polygon stored in local coordinates can be
     * tested at a world position.
     */
    public static boolean pointInPolygon(float px, float py, Point[] points, float offsetX, float offsetY)
    {
        int numVertices = points.length;
        boolean inside = false;
        // j trails i as the previous vertex and starts at the last one, so the closing edge from
        // the last vertex back to the first is tested too.
        int j = (numVertices - 1);
        for (int i = 0; i < numVertices; i++)
        {
            float pi_y = (points[i].y + offsetY);
            float pi_x = (points[i].x + offsetX);
            float pj_y = (points[j].y + offsetY);
            float pj_x = (points[j].x + offsetX);

            // The half-open test (lower end included, upper end excluded) counts a vertex shared
            // by two edges once and skips horizontal edges, which also keeps the division below
            // away from a zero denominator.
            if ((pi_y <= py && py < pj_y) || (pj_y <= py && py < pi_y))
            {
                // Flips when the edge's x at height py lies right of px. Example: square
                // (0,0),(10,0),(10,10),(0,10) and point (5,5): the edges at x = 10 and x = 0 both
                // span y = 5; 5 < 10 flips to inside and 5 < 0 does not, so the result is true.
                if (px < (pj_x - pi_x) * (py - pi_y) / (pj_y - pi_y) + pi_x)
                    inside = !inside;
            }
            j = i;

        }
        return inside;
    }

    /**
     * When distances are only compared, distanceSquaredCoords gives the same ordering without the
     * square root.
     */
    public static float distanceBetween(float x1, float y1, float x2, float y2)
    {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Rotates (px, py) about the pivot (x, y) by rotate degrees and returns the new x;
     * rotateYOffset gives the matching y. Example: 90 degrees about the origin moves (1, 0) to (0,
     * -1).
     */
    public static float rotateXOffset(float x, float y, float px, float py, float rotate)
    {
        return x + (px - x) * cosDegrees(rotate) + (py - y) * sinDegrees(rotate);
    }

    public static float rotateYOffset(float x, float y, float px, float py, float rotate)
    {
        // Second row of the same rotation: the pivot's y minus sin times the x offset plus cos
        // times the y offset.
        return y - (px - x) * sinDegrees(rotate) + (py - y) * cosDegrees(rotate);
    }

    /**
     * Rotates each point about pivot by rotation degrees into result, whose first points.length
     * slots must already hold Point objects. result may be the same array as points, because each
     * point's x and y are read into locals before being written.
     */
    public static void transformPoints(Point pivot, Point[] points, float rotation, Point[] result)
    {
        // Rotating the unit vectors (1,0) and (0,1) once gives m0 = cos, m1 = -sin, m2 = sin, m3 =
        // cos, so the trig runs once rather than per point.
        float m0 = rotateXOffset(0, 0, 1, 0, rotation);
        float m1 = rotateYOffset(0, 0, 1, 0, rotation);
        float m2 = rotateXOffset(0, 0, 0, 1, rotation);
        float m3 = rotateYOffset(0, 0, 0, 1, rotation);

        for (int i = 0; i < points.length; i++)
        {
            float originX = pivot.x;
            float originY = pivot.y;
            // Each point is shifted so the pivot sits at the origin, multiplied by the matrix,
            // then shifted back.
            float x = points[i].x - originX;
            float y = points[i].y - originY;

            result[i].x = x * m0 + y * m2 + originX;
            result[i].y = x * m1 + y * m3 + originY;
        }
    }

    public static void rotatePoints(Point[] points, float rotation, Point[] result)
    {
        // Same as transformPoints with Point.ORIGIN as the pivot.
        transformPoints(Point.ORIGIN, points, rotation, result);
    }

    /**
     * Same rotation as rotateXOffset, but the x offset is scaled by sx and the y offset by sy.
     * Example: sx = sy = 2 with rotate 0 maps (1, 1) about the origin to (2, 2).
     */
    public static float rotateXScaled(float x, float y, float px, float py, float rotate, float sx, float sy)
    {
        return x + sx * (px - x) * cosDegrees(rotate) + sy * (py - y) * sinDegrees(rotate);
    }

    /**
     * Matching y for rotateXScaled; with rotate 0 it reduces to y + sy * (py - y).
     */
    public static float rotateYScaled(float x, float y, float px, float py, float rotate, float sx, float sy)
    {
        return y - sx * (px - x) * sinDegrees(rotate) + sy * (py - y) * cosDegrees(rotate);
    }


    /**
     * Same form as rotateXOffset with n in place of the cosine and e in place of the sine, so the
     * offset (x2 - x1, y2 - y1) is mixed by caller-supplied weights instead of an angle. Example:
     * e = 0, n = 1 returns x2.
     */
    public static float basisMixX(float x1, float y1, float x2, float y2, float e, float n)
    {
        return x1 + (x2 - x1) * n + (y2 - y1) * e;
    }

    /**
     * Paired with basisMixX: e = 0, n = 1 returns y2, and e = 1, n = 0 gives a quarter turn,
     * taking offset (1, 0) to (0, -1).
     */
    public static float basisMixY(float x1, float y1, float x2, float y2, float e, float n)
    {
        return y1 - e * (x2 - x1) + n * (y2 - y1);
    }

    /**
     * Weights the x offset by sx and the y offset by sy before mixing; the formula matches
     * basisMixXScaled term for term.
     */
    public static float basisMixXAlt(float x1, float y1, float x2, float y2, float e, float n, float sx, float sy)
    {
        return x1 + (x2 - x1) * sx * n + (y2 - y1) * sy * e;
    }

    /**
     * Matches basisMixYScaled term for term.
     */
    public static float basisMixYAlt(float x1, float y1, float x2, float y2, float e, float n, float sx, float sy)
    {
        return y1 - (x2 - x1) * sx * e + (y2 - y1) * sy * n;
    }

    /**
     * With sx = sy = 1 this equals basisMixX.
     */
    public static float basisMixXScaled(float x1, float y1, float x2, float y2, float e, float n, float sx, float sy)
    {
        return x1 + (x2 - x1) * sx * n + (y2 - y1) * sy * e;
    }

    /**
     * With sx = sy = 1 this equals basisMixY.
     */
    public static float basisMixYScaled(float x1, float y1, float x2, float y2, float e, float n, float sx, float sy)
    {
        return y1 - (x2 - x1) * sx * e + (y2 - y1) * sy * n;
    }

    // Always returns 0.
    public static float computeArea(float[] vertices, int offset, short[] triangles, int count)
    {
        return 0;
    }

    /**
     * A call with no arguments returns Float.MAX_VALUE; NaN values never pass the <= test, so they
     * are skipped.
     */
    public static float minOf(float... floats)
    {
        float min = Float.MAX_VALUE;
        for (float f : floats)
        {
            if (f <= min)
                min = f;
        }
        return min;
    }

    /**
     * Starts from -Float.MAX_VALUE, the lowest finite float, which is what an empty call returns;
     * NaN values are skipped as in minOf.
     */
    public static float maxOf(float... floats)
    {
        float max = -Float.MAX_VALUE;
        for (float f : floats)
        {
            if (f >= max)
                max = f;
        }
        return max;
    }

    /**
     * Cantor pairing gives each pair of non-negative ints its own number: (2, 3) gives 5 * 6 / 2 +
     * 3 = 18. The product is int arithmetic, so it wraps once (x + y) * (x + y + 1) passes
     * Integer.MAX_VALUE, and keys stop being unique past that point.
     */
    public static int cantorPair(int x, int y)
    {
        return ((x + y) * (x + y + 1)) / 2 + y;
    }

    /**
     * Puts the larger value first so both orders give one key: (3, 2) and (2, 3) both pair as (3,
     * 2), giving 5 * 6 / 2 + 2 = 17.
     */
    public static int symmetricPair(int a, int b)
    {
        int x = Math.max(a, b);
        int y = (x == a) ? b : a;
        return cantorPair(x, y);
    }

    /**
     * Orders the vertices of an open chain by walking its edges from one end, and returns a map
     * with "verts" (rows in walk order) and "indices" (their positions in the input). Each edge
     * row holds two vertex indices stored as floats.
     */
    public static DictionaryKeyValue<Object, Object> buildMeshData(float[][] vertices, float[][] edges)
    {
        int[] indices = new int[vertices.length];
        float[][] newVertices = new float[vertices.length][2];
        float[][] edgesCopy = new float[edges.length][2];
        // arraycopy copies row references, not rows, so the -99 marks written during the walk also
        // land in the caller's edges rows.
        System.arraycopy(edges, 0, edgesCopy, 0, edges.length);

        int[] endpoints = findEndpoints(edgesCopy);
        // The walk starts at the end with the smaller x; on a tie endpoints[1] is kept.
        int currentPoint = endpoints[1];

        // If x position is less for [0], then set currentPoint to [0]
        if (vertices[endpoints[0]][0] < vertices[endpoints[1]][0])
        {
            currentPoint = endpoints[0];
        }

        for (int addedVertices = 0; addedVertices < vertices.length; addedVertices++)
        {
            // The output holds the input row arrays themselves, not copies of their coordinates.
            newVertices[addedVertices] = vertices[currentPoint];
            indices[addedVertices] = currentPoint;
            float[] edge = findRow(edgesCopy, currentPoint);
            // If the walk ends before every vertex is placed, the remaining slots keep their zero
            // rows and index 0.
            if (edge == null)
                break;
            // Steps to the edge's other vertex, then marks the edge used by setting its first
            // entry to -99, which findRow skips. Example: edges (0,1),(1,2) starting at 0 visit 0,
            // 1 and 2, then stop.
            currentPoint = (int) ((edge[0] == currentPoint) ? edge[1] : edge[0]);
            edge[0] = -99f;
        }

        DictionaryKeyValue<Object, Object> data = new DictionaryKeyValue<>();
        data.put("verts", newVertices);
        data.put("indices", indices);
        return data;
    }

    //takes in vertices and edges, then orders the vertices by walking the edges from one endpoint
    public static float[][] buildTriangles(float[][] vertices, float[][] edges)
    {
        float[][] newVertices = new float[vertices.length][2];
        float[][] edgesCopy = new float[edges.length][2];
        // Same walk as buildMeshData without the index list; the copy shares row arrays, so the
        // caller's edge rows receive the -99 marks too.
        System.arraycopy(edges, 0, edgesCopy, 0, edges.length);

        int[] endpoints = findEndpoints(edgesCopy);
        int currentPoint = endpoints[1];

        // If x position is less for [0], then set currentPoint to [0]
        if (vertices[endpoints[0]][0] < vertices[endpoints[1]][0])
        {
            currentPoint = endpoints[0];
        }

        for (int addedVertices = 0; addedVertices < vertices.length; addedVertices++)
        {
            // Output rows are the input rows themselves, not copies.
            newVertices[addedVertices] = vertices[currentPoint];
            float[] edge = findRow(edgesCopy, currentPoint);
            if (edge == null)
                break;
            currentPoint = (int) ((edge[0] == currentPoint) ? edge[1] : edge[0]);
            edge[0] = -99f;
        }
        return newVertices;
    }

    // Find the points in a poly that are attached to only one edge
    public static int[] findEndpoints(float[][] edges)
    {
        // Slots that are not filled stay 0, so with fewer than two single-edge vertices a missing
        // end reads as vertex 0.
        int[] result = new int[2];
        int index = 0;
        // Candidate indices run from 0 to edges.length inclusive, which covers every vertex of an
        // open chain, since n chained vertices have n - 1 edges.
        int currentPoint = 0;
        do
        {
            int connections = 0;
            for (int y = 0; y < edges.length; y++)
            {
                if ((edges[y][0] == currentPoint || edges[y][1] == currentPoint))
                {
                    connections++;
                    // A second connection already rules the vertex out, so the scan stops early.
                    if (connections > 1)
                        break;
                }
            }

            if (connections == 1)
            {
                result[index] = currentPoint;
                index++;
                if (index == 2)
                    return result;
            }
            currentPoint++;
        } while (currentPoint <= (edges.length));
        return result;
    }

    /**
     * Parses the text as a float and scales it to thousands, millions or billions with a K, M or B
     * suffix; values below 10000, negatives included, are returned unscaled. Example: "2500000"
     * gives "2.5M", and float printing adds ".0" to whole values, as in "9999.0".
     */
    public static String formatFloatString(String floatString)
    {
        float f = Float.parseFloat(floatString);
        if (f < 10000)
        {
            return f + "";
        }
        if (f < 1000000)
        {
            return (f / 1000) + "K";
        }
        if (f < 1000000000)
        {
            return (f / 1000000) + "M";
        }
        return (f / 1000000000) + "B";
    }

    /**
     * Integer division drops the remainder, so 12345 gives "12K" and 2500000 gives "2M"; negative
     * counts are returned unscaled.
     */
    public static String formatCount(int count)
    {
        if (count < 10000)
        {
            return count + "";
        }
        if (count < 1000000)
        {
            return (count / 1000) + "K";
        }
        if (count < 1000000000)
        {
            return (count / 1000000) + "M";
        }
        return (count / 1000000000) + "B";
    }

    /**
     * Removes every ".0" from the formatted text, so "9999.0" becomes "9999" and "2.0M" becomes
     * "2M".
     */
    public static String formatNumberString(String floatString)
    {
        floatString = formatFloatString(floatString);
        if (floatString.contains(".0"))
        {
            return floatString.replace(".0", "");
        } else
        {
            return floatString;
        }
    }

    /**
     * Returns the text before the first character that passes the loop's range test; if no
     * character passes, the whole string comes back. Example: "abc5" gives "abc".
     */
    public static String prefixBeforeDigits(String a)
    {
        int endIndex = a.length();
        char c;
        for (int i = 0; i < a.length(); i++)
        {
            c = a.charAt(i);
            if (c > '0' && c < '9')
            {
                endIndex = i;
                break;
            }
        }
        return a.substring(0, endIndex);
    }

    /**
     * Turns backslashes into slashes and adds a leading and trailing slash when missing: "a\\b"
     * gives "/a/b/". Doubled slashes already present are kept, unlike in normalizePath.
     */
    public static String toFolderPath(String path)
    {
        String folder = path.replace("\\", "/");
        if (!folder.endsWith("/"))
        {
            folder = folder + "/";
        }
        return !folder.startsWith("/") ? "/" + folder : folder;
    }

    /**
     * Arctangent of a ratio, in degrees, so the result lies between -90 and 90.
     */
    public static float atanDegrees(float a)
    {
        return (float) Math.toDegrees(Math.atan(a));
    }

    /**
     * e = 0 gives a, e = 1 gives b, and values outside 0..1 extrapolate past them.
     */
    public static float lerp(float a, float b, float e)
    {
        return a + e * (b - a);
    }

    // Moves current towards target by step without passing it
    public static float moveTowards(float current, float target, float step)
    {
        if (current == target)
        {
            return current;
        }
        int direction;
        if (target < current)
        {
            direction = -1;
        } else
        {
            direction = 1;
        }
        float next = current + step * direction;
        // Snaps to target when the step would reach or pass it. Example: current 0, target 5, step
        // 2 gives 2, then 4, then 5 instead of 6.
        return (direction == 1 && next >= target) || (direction == -1 && next <= target) ? target : next;
    }

    /**
     * Maps x to 0..1 between edge0 and edge1 and eases it with 6t^5 - 15t^4 + 10t^3, whose slope
     * and curvature are zero at both ends. Example: x halfway between the edges gives 0.5, and x
     * at or past edge1 gives 1.
     */
    public static float smootherStep(float edge0, float edge1, float x)
    {
        // Scale, and clamp x to 0..1 range
        x = clampValue(0.0f, 1.0f, (x - edge0) / (edge1 - edge0));
        // Evaluate polynomial
        return x * x * x * (x * (x * 6 - 15) + 10);
    }

    /**
     * The value comes last: clampValue(0, 1, 1.5f) gives 1.
     */
    public static float clampValue(float min, float max, float e)
    {
        if (e < min)
            return min;
        if (e > max)
            return max;
        else
            return e;
    }

    /**
     * Wraps an angle into 0 up to but not including 360. Example: 725 loses 2 * 360 to give 5, and
     * -30 gains 360 to give 330.
     */
    public static float normalizeAngle(float angle)
    {
        if (angle >= 360)
        {
            angle -= (360 * ((int) (angle / 360)));
        }
        if (angle < 0)
        {
            angle += (360 * ((int) (-angle / 360 + 1)));
            // A negative exact multiple of 360 overshoots by one full turn: -360 gains 720 and
            // lands on 360, which is reset to 0 here.
            if (angle == 360)
                angle = 0;
        }
        return angle;
    }

    /**
     * Moves the shorter way round. Example: from 350 to 10 with value 0.5, the difference is (20 +
     * 540) % 360 - 180 = 20, and (350 + 10 + 360) % 360 gives 0. For inputs in 0..360 the sums
     * before each % stay positive, which these steps need since Java's % keeps the sign of a
     * negative operand.
     */
    public static float lerpAngle(float fromAngle, float toAngle, float value)
    {
        float angle = ((toAngle - fromAngle) + 360 + 180) % 360 - 180;
        angle = ((fromAngle) + (angle * value) + 360) % 360;
        return angle;
    }

    /**
     * Takes degrees, converts them to radians for Math.cos, and narrows the result to float.
     */
    public static float cosDegrees(float a)
    {
        return (float) Math.cos(Math.toRadians(a));
    }

    public static float sinDegrees(float a)
    {
        return (float) Math.sin(Math.toRadians(a));
    }

    /**
     * Arguments come as x then y, the reverse of Math.atan2(y, x). Example: atan2Degrees(0, 1)
     * gives 90.
     */
    public static float atan2Degrees(float x, float y)
    {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    public static float average(float a, float b)
    {
        return (a + b) / 2;
    }

    public static ArrayList<String> toStringList(String[] strings)
    {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++)
        {
            list.add(strings[i]);
        }
        return list;
    }

    /**
     * Reads a comma-separated list of entries shaped like "a>x,b>y" and builds one ButtonAction
     * per entry for the given button; null or empty text gives an empty array. Each entry must
     * contain a ">" or parts[1] throws ArrayIndexOutOfBoundsException.
     */
    public static ButtonAction[] parseButtonActions(String actionsStr, GUIButtonAbstract button)
    {
        if (actionsStr == null || actionsStr.equals(""))
        {
            return new ButtonAction[0];
        }

        // splitBy treats its delimiter as a regular expression; "," and ">" have no special
        // meaning there, so they split literally.
        String[] actionStrings = splitBy(actionsStr, ",");
        ButtonAction[] actions = new ButtonAction[actionStrings.length];
        for (int a = 0; a < actionStrings.length; a++)
        {
            String[] parts = splitBy(actionStrings[a], ">");
            String actionPart = parts[0];
            String paramPart = parts[1];

            actions[a] = ButtonAction.create(actionPart, paramPart, button);
        }
        return actions;
    }

    /**
     * Parses one float row per string; rows may differ in length.
     */
    public static float[][] parseFloatMatrix(String[] matrixStrings)
    {
        float[][] matrix = new float[matrixStrings.length][];
        for (int a = 0; a < matrix.length; a++)
        {
            matrix[a] = Utility.parseFloatArray(matrixStrings[a]);
        }
        return matrix;
    }

    /**
     * A string that is not a float throws NumberFormatException and stops the whole parse.
     */
    public static float[] parseFloats(String[] floatStrings)
    {
        float[] floats = new float[floatStrings.length];
        for (int a = 0; a < floats.length; a++)
        {
            floats[a] = Float.parseFloat(floatStrings[a]);
        }
        return floats;
    }

    /**
     * Removes round and square brackets, splits on literal commas and parses each piece; blank
     * pieces are left as 0. Example: "(1, 2,,3)" gives [1, 2, 0, 3], and "[]" gives a single 0.
     */
    public static float[] parseFloatArray(String floatArrayString)
    {
        floatArrayString = floatArrayString.replace("(", "").replace(")", "").replace("[", "").replace("]", "");
        String[] numStrings = Utility.splitString(floatArrayString, ",");

        float[] floatArray = new float[numStrings.length];
        for (int a = 0; a < floatArray.length; a++)
        {

            String currentNumStr = numStrings[a];
            if (!currentNumStr.trim().equalsIgnoreCase(""))
            {
                floatArray[a] = Float.parseFloat(currentNumStr.trim());
            }
        }
        return floatArray;
    }

    /**
     * Integer.parseInt does not trim, so " 3" throws NumberFormatException; entries must be bare
     * integers.
     */
    public static int[] parseIntArray(String[] numStrings)
    {
        int[] intArray = new int[numStrings.length];
        for (int a = 0; a < intArray.length; a++)
        {
            intArray[a] = Integer.parseInt(numStrings[a]);
        }
        return intArray;
    }

    /**
     * A hyphen marks a numbered range whose ends share a prefix: "frame1-frame3" gives frame1,
     * frame2, frame3, and "1-3" gives 1, 2, 3. Without a hyphen the text is split on commas. Only
     * the first two hyphen-separated pieces are read, and a start above the end gives an empty
     * array.
     */
    public static String[] expandRange(String str)
    {
        ArrayList<String> splitParts = new ArrayList<>();
        if (str.contains("-"))
        {
            String[] split = str.split("-");
            String startString = split[0];
            String endString = split[1];
            String prefix = stripTrailingDigits(startString);
            int start = Integer.parseInt(startString.substring(prefix.length()));
            // The end text is cut at the start's prefix length, so the end must repeat the prefix;
            // the numbers may differ in digit count, as in "f9-f10".
            int end = Integer.parseInt(endString.substring(prefix.length()));

            for (int a = start; a <= end; a++)
            {
                splitParts.add(prefix + a);
            }
        } else
        {
            String[] split = str.split(",");
            for (int a = 0; a < split.length; a++)
            {
                splitParts.add(split[a]);
            }
        }

        String[] parts = new String[splitParts.size()];
        for (int a = 0; a < parts.length; a++)
        {
            parts[a] = splitParts.get(a);
        }
        return parts;
    }

    /**
     * Walks back from the last character past every digit and returns what is left: "frame12"
     * gives "frame", and text that does not end in a digit comes back whole.
     */
    public static String stripTrailingDigits(String str)
    {
        int lastCharacter = str.length() - 1;
        char c = str.charAt(lastCharacter);
        while (c >= '0' && c <= '9')
        {
            lastCharacter--;
            c = str.charAt(lastCharacter);
        }
        return str.substring(0, lastCharacter + 1);
    }

    /**
     * Returns a longer outer array with the old rows first and null rows in the extra slots; the
     * rows themselves are shared, not copied.
     */
    public static int[][] resizeIntMatrix(int[][] original, int extraSpace)
    {
        int[][] newArray = new int[original.length + extraSpace][];
        System.arraycopy(original, 0, newArray, 0, original.length);
        return newArray;
    }

    /**
     * Linear scan for the value closest to e; on a tie the earlier index wins because the test is
     * strict. values must not be empty, since values[0] is read first.
     */
    public static int nearestIndex(float[] values, float e)
    {
        int nearestIndex = 0;
        float nearestDistance = Math.abs(e - values[0]);

        float currentDistance = 0f;
        for (int a = 1; a < values.length; a++)
        {
            currentDistance = Math.abs(e - values[a]);
            if (currentDistance < nearestDistance)
            {
                nearestDistance = currentDistance;
                nearestIndex = a;
            }
        }
        return nearestIndex;
    }

    /**
     * Same scan as nearestIndex but returns the value: for {1, 4, 6} and 5, both 4 and 6 are at
     * distance 1 and 4 is kept.
     */
    public static float nearestValue(float[] values, float e)
    {
        int nearestIndex = 0;
        float nearestDistance = Math.abs(e - values[0]);

        float currentDistance = 0f;
        for (int a = 1; a < values.length; a++)
        {
            currentDistance = Math.abs(e - values[a]);
            if (currentDistance < nearestDistance)
            {
                nearestDistance = currentDistance;
                nearestIndex = a;
            }
        }
        return values[nearestIndex];
    }

    /**
     * Each row is an (x, y) pair and the current best is compared again at every step, so ties
     * keep the earlier row. An empty array returns 0 without reading a row.
     */
    public static int nearestPointIndex(float[][] points, Point point)
    {
        int nearestIndex = 0;
        float x = 0, y = 0;
        for (int a = 0; a < points.length; a++)
        {
            x = points[a][0];
            y = points[a][1];
            // Builds two temporary Points per row only so it can reuse distanceSquared.
            if (Utility.distanceSquared(point, new Point(x, y)) < Utility.distanceSquared(point, new Point(points[nearestIndex][0], points[nearestIndex][1])))
            {
                nearestIndex = a;
            }
        }
        return nearestIndex;
    }

    /**
     * Splits on the delimiter as literal text, unlike splitBy, and keeps empty pieces, including a
     * trailing one: "a,,b," split on "," gives "a", "", "b", "". Null text is treated as empty and
     * gives one empty piece.
     */
    public static String[] splitString(String mainString, String splitString)
    {
        com.taltavik.platform.ArrayList<String> splitParts = new com.taltavik.platform.ArrayList<>();

        if (mainString == null)
        {
            mainString = "";
        }

        int splitIndex = 0;
        // Each pass cuts off one piece plus the delimiter, then searches the rest again.
        while ((splitIndex = mainString.indexOf(splitString)) != -1)
        {
            splitParts.add(mainString.substring(0, splitIndex));
            mainString = mainString.substring(splitIndex + splitString.length());
        }
        splitParts.add(mainString);

        String[] parts = new String[splitParts.size()];
        for (int a = 0; a < parts.length; a++)
        {
            parts[a] = splitParts.get(a);
        }

        return parts;
    }

    //adds the split parts to the given list and returns the whole list as an array
    public static String[] splitInto(String mainString, String splitString, ArrayList stringArray)
    {
        // Same literal split as splitString, but a null mainString throws instead of counting as
        // empty. The list is raw-typed, so an item already in it that is not a String makes the
        // cast in the copy loop throw ClassCastException.
        int splitIndex = 0;
        while ((splitIndex = mainString.indexOf(splitString)) != -1)
        {
            stringArray.add(mainString.substring(0, splitIndex));
            mainString = mainString.substring(splitIndex + splitString.length());
        }
        stringArray.add(mainString);

        String[] parts = new String[stringArray.size()];
        for (int a = 0; a < parts.length; a++)
        {
            parts[a] = (String) stringArray.get(a);
        }

        return parts;
    }

    //splits with String.split, so the delimiter is a regular expression
    public static String[] splitBy(String mainString, String regex)
    {
        // String.split also drops trailing empty pieces, so "a,b," gives two parts where
        // splitString gives three; delimiters such as "." or "|" must be escaped.
        return mainString.split(regex);
    }

    /**
     * Old entries come first and the extra slots are null.
     */
    public static String[] resizeStringArray(String[] original, int extraSpace)
    {
        String[] newArray = new String[original.length + extraSpace];
        System.arraycopy(original, 0, newArray, 0, original.length);
        return newArray;
    }

    /**
     * Joins the arrays in argument order into one new array sized to their total length. Example:
     * {a} and {b, c} give {a, b, c}; with no arguments the result is empty.
     */
    public static String[] concatStringArrays(String[]... arrays)
    {
        int totalLength = 0;
        for (int a = 0; a < arrays.length; a++)
        {
            totalLength += arrays[a].length;
        }
        String[] result = new String[totalLength];
        int offset = 0;
        for (int a = 0; a < arrays.length; a++)
        {
            System.arraycopy(arrays[a], 0, result, offset, arrays[a].length);
            offset += arrays[a].length;
        }
        return result;
    }


    public static Object[] resizeObjectArray(Object[] original, int extraSpace)
    {
        Object[] newArray = new Object[original.length + extraSpace];
        System.arraycopy(original, 0, newArray, 0, original.length);
        return newArray;
    }

    /**
     * Shares the old row arrays; the new rows are null.
     */
    public static SpriteFrame[][] resizeFrameMatrix(SpriteFrame[][] original, int extraSpace)
    {
        SpriteFrame[][] newArray = new SpriteFrame[original.length + extraSpace][];
        System.arraycopy(original, 0, newArray, 0, original.length);
        return newArray;
    }

    public static Entity[] resizeEntityArray(Entity[] original, int extraSpace)
    {
        Entity[] newArray = new Entity[original.length + extraSpace];
        System.arraycopy(original, 0, newArray, 0, original.length);
        return newArray;
    }

    /**
     * Splits each entry on the literal delimiter and keeps only entries that give exactly two
     * parts, trimming key and value: "speed = 5" with "=" maps speed to 5, while "a=b=c" and
     * "flag" are skipped.
     */
    public static DictionaryKeyValue<String, String> parseKeyValuePairs(String[] values, String delimiter)
    {
        DictionaryKeyValue<String, String> dic = new DictionaryKeyValue<>();
        for (int a = 0; a < values.length; a++)
        {
            String[] keyValue = splitString(values[a], delimiter);
            if (keyValue.length == 2)
            {
                String key = keyValue[0].trim();
                String value = keyValue[1].trim();
                dic.put(key, value);
            }
        }
        return dic;
    }

    /**
     * True when r lies inside the box spanned by p and q, edges included; after a collinearity
     * check this means r lies on segment pq.
     */
    public static boolean isWithinBounds(Point p, Point q, Point r)
    {
        if (r.x <= Math.max(p.x, q.x) && r.x >= Math.min(p.x, q.x) &&
                r.y <= Math.max(p.y, q.y) && r.y >= Math.min(p.y, q.y))
        {
            return true;
        }
        return false;
    }

    /**
     * Sign of the cross product of pq and qr; the comparison with 0 is exact, so float points that
     * are only nearly in line count as turning.
     */
    public static int orientation(Point p, Point q, Point r)
    {
        float value = (q.y - p.y) * (r.x - q.x) - (r.y - q.y) * (q.x - p.x);

        if (value == 0)
        {
            return 0; //collinear
        }
        return (value > 0) ? 1 : 2; // clockwise or counterClockwise
    }

    /**
     * The general case holds when each segment's ends lie on opposite sides of the other's line;
     * the special cases catch collinear contact, so segments that only share an endpoint or
     * overlap along one line count as intersecting.
     */
    public static boolean segmentsIntersect(Point p1, Point p2, Point p3, Point p4)
    {
        int orientation1 = orientation(p1, p2, p3);
        int orientation2 = orientation(p1, p2, p4);
        int orientation3 = orientation(p3, p4, p1);
        int orientation4 = orientation(p3, p4, p2);

        // General Case
        if (orientation1 != orientation2 && orientation3 != orientation4)
        {
            return true;
        }

        // Special Cases
        // p1, p2, and p3 are collinear and p3 lies on segment p1p2
        if (orientation1 == 0 && isWithinBounds(p1, p2, p3))
        {
            return true;
        }

        // p1, p2, and p4 are collinear and p4 lies on segment p1p2
        if (orientation2 == 0 && isWithinBounds(p1, p2, p4))
        {
            return true;
        }

        // p3, p4, and p1 are collinear and p1 lies on segment p3p4
        if (orientation3 == 0 && isWithinBounds(p3, p4, p1))
        {
            return true;
        }

        // p3, p4, and p2 are collinear and p2 lies on segment p3p4
        if (orientation4 == 0 && isWithinBounds(p3, p4, p2))
        {
            return true;
        }

        return false; // Doesn't fall in any of the above cases
    }

    /**
     * Only the first two points are used; any further entries are ignored.
     */
    public static Point midpoint(Point[] points)
    {
        return new Point(average(points[0].x, points[1].x), average(points[0].y, points[1].y));
    }

    public static Point lineIntersectionPoints(Point line1point1, Point line1point2, Point line2point1, Point line2point2)
    {
        return lineIntersection(line1point1.x, line1point1.y, line1point2.x, line1point2.y, line2point1.x, line2point1.y, line2point2.x, line2point2.y);
    }

    /**
     * Treats both lines as segments: Ua and Ub are the fractions along each where they meet, and
     * only values within 0..1 give a point. Parallel or collinear segments make the denominator 0
     * and return null. Example: (0,0)-(2,2) and (0,2)-(2,0) give denominator -8 and Ua = 0.5, so
     * the point is (1, 1).
     */
    public static Point lineIntersection(float line1X1, float line1Y1, float line1X2, float line1Y2, float line2X1, float line2Y1, float line2X2, float line2Y2)
    {
        double denominator = ((line2Y2 - line2Y1) * (line1X2 - line1X1)) - ((line2X2 - line2X1) * (line1Y2 - line1Y1));
        if (denominator == 0)
        {
            return null;
        }
        double Ua = (((line2X2 - line2X1) * (line1Y1 - line2Y1)) - ((line2Y2 - line2Y1) * (line1X1 - line2X1))) / denominator;
        double Ub = (((line1X2 - line1X1) * (line1Y1 - line2Y1)) - ((line1Y2 - line1Y1) * (line1X1 - line2X1))) / denominator;

        if (Ua >= 0 && Ua <= 1 && Ub >= 0 && Ub <= 1)
        {
            // Get the intersection point.
            return new Point((float) (line1X1 + (Ua * (line1X2 - line1X1))), (float) (line1Y1 + (Ua * (line1Y2 - line1Y1))));
        }
        return null;
    }

    public static int signum(float x)
    {
        return (x < 0) ? -1 : ((x > 0) ? 1 : 0);
    }

    /**
     * Unlike signum, zero counts as positive and gives 1.
     */
    public static int signNonNegative(float x)
    {
        return (x < 0) ? -1 : 1;
    }

    /**
     * lerp toward 0 scales x by (1 - deadzoneMax), then any result under 0.3 in size becomes 0.
     * Example: x = 0.5 with deadzoneMax = 0.2 gives 0.4 and is kept; x = 0.3 gives 0.24 and is
     * zeroed.
     */
    public static float applyDeadZone(float x, float deadzoneMax)
    {
        float factor = lerp(x, 0, deadzoneMax);
        return Math.abs(factor) < 0.3f ? 0 : factor;
    }

    /**
     * Squared distances keep their order without a square root, which is how nearestPointIndex
     * compares points.
     */
    public static float distanceSquared(Point point1, Point point2)
    {
        return distanceSquaredCoords(point1.x, point1.y, point2.x, point2.y);
    }

    public static float distanceSquaredCoords(float x1, float y1, float x2, float y2)
    {
        return ((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public static float cameraToScreenX(float x)
    {
        // Takes the offset from the camera centre, scales it by the zoom, and re-centres it on
        // half of GameManager.virtualWidth.
        x = x - (CameraController.getLeft() + CameraController.getWidth() / 2.0f);
        x = x * GameManager.camera.getZoom();
        return (x + GameManager.virtualWidth / 2);
    }

    /**
     * Vertical counterpart of cameraToScreenX, centred on the camera's top plus half its height
     * and on half of GameManager.virtualHeight.
     */
    public static float cameraToScreenY(float y)
    {
        y = y - (CameraController.getTopY() + CameraController.getHeight() / 2.0f);
        y = y * GameManager.camera.getZoom();
        return (y + GameManager.virtualHeight / 2);
    }

    /**
     * With rotation 0 and scale 1/zoom, rotateXScaled returns half the virtual width plus (x minus
     * that half) divided by zoom, and the camera position is then added. Example: virtual width
     * 800, zoom 2, x = 600 gives 400 + 100 = 500, plus the camera x.
     */
    public static float screenX(float x)
    {
        return rotateXScaled(GameManager.virtualWidth / 2, GameManager.virtualHeight / 2, x, 0, 0, 1f / GameManager.camera.getZoom(), 1f / GameManager.camera.getZoom()) + PolygonMap.getInstance().cameraPosition.x;
    }

    public static float screenY(float y)
    {
        // Same as screenX on the vertical axis: half the virtual height plus (y minus that half)
        // divided by zoom, plus the camera y.
        return rotateYScaled(GameManager.virtualWidth / 2, GameManager.virtualHeight / 2, 0, y, 0, 1f / GameManager.camera.getZoom(), 1f / GameManager.camera.getZoom()) + PolygonMap.getInstance().cameraPosition.y;
    }

    /**
     * Counts edges whose x range strictly straddles x, including the closing edge from the last
     * vertex to the first; an edge with an end exactly on x is not counted. The polygon's position
     * is added to each vertex first.
     */
    public static int countCrossingsX(CollisionPoly a, float x)
    {
        int count = 0;
        Point[] points = a.vertices;

        for (int i = 0; i < points.length; i++)
        {
            Point p1 = points[i];
            Point p2 = points[(i + 1) % points.length];
            float xStart = p1.x + a.position[0];
            float xEnd = p2.x + a.position[0];

            if ((xStart < x && xEnd > x) || (xStart > x && xEnd < x))
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Horizontal counterpart of countCrossingsX, using position[1].
     */
    public static int countCrossingsY(CollisionPoly a, float y)
    {
        int count = 0;
        Point[] points = a.vertices;

        for (int i = 0; i < points.length; i++)
        {
            Point p1 = points[i];
            Point p2 = points[(i + 1) % points.length];
            float yStart = p1.y + a.position[1];
            float yEnd = p2.y + a.position[1];

            if ((yStart < y && yEnd > y) || (yStart > y && yEnd < y))
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Smallest gap between two angles, from 0 to 180. Example: 350 and 10 differ by 340, which
     * becomes 20.
     */
    public static float angleDifference(float angleA, float angleB)
    {
        float difference = Math.abs(angleB - angleA) % 360;
        return difference > 180 ? 360 - difference : difference;
    }

    /**
     * Checks the turn at every vertex and lets the majority decide: more positive cross products
     * give -1, more negative ones give 1, and a tie gives 0. Example: (0,0), (1,0), (0,1) turns
     * positive at all three vertices and gives -1.
     */
    public static int polygonWinding(float[][] vertices)
    {
        int n = vertices.length;
        if (n < 3) return 0; // not enough distinct points

        int clockWise = 0;
        for (int a = 0; a < n; a++)
        {
            int b = (a + 1) % n;
            int c = (a + 2) % n;
            double cross = (vertices[b][0] - vertices[a][0]) * (vertices[c][1] - vertices[b][1]) - (vertices[b][1] - vertices[a][1]) * (vertices[c][0] - vertices[b][0]);
            if (cross < 0)
                clockWise--;
            else if (cross > 0)
                clockWise++;
        }
        return clockWise > 0 ? -1 : clockWise < 0 ? 1 : 0;
    }

    public static float distance(Point firstPoint, Point secondPoint)
    {
        return distanceBetween(firstPoint.x, firstPoint.y, secondPoint.x, secondPoint.y);
    }

    /**
     * Unit vector from start toward end; equal points divide 0 by 0 and give NaN components.
     */
    public static Point directionVector(Point startPoint, Point endPoint)
    {
        Point direction = new Point();

        direction.x = endPoint.x - startPoint.x;
        direction.y = endPoint.y - startPoint.y;

        float unitVectorNum = (float) Math.sqrt(direction.x * direction.x + direction.y * direction.y);
        direction.x = direction.x / unitVectorNum;
        direction.y = direction.y / unitVectorNum;
        return direction;
    }

    /**
     * Coordinate form of directionVector, with the same NaN result for equal points.
     */
    public static Point directionFromCoords(float x1, float y1, float x2, float y2)
    {
        Point direction = new Point();

        direction.x = x2 - x1;
        direction.y = y2 - y1;

        float unitVectorNum = (float) Math.sqrt((direction.x * direction.x) + (direction.y * direction.y));
        direction.x = direction.x / unitVectorNum;
        direction.y = direction.y / unitVectorNum;
        return direction;
    }

    /**
     * Angle of the line from start to end in degrees, negated. Example: an end one unit further
     * along y than the start gives -90. The result is a double but is computed in float.
     */
    public static double angleFromPoints(Point startPoint, Point endPoint)
    {
        return -Utility.atan2Degrees(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
    }

    public static double angleBetween(float x1, float y1, float x2, float y2)
    {
        return -Utility.atan2Degrees(x2 - x1, y2 - y1);
    }

    /**
     * Returns a new unit-length point and leaves p unchanged; a zero vector gives NaN.
     */
    public static Point normalize(Point p)
    {
        Point n = new Point();
        float a = (float) Math.sqrt(p.x * p.x + p.y * p.y);
        n.x = p.x / a;
        n.y = p.y / a;
        return n;
    }

    /**
     * Returns the first row whose first or second entry equals searchValue, skipping rows whose
     * first entry is the -99 mark, or null when none is left. Entries are floats compared to an
     * int, so vertex indices must be stored as whole numbers.
     */
    public static float[] findRow(float[][] array, int searchValue)
    {

        for (int y = 0; y < array.length; y++)
        {
            if ((array[y][0] == searchValue || array[y][1] == searchValue) && array[y][0] != -99f)
            {
                return array[y];
            }
        }
        return null;
    }

    public static void runOnMainThread(Runnable runnable)
    {
        // Runs the task right away when already on the main thread; otherwise the task is handed
        // to Gdx.app.postRunnable.
        if (Thread.currentThread().getId() == GameGDX.mainThreadId)
        {
            runnable.run();
        } else
        {
            // Gdx.app.postRunnable queues the task for the render thread, so a caller on another
            // thread returns before the task runs and cannot count on its effects right away.
            Gdx.app.postRunnable(runnable);
        }
    }


    /**
     * Forward slashes only, no doubled or leading slash: "\\Images//a/1" gives "Images/a/1".
     */
    public static String normalizePath(String path)
    {
        path = path.replace('\\', '/');
        // Repeats until no doubled slash is left, because one replace pass turns "///" into "//".
        while (path.contains("//"))
        {
            path = path.replace("//", "/");
        }
        return path.startsWith("/") ? path.substring(1) : path;
    }

    /**
     * Lowers an alpha of 0 to 1 by step, stopping at 0.
     */
    public static float fadeOut(float alpha, float step)
    {
        return Math.max(0, alpha - step);
    }

    /**
     * Turns (x, y) about the pivot (px, py) by the angle whose cosine and sine are given.
     */
    public static float rotateX(float px, float py, float x, float y, float cos, float sin)
    {
        return px + (x - px) * cos - (y - py) * sin;
    }

    /**
     * Completes the rotation begun in rotateX; with cos 0 and sin 1, (1, 0) about the origin goes
     * to (0, 1), the opposite turn from rotateXOffset at 90 degrees.
     */
    public static float rotateY(float px, float py, float x, float y, float cos, float sin)
    {
        return py + (x - px) * sin + (y - py) * cos;
    }

    /**
     * True when every turn along the outline goes the same way.
     */
    public static boolean isConvex(float[][] polygon)
    {
        // sign stays 0 until the first turn that is not straight, so collinear runs never decide
        // the result; an outline with no turns at all, or an empty one, counts as convex.
        int sign = 0;
        for (int i = 0; i < polygon.length; i++)
        {
            float[] a = polygon[i], b = polygon[(i + 1) % polygon.length], c = polygon[(i + 2) % polygon.length];
            float cross = (b[0] - a[0]) * (c[1] - b[1]) - (b[1] - a[1]) * (c[0] - b[0]);
            if (cross != 0)
            {
                int s = cross > 0 ? 1 : -1;
                if (sign != 0 && s != sign)
                    return false;
                sign = s;
            }
        }
        return true;
    }
}
