package com.taltavik.gamemanager;

import c.a.a.s.j;
import c.a.a.s.s.e_2;
import c.a.a.w.k0.b_2;

public class Camera2D {
	public float zoom = 1;
    public float angle = 0;
    public j worldCamera, hudCamera;
	public b_2 worldViewport, hudViewport;
    public CamTranslateShake translateShake;
    public CamShakeSpine spineShake;


	public static void reset(){
	}
	
	public Camera2D()
	{
		worldCamera = new j(GameManager.screenWidth,  GameManager.screenHeight);
		worldCamera.a(true);
		worldCamera.b(false);
		// Near and far planes at -1000 and 1000 leave room for entity z values.
		worldCamera.h = -1000;
		worldCamera.i = 1000;

		hudCamera = new j(GameManager.screenWidth,  GameManager.screenHeight);
		hudCamera.a(true);
		hudCamera.b(false);

        // Both viewports allow extension to 1.35 times the screen size.
        worldViewport = new c.a.a.w.k0.a_2(GameManager.screenWidth, GameManager.screenHeight, GameManager.screenWidth * 1.35f, GameManager.screenHeight * 1.35f, worldCamera);
		hudViewport = new c.a.a.w.k0.a_2(GameManager.screenWidth, GameManager.screenHeight, GameManager.screenWidth * 1.35f, GameManager.screenHeight * 1.35f, hudCamera);

        // Cameras start centred on the screen, so world and HUD origins sit at the bottom-left.
        worldCamera.a.c(GameManager.screenWidth /2, GameManager.screenHeight /2,0);
        hudCamera.a.c(GameManager.screenWidth /2, GameManager.screenHeight /2,0);

        translateShake = new CamTranslateShake();

        this.spineShake = new CamShakeSpine();
	}

	public void setZoom(float zoom) {
		if(getZoom() == zoom) return;
        this.storeZoom(zoom);
        // While a spine shake runs it owns the zoom; the new value only becomes its base
        // intensity.
        if(CamShakeSpine.isShaking){
            spineShake.setIntensity(zoom);
            return;
        }
		// Camera zoom is inverse: a zoom of 2 gives 0.5.
		worldCamera.m = 1.0f / zoom;
		worldCamera.b(false);
	}
    public void updateCamera(){
        worldCamera.b(false);
        translateShake.tick(worldCamera);
        spineShake.applyShake(worldCamera);
    }

    public final void storeZoom(float zoom) {
        this.zoom = zoom;
    }

    public void applyZoom(float zoom){
        worldCamera.m = 1.0f / zoom;
        worldCamera.b(false);
    }

	public void setAngle(float angle) {
		// The camera is rotated by the difference, as the call adds to the current rotation.
		float angleDelta = (this.angle - angle);
		this.angle = angle;
		worldCamera.a(angleDelta);
		worldCamera.b(false);
	}


    public void startSpineShake(int shakeEvent, int shakeCount, String shakeSize) {
        spineShake.startShake(shakeEvent, shakeCount, worldCamera, getZoom(), shakeSize);
    }
    public void playSpineEvent(e_2 context){
        spineShake.onSkeletonUpdated(context);
    }

    public float getZoom() {
        return zoom;
    }

    public void onCameraEvent(int event, float amplitude, int duration) {
    }
}
