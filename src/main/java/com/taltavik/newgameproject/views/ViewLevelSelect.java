/*
 * Shows a vertically scrolling level map drawn by a Spine skeleton, with one animated button per
 * level placed on the map's "levelN" bones. The constructor loads level data, then builds the
 * skeletons, finds the bones and creates the buttons in that order, since each step reads what the
 * one before made. A tracked pointer's drag sets scrollVelocity, and each onUpdate moveMap applies
 * it to the map bone before the buttons are moved back onto their bones. Short taps reach the
 * buttons, whose release starts a level; update() asks to quit.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.tools.GameplayRecorderHandler;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class ViewLevelSelect extends GameView implements AnimationEventListener, GUIObjectEventListener {

    public SpineSkeleton mapSkeleton;
    public SpineSkeleton buttonSkeleton;
    public Bone mapBone;
    /**
     * Bone i belongs to level i + 1. An entry is null when the map has no such bone, and the
     * button with that index then stays null.
     */
    public Bone[] levelBones;
    public GUIObjectAnimated[] levelButtons;
    public Bone comingSoonBone;

    /**
     * Y of the tracked pointer at its last drag event, used to measure how far it moved since
     * then.
     */
    public int lastDragY;
    /**
     * Sum of absolute scroll velocities during the current touch. Above 10, the release counts as
     * a drag and no button is tested.
     */
    public int dragDistance;
    /**
     * -999 means no pointer is tracked. Only a pointer pressed while none is tracked gets
     * followed.
     */
    public int touchId = -999;
    public float scrollVelocity = 0;
    /**
     * Used as the lerp factor that moveMap applies each frame to damp scrollVelocity toward 0.
     */
    public float maxScrollSpeed = 0.1f;

    public int visibleLevelCount;
    public GameFont font;

    /**
     * visibleLevelCount is copied from this in the constructor and sizes the bone and button
     * arrays.
     */
    public static int levelCount = 50;
    public boolean inputLocked;
    /**
     * When non-null, it is drawn over the map and takes all updates and pointer releases, so the
     * map stops moving.
     */
    public static Screen overlayScreen;

    /**
     * Hashes of the button animation names. The same values are passed to getCachedString to build
     * each button's animation list.
     */
    public static final int idleAnimId = PlatformService.computeStringHash("idle");
    public static final int clickedAnimId = PlatformService.computeStringHash("clicked");
    public static final int currentLevelAnimId = PlatformService.computeStringHash("idle_currentLevel");
    public static final int lockAnimId = PlatformService.computeStringHash("idle_lock");

    public boolean exitConfirmed;

    public ViewLevelSelect() {
        super("ViewLevelSelect");

        // Load GUI sounds
        SoundManager.loadGuiSounds();

        // Load level data and UI assets
        LevelInfo.loadLevels();
        LevelInfo.loadLevelStars();
        BitmapCacher.loadLevelSelectView();
        BitmapCacher.loadGuiResources();

        // Setup level count and initialize visual elements
        visibleLevelCount = levelCount;
        initSkeletons();
        findLevelBones();
        createLevelButtons();
        PlatformService.logMemoryStats();

        // Prepare font and disable gameplay recording
        font = Game.mainFont;
        GameplayRecorderHandler.setRecording(false);

        // Start menu music if not playing
        if (!MusicManager.isPlaying()) {
            MusicManager.playForMode(1);
        }
    }


    @Override
    public void draw(PolygonSpriteBatch gl) {
        SpineSkeleton.draw(gl, mapSkeleton.skeleton);
        // Levels without a bone have no button and are skipped. In debug or test mode, each button
        // also shows its id.
        for (int i = 0; i < visibleLevelCount; i++) {
            if (levelButtons[i] == null) continue;

            levelButtons[i].render(gl, font);

            if (Debug.debugEnabled || Game.testMode) {
                Game.debugFont.drawString(levelButtons[i].getId() + "", gl, levelButtons[i].getCenterX(), levelButtons[i].getCenterY());
            }
        }
        if (overlayScreen != null) {
            overlayScreen.draw(gl);
        }
    }

    @Override
    public void onPointerPressed(int pointerId, int x , int y) {
        // A second finger pressed while one is tracked is ignored.
        if (touchId == -999) {
            touchId = pointerId;
            lastDragY = y;
            dragDistance = 0;
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        if (inputLocked) return;

        // If overlay is active, handle input there only
        if (overlayScreen != null) {
            overlayScreen.pointerReleased(pointerId, x, y);
            return;
        }

        // Finalize drag if applicable
        if (touchId == pointerId) {
            touchId = -999;
            if (dragDistance > 10) return;
        }

        // Check input for all level buttons
        for (int i = 0; i < visibleLevelCount; i++) {
            if (levelButtons[i] != null) {
                levelButtons[i].checkClick(x, y);
            }
        }

        // Stop scrolling after tap input
        scrollVelocity = 0;
    }


    @Override
    public void deallocate() {

        // Bitmap packages go first, then this view's resources, the static state and finally the
        // cached bitmaps.
        Bitmap.disposeAllPackages();
        updateSubViews();
        DeallocateStatic.deallocateAll();
        BitmapCacher.deallocate();
        BitmapCacher.clearReferences();

    }

    @Override
    public void update() {
        // Dialog 123 is answered through onUserSelection, where choice 0 ("YES") sets
        // exitConfirmed.
        PlatformService.createCheckDialog(123, "Exit", "Are you sure you want to quit?", new String[]{"YES", "NO"}, null, new boolean[]{false,true} );
    }

    @Override
    public void onUpdate() {
        // After the player confirms quit, the current view is torn down and the program ends: the
        // analytics are flushed and the application exits once this frame is over.
        if (exitConfirmed) {
            try {
                GameView oldGameView = GameManager.currentView;
                GameManager.currentView = null;
                ListsToDisposeLists.disposeAll();
                if (oldGameView != null) {
                    oldGameView.deallocate();
                }
                ListsToDisposeLists.disposeEnabled = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlatformService.exitGame();
        }


        // While an overlay is shown, only it is updated, and the map and buttons keep their
        // positions.
        if (overlayScreen != null) {
            overlayScreen.update();
            return;
        }

        moveMap();
        mapSkeleton.update();

        // Buttons are placed from their bones every frame, so they follow the map after moveMap
        // shifts the map bone.
        for (int i = 0; i < visibleLevelCount; i++) {
            if (levelButtons[i] != null) {
                levelButtons[i].setPosition(levelBones[i].getWorldX(), levelBones[i].getWorldY()); // place button on its level bone
                levelButtons[i].update();
            }
        }
    }

    /**
     * Stops scrolling at both ends of the map. Negative velocity raises the map bone's Y and is
     * refused while level 1's bone is below 0.90 * screenHeight - viewOffsetX. Positive velocity
     * is refused while the coming-soon bone is above viewOffsetX + 200. A refused frame also skips
     * the damping, so the velocity stays until the next tap or drag. Example: screenHeight 1000
     * and viewOffsetX 0 give a limit of 900.
     */
    public final void moveMap() {
        if (scrollVelocity < 0 && levelBones[0].getWorldY() < GameManager.screenHeight * 0.90f - GameManager.viewOffsetX)
            return;
        if (scrollVelocity > 0 && comingSoonBone.getWorldY() > GameManager.viewOffsetX + 200f)
            return;

        mapBone.setY(mapBone.getY() - scrollVelocity);
        scrollVelocity = Utility.lerp(scrollVelocity, 0, maxScrollSpeed);
    }

    public final void initSkeletons() {
        mapSkeleton = new SpineSkeleton(this, BitmapCacher.viewLevelSelectSkeleton);
        // The start height is the same 0.90 * screenHeight - viewOffsetX line that moveMap checks
        // against level 1's bone.
        mapSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.90f - GameManager.viewOffsetX);
        buttonSkeleton = new SpineSkeleton(this, BitmapCacher.palletteSkeleton);
        buttonSkeleton.setAnimation(idleAnimId, true);

        new CollisionSpine(mapSkeleton.skeleton);

        mapSkeleton.update();

        buttonSkeleton.update();
    }

    public final void findLevelBones() {
        mapSkeleton.skeleton.findBone("level1");
        mapBone = mapSkeleton.skeleton.findBone("map");

        levelBones = new Bone[visibleLevelCount];
        // Bones are named from 1, so index 0 looks up "level1" and index 49 looks up "level50".
        // Spine's findBone returns null for a name it lacks.
        for (int i = 0; i < visibleLevelCount; i++)
            levelBones[i] = mapSkeleton.skeleton.findBone("level" + (i + 1));

        // moveMap reads this bone and levelBones[0] without null checks, so the map needs both
        // "commingSoon" and "level1".
        comingSoonBone = mapSkeleton.skeleton.findBone("commingSoon");
    }

    public final void createLevelButtons() {
        levelButtons = new GUIObjectAnimated[visibleLevelCount];
        for (int i = 0; i < visibleLevelCount; i++) {
            // Each button's id and levelNumber are its 1-based level number.
            if (levelBones[i] == null) continue;
            final int levelIndex = i + 1;

            levelButtons[i] = GUIObjectAnimated.create(
                    levelIndex,
                    new SpineSkeleton(this, BitmapCacher.palletteSkeleton),
                    GameManager.screenWidth / 2f,
                    GameManager.screenHeight / 2f,
                    new String[]{
                            PlatformService.getCachedString(idleAnimId),
                            PlatformService.getCachedString(lockAnimId),
                            PlatformService.getCachedString(clickedAnimId),
                            PlatformService.getCachedString(currentLevelAnimId)
                    },
                    this
            );
            levelButtons[i].levelNumber = levelIndex;

            // The last unlocked level plays the current-level animation at 1.1 scale. When
            // screenHeight * 1.3 - boneY exceeds screenHeight, which means boneY is below 0.3 *
            // screenHeight, the map is moved to that Y. Example: screenHeight 1000 and boneY 200
            // give 1100, so the map goes to y 1100. Earlier levels play idle and later ones the
            // lock animation.
            if (levelIndex == LevelInfo.getLastUnlockedLevel()) {
                levelButtons[i].skeleton.setAnimation(currentLevelAnimId, true);
                levelButtons[i].skeleton.skeleton.getRootBone().setScaleX(1.1f);
                levelButtons[i].skeleton.skeleton.getRootBone().setScaleY(1.1f);
                if(GameManager.screenHeight * 1.3f - levelBones[i].getWorldY() > GameManager.screenHeight){
                    mapSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 1.3f - levelBones[i].getWorldY());
                }

            } else if (levelIndex < LevelInfo.getLastUnlockedLevel()) {
                levelButtons[i].skeleton.setAnimation(idleAnimId, true);
            } else {
                levelButtons[i].skeleton.setAnimation(lockAnimId, true);
            }


            // For 1 to 3 stars, that many blank star slots are cleared and the matching Star slots
            // filled. Any other count keeps the skeleton's default star attachments.
            int stars = LevelInfo.getLevelStars(levelIndex);
            switch (stars) {
                case 3:
                    levelButtons[i].skeleton.skeleton.setAttachment("blankStar", null);
                    levelButtons[i].skeleton.skeleton.setAttachment("blankStar2", null);
                    levelButtons[i].skeleton.skeleton.setAttachment("blankStar3", null);
                    levelButtons[i].skeleton.skeleton.setAttachment("Star1", "Star");
                    levelButtons[i].skeleton.skeleton.setAttachment("Star2", "Star");
                    levelButtons[i].skeleton.skeleton.setAttachment("Star3", "Star");
                    break;
                case 2:
                    levelButtons[i].skeleton.skeleton.setAttachment("blankStar", null);
                    levelButtons[i].skeleton.skeleton.setAttachment("blankStar2", null);
                    levelButtons[i].skeleton.skeleton.setAttachment("Star1", "Star");
                    levelButtons[i].skeleton.skeleton.setAttachment("Star2", "Star");
                    break;
                case 1:
                    levelButtons[i].skeleton.skeleton.setAttachment("blankStar", null);
                    levelButtons[i].skeleton.skeleton.setAttachment("Star1", "Star");
                    break;
            }

            // LevelInfo counts levels from 0, so level n reads index n - 1. A failing powerups
            // attachment is printed, and the rest of this button's setup still runs.
            Level level = LevelInfo.getLevelByIndex(levelIndex - 1);
            if (level != null) {
                try {
                    levelButtons[i].skeleton.skeleton.setAttachment("powerups", level.minimapAttachment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            levelButtons[i].setPosition(levelBones[i].getWorldX(), levelBones[i].getWorldY()); // place button on its level bone
            levelButtons[i].update();
        }
    }

    public void updateDrag(int x, int y) {
        // The velocity is blended toward this event's Y movement with factor 0.5. A velocity above
        // 100 is not added to dragDistance.
        scrollVelocity = Utility.lerp(scrollVelocity, y - lastDragY, 0.5f);

        lastDragY = y;
        if (scrollVelocity > 100) return;
        dragDistance += Math.abs(scrollVelocity);
    }

    @Override
    public boolean onReleased(GUIObject button) {
        // A level opens if it is unlocked, if level locking is off, or in test mode.
        // setCurrentLevel takes the 0-based index, so button 5 selects index 4 before the change
        // to view 500.
        if (button.getId() <= LevelInfo.getLastUnlockedLevel() || !Game.levelLockEnabled || Game.testMode) {
            LevelInfo.setCurrentLevel(button.getId() - 1);
            Game.changeView(500);
        } else {
            PlatformService.showOkDialog(1, "Level Locked", "Complete the Previous Level to Unlock !!");
        }
        return false;
    }

    @Override
    public void onPause() {
        // No action needed on entry
    }


    @Override
    public void onResume() {
        // No action needed on exit
    }


    @Override
    public void onAnimationComplete(int animationId) {
        // No effect on track start
    }


    @Override
    public void drawInterpolated(PolygonSpriteBatch gl, float alpha) {
        // Interpolated rendering not required
    }


    @Override
    public void paint3D(ModelBatch modelBatch) {
        // Resources already loaded in constructor
    }


    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        // Only the tracked pointer scrolls the map.
        if (touchId == pointerId) {
            updateDrag(x, y);
        }
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        // Only dialog 123 is handled. Selection 0 is its first button, "YES"; any other answer
        // leaves the view running.
        if (id == 123) {
            if (selection == 0) {
                exitConfirmed = true;
            }
        }
    }

    @Override
    public int getLastViewId() {
        return 1;
    }


    @Override
    public boolean onPressed(GUIObject guiObject) {
        // Not handled
        return false;
    }


    @Override
    public void onSwipe(int direction, int pointerId ){

    }


    @Override
    public void onUserInput(int id, String text) {
        // Not used
    }


    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        // Not used
    }


    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
        // Not used
    }


    @Override
    public void onKeyPressed(int keyCode, int id) {
        // Not used
    }


    @Override
    public void onKeyReleased(int keyCode, int id) {
        // Not used
    }

}
