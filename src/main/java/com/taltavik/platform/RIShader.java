package com.taltavik.platform;

import c.a.a.s.s.a_2;
import c.a.a.s.s.e_2;
import c.a.a.s.u.m;
import c.b.a.s;

/**
 * Platform specific bitmap and mesh shader class
 *
 */
public abstract class RIShader {
    /**
     * Shader program used by this shader
     */
    public m shader;
    /**
     * Compiles the program as soon as the object is built, so it needs a live graphics context.
     * Setting the static m.t flag affects every shader created afterwards.
     */
    public RIShader(String vertexShader,String fragmentShader){
        shader = new m(vertexShader, fragmentShader);
        m.t = false;
    }

	public void bind(a_2 batch) {
		batch.a(shader);
    	// Records this as the active shader in a static field, so only one RIShader counts as
    	// bound at a time.
    	s.c_4 = this;
	}
	public void unbind(a_2 batch) {
		// Passing null to the batch restores its default shader. Clearing the static field
		// afterwards keeps it from pointing to a shader that is no longer bound.
		batch.a(null);
		s.c_4 = null;
    }

	public void dispose() {
        // Frees the GPU program; bind must not be called on this shader after dispose.
        shader.dispose();
    }
    /**
     * Custom shaders need custom implementation.
     * Write mesh rendering here to render the mesh using custom shaders
     * @param context represent the current context
     * @param meshs object that has the mesh that needs to be rendered
     * @param verts vertex data that needs to be rendered
     * @param start the offset in the verts array
     * @param count the number of elements from verts to use
     * @param indices the vertex indices
     * @param indexStart the offset of the first index to render
     * @param indexCount the number of indices
     */
	public abstract void renderMesh(e_2 context,c.a.a.s.m meshs, float[] verts, int start, int count, short[] indices,int indexStart,int indexCount);
    /**
     * Custom shaders need custom implementation.
     * Write texture rendering here to render the texture using custom shaders
     * @param context represent the current context
     * @param bitmap object that has the texture that needs to be rendered
     * @param x x value for quad
     * @param y y value for quad
     * @param originX origin x for rotation
     * @param originY origin y for rotation
     * @param rotation rotation of the texture
     * @param facing facing direction of the quad
     * @param vFacing vFacing direction of the quad
     * @param srcX source x co-ordinate of quad in pixels
     * @param srcY source y co-ordinate of quad in pixels
     */
    public abstract void renderBitmap(e_2 context, Bitmap bitmap,float x, float y, float originX, float originY, float rotation,int facing, int vFacing, int srcX, int srcY);
    /**
     * Returns whether the shader is ready for rendering
     * @return whether shader is ready for rendering
     */
    public abstract boolean isReady();
}
