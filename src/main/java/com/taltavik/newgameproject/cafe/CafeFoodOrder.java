/*
 * Represents one food item in the cafe: a Spine skeleton whose animation and slot attachments
 * follow the item's ingredient list. The list starts as "raw" and grows through addIngredient.
 * buildAnimName turns the list into the animation names that playAnim, updateAnimation and the
 * burning states use. Static helpers read the current level's order specs and recipes to build
 * each customer's list of preview orders. Once setup places an item in a container,
 * onUpdateAnimation advances its serve timer. When that timer ends, the item either takes the
 * container's recipe attachments or starts a burn timer. onServed plays the tick animation, whose
 * completion reports the item back to its panel.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;

public class CafeFoodOrder extends GameObject {

    /**
     * Filled only by createAndRegister, which creates the list on first use; preview orders are
     * never added.
     */
    public static ArrayList<CafeFoodOrder> allOrders;
    /**
     * Rebuilt by loadLevelOrders, with one order list per customer index.
     */
    public static ArrayList<ArrayList<CafeFoodOrder>> customerOrders;

    public FoodOrderPanel panel;
    public float cameraScale;
    public Timer burnTimer;
    public Timer serveTimer;
    public float burnTime;
    public boolean burnt;
    public ArrayList<String> animNames;
    /**
     * While both coordinates differ from -999, onUpdateAnimation eases the position toward this
     * point on every update.
     */
    public Point homePoint;
    public boolean useAltScale;
    public Bone anchor;
    public int containerType;
    public Sound sound;
    /**
     * Handle returned by playLoop in setup; onServeTimerEnd and pauseTimers pass it to stop the
     * loop.
     */
    public long soundId;
    public CafeFoodContainer container;
    public CafeFoodInfo info;
    /** Image laid over the food (such as when it burns); paint draws only while one is set. */
    public Bitmap overlay;
    public float cachedRightEdge;
    /**
     * Holds the steps applied so far and always starts with "raw"; the food name itself is kept in
     * info.name, not here, so index 0 is "raw" and later indexes follow the order the steps were
     * added.
     */
    public ArrayList<String> ingredients;
    public int enterAnimId;
    public int idleAnimId;
    /**
     * Played by onServed; while it is the current animation, applyScale forces a scale of 0.5 and
     * the edge and width getters return cached values.
     */
    public static final int tickAnimId = PlatformService.computeStringHash("tick");
    public float cachedCollisionWidth;
    public Bone nextAnchor;
    public int totalScore;

    static {
        // results are not kept, the ids are only resolved here
        PlatformService.computeStringHash("blank");
        PlatformService.computeStringHash("touch");
    }

    /**
     * CafeJsonInfo.load must have run and contain name, otherwise info is null and the next line
     * fails.
     */
    public CafeFoodOrder(String name, Point position, float z, int containerType) {
        //load from CafeJsonInfo info
        super(371);
        this.info = CafeJsonInfo.foodInfos.get(name);
        SkeletonResources skeleton = BitmapCacher.getOrLoadSkeleton(info.path);
        this.animation = new SkeletonAnimation(this, skeleton);
        animNames = new ArrayList<>();
        // The names are kept as strings so playAnim and addHandSuffix can check that an animation
        // exists before hashing its name.
        for (int i = 0; i < this.animation.skeleton.skeleton.getData().getAnimations().size; i++) {
            Animation sa = this.animation.skeleton.skeleton.getData().getAnimations().get(i);
            animNames.add(sa.getName());
        }
        collision = new CollisionSpine(this.animation.skeleton.skeleton, "foodPanelBox");
        ingredients = new ArrayList<>();

        resetFeetBone();
        ingredients.add("raw");
        animation.skeleton.setTimeScale(0.5f);
        // With only "raw" in the list this plays info.name + "_enter", because buildAnimName skips
        // "raw".
        playSuffixAnim(null);

        this.containerType = containerType;
        this.position.copyFrom(position);
        lastZ = z;
        this.z = z;
        // -999 marks that no home point is set
        this.homePoint = new Point(-999, -999);

        applyScale();

        applyScale();
    }

    /**
     * Returns true when every string of some entry in bad also appears in solution, in any order.
     * For example, bad [["grill","cheese"]] against ["burger","cheese","grill"] gives true; an
     * empty entry never matches.
     */
    public static boolean containsAnyRecipe(ArrayList<ArrayList<String>> bad, ArrayList<String> solution) {

        if (bad == null || solution == null) return false;

        for (int i = 0; i < bad.size(); i++) {
            ArrayList<String> item = bad.get(i);

            for (int j = 0; j < item.size(); j++) {
                if (!solution.contains(item.get(j))) break;
                else if (j == item.size() - 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds count preview orders using seeds seed to seed + count - 1; each seed reads one food
     * step of the level, and seeds with no step fall back to a random order.
     */
    public static ArrayList<CafeFoodOrder> createOrders(int count, int seed) {
        ArrayList<CafeFoodOrder> result = new ArrayList<>();

        JsonValue levelTree = LevelInfo.getCurrentLevel().getContainerTree();
        ArrayList<ArrayList<String>> treeItems = CafeFoodContainer.parseContainerTree(levelTree);

        for (int i = 0; i < count; i++) {
            ArrayList<String> ingredients = getRecipeIngredients(seed);

            //If there are no more seeded recipes, generate a random one.
            boolean found;
            if (ingredients == null) {
                ingredients = CafeFoodContainer.pickRandomFoodOrder();
            }

            // Any order that contains all of a container tree entry is replaced by a fresh random
            // pick until none match.
            found = containsAnyRecipe(treeItems, ingredients);
            while (found) {
                ingredients = CafeFoodContainer.pickRandomFoodOrder();
                found = containsAnyRecipe(treeItems, ingredients);
            }

            // Element 0 of the recipe is the food name; the rest become ingredients, and a "raw"
            // step is dropped by addIngredient because the constructor already added one.
            CafeFoodOrder order = createPreview(ingredients.get(0), new Point(10, 10), 0, 6);
            for (int j = 1; j < ingredients.size(); j++) {
                order.addIngredient(ingredients.get(j));
            }

            // Each created order adds its total to ScoreManager at once.
            order.calculateScore();
            order.updateAnimation();
            result.add(order);
            seed++;
        }

        return result;
    }

    /**
     * Builds orders for customers 0 up to customerCount - 1; seeds continue across customers so each
     * customer reads the next unused food steps.
     */
    public static void loadLevelOrders(int customerCount) {
        customerOrders = new ArrayList<>();
        String orderSpec = LevelInfo.getCurrentLevel().getNoOfOrders();
        // Customers are separated by "|"; each part is either a count like "3" or an inclusive range
        // like "2-4".
        String[] levelOrderSpecs = orderSpec.split("\\|");

        int seed = 0;
        for (int i = 0; i < customerCount; i++) {

            String levelSpec;
            // Customers past the end of the spec reuse the last entry.
            if (i >= levelOrderSpecs.length) {
                //If the config doesn't have order info about this customer, just take the last order info
                levelSpec = levelOrderSpecs[levelOrderSpecs.length - 1];
            } else {
                levelSpec = levelOrderSpecs[i];
            }
            int count;
            if (levelSpec.contains("-")) {
                //Random order counts. get count for this customer from range
                String[] rangeSpec = levelSpec.split("-");

                int min = Integer.parseInt(rangeSpec[0]);
                // For "2-4" this passes min 2 and max 5 to randomIntInRange.
                int max = Integer.parseInt(rangeSpec[1]) + 1;

                int random = PlatformService.randomIntInRange(min, max);
                count = random;
            } else {
                count = Integer.parseInt(levelSpec);
            }

            ArrayList<CafeFoodOrder> orders = createOrders(count, seed);
            customerOrders.add(orders);
            // Advancing by count keeps the next customer's first seed right after this customer's last
            // one, e.g. counts 3 and 2 use seeds 0-2 then 3-4.
            seed += count;
        }

    }

    /**
     * Returns the food name followed by its steps, or the food name followed by "raw" when the
     * entry has no children. It returns null when the level has no orders, when seed is past the
     * end, or when the entry name contains "random".
     */
    public static ArrayList<String> getRecipeIngredients(int seed) {
        ArrayList<String> ingredients;
        JsonValue foodSteps = LevelInfo.getCurrentLevel().getOrders();

        if (foodSteps == null || seed >= foodSteps.size) return null;

        JsonValue foodOrder = foodSteps.get(seed);

        if (foodOrder == null) return null;

        ingredients = new ArrayList<>();

        //If an item in the list contains random, no seeded recipe is returned and the caller picks a random one
        if (foodOrder.name.contains("random")) return null;

        // insert base food into the recipe
        ingredients.add(Utility.prefixBeforeDigits(foodOrder.name));

        // insert to ingredients if a recipe step available. otherwise, assume that is a raw container type. insert "raw" to indicate it.
        if (foodOrder.size > 0) {
            for (int j = 0; j < foodOrder.size; j++) {
                ingredients.add(foodOrder.get(j).asString());
            }
        } else {
            ingredients.add("raw");
        }
        return ingredients;
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // panel is assigned by onServed, which is what starts the tick animation.
        if (animationId == tickAnimId) {
            panel.onOrderCompleted(this);
        } else if (animationId == enterAnimId) {
            // idleAnimId is the "_idle" name stored by the most recent successful playAnim.
            animation.play(idleAnimId, false, -1);

        }
    }

    /**
     * container must have been set by setup. With a burnTime of 0 the item takes the container's
     * recipe attachments, its loop sound stops and it attaches to nextAnchor; any other burnTime
     * starts burning instead.
     */
    public final void onServeTimerEnd() {
        serveTimer.deactivate();
        if (burnTime == 0) {
            if (hasRecipeStep(container.info.containerId)) {
                applyRecipeProps(info.data.get(container.info.containerId));
            }
            if (sound != null) sound.stop(soundId);
            if (nextAnchor != null)
                this.parentBone = nextAnchor;
        } else {
            startBurning(burnTime);
        }

        this.animation.skeleton.stopPlayingSounds();
        SoundManager.playSound(2291, false);

    }

    /**
     * If the last ingredient has recipe data, the animation is named from every ingredient but the
     * last, and that step's attachments show it. Otherwise the full list names the animation. For
     * example, with ingredients ["raw","grill"] and data for "grill", the animation is info.name;
     * without that data it is info.name + "_grill". Either name gets the "_hand" suffix when a
     * "_hand_enter" version exists.
     */
    public void updateAnimation() {
        String container = ingredients.get(ingredients.size() - 1);

        if (hasRecipeStep(container)) {
            playAnim(addHandSuffix(buildAnimName(ingredients.size() - 1)));
            applyRecipeProps(info.data.get(container));
        } else {
            playAnim(addHandSuffix(getNextStepAnim()));
        }
    }

    /**
     * Sums info.animationIds at each ingredient index, so that array needs at least as many
     * entries as there are ingredients.
     */
    public void calculateScore() {
        totalScore = 0;
        for (int i = 0; i < ingredients.size(); i++) {
            int score = info.animationIds[i];
            totalScore += score;
        }
        ScoreManager.addScore(totalScore);
    }

    @Override
    public void updateObject() {

    }

    public final String getNextStepAnim() {
        return buildAnimName(ingredients.size());
    }

    /**
     * Returns "" once every step in info.animationNames is used; otherwise returns the entry at
     * the next index.
     */
    public String getNextIngredient() {
        if (info.animationNames.length <= ingredients.size()) return "";
        else {
            try {
                return info.animationNames[ingredients.size()];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Caches the value only while the tick animation is not playing; a tick that starts before any
     * other call returns 0.
     */
    public float getRightEdge() {
        if (animation.animationId == tickAnimId) {
            return cachedRightEdge;
        } else {
            cachedRightEdge = collision.getMaxX();
            return cachedRightEdge;
        }
    }

    @Override
    public void update() {

    }

    public float getCollisionWidth() {
        if (animation.animationId == tickAnimId) {
            return cachedCollisionWidth;
        } else {
            cachedCollisionWidth = collision.getWidth();
            return cachedCollisionWidth;
        }
    }

    public boolean isBurnt() {
        return burnt;
    }

    public boolean isBurning() {
        return burnTimer != null && burnTimer.isEnabled();
    }

    public void setServed(boolean served) {
    }

    public final void resetFeetBone() {
    }

    public boolean isServing() {
        return serveTimer != null && serveTimer.isEnabled();
    }

    /**
     * onServed sets containerType to 8.
     */
    public boolean isFinalType() {
        return containerType == 8;
    }

    public void showTray() {
        animation.skeleton.skeleton.setAttachment("tray", "tray");
    }

    public void hideTray() {
        animation.skeleton.skeleton.setAttachment("tray", null);
    }

    /**
     * Each child name of each recipe step is treated as a slot name and cleared, so no step
     * attachment stays visible.
     */
    public void hideIngredientSlots() {
        if (info.data == null) return;

        for (int i = 0; i < info.data.size; i++) {
            JsonValue step = info.data.get(i);
            for (int j = 0; j < step.size; j++) {
                String ing = step.get(j).name;
                animation.skeleton.skeleton.setAttachment(ing, null);
            }
        }

    }

    @Override
    public boolean collidesWith(GameObject gameObject) {
        return false;
    }

    /**
     * The id is the hash of the next-step animation name plus "_burned_idle", matching how
     * playAnim hashes skeleton animation names.
     */
    public final void playBurnedIdle() {
        String nextStepAnim = getNextStepAnim();
        int animId = PlatformService.computeStringHash(nextStepAnim + "_burned_idle");
        animation.play(animId, true, -1);
    }

    public final float getCameraScale() {
        if (position.y < CameraController.getCenterY()) return 1.0f;
        if (position.y > CameraController.getCenterY() && position.y < CameraController.getBottom()) {
            float fullDelta = CameraController.getBottom() - CameraController.getCenterY();
            return (1 - 1) * ((position.y - CameraController.getCenterY()) / fullDelta) + 1;


        }
        if (position.y > CameraController.getBottom()) return 1.0f;
        return 1.0f;
    }

    @Override
    public void paint(PolygonSpriteBatch renderContext, Point point) {
        if (overlay == null) {
            return;
        }

        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, point);
        // While input is locked, the current animation's name is drawn as text at the item's
        // position.
        if (ViewGameplay.inputLocked) {
            String name = PlatformService.getCachedString(animation.animationId);
            Bitmap.drawText(renderContext, name, position.x - point.x, position.y - point.y, 0, 0, 0xff, 0xff);
        }
        collision.draw(renderContext, point);
    }

    public void resetToHome() {
        position.x = homePoint.x;
        position.y = homePoint.y;
    }

    /**
     * Creates a new timer each call; onUpdateAnimation watches it and marks the item burnt when it
     * finishes.
     */
    public void startBurning(float burnTime) {
        burnTimer = new Timer(burnTime);
        burnTimer.activate();

        String nextStepAnim = getNextStepAnim();
        int timerIdleId = PlatformService.computeStringHash(nextStepAnim + "_burning_idle");
        animation.play(timerIdleId, true, -1);
    }

    /**
     * Only deactivates the timers and stops the loop sound; the burnt flag and timer objects are
     * kept.
     */
    public void pauseTimers() {
        if (serveTimer != null) serveTimer.deactivate();
        if (burnTimer != null) burnTimer.deactivate();
        if (sound != null) sound.stop(soundId);
    }

    /**
     * The base scale uses info.positionX for preview orders and info.positionY otherwise. The tick
     * animation replaces the whole product with 0.5, which is then multiplied by the camera scale.
     */
    public final void applyScale() {
        float scale = getScaleX() * (useAltScale ? info.positionX : info.positionY);
        if (animation.animationId == tickAnimId) {
            scale = 0.5f;
        }

        cameraScale = getCameraScale();
        animation.skeleton.skeleton.getRootBone().setScale(scale * cameraScale);
        // The pose and collision bounds are refreshed right after the root scale changes, so
        // getRightEdge and getCollisionWidth see the new size.
        animation.update();
        collision.updateBounds();
    }

    /**
     * Duplicates are ignored, so a step can appear at most once.
     */
    public void addIngredient(String name) {
        if (ingredients.contains(name)) return;
        ingredients.add(name);
    }

    /**
     * Joins info.name with the first limit ingredients, using "_" and skipping "raw". For example,
     * ["raw","grill","cheese"] with limit 3 gives info.name + "_grill_cheese".
     */
    public final String buildAnimName(int limit) {
        String order = "" + info.name;
        for (int i = 0; i < limit; i++) {
            String appendedIngredient = ingredients.get(i);
            if (appendedIngredient.equals("raw")) continue;
            order += "_" + appendedIngredient;
        }
        return order;
    }

    /**
     * Switches to the "_hand" variant only when its "_enter" animation exists in the skeleton.
     */
    public final String addHandSuffix(String anim) {
        String anim1Name = anim + "_hand_enter";
        anim = animNames.contains(anim1Name) ? anim + "_hand" : anim;
        return anim;
    }

    /**
     * Returns false and leaves the current animation playing when no "_enter" animation exists.
     * The "_idle" id is stored without checking, for onAnimationComplete to play after the enter
     * animation.
     */
    public boolean playAnim(String animName) {
        String anim1Name = animName + "_enter";
        String anim2Name = animName + "_idle";

        if (!animNames.contains(anim1Name)) {
            Debug.logInfo("ANIM NOT FOUND: " + anim1Name);
            return false;
        } else {
            enterAnimId = PlatformService.computeStringHash(anim1Name);
            idleAnimId = PlatformService.computeStringHash(anim2Name);

            animation.play(enterAnimId, true, 1);
            return true;
        }

    }

    public final boolean hasRecipeStep(String stepName) {
        if (info.data == null) return false;

        return info.data.get(stepName) != null;
    }

    /**
     * Draws only when no overlay is set, which is the opposite case from paint.
     */
    public void renderUnburnt(PolygonSpriteBatch renderContext, Point point) {
        if (overlay != null) {
            return;
        }

        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton, point);
        if (ViewGameplay.inputLocked) {
            String name = PlatformService.getCachedString(animation.animationId);
            Bitmap.drawText(renderContext, name, position.x - point.x, position.y - point.y, 0, 0, 0xff, 0xff);
        }
        collision.draw(renderContext, point);
    }

    /**
     * A running serve timer takes precedence, so the burn ring shows only once serving has ended.
     */
    public void renderOverlay(PolygonSpriteBatch renderContext, Point point) {
        if (isServing()) {
            renderTimedRing(renderContext, point, BitmapCacher.serveRingBack, BitmapCacher.serveRingFill, BitmapCacher.serveRingFront, serveTimer);
        } else if (isBurning()) {
            renderTimedRing(renderContext, point, BitmapCacher.burnRingBack, BitmapCacher.burnRingFill, BitmapCacher.burnRingFront, burnTimer);
        }
    }

    @Override
    public String toString() {
        return super.toString() + info.name;
    }

    @Override
    public void onUpdateAnimation() {
        // Following a parent bone comes first, so when a home point is also set the easing starts
        // from the bone's position.
        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
        }

        if (homePoint.x != -999 && homePoint.y != -999) {
            // Moves 10% of the remaining distance per update, for example x 0 toward 100 goes to
            // 10, then 19, then 27.1.
            position.x = Utility.lerp(position.x, homePoint.x, 0.1f);
            position.y = Utility.lerp(position.y, homePoint.y, 0.1f);
        }
        applyScale();

        // The tutorial hint speed of 2.5 overrides the fast-cook speed of 2, which overrides the
        // normal speed of 1.
        float serveSpeed = 1;
        if (QuickShop.isAnimBlocked(QuickShop.fastCookAnimId)) {
            serveSpeed = 2;
        }
        TutorialHand2 th = TutorialHand2.getInstance();

        if(th.firstHintPending){
            serveSpeed = 2.5f;
        }
        if (serveTimer != null) {
            if (serveTimer.update(serveSpeed)) {
                onServeTimerEnd();
            }
        }
        if (burnTimer != null) {
            // On finish the item switches to the burned idle animation, sets burnt and deactivates
            // the timer; isNextIngredient then rejects any further step.
            if (burnTimer.isFinished()) {
                playBurnedIdle();
                burnt = true;
                burnTimer.deactivate();
                PlatformService.vibrate(100);
            }
        }
    }

    public boolean canServe() {
        return true;
    }

    @Override
    public void resetEntity() {
    }

    /**
     * Sets containerType to 8, so isFinalType becomes true, and the tick animation it starts ends
     * in panel.onOrderCompleted.
     */
    public void onServed(FoodOrderPanel panel2) {
        animation.skeleton.soundEnabled = true;
        hideIngredientSlots();
        containerType = 8;
        animation.play(tickAnimId, false, 1);
        panel = panel2;
    }

    /**
     * Unlike createPreview, this adds the order to the map's entities and to allOrders, and leaves
     * sound and the base scale as they are.
     */
    public static CafeFoodOrder createAndRegister(String foodName, Point position, float z, int containerType) {
        Debug.logInfo("Creating food order: " + foodName);
        CafeFoodOrder order = new CafeFoodOrder(foodName, position, z, containerType);
        PolygonMap.getInstance().entities.add(order);
        if (allOrders == null) allOrders = new ArrayList<>();
        allOrders.add(order);
        return order;
    }

    /**
     * The index is the current ingredient count, which starts at 1 because of "raw". For example,
     * an entry "grill,oven" at index 1 accepts either container first.
     */
    public boolean isNextIngredient(String container) {
        if (isBurnt()) return false;

        if (ingredients.size() >= info.animationNames.length) return false;

        // the accepted containers of the next step are comma separated
        String[] acceptedItems = info.animationNames[ingredients.size()].split(",");

        for (int i = 0; i < acceptedItems.length; i++) {
            if (acceptedItems[i].equals(container)) return true;
        }

        return false;
    }

    public boolean playSuffixAnim(String suffix) {
        String animName = getNextStepAnim();
        if (suffix != null) {
            animName += "_" + suffix;
        }
        return playAnim(animName);
    }

    /**
     * recipe holds the food name followed by the full ingredient list. For example,
     * ["burger","raw","grill"] matches an order named burger with ingredients ["raw","grill"].
     */
    public boolean matchesRecipe(ArrayList<String> recipe) {
        // this order needs to have 1 lower ingredient count to be same with the recipe. if not so, skip.
        if (ingredients.size() != recipe.size() - 1) return false;

        // if menuId is not the same, skip
        if (!info.name.equals(recipe.get(0))) return false;

        // get each item in the recipe and compare with that order
        for (int i = 1; i < recipe.size(); i++) {
            if (!recipe.get(i).equals(ingredients.get(i - 1))) return false;
        }

        // after tests, if not fail, this order is looks like recipe. return true.
        return true;

    }

    /**
     * Builds an unregistered order with its skeleton sounds off and the alternate scale factor, as
     * createOrders uses for customer orders.
     */
    public static CafeFoodOrder createPreview(String foodName, Point position, float z, int containerType) {
        Debug.logInfo("Creating food order: " + foodName);
        CafeFoodOrder order = new CafeFoodOrder(foodName, position, z, containerType);
        order.animation.skeleton.soundEnabled = false;
        order.useAltScale = true;
        return order;
    }

    public boolean isSameAs(CafeFoodOrder other) {
        if (ingredients.size() != other.ingredients.size()) return false;

        // if menuId is not the same, skip
        if (!info.name.equals(other.info.name)) return false;

        // each item must match the item at the same index of the given order
        for (int i = 0; i < other.ingredients.size(); i++) {
            if (!other.ingredients.get(i).equals(ingredients.get(i))) return false;
        }

        // after tests, if not fail, this order is the same with the given order. return true.
        return true;
    }

    /**
     * An order with an equal list counts as a prefix; names must match as well.
     */
    public boolean isPrefixOf(CafeFoodOrder other) {
        if (ingredients.size() > other.ingredients.size()) {
            return false; // Can't be a prefix if bigger
        }

        // Must have the same name
        if (!info.name.equals(other.info.name)) return false;

        // Each item in this order must match the same index of the other order
        for (int i = 0; i < ingredients.size(); i++) {
            if (!ingredients.get(i).equals(other.ingredients.get(i))) {
                return false;
            }
        }

        return true;
    }


    /**
     * Starts the serve timer at once, so onUpdateAnimation begins counting on its next call. It
     * also sets the anchor that renderTimedRing needs and starts the container's loop sound when
     * one is given.
     */
    public void setup(CafeFoodContainer container, float serveTime, float burnTime, Bone renderWithAnchor, Sound sound, Bone nextAnchor) {
        this.serveTimer = new Timer(serveTime);
        this.serveTimer.activate();
        this.burnTime = burnTime;
        this.container = container;
        this.anchor = renderWithAnchor;
        this.sound = sound;
        if (this.sound != null) {
            this.soundId = sound.playLoop(false);
        }
        this.nextAnchor = nextAnchor;
    }

    /**
     * Centres three images on the anchor bone's screen position. The fill sweep shrinks as time
     * passes: 3 of 12 seconds elapsed gives 360 - 90 = 270 degrees.
     */
    public final void renderTimedRing(PolygonSpriteBatch renderContext, Point point, Bitmap back, Bitmap fill, Bitmap front, Timer timer) {
        float x = anchor.getWorldX() - point.x;
        float y = anchor.getWorldY() - point.y;

        float rotation = this.rotation;
        float scaleX = anchor.getWorldScaleX();
        float scaleY = anchor.getWorldScaleY();
        float angle = 360 - (timer.getElapsed() / timer.getDuration() * 360);

        Bitmap.draw(renderContext, back, x - back.getWidth() / 2, y - back.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, back.getWidth() / 2, back.getHeight() / 2, rotation, scaleX, scaleY);
        Bitmap.drawRadialFill(renderContext, fill, (int) (x - fill.getWidth() / 2), (int) (y - fill.getHeight() / 2), angle, 90, scaleX, scaleY, 0xFF, 0xC3, 0xFF, 0xFF);
        Bitmap.draw(renderContext, front, x - front.getWidth() / 2, y - front.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, front.getWidth() / 2, front.getHeight() / 2, rotation, scaleX, scaleY);

    }

    /**
     * Only a container without recipe data replays the next-step animation; containers with data
     * are handled by onServeTimerEnd.
     */
    public void onContainerChanged(ContainerInfo info) {
        if (!hasRecipeStep(info.containerId)) {
            playSuffixAnim(null);
        }

    }

    /**
     * Each child's name is a slot and its string value is the attachment to show in that slot.
     */
    public final void applyRecipeProps(JsonValue recipeStep) {
        for (int i = 0; i < recipeStep.size; i++) {
            JsonValue properties = recipeStep.get(i);
            String name = properties.name;
            String value = properties.asString();
            animation.skeleton.skeleton.setAttachment(name, value);
        }
    }

    /**
     * A container matches when it makes this food or when its id is already one of the
     * ingredients.
     */
    public boolean matchesContainer(CafeFoodContainer container) {
        if (container.foodName != null && container.foodName.equals(info.name)) {
            return true;
        }
        for (int i = 0; i < ingredients.size(); i++) {
            if (ingredients.get(i).equals(container.containerId)) return true;
        }
        return false;
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {
    }
}
