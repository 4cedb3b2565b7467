/*
 * Draws a textured mesh. Each call transforms the input vertices into a reused buffer: it scales,
 * rotates about the draw point and translates positions, applies one packed colour, and maps u and
 * v into the bitmap's region of the texture. It then sends the buffer and triangle indices to the
 * active RIShader, or straight to the batch when no shader is set.
 */
package com.taltavik.platform;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;

/**
 * Draws a bitmap through a triangle mesh. Vertices are x, y, colour, u, v (stride 5); positions are
 * relative to the draw point, scaled by scaleX and scaleY and turned by rotation (degrees); u and v
 * run 0..1 over the bitmap and are multiplied by uvScaleX and uvScaleY.
 */
public class MeshRenderer {

    /**
     * Reused across calls and only ever grown, so it can be longer than the current input.
     */
    public float[] buffer = new float[0];

    public void drawMesh(PolygonSpriteBatch context, float[] verticesIn, float x, float y, float z, float rotation, float scaleX, float scaleY, short[] triangles, Bitmap bitmap, int r, int g, int b, int a) {
        // Draws with uv scales of 1, so the mesh's 0..1 coordinates cover the bitmap exactly once.
        drawMesh(context, verticesIn, x, y, z, rotation, scaleX, scaleY, triangles, bitmap, r, g, b, a, 1.0F, 1.0F);
    }

    public void drawMesh(PolygonSpriteBatch context, float[] verticesIn, float x, float y, float z, float rotation, float scaleX, float scaleY, short[] triangles, Bitmap bitmap, int r, int g, int b, int a, float uvScaleX, float uvScaleY) {
        // A null vertex or index array draws nothing.
        if (verticesIn == null || triangles == null) return;
        // Because the buffer may be longer than the input, the draw calls pass verticesIn.length
        // as the count, not the buffer length.
        if (buffer.length < verticesIn.length) buffer = new float[verticesIn.length];
        Sprite region = bitmap.region;
        // u and v are moved into the region's part of the texture. For a region with u from 0.25
        // to 0.5, an input u of 0.5 at uv scale 1 gives 0.375.
        float u = region.getU(), uWidth = region.getU2() - u;
        float v = region.getV(), vHeight = region.getV2() - v;
        float cos = MathUtils.cosDeg(rotation), sin = MathUtils.sinDeg(rotation);
        float color = Color.toFloatBits(r, g, b, a);
        // Only whole five-value vertices are read; leftover values at the end are skipped.
        for (int i = 0; i + 4 < verticesIn.length; i += 5) {
            float vx = verticesIn[i] * scaleX, vy = verticesIn[i + 1] * scaleY;
            // Position is scaled, then rotated, then offset by the draw point. At 90 degrees a
            // scaled vertex at (1, 0) lands at (x, y + 1).
            buffer[i] = x + vx * cos - vy * sin;
            buffer[i + 1] = y + vx * sin + vy * cos;
            buffer[i + 2] = color;
            buffer[i + 3] = u + verticesIn[i + 3] * uvScaleX * uWidth;
            buffer[i + 4] = v + verticesIn[i + 4] * uvScaleY * vHeight;
        }
        // A global active shader takes over the draw and receives the same buffer and indices.
        if (RIShader.active != null) {
            RIShader.active.renderMesh(context, region.getTexture(), buffer, 0, verticesIn.length, triangles, 0, triangles.length);
        } else {
            context.draw(region.getTexture(), buffer, 0, verticesIn.length, triangles, 0, triangles.length);
        }
    }
}
