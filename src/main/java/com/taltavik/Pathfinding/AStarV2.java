package com.taltavik.Pathfinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;

/**
 * A* over the row-major cell grid of a moving polygon decoration (index = row * columns + column).
 * Cells that the owner marks in blockedCells are not entered; moves go to the 8 neighbours, and a
 * diagonal move may not cut past a blocked side cell. The constructor registers the finder with
 * its owner, so it is found again through forOwner.
 */
public class AStarV2
{
    public static HashMap<DecorationPolygonMoving, AStarV2> finders = new HashMap<>();

    public Point[] cellCenters;
    public int columns;
    public int rows;
    public DecorationPolygonMoving owner;

    public AStarV2(Point[] cellCenters, int columns, int rows, DecorationPolygonMoving owner)
    {
        this.cellCenters = cellCenters;
        this.columns = columns;
        this.rows = rows;
        this.owner = owner;
        finders.put(owner, this);
    }

    public static AStarV2 forOwner(DecorationPolygonMoving owner)
    {
        return finders.get(owner);
    }

    public boolean isBlocked(int index)
    {
        return owner.blockedCells != null && owner.blockedCells[index];
    }

    /** Index of the cell whose centre is nearest to (x, y), or -1 for an empty grid. */
    public int getCellIndex(float x, float y)
    {
        int best = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < cellCenters.length; i++)
        {
            float dx = cellCenters[i].x - x;
            float dy = cellCenters[i].y - y;
            float d = dx * dx + dy * dy;
            if (d < bestDistance)
            {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    /** Cell centres from the start to the goal (both included), or null when no path exists. */
    public ArrayList<Point> findPath(float startX, float startY, float goalX, float goalY)
    {
        int[] cells = findPath(getCellIndex(startX, startY), getCellIndex(goalX, goalY));
        if (cells == null) return null;
        ArrayList<Point> points = new ArrayList<>();
        for (int cell : cells) points.add(cellCenters[cell]);
        return points;
    }

    /** Cell indices from start to goal (both included), or null when no path exists. */
    public int[] findPath(int start, int goal)
    {
        int count = columns * rows;
        if (start < 0 || goal < 0 || start >= count || goal >= count || isBlocked(start) || isBlocked(goal)) return null;

        final float[] g = new float[count];
        final float[] f = new float[count];
        int[] cameFrom = new int[count];
        boolean[] closed = new boolean[count];
        for (int i = 0; i < count; i++)
        {
            g[i] = Float.MAX_VALUE;
            cameFrom[i] = -1;
        }
        g[start] = 0;
        f[start] = heuristic(start, goal);
        PriorityQueue<Integer> open = new PriorityQueue<>((a, b) -> Float.compare(f[a], f[b]));
        open.add(start);

        while (!open.isEmpty())
        {
            int current = open.poll();
            if (closed[current]) continue;
            if (current == goal) return buildPath(cameFrom, goal);
            closed[current] = true;

            int column = current % columns;
            int row = current / columns;
            for (int dy = -1; dy <= 1; dy++)
            {
                for (int dx = -1; dx <= 1; dx++)
                {
                    if (dx == 0 && dy == 0) continue;
                    int nc = column + dx;
                    int nr = row + dy;
                    if (nc < 0 || nr < 0 || nc >= columns || nr >= rows) continue;
                    int next = nr * columns + nc;
                    if (closed[next] || isBlocked(next)) continue;
                    if (dx != 0 && dy != 0 && (isBlocked(row * columns + nc) || isBlocked(nr * columns + column))) continue;
                    float cost = g[current] + ((dx != 0 && dy != 0) ? 1.41421356f : 1f);
                    if (cost < g[next])
                    {
                        g[next] = cost;
                        f[next] = cost + heuristic(next, goal);
                        cameFrom[next] = current;
                        open.add(next);
                    }
                }
            }
        }
        return null;
    }

    /** Octile distance in cells, which never overestimates the 8-neighbour cost. */
    public float heuristic(int from, int to)
    {
        int dx = Math.abs(from % columns - to % columns);
        int dy = Math.abs(from / columns - to / columns);
        return Math.max(dx, dy) + 0.41421356f * Math.min(dx, dy);
    }

    public int[] buildPath(int[] cameFrom, int goal)
    {
        int length = 0;
        for (int cell = goal; cell != -1; cell = cameFrom[cell]) length++;
        int[] path = new int[length];
        for (int cell = goal; cell != -1; cell = cameFrom[cell]) path[--length] = cell;
        return path;
    }
}
