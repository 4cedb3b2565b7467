/*
 * Contract for buttons a selector can move between: selection, clicking, visibility, size, screen
 * position, focus, scale and confirmation.
 */
package com.taltavik.newgameproject.menu;

public interface SelectableButton {
    void setSelected(boolean selected);

    void click();

    boolean isHidden();

    float getWidth();

    float getHeight2();

    float getScreenX();

    float getScreenY();

    boolean isFocused();

    float getScale();

    void setButtonScale(float scale);

    void onConfirmPressed();

    public boolean isUnselectable();

}
