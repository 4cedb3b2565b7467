/*
 * Moves a highlighted focus between on-screen selectable buttons in response to key input. Buttons
 * are registered into allButtons through the add methods. onKeyReleased turns direction codes 114
 * to 117 into moveSelection, which picks the nearest visible, selectable button inside an angle
 * cone, and code 118 clicks the focused button. The focus lives in the static focusedButton, so
 * all ButtonSelector instances share it. Key handlers, updateSelector, resetIfIdle and
 * drawSelection return early while inputDisabled is set or the last input was touch, and buttons
 * flagged unselectable also go into blackLayerButtons, which restrict canSelect while any of them
 * shows.
 */
package com.taltavik.newgameproject.menu;

import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;
import com.taltavik.newgameproject.menu.buttons.GUIButtonAbstract;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedList;

import java.util.ListIterator;

public class ButtonSelector {

    /**
     * Static, so a focus set by one selector is seen and cleared by every other; setSelected keeps
     * a single button marked selected.
     */
    public static SelectableButton focusedButton;
    public ArrayList<SelectableButton> allButtons;
    /**
     * Buttons flagged isUnselectable by addButtons; null until the first one is added.
     */
    public ArrayList<SelectableButton> blackLayerButtons;
    /**
     * Guards dispose against being re-entered while it runs.
     */
    public boolean disposing = false;

    /**
     * pulseAngle steps by 5 on each updateSelector call and pulseAmount is its sine, which
     * drawSelection uses to scale the corners.
     */
    public float pulseAngle;
    public float pulseAmount;

    public boolean inputDisabled;

    /**
     * Activated by key moves and forceSelect; resetIfIdle clears the focus only while it is not
     * enabled.
     */
    public Timer moveTimer;

    public ButtonSelector() {
        moveTimer = new Timer(.1f);
    }

    /**
     * Tests whether the angle from 'from' (or the screen centre when from is null) to target falls
     * in the cone for direction code val. Each cone is 70 degrees wide at level 0, e.g. code 114
     * accepts 55 up to 125, and 35 up to 145 at level 2. Unknown codes, and target equal to from,
     * give false.
     */
    public static boolean isInDirection(SelectableButton target, SelectableButton from, int val, int toleranceLevel) {
        float fromX = GameManager.virtualWidth / 2;
        float fromY = GameManager.virtualHeight / 2;

        if (from != null) {
            fromX = from.getScreenX();
            fromY = from.getScreenY();
        }

        if (from == target)
            return false;

        // Each direction key accepts an angle range that widens by 10 degrees per tolerance level
        switch (val) {
            case 114: {
                float a = Utility.normalizeAngle((float) Utility.angleBetween(fromX, fromY, target.getScreenX(), target.getScreenY()));
                return a >= (55 - toleranceLevel * 10.0F) && a < (125 + toleranceLevel * 10.0F);
            }
            case 115: {
                float a = Utility.normalizeAngle((float) Utility.angleBetween(fromX, fromY, target.getScreenX(), target.getScreenY()));
                return a >= (235 - toleranceLevel * 10.0F) && a < (305 + toleranceLevel * 10.0F);
            }
            case 116: {
                float a = Utility.normalizeAngle((float) Utility.angleBetween(fromX, fromY, target.getScreenX(), target.getScreenY()));
                return a >= (145 - toleranceLevel * 10.0F) && a < (215 + toleranceLevel * 10.0F);
            }
            case 117: {
                float a = Utility.normalizeAngle((float) Utility.angleBetween(fromX, fromY, target.getScreenX(), target.getScreenY()));
                // Code 117's cone wraps around 0 degrees, so it is two ranges joined by OR: below
                // 35 or above 325 at level 0.
                return a < (35 + toleranceLevel * 10.0F) || a > (325 - toleranceLevel * 10.0F);
            }
        }

        return false;
    }

    public static boolean hasSelectableButton(ArrayList<SelectableButton> buttons) {
        for (int i = 0; i < buttons.size(); i++) {
            if (isVisibleOnScreen(buttons.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVisibleOnScreen(SelectableButton b) {
        if (b.isHidden()) {
            return false;
        }

        // On screen, with a 10 pixel margin
        float x = b.getScreenX();
        float y = b.getScreenY();

        return x > -10 && x < GameManager.virtualWidth + 10 && (y > -10 && y < GameManager.virtualHeight + 10);
    }

    public static void clearFocusedButton() {
        focusedButton = null;
    }

    /**
     * Code 118 triggers onConfirmPressed here on press, while onKeyReleased calls click on
     * release; nothing happens without a focused button or after touch input.
     */
    public void onKeyPressed(int actionId) {

        if (inputDisabled) return;

        if (focusedButton != null) {
            if (GameManager.lastInputWasTouch) {
                return;
            }
            // 118 is the confirm code, as in onKeyReleased.
            if (actionId == 118) {
                focusedButton.onConfirmPressed();
            }
        }
    }

    /**
     * Clears the previous focus first so only one button carries the selected flag, then resets
     * the new button's scale to 1 and restarts the pulse at angle 0; passing null leaves nothing
     * focused.
     */
    public final void setSelected(SelectableButton newFocusedButton) {
        clearSelected();

        if (newFocusedButton != null) {
            focusedButton = newFocusedButton;
            focusedButton.setSelected(true);
            focusedButton.setButtonScale(1);
            pulseAngle = 0;
        }
    }

    public void enableInput() {
        inputDisabled = false;
    }

    public void updateSelector() {

        if (inputDisabled) return;

        if (GameManager.lastInputWasTouch) {
            return;
        }

        if (focusedButton != null) {
            // E.g. 355 goes to 360, then 365 wraps to 1, so the angle cycles instead of growing.
            pulseAngle += 5;
            if (pulseAngle > 360) pulseAngle = 1;
            pulseAmount = Utility.sinDegrees(pulseAngle);
        }

        if (moveTimer.update()) {
            moveTimer.stop();
        }
    }

    /**
     * LevelSelectArea is tested before Entity and matched by toString; buttons of any other type
     * have no name and never match. name must not be null because equals is called on it. Returns
     * null when allButtons is null or nothing matches.
     */
    public SelectableButton findButtonByName(String name) {
        ArrayList<SelectableButton> buttons = this.getAllButtons();
        if (buttons == null) return null;

        Iterator<SelectableButton> selectableButtonIterator = buttons.iterator();
        while (selectableButtonIterator.moveNext()) {
            SelectableButton button = selectableButtonIterator.getCurrent();
            String buttonName = null;

            if (button instanceof LevelSelectArea) {
                buttonName = button.toString();
            } else if (button instanceof Entity) {
                buttonName = ((Entity) button).name;
            } else if (button instanceof SpineButton) {
                buttonName = ((SpineButton) button).getName();
            }
            if (name.equals(buttonName)) {
                return button;
            }
        }

        return null;
    }

    public void onKeyReleased(int actionId) {

        if (inputDisabled) return;

        if (GameManager.lastInputWasTouch) {
            return;
        }
        // Direction codes move the focus and then recentre the viewport on the newly focused
        // button; 118 clicks it.
        switch (actionId) {
            case 114:
            case 115:
            case 116:
            case 117: {
                this.moveTimer.activate();
                moveSelection(actionId);

                if (focusedButton != null) {
                    GameManager.onViewportChanged(focusedButton.getScreenX(), focusedButton.getScreenY());
                }
                break;
            }
            case 118: {
                if (focusedButton != null) {
                    focusedButton.click();
                }
                break;
            }
        }
    }

    public void disableInput() {
        inputDisabled = true;
    }

    public void clearSelected() {
        if (focusedButton != null) {
            focusedButton.setSelected(false);

            focusedButton = null;
        }
    }

    /**
     * Scale of the first black-layer button on screen, in list order, or 0 when none is.
     */
    public final double getFirstVisibleValue() {
        for (int i = 0; i < blackLayerButtons.size(); i++) {
            if (isVisibleOnScreen(blackLayerButtons.get(i))) {
                return blackLayerButtons.get(i).getScale();
            }
        }

        return 0;
    }

    /**
     * Drops both button lists and deactivates the timer but does not clear the static
     * focusedButton; later add calls create a fresh allButtons.
     */
    public void dispose() {
        if (disposing)
            return;
        disposing = true;

        blackLayerButtons = null;

        if (allButtons != null)
            allButtons.clear();
        allButtons = null;

        if (moveTimer != null)
            moveTimer.deactivate();
        moveTimer = null;

        disposing = false;
    }

    /**
     * While black-layer buttons remain unhidden and one of them is on screen, only focused buttons
     * whose scale exceeds that of the first visible black-layer button can be chosen. Otherwise
     * every button can be.
     */
    public final boolean canSelect(SelectableButton nButton) {
        if (blackLayerButtons != null && !allBlackLayersHidden() && hasSelectableButton(blackLayerButtons)) {
            if (nButton.isFocused()) {
                // Strictly greater: with a first visible black-layer scale of 1.0, a focused
                // button at 1.2 qualifies but one at 1.0 does not.
                return nButton.getScale() > getFirstVisibleValue();
            }

            return false;
        }

        return true;
    }

    public void removeButton(SelectableButton button) {
        if (allButtons == null)
            return;
        allButtons.remove(button);
    }

    /**
     * blackLayerButtons must be non-null; canSelect checks this before calling.
     */
    public final boolean allBlackLayersHidden() {
        for (int i = 0; i < blackLayerButtons.size(); i++) {
            if (!blackLayerButtons.get(i).isHidden()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Removes every button whose name matches, not just the first. Names here come only from
     * Entity.name and SpineButton.getName, never from toString as in findButtonByName.
     */
    public void removeButtonByName(String buttonName) {
        if (allButtons == null)
            return;

        ArrayList<SelectableButton> buttons = this.getAllButtons();
        if (buttons == null) return;

        Iterator<SelectableButton> selectableButtonIterator = buttons.iterator();
        while (selectableButtonIterator.moveNext()) {
            SelectableButton button = selectableButtonIterator.getCurrent();

            String name = null;

            if (button instanceof Entity) {
                name = ((Entity) button).name;
            } else if (button instanceof SpineButton) {
                name = ((SpineButton) button).getName();
            }

            if (buttonName.equals(name)) {
                selectableButtonIterator.removeCurrent();
            }
        }
    }

    public void removeButtonsByName(ArrayList<String> buttonNames) {
        if (allButtons == null)
            return;
        for (int i = 0; i < buttonNames.size(); i++) {
            this.removeButtonByName(buttonNames.get(i));
        }
    }

    /**
     * Removable buttons are left out of allButtons but can still take the focus. Each on-screen
     * button is focused in turn, so the last on-screen one in list order keeps it. Unselectable
     * buttons also go into blackLayerButtons, and moveSelection never picks them.
     */
    public void addButtons(LinkedList<GUIButtonAbstract> buttonList) {
        if (allButtons == null) {
            allButtons = new ArrayList<SelectableButton>();
        }

        ListIterator<GUIButtonAbstract> iterator = buttonList.listIterator();
        while (iterator.hasNext()) {
            GUIButtonAbstract guiButton = iterator.next();

            if (!guiButton.isRemovable())
                allButtons.add(guiButton);

            if (isVisibleOnScreen(guiButton)) {
                setSelected(guiButton);
            }

            if (guiButton.isUnselectable()) {
                if (blackLayerButtons == null) {
                    blackLayerButtons = new ArrayList<SelectableButton>();
                }
                blackLayerButtons.add(guiButton);
            }
        }
    }

    public void addObject(SelectableButton object) {
        if (allButtons == null) {
            allButtons = new ArrayList<SelectableButton>();
        }

        allButtons.add(object);
    }

    public void addGUIButton(GUIButtonAbstract button) {
        if (allButtons == null) {
            allButtons = new ArrayList<SelectableButton>();
        }

        allButtons.add(button);

    }

    public void addSelectable(SelectableButton button, boolean selectNow) {
        if (allButtons == null) {
            allButtons = new ArrayList<SelectableButton>();
        }

        allButtons.add(button);

        if (selectNow)
            setSelected(button);
    }

    /**
     * Focuses the first dialog button, so the array needs at least one element.
     */
    public void addDialogButtons(DialogBoxButton[] dialogBoxButtons) {
        if (allButtons == null)
            allButtons = new ArrayList<SelectableButton>();
        for (int i = 0; i < dialogBoxButtons.length; i++)
            allButtons.add(dialogBoxButtons[i]);

        setSelected(dialogBoxButtons[0]);
    }

    /**
     * Drops the focus only while moveTimer reports not enabled; a key move and forceSelect both
     * activate it, so the focus they set survives.
     */
    public void resetIfIdle(int x, int y) {
        if (inputDisabled) return;

        if (GameManager.lastInputWasTouch) {
            return;
        }

        if (!moveTimer.isEnabled()) {
            clearSelected();
        }
    }

    /**
     * After setSelected, focusedButton is the given button, so the viewport is recentred on it and
     * moveTimer is activated for resetIfIdle. A null button has already cleared the focus in
     * setSelected and is only logged.
     */
    public void forceSelect(SelectableButton button) {
        this.setSelected(button);
        if (button != null) {
            GameManager.onViewportChanged(focusedButton.getScreenX(), focusedButton.getScreenY());
            moveTimer.activate();
        } else {
            Debug.logInfo("forceSetSelectableButton null");
        }
    }

    public void selectByName(String name) {
        forceSelect(findButtonByName(name));
    }

    /**
     * Runs up to six passes at tolerance 0 to 5, widening the cones each time, and stops after the
     * first pass that finds any candidate. Within a pass it keeps the candidate nearest the
     * focused button, or nearest the screen centre when nothing is focused. If no pass finds one,
     * the current focus is set again, which restarts its pulse; with no focus, the focus stays
     * empty.
     */
    public void moveSelection(int val) {
        if (allButtons == null) {
            allButtons = new ArrayList<SelectableButton>();
        }

        int toleranceLevel = 0;
        boolean canContinue = false;
        SelectableButton newFocusedButton = focusedButton;
        while (!canContinue) {
            Iterator<SelectableButton> iterator = allButtons.iterator();
            Point myPos = new Point();
            Point other = new Point();
            float closerDistance = Float.MAX_VALUE;

            while (iterator.moveNext()) {
                SelectableButton button = iterator.getCurrent();
                // Candidates must lie in the cone, be on screen, pass canSelect and not be flagged
                // unselectable.
                if (isInDirection(button, focusedButton, val, toleranceLevel) &&
                        isVisibleOnScreen(button) &&
                        canSelect(button) &&
                        !button.isUnselectable()) {
                    if (focusedButton != null) {
                        myPos.x = focusedButton.getScreenX();
                        myPos.y = focusedButton.getScreenY();
                    } else {
                        myPos.x = GameManager.virtualWidth / 2;
                        myPos.y = GameManager.virtualHeight / 2;
                    }

                    other.x = button.getScreenX();
                    other.y = button.getScreenY();

                    float distance = Utility.distance(other, myPos);

                    if (distance < closerDistance) {
                        closerDistance = distance;
                        newFocusedButton = button;
                        canContinue = true;
                    }
                }
            }

            // Passes at levels 0 through 4 are each followed by an increment; the pass at level 5
            // then ends the loop even without a match.
            if (toleranceLevel > 4) {
                canContinue = true;
            } else {
                toleranceLevel++;
            }
        }

        this.setSelected(newFocusedButton);

    }

    public ArrayList<SelectableButton> getBlackLayerButtons() {
        return blackLayerButtons;
    }

    public ArrayList<SelectableButton> getAllButtons() {
        return allButtons;
    }

    public SelectableButton getSelectedButton() {
        // While input is disabled, callers see no selection even if focusedButton is set.
        if (inputDisabled) {
            return null;
        }
        return focusedButton;
    }

    public void addLevelAreas(ArrayList<LevelSelectArea> areas) {
        if (allButtons == null) {
            allButtons = new ArrayList<SelectableButton>();
        }

        for (int i = 0; i < areas.size(); i++) {
            allButtons.add(areas.get(i));
        }
    }

    /**
     * Wraps each bounding-box slot of the skeleton in a SpineButton and registers it. With
     * selectedNow, every on-screen button that is not forced is focused in turn, so the last such
     * one keeps the focus.
     */
    public void addSpineButtons(CollisionSpine spine, boolean selectedNow) {

        if (allButtons == null) {
            allButtons = new ArrayList<SelectableButton>();
        }

        // Only skeleton slots of type BoundingBoxAttachment are taken as buttons.
        spine.bounds.update(spine.getSkeleton(), true);
        // Refreshes the bounds from the skeleton's current pose with bounds.update, then iterates
        // over a copy of the bounding-box array.
        for (BoundingBoxAttachment slot : new com.badlogic.gdx.utils.Array<BoundingBoxAttachment>(spine.bounds.getBoundingBoxes())) {
            if (slot instanceof BoundingBoxAttachment) {
                SpineButton spineButton = new SpineButton(spine, slot);

                this.allButtons.add(spineButton);

                if (selectedNow) {
                    if (spineButton.isForced() == true)
                        continue;
                    if (!isVisibleOnScreen(spineButton))
                        continue;

                    setSelected(spineButton);
                }
            }
        }
    }

    public void drawSelection(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch renderContext) {
        if (inputDisabled) return;

        if (GameManager.lastInputWasTouch) {
            return;
        }

        // Corners scale with the pulse as 1 + pulseAmount * 0.1, e.g. a pulseAmount of 0.5 draws
        // them at 1.05 times the button's height and width.
        if (focusedButton != null)
            Bitmap.drawSelectionCorners(renderContext, focusedButton.getScreenX(), focusedButton.getScreenY(),
                    focusedButton.getHeight2() * (1 + (pulseAmount * .1f)),
                    focusedButton.getWidth() * (1 + (pulseAmount * .1f)));
    }

    /**
     * Marks each BoundingBoxAttachment slot as forced (SpineButton.forcedBoxes) before adding it. Unlike addSpineButtons, this never changes the
     * focus.
     */
    public void addSpineButtonsForced(CollisionSpine spine) {
        if (allButtons == null) {
            allButtons = new ArrayList<SelectableButton>();
        }

        spine.bounds.update(spine.getSkeleton(), true);

        for (BoundingBoxAttachment slot : new com.badlogic.gdx.utils.Array<BoundingBoxAttachment>(spine.bounds.getBoundingBoxes())) {
            if (slot instanceof BoundingBoxAttachment) {
                SpineButton spineButton = new SpineButton(spine, slot);
                // forcedBoxes is a static collection shared by all SpineButtons; addSpineButtons
                // skips focusing any button whose isForced() is true.
                SpineButton.forcedBoxes.add(slot);
                this.allButtons.add(spineButton);
            }
        }
    }
}
