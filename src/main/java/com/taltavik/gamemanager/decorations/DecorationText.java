/*
 * A text decoration built from a map entity: its text comes from the "text" attribute, and its
 * anchor ratios come from where the position sits inside the map bounds. paint uses those ratios
 * to offset the string by its measured width and line height. A literal backslash-n sequence
 * splits the text into lines that are drawn one below another. After loading, the text can be
 * linked to a named parent; a GUIDataBarAbstract parent keeps a reference back so it can call
 * setText. onUpdateAnimation re-evaluates the hide conditions every animation update.
 */
package com.taltavik.gamemanager.decorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.guiDatabar.GUIDataBarAbstract;
import com.taltavik.newgameproject.shop.Cost;

public class DecorationText extends Entity
{

	public boolean isMultiLine;

	/**
	 * Conditions under which this text is hidden.
	 */
	public String[] hideConditions; //Check GUIData.checkButtonCondition() for all the supported conditions


	public GameFont font;
	public String text;
	public int tintRed = 255, tintGreen = 255, tintBlue = 255, tintAlpha = 255;
	public Entity parentEntity;
	public boolean isDisposed = false;
	public float alignX,alignY;
	/**
	 * Holds the split lines only while isMultiLine is true; setText clears it for single-line
	 * text.
	 */
	public String[] textLines;
	// Set on a copy whose position was already shifted by its button state's offset.
	public boolean positionOffsetApplied;

	public DecorationText(EntityMapInfo mapInfo) {
		super(mapInfo);
		this.font = mapInfo.font;
		this.text = mapInfo.attributes.getOrDefault("text","No Text From Map");
		// Bounds must be set before computeAnchorRatios, which reads left, right, bottom and top.
		updateObjectBounds();
		computeAnchorRatios();
		if(Game.isAlternateLayout) {
			if (text.contains("|") && text.replace(" ", "").length() > 1) {
				// For space-free text of two or more characters, everything but its last character
				// is parsed as an integer, scaled, truncated to int and followed by the separator.
				// For example, "25|" parses "25". Text that does not parse throws
				// NumberFormatException.
				text = ((int) (Cost.scaleByGameFactor(Integer.parseInt(text.replace(" ", "").substring(0, text.replace(" ", "").length() - 1))))) + GameFont.separator;
			}
			text = text.replace("|", GameFont.separator);
		}
		// The check is for a backslash followed by n in the text itself, not a newline character.
		if(text.contains("\\n")){
			isMultiLine = true;
			textLines = Utility.splitString(text,"\\n");
		}
	}

	@Override
	public void updateObjectBounds() {
		left =  position.x + mapInfo.bounds[0];
		bottom = position.y + mapInfo.bounds[1];
		right = position.x + mapInfo.bounds[2];
		top = position.y + mapInfo.bounds[3];
	}

	/**
	 * alignX is the distance from left to the position divided by the width, and alignY the same
	 * along y. For example, bounds of -50 and 50 give left = x-50 and a width of 100, so alignX =
	 * 0.5 and paint centres the string on x. A horizontal distance under 0.1 is snapped to 0,
	 * which anchors at the left edge.
	 */
	public final void computeAnchorRatios() {
		float actualWidth = Math.abs(left  - right);
		float diffX = Math.abs(left - position.x); diffX = diffX < 0.1 ? 0 : diffX;
		alignX = diffX / actualWidth;

		float actualHeight = Math.abs(bottom - top);
		float diffY = Math.abs(bottom - position.y);
		alignY = diffY / actualHeight;
	}

	@Override
	public void loadTutorialEntities() {
		super.loadTutorialEntities();
		if(mapInfo.attributes.containsKey("belongsTo")){
			this.parentEntity = PolygonMap.namedEntities.get(mapInfo.attributes.get("belongsTo"));
			if(this.parentEntity instanceof GUIDataBarAbstract){
				GUIDataBarAbstract dataBar = (GUIDataBarAbstract) this.parentEntity;
				// The data bar writes its value through this reference; the current value is shown
				// at once instead of waiting for the first change.
				dataBar.valueText = this; //Assigning reference to this entity in the databar
				setText(dataBar.getCurrentValue()+"");
			}
		}

		String hideConditionStr = mapInfo.attributes.get("hideCondition");
		if(hideConditionStr != null){
			// Conditions are separated by "|" in the attribute.
			hideConditions = Utility.splitBy(hideConditionStr, "\\|");
		}

        //Hide the stamina related text
        if(Game.isAlternateLayout && mapInfo.attributes.containsKey("isStaminaRelated")){
			// Clearing the conditions keeps onUpdateAnimation from overwriting invisible, so this
			// text stays hidden.
			hideConditions = null;
			this.invisible = true;
		}

	}

	@Override
	public void update() {

	}

	@Override
	public boolean isVisibleIn(Rect rect){
		return isInRect(rect);
	}

	@Override
	public boolean isInRect(Rect rect){

		if(isGuiEntity){
			// For a GUI entity, only the position must lie strictly inside the screen after the
			// camera offset. The rect argument is ignored.
			if(position.x - PolygonMap.cameraOffset.x < GameManager.screenWidth && (position.x - PolygonMap.cameraOffset.x) > 0 && position.y - PolygonMap.cameraOffset.y < GameManager.screenHeight && position.y - PolygonMap.cameraOffset.y > 0)
				return true;

			return false;
		}

		if ( position.x > rect.left && position.x  < rect.right &&   bottom < rect.bottom && top > rect.top)
			return true;

		return false;
		
	}
	
	@Override
	public void paint(PolygonSpriteBatch view, Point cameraDrawPos) {

		// Nothing is drawn while invisible is set.
		if(invisible) return;

		if(isMultiLine){
			for (int i = 0; i < textLines.length; i++) {
				// Line i is shifted by i * 1.5 line heights in y. With a line height of 20 at
				// scale 1, three lines sit at offsets 0, 30 and 60 from the first.
				font.drawWithScale(textLines[i], view, (position.x - (font.getStringWidth(textLines[i]) * getScaleX() * alignX) - cameraDrawPos.x),(position.y - (alignY * font.getLineHeight() * getScaleY()) + (i* 1.5f * font.getLineHeight() * getScaleY()) - cameraDrawPos.y), tintRed, tintGreen, tintBlue, tintAlpha, getScaleX(), getScaleY());
			}
			return;
		}

		font.drawWithScale(text,view, (position.x - (font.getStringWidth(text) * getScaleX() * alignX) - cameraDrawPos.x),(position.y - (alignY * font.getLineHeight() * getScaleY()) - cameraDrawPos.y), tintRed,tintGreen, tintBlue, tintAlpha, getScaleX(), getScaleY());
	}

	public void setText(String value){
		// A null value is stored as an empty string, so text is never null after this call.
		if(value == null) value = "";
		// Equal text returns early, which skips re-splitting the lines.
		if(this.text.equals(value)) return;
		this.text = value;
		if(value.contains("\\n")){
			isMultiLine = true;
			textLines = Utility.splitString(value,"\\n");
		}else{
			isMultiLine = false;
			textLines = null;
		}
	}

	@Override
	public void release(){
		if(isDisposed == true) return;
		// The flag is raised before the font and parent are released, so a nested call back into
		// release on this entity returns immediately.
		isDisposed = true;
		if(font != null) font.dispose();
		font = null;
		// Releasing this text also releases the entity it belongs to.
		if(parentEntity != null) parentEntity.release();
		parentEntity = null;
		textLines = null;
		super.release();
		isDisposed = false;
	}

	@Override
	public void onEvent(int eventId) {

	}

	@Override
	public void onEventWithData(int eventId, float eventData, String animName) {

	}

	@Override
	public void resetEntity() {

	}

	@Override
	public void onUpdateAnimation() {
		if(hideConditions != null){
			for(int i = 0; i < hideConditions.length; i++){
				// Conditions are checked in order, and the first one that holds hides the text. If
				// none holds, the text is shown. With no conditions, invisible is left as it is.
				invisible = GUIData.checkButtonCondition(null, hideConditions[i]);
				if(invisible){
					break;
				}
			}
		}
	}

	// true hides this text and its linked GUI entity
	public void setEnabled(boolean hidden)
	{
		this.invisible = hidden;
		if (parentEntity != null && parentEntity.type == 348)
		{
			parentEntity.invisible = hidden;
		}
	}
}
