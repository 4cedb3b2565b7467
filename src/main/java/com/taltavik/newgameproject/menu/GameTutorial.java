/*
 * Runs a step-by-step tutorial overlay that points a finger animation and a text bubble at one
 * named map entity per step. tutorialIndex indexes entityNames and messages in parallel. Each step
 * looks its entity up in PolygonMap.namedEntities, places the bubble beside it and shows the
 * matching message. Pointer input reaches the highlighted entity only when it lands on that
 * entity, and a release that lands on it advances the step. While inMessageScreen is set, drawing
 * and input switch to a full-screen message with a collect button. As a SelectableButton it
 * reports the current entity's rectangle (or the collect button's), so confirm and click become
 * pointer events at that spot.
 */
package com.taltavik.newgameproject.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.TextBox;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAnimated;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

import java.io.IOException;

public class GameTutorial extends GameObject implements SelectableButton {
    /**
     * Loaded in the constructor and disposed, then set to null, in release.
     */
    public Bitmap  messageBaseBitmap, textBaseBitmap, collectButtonBitmap, collectButtonPressedBitmap;

    /**
     * Either 1 or -1; it is passed as the bubble's horizontal scale, so -1 mirrors the bubble, and
     * it also picks the text offset in onRender.
     */
    public int arrowDirection = 1;
    public Entity currentEntity;
    public GameFont font;
    /**
     * Screen-space anchor of the bubble, recomputed by updatePosition and again by
     * onUpdateAnimation with its own rules.
     */
    public Point arrowPosition = new Point();
    public String[] messages;
    public TextBox textBox,finalTextBox;
    /**
     * clickToggle alternates the last argument of the looping click animation each time it
     * completes.
     */
    public boolean inMessageScreen,clickToggle;
    public GUIObject collectButton;

    public GameTutorial(int ID, String[] entityNames, String[] messages, String[] concatString, Color[] easeTypes) {
        super(ID);
        this.entityNames = entityNames;
        // Screen centre as a start value; it is replaced by the entity's position once one is
        // found.
        targetPoint = new Point(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        textBaseBitmap = new Bitmap("Images/GUI/tutorialFinger/textBase");
        messageBaseBitmap = new Bitmap("Images/GUI/tutorialFinger/FirstMessageBase");
        collectButtonBitmap = new Bitmap("Images/GUI/tutorialFinger/collectButton.png");
        collectButtonPressedBitmap = new Bitmap("Images/GUI/tutorialFinger/collectButtonPressed.png");
        // If the map has no entity of this name, currentEntity stays null, no position is
        // computed, and onRender draws only the dimming.
        currentEntity = PolygonMap.namedEntities.get(entityNames[0]);
        if (currentEntity != null) {
            updatePosition();
        }

        // A failure to load the font is only printed.
        try {
            font = new GameFont("fonts/white/White");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.messages = messages;
        // The finger skeleton is loaded at scale 0.3 and starts looping the click animation.
        animation = new SkeletonAnimation(this, new SkeletonResources("Images/GUI/tutorialFinger", 0.3f));
        animation.play(PlatformService.computeStringHash("click"), true, 5);
        // Text wraps at 60% of the bubble width with a line gap of 20% of the line height;
        // updatePosition swaps in the text of later steps.
        textBox = new TextBox(font, (int) (textBaseBitmap.getWidth() * 0.6f), messages[0], 1, 4, 1.0f, (int) (font.lineHeight * 0.2f),concatString,easeTypes);
        // The message-screen text wraps at half the width of the message base.
        finalTextBox = new TextBox(font, (int) (messageBaseBitmap.getWidth() * 0.5f),
        		"Good Work Soldier, Now as you have earned enough money to buy your first weapon. \n Let me show how you can buy new weapon and equip it for the battle.", 1, 4, 1.7f, (int) (font.lineHeight * 0.2f),concatString,easeTypes);
        // The collect button sits at 51% of the screen width and 75% of its height, with a normal
        // and a pressed bitmap.
        collectButton = GUIObject.create(0xDE, (int) (GameManager.screenWidth * 0.51f), (int) (GameManager.screenHeight *0.75f), new Bitmap[]{collectButtonBitmap, collectButtonPressedBitmap});
        // A failure here is only printed, so construction still completes.
        try {
			PolygonMap.getInstance().notifyEntities(8000);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void updateObject() {

    }

    @Override
    public boolean collidesWith(GameObject o) {
        return false;
    }

    /**
     * Ignored while hidden or in the message screen. Past the last name the entity is kept, e.g.
     * with 3 names, index 2 becomes 3 and the third entity stays highlighted.
     */
    public void advanceStep() {
        if (invisible || inMessageScreen)
            return;

        tutorialIndex++;
        if (tutorialIndex < entityNames.length)
            currentEntity = PolygonMap.namedEntities.get(entityNames[tutorialIndex]);
        updatePosition();
    }

    /**
     * tutorialIndex is kept so that reshowStep can resume at the same step.
     */
    public void stopTutorial() {
        invisible = true;
        currentEntity = null;

    }

    /**
     * Resumes at the same step after stopTutorial, looking the entity up again because
     * stopTutorial cleared it. Past the last name, that is the last step's entity.
     */
    public void reshowStep() {
        currentEntity = PolygonMap.namedEntities.get(entityNames[Math.min(tutorialIndex, entityNames.length - 1)]);
        updatePosition();
        invisible = false;
    }

    /**
     * Past the last name, the last step's entity is shown again, as advanceStep keeps it.
     */
    public void skipToNextStep() {
        tutorialIndex++;
        currentEntity = PolygonMap.namedEntities.get(entityNames[Math.min(tutorialIndex, entityNames.length - 1)]);
        updatePosition();
        invisible = false;
    }

    /**
     * Requires currentEntity to be non-null. The bubble is placed above level-select areas, at the
     * converted point for animated buttons, and centred on the point for other entities.
     */
    public final void updatePosition() {
        targetPoint = currentEntity.position;
        if (currentEntity instanceof LevelSelectArea) {
            // Level-select areas subtract the camera offset directly and are lifted by a full
            // bubble height.
            arrowPosition.x = targetPoint.x - PolygonMap.cameraOffset.x;
            arrowPosition.y = targetPoint.y - PolygonMap.cameraOffset.y - textBaseBitmap.getHeight();
        } else if(currentEntity instanceof GUIButtonAnimated) {
            arrowPosition.x = Utility.cameraToScreenX(targetPoint.x);
            arrowPosition.y = Utility.cameraToScreenY(targetPoint.y);
        }else {
            // Half the bubble size is subtracted, so the bubble is centred on the entity's point.
            arrowPosition.y = Utility.cameraToScreenY(targetPoint.y) - textBaseBitmap.getHeight() / 2;
            arrowPosition.x = Utility.cameraToScreenX(targetPoint.x) - textBaseBitmap.getWidth() / 2;
        }

        // Once tutorialIndex passes the last message, the previous text stays.
        if (textBox != null && tutorialIndex < messages.length)
            textBox.setText(messages[tutorialIndex]);
    }

    public Point targetPoint;
    /**
     * When true, onRender dims the whole screen; when false, drawOverlay dims in map space
     * instead.
     */
    public boolean darkenBackground = true;
    public String[] entityNames;
    /**
     * May run past the end of entityNames and messages; every read of it by index is guarded or
     * clamped.
     */
    public int tutorialIndex;

    @Override
    public void onRender(PolygonSpriteBatch renderContext) {
        // The order matters: the entity is drawn again after the dimming, so it stays bright, and
        // the finger and bubble are drawn above it.
        if(!inMessageScreen) {
            animation.update();
            super.onRender(renderContext);
            if (darkenBackground) {
                Bitmap.draw(renderContext, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 200);
            }
            // With no entity, only the dimming is drawn.
            if (currentEntity == null)
                return;
            try {
                currentEntity.drawEntity(renderContext,PolygonMap.cameraOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SpineSkeleton.draw(renderContext, animation.skeleton.skeleton);
            Bitmap.draw(renderContext, textBaseBitmap, arrowPosition.x - textBaseBitmap.getWidth() / 2, arrowPosition.y - textBaseBitmap.getHeight() / 2, textBaseBitmap.getWidth(), textBaseBitmap.getHeight() / 2, 0, arrowDirection, 1.0f);
            // The text starts at 17% of the bubble width when the bubble faces right and at 85%
            // when it is mirrored; for a 400-pixel bubble that is +68 or +340.
            if (arrowDirection == 1) {
                textBox.draw(renderContext, arrowPosition.x + textBaseBitmap.getWidth() * 0.17f, arrowPosition.y, 1.0f, 255, 255, 255, 255);
            } else {
                textBox.draw(renderContext, arrowPosition.x + textBaseBitmap.getWidth() * 0.85f, arrowPosition.y, 1.0f, 255, 255, 255, 255);
            }

        }else{
            // The message screen is a dimmed screen with the base centred, the final text and the
            // collect button on top.
            Bitmap.draw(renderContext, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0, 200);
            Bitmap.draw(renderContext,messageBaseBitmap, GameManager.screenWidth/2-messageBaseBitmap.getWidth()/2, GameManager.screenHeight/2-messageBaseBitmap.getHeight()/2);
            finalTextBox.draw(renderContext, GameManager.screenWidth/2 + messageBaseBitmap.getWidth()*0.17f, GameManager.screenHeight/2, 1.0f, 255, 255, 255, 255);
            collectButton.paint(renderContext);
        }
    }

    @Override
    public void drawOverlay(PolygonSpriteBatch renderContext, Point cameraOffset) {
        if (!darkenBackground) {
            // The dimming rectangle starts at the camera offset and spans twice the update
            // rectangle in each direction.
            Bitmap.draw(renderContext, PolygonMap.cameraOffset.x, PolygonMap.cameraOffset.y, PolygonMap.updateRect.getWidth() * 2.0f, PolygonMap.updateRect.getHeight() * 2.0f, 0, 0, 0, 200);
            if (currentEntity == null)
                return;
            try {
                currentEntity.drawEntity(renderContext, cameraOffset);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Restarts the looping click animation, alternating the last argument between 5 and 3 on
        // each completion.
        if (clickToggle) {
            animation.play(PlatformService.computeStringHash("click"), true, 5);
        } else {
            animation.play(PlatformService.computeStringHash("click"), true, 3);
        }
        clickToggle = !clickToggle;
    }

    @Override
    public void release() {
        // Guards against re-entering release while it runs; the flag is cleared at the end so a
        // later release works again.
        if (disposing)
            return;
        disposing = true;
        if (textBaseBitmap != null)
            textBaseBitmap.dispose();
        textBaseBitmap = null;
        if (messageBaseBitmap != null)
            messageBaseBitmap.dispose();
        messageBaseBitmap = null;
        if (targetPoint != null)
            targetPoint.dispose();
        targetPoint = null;
        // The target entity belongs to the map (PolygonMap.namedEntities), so only the reference
        // is dropped.
        currentEntity = null;
        if (font != null)
            font.dispose();
        font = null;
        if (textBox != null)
            textBox.dispose();
        textBox = null;
        if (finalTextBox != null)
            finalTextBox.dispose();
        finalTextBox = null;
        if (arrowPosition != null)
            arrowPosition.dispose();
        arrowPosition = null;
        if (collectButtonBitmap != null)
            collectButtonBitmap.dispose();
        collectButtonBitmap = null;
        if (collectButtonPressedBitmap != null)
            collectButtonPressedBitmap.dispose();
        collectButtonPressedBitmap = null;
        if (collectButton != null)
            collectButton.dispose();
        collectButton = null;
        super.release();
        disposing = false;
    }

    @Override
    public void onUpdateAnimation() {
        // Recomputes the bubble anchor, the direction and the object's own position from the
        // current entity.
        if(currentEntity == null)
            return;
        // Outside view type 526 the direction resets to 1; inside it the previous direction
        // carries over unless a branch below sets it.
        if(GameManager.currentView.viewType != 526)
            arrowDirection = 1;
        targetPoint = currentEntity.position;

        if (currentEntity instanceof LevelSelectArea) {
            // Level-select areas get a mirrored bubble anchored at the top-left of the entity's
            // radius box; the position is moved by 30% and 62% of the bubble size.
            arrowDirection = -1;
            arrowPosition.x = Utility.cameraToScreenX(targetPoint.x)- currentEntity.getRadius();
            arrowPosition.y = Utility.cameraToScreenY(targetPoint.y)- currentEntity.getVerticalRadius();
            position = new Point(arrowPosition.x + textBaseBitmap.getWidth() * 0.3f, arrowPosition.y + textBaseBitmap.getHeight() * 0.62f);
        } else {
            if(currentEntity.ignoreCameraZoom) {
                // Entities that ignore camera zoom subtract the camera offset directly, and the
                // bubble is centred on the corner of their radius box.
                arrowPosition.x = targetPoint.x - currentEntity.getRadius() - PolygonMap.cameraOffset.x - textBaseBitmap.getWidth() / 2;
                arrowPosition.y = targetPoint.y - currentEntity.getVerticalRadius() - PolygonMap.cameraOffset.y - textBaseBitmap.getHeight() / 2;

            }
            else {
                arrowPosition.x = Utility.cameraToScreenX(targetPoint.x);
                arrowPosition.y = Utility.cameraToScreenY(targetPoint.y);
            }
            // This entity gets its position 20 pixels to the right with no vertical shift; the
            // others are shifted by 1.7 times the entity's height.
            if(currentEntity != null && currentEntity.name.contains("GUI_MultiStateButton.009"))
                position = new Point(targetPoint.x - PolygonMap.cameraOffset.x+20,targetPoint.y - PolygonMap.cameraOffset.y+currentEntity.getHeight()*0.0f);
            else
                position = new Point(targetPoint.x - PolygonMap.cameraOffset.x,targetPoint.y - PolygonMap.cameraOffset.y+currentEntity.getHeight()*1.7f);
        }
        // These name-based overrides run last, so they win over the branch above.
        if(currentEntity != null && currentEntity.name != null && currentEntity.name.equalsIgnoreCase("s_GUI_MultiStateButton.017")){
            arrowPosition.x = Utility.cameraToScreenX(targetPoint.x)- currentEntity.getRadius()+textBaseBitmap.getWidth()*0.2f;
            arrowPosition.y -= textBaseBitmap.getHeight()/2;
            arrowDirection = -1;
        }
        if(currentEntity != null && currentEntity.name != null && currentEntity.name.equalsIgnoreCase("upperPanel_GUI_Button.001")){
            // This one moves the bubble half a bubble width right and 1.5 bubble heights down,
            // facing right.
            arrowPosition.x = Utility.cameraToScreenX(targetPoint.x)+textBaseBitmap.getWidth()/2;
            arrowPosition.y +=textBaseBitmap.getHeight()*1.5f;
            arrowDirection = 1;
        }
    }

    public void onPointerPressed(int pointerId, int x, int y) {
        // In the message screen only the collect button reacts; every other press is swallowed.
        if(inMessageScreen) {
            if (collectButton.contains(x, y)) {
                collectButton.press();
            }
            return;
        }

        if (currentEntity == null)
            return;
        if (currentEntity instanceof GUIButtonAbstract) {
            if(PolygonMap.getInstance() == null)
                return;
            // GUI buttons get the press only when the hit test returns the highlighted button
            // itself; taps elsewhere are dropped.
            GUIButtonAbstract guiButton = PolygonMap.getInstance().getGUIButtonAt(x, y);
            if (guiButton == null || !guiButton.equals(currentEntity))
                return;
            else {
                currentEntity.onTutorialPress(pointerId, x, y);
            }
        } else {
            // Other entities get every press with no hit test.
            currentEntity.onTutorialPress(pointerId, x, y);
        }
    }

    public void onPointerReleased(int pointerId, int x, int y) {
        if(inMessageScreen) {
            if (collectButton.contains(x, y)) {
                // Releasing on the collect button plays sound 157 and leaves the message screen.
                SoundManager.playSound(157,false);
                inMessageScreen = false;
            }
            return;
        }
        if (currentEntity == null)
            return;
        // Only GUI buttons and level-select areas advance the step on release; other entity types
        // get no release call here.
        if (currentEntity instanceof GUIButtonAbstract) {
            GUIButtonAbstract guiButton = PolygonMap.getInstance().getGUIButtonAt(x, y);
            if (guiButton == null || !guiButton.equals(currentEntity))
                return;
            else {
                currentEntity.onTutorialRelease(pointerId, x, y);
                advanceStep();
            }
        } else if (currentEntity instanceof LevelSelectArea) {
            // The hit test for a level-select area runs in map coordinates, through
            // Utility.screenX and Utility.screenY.
            if (!((LevelSelectArea) currentEntity).containsPoint(Utility.screenX(x),
                    Utility.screenY(y)))
                return;
            else {
                currentEntity.onTutorialRelease(pointerId, x, y);
                advanceStep();
            }
        }
    }

    @Override
    public void onAnimationEvent(int intValue, float eventId, String text) {

    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    public float getScreenX() {
        // In the message screen every selector getter reports the collect button instead of the
        // entity.
        if(inMessageScreen)
            return collectButton.getLeft();

        // Every selector getter refreshes currentEntity from tutorialIndex, so the selector always
        // follows the current step; a stopped tutorial is left stopped until it is shown again.
        if (!invisible && tutorialIndex < entityNames.length)
            currentEntity = PolygonMap.namedEntities.get(entityNames[tutorialIndex]);

        if(currentEntity == null)
            return 0.0f;
        // Selectable entities report their own coordinates; level-select areas are shifted 125
        // pixels left.
        if (currentEntity instanceof SelectableButton) {
            if (currentEntity instanceof LevelSelectArea) {
                return ((SelectableButton) currentEntity).getScreenX() - 125;
            } else {
                return ((SelectableButton) currentEntity).getScreenX();
            }
        }
        else if(currentEntity.ignoreCameraZoom)
            return currentEntity.position.x - PolygonMap.cameraOffset.x;
        else return Utility.cameraToScreenX(currentEntity.position.x);
    }

    @Override
    public float getScreenY() {
        if(inMessageScreen)
            return collectButton.getTop();

        if (!invisible && tutorialIndex < entityNames.length)
            currentEntity = PolygonMap.namedEntities.get(entityNames[tutorialIndex]);
        if(currentEntity == null)
            return 0.0f;
        if (currentEntity instanceof SelectableButton) {
            return ((SelectableButton) currentEntity).getScreenY();
        }
        else if(currentEntity.ignoreCameraZoom)
            return currentEntity.position.y - PolygonMap.cameraOffset.y;
        else return Utility.cameraToScreenY(currentEntity.position.y);
    }

    @Override
    public float getWidth() {
        if(inMessageScreen)
            return collectButton.getWidth();

        if (!invisible && tutorialIndex < entityNames.length)
            currentEntity = PolygonMap.namedEntities.get(entityNames[tutorialIndex]);
        if(currentEntity == null)
            return 0.0f;
        if (currentEntity instanceof SelectableButton) {
            return ((SelectableButton) currentEntity).getWidth();
        } else return currentEntity.bottom - currentEntity.top;
    }

    @Override
    public float getHeight2() {
        if(inMessageScreen)
            return collectButton.getHeight2();

        if (!invisible && tutorialIndex < entityNames.length)
            currentEntity = PolygonMap.namedEntities.get(entityNames[tutorialIndex]);
        if(currentEntity == null)
            return 0.0f;
        if (currentEntity instanceof SelectableButton) {
            return ((SelectableButton) currentEntity).getHeight2();
        } else return currentEntity.right - currentEntity.left;
    }

    @Override
    public float getScale() {
        // Zero in the message screen; otherwise GUI buttons report the z of their position and
        // other entities zero.
        if(inMessageScreen)
            return 0;

        if (!invisible && tutorialIndex < entityNames.length)
            currentEntity = PolygonMap.namedEntities.get(entityNames[tutorialIndex]);
        if(currentEntity == null)
            return 0.0f;
        if (currentEntity instanceof GUIButtonAbstract) {
            return currentEntity.position.z;
        } else return 0.0f;
    }

    @Override
    public void setButtonScale(float scale) {

    }

    @Override
    public void setSelected(boolean yes) {

    }

    @Override
    public boolean isUnselectable() {
        return false;
    }

    @Override
    public void onEvent(int screenId) {
        super.onEvent(screenId);
    }

    @Override
    public void postUpdate() {

    }

    public boolean disposing = false;

    /**
     * Confirm becomes a pointer release at the selector's reported point, so it goes through the
     * same hit tests as a touch.
     */
    @Override
    public void onConfirmPressed(){
        onPointerReleased(0, (int)getScreenX(), (int)getScreenY());
    }

    @Override
    public void click() {
        // Click becomes a pointer press at the same reported point.
        onPointerPressed(0,(int)getScreenX(), (int)getScreenY());
    }

    @Override
    public boolean isHidden() {
        return false;
    }
}
