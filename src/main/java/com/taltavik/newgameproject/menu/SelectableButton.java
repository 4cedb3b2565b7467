package com.taltavik.newgameproject.menu;

/**
 * A focusable button that a ButtonSelector can move between and activate.
 */
public interface SelectableButton {
    void setSelected(boolean selected);

    void click();

    boolean isHidden();

    float getWidth();

    float getHeight2();

    float getX2();

    float getY2();

    boolean isFocused();

    float getScale();

    void setScale2(float scale);

    void onConfirmPressed();

    public boolean isUnselectable();

}
