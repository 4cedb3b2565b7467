package com.taltavik.newgameproject.menu;

/**
 * A focusable button that a ButtonSelector can move between and activate.
 */
public interface SelectableButton {
    void setSelected(boolean selected);

    void click();

    boolean isVisible();

    float getWidth();

    float getHeight();

    float getX();

    float getY();

    boolean isFocused();

    float getScale();

    void setScale(float scale);

    void releaseButton();

    public boolean isEnabled();

}
