/*
 * Shows one store item as an animated button with a title, a price, an icon and an optional
 * "popular" badge. The constructor loads fonts and the badge into static fields that all instances
 * share. It also finds the "button", "bone" and "main" bones in the button skeleton and starts a
 * stars skeleton. setItemData reads the title, subtitle, icon and price for an item id from
 * InformationCenter and builds the purchase confirmation action. render places text and icons at
 * the bones' world positions, offset by the camera, and handleActions runs that action only for
 * items not yet owned and, under in-game currency, only if the wallet can pay. release frees
 * per-instance resources, while releaseSharedResources frees the static ones.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.menu.customDecorations.GUIButtonScrollable;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class IAPGUIButtonScrollable extends GUIButtonScrollable {
    /**
     * Shared by every instance and loaded by the first constructor that finds itemFont null, so
     * priceFont is only loaded together with itemFont.
     */
    public static GameFont itemFont;
    public static GameFont priceFont;
    public static Bitmap popularIcon;
    /**
     * Set on each render from the item's category: empty for category 3 and GameFont.separator for
     * category 2.
     */
    public String totalPrefix;
    public String itemName;
    public String priceText;
    public Bitmap itemIcon;
    /**
     * Scale of the popular badge, which render draws only when highlighted is set.
     */
    public float popularIconScale = 0.8f;
    public boolean highlighted;
    /**
     * Re-entrancy guard for release, so a nested call back into release returns at once.
     */
    public boolean releasing = false;
    public float textScale = 0.9f;
    public SpineSkeleton starsSkeleton;
    /**
     * The three bones anchor the price text (button), the icon scale (main) and the subtitle
     * (bone); render reads them every frame.
     */
    public Bone buttonBone;
    public Bone mainBone;
    public Bone labelBone;
    public String itemSubtitle;
    /**
     * Starts as the shared BitmapCacher.noAdsBitmap, which release skips when disposing.
     */
    public Bitmap adIcon;

    /**
     * requiredLevel 100 and price 0 are the values that setItemData and handleActions later pass
     * to InformationCenter.computeCost; the button also registers itself under its name in
     * PolygonMap.namedEntities.
     */
    public IAPGUIButtonScrollable(SkeletonResources skeleton, EntityMapInfo mapInfo, int buttonIndex, int columns) {
        super(skeleton, mapInfo, buttonIndex, columns);
        requiredLevel = 100;
        price = 0;
        buttonActions = new ButtonAction[1];
        PolygonMap.namedEntities.put(name, this);
        if (popularIcon == null) {
            popularIcon = new Bitmap("Images/GUI/popular");
        }
        if (itemFont == null) {
            try {
                itemFont = new GameFont("fonts/IAPPrice/font");
                priceFont = new GameFont("fonts/IAPPrice/priceFont");

                // With in-game currency both fields refer to one font object, so prices are drawn
                // in the item font.
                if (Game.useInGameCurrency) priceFont = itemFont;

            } catch (IOException e) {
                // If the first load throws, itemFont stays null and the next constructed instance
                // tries to load again.
                e.printStackTrace();
            }
        }

        if (this.starsSkeleton == null) {
            this.starsSkeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/storeItemAssets/stars", 0.5F));
        }

        this.starsSkeleton.setAnimation("stars", true);

        guiObject.setScale(0.85f, 0.85f);
        // The button skeleton must contain bones named "button", "bone" and "main"; Spine's
        // findBone returns null otherwise, and render reads these bones without checking.
        this.buttonBone = guiObject.animation.skeleton.skeleton.findBone("button");
        this.labelBone = guiObject.animation.skeleton.skeleton.findBone("bone");
        this.mainBone = guiObject.animation.skeleton.skeleton.findBone("main");
        this.adIcon = BitmapCacher.noAdsBitmap;
    }

    /**
     * Disposes and nulls the shared fonts and badge; because the constructor tests for null, the
     * next instance reloads them.
     */
    public static void releaseSharedResources() {
        if (itemFont != null) {
            itemFont.dispose();
        }
        itemFont = null;
        if (priceFont != null) {
            priceFont.dispose();
        }
        priceFont = null;
        if (popularIcon != null) {
            popularIcon.dispose();
        }
        popularIcon = null;
    }

    /**
     * Only drops the references without disposing, so the next constructor creates new fonts.
     */
    public static void clearFonts() {
        itemFont = null;
        priceFont = null;
    }

    @Override
    public void updateBounds() {
        // Bounds are centred on position and span the animation size times the current scale, for
        // example width 400 at scale 0.85 gives left and right 170 either side of x.
        this.left = this.position.x - guiObject.animation.getWidth() * getScaleX() / 2;
        this.right = this.position.x + guiObject.animation.getWidth() * getScaleX() / 2;
        this.bottom = this.position.y - guiObject.animation.getHeight() * getScaleY() / 2;
        this.top = this.position.y + guiObject.animation.getHeight() * getScaleY() / 2;
    }

    @Override
    public void updatePosition() {
        super.updatePosition();
        // Collision bounds are refreshed after the base class moves the button, so containsPoint
        // tests against the current placement; the stars skeleton follows the guiObject position.
        guiObject.collision.updateBounds();
        this.starsSkeleton.skeleton.setPosition(guiObject.position.x, guiObject.position.y);
        this.starsSkeleton.update();
    }

    @Override
    public void setItemData(String id, int index, JsonValue skelNode) {
        super.setItemData(id, index, skelNode);
        guiObject.isActive = false;
        this.itemId = id;
        this.itemIcon = GUIData.getStoreItemImage(id);
        // Title without the currency words
        this.itemName = InformationCenter.getTitle(this.itemId);
        // Strips "Cash" and "cash" from the title and swaps "Gold" for GameFont.separator, so "500
        // Gold" becomes "500 " followed by the separator.
        this.itemName = this.itemName.replace("Cash", "");
        this.itemName = this.itemName.replace("cash", "");
        this.itemName = this.itemName.replace("Gold", GameFont.separator);

        InformationCenter.getPriceText(this.itemId);
        String currency = GameFont.separator;

        // The int cast drops any fraction under in-game currency, so a cost of 4.99 shows as 4;
        // otherwise the full value is printed.
        if (Game.useInGameCurrency) {
            this.priceText = currency + " " + (int) InformationCenter.computeCost(this.itemId, requiredLevel, price);
        } else {
            this.priceText = currency + " " + InformationCenter.computeCost(this.itemId, requiredLevel, price);
        }
        // A cost of -1 yields text containing "-1", which is shown as "Free"; the ownership check
        // below takes precedence.
        if (priceText.contains("-1")) {
            this.priceText = "Free";
        }
        if (InformationCenter.isAvailable(itemId)) {
            this.priceText = "Purchased";
        }

        this.itemSubtitle = InformationCenter.getDisplayName(id);
        // The confirmation text captures itemName and priceText as they are at this moment.
        buttonActions[0] = ButtonAction.create("askUser", "2005^Purchase itemName?^" + itemName + "\n\nDo you wish to purchase itemName?\nCost: " + priceText + ".^purchase>normalPurchase", this);
        if (this.itemId.equals("CashPack5") || this.itemId.equals("CashPack5"))
            this.highlighted = true;
    }

    @Override
    public void onTapped(int button) {
        super.onTapped(button);
    }

    @Override
    public boolean containsPoint(float x, float y) {
        // A hit counts only when the attachment under the point is named "boundingBox" (any case);
        // the rectangle from updateBounds is not consulted here.
        if (guiObject.collision.spine.getAttachmentName(x, y).equalsIgnoreCase("boundingBox")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // Ownership is checked again after every state change, so a completed purchase switches
        // the label to "Purchased".
        if (InformationCenter.isAvailable(itemId)) {
            this.priceText = "Purchased";
        }
    }

    @Override
    public void render(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch ctx, Point cameraPos) {
        guiObject.paint(ctx, cameraPos);
        // The icon scale follows the main bone's world X scale, so icons pulse with the button
        // animation; a bone scale of 1 gives 0.85.
        this.iconScale = this.mainBone.getWorldScaleX() * 0.85f;

        SpineSkeleton.draw(ctx, this.starsSkeleton.skeleton, cameraPos);

        // Centres the subtitle on the label bone, then shifts it right by the width of one space;
        // it is drawn at textScale and dropped by half a scaled line height.
        float textX = this.labelBone.getWorldX() - cameraPos.x - itemFont.getStringWidth(this.itemSubtitle) / 2;
        textX += itemFont.getStringWidth(" ");
        float textY = this.labelBone.getWorldY() - cameraPos.y;
        itemFont.drawString(ctx, this.itemSubtitle, textX, textY - itemFont.getLineHeight() / 2 * this.textScale, this.textScale);
        // The price is centred on the button bone, both horizontally by string width and
        // vertically by half a line height.
        priceFont.drawString(this.priceText, ctx, this.buttonBone.getWorldX() - cameraPos.x - itemFont.getStringWidth(this.priceText) / 2, this.buttonBone.getWorldY() - cameraPos.y - itemFont.getLineHeight() / 2);

        // Ad-reward items show adIcon in place of the item icon while no video ad is available.
        if (itemId != null && ((itemId.equals("WatchAdCash") || itemId.equals("WatchAdGold")) && !Game.isVideoAdAvailable())) {
            float x = this.position.x - cameraPos.x;
            float y = this.position.y - cameraPos.y;
            // The icon is drawn left of centre by 0.4 of its scaled width and below centre by half
            // its scaled height, for example width 200 at iconScale 0.85 moves x left by 68.
            x -= this.adIcon.getWidth() * iconScale * 0.4f;
            y -= this.adIcon.getHeight() * iconScale / 2;
            Bitmap icon = this.adIcon;
            float scale = iconScale;
            Bitmap.draw(ctx, icon, x, y, 0, 0, 0, scale, scale, 255);
        } else {
            float x = this.position.x - cameraPos.x;
            float y = this.position.y - cameraPos.y;
            x -= this.itemIcon.getWidth() * iconScale * 0.4f;
            y -= this.itemIcon.getHeight() * iconScale / 2;
            float scale = iconScale;
            Bitmap.draw(ctx, this.itemIcon, x, y, 0, 0, 0, scale, scale, 255);
        }

        // Currency packs also show the total amount
        if (itemId != null && (InformationCenter.getCategory(itemId) == 3 || InformationCenter.getCategory(itemId) == 2)) {
            String count;
            if (InformationCenter.getCategory(this.itemId) == 3) {
                totalPrefix = "";
            } else {
                totalPrefix = GameFont.separator;
            }
            if (highlighted) {
                // The badge sits left of the button centre by 1.5 scaled badge widths and below it
                // by one scaled badge height.
                Bitmap.draw(ctx, popularIcon, this.position.x - cameraPos.x - popularIcon.getWidth() * popularIconScale * 1.5f, this.position.y - cameraPos.y - popularIcon.getHeight() * popularIconScale, 0, 0, 0, popularIconScale, popularIconScale);
            }
            // The total comes from InformationCenter.getStringValue(0, itemId); Integer.parseInt
            // throws if that value is not a whole number.
            count = "Total = " + totalPrefix + " " + Utility.formatCount(Integer.parseInt(InformationCenter.getStringValue(0, itemId)));
            // The total is centred on the button bone at textScale and raised above the label bone
            // by 0.65 of the animation height.
            itemFont.drawString(ctx, count, this.buttonBone.getWorldX() - itemFont.getStringWidth(count) / 2 * textScale - cameraPos.x, this.labelBone.getWorldY() + guiObject.animation.getHeight() * 0.65f - cameraPos.y - itemFont.getLineHeight() / 2 * textScale, this.textScale);
        }
    }

    @Override
    public void release() {
        if (releasing) return;
        releasing = true;
        if (starsSkeleton != null) {
            starsSkeleton.dispose();
        }
        starsSkeleton = null;
        // The shared noAdsBitmap is never disposed here because other instances still draw it.
        if (adIcon != null && adIcon != BitmapCacher.noAdsBitmap) {
            adIcon.dispose();
        }
        adIcon = null;
        if (itemIcon != null) {
            itemIcon.dispose();
        }
        itemIcon = null;
        buttonBone = null;
        mainBone = null;
        labelBone = null;
        // The base release runs after the local resources are cleared, and the flag is then reset
        // so a later release call works again.
        super.release();
        releasing = false;
    }

    @Override
    public void handleActions(ButtonAction[] actions) {
        if (actions == null) {
            return;
        }
        // Ad-reward items only play sound 157 and return, so their purchase action never runs from
        // here.
        if (itemId.equals("WatchAdCash")) {
            SoundManager.playSound(157, false);
            return;
        }
        if (itemId.equals("WatchAdGold")) {
            SoundManager.playSound(157, false);
            return;
        }
        // Array equals compares references, so only this button's own buttonActions array triggers
        // a purchase.
        if (actions.equals(buttonActions)) {
            if (!InformationCenter.isAvailable(itemId)) {
                // Under real-money pricing the wallet check is skipped, and the askUser action
                // leads to the purchase flow.
                if (!Game.useInGameCurrency || PlayerWallet.canAfford(InformationCenter.computeCost(itemId, requiredLevel, price), price)) {
                    buttonActions[0].execute(PolygonMap.getInstance(), this);
                } else {
                    PlatformService.showMessage("Insufficient Currency", "You don't have sufficient currency to purchase this product");
                }

            } else {
                PlatformService.showMessage("Already Purchased", "You have already purchased this product");
            }
        }
    }
}
