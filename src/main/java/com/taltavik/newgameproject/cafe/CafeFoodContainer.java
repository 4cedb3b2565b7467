/*
 * Models a cafe station in a level. It reads its setup from CafeJsonInfo using an id taken from
 * the level's object properties, builds slots that hold CafeFoodOrder objects, and reacts when the
 * player reaches it. Static lists register every container and the food names, and
 * pickRandomFoodOrder uses them to build orders made only of steps that some registered container
 * can perform. A DestinationPoint child event stores the target point and calls
 * performContainerAction, which uses the container's iconName to pick up, place, modify, send or
 * create orders. Each frame onUpdateAnimation updates the slots, runs locked stations on their
 * own, manages the ready animation and glow, and keeps the shake skeleton in step; upgrade levels
 * are saved in Storage and passed down to child containers.
 */
package com.taltavik.newgameproject.cafe;

import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.player.DestinationPoint;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Sound;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class CafeFoodContainer extends GameObject {

    /**
     * Pool of food names, built once from foodNames the first time pickRandomFoodOrder runs; the
     * first entry of every order comes from its next().
     */
    public static NumberPool<String> foodIdPool;
    /**
     * Food names of containers, added in loadTutorialEntities. It is created together with
     * containersById, so it stays null until the first container with an id is built.
     */
    public static ArrayList<String> foodNames;

    /**
     * Containers that have an id, in creation order. The lookups and the step filters below search
     * it linearly and need it to be non-null.
     */
    public static ArrayList<CafeFoodContainer> containersById;


    /**
     * Every container built, with or without an id.
     */
    public static ArrayList<CafeFoodContainer> allContainers;

    /**
     * Distinct food names seen by registerUsedFoods, grown by one entry for each new name.
     */
    public static String[] usedFoodNames;

    public String containerId;
    /**
     * One slot per tag when the info has tags, otherwise empty. Only slots whose isBusy is set are
     * open at the current level.
     */
    public ArrayList<ContainerSlot> slots;
    /**
     * Containers named in this container's belongsTo attribute. Null when there are none, and the
     * code below uses that to tell stations with children from plain ones.
     */
    public ArrayList<CafeFoodContainer> childContainers;
    public String foodName;
    /**
     * Index into the per-level arrays of the info (counts, rewards, stepAnims and the rest);
     * setUpgradeLevel keeps it below stepAnims.length.
     */
    public int upgradeLevel;
    /**
     * Times for the current level, taken from offsetsX and offsetsY of the info and passed to each
     * order placed in a cook station.
     */
    public float serveTime;
    public float burnTime;
    /**
     * Point from the last DestinationPoint event, used to choose the slot to act on.
     */
    public float targetX;
    public float targetY;
    /**
     * Animation id that loops while food cooks here; tryTriggerAnimation switches back to the
     * level animation once no slot holds serving or burning food.
     */
    public int readyAnimIndex;
    public CafeFoodContainer parentContainer;

    /**
     * Separate skeleton built from the shared shake skeleton; its shake bone drives shakeScale and
     * the follow offsets in updateBone.
     */
    public SpineSkeleton skeleton;
    public Bone shakeBone;
    public Bone followBone;
    public boolean boneFollowing;
    public float baseBoneX, baseBoneY, baseBoneRotation;
    /**
     * Multiplier on the main root bone scale, 1 at rest.
     */
    public float shakeScale;

    /**
     * Hash of the idle animation name last started by playAnimation, replayed when the trigger
     * event arrives.
     */
    public int idleAnimIndex;
    public ContainerInfo info;

    public Sound sound;

    /**
     * Hash of info.type; onEvent replays the idle animation when an event with this id arrives.
     */
    public int triggerEventId;
    public VFX vfx;
    /**
     * The glow is drawn only while this is true. It starts false, and updateVfxState turns it on
     * once some active order matches this container.
     */
    public boolean vfxActive;


    /**
     * Steps run in a fixed order: info must be found before the skeleton is loaded from
     * info.description, the animation must exist before the collision wraps its skeleton, and
     * loadContainerData reads info and drives the animation, so both must exist before it.
     */
    public CafeFoodContainer(SkeletonResources r, EntityMapInfo e) {
        super(372, e);

        // The level maps this object's lowercased name to a container id; null, empty or "---"
        // means the object has no station setup.
        String id = LevelInfo.getCurrentLevel().objectProperties.get(name.toLowerCase());

        // containers without an id are only registered, nothing else is set up
        if(id == null || id.equals("") || id.equals("---")) {
            if(allContainers == null) allContainers = new ArrayList<>();
            allContainers.add(this);
            return;
        }

        initSkeleton();

        Debug.logInfo("Creating container: " + this.name + ", containerID: " + id);
        info = CafeJsonInfo.findContainer(id);

        if (info.hint != null) {
            // The hint names a sound, and its string hash serves as the sound's id.
            sound = SoundManager.loadSound(PlatformService.computeStringHash(info.hint), info.hint);
        }

        SkeletonResources rr = BitmapCacher.getOrLoadSkeleton(info.description);
        try {
            initSkeletonAnimation(rr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        this.collision = new CollisionSpine(this.animation.skeleton.skeleton);

        loadContainerData(e.attributes);

        playAnimation(info.title);

        String ty = info.type;
        if (ty != null)
            triggerEventId = PlatformService.computeStringHash(ty);

        initialized = true;

        // The shared lists are created, if missing, by the first container that has an id. Every
        // later container with an id is appended to them.
        if (containersById == null) {
            if (allContainers == null) allContainers = new ArrayList<>();
            containersById = new ArrayList<>();
            foodNames = new ArrayList<>();
        }

        containersById.add(this);
        allContainers.add(this);

        // Scales the root bone and refreshes the animation and collision bounds before the first
        // frame.
        updateSpeedAndCollision();
        updateSpeedAndCollision();
        // A container listed as unlocked in the current level gets a glow effect on its root bone.
        // It stays hidden and inactive until updateVfxState finds a matching order.
        ArrayList<String> unlockedContainers = LevelInfo.getCurrentLevel().getUnlockedContainers();
        if (unlockedContainers != null && unlockedContainers.contains(this.name)) {
            vfx = VFX.spawnOnTarget(VFX.glowVfxId, animation.skeleton.skeleton.getRootBone(), true, -1, this);
            vfx.setDelay(info.delay);
            vfx.invisible = true;
            vfxActive = false;
        }
    }

    /* read the container tree, returns a list of string lists */
    public static ArrayList<ArrayList<String>> parseContainerTree(JsonValue node) {
        // Each child node yields one list: first the node name passed through
        // Utility.prefixBeforeDigits, then either "raw" for a node with no children or the node's
        // string values. If reading the values throws, the list keeps only the name. A null node
        // gives an empty result.
        ArrayList<ArrayList<String>> result = new ArrayList<>();
        if (node == null) return result;
        for (int i = 0; i < node.size; i++) {
            JsonValue n = node.get(i);

            ArrayList<String> list = new ArrayList<>();
            list.add(Utility.prefixBeforeDigits(n.name));
            if (n.size == 0) {
                list.add("raw");
            } else {
                try {
                    String[] values = n.asStringArray();
                    for (int j = 0; j < values.length; j++) {
                        list.add(values[j]);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            result.add(list);
        }
        return result;
    }

    /**
     * Builds an order as a list: the food name from the pool, then one container id per step.
     * Steps come from the food's animationNames after filterValidFoods drops ids that no
     * registered container has; a step listing comma-separated alternatives gets one of them at
     * random. Needs foodNames to exist, so at least one container with an id must have been
     * created.
     */
    public static ArrayList<String> pickRandomFoodOrder() {
        ArrayList<String> arr = new ArrayList<>();
        if (foodIdPool == null) {
            String[] idArray = (String[]) foodNames.toArray();
            foodIdPool = new NumberPool<>(idArray);
        }

        String orderName = foodIdPool.next();
        arr.add(orderName);

        CafeFoodInfo fInfo = CafeJsonInfo.foodInfos.get(orderName);
        ArrayList<String> animNames = Utility.toStringList(fInfo.animationNames);

        animNames = filterValidFoods(animNames);
        // n is drawn from 0 to size - 1. Math.max keeps the bound at 1 when no step is valid, and
        // then the loop below adds nothing because size is 0.
        int n = PlatformService.randomIntBelow(Math.max(animNames.size(), 1));

        // A food that is not active gets at least two steps when it has two. With three valid
        // steps, n is 0 to 2 and the loop adds n + 1 steps. A result of 0 becomes 1.
        if (!fInfo.isActive && n == 0) n++; // ensure at least one additional step

        for (int i = 0; i <= n && i < animNames.size(); i++) {
            String chain = null;
            try {
                chain = animNames.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String[] animNamesChoice = chain.split(",");

            if (animNamesChoice.length > 1) {
                // pick one of the alternatives
                arr.add(animNamesChoice[PlatformService.randomIntBelow(animNamesChoice.length)]);
            } else {
                arr.add(animNamesChoice[0]);
            }
        }

        return arr;
    }

    /**
     * Splits a comma list and appends each name not yet in usedFoodNames. A name that is already
     * present ends the call, so names after it in the same list are not checked. Null input does
     * nothing.
     */
    public static void registerUsedFoods(String id) {
        if (id == null) return;
        String[] chain = id.split(",");

        for (int i = 0; i < chain.length; i++) {
            String containerId = chain[i];

            if (usedFoodNames == null)
                usedFoodNames = new String[0];

            boolean found = false;

            for (int j = 0; j < usedFoodNames.length; j++) {
                if (usedFoodNames[j].equals(containerId)) {
                    found = true;
                    break;
                }
            }

            if (found)
                return;

            // The new name goes into the last entry of the array returned by
            // Utility.resizeStringArray.
            usedFoodNames = Utility.resizeStringArray(usedFoodNames, 1);
            usedFoodNames[usedFoodNames.length - 1] = containerId;
            new NumberPool<>(usedFoodNames);
        }
    }

    /**
     * Linear search for the first container whose containerId equals id; null when none does.
     */
    public static CafeFoodContainer findContainerById(String id) {
        for (int i = 0; i < containersById.size(); i++) {
            CafeFoodContainer container = containersById.get(i);
            if (container.containerId.equals(id)) return container;
        }
        return null;
    }

    /**
     * Returns the first container with a non-null foodName equal to food, or null.
     */
    public static CafeFoodContainer findContainerByFoodName(String food) {
        for (int i = 0; i < containersById.size(); i++) {
            CafeFoodContainer container = containersById.get(i);
            if (container.foodName != null && container.foodName.equals(food)) return container;
        }
        return null;
    }

    @Override
    public void onPostCreate() {
        // Sets the bounds as a box centred on position and sized by the scaled collision, or by
        // the animation when there is no collision. A collision 200 wide at scaleX 1.5 gives left
        // = x - 150 and right = x + 150.
        if (collision != null) {
            left = position.x - collision.getWidth() * getScaleX() / 2;
            right = position.x + collision.getWidth() * getScaleX() / 2;
            bottom = position.y - collision.getHeight() * getScaleY() / 2;
            top = position.y + collision.getHeight() * getScaleY() / 2;
        } else if (animation != null) {
            left = position.x - animation.getWidth() * getScaleX() / 2;
            right = position.x + animation.getWidth() * getScaleX() / 2;
            bottom = position.y - animation.getHeight() * getScaleY() / 2;
            top = position.y + animation.getHeight() * getScaleY() / 2;
        }
    }

    public boolean hasMoreUpgrades() {
        // True while a higher level exists. With stepCount 3, levels 0 and 1 return true and level
        // 2 returns false; a container without info never upgrades.
        return this.info != null && this.upgradeLevel < this.info.stepCount - 1;
    }

    public final void updateVfxState() {
        // Only ever turns vfxActive on. It becomes true at the first order on any active panel
        // whose matchesContainer accepts this container.
        ArrayList<FoodOrderPanel> panels = FoodOrderPanel.activePanels;

        if (panels == null) return;

        for (int i = 0; i < panels.size(); i++) {
            FoodOrderPanel panel = panels.get(i);
            ArrayList<CafeFoodOrder> orders = panel.orders;
            for (int j = 0; j < orders.size(); j++) {
                CafeFoodOrder o = orders.get(j);
                if (o.matchesContainer(this))
                    vfxActive = true;
            }
        }
    }


    public final void tryTriggerAnimation() {
        // Acts only while the ready animation plays. A station with children keeps it while any
        // child has serving or burning food, and a plain station keeps it while it has such food
        // itself; otherwise the non-looping level animation counts[upgradeLevel] replaces it.
        if (animation.animationId == readyAnimIndex) {
            if (childContainers != null) {
                for (int i = 0; i < childContainers.size(); i++) {
                    if (childContainers.get(i).hasReadyFood())
                        return;
                }

                animation.play(info.counts[upgradeLevel], false, -1);
            } else {
                if (hasReadyFood() == false) {
                    animation.play(info.counts[upgradeLevel], false, -1);
                }
            }
        }
    }

    public final void spawnHandOrder() {
        // With a free hand the player gets a new order of this food playing the hand animation.
        // With both hands full, the tutorial hint on the dust bin starts instead.
        Player pl = ViewGameplay.getPlayer();
        if (pl.hasFreeHand()) {
            float dy = 100;
            CafeFoodOrder o = CafeFoodOrder.createAndRegister(foodName, position, dy, 6);

            o.playSuffixAnim("hand");

            ViewGameplay.getPlayer().assignOrderToHand(o);
        } else {
            TutorialHand2.getInstance().startHintOnDustBin();
        }
    }

    // find first empty slot
    public final ContainerSlot findEmptySlot() {
        // isBusy marks a slot that applyUpgradeLevel opened at the current level. The first open
        // slot with no order is returned, or null if there is none.
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);
            if (!slot.isBusy) continue;

            if (slot.order == null) {
                return slot;
            }
        }

        return null;
    }

    public boolean hasReadyFood() {
        // Containers without slots return false. The result is true as soon as an open slot holds
        // an order that is serving or burning.
        if (slots == null) return false;

        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);
            if (!slot.isBusy) continue;

            if (slot.hasOrder() && (slot.order.isServing() || slot.order.isBurning())) {
                return true;
            }
        }

        return false;
    }

    public final void initSkeleton() {
        // Loads the shared shake skeleton, wraps it in a SpineSkeleton for this container, starts
        // its idle animation and keeps its shake bone. shakeScale starts at 1 so the root bone
        // scale is not altered.
        BitmapCacher.loadShakeSkeleton();
        this.skeleton = new SpineSkeleton(this, BitmapCacher.shakeSkeleton);

        skeleton.setAnimation(Constants.idleAnimId, 1);

        shakeBone = skeleton.skeleton.findBone("shake");
        shakeScale = 1;
    }

    public final void modifyFoodOrders() {
        Player player = ViewGameplay.getPlayer();

        // Left hand first: the first order that takes this container as its next ingredient is
        // changed and the method returns. Right-hand orders are checked only when no left-hand
        // order matches, and there every matching order is changed.
        ArrayList<CafeFoodOrder> leftOrders = player.leftHand.getOrders();
        for (int i = 0; i < leftOrders.size(); i++) {
            CafeFoodOrder o = leftOrders.get(i);

            if (o.isNextIngredient(containerId)) {
                // Adds info.containerId as the ingredient and replays the order's animation with
                // no suffix.
                o.addIngredient(info.containerId);
                o.playSuffixAnim(null);

                return;
            }
        }

        ArrayList<CafeFoodOrder> rightOrders = player.rightHand.getOrders();
        for (int i = 0; i < rightOrders.size(); i++) {
            CafeFoodOrder o = rightOrders.get(i);

            if (o.isNextIngredient(containerId)) {
                o.addIngredient(info.containerId);
                o.playSuffixAnim(null);
            }
        }
    }

    public final void performContainerAction() {
        // Dispatches on info.iconName. For "cook", a pick-up is tried first; the held order is
        // placed only when nothing was picked up, and a successful place ends the call.
        // "modifyFood" changes held orders, "sendFoodToPlayer" picks up food at the target, and
        // "createFood" fills child slots or spawns an order in the player's hand.
        if ("cook".equals(info.iconName)) {
            // try picking up first
            if (!pickUpFoodAt(targetX, targetY)) {
                // picked up no food, so try placing the player's food here
                if (tryPlaceOrderAt(targetX, targetY))
                    return;
            }
        }
        if("modifyFood".equals(info.iconName)) {
            modifyFoodOrders();
        }
        if(info.iconName.equals("sendFoodToPlayer")){

            ViewGameplay.getPlayer();
            sendFoodToPlayer();
        }
        // fill every free child slot with a new order, or hand one to the player
        if (info.iconName.equals("createFood")) {
            if(childContainers != null) {
                // Each pass creates one order and puts it in the first free child slot, then
                // searches again, so the loop ends once every open child slot holds an order. When
                // the child cooks and this station has a ready animation, that animation starts
                // looping.
                ContainerSlot  slot = findSlotInChildren(foodName);
                while(slot != null) {
                    CafeFoodOrder order = CafeFoodOrder.createAndRegister(foodName, position, 0, 6);
                    if (childContainers != null) {
                        // The child places the order, so the child's info and timings apply, while
                        // the sound is this station's.
                        slot.getContainer().placeOrderInSlot(order, slot, sound);
                        if(slot.getContainer().info.iconName.equals("cook")){
                            if(readyAnimIndex > 0)
                                animation.play(readyAnimIndex,true,-1);
                        }
                    }


                    slot = findSlotInChildren(foodName);

                }
            }else{
                spawnHandOrder();
            }
        }
    }

    public final void sendFoodToPlayer() {

        // Uses the same pick-up as cook stations, so it only succeeds with a free hand.
        pickUpFoodAt(targetX , targetY);
    }

    public final void updateSpeedAndCollision() {
        // The root bone gets shakeScale * speed * scaleX. That is 1 * 1.5 * 2 = 3 at normal shake
        // scale, speed 1.5 and scale 2.
        this.animation.skeleton.skeleton.getRootBone().setScale(shakeScale * info.speed * getScaleX());


        this.animation.update();
        this.collision.updateBounds();
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();

        // Each comma-separated entity in the belongsTo attribute that is a container becomes a
        // child of this one, with this container as its parent; other names are skipped.
        String parent = mapInfo.attributes.get("belongsTo");
        if (parent != null) {
            if (childContainers == null)

                childContainers = new ArrayList<>();

            String[] parentIds = parent.split(",");

            for (int i = 0; i < parentIds.length; i++) {
                String id = parentIds[i];
                Entity ee = PolygonMap.namedEntities.get(id);

                if (ee instanceof CafeFoodContainer) {
                    CafeFoodContainer co = (CafeFoodContainer) ee;
                    co.parentContainer = this;
                    childContainers.add(co);
                }
            }
        }

        if (foodName != null) {
            // Relies on foodNames having been created by a container with an id.
            foodNames.add(foodName);
        }

        if (childContainers != null) {
            // Children that can still upgrade are set to this container's level here, rather than
            // raised by one as in setUpgradeLevel.
            for (int i = 0; i < childContainers.size(); i++) {
                CafeFoodContainer child = childContainers.get(i);

                if (child.hasMoreUpgrades())
                    child.setUpgradeLevel(false, upgradeLevel);
            }
        }
    }

    @Override
    public void update() {

    }

    public final void updateBone() {
        // Keeps the shake skeleton on this container: same scale and position, flip opposite to
        // the main skeleton's, updated each frame before its shake bone is read.
        if (animation == null || animation.skeleton == null) return;

        skeleton.skeleton.getRootBone().setScale(getScaleX());
        skeleton.skeleton.setFlipX(!animation.skeleton.skeleton.getFlipX());

        skeleton.skeleton.setX(position.x);
        skeleton.skeleton.setY(position.y);

        skeleton.update();

        if (!boneFollowing) return;

        // follow the shake bone's offset from the root bone
        float x = shakeBone.getWorldX();
        float y = shakeBone.getWorldY();

        // Offset from the shake bone to the root bone, added to the follow bone's base position.
        // With the root at (0,0) and the shake bone at (4,-2), the follow bone sits at base + (-4,
        // 2).
        float dx = skeleton.skeleton.getRootBone().getWorldX() - x;
        float dy = skeleton.skeleton.getRootBone().getWorldY() - y;

        float deltaRot = baseBoneRotation - shakeBone.getWorldRotationX();

        // rotation accumulates the gap between the base rotation and the shake bone's rotation
        // each frame, until the idle event resets it to 0.
        rotation += deltaRot;
        followBone.setX(baseBoneX + dx);
        followBone.setY(baseBoneY + dy);

        // The shake bone's scale becomes shakeScale. It is applied to the main skeleton in
        // updateSpeedAndCollision.
        shakeScale = shakeBone.getWorldScaleX();
    }

    public void upgrade() {
        // setUpgradeLevel reads -999 as one level up, and true saves the new level.
        setUpgradeLevel(true, -999);
    }

    /**
     * Reads the food and id from info and restores the saved upgrade level. It then sets up in one
     * of three ways: with tags there is one slot per tag and the level is applied; with more than
     * one step only the level animation is used; otherwise the title animation loops. slots ends
     * up non-null in every branch.
     */
    public final void loadContainerData(DictionaryKeyValue<String, String> attributes) {
        foodName = info.foodName;
        if (foodName != null) {
            Debug.logInfo("searching for food: " + foodName + " in cornerFood.json");
            if (CafeJsonInfo.foodInfos.get(foodName).timerDuration != -1.0F) {
                animation.skeleton.skeleton.findBone("timerBone");
            }
        }
        registerUsedFoods(foodName);
        containerId = info.containerId;
        // Saved as text under "upgradeLevel_" plus the id. The default comes from info, so an id
        // with nothing saved and a defaultUpgradeLevel of 0 gives level 0.
        upgradeLevel = Integer.parseInt(Storage.getString("upgradeLevel_" + containerId, "" + info.defaultUpgradeLevel));

        if (containerId != null && !containerId.equals("---")) {
            ContainerInfo containerInfo = CafeJsonInfo.findContainer(containerId);
            String[] tags = containerInfo.tags;
            if (tags != null) {
                // one slot per tag bone
                int length = tags.length;
                slots = new ArrayList<>(length);
                int i = 0;
                while (i < length) {
                    // ++i numbers the slots from 1, so three tags create slots 1, 2 and 3.
                    slots.add(new ContainerSlot(this, ++i));
                }
                applyUpgradeLevel(containerInfo, upgradeLevel);
                animation.play(containerInfo.counts[upgradeLevel], false, -1);
                readyAnimIndex = containerInfo.rewards[upgradeLevel];
            } else if (containerInfo.stepCount > 1) {
                animation.play(containerInfo.counts[upgradeLevel], false, -1);
                readyAnimIndex = containerInfo.rewards[upgradeLevel];
                slots = new ArrayList<>();
            } else {
                playAnimation(containerInfo.title);
                slots = new ArrayList<>();
            }
        } else {
            // Without a usable id, the map attributes choose the animation.
            setAnimationFromInfo(mapInfo);
            slots = new ArrayList<>();
        }
    }

    @Override
    public void playAnimation(String title) {
        // A title of the form name*number plays the hash of name with the number as third
        // argument, so "idle*3" gives computeStringHash("idle") and 3; other titles loop with -1.
        // Either way idleAnimIndex keeps the hash so onEvent can replay it. A null title changes
        // nothing.
        if (title == null)
            return;

        if (title.contains("*")) {
            String[] tk = title.split("\\*");
            animation.play(PlatformService.computeStringHash(tk[0]), true, Integer.parseInt(tk[1]));
            idleAnimIndex = PlatformService.computeStringHash(tk[0]);
            animation.play(idleAnimIndex, true, Integer.parseInt(tk[1]));
        } else {
            idleAnimIndex = PlatformService.computeStringHash(title);
            animation.play(idleAnimIndex, true, -1);
        }
    }

    @Override
    public void onEventWithData(int messageId, float param, String text) {

    }

    @Override
    public boolean collidesWith(GameObject other) {
        // Always false, so the generic collision check ignores containers.
        return false;
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch _renderContext, Point point) {
        // Child containers have invisible set by their parent each frame. The parent then draws
        // their slots, so they skip their own draw.
        if (info == null || invisible) return;

        // VFX draw
        if (vfx != null && vfxActive) SpineSkeleton.draw(_renderContext, vfx.animation.skeleton.skeleton, point);

        renderSlots(_renderContext, point);

        if (this.childContainers == null) return;

        // Each child's skeleton and slots are drawn here, after this container's own, since
        // children skip their own paint.
        for (int i = 0; i < childContainers.size(); i++) {
            childContainers.get(i).renderSlots(_renderContext, point);
        }
    }

    // slot whose order is hit at the point, else the slot with the nearest bone
    public final ContainerSlot findSlotNear(float x, float y) {
        // The first pass returns the slot whose order's collision holds the point. Failing that,
        // the slot whose bone is nearest by squared distance wins, but only under 99999: a bone
        // 300 away (90000) can be chosen, while one 320 away (102400) cannot, and if every bone is
        // that far, null is returned.
        ContainerSlot nearest = null;

        // check order collision
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);
            if (!slot.hasOrder()) continue;

            if (slot.order.collision.containsPoint(x, y)) {
                nearest = slot;
                return nearest;
            }
        }

        // check bone distance
        float d = 99999;

        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);

            float dist = Utility.distanceSquaredCoords(x, y, slot.bone.getWorldX(), slot.bone.getWorldY());
            if (dist < d) {
                d = dist;
                nearest = slot;
            }
        }

        return nearest;
    }

    public final boolean pickUpFoodAt(float tx, float ty) {
        // Needs a free hand. An order that is neither serving nor burnt goes to the hand with its
        // timers paused; a burnt order goes with the burned_hand animation and no pause; a serving
        // order stays where it is, giving false.
        Player pl = ViewGameplay.getPlayer();
        if (!pl.hasFreeHand()) {
            return false;
        }

        ContainerSlot slot = findSlotNear(tx, ty);
        if (slot != null && slot.order != null) {
            CafeFoodOrder o = slot.order;

            if (!o.isServing() && !o.isBurnt()) {
                o.detachFromParent();
                o.playSuffixAnim("hand");
                pl.assignOrderToHand(o);
                slot.reset();
                o.pauseTimers();
                return true;
            }
            if (o.isBurnt()) {
                o.detachFromParent();
                o.playSuffixAnim("burned_hand");
                pl.assignOrderToHand(o);
                slot.reset();
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores the food name and returns the first open empty slot.
     */
    public final ContainerSlot getSlotFor(String foodName) {
        return findEmptySlot();
    }

    public void setAnimationFromInfo(EntityMapInfo currentObject) {
        // Uses "default" when the attribute is missing. If playing the chosen name throws
        // IllegalArgumentException, it tries "default" again with third argument 1, and if that
        // also throws, the animation is left as it was.
        String animToSet = currentObject.attributes.getOrDefault("animToSet", "default");
        if (animation == null)
            return;
        try {
            animation.play(PlatformService.computeStringHash(animToSet), false, -1);
        } catch (IllegalArgumentException e) {
            try {
                animation.play(PlatformService.computeStringHash("default"), false, 1);
            }
            catch (IllegalArgumentException e2) {
                return;
            }
        }
    }

    public void renderSlots(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch _renderContext, Point point) {
        SpineSkeleton.draw(_renderContext, animation.skeleton.skeleton, point);
        this.collision.draw(_renderContext, point);

        // Back layers of all slots are drawn before any front layer, so every front sits above
        // every back.
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);
            slot.render(_renderContext, point);
        }
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);
            slot.renderFront(_renderContext, point);
        }
    }

    @Override
    public String toString() {
        if (info != null)
            return super.toString() + " " + info.containerId;
        return super.toString();
    }

    @Override
    public void onUpdateAnimation() {
        // Containers without info, which are those without an id, skip all per-frame work.
        if (info == null) return;

        Iterator<ContainerSlot> iterator = slots.iterator();
        while (iterator.hasNext()) {
            iterator.next().update();
        }

        // Locked stations act on their own each frame: one with children only while a child slot
        // is free, one without children every frame.
        if (info.isLocked) {
            if (childContainers != null && findSlotInChildren(null) != null) {
                performContainerAction();
            } else if (childContainers == null) {
                performContainerAction();
            }
        }

        // updateVfxState runs only until the glow is switched on.
        if (vfx != null && vfxActive == false)
            updateVfxState();

        tryTriggerAnimation();
        updateSpeedAndCollision();

        if (childContainers != null) {
            for (int i = 0; i < childContainers.size(); i++) {
                childContainers.get(i).invisible = true;
            }
        }

        // Runs last, so updateSpeedAndCollision above uses the shakeScale read on the previous
        // frame.
        updateBone();
    }

    // first free slot among the child containers
    public final ContainerSlot findSlotInChildren(String foodName) {
        // Needs childContainers to be non-null. Returns the first open slot without an order,
        // checking children in list order.
        for (int i = 0; i < childContainers.size(); i++) {
            CafeFoodContainer belt = childContainers.get(i);

            ContainerSlot slot = belt.getSlotFor(foodName);
            if (slot != null && !slot.hasOrder())
                return slot;
        }

        return null;
    }

    public final boolean tryPlaceOrderAt(float tx, float ty) {
        Player pl = ViewGameplay.getPlayer();

        // Acts only when the slot nearest the target is empty. The first held order whose next
        // ingredient is this container, left hand before right, is served by the player and placed
        // here, giving true.
        ContainerSlot slot = findSlotNear(tx, ty);
        // empty slot
        if (slot != null && !slot.hasOrder()) {
            // check for orders that can be placed here
            ArrayList<CafeFoodOrder> leftOrders = pl.leftHand.getOrders();
            for (int i = 0; i < leftOrders.size(); i++) {
                CafeFoodOrder o = leftOrders.get(i);

                if (o.isNextIngredient(containerId)) {
                    pl.serveOrder(o);
                    placeOrderInSlot(o, slot, sound);
                    return true;
                }
            }

            ArrayList<CafeFoodOrder> rightOrders = pl.rightHand.getOrders();
            for (int i = 0; i < rightOrders.size(); i++) {
                CafeFoodOrder o = rightOrders.get(i);

                if (o.isNextIngredient(containerId)) {
                    pl.serveOrder(o);
                    placeOrderInSlot(o, slot, sound);
                    return true;
                }
            }
        }

        return false;
    }

    public static ArrayList<String> filterValidFoods(ArrayList<String> animNames) {
        // Edits the list in place and returns it. "raw" stays; a single id stays only if a
        // registered container has it; a comma list is replaced by its registered ids, or removed
        // when none is registered. With grill and b registered, ["raw","grill","x","a,b"] becomes
        // ["raw","grill","b"].
        for (int i = 0; i < animNames.size(); i++) {
            String food = animNames.get(i);

            if (food.equals("raw"))
                continue;

            // single container id
            if(food.contains(",") == false) {
                boolean found = false;

                for (int j = 0; j < containersById.size(); j++) {
                    CafeFoodContainer container = containersById.get(j);
                    if (container.containerId.equals(food)) {
                        found = true;
                        break;
                    }
                }

                if (found)
                    continue;

                animNames.removeAt(i);
                // Steps back so the entry that moved into index i is checked next.
                i--;
                continue;
            }

            // list of alternative container ids
            String[] chain = food.split(",");
            String joined = joinValidContainerIds(chain);
            if (joined != null) {
                animNames.removeAt(i);
                // removeAt followed by insert at the same index replaces the entry in place, and
                // the loop moves on.
                animNames.insert(i, joined);
            } else {
                animNames.removeAt(i);
                i--;
            }
        }

        return animNames;
    }

    public static String joinValidContainerIds(String[] chain) {
        // Joins the registered ids in their given order with commas, so with a and c registered,
        // [a, b, c] gives "a,c"; null when none is registered.
        String joined = null;

        for (int i = 0; i < chain.length; i++) {
            boolean found = false;
            String food = chain[i];

            for (int j = 0; j < containersById.size(); j++) {
                CafeFoodContainer container = containersById.get(j);
                if (container.containerId.equals(food)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                if (joined == null) joined = "";
                else joined += ",";

                joined += food;
            }
        }

        return joined;
    }

    /**
     * Each per-level entry is a comma list indexed by slot. stepAnims names the bone for open
     * slots, stepNames the anchor bone, extraNames the tag bone, and soundNames a skeleton slot,
     * with "---" meaning none. The first stepScores[level] slots open: with 4 slots and a score of
     * 2, slots 0 and 1 open, while slots 2 and 3 sit on the bones named in tags and keep their
     * isBusy as it was.
     */
    public final void applyUpgradeLevel(ContainerInfo info, int level) {
        // split bone names for the current level
        String[] stepAnimSplits = info.stepAnims[level].split(",");
        String[] additionalSplits = info.stepNames[level] != null ? info.stepNames[level].split(",") : null;
        String[] additionalSplits2 = info.extraNames[level] != null ? info.extraNames[level].split(",") : null;
        String[] soundAnimSplits = info.soundNames[level] != null ? info.soundNames[level].split(",") : null;

        // update slots
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);

            // this slot should be "open"
            if (i < info.stepScores[level]) {
                slot.bone = animation.skeleton.skeleton.findBone(stepAnimSplits[i]);
                slot.isBusy = true;

                if (additionalSplits != null)
                    slot.anchorBone = animation.skeleton.skeleton.findBone(additionalSplits[i]);

                if (additionalSplits2 != null)
                    slot.tagBone = animation.skeleton.skeleton.findBone(additionalSplits2[i]);

                if (soundAnimSplits != null && !soundAnimSplits[i].equals("---"))
                    slot.linkedSlot = animation.skeleton.skeleton.findSlot(soundAnimSplits[i]);
            }
            // this slot should be "pending"
            else {
                String tagAtLevel = info.tags[i];
                slot.bone = animation.skeleton.skeleton.findBone(tagAtLevel);
            }

            // Runs for open and pending slots alike.
            slot.updateLevelIndex(info);
        }

        // serve and burn times for this level
        if (info.offsetsX != null)
            serveTime = info.offsetsX[level];

        if (info.offsetsY != null)
            burnTime = info.offsetsY[level];

        updateSlotHighlights(info, level);
    }

    /**
     * Highlights the slots that the next level will open: a slot is active when its bone name is
     * among the next level's names missing from this level. At the last level that list is empty,
     * so every slot is switched off.
     */
    public final void updateSlotHighlights(ContainerInfo info, int level) {
        String[] current = info.stepAnims[level].split(",");
        ArrayList<String> options = (level + 1 < info.stepCount) ? subtractFoodNames(current, info.stepAnims[level + 1].split(",")) : new ArrayList<>();

        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);
            // will only activate if this option is found in the next options
            if (options.contains(slot.bone.getData().getName())) {
                slot.isActive = true;
            }
            // otherwise no highlighting
            else {
                // Unhighlighted slots also lose isOccupied, while active ones keep theirs.
                slot.isOccupied = false;
                slot.isActive = false;
            }
        }
    }

    /**
     * Keeps, in next's order, the entries of next that Utility.anyContainsIgnoreCase does not find
     * in current, so current [left, right] and next [left, right, middle] give [middle].
     */
    public final ArrayList<String> subtractFoodNames(String[] current, String[] next) {
        ArrayList<String> uniqueNextFoodNames = new ArrayList<>();

        for (int i = 0; i < next.length; i++) {
            String nextFoodName = next[i];
            if (!Utility.anyContainsIgnoreCase(current, nextFoodName)) {
                uniqueNextFoodNames.add(nextFoodName);
            }
        }

        return uniqueNextFoodNames;
    }

    public void setUpgradeLevel(boolean saveData, int level) {
        // -999 raises the level by one, and any other value sets it. The result is clamped: with
        // three stepAnims entries, a raise from 2 gives 3, which becomes 2.
        if (level == -999)
            upgradeLevel++;
        else
            upgradeLevel = level;

        if (upgradeLevel >= info.stepAnims.length) {
            Debug.logInfo("CRASH AVERTED: " + info + ", upgrade: " + upgradeLevel + ",  bones: " + info.stepAnims.length);
            upgradeLevel = info.stepAnims.length - 1;
        }

        if (info.tags != null) {
            applyUpgradeLevel(info, upgradeLevel);

            animation.play(info.counts[upgradeLevel], false, -1);
            readyAnimIndex = info.rewards[upgradeLevel];
        }
        else if (info.stepCount > 1) {
            animation.play(info.counts[upgradeLevel], false, -1);
            readyAnimIndex = info.rewards[upgradeLevel];
        }

        // Saved only when asked, so the children raised below do not write their levels.
        if (saveData)
            Storage.putString("upgradeLevel_" + containerId, upgradeLevel + "");

        if (childContainers != null) {
            for (int i = 0; i < childContainers.size(); i++) {
                CafeFoodContainer child = childContainers.get(i);

                // Children that can still upgrade rise by one and pass the raise on to their own
                // children.
                if (child.hasMoreUpgrades())
                    child.setUpgradeLevel(false, -999); // upgrade by 1
            }
        }
    }

    public void initSkeletonAnimation(SkeletonResources rr) {
        // A null resource leaves animation unset; an exception while building it is printed and
        // not rethrown.
        if (rr == null) {
            return;
        }

        try {
            this.animation = new SkeletonAnimation(this, new SpineSkeleton(this, rr));
            this.animation.skeleton.skeletonPath = rr.name;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateObject() {
    }

    @Override
    public void onChildEvent(int event, Entity child) {
        super.onChildEvent(event, child);
        // Event 622 is handled as coming from a DestinationPoint child, whose point becomes the
        // target before the action runs.
        if (event == 622) {
            DestinationPoint d = (DestinationPoint) child;

            targetX = d.pointX;
            targetY = d.pointY;

            performContainerAction();
        }
    }

    @Override
    public void onEvent(int type) {
        // The trigger event plays the stored idle animation once instead of looping it.
        if (type == triggerEventId) {
            animation.play(idleAnimIndex, false, -1);
        }

        // The idle event ends bone following and restores the rotation, the shake scale and the
        // base bone position.
        if (type == Constants.idleAnimId) {
            rotation = 0;
            boneFollowing = false;
            shakeScale = 1;
            if (followBone != null) {
                followBone.setX(baseBoneX);
                followBone.setY(baseBoneY);
            }
        }
    }

    public final void placeOrderInSlot(CafeFoodOrder order, ContainerSlot slot, Sound s) {
        // Adds the order as a child of this container and records this station's id as an
        // ingredient before the order is told about the new container.
        slot.order = order;
        addChild(order);
        if (slot.linkedSlot != null)
            linkAnimationEvent(slot.linkedSlot, order);

        // Only orders that canServe follow the slot bone.
        if (order.canServe()) {
            order.parentBone = slot.bone;
        }

        order.addIngredient(info.containerId);
        order.onContainerChanged(info);
        // Draw depth sits just above this container, so z 5 and an order z of 20 give 7.
        order.z = this.z + order.z / 10;

        // Cook stations start the order's timers with this level's serve and burn times and the
        // slot's anchor and tag bones, and loop the ready animation, which tryTriggerAnimation
        // later ends.
        if (info.iconName.equals("cook")) {
            order.setup(this, serveTime, burnTime, slot.anchorBone, s, slot.tagBone);
            if(readyAnimIndex > 0)
                animation.play(readyAnimIndex,true,-1);
        }
    }
}
