/*
 * Screen that shows a loot crate and opens it on a tap or key press. activate builds the crate
 * skeleton, picks the rarity's idle, about-to-open and open animations, and loops the idle one. A
 * tap on the crate while idle plays about-to-open, whose completion chains into the open
 * animation. Animation events ask the view to start an effect at the effect bone. The animation
 * indices are static, so they hold whatever the last activated screen chose, and activate must run
 * before update or paint, which use the skeleton and collision it creates.
 */
package com.taltavik.newgameproject.views;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.shop.LootCrate;
import com.taltavik.newgameproject.shop.ViewOpenCrate;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.SpineSkeleton;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class OpenCrateScreen extends Screen {
    public ViewOpenCrate view;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public boolean opened;
    public float promptScale;
    public String promptText;
    public float promptWidth;
    public Bone effectBone;
    public static int idleAnimationIndex;
    public static int openAnimationIndex;
    public static int openEventIndex;
    public boolean disposing = false;

    public OpenCrateScreen(int screenID, GameView gv) {
        super(screenID, gv);
        // The view must be a ViewOpenCrate, since its font and crate are read later.
        view = (ViewOpenCrate) gv;
    }

    public static void prepare() {

    }

    /**
     * Only Common, Rare and Legendary are mapped; for any other rarity the three indices keep
     * their previous values.
     */
    public final void setRarityAnimations(LootCrate.CrateRarity rarity) {
        switch (rarity) {
            case Common:
                idleAnimationIndex = Constants.LOOT_CRATE.idleCommonId;
                openEventIndex = Constants.LOOT_CRATE.aboutToOpenCommonId;
                openAnimationIndex = Constants.LOOT_CRATE.openCommonId;
                break;

            case Rare:
                idleAnimationIndex = Constants.LOOT_CRATE.idleRareId;
                openEventIndex = Constants.LOOT_CRATE.aboutToOpenRareId;
                openAnimationIndex = Constants.LOOT_CRATE.openRareId;
                break;

            case Legendary:
                idleAnimationIndex = Constants.LOOT_CRATE.idleLegendaryId;
                openEventIndex = Constants.LOOT_CRATE.aboutToOpenLegendaryId;
                openAnimationIndex = Constants.LOOT_CRATE.openLegendaryId;
                break;
        }
    }


    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }


    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }


    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        // Every event fires the effect at the effect bone's current world position.
        view.startSkeletonAnimation(effectBone.getWorldX(), effectBone.getWorldY());
    }

    @Override
    public void onAnimationComplete(int animationId)
    {
        super.onAnimationComplete(animationId);
        // The about-to-open animation hands over to the open animation once it finishes, so the
        // two play back to back.
        if(animationId == openEventIndex){
            skeleton.setAnimation(openAnimationIndex,false);
        }
    }

    @Override
    public void onDialogResult(int id, int selection, String[] values) {

    }


    @Override
    public void deallocate() {

    }

    @Override
    public void paintBackground(PolygonSpriteBatch renderContext) {

    }

    @Override
    public void paint(PolygonSpriteBatch renderContext) {
        SpineSkeleton.draw(renderContext, skeleton.skeleton);
        collision.draw(renderContext, Point.ORIGIN);
        if (!opened) {
            // promptWidth already includes promptScale. For example, a width of 400 on a 1280 wide
            // screen starts the prompt at x 440, placed at 84 percent of screen height.
            view.font.drawString(promptText, renderContext, GameManager.screenWidth / 2 - promptWidth / 2, GameManager.screenHeight * 0.84f - view.font.fontHeight / 2, 255, 255, 255, 255, promptScale);
        }
        if(buttonSelector != null){
            buttonSelector.drawSelection(renderContext);
        }

    }

    public void handleTap(int x, int y) {
        // A tap counts only on a crate attachment and only while the idle loop plays, so taps
        // during the opening do nothing.
        if(!"".equals(collision.getAttachmentName(x, y))){
            if(skeleton.animationId == idleAnimationIndex){
                skeleton.setAnimation(openEventIndex, false);
            }
        }
    }

    @Override
    public void keyPressed(int keyCode) {

        if(buttonSelector != null){
            buttonSelector.onKeyPressed(keyCode);

            // key 118 acts as a tap on the selected button
            if(keyCode == 118 && buttonSelector.getSelectedButton() != null ){
                // pointerPressed does nothing on this screen, so the crate opens on key release
                // instead.
                pointerPressed(0, (int) buttonSelector.getSelectedButton().getScreenX(),(int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void handleMessage(String message) {

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y)
    {
        if(!opened){
           // Taps are accepted only while opened is false.
           handleTap(x,y);
        }
    }

    @Override
    public void pointerMoved(int x, int y)
    {
        if(buttonSelector != null){
            buttonSelector.resetIfIdle(x, y);
        }
    }

    @Override
    public void update()
    {
        if(buttonSelector != null){
            buttonSelector.updateSelector();
        }
        skeleton.update();
        // Bounds are refreshed after the skeleton update, so taps test the current pose.
        collision.updateBounds();
    }


    @Override
    public void keyReleased(int keyCode) {
        if(buttonSelector != null){
            buttonSelector.onKeyReleased(keyCode);

            // key 118 acts as a tap on the selected button
            if(keyCode == 118 && buttonSelector.getSelectedButton() != null ){
                // Releasing the key taps at the selected button's position, which runs handleTap.
                pointerReleased(0, (int) buttonSelector.getSelectedButton().getScreenX(),(int) buttonSelector.getSelectedButton().getScreenY());
            }
        }
    }

    @Override
    public void dispose()
    {
        if(disposing)return;
        disposing = true;
        // The view is told to update its sub-views before its reference is dropped. The skeleton
        // and collision created in activate are then disposed.
        if(view != null) view.updateSubViews();
        view =null;
        if(skeleton!= null)skeleton.dispose();
        skeleton=null;
        if(collision!=null)  collision.dispose();
        collision=null;
        effectBone =null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void activate()
    {
        opened = false;
        // The skeleton is placed at the screen center, offset by 50 in y.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/lootCrates", .5f));
        skeleton.skeleton.setX(GameManager.screenWidth/2);
        skeleton.skeleton.setY(GameManager.screenHeight/2+50);
        effectBone = skeleton.skeleton.findBone("effect");
        // The rarity comes from the view's crate and must be set before the idle animation is
        // chosen.
        setRarityAnimations(view.crate.rarity);
        skeleton.setAnimation(idleAnimationIndex, true);
        collision = new CollisionSpine(skeleton.skeleton);

        promptScale = 2;
        promptText = "Touch To Open";

        if (GameGDX.inputReady) {
            promptText = "Press To Open";
        }
        promptText="Press To Open";
        // The width is measured at scale 2, matching the scaled drawing in paint.
        promptWidth = view.font.getStringWidth(promptText) * promptScale;
        buttonSelector = new ButtonSelector();
        // The crate's collision is registered with the selector so keys can target it.
        buttonSelector.addSpineButtons(collision, true);
    }

}
