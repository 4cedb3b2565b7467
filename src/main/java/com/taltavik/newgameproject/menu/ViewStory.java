/*
 * A story view that plays the current level's scene skeleton one animation at a time, in the order
 * the skeleton data lists them. Animation events with values 19 and 2 enable the next and skip
 * buttons. Releasing on next advances to the following animation, disables next and moves the
 * selection to skip, while skip, or next on the last step, finishes the story. Finishing marks the
 * level complete and changes view. Key 118 is turned into a pointer press and release at the
 * selected button, and updateSubViews frees the skeleton, bitmaps, buttons and sounds.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;

public class ViewStory extends GameView implements AnimationEventListener {
    /**
     * Index into stepOrder of the animation that is playing; it starts at 0 for the first one.
     */
    public int stepIndex;
    /**
     * Hashes of the animation names, which the skeleton takes as animation ids.
     */
    public int[] stepOrder;
    public SpineSkeleton spine;
    public Bitmap backgroundBitmap;
    public Bitmap overlayBitmap;
    public GUIObject nextButton;
    public GUIObject skipButton;
    public boolean disposed;

    /**
     * The story of the current level: its scene skeleton (Images/GUI/story/Scene_area-mission) plays its
     * animations in turn as the steps; next and skip start disabled until the animation events enable them.
     */
    public ViewStory() {
        super("ViewStory");
        viewType = 506;
        // Outside a level (the menu's story button), the story shown is the one of the level the
        // player has reached.
        if (LevelInfo.getCurrentLevel() == null) {
            LevelInfo.loadLevels();
            LevelInfo.setCurrentLevel(LevelInfo.getLastUnlockedLevel() - 1);
        }
        Level level = LevelInfo.getCurrentLevel();
        // The scene comes from the level's area and mission; for example, area 2 mission 4 loads
        // Images/GUI/story/Scene_2-4.
        skeletonResources = new SkeletonResources("Images/GUI/story/Scene_" + level.getArea() + "-" + level.getMission(), 1);
        spine = new SpineSkeleton(this, skeletonResources);
        spine.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);
        Array<Animation> steps = skeletonResources.skeletonData.getAnimations();
        // There is one step per animation in the skeleton data, and the data must hold at least
        // one because step 0 starts at once.
        stepOrder = new int[steps.size];
        for (int i = 0; i < stepOrder.length; i++) {
            stepOrder[i] = PlatformService.computeStringHash(steps.get(i).getName());
        }
        spine.setAnimation(stepOrder[0], 1);
        // The buttons are created with ids 19 and 2, the same values that onAnimationEvent checks.
        nextButton = GUIObject.create(19, GameManager.screenWidth * 0.9f, GameManager.screenHeight * 0.9f, new Bitmap("Images/GUI/story/next.png"));
        skipButton = GUIObject.create(2, GameManager.screenWidth * 0.1f, GameManager.screenHeight * 0.9f, new Bitmap("Images/GUI/story/skip.png"));
        nextButton.enabled = false;
        skipButton.enabled = false;
        buttonSelector = new ButtonSelector();
        buttonSelector.addObject(nextButton);
        buttonSelector.addObject(skipButton);
    }

    /**
     * Returns a new gameplay view, not a story view.
     */
    public static GameView createView() {
        return new ViewGameplay();
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        // Other event values are ignored, and enabling a button also selects it.
        if (intValue == 19) {
            nextButton.enabled = true;
            buttonSelector.setSelected(nextButton);
        } else if (intValue == 2) {
            skipButton.enabled = true;
            buttonSelector.setSelected(skipButton);
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch polygonSpriteBatch, float f) {

    }

    public DictionaryKeyValue<String, Sound> sounds;

    @Override
    public void updateSubViews() {
        // The flag blocks a nested call while resources are freed and is cleared at the end;
        // because each field is null after that, a later call disposes nothing.
        if (this.disposed) {
            return;
        }
        this.disposed = true;

        if (this.spine != null) {
            this.spine.dispose();
        }
        this.spine = null;
        this.stepOrder=null;
        if (this.skeletonResources != null) {
            this.skeletonResources.dispose();
        }
        this.skeletonResources = null;
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap.dispose();
        }
        this.backgroundBitmap = null;
        if (this.overlayBitmap != null) {
            this.overlayBitmap.dispose();
        }
        this.overlayBitmap = null;
        if (this.skipButton != null) {
            this.skipButton.dispose();
        }
        this.skipButton = null;
        if (this.nextButton != null) {
            this.nextButton.dispose();
        }
        this.nextButton = null;
        if (this.sounds != null) {
            // Each non-null sound is disposed before the map is cleared.
            for (Iterator<String> keys = this.sounds.iterator2(); keys.hasNext(); ) {
                String next = keys.next();
                if (this.sounds.get(next) != null) {
                    this.sounds.get(next).dispose();
                }
            }
            this.sounds.clear();
        }
        this.sounds = null;
        this.disposed = false;
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        if (this.buttonSelector != null) {
            this.buttonSelector.onKeyPressed(keyCode);
            // When a button is selected, key 118 is replayed as a pointer event at that button's
            // screen position; the press handler is empty, so the release does the work.
            if (keyCode == 118 && this.buttonSelector.getSelectedButton() != null) {
                onPointerPressed(0, (int) this.buttonSelector.getSelectedButton().getScreenX(), (int) this.buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        if (this.buttonSelector != null) {
            this.buttonSelector.onKeyReleased(keyCode);
            if (keyCode == 118 && this.buttonSelector.getSelectedButton() != null) {
                onPointerReleased(0, (int) this.buttonSelector.getSelectedButton().getScreenX(), (int) this.buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {

    }


    @Override
    public void onTextInput(String newText) {

    }

    @Override
    public void update() {

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {

    }

    @Override
    public void onMessage(String str) {

    }

    @Override
    public void onUserInput(int id, String text) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void paint3D(ModelBatch modelBatch) {

    }


    @Override
    public void deallocate() {
        // The skeleton is deallocated before updateSubViews disposes it and sets it to null, so
        // deallocate must run only once per view.
        spine.deallocate();
        updateSubViews();

        DeallocateStatic.deallocateAll();
        Deallocator.deallocate(this, null, false);

    }

    @Override
    public void onUpdate() {
        buttonSelector.updateSelector();
        spine.update();

        // While next is selected but still disabled, the selection is set again on every frame.
        if(buttonSelector.getSelectedButton() == nextButton && !nextButton.enabled){
            buttonSelector.setSelected(nextButton);
        }
    }

    public final void finishStory() {
        // The index is read before markComplete. The last level (maxLevelIndex) goes to view 502
        // and every other level to 500; for example, level 3 with a maximum of 9 goes to 500.
        int levelId = LevelInfo.getCurrentLevel().getLevelIndex();
        LevelInfo.getCurrentLevel().markComplete();

        if(levelId != LevelInfo.maxLevelIndex){
            Game.changeView(500);
        }else {
            Game.changeView(502);
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        // Next is tested before skip, so a point inside both counts as next.
        if(nextButton.contains(x,y)){

            Game.playClickSound();

            // With three animations, presses move stepIndex from 0 to 1 and then to 2, and the
            // third press finishes the story.
            if (this.stepIndex < this.stepOrder.length - 1) {
                nextButton.enabled = false;
                stepIndex++;
                this.spine.setAnimation(this.stepOrder[this.stepIndex], 1);
                buttonSelector.setSelected(skipButton);
            } else {
                finishStory();
            }
        }else  if(skipButton.contains(x,y)){
            Game.playClickSound();
            finishStory();
        }
    }

    public SkeletonResources skeletonResources;
    public ButtonSelector buttonSelector;
    public static void resetStatic(){

    }

    @Override
    public void draw(PolygonSpriteBatch dm) {

        // The skeleton is drawn first, then the buttons, then the selection highlight on top.
        SpineSkeleton.draw(dm, this.spine.skeleton);

        nextButton.paint(dm);
        skipButton.paint(dm);
        buttonSelector.drawSelection(dm);
    }
}
