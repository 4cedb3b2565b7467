/*
 * Base class for menu buttons built from map data. The constructor reads the attributes:
 * conditions, lock texts, sound and, for variant 1, the on/off bitmaps. loadTutorialEntities later
 * resolves the named texts, images and attached entity and parses the cinematic action lists. Each
 * renderContent pass re-checks the hide and lock conditions and moves the collider with the
 * button. Tutorial, confirm-key and click input is routed into the subclasses' onPressHold and
 * onPressEnd. executeActions runs an action list only when the checkLock item is available;
 * otherwise it opens a purchase confirmation.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.gamemanager.decorations.DecorationImage;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIEntity;
import com.taltavik.newgameproject.menu.SelectableButton;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * isHidden returns the invisible flag, and containsPoint only hits while it is false.
 */
public abstract class GUIButtonAbstract extends GUIEntity implements SelectableButton {

    public final boolean hasBlackLayer;
    /**
     * Stays at -999 until a subclass's parseConfig or a locked executeActions, which sets 100,
     * assigns it.
     */
    public int requiredLevel = -999;
    public int price;
    public int soundId;
    public int variant;
    /**
     * Item id that InformationCenter must report as available; until it does, executeActions opens
     * a purchase instead of running actions, and without lock conditions the lock image stays
     * shown.
     */
    public String checkLock;
    public String itemId;

    public Bitmap onBitmap;
    public Bitmap offBitmap;
    /**
     * Bitmap drawn by render, only for variant 1; loadTutorialEntities compares it by reference
     * with onBitmap to pick which text to show.
     */
    public Bitmap bitmap;

    public DecorationText onText;
    public DecorationText offText;
    public CollisionPoly collisionPoly;
    public DictionaryKeyValue<String, String> properties;
    public ButtonAction[] cinematicEventActions;
    public ButtonAction[] cinematicEndActions;
    /**
     * Name of a cinematic whose end also runs cinematicEndActions; when set, it replaces the plain
     * trigger-name match (see onCinematicEnd).
     */
    public String priorityCinematicEnd;

    public String noClickTitle = "Not Available";
    public String noClickMessage;
    public float scale = 1f;
    /**
     * Re-entry guard for release; it is set back to false once release finishes, so a later call
     * runs again.
     */
    public boolean disposed = false;
    /**
     * Alpha passed to Bitmap.draw in render, 0 to 255.
     */
    public int alpha = 255;
    /**
     * Split from the "hideCondition" attribute; the button is invisible while any one of them
     * holds.
     */
    public String[] hideConditions;
    /**
     * Split from "showLockCondition"; each check overwrites locked, so the last element decides
     * the final value.
     */
    public String[] showLockConditions;
    public DecorationImage lockImage;
    public DecorationImage noClickLockImage;

    public String lockReason;
    public String lockTitle;

    public Entity attachedEntity;
    /**
     * Attached entity's scale, captured by setSelected(true); setButtonScale multiplies it, and it
     * is 0 until that first capture.
     */
    public float attachedEntityScale;
    public boolean locked;
    public boolean isPressed;
    public boolean isHighlighted;
    public boolean focused;
    /**
     * Shop item named by the map attribute "infoId", for buttons whose itemId is not set.
     */
    public String infoId;

    /**
     * type and variant are assigned before loadFromInfo because loadFromInfo reads variant to
     * decide whether to load the on/off bitmaps.
     */
    public GUIButtonAbstract(EntityMapInfo e, int variant, int type) {
        super(e);
        this.type = type;
        this.variant = variant;
        loadFromInfo(e);
        // Computed after loadFromInfo, so attribute parsing there cannot depend on it; isUnselectable
        // reports this value.
        hasBlackLayer = Boolean.parseBoolean(e.attributes.getOrDefault("blackLayer", "false"));

        if (e.attributes.containsKey("checkLock")) {
            this.checkLock = e.attributes.getOrDefault("checkLock", null);
        }

        // Default sound 157; a non-integer "soundToPlay" throws NumberFormatException here, unlike
        // in reloadSettings, which catches it.
        soundId = Integer.parseInt(e.attributes.getOrDefault("soundToPlay", "157"));

        // The mere presence of "isBackKey", whatever its value, forces sound 156.
        if(e.attributes.containsKey("isBackKey"))soundId = 156;

        setUpdateCount(90);
    }

    @Override
    public void postUpdate() {
        // Keeps the collider in step with any position change made during the update.
        updateColliderPosition();
    }

    @Override
    public void renderContent() {
        // Stops at the first condition that holds; if none holds, invisible ends false. Example:
        // ["a","b"] with only b true gives true.
        if (hideConditions != null) {
            for (int i = 0; i < hideConditions.length; i++) {
                invisible = GUIData.checkButtonCondition(this, hideConditions[i]);
                if (invisible) break;
            }
        }

        // Same evaluation as at the end of loadTutorialEntities, repeated every render so the lock
        // follows changing game state.
        if (showLockConditions != null) {
            for (int i = 0; i < showLockConditions.length; i++) {
                locked = GUIData.checkButtonCondition(this, showLockConditions[i]);

                if (lockImage != null) {
                    lockImage.setVisible(locked);
                }
            }
        } else if (lockImage != null) {
            // Without lock conditions the image is hidden (invisible true) when nothing is
            // required or the item is already available.
            lockImage.invisible = checkLock == null || InformationCenter.isAvailable(checkLock);
        }

        // Animation first, then collider, so both follow this frame's position.
        syncAnimation();
        updateColliderPosition();
    }

    /**
     * Clears the lock and re-reads the sound. With a "checkCount" attribute and no game mode, or
     * mode 1001, it re-locks from the condition "checkCount|" plus that value; for example, "5"
     * becomes "checkCount|5".
     */
    public void reloadSettings() {
        locked = false;
        if (noClickLockImage != null) {
            noClickLockImage.setVisible(false);
        }
        // A malformed "soundToPlay" only prints the stack trace and keeps the previous soundId.
        try {
            soundId = Integer.parseInt(mapInfo.attributes.getOrDefault("soundToPlay", "157"));
            if(mapInfo.attributes.containsKey("isBackKey"))soundId = 156;
        }catch (Exception e){
            e.printStackTrace();
        }
        if(mapInfo.attributes.containsKey("checkCount") && (LevelInfo.currentGameMode == null || LevelInfo.currentGameMode.modeId == 1001)) {
            this.locked = GUIData.checkButtonCondition(this, "checkCount|" + mapInfo.attributes.get("checkCount"));
            if (noClickLockImage != null) {
                noClickLockImage.setVisible(locked);
            }
        }
    }

    /**
     * Builds from the source button's map info, so all attributes are parsed again; a collider is
     * cloned only when the source has one.
     */
    public GUIButtonAbstract(GUIButtonAbstract button, String name) {
        this(button.mapInfo, button.variant, button.type);
        this.name = name;
        if (button.collisionPoly != null) {
            createChildCollider(name, button);
        }
    }

    @Override
    public void moveBy(float dx, float dy, float dr, float sin, float cos) {
        // The collider is moved after the inherited move so it follows the new position.
        super.moveBy(dx, dy, dr, sin, cos);
        updateColliderPosition();
    }

    @Override
    public float getScale() {
        // The z component of position serves as the scale.
        return position.z;
    }

    @Override
    public float getVerticalRadius() {
        // 30% of the bitmap height, e.g. 100 px gives 30; 0 without a bitmap.
        return (bitmap != null) ? bitmap.getHeight() * 0.3f : 0;
    }

    @Override
    public float getRadius() {
        return (bitmap != null) ? bitmap.getWidth() * 0.3f : 0;
    }

    /**
     * A button's bounds are its collider's, as a switch's are its collision's.
     */
    @Override
    public void updateObjectBounds() {
        // Without a collider the previous bounds are left as they were.
        if (collisionPoly != null) {
            left = collisionPoly.getMinX();
            right = collisionPoly.getMaxX();
            bottom = collisionPoly.getMinY();
            top = collisionPoly.getMaxY();
        }
    }

    public void updateColliderPosition() {
        if (collisionPoly != null) {
            // Moves the collider by the change since the saved last position, e.g. position.x 120
            // with lastX 100 shifts it by 20, then rotates it about the button's position.
            collisionPoly.translateInMap(position.x - lastX, position.y - lastY, PolygonMap.getInstance());
            collisionPoly.rotateAround(position, rotation);
        }
    }

    @Override
    public void setButtonScale(float scale) {
        // attachedEntityScale comes from setSelected(true); before that it is 0, so the attached
        // entity would be scaled to 0.
        this.scale = scale;
        if (attachedEntity != null) attachedEntity.setScale(attachedEntityScale * scale);
    }

    @Override
    public void setSelected(boolean selected) {
        focused = selected;
        // Remembers the attached entity's scale on select so setButtonScale scales relative to it and
        // deselect can restore it.
        if (selected) {
            // Both branches reset the button's own scale to 1.
            this.scale = 1.0f;
            if (attachedEntity != null) attachedEntityScale = attachedEntity.getScaleX();
        } else {
            this.scale = 1.0f;
            if (attachedEntity != null) attachedEntity.setScale(attachedEntityScale);
        }
    }

    /**
     * Press lifecycle left to subclasses: onTutorialPress and onConfirmPressed route to
     * onPressHold, onTutorialRelease and click to onPressEnd.
     */
    public abstract void onStateReset();

    public abstract void onPressStart(int id, int x, int y);

    public abstract void onPressHold(int id, int x, int y);

    public abstract void onPressEnd(int id, int x, int y);

    @Override
    public void onTutorialPress(int pointerId, int x, int y) {
        onPressHold(pointerId, x, y);
    }

    @Override
    public void onTutorialRelease(int id, int x, int y) {
        onPressEnd(id, x, y);
    }

    @Override
    public void onConfirmPressed() {
        // Confirm and click use pointer id 1 and the button's own position, cast to int, which
        // truncates toward zero.
        onPressHold(1, (int) position.x, (int) position.y);
    }

    @Override
    public void click() {
        onPressEnd(1, (int) position.x, (int) position.y);
    }

    /**
     * Called from each renderContent before the collider update.
     */
    public abstract void syncAnimation();

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        // Each text is looked up by the name stored in the attribute; an entity that is not a
        // DecorationText fails the cast.
        if (properties.containsKey("onText")) {
            onText = (DecorationText) PolygonMap.namedEntities.get(properties.get("onText"));
            if (onText != null) onText.setEnabled(true);
        }
        if (properties.containsKey("offText")) {
            offText = (DecorationText) PolygonMap.namedEntities.get(properties.get("offText"));
            if (offText != null) offText.setEnabled(true);
        }
        if (properties.containsKey("attachedEntity")) {
            attachedEntity = PolygonMap.namedEntities.get(properties.get("attachedEntity"));
        }
        // The text visibility set just above is overridden here: true, including when bitmap and
        // onBitmap are both null, shows onText and hides offText.
        setOnOffTextVisible(bitmap == onBitmap);

        cinematicEventActions = parseActions(properties.get("cinematicEvent"));
        cinematicEndActions = parseActions(properties.get("cinematicEnd"));
        // "steamCinematicEnd" replaces the list parsed from "cinematicEnd" when present.
        if (properties.containsKey("steamCinematicEnd")) cinematicEndActions = parseActions(properties.get("steamCinematicEnd"));
        priorityCinematicEnd = properties.get("priorityCinematicEnd");

        if (mapInfo.attributes.containsKey("lockImage")) {
            lockImage = (DecorationImage) PolygonMap.namedEntities.get(mapInfo.attributes.get("lockImage"));
            // The lock image is adopted as a child only when it has no parent yet, so one already
            // placed elsewhere keeps its place.
            if (lockImage != null && lockImage.parent == null) {
                lockImage.clearParent();
                addChild(lockImage);
            }
        }

        if (mapInfo.attributes.containsKey("noClickLock")) {
            noClickLockImage = (DecorationImage) PolygonMap.namedEntities.get(mapInfo.attributes.get("noClickLock"));
            // Stays hidden until reloadSettings decides the checkCount lock.
            if (noClickLockImage != null) noClickLockImage.setVisible(false);
        }

        if (mapInfo.attributes.containsKey("noClickMsg")) {
            noClickTitle = "Not Available";
            noClickMessage = mapInfo.attributes.get("noClickMsg");
        }
        // A collider-level "isBackKey" also forces sound 156; the collider is only known at this
        // stage.
        if(collisionPoly != null && collisionPoly.properties.containsKey("isBackKey")) soundId = 156;
        // Same lock evaluation as in renderContent, so the lock state is right before the first
        // render.
        if (showLockConditions != null) {
            for (int i = 0; i < showLockConditions.length; i++) {
                locked = GUIData.checkButtonCondition(this, showLockConditions[i]);

                if (lockImage != null) {
                    lockImage.setVisible(locked);
                }
            }
        } else if (lockImage != null) {
            lockImage.invisible = checkLock == null || InformationCenter.isAvailable(checkLock);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onInit() {}

    /**
     * Clones the source collider as name + "_Collider", tags it with belongsTo, parents this
     * button via the collider's layer name, registers collider and button in the map lists, then
     * places the collider at the copied position.
     */
    public void createChildCollider(String name, GUIButtonAbstract button) {
        CollisionPoly collisionPoly = new CollisionPoly(button.collisionPoly, name + "_Collider");
        collisionPoly.properties.put("belongsTo", name);
        properties.put("parent", collisionPoly.layerName);
        parseParent(properties);
        PolygonMap.getInstance().collisionPolys.add(collisionPoly);
        PolygonMap.getInstance().entities.add(this);
        PolygonMap.getInstance().buttons.add(this);
        position.x = button.position.x;
        position.y = button.position.y;
        savePreviousPosition();
        setCollisionPoly(collisionPoly);
        collisionPoly.setPosition(position.x, position.y);
        collisionPoly.recalculateBounds();
        updateColliderPosition();
    }

    @Override
    public void onCinematicEnd(Cinematic cinematic) {
        if (!this.name.equals(cinematic.triggerName)) return;
        if (cinematic.triggerName != null) {
            // Given the check above, the first operand reduces to priorityCinematicEnd == null, so
            // actions run when no priority cinematic is set, or when the ending cinematic's name
            // equals it.
            if (priorityCinematicEnd == null && (cinematic.triggerName != null && cinematic.triggerName.equals(this.name)) || (priorityCinematicEnd != null && priorityCinematicEnd.equals(cinematic.name))) {
                executeActions(cinematicEndActions);
            }
        } else super.onCinematicEnd(cinematic);
        // Cleared after handling, so a later call for the same cinematic returns at the first
        // check.
        cinematic.triggerName = null;
    }

    // Without a collider or while a cinematic runs the button always counts as on screen.
    @Override
    public boolean isInRect(Rect r) {
        if (collisionPoly == null || cinematicActive) return true;
        // Collider box shifted by the camera offset must overlap the virtual screen; r is ignored.
        // Example: minX 900 with offset 100 and virtualWidth 800 gives 800 < 800, false, so off
        // screen.
        return collisionPoly.minX - PolygonMap.cameraOffset.x < GameManager.virtualWidth && collisionPoly.maxX - PolygonMap.cameraOffset.x > 0 && collisionPoly.minY - PolygonMap.cameraOffset.y < GameManager.virtualHeight && collisionPoly.maxY - PolygonMap.cameraOffset.y > 0;
    }

    @Override
    public boolean isVisibleIn(Rect r) {
        // Same screen test as isInRect, but false when there is no collider or no camera offset
        // yet.
        if (collisionPoly == null || PolygonMap.cameraOffset == null) return false;
        return collisionPoly.minX - PolygonMap.cameraOffset.x < GameManager.virtualWidth && collisionPoly.maxX - PolygonMap.cameraOffset.x > 0 && collisionPoly.minY - PolygonMap.cameraOffset.y < GameManager.virtualHeight && collisionPoly.maxY - PolygonMap.cameraOffset.y > 0;
    }

    @Override
    public boolean isUnselectable() {
        return hasBlackLayer;
    }

    /**
     * No-op; subclasses react to animation events.
     */
    @Override
    public void onEvent(int id) {
    }

    @Override
    public void onEventWithData(int trackIndex, float duration, String eventName) {
    }

    public void setOnOffTextVisible(boolean visible) {
        // Passing true shows onText and hides offText (setEnabled(true) hides a text).
        if (onText != null) onText.setEnabled(!visible);
        if (offText != null) offText.setEnabled(visible);
    }

    // The key selection frame (ButtonSelector.drawSelection) takes getHeight2 as its width and
    // getWidth as its height.
    @Override
    public float getHeight2() {
        return collisionPoly.getWidth();
    }

    @Override
    public void drawEntity(PolygonSpriteBatch renderContext, Point cameraPos) {
        // The button's own render runs before the inherited drawEntity, so whatever that draws
        // lands over the bitmap.
        render(renderContext, cameraPos);
        super.drawEntity(renderContext, cameraPos);
    }

    @Override
    public void release() {
        // Blocks a nested release while this one runs, e.g. reached through a released child.
        if (disposed) return;
        disposed = true;
        if (offBitmap != null) offBitmap.dispose();
        offBitmap = null;
        if (onBitmap != null) onBitmap.dispose();
        onBitmap = null;
        if (bitmap != null) bitmap.dispose();
        bitmap = null;
        if (onText != null) onText.release();
        onText = null;
        if (offText != null) offText.release();
        offText = null;
        if (collisionPoly != null) collisionPoly.dispose();
        collisionPoly = null;
        properties = null;
        cinematicEventActions = null;
        cinematicEndActions = null;
        if (noClickLockImage != null) noClickLockImage.release();
        noClickLockImage = null;
        if (lockImage != null) lockImage.release();
        lockImage = null;
        if (attachedEntity != null) attachedEntity.release();
        attachedEntity = null;
        super.release();
        disposed = false;
    }

    public boolean containsPoint(float x, float y) {
        // Needs a collider, so it throws NullPointerException after release; a hidden button never
        // reports a hit.
        return collisionPoly.isPointInside(x, y) && !isHidden();
    }

    /**
     * properties is the attributes map itself, not a copy, so later puts (createChildCollider)
     * also change e.attributes.
     */
    public void loadFromInfo(EntityMapInfo e) {
        properties = e.attributes;
        String hideCondition = properties.get("hideCondition");
        if (hideCondition != null) {
            // The pattern escapes the pipe, so conditions are separated by a literal '|'.
            hideConditions = Utility.splitBy(hideCondition, "\\|");
        }

        String lockCondition = properties.get("showLockCondition");
        if (lockCondition != null) {
            showLockConditions = Utility.splitBy(lockCondition, "\\|");
        }

        if (properties.containsKey("reasonForLock")) {
            lockReason = properties.get("reasonForLock");
            lockTitle = properties.get("titleForLock");
        }

        displayText = e.attributes.getOrDefault("data", "");
        infoId = e.attributes.get("infoId");

        // Variant 1 takes textures[0] as the on image and textures[1] as the off image, so it
        // needs at least two textures.
        if (variant == 1) {
            onBitmap = e.textures[0];
            offBitmap = e.textures[1];
            initDebugRender(onBitmap);
            initDebugRender(offBitmap);
        }
    }

    public ButtonAction[] parseActions(String actionsString) {
        return Utility.parseButtonActions(actionsString, this);
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public float getScreenX() {
        // A focused button is measured against the static cameraOffset; otherwise against the map
        // instance's cameraPosition.
        return focused ? position.x - PolygonMap.cameraOffset.x : position.x - PolygonMap.getInstance().cameraPosition.x;
    }

    @Override
    public float getScreenY() {
        return focused ? position.y - PolygonMap.cameraOffset.y : position.y - PolygonMap.getInstance().cameraPosition.y;
    }

    @Override
    public float getWidth() {
        return collisionPoly.getHeight();
    }

    @Override
    public boolean isHidden() {
        return invisible;
    }

    /**
     * A "parent" entry on the collider makes this button a child of that named entity, which must
     * exist in namedEntities.
     */
    public void setCollisionPoly(CollisionPoly collisionPoly) {
        this.collisionPoly = collisionPoly;
        String parentName = this.collisionPoly.properties.get("parent");
        if (parentName != null) {
            this.parentName = parentName;
            PolygonMap.namedEntities.get(this.parentName).addChild(this);
        }
        // Both the boolean fields and the matching bit flags are set, so the collider ignores the
        // player, bullets, enemy bullets and enemies whichever form is checked.
        this.collisionPoly.spareFlag3 = true;
        this.collisionPoly.ignoreEnemy = true;
        this.collisionPoly.ignoreBullets = true;
        this.collisionPoly.ignorePlayer = true;
        this.collisionPoly.flags = this.collisionPoly.flags | CollisionPoly.flagIgnorePlayer;
        this.collisionPoly.flags = this.collisionPoly.flags | CollisionPoly.flagIgnoreBullets;
        this.collisionPoly.flags = this.collisionPoly.flags | CollisionPoly.flagIgnoreEnemyBullets;
        this.collisionPoly.flags = this.collisionPoly.flags | CollisionPoly.flagIgnoreEnemy;
    }

    @Override
    public void handleCinematicEvent(String action, String[] actionArgs, Cinematic cinematic) {
        // Any action containing "triggerGUIEvent" notifies all entities with 8000, whoever
        // triggered the cinematic; otherwise only the triggering button runs its event actions.
        if (action.contains("triggerGUIEvent")) {
            PolygonMap.getInstance().notifyEntities(8000);
        } else if (this.name.equals(cinematic.triggerName)) {
            executeActions(cinematicEventActions);
        } else {
            super.handleCinematicEvent(action, actionArgs, cinematic);
        }
    }

    public void executeActions(ButtonAction[] actions) {
        // Locked item: marks requiredLevel 100 and uses displayText as itemId before asking to
        // purchase checkLock for this button, and runs no actions.
        if (checkLock != null && !InformationCenter.isAvailable(checkLock)) {
            requiredLevel = 100;
            itemId = displayText;
            ShopManagerV2.confirmPurchase(checkLock, this.name);
            return;
        }

        // A null list is allowed and does nothing.
        if (actions == null) return;
        for (int i = 0; i < actions.length; i++) {
            actions[i].execute(PolygonMap.getInstance(), this);
        }
    }

    @Override
    public void render(PolygonSpriteBatch renderContext, Point cameraPos) {
        // Only variant 1 draws a bitmap, centred on position with a centre pivot. Example: width
        // 200, position.x 500, camera 100 gives a left edge of 300. Entity scale is multiplied by
        // button scale.
        if (variant == 1) {
            if (bitmap != null) {
                Bitmap.draw(renderContext, bitmap, position.x - cameraPos.x - bitmap.getWidth() / 2, position.y - cameraPos.y - bitmap.getHeight() / 2, bitmap.getWidth() / 2, bitmap.getHeight() / 2, rotation, getScaleX() * scale, getScaleY() * scale, 255, 255, 255, alpha);
            }
        }
    }
}
