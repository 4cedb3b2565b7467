/*
 * Defines a camera node that moves the player to a fixed spawn point behind a door-style screen
 * transition. activateWith copies the node's settings into CameraController.overviewConfig and
 * starts the transition at state 0. Each update then advances the transition and steps through the
 * states: wait for fade-in, teleport the player and set up the camera, wait for fade-out, then
 * behave like a normal node. The node's timer is started at the end of the fade-out and ticked
 * afterwards. The node cannot be activated again while a transition is running.
 */
package com.taltavik.gamemanager.camera;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.screenanimation.ScreenAnim;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageDoor;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

public class TeleportNode extends CamNode {

    // 0 waiting for fade in, 1 teleporting, 2 waiting for fade out, 3 active
    public byte state;
    /**
     * Read from spawnX and spawnY with Y negated, so spawnY 300 gives -300; a missing key makes
     * Float.parseFloat throw.
     */
    public Point spawnPoint;
    public ScreenAnim transition2;
    public Point hitPoint = new Point();
    /**
     * True when the node activated before this one pointed back at this node.
     */
    public boolean isSameNode;
    /**
     * Only ever set to false here; the message is drawn only when it is true.
     */
    public boolean showLoseMessage;
    public boolean released = false;
    /**
     * Records the camera target's position at activation.
     */
    public Point cameraPoint;

    public TeleportNode(String objectName, Point pos, DictionaryKeyValue<String, String> keyValue, DictionaryKeyValue<String, String> data) {
        super(objectName, pos, keyValue, data);
        typeId = 9993;

        spawnPoint = new Point();
        spawnPoint.x = Float.parseFloat(data.get("spawnX"));
        spawnPoint.y = Float.parseFloat(data.get("spawnY")) * -1;
    }

    /**
     * Same re-entrancy guard as NodeConfiguration.release.
     */
    @Override
    public void dispose() {
        if (released) return;
        released = true;
        if (cameraPoint != null) cameraPoint.dispose();
        cameraPoint = null;
        if (spawnPoint != null) spawnPoint.dispose();
        spawnPoint = null;
        if (transition2 != null) transition2.dispose();
        transition2 = null;
        if (hitPoint != null) hitPoint.dispose();
        hitPoint = null;
        super.dispose();
        released = false;
    }

    @Override
    public boolean canActivate() {
        // Activation is allowed when no transition exists or the sequence has finished (state 3).
        return transition2 == null || state == 3;
    }

    @Override
    public void update() {


        // The transition is advanced before the state switch so that the checks below see this
        // frame's transition state.
        if (transition2 != null) transition2.update();

        switch (state) {
            case 0:
                waitForFadeIn();
                break;
            case 1:
                teleportPlayer();
                break;
            case 2:
                waitForFadeOut();
                break;
            case 3:
                updateAfterTeleport();
                break;
        }
    }

    public final void waitForFadeOut() {
        // Transition state 3 ends the sequence: the timer starts and is shown, the transition is
        // dropped and the camera restarts.
        if (transition2.getState() == 3) {
            if(this.nodeConfig.timer!=null){
                this.nodeConfig.timer.start();
                this.nodeConfig.timer.setVisible(true);
            }
            state = 3;
            transition2.dispose();
            transition2 = null;
            CameraController.startCamera();
        }
    }

    public final void waitForFadeIn() {
        if (transition2.getState() == 1) {
            state = 1;
        }
    }

    @Override
    public String toString() {
        String s = "";
        s += super.toString();
        return s;
    }

    public final void updateAfterTeleport() {

        // After the teleport the node runs the normal CamNode update and ticks the timer. The
        // timer is stopped and hidden once its time is negative and no ViewGameplay.currentScreen
        // is open.
        super.update();

        if(nodeConfig.timer!=null){
            nodeConfig.timer.updateEntity();
            if(nodeConfig.timer.getRemainingTime()<0 && ViewGameplay.currentScreen==null){
                nodeConfig.timer.stop();
                nodeConfig.timer.setVisible(false);
            }
        }



    }

    public final void teleportPlayer() {
        // The player is moved and reset on every call. If any of the four objects checked below is
        // null, state stays 1 and the next update repeats this step.
        transition2.setState(1);
        ViewGameplay.playerQuery.setPosition(spawnPoint);
        ViewGameplay.playerQuery.resetMotion();
        ViewGameplay.playerQuery.resetState();
        ViewGameplay.playerQuery.resetAnimation();
        ViewGameplay.playerQuery.resetInput();
        if (CameraController.cameraRect != null && CameraController.overviewConfig != null && nodeConfig != null && nodeConfig.camPosition != null)
        {
            // The camera rectangle size divides the screen by the inverted scale; for example,
            // width 800 with camScale 0.5 gives 1600.
            CameraController.cameraRect.set(nodeConfig.camPosition.x, nodeConfig.camPosition.y, GameManager.screenWidth /nodeConfig.camScale, GameManager.screenHeight/nodeConfig.camScale);
            CameraController.overviewConfig.camScale = nodeConfig.camScale;
            zoom = nodeConfig.camScale;
            transition2.setState(2);                                //PLAY fadeOutAnimation
            // At most one callback runs, checked in this order: same node, bonus area, boss area.
            if (isSameNode)
                ViewGameplay.playerQuery.onReturnToSameNode();
            else if (nodeConfig.isBonusArea)
                ViewGameplay.playerQuery.onEnterBonusArea();
            else if (nodeConfig.isBossArea)
                ViewGameplay.doNothing();

            state = 2;

        }
    }

    @Override
    public void paint(PolygonSpriteBatch gl, Point cameraPos) {

        // The current node's trigger area is drawn green, other nodes grey, with the debug text at
        // the area's top-left corner.
        if (CameraController.currentNode != null && CameraController.currentNode.equals(this)) {
            Bitmap.draw(gl,triggerRect.getLeft() - cameraPos.x,
                    triggerRect.getTop() - cameraPos.y,
                    triggerRect.getWidth(),
                    triggerRect.getHeight(),
                    0, 255, 0, 150);
        } else {
            Bitmap.draw(gl,triggerRect.getLeft() - cameraPos.x,
                    triggerRect.getTop() - cameraPos.y,
                    triggerRect.getWidth(),
                    triggerRect.getHeight(),
                    128, 128, 128, 100);
        }

        hitPoint.x = triggerRect.getLeft();
        hitPoint.y = triggerRect.getTop();
        nodeConfig.drawDebug(gl, cameraPos, hitPoint);


    }

    @Override
    public void paintAnchor(PolygonSpriteBatch gl) {
        if (transition2 != null) transition2.paint(gl);

        // The lose message is drawn only for nodes with a timer.
        if(nodeConfig.timer!=null){
            nodeConfig.timer.onRender(gl);

            if(showLoseMessage)
                Bitmap.drawText(gl,"YOU LOSE!!!" ,400,240, 255,255,255,255,2);
        }
    }

    @Override
    public void activateWith(CamNode lastNode) {
        // The shared overview configuration takes this node's settings first, so the bonus-area
        // scaleMax below reads the merged camScale.
        CameraController.overviewConfig.copyFrom(nodeConfig);
        cameraPoint = new Point();
        cameraPoint.x = CameraController.target.position.x;
        cameraPoint.y = CameraController.target.position.y;
        state = 0;
        transition2 = new ScreenAnimImageDoor();
        transition2.setState(0);
        // lastNode must not be null; its configuration's camNode is compared with this node.
        isSameNode = this.equals(lastNode.nodeConfig.camNode);
        showLoseMessage=false;


        CameraController.setCurrentNode(this);


        // Bonus areas allow one activation and lock the maximum scale to the current one, which
        // prevents zooming out further.
        if (this.nodeConfig.isBonusArea) {
            this.nodeConfig.maxActivation = 1;
            CameraController.overviewConfig.scaleMax = CameraController.overviewConfig.camScale;
        }


        // Music fades only when the node does not set continueMusic and the game mode equals 1008.
        if (!nodeConfig.continueMusic) {
            if (LevelInfo.currentGameMode != null && LevelInfo.currentGameMode.equals(1008)) {
                MusicManager.queueFadeWithSpeed(0.01f);
            }
        }


        if (nodeConfig.camPosition != null) {
            new Rect(nodeConfig.camPosition.x, nodeConfig.camPosition.y, GameManager.screenWidth *nodeConfig.camScale, GameManager.screenHeight*nodeConfig.camScale).getWidth();
            float targetDiff = nodeConfig.camOffsetX;
        }
        offsetX= 0;

        // Counts every activation, including repeated ones.
        activationCount++;
    }
}
