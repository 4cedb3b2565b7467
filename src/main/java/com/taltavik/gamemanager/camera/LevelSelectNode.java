/*
 * Camera node for level select that is tied to an area number. Each lerpToConfig call eases the
 * camera rect a step further toward the node's configured rectangle, and setting a new lerp target
 * restarts the ease from 0.
 */
package com.taltavik.gamemanager.camera;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.DictionaryKeyValue;

public class LevelSelectNode extends CamNode
{
    public int area;
    public boolean updating = false;

    /**
     * area comes from Integer.parseInt, so a missing or non-numeric value throws
     * NumberFormatException.
     */
    public LevelSelectNode(String name, Point pXY, DictionaryKeyValue<String, String> camNode, DictionaryKeyValue<String, String> attributes)
    {
        super(name, pXY, camNode, attributes);
        area = Integer.parseInt(attributes.get("area"));
    }


    /**
     * Target width is virtualWidth over camScale, with height from aspectRatio, so 1280 at scale 2
     * gives width 640. transition grows by 0.02 per call, about 50 calls from 0 to 1, and
     * isTransitioning clears near 1 while that frame's lerp still applies.
     */
    @Override
    public void lerpToConfig()
    {
        float width = GameManager.virtualWidth / config.camScale;
        float height = width / CamNode.aspectRatio;
        Rect targetRect = new Rect(config.camPosition.x, config.camPosition.y, width, height);

        if (CameraController.levelSelectMode)
        {
            playerPos.x = targetRect.getCenterX();
            playerPos.y = targetRect.getCenterY();
        }
        if (Math.abs(transition - 1) < 0.02f)
        {
            isTransitioning = false;
        }
        cameraRect.setX(Utility.lerp(savedRect.getLeft(), targetRect.getLeft(), transition));
        cameraRect.setY(Utility.lerp(savedRect.getTop(), targetRect.getTop(), transition));
        cameraRect.setWidth(Utility.lerp(savedRect.getWidth(), targetRect.getWidth(), transition));
        cameraRect.setHeight(Utility.lerp(savedRect.getHeight(), targetRect.getHeight(), transition));

        transition += 0.02f;
        this.targetRect.copyFrom(cameraRect);
        zoom = config.camScale;

    }

    @Override
    public void setLerpTarget(Rect savedRect)
    {
        super.setLerpTarget(savedRect);
        CamNode.transition = 0;
    }

    /**
     * The updating flag makes a nested dispose during super.dispose return at once; it is cleared
     * afterwards.
     */
    @Override
    public void dispose()
    {
        if(updating)
        {
            return;
        }

        updating = true;
        super.dispose();
        updating = false;
    }

}
