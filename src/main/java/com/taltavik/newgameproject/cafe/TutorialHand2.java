/*
 * Moves a tutorial pointing hand onto the next thing the player should touch and keeps it there
 * for a timed interval. On each onUpdateAnimation it ticks hintTimer and asks findNextTarget for a
 * target based on the player's hands, the global order list and the active FoodOrderPanels. It
 * switches target only after the timer has stopped, and once it points at the dust bin it keeps
 * that target until showHint clears it. The idle animation chosen depends on whether the first
 * hint points at a pan or a juice pan. FoodOrderPanel.handOrder reaches restartHint through the
 * static instance, which holds the most recently constructed hand.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class TutorialHand2 extends GameObject {
    public static final int idleAnimId = PlatformService.computeStringHash("idle");
    public static final int idle2AnimId = PlatformService.computeStringHash("idle2");
    public static final int idle3AnimId = PlatformService.computeStringHash("idle3");
    public Entity target;
    public static TutorialHand2 instance;
    public boolean enabled;
    /**
     * Passed to the player's chargeTimer by restartHint.
     */
    public static float hintDelay=250f;
    /**
     * The hint interval restartHint gives hintTimer.
     */
    public static float hintDuration =4.0f;
    public Timer hintTimer;
    /**
     * While set, a left-hand target that is a pan, donut pan or juice pan switches the hand to a
     * different idle animation.
     */
    public boolean firstHintPending;
    public boolean pointingAtPan;
    public boolean pointingAtJuicePan;

    public TutorialHand2() {
        super(-1);
        animation = new SkeletonAnimation(this, BitmapCacher.tutorialHandSkeleton);
        // Each new hand replaces the static instance.
        instance = this;
        z = 100;
        lastZ = 100;

        // The first interval comes from the level's tutorialIdleTime; restartHint and showHint
        // later replace it.
        hintTimer = new Timer(LevelInfo.getCurrentLevel().tutorialIdleTime);

        setEnabled(false);
        collision = new CollisionSpine(animation.skeleton.skeleton);

        hintTimer.activate();

        if(LevelInfo.getCurrentLevel().usesTutorialTiming()) firstHintPending = true;
    }

    public static TutorialHand2 getInstance() {
        return instance;
    }

    /**
     * Priority with something in hand: the dust bin if there is food to discard, then a hand's own
     * matching order, then the container for the next ingredient of a left-hand order, then the
     * same for the right hand, and otherwise the dust bin.
     */
    public final Entity findNextTarget() {
        Player player = ViewGameplay.getPlayer();

        if(player.rightHand.getOrderCount() > 0 || player.leftHand.getOrderCount() > 0) {
            if(player.hasFoodToDiscard()) {
                return CafeDustBin.getInstance();
            } else {
                CafeFoodOrder pendingOrder = player.rightHand.findMatchingOrder();
                if(pendingOrder != null) return pendingOrder;

                pendingOrder = player.leftHand.findMatchingOrder();
                if(pendingOrder != null) return pendingOrder;

                if(player.leftHand.getOrderCount() > 0) {
                    ArrayList<CafeFoodOrder> orders = player.leftHand.getOrders();
                    for (int i = 0; i < orders.size(); i++) {
                        CafeFoodOrder pendingOrder2 = orders.get(i);
                        CafeFoodOrder panelOrder2 = FoodOrderPanel.findMatchingOrder(pendingOrder2);
                        if (panelOrder2 != null) {
                            // the panel order's ingredient that follows the ones already held
                            String item = panelOrder2.ingredients.get(pendingOrder2.ingredients.size());
                            CafeFoodContainer container = CafeFoodContainer.findContainerById(item);
                            if(container != null) {
                                // Only the left-hand branch sets the pan flags, and only while the
                                // first hint is pending.
                                if (firstHintPending && container.info.type.equals("pan")) {
                                    pointingAtPan = true;

                                } else if (firstHintPending && container.info.type.equals("donutPan")) {
                                    pointingAtPan = true;
                                } else if (firstHintPending && container.info.type.equals("juicePan")) {
                                    pointingAtJuicePan = true;
                                }
                                return container;
                            }

                        } else {
                            // With no panel match, the next ingredient may list several ids
                            // separated by commas, and the first id that has a container wins.
                            String nextIngredient = pendingOrder2.getNextIngredient();
                            String[] items = nextIngredient.split(",");
                            for (int j = 0; j < items.length; j++) {
                                CafeFoodContainer container = CafeFoodContainer.findContainerById(items[j]);
                                if(container != null) return container;
                            }
                        }
                    }
                }

                if(player.rightHand.getOrderCount() > 0) {
                    ArrayList<CafeFoodOrder> orders = player.rightHand.getOrders();
                    for (int i = 0; i < orders.size(); i++) {
                        CafeFoodOrder pendingOrder2 = orders.get(i);
                        CafeFoodOrder panelOrder2 = FoodOrderPanel.findMatchingOrder(pendingOrder2);
                        if (panelOrder2 != null) {
                            String item = panelOrder2.ingredients.get(pendingOrder2.ingredients.size());
                            CafeFoodContainer container = CafeFoodContainer.findContainerById(item);
                            if(container != null) return container;
                        } else {
                            String nextIngredient = pendingOrder2.getNextIngredient();
                            String[] items = nextIngredient.split(",");
                            for (int j = 0; j < items.length; j++) {
                                CafeFoodContainer container = CafeFoodContainer.findContainerById(items[j]);
                                if(container != null) return container;
                            }
                        }
                    }
                }

                return CafeDustBin.getInstance();
            }
        }

        // empty hands: point at an order a panel is waiting for, unless it is already being served
        ArrayList<CafeFoodOrder> allOrders = CafeFoodOrder.allOrders;
        for (int i = 0; allOrders != null && i < allOrders.size(); i++) {
            CafeFoodOrder order = allOrders.get(i);


            CafeFoodOrder panelOrder = FoodOrderPanel.findMatchingOrder(order);
            if (panelOrder != null) {

                // An order already being served hides the hint by returning null instead of
                // pointing at it.
                if (order.isServing()) {
                    return null;
                }
                return order;
            }
        }

        // otherwise point at the container that starts an open panel order
        ArrayList<FoodOrderPanel> panels = FoodOrderPanel.activePanels;
        for (int i = 0; panels != null && i < panels.size(); i++) {
            FoodOrderPanel panel = panels.get(i);

            ArrayList<CafeFoodOrder> panelOrders = panel.orders;
            for (int i1 = 0; i1 < panelOrders.size(); i1++) {
                CafeFoodOrder panelOrder = panelOrders.get(i1);

                if (!panelOrder.isFinalType()) {
                    // Points at the container whose food starts the first open, non-final panel
                    // order.
                    CafeFoodContainer container = CafeFoodContainer.findContainerByFoodName(panelOrder.info.name);
                    if(container != null) return container;
                }
            }
        }

        return null;
    }

    /**
     * True whenever the target is anything other than the dust bin, including null.
     */
    public final boolean hasTargetChanged() {
        return CafeDustBin.getInstance() != target;
    }

    public void startHintOnDustBin() {
        setEnabled(true);
        invisible = false;
        target = CafeDustBin.getInstance();
        hintTimer.activate();
    }

    public void restartHint() {
        firstHintPending = false;
        // Each restart replaces both timers with new ones and clears the first-hint flag, so the
        // pan idle animations are not used again.
        hintTimer = new Timer(hintDuration);
        ViewGameplay.getPlayer().chargeTimer = new Timer(hintDelay);
        hintTimer.activate();
    }

    @Override
    public void update() {

    }

    public void clearHide() {
        invisible = false;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext, Point cameraPoint) {
        if(invisible) return;
        if(!enabled) return;
        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, cameraPoint);
        collision.draw(renderContext, cameraPoint);
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    @Override
    public void onEvent(int _id) {

    }
    public void showHint(float startDelay) {
        setEnabled(true);
        clearHide();
        hintTimer.setDuration(startDelay);
        // Stopping the timer lets the next onUpdateAnimation pick a target at once, because
        // retargeting waits only on a disabled timer.
        hintTimer.stop();
        target = null;
        firstHintPending = true;
    }
    public void hideHint(float startDelay) {
        setEnabled(false);
    }

    @Override
    public void onEventWithData(int _id, float duration, String message) {

    }

    public final boolean shouldRetarget(Entity newTarget) {
        // Once the dust bin is the target, it is never replaced here.
        if(CafeDustBin.getInstance() == target)return false;
        if(target != newTarget) return true;
        return false;
    }

    @Override
    public void onUpdateAnimation() {

        try {
            // The timer stops when its interval ends, which reopens retargeting below.
            if (hintTimer.update()) hintTimer.stop();

            if (!enabled) return;
            // Cleared every frame so findNextTarget decides the animation afresh.
            pointingAtPan = false;
            pointingAtJuicePan = false;
            Entity newTarget = findNextTarget();

            // No target hides the hand unless it is already on the dust bin.
            if (newTarget == null && hasTargetChanged()) {
                invisible = true;

            } else if (!hintTimer.isEnabled() && (shouldRetarget(newTarget))) {
                invisible = false;
                target = newTarget;

                hintTimer.activate();
            }

            if (target != null) {
                // Follows the target's position with a lerp factor of 1.
                position.x = Utility.lerp(position.x, target.position.x, 1);
                position.y = Utility.lerp(position.y, target.position.y, 1);


                if (pointingAtJuicePan) {
                    animation.play(idle3AnimId, false, -1);
                } else if (pointingAtPan) {
                    animation.play(idle2AnimId, false, -1);
                } else {
                    animation.play(idleAnimId, false, -1);
                }
            }

            // The root bone is scaled to half size every frame before the skeleton updates.
            animation.skeleton.skeleton.getRootBone().setScale(.5f);
            animation.update();
            collision.updateBounds();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }

    @Override
    public void updateObject() {

    }
}
