package com.taltavik.debug;

import c.a.a.s.m;

/**
 * Holds a shape together with its own copy of the vertices, so later edits to the caller's array
 * do not affect it.
 */
public class DebugDrawable {
    public m shape;
    public float[] vertices;

    public DebugDrawable(m shape, float[] vertices){
        this.shape = shape;
        this.vertices = new float[vertices.length];
        System.arraycopy(vertices,0,this.vertices,0,vertices.length);
    }
}
