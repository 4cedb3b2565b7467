/*
 * A map object that shows text set by a switch event and removes itself when its timer ends. The
 * float event activate with value 1 turns it on and queues the gameplay fade-out screen, and
 * textTime sets and starts the timer. While it is inactive it neither draws nor checks the timer,
 * and it never collides.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;

public class HelpText extends GameObject {
    public String text;

    public boolean isActive2, isDisposing = false;

    public Timer textTimer = new Timer(0);

    //constructor

    public HelpText(EntityMapInfo mapInfo) {
        // initBounds runs after the base constructor, so it reads position as that constructor
        // left it.
        super(343, mapInfo);
        initBounds(mapInfo);
    }

    @Override
    public void updateObject() {
    }

    @Override
    public void update() {
    }

    @Override
    public boolean collidesWith(GameObject other) {
        return false;
    }

    @Override
    public void onEvent(int controllerTarget) {
    }

    @Override
    public void onSwitchStringEvent(Switch_v2 sw, String key, String value) {
        if (key.equalsIgnoreCase("setText")) {
            text = value;
        }
    }

    @Override
    public void onUpdateAnimation() {
        if (!isActive2) {
            return;
        }
        // destroy help text
        if (textTimer.isFinished()) {
            setRemovable(true);
        }
    }

    @Override
    public void paint(PolygonSpriteBatch a, Point p) {
        if (!isActive2) {
            return;
        }
        // The text is drawn 20 units off position in y, shifted by the camera point p.
        Bitmap.drawText(a, text, this.position.x - p.x, this.position.y + 20 - p.y, 3);
    }

    @Override
    public void onEventWithData(int key, float value, String node) {
    }

    @Override
    public void onSwitchFloatEvent(Switch_v2 sw, String key, float value) {
        // activate help text
        if (key.equalsIgnoreCase("activate")) {
            // Any value other than 1 turns the text off without stopping its timer.
            isActive2 = (value == 1) ? true : false;
            if (isActive2) {
                ViewGameplay.queueScreen(ViewGameplay.fadeOutScreen);

            }
        }
        if (key.equalsIgnoreCase("textTime")) {
            textTimer.setDuration(value);
            textTimer.activate();
        }
    }

    public final void initBounds(EntityMapInfo mapInfo) {

        // bounds holds offsets from position: indices 0 and 2 give left and right, and indices 1
        // and 3 give bottom and top.
        left = this.position.x + mapInfo.bounds[0];
        right = this.position.x + mapInfo.bounds[2];
        bottom = this.position.y + mapInfo.bounds[1];
        top = this.position.y + mapInfo.bounds[3];
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void release() {
        // The flag stops a re-entrant release. The timer is stopped and dropped before the base
        // class releases.
        if (isDisposing) return;

        isDisposing = true;

        if (textTimer != null) textTimer.deactivate();
        textTimer = null;
        super.release();

        isDisposing = false;

    }
}
