/*
 * Runs view changes on the libGDX render thread. queueViewChange wraps changeView in one Runnable,
 * keeps it in pendingChange and posts it with Gdx.app.postRunnable, but skips posting while that
 * runnable is still queued. What changeViewNow does depends on the current view and
 * Game.levelEndState. In gameplay, 52 restarts the level and 53 exits it. A state of 54 is simply
 * reset. Otherwise, with no current view it switches to viewId, and with a current view it only
 * calls onFocusLost.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.utilities.Debug;

public class ChangeViewOnThread {
    public static Runnable pendingChange;

    public static Runnable setPendingChange(Runnable changeView) {
        pendingChange = changeView;
        return pendingChange;
    }

    public static synchronized void changeView(int viewId) {
        // When guard 16 is on, any Throwable is reported under CHANGE_VIEW_SET_VIEW and swallowed.
        // When it is off, the error reaches the caller.
        if (GameManager.exceptionGuards[16]) {
            try {
                changeViewNow(viewId);
            } catch (Throwable t) {
                PlatformService.reportError("CHANGE_VIEW_SET_VIEW", t);
            }
        } else {
            changeViewNow(viewId);
        }
    }

    public static void changeViewNow(int viewId) {
        if (GameManager.currentView instanceof ViewGameplay) {
            switch (Game.levelEndState) {
                case 52:
                    ViewGameplay.getInstance().restartLevel(false);
                    break;
                case 53:
                    ViewGameplay.getInstance().exitGameplay(false);
                    break;
            }
            // In gameplay the end state goes back to 50 whichever case ran, including no match.
            Game.levelEndState = 50;
        } else if (Game.levelEndState == 54) {
            Game.levelEndState = 50;
        } else {
            if (GameManager.currentView == null) {
                // View 500 is not opened while loading is still active.
                if (viewId == 500 && (GameGDX.instance.loadingActive || ScreenLoading.isLoading)) return;
                Game.changeView(viewId);
            } else {
                // With a view already showing, viewId is not used in this branch.
                GameManager.currentView.onFocusLost();
            }
        }
    }

    public static synchronized void queueViewChange(final int id) {
        Debug.log("changinggggggggg");
        // Only one change is queued at a time; a request made while it is still queued is dropped.
        if (isChangePending()) return;
        ChangeViewOnThread.pendingChange = new Runnable() {
            @Override
            public void run() {
                changeView(id);
                // pendingChange is cleared after the change has run, so the next request is
                // accepted.
                setPendingChange(null);
            }
        };
        Gdx.app.postRunnable(pendingChange);


    }

    public static boolean isChangePending() {
        Array<Runnable> r = GameGDX.instance.platform.getRunnableQueue();
        // A null queue counts as nothing pending.
        if (r == null) return false;
        for (Runnable run : r) {
            if (run.equals(pendingChange))
                return true;
        }
        return false;
    }
}
