/*
 * Gets a callback each time startCamera runs, after the target is set.
 */
package com.taltavik.gamemanager.camera;

public interface CameraEventListerner
{
    void onCameraEvent();
}
