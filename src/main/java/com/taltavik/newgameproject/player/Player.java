/*
 * Models the player in a café and bubble-popper level: it loads its shared config, skeleton,
 * collision, hit points and timers in the constructor, then reacts to animation, switch, cinematic
 * and child events. Food orders go into two hands, and the hand contents pick which idle pose
 * animation plays. When the level is cleared with a passing rank, random bubble targets are
 * scattered and a timed payout sends one score orb per remaining move to the HUD, then celebrates
 * and ends gameplay. The static fields levelEnding, poseAnimationId and playerConfig are shared by
 * every Player, and the constructor resets levelEnding for each new level.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerListener;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bubblepopper.BubbleColour;
import com.taltavik.newgameproject.bubblepopper.BubbleHolder;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterBar;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.cafe.CafeFoodOrder;
import com.taltavik.newgameproject.cafe.TutorialHand2;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenSaveME;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.inputmapping.AG2Action;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to controller input as well as game events, though the press and release handlers here
 * do nothing.
 */
public class Player extends GameObject implements ControllerListener {
    /**
     * Idle animation chosen by the most recent pose method; being static it is shared by all
     * players, and onEvent, assignOrderToHand and completeOrder play whatever it holds at that
     * moment.
     */
    public static int poseAnimationId;

    public int controllerIndex;
    public PlayerStateManager stateManager;
    public float moveSpeed;

    public boolean disposing = false;
    /**
     * Hashes of the five idle animation names; isIdleState compares an animation id against these
     * to tell whether the player is resting.
     */
    public static final int idleAnimation = PlatformService.computeStringHash("idle");
    public static final int idleAnimation2 = PlatformService.computeStringHash("idle2");
    public static final int idleAnimation3 = PlatformService.computeStringHash("idle3");
    public static final int idleAnimation4 = PlatformService.computeStringHash("idle4");
    public static final int idleAnimation5 = PlatformService.computeStringHash("idle5");
    /**
     * Created in initTimers; isBusy reports true while the ground, jump or idle timer is enabled.
     */
    public Timer groundTimer;
    public Timer speedTimer;
    public Timer hurtTimer;
    public Timer jumpTimer;
    public Timer idleTimer;
    public Timer attackTimer;
    public Timer chargeTimer;
    /**
     * Position in this level's save-me cost list; the saveMe animation event reads the cost at
     * this index and advances it while entries remain.
     */
    public int saveMeIndex = 0;
    public PlayerHand leftHand;
    public PlayerHand rightHand;
    /**
     * Every order held by either hand; assignOrderToHand adds to it and completeOrder removes from
     * it, keeping it in step with the two hands.
     */
    public ArrayList<CafeFoodOrder> orders;
    /**
     * World position of the bubble holder's level-clear bone, refreshed on each updateScoreOrbs
     * call; score orbs start from here.
     */
    public Point orbOrigin = new Point();
    public Point scoreTextPosition = new Point();
    /**
     * Number of score orbs sent so far in the level-clear payout; the payout stops once it reaches
     * the move limit.
     */
    public int scoreAccumulated = 0;
    public int scoreStep = 1;
    /**
     * Direction, +1 or -1, in which orbIndex walks through ballShootAnimations, so the orb
     * animations go back and forth instead of wrapping.
     */
    public int indexStep = 1;
    /**
     * Replaced by ten fresh random points each time scatterBubbleTargets runs.
     */
    public ArrayList<Point> bubbleTargets = new ArrayList<>();
    /**
     * Guard so finishLevel acts once per level; the constructor clears it.
     */
    public static boolean levelEnding = false;
    public static float playerScale = 1;
    /**
     * Screen centre and a line at 40% of screen height, used as anchors for the side confetti in
     * playCelebration.
     */
    public static final float screenHalfWidth = GameManager.screenWidth / 2.0f;
    public static final float screenLowerOffset = GameManager.screenHeight * 0.4f;
    public boolean active;
    /**
     * Key/value config read from CSV on the first loadConfig and then shared; initStatic clears it
     * so the next loadConfig reads the file again.
     */
    public static DictionaryKeyValue<String, String> playerConfig = null;

    public Point position;
    /**
     * Cycles 1, 2, 3, 4, 1 … to pick the font colour of each floating "+100" score text.
     */
    public int colourIndex;
    public Timer blinkTimer = new Timer(1f);

    /**
     * Hashes of "ballShoot1" to "ballShoot10", filled in by the constructor; one is given to each
     * score orb.
     */
    public int[] ballShootAnimations;
    public int orbIndex;

    /** Where the player stands; position follows it every update. */
    public Point location = new Point();
    /**
     * Set to 1 or -1 by the facingDirection switch event, and from the sign of the map scale in
     * respawnAt.
     */
    public int facingDirection = 1;
    public int playerId;
    public boolean isMuted;
    public boolean immortal;
    /** Largest fall per frame a moving platform carries the player down before letting go. */
    public float maxDropOffset;
    /** Set while the player's controls are locked. */
    public static boolean isLocked;
    /** A shot in flight, read by the board's end check; no part of the game sets it. */
    public static boolean shotInProgress;

    /**
     * Same as the full constructor with id -1, no bullet data and no map info.
     */
    public Player() {
        this(-1, null, null);
    }

    public static void initStatic() {
        playerConfig = null;
    }

    /**
     * Sets poseAnimationId to the idle animation for holding orders in both hands.
     */
    public static void applyBothHandsPose() {
        int leftLeg = Constants.Player.LEFT_LEG_BOTH_HANDS;
        int rightLeg = Constants.Player.RIGHT_LEG_BOTH_HANDS;
        int rightHand = Constants.Player.RIGHT_HAND_BOTH_HANDS;
        poseAnimationId = Constants.Player.IDLE_BOTH_HANDS;
        int rightWaffleStage = Constants.Player.RIGHT_WAFFLE_BOTH_HANDS;
        int rightIceCreamStage = Constants.Player.RIGHT_ICE_CREAM_BOTH_HANDS;
    }

    /**
     * Sets poseAnimationId to the idle animation for an order in the left hand only.
     */
    public static void applyLeftHandPose() {
        int leftLeg = Constants.Player.LEFT_LEG_LEFT_HAND;
        int rightLeg = Constants.Player.RIGHT_LEG_LEFT_HAND;
        int rightHand = Constants.Player.RIGHT_HAND_LEFT_HAND;
        poseAnimationId = Constants.Player.IDLE_LEFT_HAND;
        int rightWaffleStage = Constants.Player.RIGHT_WAFFLE_LEFT_HAND;
        int rightIceCreamStage = Constants.Player.RIGHT_ICE_CREAM_LEFT_HAND;
    }

    /**
     * Sets poseAnimationId to the idle animation for empty hands; initFromMap uses it as the
     * starting pose.
     */
    public static void applyEmptyHandsPose() {
        int leftLeg = Constants.Player.LEFT_LEG_EMPTY_HANDS;
        int rightLeg = Constants.Player.RIGHT_LEG_EMPTY_HANDS;
        int rightHand = Constants.Player.RIGHT_HAND_EMPTY_HANDS;
        poseAnimationId = Constants.Player.IDLE_EMPTY_HANDS;
        int rightWaffleStage = Constants.Player.RIGHT_WAFFLE_EMPTY_HANDS;
        int rightIceCreamStage = Constants.Player.RIGHT_ICE_CREAM_EMPTY_HANDS;
    }

    /**
     * Sets poseAnimationId to the idle animation for an order in the right hand only.
     */
    public static void applyRightHandPose() {
        int leftLeg = Constants.Player.LEFT_LEG_RIGHT_HAND;
        int rightLeg = Constants.Player.RIGHT_LEG_RIGHT_HAND;
        int rightHand = Constants.Player.RIGHT_HAND_RIGHT_HAND;
        poseAnimationId = Constants.Player.IDLE_RIGHT_HAND;
        int rightWaffleStage = Constants.Player.RIGHT_WAFFLE_RIGHT_HAND;
        int rightIceCreamStage = Constants.Player.RIGHT_ICE_CREAM_RIGHT_HAND;
    }

    @Override
    public void update() {
        // position is a separate Point made in initTimers; copying here keeps it in line with
        // location, so setPosition only shows up in position after the next update.
        position.x = location.x;
        position.y = location.y;
    }

    public void resetIdleTimer() {
        idleTimer.activate();
    }

    public void resetSpeedTimers() {
        groundTimer.activate();
        speedTimer.activate(true);
    }

    public void resetJumpTimer() {
        jumpTimer.activate();
    }

    public void resetAttackTimer() {
        attackTimer.activate();
    }

    /**
     * BitmapCacher.playerSkeleton must be loaded first; initFromMap calls loadPlayerSkeleton just
     * before this.
     */
    public final void createAnimation() {
        this.animation = new SkeletonAnimation(this, BitmapCacher.playerSkeleton);
    }

    public final void resetSkeletonRoot() {
        animation.skeleton.skeleton.findBone("root");
    }


    /**
     * Also creates position as a copy of location, so update and release depend on this having
     * run; the constructor calls it after the collision is built.
     */
    public void initTimers() {
        position = new Point(this.location);
        groundTimer = new Timer(25f);
        jumpTimer = new Timer(25f);
        idleTimer = new Timer(25f);
        speedTimer = new Timer(0.04f);
        hurtTimer = new Timer(5f);

        attackTimer = new Timer(60f);
    }

    public boolean isBusy() {
        // isDiving returns false here, so only the idle, ground and jump timers decide.
        return isIdleTimerRunning() || isGroundTimerRunning() || isDiving() || isJumpTimerRunning();
    }

    public boolean hasFreeHand() {
        return (leftHand.hasRoom() || rightHand.hasRoom());
    }

    @Override
    public void loadTutorialEntities() {
        // Below, each moving polygon's bounds become a Rect from its left/bottom corner, with
        // width and height taken as absolute edge differences so reversed edges still give a
        // positive size.
        super.loadTutorialEntities();

        // find the first moving polygon the player is inside
        PolygonMap map = PolygonMap.getInstance();

        int i = 0;
        while (i < map.movingPolygons.size()) {
            DecorationPolygonMoving collisionObj = ((DecorationPolygonMoving) map.movingPolygons.get(i));
            if (isInside(new Rect(collisionObj.left, collisionObj.bottom, Math.abs(collisionObj.left - collisionObj.right), Math.abs(collisionObj.bottom - collisionObj.top)))) {
                break;
            }
            i++;
        }

        // A failure while choosing the shadow is printed and not rethrown, so tutorial loading
        // goes on.
        try {
            updateShadow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isIdleTimerRunning() {
        return idleTimer.isEnabled();
    }

    @Override
    public void onRemoved() {
        ViewGameplay.playerQuery.removePlayer(this);
    }

    public boolean isGroundTimerRunning() {
        return groundTimer.isEnabled();
    }

    /**
     * Needs playerConfig to be loaded by loadConfig first; keys that are missing give the
     * fallback.
     */
    public final String lookupConfig(String key, String fallback) {
        return playerConfig.getOrDefault(key, fallback);
    }

    public boolean isAnyHandLoaded() {

        return leftHand.getOrderCount() > 0 || rightHand.getOrderCount() > 0;
    }


    /**
     * Takes the order out of whichever hand holds it without marking it served; serveFirstOrder
     * marks it itself.
     */
    public void serveOrder(CafeFoodOrder cafeFoodOrder) {
        completeOrder(cafeFoodOrder, false);
    }

    public boolean isStateActive() {
        return stateManager != null && stateManager.isActive();
    }

    public boolean isDiving() {
        return false;
    }

    public boolean isJumpTimerRunning() {
        return jumpTimer.isEnabled();
    }

    /**
     * Only the first call per level does anything, because levelEnding stays set until the next
     * Player is built.
     */
    public void finishLevel(boolean forced) {
        if (levelEnding) {
            return;
        }
        levelEnding = true;
        QuickBoosterBar.disabled = true;
        ScoreManager.markLevelCleared();

        // A rank of at least 1 starts the score-orb payout through scatterBubbleTargets; a rank
        // below 1 sends the level to failure.
        if (ScreenLevelClear.computeLevelRank() >= 1) {
            scatterBubbleTargets();
        } else {
            ViewGameplay.getInstance().onLevelFail();
        }

    }

    /**
     * Pauses only this player's controller device and raises the shared isLocked flag;
     * unlockControls resumes the controller manager and clears it.
     */
    public void lockControls() {
        ControllerManager.pauseDevice(controllerIndex);
        isLocked = true;
    }

    @Override
    public void drawDebug(PolygonSpriteBatch e, Point cameraOffset) {
        // Draws the bounds and adds the position and, if there is one, the current gun's name to
        // the on-screen debug values.
        drawBounds(e, cameraOffset);

        DebugScreenDisplay.addValue("pos: ", this.location);
        if (PlayerInventory.getCurrentGun(this) != null)
            DebugScreenDisplay.addValue("gun", PlayerInventory.getCurrentGun(this).itemName);
    }

    /**
     * Turns on the confetti generator, plays a sound and places two side-confetti sprites 200
     * units either side of the screen centre, 150 units past the lower offset line, in the
     * above-GUI layer.
     */
    public void playCelebration() {
        ConfettiGenerator.getInstance().setActive(true);
        SoundManager.playSound(925, false);
        VFXData.loadSprite("sideConfetti/1");
        // The sprite is looked up by the hash of its normalized full image path.
        int cacheId = PlatformService.computeStringHash(Utility.normalizePath("Images/Sprites/sideConfetti/1"));
        SpriteVFX.spawn(cacheId, Utility.screenX(screenHalfWidth - -200f), Utility.screenY(screenLowerOffset - -150f), false, 1, 350f, 2.8f, true, AboveGUIEntitiy.getInstance());
        SpriteVFX.spawn(cacheId, Utility.screenX(screenHalfWidth + -200f), Utility.screenY(screenLowerOffset - -150f), false, 1, 10f, 2.8f, false, AboveGUIEntitiy.getInstance());
    }

    /**
     * Parses the mix time with Float.parseFloat, which accepts a trailing f, so "0.1f" gives 0.1,
     * then sets it for every ordered pair of skeleton animations, including an animation to
     * itself; 5 animations give 25 setMix calls.
     */
    public final void setDefaultMix(String s) {
        float mix = Float.parseFloat(s);
        Array animationList = animation.skeleton.skeleton.getData().getAnimations();
        for (int i = 0; i < animationList.size; i++) {
            com.esotericsoftware.spine.Animation previousAnimation = (com.esotericsoftware.spine.Animation) animationList.get(i);
            for (int j = 0; j < animationList.size; j++) {
                com.esotericsoftware.spine.Animation nextAnimation = (com.esotericsoftware.spine.Animation) animationList.get(j);
                animation.skeleton.setMix(previousAnimation, nextAnimation, mix);
            }
        }
    }

    /**
     * Both hands loaded wins first, then right only, then left only; for example left 0 and right
     * 2 gives the right-hand pose.
     */
    public final void updatePoseFromHands() {
        if (leftHand.getOrderCount() > 0 && rightHand.getOrderCount() > 0) {
            applyBothHandsPose();
        } else if (rightHand.getOrderCount() > 0) {
            applyRightHandPose();
        } else if (leftHand.getOrderCount() > 0) {
            applyLeftHandPose();
        } else {
            applyEmptyHandsPose();
        }
    }

    /**
     * Order matters: the skeleton is loaded before the animation is built, and the state manager
     * and pose come after, since they work on the animation.
     */
    public void initFromMap(EntityMapInfo mapInfo) {
        BitmapCacher.loadPlayerSkeleton();
        createAnimation();
        stateManager = new PlayerStateManager(this);

        resetSkeletonRoot();
        applyEmptyHandsPose();
        // Gives a 0.1 crossfade between every pair of animations.
        setDefaultMix("0.1f");
    }

    public void createCollision() {
        // Uses the skeleton made in createAnimation, so it has to come after initFromMap.
        collision = new CollisionSpineAABB(animation.skeleton.skeleton, this);
    }

    public void setControllerIndex(int controllerIndex) {
        this.controllerIndex = controllerIndex;
    }

    /**
     * Stops at once while the level-clear timer is running or a screen is showing, so repeat calls
     * in the same ending do nothing.
     */
    public void endGameplay() {
        if (ViewGameplay.levelClearTimer.isEnabled()) {
            return;
        }

        if (ViewGameplay.currentScreen != null) {
            return;
        }

        MusicManager.pauseCurrent();
        BulletSpawner.stopPlayerSpawners();

        // Stops music and player bullet spawners, zeroes vertical speed, pauses input and puts the
        // active player on the layer that ignores collisions.
        velocity.y = 0.0f;
        ControllerManager.pauseDevice(controllerIndex);
        ViewGameplay.playerQuery.getActivePlayer().collision.setLayer("ignoreCollisions");

        // Any child of type 353 is treated as a bullet spawner, and its laser beam, if present, is
        // flagged removable before the clear timer starts.
        ArrayList<Entity> children = ViewGameplay.playerQuery.getActivePlayer().children;
        if (children != null) {
            Iterator<Entity> it = children.iterator();
            while (it.hasNext()) {
                Entity node = it.next();
                if (node != null && node.type == 353) {
                    LaserBeam beam = ((BulletSpawner) node).laserBeam;
                    if (beam != null) {
                        beam.setRemovable(true);
                    }
                }
            }
        }
        ViewGameplay.getInstance().startClearTimer();
    }

    @Override
    public void onActionPressed(AG2Action actionType) {

    }

    @Override
    public void onActionReleased(AG2Action actionType) {

    }

    public void scatterBubbleTargets() {
        // The chain that met the objective is paid before the holder's clear shot resets its combo.
        ViewGameplay.getInstance().bubbleGrid.awardComboScore();
        BubbleHolder.instance.startShot();

        bubbleTargets = new ArrayList<>();
        // Targets fall in the middle 80% of the camera width and between 10% and 50% of its height
        // from the top; with left 0 and width 1000, x lies in 100 to 900.
        float minX = CameraController.getLeft() + CameraController.getWidth() * 0.1f;
        float maxX = CameraController.getLeft() + CameraController.getWidth() * 0.9f;
        float minY = CameraController.getTop() + CameraController.getHeight() * 0.1f;
        float maxY = CameraController.getTop() + CameraController.getHeight() * 0.5f;
        for (int i = 0; i < 10; i++) {
            float x = PlatformService.randomFloatInRange(minX, maxX);
            float y = PlatformService.randomFloatInRange(minY, maxY);
            bubbleTargets.add(new Point(x, y));
        }

        // Starting this timer is what makes updateScoreOrbs begin sending orbs; the holder then
        // caches the moves left, which each orb decrements.
        scoreTimer.activate();
        BubbleHolder.instance.cacheMovesLeft();
    }

    /**
     * Ticks the score-orb payout; it stays idle until scatterBubbleTargets activates it.
     */
    public Timer scoreTimer = new Timer(0.06f);

    @Override
    public boolean collidesWith(GameObject gameObject) {
        // The player never reports a collision with another object, and the next two overrides
        // treat it as always visible and inside any rect.
        return false;
    }

    @Override
    public boolean isVisibleIn(Rect boundingBox) {
        return true;
    }


    public final void updateShadow() {
        // Exactly one of the two shadow slots shows a shadow, depending on whether the current
        // level uses a light shadow.
        if (LevelInfo.getCurrentLevel().lightShadow()) {
            animation.skeleton.skeleton.setAttachment("shadow_light", "shadow");
            animation.skeleton.skeleton.setAttachment("shadow_dark", null);
        } else {
            animation.skeleton.skeleton.setAttachment("shadow_dark", "shadow");
            animation.skeleton.skeleton.setAttachment("shadow_light", null);
        }

    }

    @Override
    public void onHit(Entity source, float damage) {

    }

    @Override
    public void releaseAllActions() {
        onActionReleased(AG2Action.RIGHT);
        onActionReleased(AG2Action.LEFT);
        onActionReleased(AG2Action.UP);
        onActionReleased(AG2Action.DOWN);
        onActionReleased(AG2Action.SHOOT);
        onActionReleased(AG2Action.JUMP);
        onActionReleased(AG2Action.THROW);
        onActionReleased(AG2Action.STOP_PLAYER);
        onActionReleased(AG2Action.CHARGE_GUN);
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch e, Point cameraOffset) {

    }

    /**
     * Serves the oldest held order, marks it served and drops it from the global order list;
     * nothing happens with no orders.
     */
    public void serveFirstOrder() {
        if (orders.size() == 0) {
            return;
        }

        CafeFoodOrder firstOrder = orders.get(0);
        serveOrder(firstOrder);
        firstOrder.setServed(true);
        CafeFoodOrder.allOrders.remove(firstOrder);

    }

    public void unlockControls() {
        // Resumes through the controller manager rather than by this player's index, then clears
        // the shared lock flag.
        ControllerManager.resume();
        isLocked = false;
    }

    /** A burnt order in either hand has to go to the dust bin. */
    public boolean hasFoodToDiscard() {
        return leftHand.hasBurntOrder() || rightHand.hasBurntOrder();
    }

    /** Tapping the dust bin throws away the burnt orders the hands hold. */
    public void onDustBinTap() {
        // Walks backwards because completeOrder removes from orders; going forwards would skip the
        // element after each removal.
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).isBurnt()) {
                completeOrder(orders.get(i), false);
            }
        }
    }

    public boolean isVulnerable() {
        return !immortal;
    }

    public void setImmortal(boolean immortal) {
        this.immortal = immortal;
    }

    /** Puts the player into its die state. */
    public void kill() {
        // The previous state is handed to enter, so the die state knows what it replaced.
        PlayerState previous = stateManager.currentState;
        stateManager.currentState = stateManager.getState(8);
        stateManager.currentState.enter(previous);
    }

    public boolean canUseInput() {
        return true;
    }

    @Override
    public void release() {
        // disposing blocks a nested call while teardown runs; it is cleared at the end, and the
        // null checks let a later call skip the fields already cleared.
        if (disposing) {
            return;
        }
        disposing = true;
        if (stateManager != null) {
            stateManager.deallocate();
        }
        stateManager = null;

        if (position != null) {
            position.dispose();
        }
        position = null;

        if (blinkTimer != null) {
            blinkTimer.deactivate();
        }
        blinkTimer = null;
        super.release();

        disposing = false;
    }

    public Player(EntityMapInfo mapInfo) {
        this(-1, null, mapInfo);
    }

    public void refreshAnimation() {
        // The collision bounds are refreshed after the animation updates so they match the posed
        // skeleton.
        this.animation.update();
        this.animation.update();
        collision.updateBounds();
    }

    @Override
    public void initFeetBone() {
        if (animation != null && animation.skeleton != null) {
            animation.skeleton.skeleton.findBone("root");
        }
    }

    @Override
    public void onEvent(int animationId) {
        // When an idle animation reports an event, the hurt timer restarts and the current hand
        // pose plays.
        if (isIdleState(animationId)) {
            hurtTimer.activate();
            animation.play(poseAnimationId, false, -1);
        }
    }

    /**
     * Runs every animation update through onUpdateAnimation, but only emits orbs while scoreTimer
     * is active.
     */
    public final void updateScoreOrbs() {
        // Limit is the moves left, or 10 for a level whose turn count is -1.
        int maxScoreBubbles = ScoreManager.getMovesLeft();
        if (LevelInfo.getCurrentLevel().getNoOfTurns() == -1) {
            maxScoreBubbles = 10;
        }

        orbOrigin.x = BubbleHolder.instance.levelClearBone.getWorldX();
        orbOrigin.y = BubbleHolder.instance.levelClearBone.getWorldY();

        int limit = maxScoreBubbles;

        if (scoreTimer.isEnabled()) {
            if (scoreTimer.update()) {
                // Score text appears at a random horizontal offset of -200 to 100 from the orb
                // origin on screen, 100 units above it.
                scoreTextPosition.x = Utility.cameraToScreenX(orbOrigin.x) + PlatformService.randomFloatInRange(-200f, 100f);
                scoreTextPosition.y = Utility.cameraToScreenY(orbOrigin.y) - 100;

                colourIndex++;
                if (colourIndex > 4) {
                    colourIndex = 1;
                }
                PolygonMap.getInstance().addText("+" + (100), 2000, scoreTextPosition, new Point(0, -1.5f), 255, 255, 255, 0.8f, true, 67f, BubbleColour.gameFontForColour(colourIndex));
                Debug.logInfo("ballShootAnim: " + PlatformService.getCachedString(ballShootAnimations[orbIndex]));
                // Each tick sends one orb from the holder's bone to the HUD score bone, using the
                // current ballShoot animation.
                FlyingScoreOrb.spawn(ballShootAnimations[orbIndex], 1, orbOrigin, 45f, Utility.screenX(HUDManager.scoreBone.getWorldX()), Utility.screenY(HUDManager.scoreBone.getWorldY()), false, 150f, 0.001f);
                // orbIndex ping-pongs: with 10 entries it goes 0…9, then on reaching 10 turns to 8
                // and walks down to 0, then from -1 jumps to 1, so the end entries are not
                // repeated.
                orbIndex += indexStep;
                if (orbIndex == ballShootAnimations.length) {
                    indexStep = -1;
                    orbIndex = ballShootAnimations.length - 2;
                } else if (orbIndex == -1) {
                    indexStep = 1;
                    orbIndex = 1;
                }

                BubbleHolder.instance.decrementCachedMoves();

                scoreAccumulated += scoreStep;
            }

            // Checked on every call while the timer runs; with 3 moves left three orbs go out,
            // then the timer stops, confetti plays and gameplay ends. A limit of 0 ends the payout
            // as soon as this check is reached.
            if (scoreAccumulated + 0 >= limit) {
                scoreTimer.deactivate();
                playCelebration();
                endGameplay();
            }
        }

    }

    @Override
    public void onDestroyHook() {
        // The animation is freed and collision dropped before the parent teardown runs.
        if (animation != null) {
            animation.deallocate();
        }
        this.collision = null;
        super.onDestroyHook();
    }

    @Override
    public void onUpdateAnimation() {
        updateScoreOrbs();
    }

    public Player(int id, BulletData bulletData, EntityMapInfo mapInfo) {
        // The order matters: config before initFromMap, since lookupConfig needs it, and the
        // skeleton before the collision that wraps it.
        super(100);

        Debug.logInfo("Player start");
        applyBulletData(bulletData);
        this.entityId = id;
        loadConfig(mapInfo);

        initFromMap(mapInfo);

        createCollision();
        collision.setLayer("ignoreCollisions");


        // HP defaults to 10; the per-level value is keyed by the 1-based level index, so level
        // index 0 reads key "1". If the lookup throws, neither field is changed and both stay 10.
        hp = maxHp = 10;
        JSONObject hpJson = Game.playerHpConfig;
        if (hpJson != null) {
            try {
                maxHp = hp = hpJson.getInt("" + (LevelInfo.getCurrentLevel().getLevelIndex() + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        initTimers();
        saveMeIndex = 0;
        // Each hand is given three names passed to PlayerHand; orders start empty.
        leftHand = new PlayerHand(this, "left1", "left2", "left3");
        rightHand = new PlayerHand(this, "right1", "right2", "right3");
        orders = new ArrayList<>();


        Timer levelTimer = new Timer(LevelInfo.getCurrentLevel().levelTimeSeconds);

        ballShootAnimations = new int[10];
        for (int i = 0; i < ballShootAnimations.length; i++) {
            ballShootAnimations[i] = PlatformService.computeStringHash("ballShoot" + (i + 1));
        }

        // Clears the shared guard so finishLevel can act again in this level.
        levelEnding = false;
    }

    /**
     * The CSV is read only when playerConfig is null, so every Player after the first shares the
     * first one's values until initStatic clears them.
     */
    public final void loadConfig(EntityMapInfo mapInfo) {
        if (playerConfig == null) {
            playerConfig = LoadResources.loadKeyValueFile("Configs/GameObjects/Player/PlayerConfig.csv");
        }

        // A key that is present but not numeric throws NumberFormatException out of the
        // constructor.
        if (playerConfig.containsKey("runSpeedX")) {
            Float.parseFloat(playerConfig.get("runSpeedX"));
        }

        if (playerConfig.containsKey("runSpeedY")) {
            Float.parseFloat(playerConfig.get("runSpeedY"));
        }

        if (playerConfig.containsKey("timeToIdle")) {
            Float.parseFloat(playerConfig.get("timeToIdle"));
        }

        String str = lookupConfig("visible", "true");
        boolean visible = Boolean.parseBoolean(str);
    }

    @Override
    public void onEventWithData(int eventId, float animId, String eventName) {
        // Events are matched by substring of their name; names without playerExit or saveMe go to
        // the state manager.
        if (eventName.contains("playerExit")) {
            int cacheId = PlatformService.computeStringHash("playerExit");
            // The exit effect is tied to the skeleton's body bone.
            AdditiveVFX.spawnAt(cacheId, location.x, location.y, true, 1, 0f, 1f, false, 1f, 1f, 1f, 1f, 1, this, true, animation.skeleton.skeleton.findBone("body"));
        } else if (eventName.contains("saveMe")) {
            JSONArray saveMeCost = null;
            JSONObject saveMeJson = Game.saveMeCostConfig;
            // Costs are keyed by the 1-based level index; with costs [50, 100, 200], save indexes
            // 0, 1 and 2 cost 50, 100 and 200, and index 3 reuses 200 and queues the failure
            // screen. Cost stays 100 with no config or when a JSON lookup throws; an empty list
            // makes getInt(-1) throw, so cost is 100 and failure is queued.
            int saveCost = 100;
            // stays true unless the cost list for this level has run out
            boolean hasMoreSaves = true;
            if (saveMeJson != null) {
                try {
                    saveMeCost = saveMeJson.getJSONArray("" + (LevelInfo.getCurrentLevel().getLevelIndex() + 1));
                    if (saveMeCost.length() > saveMeIndex) {
                        saveCost = saveMeCost.getInt(saveMeIndex);
                    } else {
                        hasMoreSaves = false;
                        saveCost = saveMeCost.getInt(saveMeCost.length() - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ScreenSaveME.setSaveCost(saveCost);
            if (hasMoreSaves) {
                saveMeIndex++;
            } else {
                ViewGameplay.queueScreen(ViewGameplay.failureScreen);
            }
        } else {
            stateManager.onAnimationEvent(eventId, animId, eventName);
        }
    }

    public final boolean isIdleState(int animationId) {
        return animationId == idleAnimation || animationId == idleAnimation2 || animationId == idleAnimation3
                || animationId == idleAnimation4 || animationId == idleAnimation5;
    }

    @Override
    public void updateObject() {

    }

    public void setPosition(float x, float y) {
        this.location.x = x;
		this.location.y = y;
    }

    @Override
    public boolean isEnemy() {
        return false;
    }

    public void assignOrderToHand(CafeFoodOrder cafeFoodOrder) {
        // Ties go to the left hand: counts 1 and 1 put the order left, 2 and 1 put it right.
        if (leftHand.getOrderCount() <= rightHand.getOrderCount()) {
            leftHand.addOrder(cafeFoodOrder);
        } else {
            rightHand.addOrder(cafeFoodOrder);
        }
        SoundManager.playSoundOnMainThread(226, false);

        orders.add(cafeFoodOrder);

        updatePoseFromHands();

        // The new pose starts only when an idle animation is playing; any other animation
        // continues undisturbed.
        if (isIdleState(animation.animationId))
            animation.play(poseAnimationId, false, -1);
    }

    /**
     * An order is removed from orders only if a hand held it; the pose is recomputed and played
     * even when neither hand did.
     */
    public void completeOrder(CafeFoodOrder cafeFoodOrder, boolean markServed) {
        if (leftHand.containsOrder(cafeFoodOrder)) {
            orders.remove(cafeFoodOrder);
            leftHand.removeOrder(cafeFoodOrder);
            if (markServed) {
                cafeFoodOrder.setServed(true);
            }
        }
        if (rightHand.containsOrder(cafeFoodOrder)) {
            orders.remove(cafeFoodOrder);
            rightHand.removeOrder(cafeFoodOrder);
            if (markServed) {
                cafeFoodOrder.setServed(true);
            }
        }
        updatePoseFromHands();
        animation.play(poseAnimationId, true, -1);
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 s, String eventLabel, float floatArg) {
        // Labels are compared case-insensitively; lock locks on 1 and unlocks on any other value,
        // and levelClear acts only on 1.
        if (eventLabel.equalsIgnoreCase("setParachuteState")) {
        } else if (eventLabel.equalsIgnoreCase("startLevelTimer")) {
            ScoreManager.startLevelTimer();
        } else if (eventLabel.equalsIgnoreCase("lock")) {
            if (floatArg == 1) {
                lockControls();
            } else {
                unlockControls();
            }
        } else if (eventLabel.equalsIgnoreCase("runSpeed")) {
        } else if (eventLabel.equalsIgnoreCase("facingDirection")) {
            // Values other than 1 or -1 leave facingDirection unchanged.
            if (floatArg == 1 || floatArg == -1)
                facingDirection = (int) floatArg;
        } else if (eventLabel.equalsIgnoreCase("visible")) {
            int flag = floatArg > 1.0f ? 1 : floatArg == 1.0f ? 0 : -1;
        } else if (eventLabel.equalsIgnoreCase("levelClear")) {
            if (floatArg == 1) {
                finishLevel(false);
            }
        } else if (eventLabel.equalsIgnoreCase("showTutorial")) {
            TutorialHand2.getInstance().showHint(floatArg);
        } else if (eventLabel.equalsIgnoreCase("stopTutorial")) {
            TutorialHand2.getInstance().hideHint(floatArg);
        }
    }

    public void resetState() {

    }

    public void setPaused(boolean paused) {

    }

    public void setLocked(boolean locked) {

    }

    public final void applyBulletData(BulletData bulletData) {

    }


    @Override
    public void onChildEvent(int eventId, Entity entity) {
        // The parent handles the event first; 612 forces the level finish and 617 goes to the
        // state manager when there is one.
        super.onChildEvent(eventId, entity);
        if (eventId == 612) {
            finishLevel(true);
        } else if (eventId == 617) {
            if (stateManager != null) {
                stateManager.onEntityEvent();
            }
        }
    }

    @Override
    public void onSwitchStringEvent(Switch_v2 s, String eventLabel, String stringArg) {
        // The argument is "start-end" or "start-end-duration", so "1-0.2" tweens from 1 to 0.2
        // over the default 0.2 and "1-0.2-0.5" over 0.5; splitting on "-" means negative values
        // cannot be written, and fewer than two parts throws.
        if (eventLabel.equalsIgnoreCase("deltaTime")) {
            String[] params = Utility.splitBy(stringArg, "-");
            Float startValue = Float.parseFloat(params[0]);
            Float endValue = Float.parseFloat(params[1]);
            Float duration = params.length > 2 ? Float.parseFloat(params[2]) : 0.2f;
            ViewGameplay.startTimeTween(startValue, endValue, duration);
        } else if (eventLabel.equalsIgnoreCase("startLevelTimer")) {
            ScoreManager.startLevelTimer();
        }
    }

    @Override
    public void handleCinematicEvent(String actionName, String[] params, Cinematic cinematic) {
        super.handleCinematicEvent(actionName, params, cinematic);
        if (actionName.equals("deltaTime")) {
            // Uses the same "start-end-duration" format, read from the second parameter.
            String[] value = Utility.splitBy(params[1], "-");
            Float startValue = Float.parseFloat(value[0]);
            Float endValue = Float.parseFloat(value[1]);
            Float duration = value.length > 2 ? Float.parseFloat(value[2]) : 0.2f;
            ViewGameplay.startTimeTween(startValue, endValue, duration);
        } else if (actionName.equals("autoMoveInAir")) {
        }
    }

    @Override
    public boolean isInRect(Rect r) {
        return true;
    }

    /**
     * mapInfo, name and scale are always updated; position, depth, facing and cinematic update
     * type only when changePosition is true.
     */
    public void respawnAt(EntityMapInfo entityMapInfo, boolean changePosition) {
        mapInfo = entityMapInfo;

        name = entityMapInfo.name;

        if (changePosition) {
            float x = entityMapInfo.position[0];
            float y = entityMapInfo.position[1];
            // A stored checkpoint overrides the map x and y, but depth still comes from the map.
            if (ViewGameplay.checkpointInfo != null) {
                x = ViewGameplay.checkpointInfo.getPosX();
                y = ViewGameplay.checkpointInfo.getPosY();
            }
            setPosition(x, y);

            location.z = entityMapInfo.position[2];

            // The sign of scale x sets facing and its absolute value the scale, so -1.5 gives
            // facing -1 and scale x 1.5.
            facingDirection = Utility.signum(entityMapInfo.scale[0]);
            parseCinematicUpdateType(entityMapInfo);

            animation.update();
            collision.updateBounds();
        }
        setScaleXY(Math.abs(entityMapInfo.scale[0]), entityMapInfo.scale[1]);
        refreshAnimation();
    }
}
