/*
 * A test screen that draws two bitmaps and a looping Spine skeleton, with a shader bound around
 * the second bitmap and the skeleton. Taps raise or lower two static counters, and their values
 * are drawn on screen. The constructor loads the shader source and the skeleton; onUpdate advances
 * the animation and drawInterpolated renders the frame.
 */
package com.taltavik.tests.shader;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.RIShader;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class ShaderTestView extends GameView {
    /**
     * Static and changed only by taps in onPointerPressed, so the values carry over between
     * instances of this view.
     */
    public static int xFactor = 3500;
    /**
     * Adjusted by taps below y 240, in steps of 100.
     */
    public static int xyFactor = 2700;
    public RIShader shader;
    public Bitmap curveBitmapA = new Bitmap("/tests/shader/curveShader/abcde.png");
    public Bitmap curveBitmapB = new Bitmap("/tests/shader/curveShader/abcdef.png");
    public SpineSkeleton skeleton;
    public ShaderTestView() {
        super();
        // If reading either shader file or building the skeleton throws IOException, only the
        // stack trace is printed, and shader and skeleton stay null.
        try {
            String shaderVertex = LoadResources.readAssetText("/tests/shader/bwShader/vertex.glsl");
            String shaderFragment = LoadResources.readAssetText("/tests/shader/bwShader/fragment.glsl");
            shader = new BWShader(shaderVertex,shaderFragment);

            skeleton = new SpineSkeleton("/tests/shader/bwShader", "skeleton", 1f, null);
            // The true argument makes the animation named "animation" loop.
            skeleton.setAnimation("animation", true);
            skeleton.skeleton.setX(100f);
            skeleton.skeleton.setY(360f);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void draw(PolygonSpriteBatch context) {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onUpdate() {
        // Advances the skeleton every update tick, so drawInterpolated shows the current pose.
        skeleton.update();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch context,float interpolation) {
        DebugScreenDisplay.showFps = true;
        // Clearing to blue first wipes the previous frame before anything is drawn.
        Bitmap.setClearColor(ColorRGBA.BLUE);
        Bitmap.clearColorBuffer();
        RIShader shaderToBind = shader;
        // curveBitmapA is drawn before bind, so only curveBitmapB and the skeleton are drawn while
        // the shader is bound.
        Bitmap.draw(context,curveBitmapA, 0f, 0f);
        shaderToBind.bind(context);
        // Centres the bitmap: on a screen 1280 by 720, a bitmap 200 by 100 is drawn at (640 − 100,
        // 360 − 50) = (540, 310).
        Bitmap.draw(context,curveBitmapB, GameManager.screenWidth / 2 - (curveBitmapB.getWidth() / 2), GameManager.screenHeight / 2 - (curveBitmapB.getHeight() / 2));
        SpineSkeleton.draw(context,skeleton.skeleton);
        shaderToBind.unbind(context);

        Bitmap.drawText(context,"xFactor:" + xFactor, 1000f, 100f);
        Bitmap.drawText(context,"xyFactor:" + xyFactor, 1000f, 200f);

    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

    }

    @Override
    public void onKeyReleased(int keyCode, int id) {

    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        // Splits the screen at y 240 and x 400. A tap at (500, 100) lands in the top-right area
        // and raises xFactor from 3500 to 3600. A tap at (100, 300) lowers xyFactor by 100.
        if (y < 240) {
            if (x < 400) {
                xFactor -= 100;
            } else {
                xFactor += 100;
            }
        } else {
            if (x < 400) {
                xyFactor -= 100;
            } else {
                xyFactor += 100;
            }
        }
    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }

    @Override
    public void onKeyPressed(int keyCode, int id) {

    }
}
