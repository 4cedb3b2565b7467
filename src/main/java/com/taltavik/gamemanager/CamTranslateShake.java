/*
 * Shakes the world camera vertically. Each tick flips the direction, and the step size is lerped
 * from amplitude toward 0 by the fraction of the duration (in ms) that has passed. The steps are
 * summed in offset, and when the duration runs out the camera is translated back by that sum. The
 * caller sets timer, startTime, duration and active.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.OrthographicCamera;

import com.taltavik.platform.PlatformService;

public class CamTranslateShake{
    public static boolean isShaking;
	public float amplitude;
	public Timer timer;
	public long startTime;
	public int duration;
	public boolean active;
	public int direction = -1;
    public float offset = 0;
    public void applyOffset(float offsetX, float offsetY, OrthographicCamera worldCamera){
        worldCamera.translate(offsetX,offsetY);
    }
    public final void updateShake(OrthographicCamera worldCamera){
		if(timer.isEnabled()){
			// Elapsed time is measured from startTime and cast to int milliseconds.
			int elapsed = (int)(PlatformService.getCurrentTimeMillis() - startTime);
			if(elapsed < duration){
                direction = direction * -1;
                // The step is rounded to two decimals before use, so the value added to offset is
                // exactly the value applied to the camera.
                float amount = Math.round(direction * Utility.lerp(amplitude,0,(float) elapsed / duration) * 100) / 100f;
                offset += amount;
                applyOffset(0,amount,worldCamera);
				return;
			}
            // Translating by -offset cancels the summed steps and returns the camera to where the
            // shake began.
            finishShake(0, -offset, worldCamera);
            offset = 0;
			timer.deactivate();
			active = false;
			isShaking = false;
		}
	}
    public void finishShake(float offsetX, float offsetY, OrthographicCamera worldCamera)
    {
        worldCamera.translate(offsetX, offsetY);
        worldCamera.update(false);
    }
	public void tick(OrthographicCamera worldCamera){
		// Nothing happens unless active is set.
		if(active)
			updateShake(worldCamera);
	}
}
