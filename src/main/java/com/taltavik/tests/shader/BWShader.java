/*
 * Subclasses RIShader by passing the vertex and fragment source to the base constructor; every
 * overridden method has an empty body or returns a constant.
 */
package com.taltavik.tests.shader;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.RIShader;

public class BWShader extends RIShader {
    public BWShader(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public boolean isReady() {
        // Returns false unconditionally, whatever state the base class holds.
        return false;
    }

    @Override
    public void renderMesh(PolygonSpriteBatch context,Texture texture, float[] vertices, int start, int count, short[] indices, int indexStart, int indexCount) {

    }

    @Override
    public void renderBitmap(PolygonSpriteBatch context,Bitmap bitmap, float x, float y, float angle, float scaleX,
                             float scaleY, int r, int g, int b, int a) {
    }
}
