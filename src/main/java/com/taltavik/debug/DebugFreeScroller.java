/*
 * Provides a free-scrolling camera mode for debugging. Key 159 toggles it. Turning it on puts a
 * FreeScrollObject at the active player's position, adds it to the map's entities and makes it the
 * camera target. While scrolling, key presses and releases are forwarded to FreeScrollObject.
 * Stopping with key 160 or a centre tap moves the players to the scroll object, refreshes their
 * animation and collision bounds, removes the object and returns the camera to the active player.
 * Screen taps are mapped to direction key codes in fixed pixel regions.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Iterator;

public class DebugFreeScroller extends DebugView {

    /**
     * Holds the current scroll object. It is still referenced after removeScroller, so it is valid
     * only while scrolling is true.
     */
    public static FreeScrollObject scrollObject;
    public static boolean scrolling;
    public static DebugFreeScroller instance = null;

    public static DebugFreeScroller getInstance() {
        if (instance == null) instance = new DebugFreeScroller();
        return instance;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        //OVERRIDDEN
    }

    @Override
    public void onStart(String command) {
        //OVERRIDDEN
    }

    @Override
    public void onUserInput(int id, String text) {
        //OVERRIDDEN
    }

    @Override
    public void paint3D(ModelBatch modelBatch) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerDragged(int pointerId, int x, int y) {
        //OVERRIDDEN
    }

    @Override
    public void onPointerPressed(int pointerId, int x, int y) {
        // A tap at x 350–450, y 200–280 stops scrolling. The same tap then falls into the centre
        // branch below and sends 115. onKeyPressed ignores it because scrolling is now false.
        if (scrolling) {
            if (x > 350 && x < 450) {
                if (y > 200 && y < 280) {
                    stopScrolling();
                }
            }
        }
        // The regions use fixed pixels. For example, (50, 240) sends 116, (750, 240) sends 117,
        // (400, 50) sends 114 and (400, 150) sends 115. A tap at y = 100 sends nothing.
        if (x < 100) {
            if (y > 200 && y < 280) {
                onKeyPressed(116, 1);
            }
        } else if (x > 700) {
            if (y > 200 && y < 280) {
                onKeyPressed(117, 1);
            }
        } else if (x > 350 && x < 450) {
            if (y < 100) {
                onKeyPressed(114, 1);
            } else if (y > 100) {
                onKeyPressed(115, 1);
            }
        }
    }

    @Override
    public void onPause() {
        //OVERRIDDEN
    }

    @Override
    public void onResume() {
        //OVERRIDDEN
    }

    @Override
    /**
     * While scrolling: direction keys move the scroll object.
     * Key 160 stops scrolling and moves the player to the scroll object's position.
     * Tapping the screen centre stops; tapping the left, right, top or bottom edge scrolls that way.
     */
    public void onKeyPressed(int keyCode, int id) {
        if (keyCode == 159) {
            // When scrolling is switched on, the check below is also true, so key 159 itself is
            // passed on to FreeScrollObject.onKeyDown.
            scrolling = !scrolling;
            if (scrolling) {
                //CREATE NEW SCROLL OBJECT and ADD it to the scene
                scrollObject = new FreeScrollObject(ViewGameplay.playerQuery.getActivePlayer().position.x, ViewGameplay.playerQuery.getActivePlayer().position.y);
                // Adding the object to the entity list and targeting it makes the camera follow
                // the scroll object instead of the player.
                PolygonMap.getInstance().entities.add(scrollObject);
                CameraController.setTarget(scrollObject);
            } else {
                removeScroller();
            }
        }
        // After stopScrolling, the scrolling flag is false, so key 160 is not forwarded below.
        if (scrolling && keyCode == 160) {
            stopScrolling();
        }
        if (scrolling) {
            FreeScrollObject.onKeyDown(keyCode);
        }
    }

    /**
     * Does not touch the scrolling flag. Both toggle-off and stopScrolling call it.
     */
    public final void removeScroller() {
        PolygonMap.getInstance().entities.remove(scrollObject);
        CameraController.setTarget(ViewGameplay.playerQuery.getActivePlayer());
    }

    public final void stopScrolling() {
        //SET PLAYER POSITION THE SAME AS OBJECT POSITION THEN REMOVE OBJECT
        ViewGameplay.playerQuery.setPosition(scrollObject.position);
        scrolling = false;
        // Every player's animation and collision bounds are refreshed so they match the new
        // position at once.
        Iterator<Player> players = ViewGameplay.playerQuery.getPlayers().iterator();
        while (players.moveNext()) {
            Player player = players.getCurrent();
            player.animation.update();
            player.collision.updateBounds();
        }


        removeScroller();
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
        //OVERRIDDEN
        if (scrolling) {
            FreeScrollObject.onKeyUp(keyCode);
        }
    }

    @Override
    public void onStop(String command) {
        //OVERRIDDEN

    }

    @Override
    public void onUserSelection(int id, int selection, String[] values) {
        //OVERRIDDEN

    }

    @Override
    public void update() {
        //OVERRIDDEN

    }

    public boolean updating4;

    public DebugFreeScroller() {
        updating4 = false;
    }

    @Override
    public void updateSubViews() {
        if (updating4) {
            return;
        }
        updating4 = true;


        super.updateSubViews();

        updating4 = false;
    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float alpha) {
        //OVERRIDDEN
    }

    /**
     * A release anywhere sends key-up for all four directions. These are forwarded only while
     * scrolling.
     */
    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        //OVERRIDDEN
        onKeyReleased(116, 1);
        onKeyReleased(117, 1);
        onKeyReleased(114, 1);
        onKeyReleased(115, 1);
    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        //OVERRIDDEN
    }

    @Override
    public void deallocate() {
        //OVERRIDDEN
    }

    @Override
    public void onUpdate() {
        //OVERRIDDEN
    }
}
