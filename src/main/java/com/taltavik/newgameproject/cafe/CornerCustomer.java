/*
 * Represents one cafe customer who walks in from the left, waits in a corner queue slot, orders
 * through a FoodOrderPanel and walks back out. The state field drives onUpdateAnimation: 2 walks
 * to the slot position, 3 waits at the front after the order call, and 4 walks off screen, then
 * frees the queue slot and skeleton. A patience timer runs in states 2 and 3. Its expiry, or a
 * reactToOrder call, plays a happy or angry animation whose completion calls leave. Each reaction
 * reports to CustomerSpawner.instance, which counts served customers and ends the level when all
 * are done.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;

import com.taltavik.debug.DebugEntityEditor;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityCreatorAlphaGuns2;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class CornerCustomer extends GameObject {
    /** Kept in the update while off screen (it walks in from 500 units outside the view). */
    public boolean alwaysActive;
    public static final int ENTRY_ANIM = PlatformService.computeStringHash("entry");
    public static final int EXIT_ANIM = PlatformService.computeStringHash("exit");
    public static final int WAITING_ANGRY_ANIM = PlatformService.computeStringHash("waiting_angry");
    public static final int WAITING_HAPPY_ANIM = PlatformService.computeStringHash("waiting_happy");
    public static final int WAITING_ORDER_CALL_ANIM = PlatformService.computeStringHash("waiting_orderCall");
    public static ArrayList<CornerCustomer> customers;
    public static ArrayList<CornerCustomer> customerGroup;
    public CafeCornerCustomerQueue.QueueSlot queueSlot;
    /**
     * 2 entering the queue, 3 waiting at the front, 4 leaving. The constructor sets 2 only when it
     * finds a free queue slot; otherwise state stays 0, and onUpdateAnimation neither moves the
     * customer nor runs its patience.
     */
    public int state;
    public FoodOrderPanel orderPanel;
    /**
     * Hashes of each skeleton animation whose name contains waiting_stand, gathered in the
     * constructor; playRandomWaitingAnim picks from them and isWaitingAnim checks against them.
     */
    public ArrayList<Integer> waitingStandIds;
    public Timer patienceTimer;

    public CornerCustomer(SkeletonResources skeleton, CafeCornerCustomerQueue queue, int customerIndex) {
        super(367);
        // With no skeleton given, one is taken from the customer pool, loading one more entry and
        // retrying if the pool returns null. A given skeleton still makes the pool load its next
        // entry.
        if (skeleton == null) {
            skeleton = BitmapCacher.customerSkeletonPool.next();
            if (skeleton == null) {
                BitmapCacher.customerSkeletonPool.loadNext();
                skeleton = BitmapCacher.customerSkeletonPool.next();
            }
        } else {
            BitmapCacher.customerSkeletonPool.loadNext();
        }
        this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, skeleton));
        this.collision = new CollisionSpine(this.animation.skeleton.skeleton);
        if (customers == null) customers = new ArrayList<>();
        if (customerGroup == null) customerGroup = new ArrayList<>();
        customers.add(this);

        waitingStandIds = new ArrayList<>();

        Array animations = animation.skeleton.skeleton.getData().getAnimations();
        for (int i = 0; i < animations.size; i++) {
            com.esotericsoftware.spine.Animation anim = (com.esotericsoftware.spine.Animation) animations.get(i);
            if (anim.getName().contains("waiting_stand")) {
                waitingStandIds.add(PlatformService.computeStringHash(anim.getName()));
            }
        }

        CafeCornerCustomerQueue.QueueSlot queueSlot = queue.findEmptySlot();
        if (queueSlot != null) {
            queueSlot.addCustomer(this);
            this.queueSlot = queueSlot;
            state = 2;
            animation.play(ENTRY_ANIM, false, -1);
            Point firstPoint = queueSlot.positions.get(0);
            this.position.y = firstPoint.y;
            // Starts 500 units left of the camera's left edge, at the height of the queue's first
            // point. lastX gets the same x, so the first facing check sees no movement.
            this.position.x = lastX = CameraController.getLeftEdge() - 500;
        }
        this.orderPanel = new FoodOrderPanel(this, customerIndex);
        this.alwaysActive = true;
        // Patience comes as "min-max" seconds. Both ends are truncated to whole numbers and 1 is
        // added to the top, so "10.7-20.2" gives a random duration between 10 and 21.
        String[] times = LevelInfo.getCurrentLevel().getTimerForCustomer().split("-");
        float minTime = Float.parseFloat(times[0]);
        float maxTime = Float.parseFloat(times[1]);
        minTime = (int) minTime;
        maxTime = (int) maxTime;
        maxTime += 1;
        float patienceDuration = PlatformService.randomFloatInRange(minTime, maxTime);
        patienceTimer = new Timer(patienceDuration);
        patienceTimer.activate();
    }

    public static void spawn(CafeCornerCustomerQueue queue, SkeletonResources skeleton, int customerIndex) {
        CornerCustomer c = new CornerCustomer(skeleton, queue, customerIndex);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), c, "customer" + PlatformService.randomInt(), null);
    }

    public void leave() {
        CustomerSpawner.instance.endLevelIfDone();
        animation.play(EXIT_ANIM, false, -1);
        state = 4;
    }

    public final void playRandomWaitingAnim() {
        // Needs at least one waiting_stand animation in the skeleton.
        Integer waitingStandId = waitingStandIds.get(PlatformService.randomIntBelow(waitingStandIds.size()));
        animation.play(waitingStandId, true, 1);
    }

    public final void updatePatience() {
        float multiplier = 1.0f;
        // While the QuickShop double-wait-time animation is blocked, the timer advances at half
        // speed, so patience lasts twice as long.
        if(QuickShop.isAnimBlocked(QuickShop.doubleWaitTimeAnimId)) {
            multiplier = 0.5f;
        }
        if (patienceTimer.update(multiplier)) {
            // Running out of patience counts as an unhappy reaction. The timer is stopped so this
            // fires once.
            reactToOrder(false);
            orderPanel.exitPanel();
            patienceTimer.stop();
        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // After the order call or any waiting animation, a new random waiting animation follows;
        // the happy and angry reactions end by leaving.
        if (isWaitingAnim(animationId)) {
            playRandomWaitingAnim();
        } else if (animationId == WAITING_ORDER_CALL_ANIM) {
            playRandomWaitingAnim();
        } else if (animationId == WAITING_HAPPY_ANIM || animationId == WAITING_ANGRY_ANIM) {
            leave();
        }
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
        // The panel is shown only on an animation event with text orderCall and zero int and float
        // values.
        if (intValue == 0 && eventId == 0 && "orderCall".equals(text)) {
            orderPanel.showPanel();
        }
    }

    @Override
    public void paint(PolygonSpriteBatch renderer, Point drawOffset) {
        SpineSkeleton.draw(renderer, animation.skeleton.skeleton, drawOffset);
        orderPanel.paint(renderer, drawOffset);
        collision.draw(renderer, drawOffset);
        if (!Game.isReleaseBuild && DebugEntityEditor.getInstance().isSelected(this)) {
            orderPanel.drawOrderNames(renderer, drawOffset);
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void updateObject() {
    }

    public void setState(int a_state) {
        state = a_state;
        if (a_state == 3) {
            animation.play(WAITING_ORDER_CALL_ANIM, false, 1);
        }
    }

    public final boolean isWaitingAnim(int a_animationCode) {
        for (int i = 0; i < waitingStandIds.size(); i++) {
            if (a_animationCode == waitingStandIds.get(i)) return true;
        }
        return false;
    }

    @Override
    public void onLateUpdate() {
        if (queueSlot != null) {
            // -999 marks an unset draw order; otherwise the customer takes its queue's draw order
            // before the base late update runs.
            if (queueSlot.queue.baseDrawOrder != -999) {
                z = queueSlot.queue.baseDrawOrder;
            }
        }
        super.onLateUpdate();
    }

    @Override
    public void onUpdateAnimation() {
        if (state == 2) {
            // entering queue
            if (queueSlot != null) {
                Point position = queueSlot.getPosition(this);
                // Only x eases towards the slot, by at most 5 units per update; y snaps straight
                // to the slot height.
                this.position.x = Utility.moveTowards(this.position.x, position.x, 5);
                this.position.y = position.y;
                // On arrival the entry walk switches once to a waiting animation; while away from
                // the target the entry animation is played again.
                if (isAtTarget(position)) {
                    if (animation.animationId == ENTRY_ANIM) {
                        playRandomWaitingAnim();
                    }
                } else {
                    animation.play(ENTRY_ANIM, false, -1);
                }
                // The front customer, once in place, faces right if it stands right of the
                // camera's left edge and moves to state 3. Others face the way they moved since
                // lastX and keep their facing when still.
                if (queueSlot.isFirst && isAtTarget(position)) {
                    facingSign = (this.position.x > CameraController.getLeftEdge()) ? 1 : -1;
                    setState(3);
                } else {
                    float delta = this.position.x - lastX;
                    if (delta > 0) {
                        facingSign = 1;
                    } else if (delta < 0) {
                        facingSign = -1;
                    }
                }
            }
            updatePatience();
        } else if (state == 4) {
            // Walks to a point 10% of the view width beyond the left edge. Within 5 units of it
            // the skeleton is released, the object is marked removable and the queue slot is
            // freed.
            float targetX = CameraController.getLeftEdge() - CameraController.getWidth() * 0.1f;
            position.x = Utility.moveTowards(position.x, targetX, 5);
            if (Math.abs(position.x - targetX) <= 5) {
                CustomerSpawner.releaseCustomerSkeleton(animation.skeleton.resources);
                setRemovable(true);
                queueSlot.removeCustomer(this, false);
            }
        } else if (state == 3) {
            updatePatience();
        }
        orderPanel.position.x = position.x + 50;
        orderPanel.position.y = position.y - 350;
        orderPanel.onUpdateAnimation();
        animation.skeleton.skeleton.setFlipX(facingSign == -1);
        animation.update();
        collision.updateBounds();
    }

    public void spawnEffect(String name, int total) {
        // Builds an effect name such as happy3 from a random suffix, passing total + 1 as the
        // upper bound. The effect goes on the vfx bone, one draw layer above the customer at 0.3
        // scale, and is skipped if VFX returns null.
        int id = PlatformService.computeStringHash(name + PlatformService.randomIntInRange(1, total + 1));
        Entity effect = VFX.spawnOnTarget(id, animation.skeleton.skeleton.findBone("vfx"), false, 1, this);
        if (effect != null) {
            effect.z = z + 1;
            effect.setScale(0.3f);
        }
    }

    public void reactToOrder(boolean isHappy) {
        // The spawner is told first, so when the reaction animation ends and leave calls
        // endLevelIfDone, servedCount already includes this customer.
        CustomerSpawner.instance.onCustomerFinished();
        if (isHappy) {
            ScoreManager.addHappyCustomer();
            animation.play(WAITING_HAPPY_ANIM, false, 1);
            spawnEffect("happy", 7);
            orderPanel.hasCoins = true;
        } else {
            animation.play(WAITING_ANGRY_ANIM, false, 1);
            spawnEffect("angry", 8);
        }
    }

    @Override
    public boolean collidesWith(GameObject a_collider) {
        return false;
    }

    public boolean isAtTarget(Point a_target) {
        // Within 1 unit on each axis counts as arrived.
        return (Math.abs(position.x - a_target.x) <= 1 && Math.abs(position.y - a_target.y) <= 1);
    }

    @Override
    public boolean isVisibleIn(Rect rect) {
        return true;
    }

    @Override
    public boolean isInRect(Rect rect) {
        return true;
    }
}
