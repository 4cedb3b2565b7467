/*
 * Level object that shows tutorial hints built from its map spawn attributes. At construction,
 * initMessage splits the keyboard and controller message text into runs of text and key images at
 * each [Action] marker, lays each run out in a row, records any forced actions, and builds one key
 * icon per action listed in showActionsInWorld. During play, onUpdateAnimation advances the
 * blinking keyboard icons and can pin the object to a parent bone. paint draws the icon row
 * centred on the object and picks controller or keyboard icons according to whether controller
 * input has been received. Key images come from the input mapper's label for an action, looked up
 * in the Xbox or keyboard image tables.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Input;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.inputmapping.AG2Action;
import com.taltavik.platform.inputmapping.InputKeyImages;
import com.taltavik.platform.inputmapping.XboxConstants;
import com.taltavik.platform.inputmapping.XboxMapping;

public class TutorialMessage extends GameObject {
    /**
     * Units for the controller text; each key becomes a blinking Xbox icon.
     */
    public ArrayList<ITutorialMessageUnit> controllerMessageUnits;
    /**
     * Units for the keyboard text; each key becomes a static keyboard icon.
     */
    public ArrayList<ITutorialMessageUnit> messageUnits;
    public GameFont font;
    /**
     * Actions parsed from the comma-separated actionToForce attribute; stays null when that
     * attribute is absent.
     */
    public AG2Action[] forcedActions;
    public boolean releasing = false;

    /**
     * One icon per showActionsInWorld action, in the same order in both arrays; both stay null
     * without that attribute, and paint then draws nothing.
     */
    public FrameAnimation[] controllerAnimations;
    public FrameAnimation[] keyAnimations;
    public Bitmap blankKeyImage;

    public TutorialMessage(EntityMapInfo spawnInfo) {
        super(8999, spawnInfo);
        // Must be loaded before initMessage, which pairs it with each key image as the second
        // blink frame.
        blankKeyImage = new Bitmap("Images/GUI/GamePlayView/tutorialImages/keys/XboxKeys/blank.png");

        initMessage(spawnInfo);
    }

    @Override
    public void onPostCreate() {
        // Sets fixed 200 by 200 bounds centred on the spawn position.
        right = position.x + 100f;
        left = position.x - 100f;

        bottom = position.y - 100f;
        top = position.y + 100f;
    }

    @Override
    public void onAnimationComplete(int animationId) { }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text)
    {

    }

    @Override
    public void update() {

    }

    @Override
    public void updateObject() { }

    @Override
    public void onRemoved() {
        super.onRemoved();
    }

    /**
     * Places units in a row by their centres: each centre sits half the previous width plus half
     * its own width past the previous centre, so widths 40 and 20 give centres at 20 and 50, with
     * y always 0.
     */
    public final void layoutUnits(ArrayList<ITutorialMessageUnit> units){
        float totalWidth = 0f;
        float lastBoxWidth = 0f;
        for (int i = 0; i < units.size(); i++) {
            ITutorialMessageUnit mu = units.get(i);
            totalWidth += lastBoxWidth / 2f + mu.getWidth() / 2f;
            mu.setPosition(new Point(totalWidth,0));
            lastBoxWidth = mu.getWidth();
        }
    }

/**
 * Text run; only its pixel width in the given font is kept.
 */
public class TutorialMessageString implements ITutorialMessageUnit{
        public int width;
        public TutorialMessageString(String s, GameFont font){
            this.width = font.getStringWidth(s);
        }

        @Override
        public void setPosition(Point p) {}
        @Override
        public int getWidth() { return width; }
    }

    public class TutorialMessageBitmap implements ITutorialMessageUnit{
        public final Bitmap bitmap;
        public TutorialMessageBitmap(Bitmap bit){
            bitmap = bit;
        }
        @Override
        public void setPosition(Point p) {}
        @Override
        public int getWidth() { return bitmap.getWidth(); }
    }
  public class TutorialMessageFrameAnim extends TutorialMessageBitmap{
        public FrameAnimation animation = new FrameAnimation(null);
        public TutorialMessageFrameAnim(Bitmap keyImage, Bitmap blankImage){
            // Passes null as the bitmap; getWidth is overridden to use the animation instead.
            super(null);
            // Alternates the key and the blank key every 500 time units to make a blinking key icon.
            animation.addAnimation(new Bitmap[]{keyImage, blankImage}, 500);
            animation.play(0, true, -1);

        }
        @Override public int getWidth() { return animation.getWidth(); }
        @Override public void setPosition(Point p) {}
    }

    public interface ITutorialMessageUnit{
        void setPosition(Point p);
        int getWidth();
    }

    @Override
    public void paint(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point drawPosition) {
        // Without a showActionsInWorld attribute there are no icons to draw.
        if(controllerAnimations == null)
            return;

        // Controller icons are chosen once controller input has been received, keyboard icons
        // otherwise.
        FrameAnimation[] toDraw = GameGDX.inputReceived ? controllerAnimations : keyAnimations;
        // The position is converted to screen space by subtracting the camera point.
        drawAnimations(renderContext, position.x-drawPosition.x, position.y-drawPosition.y, toDraw);

    }

    /**
     * Centres the icon row horizontally on x, with 25 units of padding scaled by the object's
     * scale, and centres each icon vertically on y.
     */
    public final void drawAnimations(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, float x, float y, FrameAnimation[] animations) {
        float startX = x;

        float xOffset = 0;
        float yOffset = 0;
        float scale = getScaleX();
        float padding = 25*scale;
        float fullWidth = 0;

        for (int i = 0; i < animations.length; i++)
        {
            xOffset = animations[i].getWidth()*scale;
            fullWidth += xOffset;
        }
        // padding between the animations
        fullWidth += (animations.length-1)*padding;
        for (int i = 0; i < animations.length; i++)
        {
            xOffset = animations[i].getWidth()*scale;
            // Each left edge is startX + i*(own width + padding) - fullWidth/2, which is exact
            // when all icons share a width: two 40-wide icons at scale 1 give fullWidth 105 and
            // left edges at startX-52.5 and startX+12.5.
            x = startX + i*(xOffset+padding)-fullWidth/2;
            yOffset = animations[i].getHeight()*scale;
            float drawY = y - yOffset/2;
            FrameAnimation anim = animations[i];
            Bitmap.draw(renderContext,anim.frames[anim.currentAnimation][anim.currentFrame].croppedBitmap, x, drawY,scale);
        }
    }

    @Override
    public void drawCustom(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext, Point drawPosition) { }

    @Override
    public boolean collidesWith(GameObject obj) {
        return false;
    }

    @Override
    public void deallocate() { }

    @Override
    public void onSwitchFloatEvent (Switch_v2 sender, String event, float value){
        if(event.equals("activate")) {

        }
    }

    public final Bitmap getXboxKeyImage(AG2Action action){
        String s = GameGDX.inputMapper.getXboxLabel(action);
        // only the first key is used
        if(s.length() > 1 && s.contains(",")) {
            s = Utility.splitBy(s, ",")[0];
        }
        // The label is tried as an axis first, then as a button; if both give -1 it is logged and
        // the lookup uses -1, which returns null when no image is stored under that key.
        int keyId = XboxMapping.AxisInput.codeFromLabel(s);
        if(keyId == -1){
            keyId = XboxConstants.buttonIdFromName(s);
            if(keyId == -1){
                Debug.logInfo("COULD NOT FIND XBOX KEY: "+s);
            }
        }
        return InputKeyImages.primaryKeyImages.getOrDefault(keyId, null);
    }

    public final Bitmap getKeyboardKeyImage(AG2Action action){
        String s = GameGDX.inputMapper.getKeyboardLabel(action);

        // only the first key is used
        if(s.length() > 1 && s.contains(",")) {
            s = Utility.splitBy(s, ",")[0];
        }
        // Input.Keys.valueOf gives -1 for an unknown key name, so the lookup then returns null
        // unless an image is stored under -1.
        int keyId = Input.Keys.valueOf(s);
        return InputKeyImages.secondaryKeyImages.getOrDefault(keyId, null);

    }

    public final void initMessage(EntityMapInfo spawnInfo){
        String keyboardMessage = spawnInfo.attributes.get("message");
        String controllerMessage = spawnInfo.attributes.get("controllerMessage");
        // The controller text falls back to the keyboard text when it is absent.
        if(controllerMessage == null){
            controllerMessage = keyboardMessage;
        }

        String actionToForcePlayer = spawnInfo.attributes.get("actionToForce");
        if(actionToForcePlayer != null){
            String[] forceActions = Utility.splitBy(actionToForcePlayer, ",");
            this.forcedActions = new AG2Action[forceActions.length];
            for (int i = 0; i < forcedActions.length; i++) {
                this.forcedActions[i] = AG2Action.fromString(forceActions[i]);
            }
        }

        // Both unit lists measure their text with the shared game font.
        font = Game.font;

        controllerMessageUnits = buildUnits(controllerMessage, font, true);
        messageUnits = buildUnits(keyboardMessage, font, false);
        layoutUnits(controllerMessageUnits);
        layoutUnits(messageUnits);

        // Comma-separated action names, each getting one keyboard icon and one controller icon at
        // the same index.
        String actionsInWorld = spawnInfo.attributes.getOrDefault("showActionsInWorld",null);
        if(actionsInWorld != null){
            String[] actionsToShow = Utility.splitBy(actionsInWorld, ",");
            keyAnimations = new FrameAnimation[actionsToShow.length];
            controllerAnimations = new FrameAnimation[actionsToShow.length];

            for (int i = 0; i < actionsToShow.length; i++) {
                AG2Action action = AG2Action.fromString(actionsToShow[i]);
                // keyAnimations take the keyboard image blinking with a blank key, while
                // controllerAnimations take the Xbox image. paint chooses
                // controllerAnimations when controller input is seen.
                Bitmap keyBoardImage = getKeyboardKeyImage(action);
                keyAnimations[i] = new FrameAnimation(null);
                keyAnimations[i].addAnimation(new Bitmap[]{keyBoardImage, blankKeyImage}, 500);
                keyAnimations[i].play(0, true,-1);


                Bitmap controller = getXboxKeyImage(action);
                controllerAnimations[i] = new FrameAnimation(null);
                // Single frame, so controller icons do not blink, and onUpdateAnimation does not
                // advance them.
                controllerAnimations[i].addAnimation(new Bitmap[]{controller}, 500);
                controllerAnimations[i].play(0, true, -1);

            }

        }

    }

    @Override
    public void release()
    {
        // A call made while super.release is still running returns at once, so the release work
        // runs only once per outer call.
        if(releasing){
            return;
        }
        releasing=true;
        super.release();
        releasing=false;
    }

    @Override
    public void onUpdateAnimation()
    {
        // Only keyboard icons are advanced, since each controller icon has a single frame.
        if(keyAnimations!= null){
            for (int i = 0; i < keyAnimations.length; i++) {
                keyAnimations[i].update();
            }
        }
        // When attached to a bone, the object follows the bone's world position and takes its
        // horizontal world scale, which drawAnimations uses for icon size and padding.
        if(parentBone!=null)
        {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
            setScale(parentBone.getWorldScaleX());
        }
    }
    public final ArrayList<ITutorialMessageUnit> buildUnits(String message, GameFont font, boolean keysAsFrameAnim){
        ArrayList<ITutorialMessageUnit> units = new ArrayList<>();
        // EX: To send the message use [Enter] Key
        int startIndex = 0;
        // Every [ must have a matching ]; otherwise the phase 1 substring gets -1 as its end index
        // and throws.
        int indexOfOpeningKeyBracket = message.indexOf("[",startIndex);
        // Without any [ the whole message becomes one text unit and the loop does not run.
        if(indexOfOpeningKeyBracket == -1) units.add(new TutorialMessageString(message, font));
        int phase = 0;
        // For "Press [Jump] now", phase 0 adds "Press " and finds ] at index 11, phase 1 adds the
        // Jump key unit, and with no further [ the text " now" is added and the loop breaks.
        while (indexOfOpeningKeyBracket != -1 || indexOfOpeningKeyBracket > units.size()-1){
            if(phase == 0){
                // first part of the string
                String beforeKey = message.substring(startIndex, indexOfOpeningKeyBracket);
                units.add(new TutorialMessageString(beforeKey, font));

                // look for the closing bracket
                startIndex= indexOfOpeningKeyBracket+1;
                int indexOfClosingKeyBracket = message.indexOf("]", startIndex);
                // The closing index is stored in this variable so that phase 1 can cut out the
                // action name between the brackets.
                indexOfOpeningKeyBracket = indexOfClosingKeyBracket;
                phase = 1;
            } else{
                // second part, the action inside []
                String action = message.substring(startIndex, indexOfOpeningKeyBracket);
                AG2Action ag2Action = AG2Action.fromString(action);
                // Controller units use the Xbox image blinking with the blank key; keyboard units
                // use the keyboard image alone.
                if(keysAsFrameAnim){
                    Bitmap image = getXboxKeyImage(ag2Action);
                    units.add(new TutorialMessageFrameAnim(image, blankKeyImage));
                }else{
                    Bitmap image = getKeyboardKeyImage(ag2Action);
                    units.add(new TutorialMessageBitmap(image));
                }
                phase = 0;
                startIndex = indexOfOpeningKeyBracket+1;
                indexOfOpeningKeyBracket = message.indexOf("[",startIndex);
                // The text after the last ] becomes the final unit and ends the loop.
                if(indexOfOpeningKeyBracket == -1) {
                    String substring = message.substring(startIndex, message.length());
                    units.add(new TutorialMessageString(substring, font));
                    break;
                }

            }
        }

        return units;
    }
}
