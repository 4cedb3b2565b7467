/*
 * Shows a paged help screen in which nine tutorial pages slide sideways. initResources builds a
 * page skeleton and a heading skeleton per page from one tutorial skeleton, and uses its first
 * nine animations as the pages. Swipes, key releases and the arrow buttons change pageIndex. Each
 * onUpdate eases scrollOffset toward that page, advances only the current page and its neighbours,
 * and refreshes their titles. draw paints those same pages with their titles centred on the
 * heading bones. The back button, or update(), sets exitRequested, which the next onUpdate turns
 * into a change to view 508.
 */
package com.taltavik.newgameproject.views;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.DeallocateStatic;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

public class ViewHelp extends GameView implements AnimationEventListener {

    public Bitmap background;

    public GUIObject backButton;
    /**
     * Static, so these buttons are shared by every instance and replaced each time initResources
     * runs.
     */
    public  static GUIObject previousButton;
    public  static GUIObject nextButton;
    /**
     * Indexed by page, 0 to 8. setScrollOffset keeps the page and heading with the same index at
     * the same position.
     */
    public SpineSkeleton[] pageSkeletons;
    public SpineSkeleton[] headingSkeletons;

    public ArrayList<Animation> helpTitles;
    public boolean releasing = false;
    /**
     * Ranges from 0 to 8. nextPage and previousPage stop at those ends, and draw, onUpdate and
     * drawTitles touch pageIndex - 1 and pageIndex + 1 only inside them.
     */
    public int pageIndex = 0;
    /**
     * Easing factor for animateScroll. It is reset to 0 on every page change and raised by 0.01
     * per call up to 1, so it reaches 1 after 100 calls.
     */
    public float slideProgress;
    /**
     * Horizontal shift of all pages in pixels; page i is centred when this equals -i *
     * screenWidth.
     */
    public float scrollOffset;
    public boolean exitRequested;
    public Bone[] headingBones;

    /**
     * Titles of the previous, current and next page, rebuilt each onUpdate. They are empty at
     * either end and before the first onUpdate.
     */
    public String nextTitle;
    public String currentTitle;
    public String previousTitle;

    /**
     * Maps a page animation name to the text shown as its title, and returns any name not listed
     * unchanged. A null name throws NullPointerException, as every switch on a String does.
     */
    public static String getDisplayTitle(String title) {
        switch (title) {
            case "customControl":     return "Control Setting";
            case "switchActivation":  return "Activating Button";
            case "jumpToLowerPlatform": return "Skipping Platform";
            case "gun_switching":     return "Switching Gun";
            case "tankEntry":         return "Entering Ride";
            case "tankExit":          return "Exiting Ride";
            case "explosive":         return "Using Explosive";
            case "drone":             return "Machine Gun Drone";
            case "airStrike":         return "Air Strike";
            default:                  return title;
        }
    }

    public ViewHelp() {
        super();
        viewType = 504;
        initResources();
        PlatformService.initGestures();
        exitRequested = false;
        previousTitle = nextTitle = currentTitle = "";
    }

    @Override
    public void updateSubViews() {
        // The flag makes a nested call return at once. The skeleton, bone and title references are
        // only dropped here, not disposed.
        if (releasing) return;
        releasing = true;

        if (background != null) background.dispose();
        background = null;

        if (backButton != null) backButton.dispose();
        backButton = null;

        pageSkeletons = null;
        headingSkeletons = null;
        headingBones = null;
        helpTitles = null;
        releasing = false;
    }

    public final void initResources() {

        background = new Bitmap("Images/GUI/background.png");

        Bitmap bitmap = new Bitmap("Images/GUI/Help/back");
        backButton = GUIObject.create(
                0,
                (int) (GameManager.screenWidth * 0.06f),
                (int) (GameManager.screenHeight * 0.9f),
                bitmap
        );

        BitmapCacher.loadWhiteFont();
        BitmapCacher.loadHelpScreenResources();

        // The page count is fixed at nine, so the tutorial skeleton needs at least nine
        // animations, or helpTitles.get(j) below fails on the missing index.
        pageSkeletons = new SpineSkeleton[9];
        headingSkeletons =new SpineSkeleton[9];
        headingBones = new Bone[9];
        // Every page and its heading are drawn by the tutorial skeleton: its animations are the pages, its
        // loop animation and heading bone the heading.
        for (int i = 0; i < 9; i++) {
            pageSkeletons[i] = new SpineSkeleton(this, BitmapCacher.tutorialSkeleton);
            headingSkeletons[i] = new SpineSkeleton(this, BitmapCacher.tutorialSkeleton);
        }
        // Lays the pages out side by side; with offset 0, page 0 is centred.
        setScrollOffset(0);
        Array animations = pageSkeletons[0].skeleton.getData().getAnimations();
        helpTitles = new ArrayList();
        for (int j = 0; j < animations.size; j++) {
            ((ArrayList) helpTitles).add(animations.get(j));
        }
        // Page j loops the j-th animation in the skeleton's order, so that order fixes the order
        // of the pages.
        for (int j = 0; j < 9; j++) {
            String anim = helpTitles.get(j).getName();
            pageSkeletons[j].setAnimation(anim, true);
            headingSkeletons[j].setAnimation(Constants.TUTORIAL.loopId, true);
            headingSkeletons[j].update();
            headingBones[j] = headingSkeletons[j].skeleton.findBone("headingBone");

        }

        previousButton = GUIObject.create(0, (int) (GameManager.screenWidth * 0.12f /2), GameManager.screenHeight /2,
                new Bitmap[]{new Bitmap("Images/GUI/Help/left")});

        nextButton = GUIObject.create(0, (int) (GameManager.screenWidth * 0.93f), GameManager.screenHeight /2,
                new Bitmap[]{new Bitmap("Images/GUI/Help/right")});


    }

    /**
     * Moves forward one page, stopping at page 8, restarts the easing and sets the looping
     * animation again on the page that becomes current. The loop over all nine acts only where i
     * equals pageIndex.
     */
    public final void nextPage() {
        if (pageIndex >= 8) return;
        pageIndex++;
        slideProgress = 0;
        Game.playClickSound();
        for (int i = 0; i < 9; i++) {
            if (i == pageIndex) {
                String anim = helpTitles.get(i).getName();
                pageSkeletons[i].setAnimation(anim, true);
            }
        }
    }

    public final void previousPage() {
        if (pageIndex <= 0) return;
        pageIndex--;
        slideProgress = 0;
        Game.playClickSound();
        for (int i = 0; i < 9; i++) {
            if (i == pageIndex) {
                String anim = helpTitles.get(i).getName();
                pageSkeletons[i].setAnimation(anim, true);
            }
        }
    }

    /**
     * Called once per onUpdate. It moves scrollOffset toward -pageIndex * screenWidth through
     * Utility.lerp, using slideProgress as the factor. Example: on page 2 with an 800-pixel
     * screen, the target is -1600.
     */
    public final void animateScroll() {
        slideProgress += 0.01f;
        if (slideProgress > 1) slideProgress = 1;
        scrollOffset = Utility.lerp(scrollOffset, -pageIndex * GameManager.screenWidth, slideProgress);
        setScrollOffset(scrollOffset);
    }

    /**
     * Each title is drawn at scale 2. Half of twice its string width is subtracted to centre it on
     * its heading bone horizontally, and half a line height to centre it vertically. Only the
     * current page and its existing neighbours get a title, matching the pages that onUpdate and
     * draw handle.
     */
    public final void drawTitles(PolygonSpriteBatch gl) {
        if (pageIndex > 0) {
            float x = headingBones[pageIndex-1].getWorldX() - (BitmapCacher.whiteFont.getStringWidth(previousTitle) * 2f)/2;
            float y = headingBones[pageIndex-1].getWorldY() - BitmapCacher.whiteFont.getLineHeight() / 2;
            BitmapCacher.whiteFont.drawString(previousTitle,gl,x, y, 0, 255, 255, 255, 2f);
        }

            float x = headingBones[pageIndex].getWorldX() - (BitmapCacher.whiteFont.getStringWidth(currentTitle) * 2f)/2;
            float y = headingBones[pageIndex].getWorldY() - BitmapCacher.whiteFont.getLineHeight() / 2;
            BitmapCacher.whiteFont.drawString(currentTitle,gl,x, y, 0, 255, 255, 255, 2f);

        if (pageIndex < 8) {
            float x1 = headingBones[pageIndex + 1].getWorldX() - (BitmapCacher.whiteFont.getStringWidth(nextTitle) * 2f)/2;
            float y1 = headingBones[pageIndex + 1].getWorldY() - BitmapCacher.whiteFont.getLineHeight() / 2;
            BitmapCacher.whiteFont.drawString(nextTitle,gl,x1, y1, 0, 255, 255, 255, 2f);
        }
    }

    @Override
    public void onPause() {
        // Not used
    }

    @Override
    public void onUpdate() {
        // Returns at once, so nothing else is advanced in the frame the view changes.
        if (exitRequested) {
            Game.changeView(508);
            return;
        }

        animateScroll();

        // Only pageIndex and its neighbours are advanced; the other pages stay frozen until they
        // come next to the current one, and draw paints no others.
        if (pageIndex > 0) {
            pageSkeletons[pageIndex - 1].update();
            headingSkeletons[pageIndex - 1].update();
        }
        pageSkeletons[pageIndex].update();
        headingSkeletons[pageIndex].update();
        if (pageIndex < 8) {
            pageSkeletons[pageIndex + 1].update();
            headingSkeletons[pageIndex + 1].update();
        }

        // Titles of the neighbouring pages, drawn by drawTitles()
        previousTitle = pageIndex > 0
                ? getDisplayTitle(pageSkeletons[pageIndex - 1].getAnimationName()) : "";
        currentTitle = getDisplayTitle(pageSkeletons[pageIndex].getAnimationName());
        nextTitle = pageIndex < 8
                ? getDisplayTitle(pageSkeletons[pageIndex + 1].getAnimationName()) : "";
    }

    @Override
    public void draw(PolygonSpriteBatch gl) {
        // Each heading is drawn before its page, so pages cover headings, and titles and buttons
        // cover both.
        Bitmap.draw(gl,background, 0, 0);
        if (pageIndex > 0) {
            SpineSkeleton.draw(gl, headingSkeletons[pageIndex - 1].skeleton);
            SpineSkeleton.draw(gl, pageSkeletons[pageIndex - 1].skeleton);
        }
        SpineSkeleton.draw(gl, headingSkeletons[pageIndex].skeleton);
        SpineSkeleton.draw(gl, pageSkeletons[pageIndex].skeleton);
        if (pageIndex < 8) {
            SpineSkeleton.draw(gl, headingSkeletons[pageIndex + 1].skeleton);
            SpineSkeleton.draw(gl, pageSkeletons[pageIndex + 1].skeleton);
        }
        drawTitles(gl);

        backButton.paint(gl);
        // The previous arrow is hidden on the first page and the next arrow on the last, where
        // headingSkeletons.length - 1 is 8.
        if (pageIndex > 0)
            previousButton.paint(gl);
        if (pageIndex < headingSkeletons.length - 1)
            nextButton.paint(gl);
    }

    /**
     * Places page i and its heading at screenWidth * i + scrollOffset + half the screen width,
     * centred vertically. Example: width 800 and offset -1600 put page 2 at x 400, the middle,
     * with page 1 at -400 and page 3 at 1200, off either side.
     */
    public void setScrollOffset(float scrollOffset) {
        final float halfScreen = GameManager.screenWidth / 2;
        for (int i = 0; i < 9; i++) {
            pageSkeletons[i].skeleton.setPosition(GameManager.screenWidth * i + scrollOffset + halfScreen,
                    GameManager.screenHeight / 2);
            headingSkeletons[i].skeleton.setPosition(GameManager.screenWidth * i + scrollOffset + halfScreen,
                    GameManager.screenHeight / 2);
        }
    }

    @Override
    public void onResume() {
        // Not used
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch gl, float alpha) {
        // Not used
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
        // Not used
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Not used
    }

    @Override
    public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
        // Not used
    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        // Not used
    }

    @Override
    public void onUserInput(int id, String text) {
        // Not used
    }

    @Override
    public void onMessage(String message) {
        // Not used
    }

    @Override
    public void onPointerDragged(int pointerId, int x,  int y) {
    }

    @Override
    public void onPointerPressed(int pointerId, int x , int y) {
        // Not used
    }

    @Override
    public void onTextInput(String text) {
        // Not used
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
        // Not used
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        // Not used
    }

    @Override
    public void onKeyReleased(int keyCode, int id){
        // Key code 117 goes forward and 116 goes back, acting on key release rather than on press.
        if (keyCode == 117) {
            nextPage();
        } else if (keyCode == 116) {
            previousPage();
        }
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        // Swipe direction 118 goes forward and 119 goes back; other directions are ignored.
        if (direction == 118) {
            nextPage();
        } else if (direction == 119) {
            previousPage();
        }
    }

    @Override
    public void deallocate() {
        updateSubViews();
        DeallocateStatic.deallocateAll();
    }

    @Override
    public void update() {
        // This only sets a flag; onUpdate does the view change on its next call.
        exitRequested = true;
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {

        // Buttons are tested in the order previous, next, back, and only the first hit acts. The
        // arrow tests run even while that arrow is hidden; at either end the page method then
        // returns without changing the page.
        if(previousButton.checkClick(x, y)){
            Game.playClickSound();
            previousPage();
        }else if(nextButton.checkClick(x , y)){
            Game.playClickSound();
            nextPage();
        }else if(backButton.checkClick(x, y)){
            Game.playClickSound();
            exitRequested = true;
        }

    }
}
