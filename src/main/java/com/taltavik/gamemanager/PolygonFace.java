/*
 * Holds one textured polygon as a flat vertex array, an index array and a bitmap, with setters
 * that write into the vertex array.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.Bitmap;

public class PolygonFace {
    public float[] vertexData;
    public short[] indices;
    public Bitmap texture;

    public PolygonFace() {
    }

    public PolygonFace(float[] vertexData, short[] indices, Bitmap texture) {
        this.vertexData = vertexData;
        this.indices = indices;
        this.texture = texture;
    }

    /**
     * offset is where a vertex's record starts; position sits at offsets 0 and 1, texture
     * coordinates at 3 and 4.
     */
    public void setVertexUV(int offset, float u, float v) {
        this.vertexData[offset + 3] = u;
        this.vertexData[offset + 4] = v;
    }

    public void setVertexPosition(int offset, float x, float y) {
        this.vertexData[offset + 0] = x;
        this.vertexData[offset + 1] = y;
    }
}
