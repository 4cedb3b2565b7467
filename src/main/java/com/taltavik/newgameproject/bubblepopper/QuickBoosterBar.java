/*
 * Static, single-instance HUD bar holding a pause box and four booster buttons. initialize builds
 * the skeleton, its collision shape and the buttons for the current level, and marks the tutorial
 * button. update repositions and advances them each frame, render draws them, and onTap sends taps
 * either to the pause animation or to activateButton. When the pause animation completes, the
 * listener opens the pause menu. All state is static, so initialize must run before update, render
 * or onTap.
 */
package com.taltavik.newgameproject.bubblepopper;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class QuickBoosterBar {
    public static SpineSkeleton skeleton;
    public static CollisionSpine collision;
    public static ViewGameplay gameplayView;
    public static ArrayList<QuickBoosterButton> buttons;
    /**
     * The button carrying the level's tutorial hand. While it is set, taps on other buttons are
     * ignored.
     */
    public static QuickBoosterButton activeButton;
    /**
     * Counts frames while the tutorial button is set and no overlay screen is open; see
     * isBoosterReady.
     */
    public static int activeFrames;
    /**
     * When true, update, onTap, hitTest and render all do nothing.
     */
    public static boolean disabled;

    /**
     * Hash of "doubleTap". It is played on a pause-box tap and matched by the listener on
     * completion.
     */
    public static int pauseAnimationId;

    static {
        pauseAnimationId = PlatformService.computeStringHash("doubleTap");
        PlatformService.computeStringHash("tap");
        disabled = false;
        PlatformService.computeStringHash("idle_pause");
    }

    // Getters
    public static ViewGameplay getGameplayView() {
        return gameplayView;
    }

    /**
     * called after the pause animation has ended
     */
    public static void onPauseEnded() {
        refreshState();
    }

    public static AnimationEventListener createAnimationListener() {
        return new AnimationEventListener() {
            @Override
            public void onAnimationChanged(int oldAnimationId, int newAnimationId) {
            }

            @Override
            public void onAnimationEvent(int intValue, float eventId, String text) {
            }

            // Only completion of the pause animation matters: it shows the pause menu, then
            // refreshes state.
            @Override
            public void onAnimationComplete(int animationId) {
                if (animationId == QuickBoosterBar.pauseAnimationId) {
                    QuickBoosterBar.getGameplayView().showPauseMenu();
                    QuickBoosterBar.onPauseEnded();
                }
            }
        };
    }

    /**
     * releases collision and skeleton data
     */
    public static void deallocate() {
        skeleton = null;
        collision = null;
        // An empty list rather than null, so buttonById and the button loops see no buttons.
        buttons = new ArrayList<QuickBoosterButton>();
        skeleton = null;
    }

    public static boolean isBoosterReady() {
        // Becomes true from the 31st counted frame with a tutorial button set, which turns on
        // render's dimming overlay.
        return activeButton != null && activeFrames > 30;
    }

    public static void update() {
        if (buttons == null || disabled) return;

        // Frames are counted only while no screen is shown over gameplay.
        if (activeButton != null && ViewGameplay.currentScreen == null) {
            activeFrames++;
        }
        // Any exception from the buttons or the skeleton is printed and swallowed, so a broken
        // frame does not reach the caller.
        try {
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).update();
            }
            skeleton.skeleton.setX(GameManager.screenWidth / 2);
            // The bar is centred horizontally, 94.5% up the screen minus viewOffsetX; for example,
            // height 1000 and offset 20 give y 925.
            skeleton.skeleton.setY((GameManager.screenHeight * 0.945f) - GameManager.viewOffsetX);

            skeleton.update();
            collision.updateBounds();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * builds the bar and its buttons for the current level
     */
    public static void initialize(ViewGameplay view) {
        gameplayView = view;

        BitmapCacher.loadShopResources();
        BitmapCacher.loadBoosterButton();

        // The level is captured before setCurrentLevel runs, and the buttons below are given this
        // captured object.
        Level currentLevelInfo = LevelInfo.getCurrentLevel();
        LevelInfo.setCurrentLevel(LevelInfo.getCurrentLevelId());
        BitmapCacher.loadAdditiveVfx(false);

        skeleton = new SpineSkeleton(createAnimationListener(), BitmapCacher.boosterPanelSkeleton);
        collision = new CollisionSpine(skeleton.skeleton);

        refreshState();

        buttons = new ArrayList<QuickBoosterButton>();
        // The buttons are in a fixed order (glove, saw blade, rainbow, painting brush), anchored
        // to bones "booster1" to "booster4".
        buttons.add(new QuickBoosterButton(skeleton.skeleton.findBone("booster1"), Booster.boosters.get(Booster.gloveId), BitmapCacher.boosterButtonSkeleton));
        buttons.add(new QuickBoosterButton(skeleton.skeleton.findBone("booster2"), Booster.boosters.get(Booster.sawBladeId), BitmapCacher.boosterButtonSkeleton));
        buttons.add(new QuickBoosterButton(skeleton.skeleton.findBone("booster3"), Booster.boosters.get(Booster.rainbowId), BitmapCacher.boosterButtonSkeleton));
        buttons.add(new QuickBoosterButton(skeleton.skeleton.findBone("booster4"), Booster.boosters.get(Booster.paintingBrushId), BitmapCacher.boosterButtonSkeleton));

        // Cleared first so a previous level's tutorial button does not carry over. If several
        // buttons match, the last one wins.
        activeButton = null;

        for (int i = 0; i < buttons.size(); i++) {
            QuickBoosterButton currentBtn = buttons.get(i);
            currentBtn.onLevelStart(currentLevelInfo);
            currentBtn.gameView = gameplayView;

            //update button tutorial hand
            int tutorialId = currentLevelInfo.handTutorialId;
            // A handTutorialId of 0 means the level has no tutorial.
            if (tutorialId != 0 && currentBtn.booster.typeId == tutorialId) {
                activeButton = currentBtn;
                activeButton.startGlow();
            }
        }

        resetLayout();
        disabled = false;
    }

    /**
     * Returns false without acting when a next level is pending, the bar is disabled or any
     * booster is active. A pause-box tap starts the pause animation but still returns false. Only
     * a button hit returns true, and only the first hit button is activated.
     */
    public static boolean onTap(int x, int y) {
        if (QuickBoosterButton.hasNextLevel()) return false;

        if (collision != null && !disabled) {
            if (Booster.isAnyActive()) return false;

            if (collision.getAttachmentName(x, y).equals("pause_box")) {
                skeleton.setAnimation(pauseAnimationId, false);

            } else {
                for (int i = 0; i < buttons.size(); i++) {
                    QuickBoosterButton currentBtn = buttons.get(i);
                    if (currentBtn.hitTest(x, y)) {
                        activateButton(currentBtn);
                        return true;

                    }
                }
            }
        }
        return false;
    }

    /**
     * Makes the same checks as onTap, but a button hit only reports true without activating the
     * button. A pause-box hit returns true and also starts the pause animation.
     */
    public static boolean hitTest(int x, int y) {
        if (collision != null && !disabled) {
            if (Booster.isAnyActive()) return false;
            if (QuickBoosterButton.hasNextLevel()) return false;

            if (collision.getAttachmentName(x, y).equals("pause_box")) {
                skeleton.setAnimation(pauseAnimationId, false);
                return true;
            } else {
                for (int i = 0; i < buttons.size(); i++) {
                    QuickBoosterButton currentBtn = buttons.get(i);
                    if (currentBtn.hitTest(x, y)) {
                        return true;

                    }
                }
            }
        }
        return false;
    }

    public static void render(PolygonSpriteBatch renderContext) {
        if (Booster.isAnyActive() || disabled) return;

        // Once the tutorial delay has passed, the dim rectangle spans the full width and the
        // height between the two viewOffsetX margins; for example, height 1000 and offset 20 give
        // y 20 and height 960.
        if (isBoosterReady()) {
            // dim the screen behind the tutorial button
            Bitmap.draw(
                    renderContext,
                    0f,
                    GameManager.viewOffsetX + 0f,
                    GameManager.screenWidth,
                    GameManager.screenHeight - GameManager.viewOffsetX * 2f,
                    0, 0, 0, 175
            );
        }

        // Only the skeleton is hidden while a next level is pending; the collision outline and the
        // buttons still draw.
        if (!QuickBoosterButton.hasNextLevel()) {
            SpineSkeleton.draw(renderContext, skeleton.skeleton);
        }

        collision.draw(renderContext, Point.ORIGIN);

        for (int i = 0; i < buttons.size(); i++) {
            QuickBoosterButton currentBtn = buttons.get(i);
            currentBtn.render(renderContext);
        }
    }

    public static void activateButton(QuickBoosterButton button) {
        // tapping the tutorial button clears its tutorial
        if (activeButton != null && activeButton == button) {
            // Clearing the level's handTutorialId keeps a later initialize from marking this
            // button again.
            LevelInfo.getCurrentLevel().handTutorialId = 0;
            QuickBoosterButton currentBtn = activeButton;
            Booster.markTutorialShown(currentBtn.booster);
            // Cleared here so the guard below lets this same tap go on to use the booster.
            activeButton = null;
        }

        // while another button's tutorial is pending, ignore the tap
        if (activeButton != null) return;

        // An already active or a locked booster only plays a sound.
        if (button.isBoosterActive()) {
            SoundManager.playSound(152, false);
        } else if (button.isLocked()) {
            SoundManager.playSound(152, false);
        } else if (button.booster.count == 0) {

            // Needs strictly more coins than the cost: with a cost of 100 and 100 coins, nothing
            // happens, not even a sound.
            if (ScoreManager.getCoins() > button.boostCost) {
                ScoreManager.setCoins(ScoreManager.getCoins() - button.boostCost);
                button.playPressAnim();
                button.refresh();
                SoundManager.playSound(236, false);
                ScoreManager.logCoinSpend("booster_" + button.booster.name, button.boostCost, LevelInfo.getCurrentLevel().getDisplayName());
            }

        } else if (button.booster.count > 0) {
            SoundManager.playSound(236, false);
            button.playPressAnim();
            button.refresh();
        }
    }

    /**
     * Linear search that returns the first button with that booster type, or null if there is
     * none.
     */
    public static QuickBoosterButton buttonById(int boosterId) {
        for (int i = 0; i < buttons.size(); i++) {
            QuickBoosterButton current = buttons.get(i);
            if (current.booster.typeId == boosterId) {
                return current;

            }
        }
        return null;
    }

    public static void resetLayout() {
    }

    public static void refreshState() {
    }
}
