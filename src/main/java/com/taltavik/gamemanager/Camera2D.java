/*
 * Owns the world and HUD orthographic cameras, both y-down through setToOrtho(true) and both
 * centred on the screen. Each is wrapped in an ExtendViewport that may grow up to 1.35 times the
 * screen size. Zoom is a stored base value multiplied by every entry in scaleModifiers, and the
 * world camera zoom is set to 1 divided by that product. updateCamera is called each frame: it
 * updates the camera, ticks the translate shake, then applies the spine shake. While a spine shake
 * runs, a new zoom only becomes the shake's intensity, because applyShake sets the camera zoom
 * itself.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Camera2D {
	public float zoom = 1;
    public float angle = 0;
    public OrthographicCamera worldCamera, hudCamera;
	public Viewport worldViewport, hudViewport;
    public CamTranslateShake translateShake;
    public CamShakeSpine spineShake;
    /**
     * Zoom multipliers set by camera nodes and effects, by id: {multiplier, priority}; the camera
     * zoom is the base zoom times all of them.
     */
    public java.util.HashMap<Integer, float[]> scaleModifiers = new java.util.HashMap<>();
    public java.util.HashMap<Integer, String> scaleLabels = new java.util.HashMap<>();


	public static void reset(){
	}
	
	public Camera2D()
	{
		worldCamera = new OrthographicCamera(GameManager.screenWidth,  GameManager.screenHeight);
		worldCamera.setToOrtho(true);
		worldCamera.update(false);
		// The depth range -1000 to 1000 lets content on either side of z 0 fall inside the clip
		// range.
		worldCamera.near = -1000;
		worldCamera.far = 1000;

		hudCamera = new OrthographicCamera(GameManager.screenWidth,  GameManager.screenHeight);
		hudCamera.setToOrtho(true);
		hudCamera.update(false);

        // With an 800 by 480 screen, the world view ranges from 800 by 480 up to 1080 by 648.
        worldViewport = new ExtendViewport(GameManager.screenWidth, GameManager.screenHeight, GameManager.screenWidth * 1.35f, GameManager.screenHeight * 1.35f, worldCamera);
		hudViewport = new ExtendViewport(GameManager.screenWidth, GameManager.screenHeight, GameManager.screenWidth * 1.35f, GameManager.screenHeight * 1.35f, hudCamera);

        worldCamera.position.set(GameManager.screenWidth /2, GameManager.screenHeight /2,0);
        hudCamera.position.set(GameManager.screenWidth /2, GameManager.screenHeight /2,0);

        translateShake = new CamTranslateShake();

        this.spineShake = new CamShakeSpine();
	}

	public void setZoom(float zoom) {
		// An unchanged zoom returns before anything is stored or applied.
		if(getZoom() == zoom) return;
        this.storeZoom(zoom);
        // During a spine shake the zoom is stored and passed to the shake as its intensity, and
        // the camera itself is left for applyShake to set.
        if(CamShakeSpine.isShaking){
            spineShake.setIntensity(zoom);
            return;
        }
		// For example, a zoom of 2 with one modifier of 0.5 gives a factor of 1, so the camera
		// zoom is 1.
		worldCamera.zoom = 1.0f / getScaleFactor();
		worldCamera.update(false);
	}
    public void updateCamera(){
        worldCamera.update(false);
        translateShake.tick(worldCamera);
        // The spine shake runs after the translate shake, so its zoom and deltas land on top of
        // that frame's translation.
        spineShake.applyShake(worldCamera);
    }

    public final void storeZoom(float zoom) {
        this.zoom = zoom;
    }

    public void applyZoom(float zoom){
        // This bypasses the stored zoom, so getZoom still returns the earlier base value.
        worldCamera.zoom = 1.0f / zoom;
        worldCamera.update(false);
    }

	public void setAngle(float angle) {
		// Rotation is applied as old minus new: going from 0 to 30 rotates the camera by -30.
		float angleDelta = (this.angle - angle);
		this.angle = angle;
		worldCamera.rotate(angleDelta);
		worldCamera.update(false);
	}


    public void startSpineShake(int shakeEvent, int shakeCount, String shakeSize) {
        spineShake.startShake(shakeEvent, shakeCount, worldCamera, getZoom(), shakeSize);
    }
    public void playSpineEvent(PolygonSpriteBatch context){
        spineShake.onSkeletonUpdated(context);
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Zoom with every modifier applied.
     */
    public float getScaleFactor() {
        // With no modifiers the base zoom is returned unchanged; the priority slot of each entry
        // is not read.
        float factor = zoom;
        for (float[] modifier : scaleModifiers.values()) {
            factor *= modifier[0];
        }
        return factor;
    }

    public void addScaleModifier(int id, float multiplier, int priority) {
        // Adding under an existing id replaces that modifier, and the new factor is applied at
        // once.
        scaleModifiers.put(id, new float[]{multiplier, priority});
        applyZoom(getScaleFactor());
    }

    public void addScaleLabel(int id, int priority, String label) {
        scaleLabels.put(id, label);
    }

    public void onCameraEvent(int event, float amplitude, int duration) {
    }
}
