/*
 * Computes a shot's predicted path across the bubble grid and draws landing hints. traceAim casts
 * a ray from the shooter and clips it against walls inset by half a tile. It reflects the ray off
 * those walls and stops at the nearest bubble or at the danger line, leaving vertices in
 * pathX/pathY and the landing tile in endTile. The skeletons and the bubbles list are static and
 * shared by every instance. loadSkeletons must run before rendering, and updateSkeletons refreshes
 * the bubble list that traceAim tests against. aimDoubleLine also traces two parallel child lines
 * and gathers the occupied tiles all three cross, which renderTilesAndHint then marks.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class BubbleAimLine {
    /**
     * Shared by all aim lines; holds the bubbles flood-filled from the row chosen in
     * getBottomRowBubbles and is replaced on each updateSkeletons call.
     */
    public static ArrayList<Bubble> bubbles;
    /**
     * Five hint skeletons built from one skeleton data set, each looping a different animation; a
     * single instance is repositioned and drawn for every tile that uses its colour.
     */
    public static SpineSkeleton idleSkeleton;
    public static SpineSkeleton greenSkeleton;
    public static SpineSkeleton yellowSkeleton;
    public static SpineSkeleton blueSkeleton;
    public static SpineSkeleton pinkSkeleton;
    /**
     * Animation ids hashed once at class load and applied in loadSkeletons.
     */
    public static int greenShootId = PlatformService.computeStringHash("hint_green_shoot");
    public static int yellowIdleId = PlatformService.computeStringHash("hint_yellow_idle");
    public static int blueIdleId = PlatformService.computeStringHash("hint_blue_idle");
    public static int pinkIdleId = PlatformService.computeStringHash("hint_pink_idle");
    public static int idleId = PlatformService.computeStringHash("hint_idle");
    /**
     * Scratch vectors reused for every segment-versus-circle test in traceAim, so the bubble loop
     * allocates nothing per candidate.
     */
    public Vector2 lineStart;
    public Vector2 lineEnd;
    public Vector2 circleCenter;
    /**
     * Receive the entry and exit points from intersectCircle for the bubble currently being
     * tested.
     */
    public Point firstHit;
    public Point secondHit;
    /**
     * Parallel lists of path vertices: the start, each wall contact, then the final hit or
     * danger-line point.
     */
    public ArrayList<Float> pathX;
    public ArrayList<Float> pathY;
    /**
     * Landing point and tile found by traceAim; endTile stays null when the trace ends without
     * reaching a tile.
     */
    public float endX;
    public float endY;
    public Tile endTile;
    /**
     * Tile of the nearest bubble the ray struck, or null when nothing was hit.
     */
    public Tile hitBubbleTile;
    /**
     * Union of occupied tiles crossed by this line and its two child lines; created by
     * initChildren, so aimDoubleLine and collectAimTiles need that call first.
     */
    public ArrayList<Tile> tiles;
    public BubbleAimLine leftLine;
    public BubbleAimLine rightLine;
    /**
     * When false, traceAim refuses angles within 20 degrees of horizontal and leaves the path
     * empty.
     */
    public boolean enabled;

    public BubbleAimLine() {
        this.lineStart = new Vector2();
        this.lineEnd = new Vector2();
        this.circleCenter = new Vector2();
        this.firstHit = new Point();
        this.secondHit = new Point();
        this.pathX = new ArrayList<>();
        this.pathY = new ArrayList<>();
        bubbles = new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * Picks the row one past the visible band below the danger row, clamped to the last grid row,
     * and returns the bubbles flood-filled from it. Example: visibleRows 10 and danger row 3 give
     * row 14; with 12 rows it is clamped to 11.
     */
    public static ArrayList<Bubble> getBottomRowBubbles() {
        int dangerRow = ViewGameplay.getInstance().bubbleGrid.getDangerRow();
        int row = (BubbleGrid.visibleRows + dangerRow) + 1;
        if (row >= ViewGameplay.getInstance().bubbleGrid.rows) {
            row = ViewGameplay.getInstance().bubbleGrid.rows - 1;
        }
        return ViewGameplay.getInstance().bubbleGrid.floodFillFromRow(row);
    }

    /**
     * Must run before updateSkeletons or any render call, since those dereference the skeletons
     * without null checks.
     */
    public static void loadSkeletons() {
        idleSkeleton = new SpineSkeleton(null, BitmapCacher.normalBubblesSkeleton);
        idleSkeleton.setAnimation(idleId, true);
        greenSkeleton = new SpineSkeleton(null, BitmapCacher.normalBubblesSkeleton);
        greenSkeleton.setAnimation(greenShootId, true);
        yellowSkeleton = new SpineSkeleton(null, BitmapCacher.normalBubblesSkeleton);
        yellowSkeleton.setAnimation(yellowIdleId, true);
        blueSkeleton = new SpineSkeleton(null, BitmapCacher.normalBubblesSkeleton);
        blueSkeleton.setAnimation(blueIdleId, true);
        pinkSkeleton = new SpineSkeleton(null, BitmapCacher.normalBubblesSkeleton);
        pinkSkeleton.setAnimation(pinkIdleId, true);
    }

    /**
     * Each skeleton is disposed only if present and then nulled, so a repeated call, or one before
     * loadSkeletons, finds nulls and disposes nothing.
     */
    public static void deallocate() {
        SpineSkeleton idle = idleSkeleton;
        if (idle != null) {
            idle.dispose();
        }
        idleSkeleton = null;
        SpineSkeleton green = greenSkeleton;
        if (green != null) {
            green.dispose();
        }
        greenSkeleton = null;
        SpineSkeleton yellow = yellowSkeleton;
        if (yellow != null) {
            yellow.dispose();
        }
        yellowSkeleton = null;
        SpineSkeleton blue = blueSkeleton;
        if (blue != null) {
            blue.dispose();
        }
        blueSkeleton = null;
        SpineSkeleton blueAgain = blueSkeleton;
        if (blueAgain != null) {
            blueAgain.dispose();
        }
        blueSkeleton = null;
        SpineSkeleton pink = pinkSkeleton;
        if (pink != null) {
            pink.dispose();
        }
        pinkSkeleton = null;
    }

    /**
     * Advances the five hint animations and rebuilds the shared bubble list; run it each frame
     * before tracing so collisions use the current grid.
     */
    public static void updateSkeletons() {
        idleSkeleton.update();
        greenSkeleton.update();
        yellowSkeleton.update();
        blueSkeleton.update();
        pinkSkeleton.update();
        bubbles = getBottomRowBubbles();
    }

    /**
     * Traces with bubble collisions on; the target point only fixes the angle through
     * Utility.angleBetween.
     */
    public void aimAt(boolean bounceOffWalls, float startX, float startY, float targetX, float targetY) {
        aimFromPoint(bounceOffWalls, startX, startY, targetX, targetY, true);
    }

    /**
     * aimDoubleLine and collectAimTiles dereference these three fields, while traceAim and
     * setEnabled work without them.
     */
    public void initChildren() {
        this.leftLine = new BubbleAimLine();
        this.rightLine = new BubbleAimLine();
        this.tiles = new ArrayList<>();
    }

    public void aimFromPoint(boolean bounceOffWalls, float startX, float startY, float targetX, float targetY, boolean checkBubbles) {
        traceAim(bounceOffWalls, startX, startY, (float) Utility.angleBetween(startX, startY, targetX, targetY), checkBubbles);
    }

    /**
     * Traces the aim ray from the start point, bouncing off the side walls, and records the path points
     * until it hits a bubble or reaches the danger line.
     */
    public void traceAim(boolean bounceOffWalls, float startX, float startY, float angle, boolean checkBubbles) {
        // Earlier results are cleared first, so a trace that returns early (refused angle, ray
        // leaving the grid) leaves no stale end tile.
        this.hitBubbleTile = null;
        this.endTile = null;
        int bouncesLeft = Bubble.defaultMaxBounces;
        this.pathX.clear();
        this.pathY.clear();
        // The ray is cast one screen height long, and the walls are inset by half a tile width so
        // a bubble centred on the path stays inside the play area.
        float height = CameraController.getHeight();
        float leftEdge = CameraController.getLeftEdge() + (BubbleGrid.tileWidth / 2);
        float rightEdge = CameraController.getRight() - (BubbleGrid.tileWidth / 2);
        float bounceLimitY = BubbleGrid.dangerLineY - (BubbleGrid.tileHeight / 2);
        // Y uses minus sine, so angles between 0 and 180 degrees travel toward smaller y; 90
        // degrees runs straight along negative y.
        float rayEndX = startX + (Utility.cosDegrees(angle) * height);
        float rayEndY = startY + ((-height) * Utility.sinDegrees(angle));
        // The path lists were cleared before this check, so a refused angle leaves an empty path
        // rather than the previous one.
        if (!this.enabled && (angle < 20.0f || angle > 160.0f)) {
            return;
        }
        this.pathX.add(Float.valueOf(startX));
        this.pathY.add(Float.valueOf(startY));
        float currentAngle = angle;
        while (true) {
            // Clip the ray where it crosses a wall, using the line through the start and ray end.
            // Example: start (100, 500), end (400, 200), right wall 300: slope -1, y = -300 + 600
            // = 300, so the segment ends at (300, 300).
            if (rayEndX > rightEdge && bounceOffWalls) {
                float slope = (rayEndY - startY) / (rayEndX - startX);
                rayEndY = (slope * rightEdge) + (startY - (startX * slope));
                rayEndX = rightEdge;
            } else if (rayEndX < leftEdge && bounceOffWalls) {
                float slope = (rayEndY - startY) / (rayEndX - startX);
                rayEndY = (slope * leftEdge) + (startY - (startX * slope));
                rayEndX = leftEdge;
            }
            Bubble hitBubble = null;
            float hitX = -999.0f;
            float hitY = -999.0f;
            // Large initial squared distance so the first intersection found always becomes the
            // closest.
            float closestDistance = 2.14748365E9f;
            for (int i = 0; checkBubbles && i < bubbles.size(); i++) {
                Bubble candidate = bubbles.get(i);
                if (candidate != null) {
                    Vector2 segmentStart = this.lineStart;
                    segmentStart.x = startX;
                    segmentStart.y = startY;
                    Vector2 segmentEnd = this.lineEnd;
                    segmentEnd.x = rayEndX;
                    segmentEnd.y = rayEndY;
                    Vector2 center = this.circleCenter;
                    Point candidatePosition = candidate.position;
                    center.x = candidatePosition.x;
                    center.y = candidatePosition.y;
                    // This libGDX test takes the squared radius: 2025 is 45 squared, matching the
                    // radius 45 passed to intersectCircle.
                    if (Intersector.intersectSegmentCircle(segmentStart, segmentEnd, center, 2025.0f)) {
                        Point first = this.firstHit;
                        Point second = this.secondHit;
                        second.y = -9999.0f;
                        second.x = -9999.0f;
                        first.y = -9999.0f;
                        first.x = -9999.0f;
                        // Entry and exit points are both compared by squared distance to the
                        // segment start, and the nearest across all bubbles wins, with hitX, hitY
                        // and hitBubble kept in step.
                        intersectCircle(this.lineStart, this.lineEnd, this.circleCenter, 45.0d, first, second);
                        Point firstPoint = this.firstHit;
                        float firstX = firstPoint.x;
                        if (firstX != -999.0f) {
                            float firstDistance = Utility.distanceSquaredCoords(startX, startY, firstX, firstPoint.y);
                            float bestDistance = closestDistance;
                            if (firstDistance < closestDistance) {
                                Point closestFirst = this.firstHit;
                                hitX = closestFirst.x;
                                hitY = closestFirst.y;
                                hitBubble = candidate;
                                bestDistance = firstDistance;
                            }
                            Point secondPoint = this.secondHit;
                            float secondDistance = Utility.distanceSquaredCoords(startX, startY, secondPoint.x, secondPoint.y);
                            if (secondDistance < bestDistance) {
                                Point closestSecond = this.secondHit;
                                hitX = closestSecond.x;
                                hitY = closestSecond.y;
                                hitBubble = candidate;
                                closestDistance = secondDistance;
                            } else {
                                closestDistance = bestDistance;
                            }
                        }
                    }
                }
            }
            float segmentEndY = rayEndY;
            float segmentEndX = rayEndX;
            float targetY = hitY;
            float targetX = hitX;
            if (hitBubble != null) {
                this.pathX.add(Float.valueOf(targetX));
                this.pathY.add(Float.valueOf(targetY));
                this.hitBubbleTile = hitBubble.currentTile;
                // Recomputes x on the ray at the hit y; for a vertical or horizontal ray that
                // division is unusable, so the hit x is used directly.
                float slope = (targetY - startY) / (targetX - startX);
                float intercept = startY - (slope * startX);
                float tileX = (targetY - intercept) / slope;
                if (targetX == startX || slope == 0.0f) {
                    tileX = targetX;
                }
                Tile tileAt = ViewGameplay.getInstance().bubbleGrid.getTileAt(tileX, targetY);
                if (tileAt != null) {
                    Tile hitTile = this.hitBubbleTile;
                    if (hitTile != null) {
                        int steps = 0;
                        // Walk down the ray until reaching a free tile other than the hit one
                        while (tileAt.index == hitTile.index || tileAt.bubble != null) {
                            // Adding 1 to y moves back toward the start, since the ray travels
                            // toward smaller y; after 91 steps the walk gives up and lands on the
                            // current tile, and leaving the grid aborts with no end tile.
                            targetY += 1.0f;
                            tileX = (targetY - intercept) / slope;
                            tileAt = ViewGameplay.getInstance().bubbleGrid.getTileAt(tileX, targetY);
                            if (tileAt == null) {
                                return;
                            }
                            steps++;
                            if (steps > 90) {
                                break;
                            }
                        }
                        this.endTile = tileAt;
                        this.endX = tileX;
                        this.endY = targetY;
                        return;
                    }
                    return;
                }
                return;
            }
            int dangerLineY = BubbleGrid.dangerLineY;
            // With no bubble hit, a segment ending past the danger line is cut at that line, and
            // the crossing becomes the landing point and tile.
            if (segmentEndY < dangerLineY) {
                float slope = (segmentEndY - startY) / (segmentEndX - startX);
                float lineY = dangerLineY;
                // Solves y = slope·x + intercept for x at the danger line; a vertical or
                // horizontal segment keeps its own end x.
                float lineX = (lineY - (startY - (slope * startX))) / slope;
                if (segmentEndX != startX && slope != 0.0f) {
                    segmentEndX = lineX;
                }
                this.pathX.add(Float.valueOf(segmentEndX));
                this.pathY.add(Float.valueOf(lineY));
                this.endTile = ViewGameplay.getInstance().bubbleGrid.getTileAt(segmentEndX, lineY);
                this.endX = segmentEndX;
                this.endY = lineY;
                return;
            }
            this.pathX.add(Float.valueOf(segmentEndX));
            this.pathY.add(Float.valueOf(segmentEndY));
            // Without wall bounces the path is the single unclipped segment.
            if (segmentEndY < bounceLimitY || !bounceOffWalls) {
                return;
            }
            // Mirrors across a vertical wall: 60 degrees becomes 120, and the new ray starts from
            // the wall contact.
            float reflectedAngle = 180.0f - currentAngle;
            rayEndX = segmentEndX + (Utility.cosDegrees(reflectedAngle) * height);
            rayEndY = segmentEndY + ((-height) * Utility.sinDegrees(reflectedAngle));
            // Decrementing before the check means defaultMaxBounces reflections are followed and
            // the next one ends the trace.
            bouncesLeft--;
            if (bouncesLeft < 0) {
                return;
            }
            currentAngle = reflectedAngle;
            startX = segmentEndX;
            startY = segmentEndY;
        }
    }

    /**
     * Intersects the line through the two segment points with a circle and stores up to two hit points.
     */
    public void intersectCircle(Vector2 segmentStart, Vector2 segmentEnd, Vector2 center, double radius, Point firstPoint, Point secondPoint) {
        // Solves |S + t·d − C|² = r² on the infinite line, not only the segment; each point is
        // written as S − d·factor, so the first is the entry (smaller t) and the second the exit.
        // Example: S (0,0), E (100,0), C (50,0), r 45 give discriminant 0.2025, root 0.45, and
        // points at x = 5 and x = 95.
        double dx = segmentEnd.x - segmentStart.x;
        double dy = segmentEnd.y - segmentStart.y;
        double cx = center.x - segmentStart.x;
        double cy = center.y - segmentStart.y;
        double lengthSquared = (dx * dx) + (dy * dy);
        double dot = (dx * cx) + (dy * cy);
        double discriminant = ((dot / lengthSquared) * (dot / lengthSquared)) - ((((cx * cx) + (cy * cy)) - (radius * radius)) / lengthSquared);
        // No real roots: both output points keep whatever the caller stored in them.
        if (discriminant < 0.0d) {
            return;
        }
        double root = Math.sqrt(discriminant);
        double base = -(dot / lengthSquared);
        double firstFactor = base + root;
        double secondFactor = base - root;
        firstPoint.setXY((float) (segmentStart.x - (dx * firstFactor)), (float) (segmentStart.y - (firstFactor * dy)));
        // Tangent line: only the first point is written.
        if (discriminant == 0.0d) {
            return;
        }
        secondPoint.setXY((float) (segmentStart.x - (dx * secondFactor)), (float) (segmentStart.y - (secondFactor * dy)));
    }

    public void renderTiles(ArrayList<Tile> tileList, PolygonSpriteBatch renderer, Point point) {
        renderTilesAndHint(tileList, renderer, point, true);
    }

    /**
     * Draws the landing hint at endTile, then every listed tile at or below the danger row; a null
     * tile list is skipped.
     */
    public void renderTilesAndHint(ArrayList<Tile> tileList, PolygonSpriteBatch renderer, Point point, boolean drawEndTile) {
        int dangerRow = ViewGameplay.getInstance().bubbleGrid.getDangerRow();
        Tile tile = this.endTile;
        if (tile != null && drawEndTile) {
            SpineSkeleton hintSkeleton = getSkeletonForTile(tile);
            // The shared skeleton is moved, its world transform refreshed and drawn at once,
            // because the same instance may be repositioned for the next tile.
            hintSkeleton.skeleton.setX(tile.position.x);
            hintSkeleton.skeleton.setY(tile.position.y);
            hintSkeleton.skeleton.updateWorldTransform();
            SpineSkeleton.draw(renderer, hintSkeleton.skeleton, point);
        }
        for (int i = 0; tileList != null && i < tileList.size(); i++) {
            Tile listTile = tileList.get(i);
            // Rows above the danger row (smaller index) are not drawn.
            if (listTile.row >= dangerRow) {
                SpineSkeleton tileSkeleton = getSkeletonForTile(listTile);
                tileSkeleton.skeleton.setX(listTile.position.x);
                tileSkeleton.skeleton.setY(listTile.position.y);
                tileSkeleton.skeleton.updateWorldTransform();
                SpineSkeleton.draw(renderer, tileSkeleton.skeleton, point);
            }
        }
    }

    /**
     * Colour indices 2 to 5 map to green, yellow, blue and pink; an empty tile or any other colour
     * uses the idle hint.
     */
    public final SpineSkeleton getSkeletonForTile(Tile tile) {
        if (tile.bubble == null) {
            return idleSkeleton;
        }
        switch (tile.bubble.colourIndex) {
            case 2:
                return greenSkeleton;
            case 3:
                return yellowSkeleton;
            case 4:
                return blueSkeleton;
            case 5:
                return pinkSkeleton;
            default:
                return idleSkeleton;
        }
    }

    /**
     * Needs initChildren first. The centre line aims at the target with no walls or bubble checks.
     * The side starts lie spacing/2 left and right of origin, rotated about it by angle − 90 so
     * they sit perpendicular to the aim, and both trace parallel at angle. Example: spacing 40 at
     * angle 90 gives rotation 0, so the starts sit 20 left and right of origin.
     */
    public void aimDoubleLine(Point origin, float targetX, float targetY, float spacing, float angle) {
        aimFromPoint(false, origin.x, origin.y, targetX, targetY, false);
        float leftX = origin.x - (spacing / 2.0f);
        float leftY = origin.y;
        float rotation = angle - 90.0f;
        float leftStartX = Utility.rotateXOffset(origin.x, origin.y, leftX, leftY, rotation);
        float leftStartY = Utility.rotateYOffset(origin.x, origin.y, leftX, origin.y, rotation);
        float rightX = (spacing / 2.0f) + origin.x;
        float rightY = origin.y;
        float rightStartX = Utility.rotateXOffset(origin.x, origin.y, rightX, rightY, rotation);
        float rightStartY = Utility.rotateYOffset(origin.x, origin.y, rightX, rightY, rotation);
        this.leftLine.traceAim(false, leftStartX, leftStartY, angle, false);
        this.rightLine.traceAim(false, rightStartX, rightStartY, angle, false);
        collectAimTiles();
    }

    public void collectAimTiles() {
        // Clearing first keeps tiles from a previous aim out of the union.
        this.tiles.clear();
        collectLineTiles(this, this.tiles);
        collectLineTiles(this.leftLine, this.tiles);
        collectLineTiles(this.rightLine, this.tiles);
    }

    // Samples each path segment in half-tile steps and gathers the occupied tiles it crosses
    public final void collectLineTiles(BubbleAimLine line, ArrayList<Tile> tileList) {
        // Each step is half the distance to a point one tile ahead along the segment, so square
        // tiles give half-tile steps. Samples begin one step past the segment start and stop at or
        // before its end, using the truncated integer angle. Example: a 200-long segment with
        // 40-wide tiles gives steps of 20 and ten samples at 20, 40, …, 200.
        for (int i = 0; i < line.pathX.size() - 1; i++) {
            Float fromX = line.pathX.get(i);
            Float fromY = line.pathY.get(i);
            Float toX = line.pathX.get(i + 1);
            Float toY = line.pathY.get(i + 1);
            int angleBetween = (int) Utility.angleBetween(fromX.floatValue(), fromY.floatValue(), toX.floatValue(), toY.floatValue());
            float segmentLength = Utility.distanceBetween(fromX.floatValue(), fromY.floatValue(), toX.floatValue(), toY.floatValue());
            float stepX = fromX.floatValue() + (Utility.cosDegrees(angleBetween) * BubbleGrid.tileHeight);
            float stepY = fromY.floatValue() + ((-Utility.sinDegrees(angleBetween)) * BubbleGrid.tileWidth);
            float stepLength = Utility.distanceBetween(fromX.floatValue(), fromY.floatValue(), stepX, stepY) / 2.0f;
            int stepCount = (int) (segmentLength / stepLength);
            float offset = stepLength;
            for (int step = 0; step < stepCount; step++) {
                float segmentAngle = angleBetween;
                float sampleX = Utility.rotateXOffset(fromX.floatValue(), fromY.floatValue(), fromX.floatValue() + offset, fromY.floatValue(), segmentAngle);
                float sampleY = Utility.rotateYOffset(fromX.floatValue(), fromY.floatValue(), fromX.floatValue() + offset, fromY.floatValue(), segmentAngle);
                Tile tileAt = ViewGameplay.getInstance().bubbleGrid.getTileAt(sampleX, sampleY);
                // Only occupied tiles are kept, and contains() keeps each tile once across all
                // three lines.
                if (tileAt != null && tileAt.bubble != null && !tileList.contains(tileAt)) {
                    tileList.add(tileAt);
                }
                offset += stepLength;
            }
        }
    }

    /**
     * Recurses into the child lines; lines made by initChildren have no children of their own, so
     * recursion stops one level down.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        BubbleAimLine left = this.leftLine;
        if (left != null) {
            left.setEnabled(enabled);
        }
        BubbleAimLine right = this.rightLine;
        if (right != null) {
            right.setEnabled(enabled);
        }
    }
}
