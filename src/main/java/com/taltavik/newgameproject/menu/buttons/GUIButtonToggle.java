/*
 * Implements a standalone two-state button that keeps toggledOn, swaps on and off bitmaps for
 * variant 1, and runs the on or off action list from its properties on release.
 * loadTutorialEntities loads the action lists, cinematic lists and the restrictOff, updateCheck
 * and checkCount flags, and must run before a release reaches runToggleActions. onPressHold
 * records the prior state and flips early only for lock-restricted buttons; onPressEnd settles the
 * state, runs actions or opens a purchase confirmation, and shows a message when locked.
 * syncAnimation keeps state and lock in line with GUIData conditions.
 */
package com.taltavik.newgameproject.menu.buttons;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.inputmapping.AG2Action;

public class GUIButtonToggle extends GUIButtonAbstract
{
    public static Point sharedPoint = new Point();
    /**
     * Leaves sharedPoint null until createSharedPoint makes a new one, so code reading it in
     * between sees null.
     */
    public static void initStatic()
    {
        if(sharedPoint!=null) sharedPoint.dispose();
        sharedPoint = null;
    }
    public static void createSharedPoint()
    {
        sharedPoint = new Point();
    }

    public ButtonAction[] onActions;
    public ButtonAction[] offActions;
    public ButtonAction[] onCinematicActions;
    public ButtonAction[] offCinematicActions;
    public boolean restrictOff;
    /**
     * Set on every hold to whether the toggle was off then; onPressEnd uses it in the checkCount
     * case.
     */
    public boolean wasOff;
    public boolean updateCheck;

    public boolean disposing=false;
    /**
     * Evaluated after the superclass constructor returns and before the constructor body, so it
     * reads displayText as that constructor left it.
     */
    public boolean toggledOn = computeInitialState();

    public GUIButtonToggle(EntityMapInfo entityMapInfo, int variant, int type)
    {
        super(entityMapInfo, variant, type);
        updateBitmap(toggledOn);
        setOnOffTextVisible(toggledOn);
    }

    @Override
    public void onInit()
    {
        this.toggledOn = false;
        setOnOffTextVisible(toggledOn);
        updateBitmap(toggledOn);
    }

    @Override
    public void onStateReset()
    {
        toggledOn = !toggledOn;
        updateBitmap(toggledOn);
        setOnOffTextVisible(toggledOn);
    }


    @Override
    public void syncAnimation()
    {
        // With restrictOff or updateCheck, taps do not own the state: it is re-read from the
        // displayText condition on every sync.
        if(restrictOff || updateCheck)
        {
            toggledOn = GUIData.checkButtonCondition(this, displayText);
            updateBitmap(toggledOn);
            setOnOffTextVisible(toggledOn);
        }
        if(mapInfo.attributes.containsKey("checkCount") && (LevelInfo.currentGameMode == null || LevelInfo.currentGameMode.modeId == 1001))
        {
            // Applies only with no game mode or mode 1001; a checkCount attribute of 3 builds the
            // condition "checkCount|3".
            this.locked = GUIData.checkButtonCondition(this, "checkCount|" + mapInfo.attributes.get("checkCount"));
            // show the lock image while locked
            if(noClickLockImage!=null) this.noClickLockImage.setVisible(locked);
        }
    }

    public boolean computeInitialState()
    {
        if(!displayText.equals(""))
        {
            return GUIData.checkButtonCondition(this, displayText);
        }
        return false;
    }

    @Override
    public void loadTutorialEntities()
    {
        super.loadTutorialEntities();
        onActions = parseActions2("actionsOn");
        offActions = parseActions2("actionsOff");
        String actionsOn = this.properties.get("actionsOn");
        String actionsOff = this.properties.get("actionsOff");

        // Both are presence flags; their attribute values are never read.
        restrictOff = mapInfo.attributes.containsKey("restrictOff");

        updateCheck = mapInfo.attributes.containsKey("updateCheck");
        onCinematicActions = parseActions(properties.get("cinematicEventOn"));
        offCinematicActions = parseActions(properties.get("cinematicEventOff"));
    }

    @Override
    public void handleCinematicEvent(String triggerName, String[] actionNames, Cinematic cine) {
        if (toggledOn) {
            executeActions(onCinematicActions);
        } else {
            executeActions(offCinematicActions);
        }
    }

    /**
     * Reads comma-separated name>value pairs, so "open>shop,sound>click" yields
     * create("open","shop",this) then create("sound","click",this). A missing or empty property
     * gives a zero-length array rather than null, and each entry must contain ">" for index 1 to
     * exist.
     */
    public ButtonAction[] parseActions2(String key)
    {
        String eventString = properties.get(key);
        ButtonAction[] retVal=null;

        if (eventString == null || eventString.equals(""))
            return new ButtonAction[0];

        String[] eventStrArr = Utility.splitBy(eventString, ",");

        retVal = new ButtonAction[eventStrArr.length];
        for (int eventStrCounter = 0; eventStrCounter < eventStrArr.length; eventStrCounter++)
        {
            String[] nameValuePair = Utility.splitBy(eventStrArr[eventStrCounter], ">");
            retVal[eventStrCounter] = ButtonAction.create(nameValuePair[0], nameValuePair[1], this);
        }

        return retVal;
    }

    /**
     * Other variants keep their bitmap; render likewise draws only variant 1.
     */
    public void updateBitmap(boolean selected)
    {
        if(variant ==1)
            bitmap = selected ? onBitmap : offBitmap;
    }

    @Override
    public void release()
    {
        if(disposing) return;
        disposing = true;

        onActions = null;
        offActions = null;
        onCinematicActions = null;
        offCinematicActions = null;

        super.release();
        disposing = false;
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPos)
    {
        if(variant ==1)
        {
            // Draws centered on position relative to the camera, rotating and scaling about the
            // bitmap's centre by the entity scale times its x and y scales.
            Bitmap.draw(polygonSpriteBatch, bitmap, position.x - cameraPos.x - this.bitmap.getWidth() / 2, position.y - cameraPos.y - this.bitmap.getHeight() / 2,
                    this.bitmap.getWidth() / 2, this.bitmap.getHeight() / 2, this.rotation, this.getScaleX() * this.scale, this.getScaleY() * this.scale);
            collisionPoly.draw(polygonSpriteBatch, cameraPos);
        }
    }


    @Override
    public void onPressStart(int id, int x, int y)
    {
    }

    @Override
    public void onPressHold(int id, int x, int y)
    {
        // Recorded before the early returns so it is set on every hold.
        wasOff = !toggledOn;
        if(this.isPressed)
            return;

        // Returns without flipping when checkLock is absent or available and the button is
        // unlocked, so only an unavailable checkLock or a locked button flips during the hold.
        if ((checkLock== null || InformationCenter.isAvailable(checkLock)) && this.locked == false)
        {

            return;
        }

        toggledOn = !toggledOn;
        updateBitmap(toggledOn);

    }

    @Override
    public void onExternalEvent(int type)
    {
        super.onExternalEvent(type);
        // Type 8003 relabels the off text with the keyboard binding of the action named by
        // displayText, 8004 with its Xbox label; an unrecognised action name leaves the text as
        // is.
        if(type == 8003)
        {
            if(offText!=null)
            {
                AG2Action action = AG2Action.fromString(this.displayText);
                if (action != null) {
                    offText.setText(GameGDX.inputMapper.getKeyboardLabel(action));
                }
            }
        } else if(type == 8004)
        {
            if(offText!=null)
            {
                AG2Action action = AG2Action.fromString(this.displayText);
                if (action != null) {
                    offText.setText(GameGDX.inputMapper.getXboxLabel(action));
                }
            }
        }
    }


    @Override
    public void onPressEnd(int id, int x, int y)
    {
        // Only a button with an unavailable checkLock that is not locked flips here; every path
        // plays the sound.
        if (checkLock== null || InformationCenter.isAvailable(this.checkLock) == true
                || this.locked == true) {
            SoundManager.playSound(this.soundId, false);
        }
        else {
            toggledOn = !toggledOn;
            updateBitmap(toggledOn);
            SoundManager.playSound(this.soundId, false);
        }

        if(this.isPressed)
            return;

        // With restrictOff a release never turns an on toggle off.
        if(restrictOff && toggledOn == true)
            return;

        // A condition named by displayText replaces any flip made so far, then the state is
        // inverted: a true condition ends with the toggle off.
        if(!displayText.equals(""))
        {
            toggledOn = GUIData.checkButtonCondition(this, displayText);
        }

        toggledOn = !toggledOn;

        // Locked buttons run no actions at this point; unlocked ones run the list for the new
        // state.
        if (this.locked)
        {
            if (this.locked == false)
            {
                if (checkLock != null && InformationCenter.isAvailable(checkLock) == false)
                    runToggleActions(toggledOn);
            }
        }
        else {
            runToggleActions(toggledOn);
        }

        updateBitmap(toggledOn);
        setOnOffTextVisible(toggledOn);
        if (this.locked) {
            String msg = noClickMessage;
            // In the default mode a checkCount lock that was on when held is forced off with its
            // off actions run; one that was off reports the carry limit.
            if ((LevelInfo.currentGameMode == null || 1001 == LevelInfo.currentGameMode.modeId) && mapInfo.attributes.containsKey("checkCount")) {
                if (this.wasOff == false) {
                    toggledOn = false;
                    runToggleActions(toggledOn);
                    updateBitmap(toggledOn);
                    setOnOffTextVisible(toggledOn);
                    return;
                } else {
                    noClickTitle = "Sorry";
                    noClickMessage = "Max carry limit reached.";
                    msg = noClickMessage;
                }
            } else {
                noClickTitle = "Not Available";
                noClickMessage = mapInfo.attributes.get("noClickMsg");
                // For modes 1004, 1008 and 1009 "saviour" in noClickMsg is replaced, so "Beat
                // saviour mode" under 1008 reads "Beat boss rush mode".
                if ((noClickMessage != null && LevelInfo.currentGameMode != null && 1004 == LevelInfo.currentGameMode.modeId))
                    msg = noClickMessage.replace("saviour", "mercenary");
                else if ((noClickMessage != null && LevelInfo.currentGameMode != null && 1008 == LevelInfo.currentGameMode.modeId))
                    msg = noClickMessage.replace("saviour", "boss rush");
                else if ((noClickMessage != null && LevelInfo.currentGameMode != null && 1009 == LevelInfo.currentGameMode.modeId))
                    msg = noClickMessage.replace("saviour", "time attack");
            }
            if (msg != null)
                PlatformService.showMessage(noClickTitle, msg);
        }

    }

    public void runToggleActions(boolean toggledOn)
    {
        // an item that is not purchased yet opens the purchase confirmation instead
        if(checkLock != null && InformationCenter.isAvailable(checkLock) == false && this.locked == false)
        {
            GUIButtonToggle.this.requiredLevel = 100;
            GUIButtonToggle.this.itemId = GUIButtonToggle.this.displayText;
            ShopManagerV2.confirmPurchase(checkLock,name);
            return;
        }

        // Chooses by the argument, not the field, and loops without a null check, so both lists
        // must already be loaded.
        ButtonAction[] actions=null;
        if(toggledOn)
            actions = onActions;
        else
            actions = offActions;

        for(int i =0; i<actions.length; i++)
        {
            actions[i].execute(PolygonMap.getInstance(), this);
        }
    }

}
