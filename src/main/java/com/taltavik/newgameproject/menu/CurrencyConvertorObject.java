/*
 * Runs a modal currency exchange panel: a spine skeleton supplies the buttons, their hit boxes and
 * the bones that anchor the text. initialize loads the skeleton and looks up the bones. After
 * that, onUpdateAnimation keeps the panel centred and advanced each frame, and onRender draws the
 * backdrop, the skeleton and four figures. The owner must forward animation completions to
 * onEvent, which changes convertAmount or moves currency between wallets 0 and 1 through
 * PlayerWallet. The font is a static shared by all instances; it is loaded once and disposed by
 * deallocate or initStatic.
 */
package com.taltavik.newgameproject.menu;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

/**
 * Currency exchange panel drawn as a spine skeleton; each button press plays a press animation and
 * the action runs only when that animation ends, via onEvent.
 */
public class CurrencyConvertorObject extends Entity {

    /**
     * Animation ids are hashes of the animation names and are compared against the ids that
     * onEvent receives.
     */
    public static final int exchangePressAnim = PlatformService.computeStringHash("exchange_press");
    public static final int crossPressAnim = PlatformService.computeStringHash("cross_press");
    public static final int minusPressAnim = PlatformService.computeStringHash("minus_press");
    public static final int panelIdleAnim = PlatformService.computeStringHash("panel_idle");
    public static final int panelInAnim = PlatformService.computeStringHash("panel_in");
    public static final int panelOutAnim = PlatformService.computeStringHash("panel_out");
    public static final int plusPressAnim = PlatformService.computeStringHash("plus_press");
    /**
     * Shared by every instance: the first initialize loads it, and deallocate disposes it for all
     * of them.
     */
    public static GameFont font;
    public Bitmap background;
    /**
     * Units of wallet 0 queued for exchange; the plus and minus branches of onEvent keep it
     * between 0 and wallet 0's balance.
     */
    public int convertAmount;
    public String messageText = "AFTER EXCHANGE YOU WILL HAVE:";
    public int exchangeRate = 250;
    public boolean disposing = false;
    public SpineSkeleton skeleton;
    public GUIGameView view;

    public Bone exchangeLabelBone;
    public Bone amountLabelBone;
    public Bone remainingLabelBone;
    public Bone gainLabelBone;
    public Bone messageBone;
    public CollisionSpine collision;
    public float messageScale = 0.7f;

    /**
     * Disposes any loaded shared font and clears it, so the next initialize loads a fresh one.
     */
    public static void initStatic(){
        if (font != null)
            font.dispose();
        font = null;
    }
    /**
     * Drops the shared reference without disposing it.
     */
    public static void clearStaticFont(){
        font = null;
    }
    public final void exchangeCurrency() {
        SoundManager.playSound(153, false);
        // wallet 0 is the currency given away, wallet 1 the one received
        PlayerWallet.spendCurrency(convertAmount, 0);
        // The value must be read before convertAmount is zeroed below; with 3 queued at the rate
        // of 250, 3 leave wallet 0 and 750 enter wallet 1.
        PlayerWallet.addCurrency(getExchangeValue(), 1);
        convertAmount = 0;

    }
    public final int getExchangeValue() {
        return convertAmount * exchangeRate;
    }
    public void initialize(GUIGameView gameView){
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images/GUI/currencyConvertor",0.7f));
        try {
            // Loaded only when absent; on IOException the trace is printed and font stays null.
            if(font == null)
                font = new GameFont("fonts/white/White");
        } catch (IOException e) {
            e.printStackTrace();
        }
        convertAmount = 0;
        collision = new CollisionSpine(skeleton.skeleton);
        // Named bones anchor the on-screen figures; onRender reads their world positions every
        // frame.
        amountLabelBone = skeleton.skeleton.findBone("bone7");
        exchangeLabelBone = skeleton.skeleton.findBone("bone6");
        gainLabelBone = skeleton.skeleton.findBone("bone13");
        remainingLabelBone = skeleton.skeleton.findBone("bone14");
        messageBone = skeleton.skeleton.findBone("bone12");
        background = new Bitmap("Images/GUI/LevelClearScreen/transparentScreen");
        view = gameView;

        skeleton.setAnimation(panelInAnim, 1);
        skeleton.update();
        skeleton.update();
        skeleton.update();

    }
    public void onSelect(int x , int y)
    {

    }
    /**
     * Only starts the matching press animation; the wallet and amount change later in onEvent
     * when that animation completes.
     */
    public void handleTouch(int x, int y){
        // Names are the skeleton's bounding-box attachments; a touch outside the four listed boxes
        // changes nothing.
        String name = collision.getAttachmentName(x, y);
        if(name.equalsIgnoreCase("boundingBox1")) {
            skeleton.setAnimation(plusPressAnim, 1);
        } else if(name.equalsIgnoreCase("boundingBox2")){
            skeleton.setAnimation(minusPressAnim, 1);
        } else if(name.equalsIgnoreCase("boundingBox3")){
            skeleton.setAnimation(crossPressAnim, 1);
        } else if(name.equalsIgnoreCase("boundingBox")) {
            skeleton.setAnimation(exchangePressAnim, 1);
        }

    }
    @Override
    public void deallocate() {
        // Guarded by background, so a second call, or one after release, does nothing; disposing
        // the shared font makes the next initialize reload it.
        if (background!=null)
        {
            background.dispose();
            skeleton.atlas.dispose();
            skeleton.resources.dispose();
            skeleton = null;
            collision = null;
            background = null;
            font.dispose();
            font =null;
        }
    }

    @Override
    public void release() {
        // Re-entry guard: a nested call during teardown returns at once, and the flag is cleared
        // at the end so the object can be released again.
        if (disposing) {
            return;
        }
        disposing = true;

        if (background != null) {
            background.dispose();
        }
        background = null;

        if (skeleton != null) {
            skeleton.dispose();
        }
        skeleton = null;

        if (collision != null) {
            collision.deallocate();
        }
        collision = null;

        exchangeLabelBone = null;
        amountLabelBone = null;
        remainingLabelBone = null;
        gainLabelBone = null;
        messageBone = null;

        if (view != null) {
            view.release();
        }
        view = null;

        super.release();
        disposing = false;
    }

    @Override
    public void resetEntity() {
    }

    @Override
    public void onUpdateAnimation(){
        // Recentred every frame, before the skeleton and hit boxes are advanced, so the panel
        // follows changes to the screen size.
        skeleton.skeleton.setPosition(GameManager.screenWidth/2,GameManager.screenHeight/2);
        skeleton.update();
        if(collision != null)
            collision.updateBounds();
    }

    @Override
    public void update() {

    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point cameraOffset) {

    }

    @Override
    public void onEvent(int animID) {
        if(animID == panelInAnim){
            skeleton.setAnimation(panelIdleAnim,-1);
        }else if(animID == plusPressAnim){
            // Allows a step only if wallet 0 could still cover it; with a balance of 5 and 5
            // queued, 6 exceeds 5 and the error sound plays instead.
            if(PlayerWallet.getBalance(0) >= convertAmount+1){
                SoundManager.playSound(157, false);
                convertAmount++;
            } else {
                SoundManager.playSound(152, false);
            }

        } else if (animID == minusPressAnim){
            // Keeps the queued amount from going below zero.
            if(convertAmount != 0) {
                SoundManager.playSound(157, false);
                convertAmount--;
            } else {
                SoundManager.playSound(152, false);
            }
        } else if(animID == exchangePressAnim){
            // With the rate of 250 the value is zero only when nothing is queued.
            if(getExchangeValue() != 0) {
                exchangeCurrency();
            } else {
                SoundManager.playSound(152, false);
            }
        } else if(animID == crossPressAnim){
            // Closing takes two steps: the out animation plays first, and its own completion
            // returns the view to its base screen.
            skeleton.setAnimation(panelOutAnim, 1);
        } else if (animID == panelOutAnim){
            view.showBaseScreen();
        }
    }

    @Override
    public void onEventWithData(int animID, float TimeinAnim, String eventName) {

    }

    @Override
    public void onRender(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext) {
        Bitmap.drawStretched(renderContext, background, 0,0,0,0,0,GameManager.screenWidth,GameManager.screenHeight);
        SpineSkeleton.draw(renderContext, skeleton.skeleton);

        // The four figures preview the exchange without touching the wallets; with balances of 10
        // and 100 and 2 queued, they read 2, 500, 8 and 600.
        font.drawString(" " + convertAmount, renderContext, amountLabelBone.getWorldX() - font.getStringWidth("" + convertAmount) / 2, amountLabelBone.getWorldY() - font.getFontHeight() / 2);
        font.drawString(" " + getExchangeValue(), renderContext, exchangeLabelBone.getWorldX() - font.getStringWidth("" + getExchangeValue()) / 2, amountLabelBone.getWorldY() - font.getFontHeight() / 2);
        // The remaining balance is right-aligned at its bone by subtracting the full text width,
        // while the gain figure starts at its bone.
        font.drawString(" " + (int)(PlayerWallet.getBalance(0) - convertAmount), renderContext, remainingLabelBone.getWorldX() - font.getStringWidth(" " + (int)(PlayerWallet.getBalance(0) - convertAmount)), remainingLabelBone.getWorldY() - font.getFontHeight() / 2);
        font.drawString(" " + (int)(PlayerWallet.getBalance(1) + getExchangeValue()), renderContext, gainLabelBone.getWorldX(), gainLabelBone.getWorldY() - font.getFontHeight() / 2);
        // The message is drawn at messageScale, so its width and height are scaled by the same
        // factor to keep it centred on the bone.
        font.drawString(renderContext, messageText, messageBone.getWorldX() - messageScale * font.getStringWidth(messageText) / 2, messageBone.getWorldY() - messageScale * font.getFontHeight() / 2, messageScale);
        collision.draw(renderContext, Point.ORIGIN);
    }
}
