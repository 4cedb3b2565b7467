/*
 * Takes a moving decoration's cell centres, its column and row counts and the decoration itself,
 * and stores none of them; the class has no other members.
 */
package com.taltavik.Pathfinding;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;

/**
 * Path finder over the row-major cell grid of a moving polygon decoration (index = row * columns
 * + column). The decoration builds one for its grid; nothing in the game asks it for a path yet,
 * so it keeps nothing.
 */
public class AStarV2
{
    public AStarV2(Point[] cellCenters, int columns, int rows, DecorationPolygonMoving owner)
    {
    }
}
