package com.taltavik.platform;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Platform specific bitmap and mesh shader class
 *
 */
public abstract class RIShader {
    /**
     * Shader program used by this shader
     */
    public ShaderProgram shader;
    /**
     * The shader that is bound at the moment, or null
     */
    public static RIShader active;
    /**
     * Compiles the program as soon as the object is built, so it needs a live graphics context.
     * Setting the static ShaderProgram.pedantic flag affects every shader created afterwards.
     */
    public RIShader(String vertexShader,String fragmentShader){
        shader = new ShaderProgram(vertexShader, fragmentShader);
        ShaderProgram.pedantic = false;
    }

	public void bind(Batch batch) {
		batch.setShader(shader);
    	// Records this as the active shader in a static field, so only one RIShader counts as
    	// bound at a time.
    	RIShader.active = this;
	}
	public void unbind(Batch batch) {
		// Passing null to the batch restores its default shader. Clearing the static field
		// afterwards keeps it from pointing to a shader that is no longer bound.
		batch.setShader(null);
		RIShader.active = null;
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
	public abstract void renderMesh(PolygonSpriteBatch context,com.badlogic.gdx.graphics.Texture texture, float[] vertices, int start, int count, short[] indices,int indexStart,int indexCount);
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
    public abstract void renderBitmap(PolygonSpriteBatch context, Bitmap bitmap,float x, float y, float angle, float scaleX, float scaleY,int r, int g, int b, int a);
    /**
     * Returns whether the shader is ready for rendering
     * @return whether shader is ready for rendering
     */
    public abstract boolean isReady();
}
