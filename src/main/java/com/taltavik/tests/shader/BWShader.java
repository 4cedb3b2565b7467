package com.taltavik.tests.shader;

import c.a.a.s.m;
import c.a.a.s.s.e_2;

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
    public void renderMesh(e_2 context,m mesh, float[] srcVerts, int srcVertsCount, int vertexSize, short[] destVerts, int destVertsCount, int numVertices) {

    }

    @Override
    public void renderBitmap(e_2 context,Bitmap bitmap, float dstX, float dstY, float dstW, float dstH,
                             float offX, int bitmapW, int bitmapH, int pixelW, int pixelH) {
    }
}
