/*
 * Keeps a debug log. log() prints each message to standard output, with the calling location when
 * tracing is on or with a fixed prefix otherwise. While logVisible is set, it also appends a
 * numbered line to a list capped at 500 entries. draw() renders a translucent framed panel showing
 * up to 19 lines from scrollOffset. Holding a pointer in the top or bottom centre band scrolls by
 * 0.2 lines per draw. scrolledBack marks that the user has left the end of the log. That stops
 * auto-follow and, once the cap is reached, stops new lines from being stored.
 */
package com.taltavik.debug;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;

public class DebugLogger extends DebugView {

    /**
     * Static, so it is shared by every logger instance.
     */
    public static boolean traceEnabled;
    public ArrayList<String> logLines = new ArrayList<String>();
    public int logCounter;
    public boolean logVisible;
    /**
     * Index of the first log line shown in the panel.
     */
    public int scrollOffset;
    public boolean scrolledBack = false;
    public boolean scrollingUp = false;
    public boolean scrollingDown = false;
    /**
     * Float accumulator so that 0.2-line steps add up to whole lines. Five draws move the view one
     * line.
     */
    public float scrollPosition = 0;
    public boolean consoleMode = false;

    public static void setTraceEnabled(boolean enabled) {
        DebugLogger.traceEnabled = enabled;
    }

    public static DebugLogger instance = null;

    public static DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
            // consoleMode becomes true only when the platform's version string equals
            // "NewGameProject Desktop".
            DebugLogger.instance.consoleMode = GameGDX.instance.platform.getAppVersion().equals("NewGameProject Desktop");

        }
        return instance;
    }

    public void log(String arg, String style, String tag) {
        // An inactive logger drops messages entirely, including the standard output print.
        if (!active) return;
        if (traceEnabled) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

            String callInfo = "";
            int lineInCallingCode = 2;
            // Starts at frame index 3 and moves outward while the frame's location contains
            // "Debug.java", so the first caller outside Debug is reported.
            do {
                callInfo = stackTraceElements[++lineInCallingCode].toString();
                // Keeps the text from the last '(' before the last ')', that is the
                // "(File.java:line)" part of the frame.
                callInfo = callInfo.substring(callInfo.lastIndexOf('(', callInfo.lastIndexOf(')')));
            } while (callInfo.contains("Debug.java"));

            // Pads the location left-aligned to 50 characters. It then prints style, tag and
            // message, followed by the ANSI reset code.
            System.out.printf(".%-50s  %s\n", callInfo, style + tag + arg + "\u001b[0m");
        }
        else {
            System.out.println("<<==ALPHA GUNS 2==>>" + arg);
        }

        if (logVisible) {
            // At 500 lines, a scrolled-back view drops the new message without numbering it.
            // Otherwise the oldest line is removed to make room.
            if (logLines.size() >= 500) {
                if (scrolledBack) {
                    return;
                }
                logLines.removeAt(0);
            }
            // logCounter counts stored lines, so the numbers keep rising after old lines are
            // removed.
            logLines.add(logCounter + " " + arg);
            logCounter++;
            if (!scrolledBack) {
                // Auto-follow sets the offset to size − 20, with a floor of 0. For example, 25
                // lines give offset 5.
                scrollOffset = logLines.size() - 20;
                scrollOffset = scrollOffset < 0 ? 0 : scrollOffset;
                scrollPosition = scrollOffset;
            }
        }
    }

    public boolean disposing = false;

    @Override
    public void updateSubViews() {
        // Re-entry guard. The call also clears and drops the log list before the superclass runs.
        if (disposing) {
            return;
        }
        disposing = true;
        if (logLines != null) {
            logLines.clear();
        }
        logLines = null;
        super.updateSubViews();
        disposing = false;
    }

    @Override
    public void draw(PolygonSpriteBatch renderContext) {
        if (!active) return;
        if (!logVisible) return;
        // Fixed pixel layout: a 760x440 background at alpha 100, then four opaque borders 5 pixels
        // thick.
        Bitmap.draw(renderContext, 20, 20, 760, 440, 57, 69, 49, 100);
        Bitmap.draw(renderContext, 15, 15, 5, 450, 57, 69, 49, 255);
        Bitmap.draw(renderContext, 775, 15, 5, 450, 57, 69, 49, 255);
        Bitmap.draw(renderContext, 15, 15, 760, 5, 57, 69, 49, 255);
        Bitmap.draw(renderContext, 15, 460, 760, 5, 57, 69, 49, 255);

        // Scrolling up stops at 0 and marks the view scrolled back, which halts auto-follow.
        if (scrollingUp) {
            scrollPosition -= (float) 0.2;
            scrollPosition = scrollPosition < 0 ? 0 : scrollPosition;
            scrollOffset = (int) scrollPosition;
            scrolledBack = true;

        } else if (scrollingDown) {
            // Scrolling down stops at size − 19 and resumes auto-follow once that point is passed.
            // For example, with 100 lines, an offset of 82 is set back to 81 and scrolledBack is
            // cleared.
            scrollPosition += (float) 0.2;
            scrollOffset = (int) scrollPosition;
            if (scrollOffset > logLines.size() - 19) {
                scrolledBack = false;
                scrollOffset = logLines.size() - 19;
                scrollPosition = scrollOffset;
            }
        }

        // Stops at the first index outside the list.
        for (int i = 0; i < 19; i++) {
            if (scrollOffset + i >= logLines.size() || scrollOffset + i < 0) {
                break;
            }
            String show = logLines.get(scrollOffset + i);
            if (show != null) {
                Bitmap.drawText(renderContext, logLines.get(scrollOffset + i), 30, 30 + Bitmap.getFontSize() * i, 255, 255, 255, 255, 0.5f);
            }
        }

    }

    @Override
    public void drawInterpolated(PolygonSpriteBatch renderContext, float alpha) {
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
    public void onUserSelection(int id, int selection, String[] values) {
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
        //OVERRIDDEN
        if (!active) return;
        // The centre band is 40–60% of the width. Its top 20% scrolls up and its bottom 20%
        // scrolls down. On an 800x480 screen that means x 320–480, with y < 96 or y > 384.
        if (x > GameManager.screenWidth * 0.4f && x < GameManager.screenWidth * 0.6f) {
            if (y < GameManager.screenHeight * 0.2f) {
                scrollingUp = true;
                scrollingDown = false;

            } else if (y > GameManager.screenHeight * 0.8f) {
                scrollingDown = true;
                scrollingUp = false;
            }
        }
    }

    @Override
    public void onPointerReleased(int pointerId, int x, int y) {
        //OVERRIDDEN
        if (!active) return;
        // Scrolling stops only if the pointer is released inside the same band. A release
        // elsewhere leaves scrolling running.
        if (x > GameManager.screenWidth * 0.4f && x < GameManager.screenWidth * 0.6f) {
            if (y < GameManager.screenHeight * 0.2f) {
                scrollingUp = false;
            } else if (y > GameManager.screenHeight * 0.8f) {
                scrollingDown = false;
            }
        }
    }

    @Override
    public void onPause() {
        //OVERRIDDEN
    }

    @Override
    public void onKeyReleased(int keyCode, int id) {
    }

    @Override
    public void onResume() {
        //OVERRIDDEN
    }

    @Override
    public void onStop(String command) {

    }

    @Override
    public void onSwipe(int direction, int pointerId) {
        //OVERRIDDEN
    }

    @Override
    public void onKeyPressed(int keyCode, int id) {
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

    @Override
    public void update() {
        //OVERRIDDEN
    }

}
