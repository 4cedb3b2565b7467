/*
 * Pairs a texture with its own copy of a vertex array, so later changes to the caller's array do
 * not affect it.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.Texture;

public class DebugDrawable {
    public Texture shape;
    public float[] vertices;

    public DebugDrawable(Texture shape, float[] vertices){
        this.shape = shape;
        this.vertices = new float[vertices.length];
        System.arraycopy(vertices,0,this.vertices,0,vertices.length);
    }
}
