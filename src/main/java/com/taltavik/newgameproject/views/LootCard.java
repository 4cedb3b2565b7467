/*
 * Loot crate reward card that starts face down and reveals one LootCrate item when tapped.
 * handleTouch hit-tests the card skeleton, plays the click animation and calls reveal, which
 * starts a rarity effect on a second, additive skeleton. The next animation event on the card sets
 * revealed and swaps in the rarity art, and only from then on does draw render the texts, stars
 * and item image. When the rarity effect completes, opened is cleared and the idle loop resumes.
 * Card and star resources are static and shared by every card.
 */
package com.taltavik.newgameproject.views;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.menu.SelectableButton;
import com.taltavik.newgameproject.shop.Information;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.LootCrate;
import com.taltavik.newgameproject.shop.OpenCardScreen;
import com.taltavik.newgameproject.shop.SkillsTracker;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpineSkeleton;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

public class LootCard extends GameObject implements SelectableButton
{
    /**
     * Shared skeleton resources, created lazily by loadResources and released by initStatic.
     */
    public static SkeletonResources palletteResources , starResources;
    public final OpenCardScreen screen;
    public SkeletonAnimation starAnimation;
    public Slot openCardsSlot;
    /**
     * revealed is set by an animation event and gates drawing of the card face; opened is set by
     * reveal and lasts while the rarity effect plays.
     */
    public boolean revealed = false;
    public boolean opened = false;
    public LootCrate.Item item;
    /**
     * loadImage sets both to 2 for drone, adrenaline and airstrike images; otherwise they stay 1.
     */
    public float imageScaleX = 1 , imageScaleY = 1;
    public boolean disposing = false;
    /** While set, taps on the card are ignored. */
    public boolean touchDisabled = false;
    public float imageRotation;
    public String quantityText;

    public LootCard(int entityID, float centerX, float centerY, LootCrate.Item item, OpenCardScreen screen)
    {
        super(entityID);
        this.screen = screen;
        this.item = item;
        position.x = centerX;
        position.y = centerY;
        // The static resources must exist before the two SkeletonAnimation objects below are built
        // from them.
        loadResources();
        animation = new SkeletonAnimation(this,palletteResources);
        animation.play(Constants.LOOT_CARD.lootCardIdleId, true, -1);
        starAnimation = new SkeletonAnimation(this,starResources);
        collision = new CollisionSpine(animation.skeleton.skeleton);

        openCardsSlot = animation.skeleton.skeleton.findSlot("openCards");
        nameBone = animation.skeleton.skeleton.findBone("name");
        productsBone = animation.skeleton.skeleton.findBone("products");
        titleBone = animation.skeleton.skeleton.findBone("title");
        bottomTitleBone = animation.skeleton.skeleton.findBone("bottomTitle");

        nameText = item.name;

        // Each get*Text call also sets its own draw scale. The widths measured here are unscaled,
        // and draw multiplies them by that scale when centering.
        categoryText = getCategoryText(item).toUpperCase();
        categoryTextWidth = screen.view.font.getStringWidth(categoryText);
        nameText = getNameText(item).toUpperCase();
        nameTextWidth = screen.view.font.getStringWidth(nameText);
        // loadImage also sets quantityText, imageRotation and the image scales used by draw.
        image = loadImage(item);

        productText = getProductText(item).toUpperCase();
        productTextWidth =  screen.view.font.getStringWidth(productText);
        createSkeleton(centerX, centerY);
    }

    public String categoryText;
    public String nameText;
    public String productText;
    public float nameTextWidth;
    public float categoryTextWidth;
    public float productTextWidth;
    public Bone nameBone ;
    public Bone titleBone ;
    public Bone bottomTitleBone;
    public Bone productsBone;
    public Bitmap image;
    public SpineSkeleton skeleton;
    public float categoryScale;
    public float productScale;
    public float nameScale;

    /**
     * Disposes and clears the shared resources, so the next loadResources call builds them again.
     */
    public static void initStatic() {
        if(palletteResources!=null) palletteResources.dispose();
        palletteResources = null;

        if(starResources!=null) starResources.dispose();
        starResources = null;
    }

    /**
     * Builds each shared resource only when it is null, so every card after the first reuses them.
     */
    public static void loadResources() {
        if (palletteResources == null) {
            palletteResources = new SkeletonResources("Images/GUI/Menu/GUIPallate/", 0.7f);
        }

        if(starResources == null){
            starResources = new SkeletonResources("Images/GUI/storeItemAssets/stars",0.5f);
        }
    }

    public boolean isRevealed() {
        return revealed;
    }

    /**
     * Plays the rarity effect once; opened keeps it updating and drawing until onAnimationComplete
     * sees it finish.
     */
    public void reveal() {
        opened = true;
        skeleton.setAnimation(getRarityColor(item.rarity), false);
    }

    /**
     * Example: a part item with quantity 3 and maxParts 10 gives "Parts: 3 / 10"; a skill with
     * quantity 1 gives "+1 Hour", and with 2 "+2 Hours". Anything else falls back to the name
     * text, and the constructor uppercases the result.
     */
    public final String getProductText(LootCrate.Item item) {
        productScale = 0.8f;
        Information information = InformationCenter.getInformation(item.name);
        if(information != null && information.hasParts()) {
            return "Parts: " + item.quantity + " / " + information.maxParts;
        }
        if(SkillsTracker.hasSkill(item.name)){
            return "+"  + item.quantity + " Hour" + (item.quantity == 1 ? "" : "s");
        }

        return getNameText(item);
    }

    /**
     * Known items with parts get a 45 degree rotation and "x1". Drone, adrenaline and airstrike
     * save keys, compared case-insensitively, use the HUD image with ".png" appended at double
     * scale. Other known items use the store image, and unknown items get a currency image or the
     * default USD image.
     */
    public final Bitmap loadImage(LootCrate.Item item){
        quantityText = "";
        Information information = InformationCenter.getInformation(item.name);
        if(information != null){
            if(information.hasParts()){
                imageRotation = 45;
               quantityText = "x1";
                return new Bitmap("Images/GUI/storeItemAssets/images/" + item.name);
            }  else if(information.saveKey.toUpperCase().contains("Drone".toUpperCase()) || information.saveKey.toUpperCase().equals("adrenaline".toUpperCase())  || information.saveKey.toUpperCase().equals("airstrike".toUpperCase())) {
               imageScaleX = 2;imageScaleY = 2;
                quantityText = "x1";
                return new Bitmap("Images/GUI/GamePlayView/HUD/" + item.name + ".png");
            }else{
                return new Bitmap("Images/GUI/storeItemAssets/images/" + item.name);
            }
        } else if(item.name.equals("RegularCurrency")){
            return new Bitmap( "Images/GUI/cash.png");
        } else if(item.name.equals("PremiumCurrency")){
            return new Bitmap( "Images/GUI/PC.png");
        } else {
            return new  Bitmap( "Images/GUI/storeItemAssets/images/USD.png");
        }
    }

    /**
     * Known items show their display name. Currency shows its amount, so quantity 250 of
     * RegularCurrency gives "250 cash"; any other name is shown unchanged.
     */
    public final String getNameText(LootCrate.Item item) {
        nameScale = 0.8f;
        Information information = InformationCenter.getInformation(item.name);
        if(information != null && information.hasParts()) {
            return information.displayName;
        }
        if(information != null){
            return information.displayName;
        }

        if(item.name.equals("RegularCurrency")){
            return item.quantity + " cash";
        } else if(item.name.equals("PremiumCurrency")){
            return item.quantity + " gold";
        } else {
            return item.name;
        }
    }

    /**
     * The checks run in order: parts, category 9, skills, names containing "drone" in any case,
     * then display name, currency and raw name. A known item with parts therefore reads "weapon
     * part" even if its name contains "drone".
     */
    public final String getCategoryText(LootCrate.Item item) {
        categoryScale = 0.8f;
        Information information = InformationCenter.getInformation(item.name);
        if(information != null){
            if(information.hasParts()){
                return "weapon part";
            } else if(information.category == 9 ){
                return "gadget";
            }
        }

        if(SkillsTracker.hasSkill(item.name)){
            return "skill";
        }

        if(item.name.toUpperCase().contains("Drone".toUpperCase())){
            return "Drone";
        }

        if(information != null){
            return information.displayName;
        }

        if (item.name.equals("RegularCurrency")){
            return "cash";
        } else if (item.name.equals("PremiumCurrency")){
            return "gold";
        } else {
            return item.name;
        }
    }

    @Override
    public float getScreenY()
    {
        return position.y;
    }

    @Override
    public float getHeight2()
    {
        return animation.getHeight();
    }

    @Override
    public float getScreenX()
    {
        return position.x;
    }

    @Override
    public float getScale()
    {
        return position.z;
    }

    @Override
    public void click()
    {

    }

    @Override
    public void setButtonScale(float value)
    {

    }

    @Override
    public void setSelected(boolean focus)
    {

    }

    @Override
    public boolean isHidden()
    {
        return false;
    }

    @Override
    public boolean isFocused()
    {
        return false;
    }

    @Override
    public void onConfirmPressed()
    {

    }

    @Override
    public boolean isUnselectable()
    {
        return true;
    }

    @Override
    public void onPostCreate()
    {

    }

    @Override
    public void onRemoved()
    {

    }

    @Override
    public void release()
    {
        // The flag is set and cleared around the teardown, so a re-entrant release returns at
        // once.
        if(disposing)return;
        disposing = true;
        item = null;
        // Disposes what the card created itself (effect skeleton, image, star animation); the
        // bones and slot are only references and are just cleared.
        if(skeleton!=null) skeleton.dispose();
        skeleton = null;
        titleBone = null;
        nameBone = null;
        productsBone =null;
        if(image!=null) image.dispose();
        image = null;
        bottomTitleBone = null;
        openCardsSlot = null;
        if(starAnimation !=null) starAnimation.deallocate();
        starAnimation = null;
        super.release();
        disposing = false;
    }

    @Override
    public void onUpdateAnimation()
    {
        animation.update();
        // The stars follow the products bone each frame. Collision bounds are refreshed after the
        // pose update, so hit tests match what is drawn.
        starAnimation.setPose(productsBone.getWorldX(), productsBone.getWorldY(), 0);
        collision.updateBounds();
        if(opened){
            // While the effect plays, its root bone is scaled to 2 before each update.
            skeleton.skeleton.getRootBone().setScale(2f);
            skeleton.update();
        }
    }

    /**
     * Maps each rarity to its additive effect animation; any other value gives -1.
     */
    public final int getRarityColor(LootCrate.ItemRarity rarity) {

        switch (rarity) {

            case Common:
                return AdditiveVFX.cardCommonId;
            case Rare:
                return AdditiveVFX.cardRareId;
            case Epic:
                return AdditiveVFX.cardEpicId;
            case Legendary:
                return AdditiveVFX.cardLegendaryId;
        }
        return -1;
    }

    public final String getRarityKey(LootCrate.ItemRarity rarity) {
        // Returns the lowercased enum name, so Legendary gives "legendary"; it is used as the star
        // animation name.
        return rarity.toString().toLowerCase();
    }

    /**
     * The effect skeleton is built from the shared cached additive VFX skeleton and placed at the
     * card center.
     */
    public void createSkeleton(float x,float y) {
        BitmapCacher.loadAdditiveVfx(false);
        skeleton = new SpineSkeleton(this, BitmapCacher.additiveVfxSkeleton);

        skeleton.skeleton.setX(x);
        skeleton.skeleton.setY(y);
    }

    @Override
    public float getWidth()
    {
        return animation.getWidth();
    }

    public void handleTouch(int playerNum, float x, float y) {
        // Touches are ignored while disabled, once revealed, or while the click animation is
        // already playing, so repeat taps don't restart the reveal.
        if(!touchDisabled && !revealed && animation.currentAnimation != Constants.LOOT_CARD.lootCardClickId){
            String hit = collision.spine.getAttachmentName(x, y);
            // Only a non-empty attachment name under the touch point counts as a hit.
            if (!"".equals(hit)) {
                starAnimation.skeleton.setAnimation(getRarityKey(item.rarity), true);
                animation.play(Constants.LOOT_CARD.lootCardClickId, false, 1);
                reveal();
            }
        }
    }
    @Override
    public void draw(PolygonSpriteBatch renderContext,Point cameraPos) {

        SpineSkeleton.draw(renderContext, animation.skeleton.skeleton);

        collision.draw(renderContext, Point.ORIGIN);

        if (revealed) {

            // Each text is centered on its bone. For example, a name 200 units wide at scale 0.8
            // starts 80 units left of the bone, shifted by half a line height vertically.
            float x = nameBone.getWorldX(), y = nameBone.getWorldY();
            screen.view.font.drawString(nameText, renderContext, x - nameTextWidth *nameScale / 2, y - screen.view.font.getLineHeight() / 2f, 255, 255, 255, 255,nameScale);

            x = titleBone.getWorldX();
            y = titleBone.getWorldY();
            screen.view.font.drawString(categoryText, renderContext, x - categoryTextWidth * categoryScale / 2, y - screen.view.font.getLineHeight() / 2f, 255, 255, 255, 255, categoryScale);

            x = bottomTitleBone.getWorldX();
            y = bottomTitleBone.getWorldY();
            screen.view.font.drawString(productText, renderContext, x - productTextWidth *productScale / 2, y - screen.view.font.getLineHeight() / 2f, 255, 255, 255, 255,productScale);

            SpineSkeleton.draw(renderContext,starAnimation.skeleton.skeleton);

            x = productsBone.getWorldX();
            y = productsBone.getWorldY();
            // The image is centered on the products bone and rotated about its own center by
            // imageRotation; the quantity text sits 25 units off on each axis.
            Bitmap.draw(renderContext,image,x -image.getWidth()/2,y -image.getHeight()/2,image.getWidth()/2,image.getHeight()/2,imageRotation,imageScaleY,imageScaleX);
            screen.view.font.drawString(quantityText, renderContext, x + 25,y + 25, 255, 255, 255, 255, 1f);
        }
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text)
    {
        revealed = true;
        // Any animation event on the card marks it revealed and swaps the openCards slot to the
        // attachment named after the rarity.
        openCardsSlot.setAttachment(animation.skeleton.skeleton.getAttachment("openCards",getRarityLabel(item.rarity)));
    }

    public void drawOverlay(PolygonSpriteBatch renderContext, Point cameraPos)
    {
        // The effect skeleton is drawn as an overlay only while the rarity effect plays.
        if(opened)
            SpineSkeleton.draw(renderContext, skeleton.skeleton,true);

    }

    public String getRarityLabel(LootCrate.ItemRarity rarity) {

        switch (rarity) {

            case Common:
                return "common";
            case Rare:
                return "rare";
            case Epic:
                return "epic";
            case Legendary:
                return "legendary";
        }
        return null;
    }

    @Override
    public void onAnimationComplete(int animationId)
    {
        // Completion of any rarity effect ends the opened state and returns the card to its idle
        // loop; other animations are ignored here.
        if(animationId == AdditiveVFX.cardLegendaryId || animationId == AdditiveVFX.cardEpicId || animationId == AdditiveVFX.cardRareId || animationId == AdditiveVFX.cardCommonId  ){
            opened = false;
            animation.play(Constants.LOOT_CARD.lootCardIdleId, true, -1);
        }
    }

    @Override
    public boolean collidesWith(GameObject go)
    {
        return false;
    }
}
