/*
 * Shows one corner customer's order bubble: a Spine panel whose food-slot bones lay out that
 * customer's orders, whose bar bone carries a health bar of the customer's remaining patience, and
 * which shrinks as orders are served. Orders the player holds are matched against the panel's
 * orders on a child event or refreshOrders, then served through handOrder. onOrderCompleted
 * removes each finished order, adds score and shows combo text. showPanel plays the entry
 * animation and adds the panel to the static activePanels list that the static finders and the
 * tutorial hand scan, and onEvent chains entry to idle and, once no orders remain, to exit, paying
 * out coins and leaving the list.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.CoinStack;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FoodOrderPanel extends GameObject {
    /**
     * Animation ids are hashes of the skeleton's animation names; playEntryAnimation and
     * playIdleAnimation pick among the four variants by order count.
     */
    public static final int entryAnimId = PlatformService.computeStringHash("entry");
    public static final int entryTwoAnimId = PlatformService.computeStringHash("entry");
    public static final int entryThreeAnimId = PlatformService.computeStringHash("entry");
    public static final int entryFourAnimId = PlatformService.computeStringHash("entry");
    public static final int idleAnimId = PlatformService.computeStringHash("idle");
    public static final int idleTwoAnimId = PlatformService.computeStringHash("idle");
    public static final int idleThreeAnimId = PlatformService.computeStringHash("idle");
    public static final int idleFourAnimId = PlatformService.computeStringHash("idle");
    public static final int exitAnimId = PlatformService.computeStringHash("exit");
    public static final int blankAnimId = PlatformService.computeStringHash("blank");

    /**
     * Static, so consecutive combo sounds keep cycling whichever panel served the order.
     */
    public static int comboSoundRound;
    /**
     * Created by the first constructed panel. It holds panels from showPanel until exitPanel in
     * the order they were shown, and the static finders search in that order.
     */
    public static ArrayList<FoodOrderPanel> activePanels;
    public ComboText comboText;
    public CornerCustomer customer;
    public ArrayList<CafeFoodOrder> orders;
    /**
     * Runs for 0.1 s after a combo text is shown; a completion inside that window marks the held
     * text removable.
     */
    public Timer comboTimer = new Timer(0.1f);
    public Bone[] foodSlots;
    public Bone barBone;
    public Bone coinBone;
    public Bone panelEndBone;
    /**
     * When true, exitPanel pays out panelScore as a coin stack.
     */
    public boolean hasCoins;

    /**
     * Built up by onOrderCompleted and passed to ScoreManager only through collectCoins.
     */
    public int panelScore;

    public FoodOrderPanel(CornerCustomer _customer, int customerIndex) {
        super(-1);
        BitmapCacher.loadOrderBubble();
        animation = new SkeletonAnimation(this, BitmapCacher.orderBubbleSkeleton);
        animation.skeleton.skeleton.findBone("bar");
        setTransitionTimes(.5f);
        collision = new CollisionSpine(animation.skeleton.skeleton);
        foodSlots = new Bone[4];
        for (int i = 0; i < foodSlots.length; i++) {
            // i + 1 is added before the string is joined, so i = 0 finds the bone 1food and i = 3
            // finds 4food.
            foodSlots[i] = animation.skeleton.skeleton.findBone(i + 1 + "food");
        }
        barBone = animation.skeleton.skeleton.findBone("bar");
        coinBone = animation.skeleton.skeleton.findBone("coin");
        panelEndBone = animation.skeleton.skeleton.findBone("panelEnd");

        // Poses the blank animation and updates before computing bounds, so collision comes from a
        // posed skeleton before the panel is shown.
        animation.play(blankAnimId, false, -1);
        animation.update();
        animation.update();
        collision.updateBounds();

        // Stays hidden until showPanel.
        invisible = true;
        customer = _customer;
        orders = new ArrayList<>();
        // Replaces the empty list above with the shared list from CafeFoodOrder.customerOrders, so
        // removals here also change that entry.
        loadOrders(customerIndex);
        setHealthBar("small", animation.skeleton.skeleton.getRootBone());
        // Revealed only when the entry animation completes in onEvent.
        healthBar.hidden = true;
        if (activePanels == null) activePanels = new ArrayList<>();
    }

    public static void playComboSound() {
        // Advances before playing, so the first call plays sound 231, then 232, then 230, and the
        // cycle repeats.
        comboSoundRound++;
        if (comboSoundRound == 3) comboSoundRound = 0;
        switch (comboSoundRound) {
            case 0:
                SoundManager.playSoundOnMainThread(230, false);
                break;
            case 1:
                SoundManager.playSoundOnMainThread(231, false);
                break;
            case 2:
                SoundManager.playSoundOnMainThread(232, false);
                break;
        }
    }

    @Override
    public void onPostCreate() {
        // A 200 by 200 box centred on the spawn position.
        left = position.x - 100;
        right = position.x + 100;
        bottom = position.y - 100;
        top = position.y + 100;
    }

    public final void matchOrdersFromGameplay() {
        // Right hand first, then left. Burnt orders are skipped, and each held order completes at
        // most one panel order.
        ArrayList<CafeFoodOrder> heldOrders = ViewGameplay.getPlayer().rightHand.getOrders();
        for (int i = 0; i < heldOrders.size(); i++) {
            CafeFoodOrder playerOrder = heldOrders.get(i);
            if (!playerOrder.isBurnt()) {
                completeMatchingOrder(playerOrder);
            }

        }
        ArrayList<CafeFoodOrder> heldOrders2 = ViewGameplay.getPlayer().leftHand.getOrders();
        for (int j = 0; j < heldOrders2.size(); j++) {
            CafeFoodOrder playerOrder = heldOrders2.get(j);
            if (!playerOrder.isBurnt()) {
                completeMatchingOrder(playerOrder);
            }

        }
    }

    public void exitPanel() {
        // The panel leaves activePanels as soon as the exit starts, so searches stop offering its
        // orders; it turns invisible only when exitAnimId completes in onEvent.
        animation.play(exitAnimId, false, 1);
        activePanels.remove(this);
        if (hasCoins) collectCoins();
    }

    public void collectCoins() {
        // Spawns the coins at the coin bone and adds the whole accumulated panelScore at once.
        CoinStack.spawn(coinBone.getWorldX(), coinBone.getWorldY(), false);
        ScoreManager.addScore(panelScore);
    }

    public int getOrderCount() {
        return orders.size();
    }

    public boolean isIdle() {
        if (animation.animationId == idleAnimId || animation.animationId == idleTwoAnimId ||
                animation.animationId == idleThreeAnimId || animation.animationId == idleFourAnimId) return true;
        return false;
    }

    public final void refreshOrders() {
        matchOrdersFromGameplay();
    }

    public void showPanel() {
        invisible = false;
        playEntryAnimation();
        activePanels.add(this);

        for (int i = 0; i < orders.size(); i++) {
            CafeFoodOrder o = orders.get(i);
            // The first order sits on its slot bone; later ones are placed relative to the order
            // before them.
            if (i == 0) {
                o.homePoint.setXY(foodSlots[i].getWorldX(), foodSlots[i].getWorldY());
            } else {
                // each following order starts past the right edge of the previous one
                int point = (int) (orders.get(i - 1).collision.getMaxX() + 30);
                // A quarter of the new order's collision width. For example, a previous right edge
                // of 200 gives point 230, and a width of 80 adds 20, so the order sits at x = 250
                // on its slot's y.
                float halfWidth = o.collision.getWidth() / 2.0f / 2.0f;
                int finalPoint = (int) (point + halfWidth);
                o.homePoint.setXY(finalPoint, foodSlots[i].getWorldY());
            }
            // Moves each order to its new home point right away.
            o.resetToHome();
        }
    }

    public final void playIdleAnimation() {
        // Counts outside one to four leave the current animation playing.
        switch (getOrderCount()) {
            case 1:
                animation.play(idleAnimId, true, 1);
                break;
            case 2:
                animation.play(idleTwoAnimId, true, 1);
                break;
            case 3:
                animation.play(idleThreeAnimId, true, 1);
                break;
            case 4:
                animation.play(idleFourAnimId, true, 1);
                break;
        }
    }

    public final void playEntryAnimation() {
        switch (getOrderCount()) {
            case 1:
                animation.play(entryAnimId, true, 1);
                break;
            case 2:
                animation.play(entryTwoAnimId, true, 1);
                break;
            case 3:
                animation.play(entryThreeAnimId, true, 1);
                break;
            case 4:
                animation.play(entryFourAnimId, true, 1);
                break;
        }
    }

    @Override
    public void onChildEvent(int eventId, Entity source) {
        super.onChildEvent(eventId, source);
        // Event 622 from a child triggers a rescan of both hands.
        if (eventId == 622) refreshOrders();

    }

    public final void handOrder(CafeFoodOrder o) {
        // Plays the combo sound and passes the panel order to onServed. If the level defines
        // tutorialHandTimerOrder, the tutorial hint restarts once for each parsed recipe that the
        // served order matches.
        playComboSound();
        o.onServed(this);
        JsonValue item1Recipe = LevelInfo.getCurrentLevel().tutorialHandTimerOrder;
        if (item1Recipe != null) {
            ArrayList<ArrayList<String>> allItemRecipes = CafeFoodContainer.parseContainerTree(item1Recipe);
            for (int i = 0; i < allItemRecipes.size(); i++) {
                if (o.matchesRecipe(allItemRecipes.get(i))) {
                    TutorialHand2.getInstance().restartHint();
                }
            }
        }
    }

    public final void completeMatchingOrder(CafeFoodOrder o) {
        for (int i = 0; i < orders.size(); i++) {
            CafeFoodOrder panelOrder = orders.get(i);

            // The first non-final panel order equal to the held one wins. The player completes the
            // held order, it is dropped from CafeFoodOrder.allOrders, and the return stops one
            // held order from serving two panel orders.
            if (!panelOrder.isFinalType() && panelOrder.isSameAs(o)) {
                handOrder(panelOrder);
                ViewGameplay.getPlayer().completeOrder(o, true);
                CafeFoodOrder.allOrders.remove(o);
                return;
            }
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point cameraPoint) {
        if (invisible) return;
        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, cameraPoint);
        collision.draw(renderContext, cameraPoint);
        // Orders are drawn only during an idle animation, so they stay hidden while the panel
        // enters or exits.
        if (isIdle()) {
            for (int i = 0; i < orders.size(); i++) {
                orders.get(i).renderUnburnt(renderContext, cameraPoint);
            }
        }
        drawHealthBar(renderContext, cameraPoint);
    }

    public final void setTransitionTimes(float time) {
        // Mixes are set only from a larger food count to a smaller one or to exit, which matches a
        // panel that shrinks as orders are served.
        animation.skeleton.setMix("4food", "3food", time);
        animation.skeleton.setMix("4food", "2food", time);
        animation.skeleton.setMix("4food", "1food", time);
        animation.skeleton.setMix("4food", "exit", time);
        animation.skeleton.setMix("3food", "2food", time);
        animation.skeleton.setMix("3food", "1food", time);
        animation.skeleton.setMix("3food", "exit", time);
        animation.skeleton.setMix("2food", "1food", time);
        animation.skeleton.setMix("2food", "exit", time);
        animation.skeleton.setMix("1food", "exit", time);
    }

    @Override
    public void update() {}

    public final void loadOrders(int customerIndex) {
        this.orders = CafeFoodOrder.customerOrders.get(customerIndex);
    }

    public boolean isEntryAnim(int animID) {
        return animID == entryAnimId || animID == entryTwoAnimId || animID == entryThreeAnimId || animID == entryFourAnimId;
    }

    /**
     * Writes each order's animation name in a column 50 units apart, starting 200 above the panel.
     */
    public void drawOrderNames(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point cameraPoint) {
        for (int i = 0; i < orders.size(); i++) {
            String name = PlatformService.getCachedString(orders.get(i).animation.animationId);
            Bitmap.drawText(renderContext, name, (position.x - cameraPoint.x), (position.y + 200 + (i * 50) - cameraPoint.y), 0, 0, 255, 255, 1.0f);
        }
    }


    @Override
    public void onUpdateAnimation() {
        // Ends the combo window once its 0.1 s have elapsed.
        if (comboTimer.update()) comboTimer.stop();

        for (int i = 0; i < orders.size(); i++) {
            CafeFoodOrder o = orders.get(i);
            if (i == 0) {
                o.homePoint.setXY(foodSlots[i].getWorldX(), foodSlots[i].getWorldY());
            } else {
                // Repeats the showPanel layout every frame so orders follow the slot bones while
                // they animate.
                int point = (int) (orders.get(i - 1).getRightEdge() + 30);
                float halfWidth = o.getCollisionWidth() / 2.0f / 2.0f;
                int finalPoint = (int) (point + halfWidth);
                o.homePoint.setXY(finalPoint, foodSlots[i].getWorldY());

            }
            o.onUpdateAnimation();
        }
        // Eases the panel end bone 10% of the way toward a point 20 units past the last order's
        // right edge. Subtracting the bone's world-minus-local offset turns that world target into
        // a local x. When the list is empty, last() gives null and the bone stays put.
        CafeFoodOrder lastOrder = orders.last();
        if (lastOrder != null) {
            float orderPoint = lastOrder.getRightEdge() + 20;
            float panelPoint = Utility.lerp(panelEndBone.getWorldX(), orderPoint, .1f);
            float newPos = panelPoint - (panelEndBone.getWorldX() - panelEndBone.getX());
            panelEndBone.setX(newPos);
        }
        // The bar shows remaining patience: a 10 s timer with 4 s elapsed gives hp 6 of maxHp 10.
        maxHp = customer.patienceTimer.getDuration();
        hp = customer.patienceTimer.getDuration() - customer.patienceTimer.getElapsed();
        healthBar.update();
        animation.update();
        collision.updateBounds();
    }

    @Override
    public void onEvent(int _id) {
        // While idle, any event replays the idle variant for the current order count, which
        // shrinks the panel after an order leaves. With no orders left, it starts the exit and
        // plays sound 111.
        if (isIdle()) {
            if(getOrderCount() > 0) {
                playIdleAnimation();
            } else {
                exitPanel();
                SoundManager.playSoundOnMainThread(111,false);
            }
        } else if (isEntryAnim(_id)) {
            // When the entry animation finishes, the panel goes idle and the health bar is
            // attached to the bar bone and shown.
            playIdleAnimation();

            healthBar.setHpBone(barBone);
            healthBar.hidden = false;
        } else if (_id == exitAnimId) {
            invisible = true;
        }
    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        // Never reports a collision, so other objects never hit the panel through this check.
        return false;
    }


    public void onOrderCompleted(CafeFoodOrder order) {
        // Serving the last order makes the customer react positively.
        orders.remove(order);
        if (orders.size() == 0) customer.reactToOrder(true);

        ComboManager.registerHit(this);
        // The bonus is the combo count after this hit minus one, so a third hit in a combo adds
        // totalScore + 2.
        int comboCount = ComboManager.getComboCount() - 1;

        panelScore += order.totalScore + comboCount;

        comboCount = ComboManager.getComboCount();

        // Combo text appears from the second hit of a combo onward; if ComboText.obtain returns
        // null, nothing is shown.
        if (comboCount > 1) {
            ComboText comboText = ComboText.obtain();
            if (comboText != null) {
                // Outside the combo window the new text becomes the held one and the window opens.
                // Inside it, the held text is marked removable while the new one is still shown.
                if (!comboTimer.isEnabled())
                {
                    this.comboText = comboText;
                    comboTimer.activate();
                } else {
                    this.comboText.setRemovable(true);
                }
                comboText.position.x = order.position.x;
                comboText.position.y = order.position.y;
                comboText.show(comboCount);
                comboText.z = 50;
                PolygonMap.getInstance().addEntityToMap(comboText);
            }
        }
    }

    @Override
    public void onEventWithData(int eventId, float value, String pieName) {

    }

    @Override
    public void updateObject() {

    }

    public CafeFoodOrder findMatchingOrderInPanel(CafeFoodOrder o) {
        // Uses the same match rule as completeMatchingOrder but has no side effects.
        for (int i = 0, size = orders.size(); i < size; i++) {
            CafeFoodOrder panelOrder = orders.get(i);

            if (!panelOrder.isFinalType() && panelOrder.isSameAs(o)) {
                return panelOrder;
            }
        }
        return null;
    }

    public static CafeFoodOrder findOrderInAllPanels(CafeFoodOrder o) {
        // Returns the first match found, searching panels in activePanels order.
        for (int i = 0, arrayItemCount = activePanels.size(); i < arrayItemCount; i++) {
            FoodOrderPanel panel = activePanels.get(i);

            CafeFoodOrder matchOrder = panel.findMatchingOrderInPanel(o);
            if (matchOrder != null) {
                return matchOrder;
            }
        }
        return null;
    }

    /**
     * Unlike the exact match above, this accepts any non-final panel order that the held order is
     * a prefix of, so a partly built order already matches. A held order that is being served is
     * returned itself instead of the panel order. Returns null when nothing matches or no panel
     * has been constructed yet.
     */
    public static CafeFoodOrder findMatchingOrder(CafeFoodOrder o) {
        ArrayList<FoodOrderPanel> panels = activePanels;
        if (panels != null) {
            for (int i = 0; i < panels.size(); i++) {
                FoodOrderPanel panel = panels.get(i);

                ArrayList<CafeFoodOrder> orders = panel.orders;
                for (int i1 = 0; i1 < orders.size(); i1++) {
                    CafeFoodOrder panelOrder = orders.get(i1);

                    if (!panelOrder.isFinalType() && o.isPrefixOf(panelOrder)) {
                        if (o.isServing()) {
                            return o;
                        } else {
                            return panelOrder;
                        }
                    }
                }
            }
        }
        return null;
    }


}
