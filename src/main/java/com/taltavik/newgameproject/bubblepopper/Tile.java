/*
 * Holds one grid cell: its row, column, index, centre position, size, lock flag and the bubble on
 * it, plus debug drawing. Both draw methods skip invisible tiles and draw a box centred on the
 * position minus the camera offset, in different colours; the outline also marks the centre point.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.platform.Bitmap;

public class Tile {
    public int row;
    public int column;
    public boolean visible;

    public boolean isHighlighted;
    public float width;
    public float height;
    public Point position;
    public int index;
    public Bubble bubble;
    /** A locked tile is left out of colour groups when asked. */
    public boolean locked;

    public void drawOutline(PolygonSpriteBatch batch, Point cameraOffset) {
        if(!visible)
            return;

        // draw the collision box
        float drawX = position.x - cameraOffset.x;
        float drawY = position.y - cameraOffset.y;

        // The box corner is the shifted centre less half the size; a centre x of 100 with width 40
        // and offset 20 starts at x = 60.
        Bitmap.draw(batch, drawX - width / 2f , drawY - height / 2f, width, height, 255, 0, 255, 255, 2);


        // Unlike the box, the raw position and the offset are passed separately, leaving the shift
        // to drawPoint.
        Bitmap.drawPoint(batch, position.x, position.y, cameraOffset);

    }

    public void drawHighlight(PolygonSpriteBatch batch, Point cameraOffset) {
        if(!visible)
            return;

        // draw the collision box
        float drawX = position.x - cameraOffset.x;
        float drawY = position.y - cameraOffset.y;

        Bitmap.draw(batch, drawX - width / 2f , drawY - height / 2f, width, height, 128, 0, 0, 255, 2);
    }
    
    @Override
    public String toString() {
        // Prints as [row][column] followed by the bubble's colour name, or nothing after "bubble:"
        // when the tile is empty.
        return "[" + row + "][" +  column + "]" + "  bubble: " + (bubble != null ? bubble.colourName : "");
    }
}
