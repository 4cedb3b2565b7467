/*
 * Base class for GUI value bars. The "data" attribute is the key both for reading values from
 * GUIData and for recognising stamina bars. Each renderContent call checks the hide conditions,
 * fetches the current and maximum values, and moves displayRatio toward current/max; subclasses
 * draw from displayRatio and the three bitmaps loaded from the map textures. loadTutorialEntities
 * parses the '|'-separated hideCondition attribute and must run before renderContent can use it.
 * release frees the value text and every bitmap before the superclass.
 */
package com.taltavik.newgameproject.menu.guiDatabar;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIEntity;
import com.taltavik.platform.Bitmap;

public abstract class GUIDataBarAbstract extends GUIEntity {
    public Bitmap barBackBitmap;
    public Bitmap barFillBitmap;
    public Bitmap barFrontBitmap;
    public DecorationText valueText;
    /**
     * Set from a lowercase "stamina" match in the data key; such bars skip easing and show their
     * target at once.
     */
    public boolean isStaminaBar;

    public float maxValue;
    /**
     * The ratio subclasses draw, eased toward targetRatio; targetRatio is current/max from the
     * last update.
     */
    public float displayRatio;
    public float targetRatio;
    /**
     * Each entry is tested with GUIData.checkButtonCondition; LevelSelectAreaImage sets this to
     * null for children of locked levels.
     */
    public String[] hideConditions;
    /**
     * While true, renderContent changes nothing: no visibility check, no value fetch and no ratio
     * update.
     */
    public boolean conditionsLocked;
    public float barOffsetX;
    public float barOffsetY;
    public float barPadding;
    public boolean disposing = false;
    public float currentValue;
    /**
     * Bars drawn at a fixed screen place (map attribute "screenFixed") are culled against the screen.
     */
    public boolean screenFixed;

    public GUIDataBarAbstract(EntityMapInfo entityMapInfo) {
        super(entityMapInfo);
        // The key is stored in displayText, which the constructor's contains call then reads, so
        // the "data" attribute must be present.
        setDataKey(entityMapInfo.attributes.get("data"));
        screenFixed = entityMapInfo.attributes.containsKey("screenFixed");
        // textures needs at least three entries, used as front, back and fill in that order.
        loadBitmaps(entityMapInfo);

        if (displayText.contains("stamina"))
            isStaminaBar = true;
    }

    @Override
    public void onPostCreate() {
        //bounds related to this entity
        Point position = this.position;
        // bounds holds offsets from position in the order left, bottom, right, top; for example, x
        // 100 with bounds[0] = −20 gives left 80.
        left = position.x + mapInfo.bounds[0];
        bottom = position.y + mapInfo.bounds[1];
        right = position.x + mapInfo.bounds[2];
        top = position.y + mapInfo.bounds[3];
    }

    @Override
    public void renderContent() {
        if (conditionsLocked)
            return;
        if (hideConditions != null) {
            for (int i = 0; i < hideConditions.length; i++) {
                // Each condition overwrites invisible, and the loop stops at the first true one.
                // The bar is hidden if any condition holds and shown if none does, which also
                // replaces invisibility set elsewhere.
                invisible = GUIData.checkButtonCondition(null, hideConditions[i]);
                if (invisible)
                    break;
            }
        }

        currentValue = getCurrentValue();
        maxValue = getMaxValue();

        // −1 means "full": with max 50, current becomes 50, so the ratio is 1.
        if (currentValue == -1)
            currentValue = getMaxValue();

        updateBarScale();
    }

    public void updateBarScale() {
        // When max is 0 both ratios keep their old values, which avoids dividing by zero.
        if (maxValue == 0) return;
        targetRatio = currentValue / maxValue;
        displayRatio = Utility.lerp(displayRatio, targetRatio, 0.05f);
        // Stamina bars, or the global instant-update setting, discard the lerp step and jump
        // straight to the target.
        if (isStaminaBar || Game.instantBarUpdate == true)
            displayRatio = targetRatio;
    }

    public float getCurrentValue() {
        if (displayText == null) {
            // A bar with no data key reads as empty.
            return 0;
        }
        return GUIData.getBarValue(displayText, -999, this);
    }

    public float getMaxValue() {
        return GUIData.getItemStat(displayText, -999);
    }

    @Override
    public void loadTutorialEntities() {
        super.loadTutorialEntities();
        String tempHideConditions = mapInfo.attributes.get("hideCondition");
        if (tempHideConditions != null) {
            // Conditions are separated by '|' in the attribute; the pipe is escaped in the
            // pattern.
            hideConditions = Utility.splitBy(tempHideConditions, "\\|");
        }
        if (Game.isAlternateLayout) {
            if (displayText.contains("stamina") || displayText.contains("Stamina")) {
                // This accepts "stamina" in either case. Clearing the conditions stops
                // renderContent from resetting invisible, so the bar stays hidden in the alternate
                // layout.
                hideConditions = null;
                invisible = true;
            }
        }
    }

    @Override
    public boolean isInRect(Rect rect) {
        // For screen-fixed bars the given rect is ignored: the position minus camera offset must
        // lie strictly inside the screen. With x 300 and offset 100, 200 passes on an 800-wide
        // screen.
        if (screenFixed) {
            if (position.x - PolygonMap.cameraOffset.x < GameManager.screenWidth && position.x - PolygonMap.cameraOffset.x > 0 &&
                    position.y - PolygonMap.cameraOffset.y < GameManager.screenHeight && position.y - PolygonMap.cameraOffset.y > 0) {
                return true;
            }
            return false;
        }
        // The horizontal test uses the centre position only, while the vertical test uses the
        // bounds computed in onPostCreate.
        return (position.x > rect.left && position.x < rect.right && bottom < rect.bottom && top > rect.top);
    }

    @Override
    public void onEvent(int id) {

    }

    public void setDataKey(String data) {
        displayText = data;
    }

    @Override
    public void onEventWithData(int valueID, float value, String valueName) {

    }

    public void loadBitmaps(EntityMapInfo map) {
        barFrontBitmap = map.textures[0];
        barBackBitmap = map.textures[1];
        barFillBitmap = map.textures[2];
        initDebugRender(barFrontBitmap);
        initDebugRender(barBackBitmap);
        initDebugRender(barFillBitmap);
    }

    @Override
    public void release() {
        if (disposing)
        {
            return;
        }
        disposing = true;

        // The text is released and every bitmap disposed and nulled before super.release, so
        // nothing here is freed twice.
        if (valueText != null)
            valueText.release();
        valueText = null;
        if (barFillBitmap != null)
            barFillBitmap.dispose();
        barFillBitmap = null;
        if (barFrontBitmap != null)
            barFrontBitmap.dispose();
        barFrontBitmap = null;
        if (barBackBitmap != null)
            barBackBitmap.dispose();
        barBackBitmap = null;

        super.release();
        disposing = false;
    }

    @Override
    public void onExternalEvent(int eventID) {
        super.onExternalEvent(eventID);
        // Events 8000 and 8001 refresh the text. Concatenating a float gives "-1.0" for −1, and
        // that "full" sentinel is shown as a backtick.
        if (eventID == 8001 || eventID == 8000) {
            if (valueText != null) {
                String text = "" + getCurrentValue();
                if (text.equals("-1") || text.equals("-1.0"))
                    text = "`";
                valueText.setText(text);
            }
        }
    }

}
