package com.taltavik.tests.shader;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.RIShader;

/**
 * Shader whose mesh and bitmap render hooks do nothing; both sources go straight to RIShader.
 */
public class BWShader extends RIShader {
    public BWShader(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public boolean isReady() {
        // Always false, whatever sources were passed to the constructor.
        return false;
    }

    @Override
    public void renderMesh(PolygonSpriteBatch context,Texture mesh, float[] srcVerts, int srcVertsCount, int vertexSize, short[] destVerts, int destVertsCount, int numVertices) {

    }

    @Override
    public void renderBitmap(PolygonSpriteBatch context,Bitmap bitmap, float dstX, float dstY, float dstW, float dstH,
                             float offX, int bitmapW, int bitmapH, int pixelW, int pixelH) {
    }
}
