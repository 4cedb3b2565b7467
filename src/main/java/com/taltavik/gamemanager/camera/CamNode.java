/*
 * Runs one camera region. Each node takes its trigger rectangle and its own settings from map
 * data. A node becomes current when it is touched while the camera or player is in its trigger
 * area. From then on, update() works on the rectangles, settings and target that CameraController
 * shares. On each frame it places the camera around the player, eases the zoom, blends toward or
 * snaps to the saved rectangle, then applies the axis locks, the edge anchoring and the zoom-out
 * bounds. Because those objects are shared, dispose() frees only what this node owns.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 *  Camera Nodes are cameraPosition, Bounds and different config details on each cameraNode
 *  Each node has a (fixed position + config) which is utilised to calculate position of camera
 *  of each node whenever called by the CameraController
 */

public class CamNode {
    /**
     * View width over height, used to keep the shape of a rectangle whenever one side of it is
     * resized.
     */
    public static final float aspectRatio = GameManager.screenWidth / GameManager.screenHeight;
    public static final String[] scrollModes = new String[]{"scrollOnGround", "scrollAlways"};
    /**
     * Static, so one transition progress is shared by every node. setLerpTarget resets it to 0,
     * and lerpToConfig eases it toward 1.
     */
    public static float transition;
    public int activationCount = 0;
    /**
     * Set while dispose runs, so a nested call to dispose returns at once.
     */
    public boolean disposing = false;
    /**
     * used to save and lerp between Different Nodes
     */
    public Rect cameraRect, targetRect, triggerRect, extraRect, savedRect;
    /**
     * Node specific fixed configuration after parsing from string values
     */
    public NodeConfiguration config, nodeConfig;
    /**
     * Camera offsets from the player. updateHorizontal eases offsetX over time, updateVertical
     * sets offsetY outright, and both are handed on to the next node in activateWith.
     */
    public float offsetX, offsetY;
    public boolean forceRect;
    /**
     * playerPos is the controller target's own position object, so writing to it moves the target.
     */
    public Point position, cameraPos, playerPos;
    /**
     * Current zoom. update() rebuilds it from the camera width, never below config.scaleMax.
     */
    public float zoom;
    public String name;
    public int activateMode;
    public boolean isTransitioning, touched;
    /**
     * used when limiting of camera lock are to be performed
     */
    public int anchorSide = -1;

    /**
     * Reused in paint so that drawing does not allocate a new point each frame.
     */
    public Point scratchPoint = new Point();
    public int typeId = 9994;

    public CamNode(String name, Point position, DictionaryKeyValue<String, String> nodeConfig, DictionaryKeyValue<String, String> variablePair) {
        // The bounds values are offsets from the node position, given as left, top, right and
        // bottom.
        float[] rect = Utility.parseFloatArray(nodeConfig.get("bounds"));
        float x = rect[0] + position.x;
        float y = rect[1] + position.y;

        int l, t, r, b;

        // Fractions are cut off by the int casts. For example, bounds 10,20,110,70 at position
        // (100,200) give a trigger rectangle at (110,220) of size 100x50.
        l = (int) x;
        t = (int) y;
        r = (int) (rect[2] + position.x);
        b = (int) (rect[3] + position.y);

        triggerRect = new Rect(l, t, r - l, b - t);
        this.nodeConfig = new NodeConfiguration(nodeConfig, variablePair, position);
        // Cleared after parsing, so validate reports a missing camera rectangle and
        // isTransitioning stays false unless camPosition is set again later.
        this.nodeConfig.camPosition = null;

        String activateMode = variablePair.getOrDefault("activateBy", null);
        // Modes 0 and 2–5 come from the camera-collision names. Any unknown name falls back to 1,
        // the player-collision mode.
        if (activateMode.equals("cameraCollision"))
            this.activateMode = 0;
        else if (activateMode.equals("playerCollision"))
            this.activateMode = 1;
        else if (activateMode.equals("cameraTopCollision"))
            this.activateMode = 4;
        else if (activateMode.equals("cameraRightCollision"))
            this.activateMode = 3;
        else if (activateMode.equals("cameraBottomCollision"))
            this.activateMode = 5;
        else if (activateMode.equals("cameraLeftCollision"))
            this.activateMode = 2;
        else
            this.activateMode = 1;


        this.position = position;
        this.cameraPos = new Point();
        this.name = name;
    }

    public static void onLoad() {
    }

    public void onUnload() {
    }

    /**
     * Debug drawing of the trigger area, green for the current node and grey for the others. Any
     * exception is logged, not thrown.
     */
    public void paint(PolygonSpriteBatch renderContext, Point cameraPos) {


        try {
            if (CameraController.currentNode.equals(this))
                Bitmap.draw(renderContext, triggerRect.getLeft() - cameraPos.x, triggerRect.getTop() - cameraPos.y, triggerRect.getWidth(), triggerRect.getHeight(), 0, 255, 0, 150);
            else
                Bitmap.draw(renderContext, triggerRect.getLeft() - cameraPos.x, triggerRect.getTop() - cameraPos.y, triggerRect.getWidth(), triggerRect.getHeight(), 128, 128, 128, 100);

            scratchPoint.x = triggerRect.getLeft();
            scratchPoint.y = triggerRect.getTop();

            nodeConfig.drawDebug(renderContext, cameraPos, scratchPoint);
            if (CameraController.currentNode.equals(this)) {
                // lockDelay counts frames, so dividing by 60 shows the remaining wait in seconds
                // at 60 updates per second.
                if (((config.lockScrollX == 1 || config.lockScrollY == 1) && config.lockDelay > 0))
                    Bitmap.drawText(renderContext, "Locking in " + config.lockDelay / 60, triggerRect.getLeft() - cameraPos.x, position.y - cameraPos.y, 255, 255, 255, 255);
            }
        } catch (Exception e) {
            Debug.logInfo("Exception in CamNode paint :)");
        }


    }

    public boolean canActivate() {
        return true;
    }

    /**
     * Lets the view zoom out when the player gets within 50 units of a locked edge. For example,
     * with top 100, bottom 500 and player y 120, the height becomes 500-120+50=430 and top becomes
     * 70, the bottom stays at 500 and anchorSide is 2. The width follows the aspect ratio.
     */
    public final void updateBounds() {
        // A scaleMax of -999 means no zoom-out limit was given. While a lock delay is still
        // counting down, no growing is done.
        if (config.scaleMax == -999 || config.lockDelay > 0)
            return;
        Rect r = cameraRect.clone();

        if (config.lockScrollY == 1) {
            if (playerPos.y < cameraRect.getTop() + 50) {
                r.setHeight(cameraRect.getBottom() - playerPos.y + 50);
                r.setWidth(aspectRatio * r.getHeight());
                r.setY(playerPos.y - 50);
                anchorSide = 2;
                cameraRect.getBottom();
            } else if (playerPos.y > cameraRect.getBottom() - 50) {
                r.setHeight(playerPos.y + 50 - r.getTop());
                r.setWidth(aspectRatio * r.getHeight());
                anchorSide = 0;
                cameraRect.getTop();
            }
        }

        if (config.lockScrollX == 1) {
            if (playerPos.x < cameraRect.getLeft() + 50) {
                r.setWidth(cameraRect.getRight() - playerPos.x + 50);
                r.setHeight(r.getWidth() / aspectRatio);
                r.setX(playerPos.x - 50);
                anchorSide = 1;
                cameraRect.getRight();

            } else if (playerPos.x > cameraRect.getRight() - 50) {
                r.setWidth(playerPos.x + 50 - r.getLeft());
                r.setHeight(r.getWidth() / aspectRatio);
                anchorSide = 3;
                cameraRect.getLeft();

            }
        }
        // The grown rectangle is kept only while its scale stays above scaleMax, so scaleMax caps
        // how far the view can zoom out.
        float scale = (GameManager.screenWidth / r.getWidth());
        if (scale > config.scaleMax) {
            cameraRect.copyFrom(r);
        }

        // Once the scale is back at the normal camScale, or no axis is locked, nothing is held.
        if (Math.abs(scale - config.camScale) < .001f)
            anchorSide = -1;
        if ((config.lockScrollX == -1 && config.lockScrollY == -1) || config.scaleMax == -999)
            anchorSide = -1;
    }


    public void resetTouched() {
        touched = false;
    }

    /**
     * True when the player has gone past the largest view allowed at scaleMax, measured from the
     * held edge with a 50-unit margin. For example, with screen height 480 and scaleMax 0.5 the
     * limit is 960, so a held bottom at 1000 and a player at y 0 give 1050 > 960.
     */
    public final boolean isOutOfView() {
        if (anchorSide == -1 || config.scaleMax == config.camScale) return false;

        if (anchorSide == 2 && targetRect.getBottom() - playerPos.y + 50 > GameManager.screenHeight / config.scaleMax)
            return true;
        if (anchorSide == 0 && playerPos.y - targetRect.getTop() + 50 > GameManager.screenHeight / config.scaleMax)
            return true;
        if (anchorSide == 1 && targetRect.getRight() - playerPos.x + 50 > GameManager.screenWidth / config.scaleMax)
            return true;
        if (anchorSide == 3 && playerPos.x - targetRect.getLeft() + 50 > GameManager.screenWidth / config.scaleMax)
            return true;

        return false;
    }

    /**
     * Collects every setting still at its missing marker: -999, or 0 for the lock flags. If any
     * are found it logs them and returns false.
     */
    public boolean validate() {
        String s = "";
        if (nodeConfig.camPosition == null) s += "[*]Cam Rect is missing\n";
        if (nodeConfig.camOffsetX == -999) s += "[*]offsetX is missing\n";
        if (nodeConfig.camOffsetY == -999) s += "[*]offsetY is missing\n";
        if (nodeConfig.lockScrollX == 0) s += "[*]lockScrollX is missing\n";
        if (nodeConfig.lockScrollY == 0) s += "[*]lockScrollY is missing\n";
        if (nodeConfig.scrollFunction == -999) s += "[*]scrollFunction is missing\n";
        if (nodeConfig.lerp == -999) s += "[*]lerp is missing\n";

        if (s.equals(""))
            return true;
        Debug.logInfo("CamNode " + name + " is not primeNode for following reasons\n" + s);

        return false;
    }

    /**
     * Does nothing while the controller is locked. Aliasing the controller's objects here means
     * every write below changes the shared camera state directly.
     */
    public void update() {

        if (CameraController.isLocked()) return;

        config = CameraController.overviewConfig;
        cameraRect = CameraController.cameraRect;
        targetRect = CameraController.savedRect;
        playerPos = CameraController.target.position;

        // Puts cameraRect around the player first. The steps that follow then blend or replace
        // that rectangle.
        updateScroll();

        if (zoom == config.camScale) {
            cameraRect.setWidth(GameManager.screenWidth / (config.camScale));
            cameraRect.setHeight(GameManager.screenHeight / (config.camScale));

        } else {
            // Eases the size toward camScale but leaves zoom alone unless it is within .001.
            // Otherwise zoom is rebuilt from the width at the end of update.
            cameraRect.setWidth(GameManager.screenWidth / Utility.lerp(zoom, config.camScale, 0.3f));
            cameraRect.setHeight(GameManager.screenHeight / Utility.lerp(zoom, config.camScale, 0.3f));
            zoom = Math.abs(zoom - config.camScale) < .001f ? config.camScale : zoom;
        }

        // When the player is past the zoom-out limit, the camera snaps to the saved rectangle
        // instead of blending toward it.
        if (isOutOfView()) {
            cameraRect.setWidth(targetRect.getWidth());
            cameraRect.setHeight(targetRect.getHeight());
            cameraRect.copyFrom(targetRect);
        } else if (isTransitioning) {
            // During a transition, lerpToConfig alone sets the rectangle, so locking, anchoring
            // and bounds are skipped this frame.
            this.lerpToConfig();
            return;
        } else {
            // Blends each side between the saved rectangle and the scrolled one by config.lerp.
            cameraRect.setX(Utility.lerp(targetRect.getLeft(), cameraRect.getLeft(), config.lerp));
            cameraRect.setY(Utility.lerp(targetRect.getTop(), cameraRect.getTop(), config.lerp));
            cameraRect.setWidth(Utility.lerp(targetRect.getWidth(), cameraRect.getWidth(), config.lerp));
            cameraRect.setHeight(Utility.lerp(targetRect.getHeight(), cameraRect.getHeight(), config.lerp));

        }

        // Without player focus, the saved rectangle and zoom keep their values from the last
        // frame.
        if (!CameraController.playerFocused) return;

        if (config.lockScrollX == 1 || config.lockScrollY == 1)
            followTarget();

        // Keeps the held edge where the saved rectangle had it, so growth from updateBounds
        // spreads away from that edge.
        if (anchorSide != -1)
            switch (anchorSide) {
                case 0:
                    cameraRect.setY(targetRect.getTop());
                    break;
                case 1:
                    cameraRect.setX(targetRect.getRight() - cameraRect.getWidth());
                    break;
                case 2:
                    cameraRect.setY(targetRect.getBottom() - cameraRect.getHeight());
                    break;
                case 3:
                    cameraRect.setX(targetRect.getLeft());
                    break;
            }

        updateBounds();

        // Saves this frame's result as the blending reference for the next frame.
        targetRect.copyFrom(cameraRect);
        zoom = GameManager.screenWidth / cameraRect.getWidth();
        zoom = zoom < config.scaleMax ? config.scaleMax : zoom;

    }

    /**
     * Called on the node being left. Once it has used up maxActivation and is not keepAlive, it
     * takes itself out of the controller.
     */
    public void onNodeEntered(CamNode byNode) {
        if (nodeConfig.maxActivation != -999)
            if (activationCount >= nodeConfig.maxActivation && !nodeConfig.keepAlive) {
                CameraController.removeNode(this);
            }
    }

    public void paintAnchor(PolygonSpriteBatch renderContext) {
        switch (anchorSide) {
            case -1:
            default:
                break;
            case 0:
                Bitmap.drawText(renderContext, "ANCHORED", 350, 0, 255, 0, 0, 150);
                break;
            case 1:
                Bitmap.drawText(renderContext, "ANCHORED", 800f, 200f, 255, 0, 0, 150, 1f, 0f, 0f, 270f);
                break;
            case 2:
                Bitmap.drawText(renderContext, "ANCHORED", 350, 450, 255, 0, 0, 150);
                break;
            case 3:
                Bitmap.drawText(renderContext, "ANCHORED", 0f, 200f, 255, 0, 0, 150, 1f, 0f, 0f, 90f);
                break;

        }
    }

    /**
     * Frees only the objects this node owns. Anything that is the same object as the controller's
     * overview settings, camera or saved rectangle, or the target position, is left alone, because
     * update() aliases those.
     */
    public void dispose() {

        if (disposing) return;
        disposing = true;

        if (nodeConfig != null) nodeConfig.release();
        nodeConfig = null;
        if (config != null && config != CameraController.overviewConfig) config.release();
        config = null;
        if (triggerRect != null) triggerRect.dispose();
        triggerRect = null;
        if (position != null) position.dispose();
        position = null;
        if (targetRect != null && targetRect != CameraController.savedRect && targetRect != CameraController.cameraRect) targetRect.dispose();
        targetRect = null;
        if (cameraRect != null && cameraRect != CameraController.cameraRect && cameraRect != CameraController.savedRect) cameraRect.dispose();
        cameraRect = null;
        if (extraRect != null) extraRect.dispose();
        extraRect = null;
        if (cameraPos != null) cameraPos.dispose();
        cameraPos = null;
        if (playerPos != null && CameraController.target != null && playerPos != CameraController.target.position) playerPos.dispose();
        playerPos = null;
        if (savedRect != null) savedRect.dispose();
        savedRect = null;
        if (scratchPoint != null) scratchPoint.dispose();
        scratchPoint = null;

        disposing = false;
    }

    /**
     * Called on the node that was entered, with the current node as byNode. A node touched by
     * itself only gets marked.
     */
    public void onTouchedBy(CamNode byNode) {
        touched = true;

        if (byNode.equals(this)) return;

        if (byNode.canActivate()) {

            // -999 means there is no activation limit.
            if (nodeConfig.maxActivation != -999)
                if (activationCount >= nodeConfig.maxActivation)
                    return;

            byNode.onNodeEntered(this);
            activateWith(byNode);
        }
    }

    /**
     * A null prevCam sets the camera up from scratch: new shared settings and a rectangle at
     * camPosition sized by camScale. Otherwise this node's settings are copied into the shared
     * ones, and zoom, saved rectangle and offsets carry over so the camera moves on without a
     * jump.
     */
    public void activateWith(CamNode prevCam) {

        if (prevCam == null) {
            // A failed check is reported, but setup goes on regardless.
            if (!validate())
                GameError.reportGameError((name + " should be primeNode!!!"));

            CameraController.overviewConfig = new NodeConfiguration(nodeConfig);
            CameraController.cameraRect = new Rect(CameraController.overviewConfig.camPosition.x, CameraController.overviewConfig.camPosition.y, GameManager.screenWidth / (CameraController.overviewConfig.camScale), GameManager.screenHeight / (CameraController.overviewConfig.camScale));
            isTransitioning = nodeConfig.camPosition != null;
            zoom = nodeConfig.camScale;
        } else {
            CameraController.overviewConfig.copyFrom(nodeConfig);
            zoom = prevCam.zoom;
            CameraController.setCurrentNode(this);
            isTransitioning = nodeConfig.camPosition != null;
            targetRect = prevCam.targetRect;
            offsetX = prevCam.offsetX;
            offsetY = prevCam.offsetY;
        }
        // Takes a copy of the camera as it is now, as the starting point for lerpToConfig.
        if (isTransitioning || forceRect)
            setLerpTarget(CameraController.cameraRect.clone());

        applyLockFlags();

        activationCount++;
    }

    /**
     * While lockDelay is positive it counts down one per call and nothing is locked. After that,
     * locked axes take the saved rectangle's position, which overrides the scroll result.
     */
    public final void followTarget() {
        if (config.lockDelay > 0) {
            config.lockDelay--;
            return;
        }

        if (config.lockScrollX == 1)
            cameraRect.setX(targetRect.getLeft());
        if (config.lockScrollY == 1)
            cameraRect.setY(targetRect.getTop());
    }

    /**
     * cameraPos is the centre, so each limit is tested against the edge half the view size away,
     * and -999 turns a limit off. For example, limitLeft 0 with width 800 and centre 300 gives an
     * edge of -100, so the centre moves to 400. Locked axes are not clamped.
     */
    public final void clampToLimits() {
        if (config.lockScrollX != 1) if (cameraPos.x - cameraRect.getWidth() / 2 <= config.limitLeft && config.limitLeft != -999)
            cameraPos.x = config.limitLeft + cameraRect.getWidth() / 2;
        else if (cameraPos.x + cameraRect.getWidth() / 2 >= config.limitRight && config.limitRight != -999)
            cameraPos.x = config.limitRight - cameraRect.getWidth() / 2;

        if (config.lockScrollY != 1) if (cameraPos.y + cameraRect.getHeight() / 2 >= config.limitBottom && config.limitBottom != -999)
            cameraPos.y = config.limitBottom - cameraRect.getHeight() / 2;
        else if (cameraPos.y - cameraRect.getHeight() / 2 <= config.limitTop && config.limitTop != -999)
            cameraPos.y = config.limitTop + cameraRect.getHeight() / 2;
    }

    public void lockToTarget() {
        updateHorizontal();
        updateVertical();
        clampToLimits();

        cameraRect.setX(cameraPos.x - cameraRect.getWidth() / 2);
        cameraRect.setY(cameraPos.y - cameraRect.getHeight() / 2);
    }

    /**
     * Starts from the current centre, so an axis the scroll function skips keeps its position.
     */
    public void updateScroll() {
        cameraPos.x = Utility.average(cameraRect.getLeft(), cameraRect.getRight());
        cameraPos.y = Utility.average(cameraRect.getTop(), cameraRect.getBottom());

        // 0 = scroll vertically only while on ground, 1 = always follow
        switch (config.scrollFunction) {
            case 0:
                scrollGround();
                break;
            case 1:
                lockToTarget();
                break;
            default:
                if (Debug.debugEnabled)
                    DebugScreenDisplay.addValue("CameraController", "Scroll function is absent for CamNode " + name);
                Debug.logInfo("Scroll function is absent for CamNode " + name);
                break;
        }
    }

    public final void scrollGround() {
        updateHorizontal();
        // While airborne the vertical position stays where it was, so jumps do not move the view.
        if (ViewGameplay.playerQuery.getActivePlayer().onGround) {
            updateVertical();
        }
        clampToLimits();
        cameraRect.setX(cameraPos.x - cameraRect.getWidth() / 2);
        cameraRect.setY(cameraPos.y - cameraRect.getHeight() / 2);
    }

    public final void updateHorizontal() {
        // Places the player at camOffsetX across the view. For example, width 800 and camOffsetX
        // 0.3 give an offset of 160, so the camera's left edge is 240 left of the player.
        float off = cameraRect.getWidth() * (0.5f - (config.camOffsetX));
        // For targets of type 100 or 1010, the offset is scaled by the player's speedMultiplier
        // and only eased while velocity.x is above 2. Otherwise it keeps its last value.
        if (CameraController.target.type == 100 || CameraController.target.type == 1010) {
            float lerpFactor = ViewGameplay.playerQuery.getActivePlayer().speedMultiplier;
            off *= lerpFactor;

            if (ViewGameplay.playerQuery.getActivePlayer().velocity.x > 2) {
                offsetX = Utility.lerp(offsetX, off, 0.02f);
            }
        } else {
            offsetX = Utility.lerp(offsetX, off, 0.02f);
        }
        cameraPos.x = playerPos.x + offsetX;
    }

    public final void updateVertical() {
        offsetY = cameraRect.getHeight() * (0.5f - (config.camOffsetY));
        cameraPos.y = playerPos.y + offsetY;
    }

    /**
     * Sets both trap flags every time, so flags left by the previous node are cleared when this
     * node does not use them.
     */
    public final void applyLockFlags() {
        if (nodeConfig.isTrapPlayerX)
            ViewGameplay.playerQuery.setTrapPlayerX(true);
        else
            ViewGameplay.playerQuery.setTrapPlayerX(false);
        if (nodeConfig.isTrapPlayerY)
            ViewGameplay.playerQuery.setTrapPlayerY(true);
        else
            ViewGameplay.playerQuery.setTrapPlayerY(false);
    }


    /**
     * Moves from savedRect toward a view at camPosition with camScale. In level-select mode the
     * target is moved to that view's centre. Otherwise unlocked axes keep the current camera
     * position, so only locked axes move to the configured place.
     */
    public void lerpToConfig() {
        float w = GameManager.screenWidth / (config.camScale);
        float h = w / aspectRatio;

        Rect rect = new Rect(config.camPosition.x, config.camPosition.y, w, h);

        if (CameraController.levelSelectMode) {
            playerPos.x = rect.getCenterX();
            playerPos.y = rect.getCenterY();
        } else {
            if (config.lockScrollX != 1) rect.setX(cameraRect.getLeft());
            if (config.lockScrollY != 1) rect.setY(cameraRect.getTop());
        }


        // The transition ends once the progress is within 0.02 of 1. This frame is still blended
        // first.
        if (Math.abs(transition - 1) < 0.02f)
            isTransitioning = false;

        cameraRect.setX(Utility.lerp(savedRect.getLeft(), rect.getLeft(), transition));

        cameraRect.setY(Utility.lerp(savedRect.getTop(), rect.getTop(), transition));

        cameraRect.setWidth(Utility.lerp(savedRect.getWidth(), rect.getWidth(), transition));

        cameraRect.setHeight(Utility.lerp(savedRect.getHeight(), rect.getHeight(), transition));

        // Eases the progress toward 1 by config.lerp each call, so the steps shrink as it nears
        // the end.
        transition = Utility.lerp(transition, 1, config.lerp);
        targetRect.copyFrom(cameraRect);
        zoom = config.camScale;
    }

    public void setLerpTarget(Rect r1) {
        isTransitioning = true;
        transition = 0;
        savedRect = r1;
    }

    /**
     * Mode 0 tests for overlap with the given rectangle. Every other mode, the side modes
     * included, tests whether the point lies strictly inside the trigger area, so a point on an
     * edge does not count.
     */
    public boolean isActivatedBy(Rect rect, Point position) {
        if (activateMode == 0) {
            if (rect.getLeft() < triggerRect.getRight() && rect.getRight() > triggerRect.getLeft() && rect.getTop() < triggerRect.getBottom() && rect.getBottom() > triggerRect.getTop()) {
                return true;
            }
        } else {
            return position.x > triggerRect.getLeft() && position.x < triggerRect.getRight() && position.y > triggerRect.getTop() && position.y < triggerRect.getBottom();
        }
        return false;
    }

    public boolean containsPoint(float pointX, float pointY) {
        return pointX > triggerRect.getLeft() && pointX < triggerRect.getRight() && pointY > triggerRect.getTop() && pointY < triggerRect.getBottom();
    }

    @Override
    public String toString() {
        return name;
    }
}
