/*
 * A polygon decoration that moves along a path, rotates in one of several modes, can stay pinned
 * to the camera, carries the players standing on it, plays a sound tied to its visibility or to
 * switches, and can build a path-finding grid. Each animation tick, onUpdateAnimation takes a
 * position snapshot, runs the parent animation, optionally places itself relative to the camera,
 * then rotates, moves along the path, drags overlapping players and shifts the collision polygon
 * by the difference from the snapshot. postUpdate repeats the move, carry and collision steps. The
 * other moveBy overload is the entry point when a parent moves it. previousX, previousY and
 * previousRotation are the shared snapshot behind every per-frame delta, so they must be refreshed
 * before the movement that is to be measured.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.Pathfinding.AStarV2;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.camera.CameraEventListerner;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GridBlocker;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;

public class DecorationPolygonMoving extends DecorationPolygon implements CameraEventListerner {

    //sweep
    public int sweepPrevious;
    /**
     * sweepTarget is the whole-degree angle at which a sweep reverses; on reversal the old
     * sweepPrevious becomes the new target, so the two values swap roles on each pass.
     */
    public int sweepTarget;
    /**
     * sweepTimer holds rotation while the angle sits within one step past a multiple of
     * sweepInterval; it is created only by setSweepDelay, and the rotation modes that use it
     * dereference it.
     */
    public Timer sweepTimer;
    public float angularVelocity;
    /**
     * maxAngle only takes effect when hasMaxAngle is set, and only in rotateWithLimit.
     */
    public int maxAngle;
    public boolean hasMaxAngle;
    public int sweepDelay;
    /**
     * sweepInterval is the spacing of the pause angles; the code tests the normalized angle modulo
     * this value.
     */
    public float sweepInterval;

    //camera grid position
    public float cameraScaleX;
    /**
     * The camera scale and offset pairs are captured once by initCameraScale and rescaled by the
     * camera's current size, so the decoration keeps its relative place on screen when the camera
     * zooms.
     */
    public float cameraOffsetX;
    public float cameraScaleY;
    public float cameraOffsetY;

    //path finding grid
    public int gridCellWidth = 100;
    /**
     * The default 100-unit cell size applies only when the current level reports a grid size of 0.
     */
    public int gridCellHeight = 100;
    public int gridColumns;
    public int gridRows;
    /**
     * blockedCells and gridCenters share the row-major index j * gridColumns + i, where i is the
     * column and j is the row.
     */
    public boolean[] blockedCells;
    public Point[] gridCenters;

    /**
     * Guard that makes release ignore calls made while a release is already running.
     */
    public boolean disposing = false;
    public CollisionPoly collisionPoly;
    public boolean disabled;
    public float initialRotation;
    /**
     * Position restored by resetEntity; the posX and posY switch rules write into it.
     */
    public Point initialPosition = new Point();

    /**
     * Snapshot that carryPlayer and updateCollisionPoly subtract from the current pose to get this
     * frame's movement.
     */
    public float previousRotation;
    public float previousX;
    public float previousY;

    //path
    public int pathDirection;
    /**
     * Scalar speed applied to moveDirection in applyVelocity, then scaled by deltaTime in moveBy.
     */
    public float speed;
    /**
     * Direction returned by path.update; applyVelocity reads it on every call, so it must be
     * non-null even when there is no path.
     */
    public Point moveDirection;
    // cos and sin of the rotation, refreshed on every render
    public float cosRot;
    public float sinRot;

    //sound
    public boolean soundPaused;
    public int soundFrameCount;
    public int soundId;
    public boolean texturesScrolling;
    /**
     * -1 means no sound instance has been started yet.
     */
    public long soundInstance = -1;
    /**
     * Created only when soundPlayDelayTime is non-zero; while it exists, startSound defers
     * playback to updateSound.
     */
    public Timer soundDelayTimer;
    public int soundLoopCount;
    /**
     * Codes stored in soundPlayType and soundStopType; only playOnEnter and stopOnExit trigger
     * anything in updatePlayerSound.
     */
    public int playOnEnter = 1;
    public int playOnOther = 2;
    public int stopOnExit = 1;
    public int stopOther = 2;
    public int soundPlayType;
    public int soundStopType;
    public float soundVolume;
    /**
     * When set, the parent-driven moveBy drops the rotation delta, so the decoration translates
     * with the parent but keeps its own angle.
     */
    public boolean ignoreRotation;
    public boolean staticX;
    public boolean staticY;
    public float velocityX;
    public float velocityY;
    /**
     * Tracks whether the decoration was visible in PolygonMap.paintRect at the last check, so
     * sound starts and stops only on changes.
     */
    public boolean playerInside;
    public boolean followCamera;
    public boolean followCameraX;
    public boolean followCameraY;
    public int moveType;

    /**
     * Does nothing without a soundPath attribute. The sound id is a hash of the path. Any
     * soundPlayType other than "enterScreen" maps to playOnOther, and any soundStopType other than
     * "exitScreen" maps to stopOther. A soundLoopCount of -1 makes playOnceSound request looping.
     * Numeric attributes that fail to parse throw NumberFormatException.
     */
    public final void loadSoundSettings(EntityMapInfo mapInfo) {
        String soundPath = mapInfo.attributes.get("soundPath");
        if (soundPath == null) return;
        soundId = PlatformService.computeStringHash(soundPath);
        SoundManager.loadSound(soundId, soundPath);
        soundPlayType = mapInfo.attributes.getOrDefault("soundPlayType", "switch").equals("enterScreen") ? playOnEnter : playOnOther;
        soundStopType = mapInfo.attributes.getOrDefault("soundStopType", "switch").equals("exitScreen") ? stopOnExit : stopOther;
        soundLoopCount = Integer.parseInt(mapInfo.attributes.getOrDefault("soundLoopCount", "1"));
        soundVolume = Float.parseFloat(mapInfo.attributes.getOrDefault("soundVolume", "1"));
        float pitch = Float.parseFloat(mapInfo.attributes.getOrDefault("soundPitch", "0"));
        float playDelayTime = Float.parseFloat(mapInfo.attributes.getOrDefault("soundPlayDelayTime", "0"));
        if (playDelayTime != 0) {
            soundDelayTimer = new Timer(playDelayTime);
        }
    }

    public void setPreviousPosition(float x, float y){
        previousX=x;
        previousY=y;
    }

    /**
     * The checks run in this order: the parent's area (only when parent.type is not -1), the
     * path's bounding box, the cinematic's area, and finally the decoration's own bounds through
     * super.
     */
    @Override
    public boolean isInRect(Rect rect) {
        boolean isInRectParent = false;
        if (parent.type != -1)
            isInRectParent = parent.isInRect(rect);

        // The path box test is skipped when the parent already matched, because that result
        // returns true anyway.
        boolean isInPath = false;
        if(!isInRectParent && path!=null)
            isInPath=intersectsPath(rect);

        if (isInRectParent) return true;

        boolean isInCinematic = false;
        if (this.timeLineManager != null) {
            isInCinematic = this.timeLineManager.cinematic.isInRect(rect);
        }
        if (isInCinematic) return true;

        // Thanks to short-circuiting, super.isInRect runs only when every earlier check failed.
        boolean anyCheckPassed = isInRectParent || isInPath || isInCinematic|| super.isInRect(rect);
        if (anyCheckPassed) return true;

        return anyCheckPassed;
    }

    /**
     * Axis-aligned overlap between the path's min/max box and the rect. The inequalities are
     * strict, so boxes that only touch edges do not count. The Y test treats rect.getTop() as the
     * smaller y and rect.getBottom() as the larger.
     */
    public final boolean intersectsPath(Rect rect) {

        return (path.minX < rect.getLeft() + rect.getWidth() && path.maxX > rect.getLeft() &&  path.minY < rect.getBottom() && path.maxY > rect.getTop());

    }

    /**
     * Links the polygon back to this decoration and flags it as a moving decoration. spareFlag2
     * comes from the moveEnemy attribute and defaults to true. The argument must be non-null, and
     * mapInfo must already be set by the base constructor.
     */
    public void attachCollisionPoly(CollisionPoly collisionPoly) {
        this.collisionPoly = collisionPoly;
        this.collisionPoly.movingDecoration = this;
        this.collisionPoly.spareFlag = true;
        this.collisionPoly.flags |= CollisionPoly.MOVING_DECORATION_FLAG;
        this.collisionPoly.spareFlag2 = Boolean.parseBoolean(mapInfo.attributes.getOrDefault("moveEnemy", "true"));
    }

    /**
     * After the base class loads its tutorial entities, every cell whose center GridBlocker
     * reports as blocked is marked. Cells are only ever set to true here, so repeated calls never
     * clear a block.
     */
    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        if (gridCenters != null) {
            for (int i = 0; i < gridColumns; i++) {
                for (int j = 0; j < gridRows; j++) {
                    if (GridBlocker.isBlocked(gridCenters[(j) * gridColumns + i].x, gridCenters[(j) * gridColumns + i].y)) {
                        blockedCells[(j) * gridColumns + i] = true;
                    }
                }
            }
        }
    }

    public DecorationPolygonMoving(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        type = 9991;

        playerInside = false;
        loadSoundSettings(entityMapInfo);

        // Registering as a camera listener is what makes onCameraEvent fire; decorations that do
        // not follow the camera never register.
        followCamera = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("followCamera", "false"));
        if (followCamera) {
            followCameraX = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("followCameraX", "true"));
            followCameraY = Boolean.parseBoolean(entityMapInfo.attributes.getOrDefault("followCameraY", "true"));
            CameraController.addListener(this);
        }


        // The grid is built when enablePathFinding is "true" or when the lowercased name contains
        // "ri_terrain".
        if (Boolean.parseBoolean(mapInfo.attributes.getOrDefault("enablePathFinding", "false")) || (name.toLowerCase().contains("ri_terrain"))) {
            // The grid area comes from the bounds that the base constructor computed.
            int gridAreaHeight = (int) Math.abs(bottom - top);
            int gridAreaWidth = (int) Math.abs(left - right);

            // These locals shadow the fields; the level's values replace the default only when
            // they are non-zero.
            int gridCellWidth = LevelInfo.getCurrentLevel().gridWidth;
            int gridCellHeight = LevelInfo.getCurrentLevel().gridHeight;
            if (gridCellWidth != 0) {
                this.gridCellWidth = gridCellWidth;
            }
            if (gridCellHeight != 0) {
                this.gridCellHeight = gridCellHeight;
            }

            // Integer division drops partial cells. For example, a width of 350 with 100-unit
            // cells gives 3 columns and leaves 50 units uncovered, and an area narrower than one
            // cell gives 0 columns and empty arrays.
            gridColumns = gridAreaWidth / this.gridCellWidth;
            gridRows = gridAreaHeight / this.gridCellHeight;
            gridCenters = new Point[gridColumns * gridRows];
            blockedCells = new boolean[gridColumns * gridRows];

            for (int i = 0; i < gridColumns; i++) {
                for (int j = 0; j < gridRows; j++) {
                    // Centers start at left and bottom and step by one cell. With left 0, a cell
                    // width of 100 and i = 2, the center x is 0 + 50 + 200 = 250. The half cell
                    // uses integer division, so a 101-wide cell offsets by 50.
                    gridCenters[(j) * gridColumns + i] = new Point(left + (this.gridCellWidth / 2) + (i * this.gridCellWidth), bottom + (this.gridCellHeight / 2) + (j * this.gridCellHeight));
                    blockedCells[(j) * gridColumns + i] = false;

                }
            }

            // The AStarV2 instance is built from these arrays and this decoration and is not kept
            // in a field here.
            new AStarV2(gridCenters, gridColumns, gridRows, this);
            PolygonMap.getInstance().movingPolygons.add(this);
        }
    }

    /**
     * Angles are truncated to whole degrees, because sweepWithoutDelay compares the truncated
     * angle for exact equality.
     */
    public void setSweep(float previous, float target, float velocity) {
        sweepPrevious = (int) previous;
        sweepTarget = (int) target;
        angularVelocity = velocity;
    }

    /**
     * Must be called before any rotation mode that reads sweepTimer; the timer starts out active.
     */
    public void setSweepDelay(int delay) {
        this.sweepDelay = delay;
        sweepTimer = new Timer(sweepDelay);
        sweepTimer.activate();
    }

    public void setMoveType(int type) {
        this.moveType = type;
    }

    public void setPathDirection(int direction){
        this.pathDirection=direction;
    }

    @Override
    public void refreshChildren() {
        super.refreshChildren();
    }

    /**
     * Disposes the collision polygon and the start position, deactivates both timers and nulls
     * them before the base release, then clears the guard so a later release can run again.
     */
    @Override
    public void release() {
        if (disposing) return;
        disposing = true;
        if (collisionPoly!= null)collisionPoly.dispose();
        collisionPoly = null;
        if (initialPosition != null) initialPosition.dispose();
        initialPosition = null;
        if (sweepTimer != null) sweepTimer.deactivate();
        sweepTimer = null;

        if (soundDelayTimer != null) soundDelayTimer.deactivate();
        soundDelayTimer = null;
        super.release();
        disposing = false;
    }

    /**
     * x and y are per-second rates scaled by deltaTime. The bounds are recomputed right after so
     * that culling and isInRect see the new position.
     */
    public void moveBy(float x, float y) {
        position.x += x * deltaTime;
        position.y += y * deltaTime;

        updateBounds();
    }

    /**
     * When debug paths are on, the grid overlay replaces normal drawing. Open cells get a
     * rectangle, a center point and their index; every cell gets its four corner points.
     */
    @Override
    public void paint(PolygonSpriteBatch renderContext, Point cameraPos) {

        // debug view of the path finding grid
        if (gridCenters != null && Debug.debugEnabled && Debug.collisionsAndPaths) {
            for (int i = 0; i < gridColumns; i++) {
                for (int j = 0; j < gridRows; j++) {
                    int index = (j) * gridColumns + i;
                    if (!blockedCells[index]) {
                        Bitmap.drawPoint(renderContext, gridCenters[index].x, gridCenters[index].y, cameraPos);
                        Bitmap.draw(renderContext, gridCenters[index].x - gridCellWidth / 2 - cameraPos.x, gridCenters[index].y - gridCellHeight / 2 - cameraPos.y, gridCellWidth, gridCellHeight, 255, 0, 255, 255, 3);
                        Bitmap.drawText(renderContext, "" + index, gridCenters[index].x, gridCenters[index].y, cameraPos);
                    }
                    Bitmap.drawPoint(renderContext, gridCenters[index].x + gridCellWidth / 2, gridCenters[index].y + gridCellHeight / 2, cameraPos);
                    Bitmap.drawPoint(renderContext, gridCenters[index].x + gridCellWidth / 2, gridCenters[index].y - gridCellHeight / 2, cameraPos);
                    Bitmap.drawPoint(renderContext, gridCenters[index].x - gridCellWidth / 2, gridCenters[index].y + gridCellHeight / 2, cameraPos);
                    Bitmap.drawPoint(renderContext, gridCenters[index].x - gridCellWidth / 2, gridCenters[index].y - gridCellHeight / 2, cameraPos);
                }
            }
            return;
        }

        // A decoration with a path-finding grid never draws its polygon, bones or path outside the
        // debug view.
        if(gridCenters!=null)
            return;


        cosRot = Utility.cosDegrees(rotation);
        sinRot = Utility.sinDegrees(rotation);

        // Texture scrolling is switched on in postUpdate; the higher-precision shader is chosen
        // before the base paint draws the faces.
        if(texturesScrolling){
            GameGDX.instance.useHighpShader();
        }

        super.paint(renderContext, cameraPos);
        drawBones(renderContext, cameraPos);

        if(path != null) {
            path.draw(renderContext, cameraPos);
        }
    }

    @Override
    public void onSwitchStringEvent(Switch_v2 switchTrigger, String rule, String value) {
        // Any value other than "true" turns following off; every other rule goes to the base
        // handler.
        if (rule.equals("followCamera")) {
            followCamera = (value.equals("true"));
        } else {
            super.onSwitchStringEvent(switchTrigger, rule, value);
        }

    }

    @Override
    public void onCameraEvent() {
        // Runs only after initCameraScale has captured non-zero sizes. For example, with a
        // captured width of 800, cameraOffsetX 100 and a current width of 1600, the scalar is 2
        // and position.x becomes centerX - 200.
        if (followCamera && cameraScaleX != 0 && cameraScaleY != 0) {
            float scalarY = CameraController.getWidth() / cameraScaleX;
            float offsetX = cameraOffsetX * scalarY;
            if (position == null) position = new Point();
            if (followCameraX) {
                position.x = CameraController.getCenterX() - offsetX;
            }

            float scalarX = CameraController.getHeight() / cameraScaleY;
            float offsetY = cameraOffsetY * scalarX;
            if (followCameraY) {
                position.y = CameraController.getCenterY() - offsetY;
            }

            updateBounds();
        }
    }


    /**
     * The entry point when a parent moves this decoration. The local delta is applied first, then
     * the point is re-expressed around the parent's position with the given sin and cos. After
     * that, dx and dy are recomputed as the full displacement from lastX and lastY, so the bounds,
     * the collision polygon and carried players also receive the part caused by the parent's
     * rotation.
     */
    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        if (disabled) return;
        if (staticX) dx = 0;
        if (staticY) dy = 0;

        savePreviousPosition();

        position.x += dx;
        position.y += dy;

        float x = Utility.basisMixX(parent.position.x, parent.position.y, position.x, position.y, sin, cos);
        float y = Utility.basisMixY(parent.position.x, parent.position.y, position.x, position.y, sin, cos);

        position.x = x;
        position.y = y;

        dx = position.x - lastX;
        dy = position.y - lastY;

        //bounds
        this.left += dx;
        this.right += dx;
        this.bottom += dy;
        this.top += dy;

        // The initial bounds shift with the current ones, keeping the stored start area aligned
        // with where the parent has carried the decoration.
        this.initialLeft += dx;
        this.initialRight += dx;
        this.initialBottom += dy;
        this.initialTop += dy;

        if (collisionPoly!=null) {
            collisionPoly.translate(dx, dy);
        }

        if (ignoreRotation) dr = 0;
        rotation += dr;
        if (collisionPoly != null) {
            // rotateAround receives the absolute rotation, not the delta dr.
            collisionPoly.rotateAround(position, rotation);
        }

        moveCarriedPlayers(dx, dy, dr);

        updateChildren();
        // Re-registering updates the map grid's record of this decoration after the move; it is
        // skipped when there is no map instance or no game object.
        if(PolygonMap.getInstance()!=null && gameObject != null){
            PolygonMap.getInstance().grid.registerEntity(this);
        }
    }

    public final void moveCarriedPlayers(float deltaX, float deltaY, float deltaAngle) {
        if (collisionPoly != null && collisionPoly.overlappingPlayers.size() > 0) {
            Iterator<Player> iterator = collisionPoly.overlappingPlayers.iterator();
            while (iterator.moveNext()) {
                Player player = iterator.getCurrent();
                moveCarriedPlayer(player, deltaX, deltaY, deltaAngle);
            }
        }
    }

    /**
     * The pivot is the player's middle: half the collision height is added before rotating and
     * removed afterwards. For example, a player at y 10 with height 40 and dy 5 pivots at 35 and,
     * with no rotation, ends at 15.
     */
    public final void moveCarriedPlayer(Player player, float dx, float dy, float dAngle) {
        float x = player.position.x + dx;
        float y = player.position.y + dy + (player.collision.getHeight() / 2);

        float rotatedX = Utility.rotateXOffset(position.x, position.y, x, y, dAngle);
        float rotatedY = Utility.rotateYOffset(position.x, position.y, x, y, dAngle);

        player.setPosition(rotatedX, rotatedY - player.collision.getHeight() / 2);
    }

    /**
     * Each rule is tested on its own rather than through else-if, and several rules ignore a value
     * of -999.
     */
    @Override
    public void onSwitchFloatEvent(Switch_v2 switchTrigger, String rule, float value) {
        if (rule.equalsIgnoreCase("speed")) {
            // The "speed" rule sets the path speed.
            speed = value;
        }
        if (rule.equalsIgnoreCase("angularVelocity")) {
            angularVelocity = value;
        }
        if (rule.equalsIgnoreCase("sweepAngle")) {
            sweepTarget = (int) value;
        }
        // Setting maxAngle also makes it the sweep target, so rotateWithLimit stops there from
        // either side.
        if (rule.equalsIgnoreCase("maxAngle") && value != -999) {
            hasMaxAngle = true;
            maxAngle = (int) value;
            sweepTarget = maxAngle;
        }
        // Reversal needs both an existing moveDirection and a path; otherwise the rule is silently
        // ignored.
        if ((rule.equalsIgnoreCase("reverseDirection") || rule.equalsIgnoreCase("changeDirection")) && moveDirection != null) {
            if (path != null) {
                moveDirection = path.reverse();
            }
        }
        if (rule.equalsIgnoreCase("direction") && moveDirection != null && path != null) {
            int direction = (int) value;
            // An out-of-range direction is reported but still passed to the path.
            if (Math.abs(direction) != 1)
                GameError.report(switchTrigger.name + " is setting direction of " + name + " as " + direction + ". Can either be 1 or -1", 1);
            path.setDirection(direction);
        }

        if (rule.equalsIgnoreCase("ignoreEnemy") && value != -999) {
            // Any value other than -999 sets the flag, and collisionPoly must be non-null at that
            // point.
            this.collisionPoly.ignoreEnemy = true;
        }

        if (rule.equalsIgnoreCase("posX") && value != -999) {

            boolean updateObject = true;
            // When the same switch also carries a posY rule, the snapshot and refresh are left to
            // the posY branch, so a combined move refreshes once, with both coordinates set.
            for (int i = 0; i < switchTrigger.getRules().length; i++) {
                if (switchTrigger.getRules()[i].getName().equals("posY")) {
                    updateObject = false;
                }
            }

            if (updateObject) {
                this.savePreviousPosition();
            }
            initialPosition.x = value;
            if (updateObject) {
                updateChildren();
                if (path != null) {
                    path.initializeFor(this, -1);
                }
                if (collisionPoly != null) {
                    updateCollisionPoly();
                }
            }
        }
        if (rule.equalsIgnoreCase("posY") && value != -999) {
            this.savePreviousPosition();
            // The switch value is negated before it is stored in initialPosition.y.
            initialPosition.y = -value;
            updateChildren();
            if (path != null) {
                path.initializeFor(this, -1);
            }
            if (collisionPoly != null) {
                updateCollisionPoly();
            }
        }


        if (rule.equalsIgnoreCase("playSound")) {
            // A value of 0 stops the sound and clears soundPaused so updateSound will not restart
            // it; any other value starts it, through the delay timer if there is one.
            if (value == 0) {
                stopSound();
                soundPaused = false;
            } else {
                startSound();
            }
        }
        if (this.path != null) {
            // changePos sends the path back to its start and then refreshes the children and the
            // collision polygon from the new position.
            if (rule.equalsIgnoreCase("changePos") && value != -999) {
                this.savePreviousPosition();
                path.resetToStart();
                updateChildren();
                if (collisionPoly != null) {
                    updateCollisionPoly();
                }
            }
        }
    }

    @Override
    public void postUpdate() {

        // After onUpdateAnimation (cinematic type 1) its movement is already applied, so only this
        // method's movement is measured; otherwise the delta runs from onCinematicStart.
        if (cinematicUpdateType == 1) {
            setPreviousPosition(position.x, position.y);
            previousRotation = rotation;
        }
        moveAlongPath();
        carryPlayers();

        updateCollisionPoly();

        if (hidden) {
            if (this.timeLineManager != null && this.timeLineManager.hasUVTimeLine && this.timeLineManager.currentTime != 0) {
                texturesScrolling = true;

                PolygonMap map = PolygonMap.getInstance();

                // The scroll step grows with the camera's height above the map offset. For
                // example, with a camera y of 1024 and an offset of 0, 2 is added to each scrolled
                // value on every call, so the offset accumulates.
                float scrollAmount = (map.cameraPosition.y - map.mapOffset.y) / 512f;

                for (int i = 0; i < faces.length; i++) {
                    // every vertex has 5 values, the fifth one is scrolled
                    for (int j = 0; j < faces[i].vertexData.length; j = j + 5) {
                        faces[i].vertexData[j + 4] += (timeLineManager.currentTime == -1 || timeLineManager.currentTime == 1800) ? 0 : scrollAmount;
                    }
                }
            }
        }
    }

    @Override
    public void onUpdateAnimation() {
        // The snapshot is taken before the base animation runs, so the delta applied to players
        // and the collision polygon includes the animation's own movement as well as the path
        // movement.
        previousX = position.x;
        previousY = position.y;
        super.onUpdateAnimation();
        if (followCamera && !CameraController.isLocked()) {
            // Captures the camera scale only on the first followed frame; later frames rescale
            // from those values.
            initCameraScale();

            if (followCameraX) {
                float scalarY = CameraController.getWidth() / cameraScaleX;
                float offsetX = cameraOffsetX * scalarY;
                position.x = CameraController.getCenterX() - offsetX;
            }
            if (followCameraY) {
                float scalarX = CameraController.getHeight() / cameraScaleY;
                float offsetY = cameraOffsetY * scalarX;
                position.y = CameraController.getCenterY() - offsetY;
            }

        }

        updateRotation();
        moveAlongPath();
        carryPlayers();
        updateCollisionPoly();
        updateSound();
        updatePlayerSound();

    }

    /**
     * Acts only on changes in visibility: entering paintRect may start the sound, and leaving it
     * may stop it, depending on the play and stop types.
     */
    public final void updatePlayerSound() {
        if (playerInside) {
            if (!isVisibleIn(PolygonMap.paintRect)) {
                stopSoundOnExit();
                playerInside = false;
            }
        } else {
            if (isVisibleIn(PolygonMap.paintRect)) {
                playSoundOnEnter();
                playerInside = true;
            }
        }
    }

    @Override
    public void resetEntity() {
        // The snapshot is taken before the jump so the reset is measured against the old pose.
        savePreviousPosition();

        rotation = initialRotation;
        position.x = initialPosition.x;
        position.y = initialPosition.y;

        if (collisionPoly != null) {
            collisionPoly.setPosition(position.x, position.y);
        }

        if (path != null) {
            path.initializeFor(this, -1);
        }

        updateChildren();
    }

    @Override
    public void onPostCreate() {
        updateBounds();
    }

    /**
     * Logs a missing position or bounds2 and continues. Without bounds2 a 200 by 200 box around
     * the position is used. bounds2 is read as minX, minY, maxX, maxY offsets. When a collision
     * polygon exists, its extents override both.
     */
    public final void updateBounds() {

        if (position == null || bounds2 == null) {
            Debug.log("nullPointer: " + this + ", pos: " + position + ", bounds: " + bounds2, (short) 1);
        }

        if (bounds2 == null) {
            left = position.x - 100;
            right = position.x + 100;
            bottom = position.y - 100;
            top = position.y + 100;
        } else {
            left = position.x + bounds2[0];
            right = position.x + bounds2[2];
            bottom = position.y + bounds2[1];
            top = position.y + bounds2[3];
        }

        if (collisionPoly != null){
            left = collisionPoly.minX;
            right = collisionPoly.maxX;
            bottom = collisionPoly.minY;
            top = collisionPoly.maxY;
        }
    }

    public final void carryPlayers() {
        if (collisionPoly != null && collisionPoly.overlappingPlayers.size() > 0) {
            Iterator<Player> iterator = collisionPoly.overlappingPlayers.iterator();
            while (iterator.moveNext()) {
                Player player = iterator.getCurrent();
                carryPlayer(player);
            }
        }
    }

    /**
     * When the decoration's y changed this frame by more than player.maxDropOffset, the player is
     * left in place. Otherwise the player is shifted by the position delta and rotated about the
     * decoration by the rotation delta, with the same half-height pivot as moveCarriedPlayer.
     */
    public final void carryPlayer(Player player) {
        if (position.y - previousY > player.maxDropOffset) {
            return;
        }
        float x = player.position.x + (position.x - previousX);
        float y = player.position.y + (position.y - previousY) + (player.collision.getHeight() / 2);

        float rotatedX = Utility.rotateXOffset(position.x, position.y, x, y, rotation - previousRotation);
        float rotatedY = Utility.rotateYOffset(position.x, position.y, x, y, rotation - previousRotation);

        player.setPosition(rotatedX, rotatedY - player.collision.getHeight() / 2);
    }

    /**
     * Translates by the distance from the snapshot and then rotates to the absolute rotation. A
     * second call without refreshing previousX and previousY would apply the same translation
     * again.
     */
    public void updateCollisionPoly() {
        if (collisionPoly != null) {
            collisionPoly.translate(position.x - previousX, position.y - previousY);
            collisionPoly.rotateAround(position, rotation);

        }
    }

    public final void updateSound() {
        // When the delay timer fires, it is reset and the sound plays once. startSound must
        // activate it again for another delayed play.
        if (soundDelayTimer != null && soundDelayTimer.update(deltaTime)) {
            soundDelayTimer.reset();
            playOnceSound();
        }

        if (soundInstance != -1) {
            // The volume is re-applied every 31st frame: the counter runs from 1 to 31, updates at
            // 31 and then restarts at 0.
            soundFrameCount++;
            if (soundFrameCount > 30) {
                updateSoundVolume();
                soundFrameCount = 0;
            }

            // A paused looping sound restarts as soon as the effective volume (soundVolume times
            // volumeFactor) becomes positive again.
            if (soundPaused) {
                if (soundLoopCount == -1 && soundVolume * volumeFactor > 0) {
                    startSound();
                    soundPaused = false;
                }
            }
        }
    }

    public final void updateSoundVolume() {
        Sound sound = SoundManager.getSound(soundId);
        if (sound.isPlaying(soundInstance)) {
            sound.setVolume(soundInstance, soundVolume * volumeFactor);

            // At zero effective volume the instance is stopped and marked paused rather than kept
            // playing silently.
            if (soundVolume * volumeFactor <= 0) {
                stopSound();
                soundPaused = true;
            }
        }
    }

    /**
     * path.update advances along the path and returns the new direction. applyVelocity runs even
     * without a path, moving the decoration along whatever moveDirection already holds.
     */
    public final void moveAlongPath() {
        if (path != null) {
            moveDirection = path.update(position, moveDirection, speed, pathDirection);
        }

        applyVelocity();
    }

    /**
     * For example, speed 50, direction (1, 0) and deltaTime 0.016 give velocityX 50, which moves x
     * by 0.8.
     */
    public final void applyVelocity() {
        float velocity = this.speed;
        velocityX = velocity * moveDirection.x;
        velocityY = velocity * moveDirection.y;

        moveBy(velocityX, velocityY);
    }

    /**
     * previousRotation is saved before any mode runs so carryPlayer and the collision polygon see
     * this frame's rotation delta. Any other moveType, and moveType 4 without a path, falls
     * through to rotateWithDelay.
     */
    public final void updateRotation() {
        previousRotation = rotation;

        if (moveType == 1) { // sweep back and forth
            updateSweep();
        } else if (moveType == 2) { // constant speed up to a limit
            rotateWithLimit();
        } else if (moveType == 4 && path != null) { // face the path direction
            rotateTowardPath();
        } else { // constant speed
            rotateWithDelay();
        }
    }

    /**
     * A direction of (1, 1) gives atan(1) = 45, and because the product is positive the target is
     * -45; (1, -1) gives 45. A vertical direction gives 90 when y is at most 0 and -90 otherwise.
     * Each call closes 5% of the remaining gap.
     */
    public final void rotateTowardPath() {
        float targetAngle;
        if (moveDirection.x == 0) {
            targetAngle = (moveDirection.y <= 0) ? 90 : -90;
        } else {
            targetAngle = Utility.atanDegrees(Math.abs(moveDirection.y / moveDirection.x));
            if (moveDirection.x *  moveDirection.y > 0) {
                targetAngle = -targetAngle;
            }
            // Keeps the lerp on the short way round. For example, with rotation 170 and a target
            // of -170, the target becomes 190.
            if (Math.abs(rotation - targetAngle) > 180) targetAngle += (targetAngle < rotation) ? 360 : -360;
        }

        rotation = Utility.lerp(rotation, targetAngle, 0.05f);
    }

    /**
     * Rotation is held only while the timer is enabled, the angle is within one step past a
     * multiple of sweepInterval and the timer has not fired. With an interval of 90 and a velocity
     * of 2, an angle of 91 gives 1, which is below 2, so rotation waits.
     */
    public final void rotateWithDelay() {
        float mod = Utility.normalizeAngle(rotation);
        if (!sweepTimer.isEnabled() || mod % sweepInterval >= Math.abs(angularVelocity) || sweepTimer.update(deltaTime)) {
            rotation += angularVelocity;
        }
    }

    /**
     * The turn happens only when the truncated angle equals sweepTarget exactly. Steps of at most
     * 1 degree reach every whole angle, while with a velocity of 2 from 0 the angle passes 44 and
     * 46 and never equals 45.
     */
    public final void sweepWithoutDelay() {
        rotation += angularVelocity;
        int currentAngle = (int) Utility.normalizeAngle(rotation);
        if (currentAngle == sweepTarget) {
            sweepTarget = sweepPrevious;
            sweepPrevious = currentAngle;
            angularVelocity = -angularVelocity;
        }
    }

    /**
     * Shares the pause rule of rotateWithDelay, but reverses when the angle lands within one step
     * of the target, so any step size can trigger the turn.
     */
    public final void sweepWithDelay() {
        float currentAngle = Utility.normalizeAngle(rotation);
        if (sweepTimer.isEnabled() && currentAngle % sweepInterval < Math.abs(angularVelocity)) {
            if (!sweepTimer.update(deltaTime)) {
                return;
            }
        }

        rotation += angularVelocity;
        float newAngle = Utility.normalizeAngle(rotation);

        if (Utility.angleDifference(newAngle, sweepTarget) < Math.abs(angularVelocity)) {
            sweepTarget = sweepPrevious;
            sweepPrevious = (int) newAngle;
            angularVelocity = -angularVelocity;
        }

    }

    /**
     * Rotates at constant speed and stops (velocity 0) either when the raw rotation crosses
     * maxAngle, which also clamps it there, or when the normalized angle comes within one step of
     * sweepTarget.
     */
    public final void rotateWithLimit() {
        float currentAngle = Utility.normalizeAngle(rotation);
        if (sweepTimer.isEnabled() && currentAngle % sweepInterval < Math.abs(angularVelocity)) {
            if (!sweepTimer.update(deltaTime)) {
                return;
            }
        }

        rotation += angularVelocity;
        float newAngle = Utility.normalizeAngle(rotation);

        if (hasMaxAngle && ((this.rotation <= maxAngle && this.angularVelocity < 0) || (this.rotation > maxAngle && this.angularVelocity > 0)))
        {
            rotation = maxAngle;
            angularVelocity = 0;
        }
        if (Utility.angleDifference(newAngle, sweepTarget) < Math.abs(angularVelocity)) {
            angularVelocity = 0;
        }
    }

    public final void updateSweep() {
        if (sweepDelay != 0) {
            sweepWithDelay();
        } else {
            sweepWithoutDelay();
        }
    }

    public final void playSoundOnEnter() {
        if (soundPlayType == playOnEnter) startSound();
    }

    public final void stopSoundOnExit() {
        if (soundStopType == stopOnExit) stopSound();
    }

    public final void stopSound() {
        SoundManager.stopSound(soundId, soundInstance);
    }

    /**
     * With a delay timer, this only activates the timer, and the actual play happens in
     * updateSound when it fires.
     */
    public final void startSound() {
        if (soundDelayTimer != null) {
            soundDelayTimer.activate();
        } else {
            playOnceSound();
        }
    }

    /**
     * Skips playback while the current instance is still playing, so repeated starts do not stack.
     * soundLoopCount -1 requests looping.
     */
    public final void playOnceSound() {
        if (!SoundManager.getSound(soundId).isPlaying(soundInstance)) {
            soundInstance = SoundManager.playSound(soundId, soundVolume * volumeFactor, soundLoopCount == -1, "ONCE DECOPOLY SOUND from " + this + ", path: ");
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Each axis is captured only while its scale is 0, recording the camera size and the offset
     * from the camera center to this position at that moment.
     */
    public final void initCameraScale() {
        if (cameraScaleY == 0) {
            cameraScaleY = CameraController.getHeight();
            cameraOffsetY = CameraController.getCenterY() - position.y;
        }
        if (cameraScaleX == 0) {
            cameraScaleX = CameraController.getWidth();
            cameraOffsetX = CameraController.getCenterX() - position.x;
        }
    }

    @Override
    public float getY() {
        // The parallax shift is the gap from updateRect's left edge to the position, times
        // parallaxFactor, or zero when lockX is set. For example, a left edge of 1000, a position
        // x of 800 and a factor of 0.5 give +100.
        float parallaxDelta = (PolygonMap.updateRect.getLeft() - position.x) * (lockX ? 0 : parallaxFactor);
        return right + parallaxDelta;
    }

    @Override
    public float getX() {
        float parallaxDelta = (PolygonMap.updateRect.getLeft() - position.x) * (lockX ? 0 : parallaxFactor);
        return left + parallaxDelta;
    }

    @Override
    public float getBottom() {
        // The vertical parallax mirrors the horizontal one, using updateRect's top and lockY.
        float parallaxDelta = (PolygonMap.updateRect.getTop() - position.y) * (lockY ? 0 : parallaxFactor);
        return bottom + parallaxDelta;
    }

    @Override
    public float getTop() {
        float parallaxDelta = (PolygonMap.updateRect.getTop() - position.y) * (lockY ? 0 : parallaxFactor);
        return top + parallaxDelta;
    }

    /**
     * Sets the snapshot that the cinematic's movement is measured from, unless postUpdate replaces
     * it for cinematic update type 1.
     */
    @Override
    public void onCinematicStart() {
        previousX = position.x;
        previousY = position.y;
        previousRotation = rotation;
    }

    @Override
    public void resetTimelineAndAnimation() {
        super.resetTimelineAndAnimation();
        // A reset that stops a playing sound marks it paused, so a looping sound is restarted by
        // updateSound on a later frame.
        if (SoundManager.isSoundPlaying(soundId, soundInstance)) {
            stopSound();
            soundPaused = true;
        }
    }

    /**
     * Delegates entirely to the collision polygon, so it must already be attached.
     */
    @Override
    public boolean onCollision(Collision collision) {
        return collisionPoly.collidesWith(collision);
    }
}
