/*
 * Runs the in-game heads-up display as static state: initialize loads the panel bitmaps and two
 * Spine skeletons, looks up named bones and picks animations from the current level. update then
 * moves the skeletons, the pause button and the following score panel each frame, and draw renders
 * the layers and text. Star progress comes from the score manager's progress percent, mapped onto
 * the bar between the bar bone and the third star bone, and crossing each star fraction fires a
 * one-time effect. The booster effect skeleton chains enter, idle and exit clips through its
 * completion listener. initialize must run before update or draw, and deallocate releases what it
 * created.
 */
package com.taltavik.newgameproject.hud;

import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.Level;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bubblepopper.Booster;
import com.taltavik.newgameproject.bubblepopper.FillingGauge;
import com.taltavik.newgameproject.bubblepopper.QuickBoosterBar;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HUDManager {
    /**
     * Fraction of the objective reached, written in drawStarProgress from ScoreManager's percent
     * divided by 100 (45 becomes 0.45); getStarCount reads the value left by the last drawn frame.
     */
    public static float progress;
    /**
     * One-shot latches so each star's effect spawns only once per level; initialize resets them,
     * and objectiveComplete is set only when the third star's effect spawns.
     */
    public static boolean star3Reached, star2Reached,star1Reached,objectiveComplete;
    /**
     * Current horizontal scale of the fill bitmap, eased toward its target in drawStarProgress
     * rather than jumping.
     */
    public static float fillWidth;

    public static GUIObject pauseButton, nextButton, scorePanel;

    public static Bitmap greyStar, yellowStar, purpleStar, fillBitmap,fillSide;

    /**
     * Main HUD skeleton; its bones supply the positions and scales used for the HUD text, stars
     * and pause button.
     */
    public static SpineSkeleton hudSkeleton;
    /**
     * Bounds of the HUD skeleton, refreshed each update and used both for hit tests and for the
     * skeleton's vertical placement.
     */
    public static CollisionSpine hudCollision;



    /**
     * Used from inside the booster skeleton's own listener to chain its animations.
     */
    public static SpineSkeleton getBoosterEffectSkeleton() {
        return boosterEffectSkeleton;
    }
    public static SpineSkeleton boosterEffectSkeleton;



    /**
     * Looked up by name in initialize and nulled by deallocate; followBone is set only by
     * setFollowTarget.
     */
    public static Bone pauseBone, star1Bone, star2Bone, star3Bone, barBone,
            scoreBone, followBone, timeBone, rescueCharacterBone,faceBone, bar1Bone, bar2Bone, bar3Bone, bar4Bone;
    /**
     * HUD coin counter bone; collected coins fly to it.
     */
    public static Bone coinIcon;
    /**
     * Interpolation factor and leftward offset for the score panel's follow; setFollowTarget sets
     * 0.1 and 20 for easing, or 1 and 0 for snapping.
     */
    public static float moveSpeed = 1.0f;
    public static float followOffset = 0.0f;

    /** Font shared across the HUD for text rendering. */
    public static GameFont gameFont;

    /**
     * Coin panel created in initialize; collectCoin and setObjectiveSkin skip it when it is null.
     */
    public static HUDPlayerInfo playerInfo;

    /** Cached list of animation IDs used to control HUD skeleton animations. */
    public static final int
            timerAnim = PlatformService.computeStringHash("timer"),
            boxingGloveEnter = PlatformService.computeStringHash("boxingGlove_enter"),
            boxingGloveIdle = PlatformService.computeStringHash("boxingGlove_idle"),
            boxingGloveExit = PlatformService.computeStringHash("boxingGlove_exit"),
            rainbowEnter = PlatformService.computeStringHash("rainbow_enter"),
            rainbowIdle = PlatformService.computeStringHash("rainbow_idle"),
            rainbowExit = PlatformService.computeStringHash("rainbow_exit"),
            paintBrushEnter = PlatformService.computeStringHash("paintBrush_enter"),
            paintBrushIdle = PlatformService.computeStringHash("paintBrush_idle"),
            paintBrushExit = PlatformService.computeStringHash("paintBrush_exit"),
            sawBladeEnter = PlatformService.computeStringHash("sawBlade_enter"),
            sawBladeIdle = PlatformService.computeStringHash("sawBlade_idle"),
            sawBladeExit = PlatformService.computeStringHash("sawBlade_exit"),
            blankAnim = PlatformService.computeStringHash("blank");

    public static int getBoxingGloveEnterId() {
        return boxingGloveEnter;
    }

    public static int getBoxingGloveExitId() {
        return boxingGloveExit;
    }

    public static int getBoxingGloveIdleId() {
        return boxingGloveIdle;
    }

    public static int getRainbowEnterId() {
        return rainbowEnter;
    }

    public static int getRainbowExitId() {
        return rainbowExit;
    }

    public static int getRainbowIdleId() {
        return rainbowIdle;
    }

    public static int getPaintBrushEnterId() {
        return paintBrushEnter;
    }

    public static int getPaintBrushExitId() {
        return paintBrushExit;
    }

    public static int getPaintBrushIdleId() {
        return paintBrushIdle;
    }

    public static int getSawBladeEnterId() {
        return sawBladeEnter;
    }

    public static int getSawBladeExitId() {
        return sawBladeExit;
    }

    public static int getSawBladeIdleId() {
        return sawBladeIdle;
    }

    public static int getBlankId() {
        return blankAnim;
    }

    /**
     * Disposes what initialize created and nulls the references; update null-checks each member so
     * it then does little, but draw does not, so draw must not run again until initialize has.
     */
    public static void deallocate(){
        if (playerInfo != null) playerInfo.deallocate();
        playerInfo = null;
        if (pauseButton != null) pauseButton.dispose();
        pauseButton = null;
        if (hudSkeleton != null) hudSkeleton.dispose();
        hudSkeleton = null;
        hudCollision = null;
        if (greyStar != null) greyStar.dispose();
        greyStar = null;
        if (yellowStar != null) yellowStar.dispose();
        yellowStar = null;
        if (purpleStar != null) purpleStar.dispose();
        purpleStar = null;
        if (fillBitmap != null) fillBitmap.dispose();
        fillBitmap = null;
        pauseBone = null;
        star1Bone = null;
        star2Bone = null;
        star3Bone = null;
        barBone = null;
        scoreBone = null;
        followBone = null;
        timeBone = null;
        rescueCharacterBone = null;
        faceBone = null;
        scorePanel = null;
        bar1Bone = null;
        bar3Bone = null;
        bar2Bone = null;
        bar4Bone = null;
        if (boosterEffectSkeleton != null) boosterEffectSkeleton.dispose();
        boosterEffectSkeleton = null;
    }

    /**
     * Drops the reference without disposing it, unlike disposePauseButton; isPauseButtonTouched
     * returns false afterwards.
     */
    public static void clearPauseButton() {
        pauseButton = null;
    }

    /**
     * Can be called repeatedly: once the button is gone the null check skips dispose.
     */
    public static void disposePauseButton() {
        if (pauseButton != null) {
            pauseButton.dispose();
        }
        pauseButton = null;
    }

    /** Returns how many stars (0-3) the current progress has earned. */
    public static int getStarCount() {
        // The clamp lets progress run slightly past 1, up to 1.05, so overshoot still counts as
        // full.
        float clampedProgress = Utility.clampValue(0f, 1.05f, progress);
        // Bar length in pixels from the bar bone to the third star, truncated to int.
        int starSystemWidth = (int) (star3Bone.getWorldX() - barBone.getWorldX());
        // Each threshold is a star's position as a fraction of that length, about 0.3 and 0.6 of
        // the bar.
        float threshold1 = (getStarThresholdX(1) - barBone.getWorldX()) / starSystemWidth;
        float threshold2 = (getStarThresholdX(2) - barBone.getWorldX()) / starSystemWidth;
        float threshold3 = (star3Bone.getWorldX() - barBone.getWorldX()) / starSystemWidth;
        // Truncating the width can push the third threshold just above 1, so it is capped.
        // Example: bar at x 100 and star3 at 400.5 give width 300 and threshold3 300.5 / 300 =
        // 1.0017, capped to 1, so progress of exactly 1 still earns three stars.
        if (clampedProgress >= (threshold3 > 1f ? 1f : threshold3)) {
            return 3;
        }
        if (clampedProgress >= threshold2) {
            return 2;
        }
        if (clampedProgress >= threshold1) {
            return 1;
        }
        // Progress below about 0.3 of the bar earns no star.
        return 0;
    }

    /**
     * Must run after LevelInfo has a current level, since it reads that level's objective, time
     * limit and HUD animation.
     */
    public static void initialize(){
        progress = 0;
        // Resets per-level star state so the star effects fire again in a new level.
        star3Reached = star2Reached = star1Reached = objectiveComplete = false;
        Bitmap.loadPackage("Images/GUI/GamePlayView/HUD/package");
        Bitmap pauseImage = new Bitmap("Images/GUI/GamePlayView/HUD/pause.png");
        // The width term is multiplied by zero, so x is 70% of screen width and y is just over
        // half the image height; update moves the button onto the pause bone each frame anyway.
        pauseButton = GUIObject.createWithSize(111, (int) (GameManager.screenWidth * (0.7f) - pauseImage.getWidth() * (1 - 1) * 0.5f), (int) (pauseImage.getHeight() * 0.54f), pauseImage, pauseImage.getWidth(), pauseImage.getHeight());

        // Default panel, kept for any objective the switch below does not list.
        Bitmap score =new Bitmap("Images/GUI/GamePlayView/HUD/timerPanel.png");

        // Each objective gets its own panel artwork, later painted by drawFollowLabel at the
        // follow bone.
        switch (LevelInfo.getCurrentLevel().getObjective()) {
            case score:
                score  = new Bitmap("Images/GUI/GamePlayView/HUD/timerPanel.png");
                break;
            case bubblesToBlast:
                score  = new Bitmap("Images/GUI/GamePlayView/HUD/amountPanel.png");
                break;
            case rescueAnimals:
                score  = new Bitmap("Images/GUI/GamePlayView/HUD/customerPanel.png");
        }

        scorePanel = GUIObject.createWithSize(555, 0, 0 , score,score.getWidth(), score.getHeight());


        // Skeleton data is loaded at the HUD scale from BitmapCacher.
        SkeletonResources hud = new SkeletonResources("Images/GUI/GamePlayView/HUD/hud_skeleton/", BitmapCacher.hudScale);
        greyStar = new Bitmap("Images/GUI/GamePlayView/HUD/greyStar");
        yellowStar = new Bitmap("Images/GUI/GamePlayView/HUD/yellowStar");
        purpleStar = new Bitmap("Images/GUI/GamePlayView/HUD/purpleStar");
        fillBitmap = new Bitmap("Images/GUI/GamePlayView/HUD/fill");
        fillSide = new Bitmap("Images/GUI/GamePlayView/HUD/fillSide");
        // Fill starts empty and eases up from zero.
        fillWidth = 0.0f;

        hudSkeleton = new SpineSkeleton(new AnimationEventListener() {
            @Override
            public void onAnimationComplete(int animationId) { }

            @Override
            public void onAnimationEvent(int intValue, float eventId, String text) {

            }

            @Override
            public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

            }
        }, hud);
        hudCollision = new CollisionSpine(hudSkeleton.skeleton);

        pauseBone = hudSkeleton.skeleton.findBone("pause");

        playerInfo = new HUDPlayerInfo();
        pauseBone = hudSkeleton.skeleton.findBone("pause");
        // Each name must exist in the skeleton data, because the star and text drawing methods
        // dereference these bones without null checks.
        star1Bone = hudSkeleton.skeleton.findBone("star1");
        star2Bone = hudSkeleton.skeleton.findBone("star2");
        star3Bone = hudSkeleton.skeleton.findBone("star3");
        barBone = hudSkeleton.skeleton.findBone("bar");
        scoreBone = hudSkeleton.skeleton.findBone("score");
        coinIcon = hudSkeleton.skeleton.findBone("coins");
        hudSkeleton.skeleton.findBone("shop");
        timeBone = hudSkeleton.skeleton.findBone("time");
        rescueCharacterBone = hudSkeleton.skeleton.findBone("rescueCharacter");
        faceBone = hudSkeleton.skeleton.findBone("face");

        // Scaled by updateBarFills from the filling gauges.
        bar1Bone = hudSkeleton.skeleton.findBone("bar1");
        bar2Bone = hudSkeleton.skeleton.findBone("bar2");
        bar3Bone = hudSkeleton.skeleton.findBone("bar3");
        bar4Bone = hudSkeleton.skeleton.findBone("bar4");


        // Levels with a time limit show the timer animation; untimed levels use the animation the
        // level names.
        if (LevelInfo.getCurrentLevel().getLevelTime() != 0) {
            hudSkeleton.setAnimation(timerAnim, -1);
        } else {
            hudSkeleton.setAnimation(LevelInfo.getCurrentLevel().hudAnim, -1);
        }

        try {
            gameFont = Game.font;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Debug button that skips to the next level
        nextButton = GUIObject.createTextObject(567, "NEXT", (int) (GameManager.screenWidth * (0.7f)), (int) (GameManager.screenHeight * 0.75f),  Bitmap.gameFont.getStringWidth("NEXT") + 10, Bitmap.gameFont.getLineHeight() + 10);

        // The listener chains the booster overlay: an enter clip rolls into its idle loop and an
        // exit clip rolls into blank; playBoosterEnter and playBoosterExit start those clips.
        boosterEffectSkeleton = new SpineSkeleton(new AnimationEventListener() {
            @Override
            public void onAnimationComplete(int animationId) {
                // Exit clips return the overlay to blank so no effect stays on screen.
                if (animationId == boxingGloveExit || animationId == rainbowExit || animationId == paintBrushExit || animationId == sawBladeExit){
                    getBoosterEffectSkeleton().setAnimation(getBlankId(),-1);
                }
                if (animationId == boxingGloveEnter) {
                    getBoosterEffectSkeleton().setAnimation(HUDManager.getBoxingGloveIdleId(), -1);
                }else if (animationId == rainbowEnter) {
                    getBoosterEffectSkeleton().setAnimation(HUDManager.getRainbowIdleId(), -1);
                }else if (animationId == paintBrushEnter) {
                    getBoosterEffectSkeleton().setAnimation(HUDManager.getPaintBrushIdleId(), -1);
                }else if (animationId == sawBladeEnter) {
                    getBoosterEffectSkeleton().setAnimation(HUDManager.getSawBladeIdleId(), -1);
                }
            }

            @Override
            public void onAnimationEvent(int intValue, float eventId, String text) {

            }

            @Override
            public void onAnimationChanged(int oldAnimationId, int newAnimationId) {

            }
        },new SkeletonResources("Images/GUI//boosterEffectScreen", 1.0f));
        // Starts blank so the overlay shows nothing until a booster plays.
        boosterEffectSkeleton.setAnimation(blankAnim, -1);
    }

    /**
     * Call after initialize: it restarts the player info animation set and switches the objective
     * slot's attachment to a tiger for rescue levels or balls for all others.
     */
    public static void setObjectiveSkin(){
        if (playerInfo != null) playerInfo.chooseAnimSet();
        if(LevelInfo.getCurrentLevel().getObjective()== Level.Objective.rescueAnimals) {
            hudSkeleton.skeleton.setAttachment("objective", "tiger");
        }else{
            hudSkeleton.skeleton.setAttachment("objective", "balls");
        }
    }

    /**
     * Per-frame HUD update; it must run before draw each frame so bone poses and the panel
     * position are current.
     */
    public static void update(){


        if(pauseButton!=null) {
            // The pause bone is read before the skeleton updates, so the button follows the pose
            // from the previous update.
            pauseButton.setPosition(pauseBone.getWorldX(), pauseBone.getWorldY());
            pauseButton.setScale(pauseBone.getWorldScaleX());
        }

        if (hudSkeleton!=null)hudSkeleton.update();

        // Bounds are refreshed before they place the skeleton below.
        if (hudCollision!=null)hudCollision.updateBounds();

        // Centers the skeleton horizontally and sets its y to half the collision height plus the
        // screen offset.
        if (hudSkeleton!=null)hudSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, hudCollision.getHeight() / 2f + GameManager.screenOffsetY);


        if (playerInfo!=null)playerInfo.update();


        // Eases the score panel toward the followed bone: with moveSpeed 1 it lands on the target
        // each frame, with 0.1 it covers a tenth of the remaining gap.
        if(followBone!=null) {
            float newX = Utility.lerp(scorePanel.getCenterX(), followBone.getWorldX() - followOffset, moveSpeed);
            float newY = Utility.lerp(scorePanel.getCenterY(), followBone.getWorldY(), moveSpeed);
            scorePanel.setPosition(newX, newY);
        }

        if (boosterEffectSkeleton != null) {
            boosterEffectSkeleton.update();
            // The booster overlay stays centered on screen, corrected by the screen offset.
            boosterEffectSkeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f - GameManager.screenOffsetY);
        }
    }

    /**
     * Maps gauge types to bar bones: 5 to bar1, 2 to bar3, 3 to bar2, 4 to bar4. A displayed value
     * of 50 gives a scale of 0.5; a missing gauge leaves its bar unchanged and a missing map
     * changes nothing.
     */
    public static void updateBarFills(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r) {
        DictionaryKeyValue<Integer, FillingGauge> gauges = FillingGauge.gaugesByType;
        if (gauges == null) return;

        FillingGauge gauge = gauges.get(5);
        if (gauge != null) {
            float gaugeValue = gauge.displayedValue;
            bar1Bone.setScaleX(gaugeValue / 100f);
        }
        gauge = FillingGauge.gaugesByType.get(2);
        if (gauge != null) {
            float gaugeValue = gauge.displayedValue;
            bar3Bone.setScaleX(gaugeValue / 100f);
        }
        gauge = FillingGauge.gaugesByType.get(3);
        if (gauge != null) {
            float gaugeValue = gauge.displayedValue;
            bar2Bone.setScaleX(gaugeValue / 100f);
        }
        gauge = FillingGauge.gaugesByType.get(4);
        if (gauge != null) {
            float gaugeValue = gauge.displayedValue;
            bar4Bone.setScaleX(gaugeValue / 100f);
        }
    }

    /**
     * Besides drawing the fill and stars, this refreshes progress, the star latches and objective
     * completion, so the objective only completes while this runs each frame.
     */
    public static void drawStarProgress(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r) {

        // Same width as in getStarCount, since the third star's fraction is 1.
        int starSystemWidth = (int) (getStarThresholdX(3) - barBone.getWorldX());
        int fillBarWidth = fillBitmap.getWidth();

        // Progress is refreshed here, not in update.
        HUDManager.progress = ((float) ScoreManager.getProgressPercent()/ 100);
        float progress = Utility.clampValue(0f,1.05f,HUDManager.progress);
        // Target is the fill bitmap's horizontal scale that spans 98% of the bar at this progress.
        // Example: bar width 300, progress 0.5 and a 10 px fill bitmap give 0.98 * 300 * 0.5 / 10
        // = 14.7, and the fill moves 10% of the remaining gap toward it per frame.
        fillWidth = Utility.lerp(fillWidth, (float) Math.max(0, (0.98f * starSystemWidth * progress) / fillBarWidth ), 0.1f);

        // Nothing is drawn at zero; the side cap sits just left of the bar start, and both pieces
        // are shifted 10 px right and 2 px down to line up with the bar art.
        if(fillWidth >0) {
            Bitmap.draw(r, fillSide, barBone.getWorldX() -fillSide.getWidth()+10, barBone.getWorldY() - fillBitmap.getHeight() / 2f - 2, 0, fillBitmap.getHeight() / 2f, 0.0f, 1.0f,0.85f);
            Bitmap.draw(r, fillBitmap, barBone.getWorldX() +10, barBone.getWorldY() - fillBitmap.getHeight() / 2f - 2, 0, fillBitmap.getHeight() / 2f, 0.0f, fillWidth, 0.85f);
        }

        // Star placement based on thresholds
        float threshold1 = (getStarThresholdX(1) - barBone.getWorldX()) / starSystemWidth;
        float threshold2 = (getStarThresholdX(2) - barBone.getWorldX()) / starSystemWidth;
        float threshold3 = (getStarThresholdX(3) - barBone.getWorldX()) / starSystemWidth;
        // Same cap as in getStarCount, so full progress always reaches the third star despite the
        // truncated width.
        threshold3 = threshold3 > 1f ? 1f : threshold3;

        // Spawn VFX when each threshold is reached (only once per star)
        if (progress>=threshold1 && !star1Reached) {
            star1Reached = true;
            VFX.spawnWithScale(VFX.starHud1Id,Utility.screenX(getStarThresholdX(1)),Utility.screenY(star1Bone.getWorldY()),false, 1,0f,0.7f, AboveGUIEntitiy.getInstance());
        }
        if (progress>=threshold2 && !star2Reached) {
            star2Reached = true;
            VFX.spawnWithScale(VFX.starHud2Id,Utility.screenX(getStarThresholdX(2)),Utility.screenY(star2Bone.getWorldY()),false, 1,0f,0.7f, AboveGUIEntitiy.getInstance());

        }
        // If the third star's effect fails to spawn the player is deactivated; otherwise the
        // bubble grid is told the objective is complete, the quick booster bar is disabled and
        // objectiveComplete is set.
        if (progress>=threshold3 && !star3Reached) {

            // Latched before the spawn check so neither branch runs twice.
            star3Reached = true;
            if(VFX.spawnWithScale(VFX.starHud3Id,Utility.screenX(star3Bone.getWorldX()),Utility.screenY(star3Bone.getWorldY()),false, 1,0f,0.7f, AboveGUIEntitiy.getInstance())==null)
            {
                ViewGameplay.getPlayer().setActive(false);
            }else{
                ViewGameplay.getInstance().bubbleGrid.onObjectiveComplete();
                objectiveComplete=true;
                QuickBoosterBar.disabled=true;
            }

        }

        // Draw each star lit once its threshold is reached
        Bitmap.draw(r, progress>=threshold1 ? yellowStar : greyStar, getStarThresholdX(1) - greyStar.getWidth() / 2f, star1Bone.getWorldY() - greyStar.getHeight() / 2f, star1Bone.getWorldScaleX());
        Bitmap.draw(r,  progress>=threshold2 ? yellowStar : greyStar, getStarThresholdX(2) - greyStar.getWidth() / 2f, star2Bone.getWorldY() - greyStar.getHeight() / 2f, star2Bone.getWorldScaleX());
        // The third star uses its bone x directly and lights purple instead of yellow.
        Bitmap.draw(r, progress>=threshold3 ? purpleStar : greyStar, star3Bone.getWorldX() - greyStar.getWidth() / 2f, star3Bone.getWorldY() - greyStar.getHeight() / 2f, star3Bone.getWorldScaleX());
    }


    /**
     * Example: bar at x 100 and star3 at x 400 put star 1 at 190, star 2 at 280 and star 3 at 400.
     */
    public static float getStarThresholdX(int star) {
        return barBone.getWorldX() + (star3Bone.getWorldX() - barBone.getWorldX()) * getStarFraction(star);
    }

    /**
     * Any value other than 1 or 2, including 3, maps to the full bar.
     */
    public static float getStarFraction(int star) {
        switch (star) {
            case 1: return 0.3f;
            case 2: return 0.6f;
            default: return 1f;
        }
    }

    /**
     * Starts the one-shot enter clip; the listener then switches to the matching idle loop.
     * Unknown ids leave the current animation playing.
     */
    public static void playBoosterEnter(int boosterId) {
        if (boosterId == Booster.gloveId) {
            boosterEffectSkeleton.setAnimation(boxingGloveEnter, 1);
        }else if (boosterId == Booster.rainbowId) {
            boosterEffectSkeleton.setAnimation(rainbowEnter, 1);
        }else if (boosterId == Booster.sawBladeId) {
            boosterEffectSkeleton.setAnimation(sawBladeEnter, 1);
        }else if (boosterId == Booster.paintingBrushId) {
            boosterEffectSkeleton.setAnimation(paintBrushEnter, 1);
        }
    }

    /**
     * Starts the one-shot exit clip; on completion the listener sets the blank animation.
     */
    public  static void playBoosterExit(int boosterId) {
        if (boosterId == Booster.gloveId) {
            boosterEffectSkeleton.setAnimation(boxingGloveExit, 1);
        }else if (boosterId == Booster.rainbowId) {
            boosterEffectSkeleton.setAnimation(rainbowExit, 1);
        }else if (boosterId == Booster.sawBladeId) {
            boosterEffectSkeleton.setAnimation(sawBladeExit, 1);
        }else if (boosterId == Booster.paintingBrushId) {
            boosterEffectSkeleton.setAnimation(paintBrushExit, 1);
        }
    }

 /**
  * Draws the objective counter at the rescue character bone and, for every objective, the plain
  * score at the score bone.
  */
 public static void drawScoreText(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r) {
        Level level = LevelInfo.getCurrentLevel();
        final Level.Objective objective = level.getObjective();

        String scoreText = "";


        switch (objective) {
            case score:
                int targetScore = (int) level.getObjectiveValue();
                scoreText =  ScoreManager.getScore() + "/" + targetScore;
                drawTextCentered(r, rescueCharacterBone, scoreText, 255, 255, 255);
                break;
            case bubblesToBlast:
                float totalBubblePercent = level.getObjectiveValue();
                // Required count is the objective percent of all bubbles, truncated: 200 bubbles
                // at 40 give 80, shown as for example "37/80".
                int totalBubblesRequired = (int) (ScoreManager.getTotalBubbles() * totalBubblePercent / 100f);
                scoreText = ScoreManager.getBubblesBlasted() + "/" +totalBubblesRequired;
                drawTextCentered(r, rescueCharacterBone, scoreText, 255, 255, 255);
                break;
            case rescueAnimals:
                float totalAnimalPercent = level.getObjectiveValue();
                // Same percent rule for animals: 15 animals at 50 give 7.5, truncated to 7.
                int animalRequired = (int) (ScoreManager.getTotalAnimals() * totalAnimalPercent / 100f);
                scoreText = ScoreManager.getAnimalsRescued() + "/" +animalRequired;

                drawTextCentered(r, rescueCharacterBone, scoreText, 255, 255, 255);
                break;
        }
     // Reused for the score alone, drawn whatever the objective.
     scoreText =  ScoreManager.getScore()+"";
     drawTextCentered(r, scoreBone, scoreText, 255, 255, 255);

 }
    //Draw remaining time
    public static void drawTimeLabel(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r, Bone timeBone) {
        // The string starts at the bone's x and is centered vertically by half the scaled line
        // height; a null formatted time draws nothing.
        final GameFont font = Game.font;
        String timeString = Time.formatMinutesSeconds(ScoreManager.getRemainingTime());
        if(timeString==null)return;
        float scale = timeBone.getWorldScaleX();
        float lineHeight = font.getLineHeight();
        float drawY = timeBone.getWorldY() - (lineHeight * scale) / 2f;
        font.drawString(r, timeString, timeBone.getWorldX(),drawY, scale);
    }
    /**
     * Call order sets the layering: booster overlay lowest, then the HUD skeleton, text, stars,
     * pause button and coins. Nothing here is null-checked, so initialize must have run.
     */
    public static void draw(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r) {

        SpineSkeleton.draw(r, boosterEffectSkeleton.skeleton);
        drawPlaceholder(r);

        SpineSkeleton.draw(r, hudSkeleton.skeleton);
        drawScoreText(r);
        drawStarProgress(r);
        pauseButton.paint(r);
        playerInfo.draw(r);
        // Bar scales are set after the skeleton is drawn, so they show on the next update and
        // draw.
        updateBarFills(r);
        // Only levels with a time limit get the label, matching the timer animation chosen in
        // initialize.
        if (LevelInfo.getCurrentLevel().getLevelTime() !=0) drawTimeLabel(r,timeBone);

        if (Debug.debugEnabled && !Game.isReleaseBuild)nextButton.paint(r);
    }

    public static void drawPlaceholder(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r) {
    }

    /**
     * False once the pause button has been cleared or disposed.
     */
    public static boolean isPauseButtonTouched(int fx,int fy){
        return pauseButton !=null && pauseButton.contains(fx, fy);
    }

    /**
     * Score levels show remaining time, bubble levels the raw objective value and rescue levels
     * the animal count from the price goal percent; all go through drawFollowLabel, so nothing
     * appears until a follow target is set.
     */
    public static void drawObjectiveValue(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r, Bone bone) {
        switch (LevelInfo.getCurrentLevel().getObjective()) {
            case score:
                String scoreString = Time.formatMinutesSeconds(ScoreManager.getRemainingTime());
                drawFollowLabel(r, scoreString);
                break;
            case bubblesToBlast:
                drawFollowLabel(r, LevelInfo.getCurrentLevel().getObjectiveValue() + "");
                break;
            case rescueAnimals:
                drawFollowLabel(r, (int)(ScoreManager.getTotalAnimals() * LevelInfo.getCurrentLevel().getPriceGoal() / 100f) + "");
                break;

        }
    }


    // Utility to draw text centered at bone
    public static void drawTextCentered(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r, Bone bone, String text, int red, int green, int blue) {
        // Width and height are scaled by the bone's x scale before halving, so the text stays
        // centered as the bone scales; alpha is always 255.
        float scale = bone.getWorldScaleX();
        float textWidth = gameFont.getStringWidth(text) * scale;
        float textHeight = gameFont.getLineHeight() * scale;

        float drawX = bone.getWorldX() -  textWidth / 2f;
        float drawY = bone.getWorldY() - textHeight / 2f;



        gameFont.drawString(text, r, drawX, drawY, red, green, blue, 255, scale);

    }

    /**
     * False before initialize or after deallocate, when there are no bounds.
     */
    public static boolean isHudSkeletonHit(int fx, int fy) {

        return hudCollision !=null && hudCollision.containsPoint(fx,fy);
    }
    /**
     * nextButton is not null-checked, so initialize must have run; release builds and disabled
     * debug ignore the tap.
     */
    public static void handleNextButtonTap(int touchID, int screenX, int screenY) {
        if (nextButton.contains(screenX, screenY) && Debug.debugEnabled && !Game.isReleaseBuild){
            ViewGameplay.getPlayer().finishLevel(true);
        }
    }

    /**
     * playerInfo then updates, draws and removes the coin; after deallocate the coin is ignored.
     */
    public static void collectCoin(Coin coin) {
        if (playerInfo != null) playerInfo.addCoin(coin);
    }

    /**
     * Non-immediate targets ease in with factor 0.1 and a 20 px leftward offset; immediate targets
     * snap the panel onto the bone and then track it exactly.
     */
    public static void setFollowTarget(Bone bone, boolean immediate) {
        moveSpeed = 0.1f;
        followOffset = 20.0f;
        if(immediate){
            followOffset = 0.0f;
            moveSpeed = 1.0f;
            scorePanel.setPosition(bone.getWorldX(), bone.getWorldY());
        }
        followBone = bone;

    }

    /**
     * The panel is painted at 0.65 scale and the text is centered 20 px right of the panel center,
     * scaled by the followed bone; with no follow target nothing is drawn.
     */
    public static void drawFollowLabel(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch r, String text) {
        if (followBone != null) {
            scorePanel.setScale(0.65f);
            scorePanel.paint(r);
        }
        if (followBone != null) {
            Bone bone = followBone;
            float scale = bone.getWorldScaleX();
            float textWidth = gameFont.getStringWidth(text) * scale;
            float textHeight = gameFont.getLineHeight() * scale;
            float drawX = scorePanel.getCenterX() + 20f - textWidth / 2f;
            float drawY = scorePanel.getCenterY() - textHeight / 2f;

            gameFont.drawString(text, r, drawX, drawY, 255, 255, 255, 255, scale);

        }
    }
}
