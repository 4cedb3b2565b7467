/*
 * Keeps two lists of on-screen messages and advances and draws them once per frame. addMessage
 * wraps its arguments in a Message and appends it to movingMessages. update moves those messages
 * by their velocity, counts every message down by a fixed 16.666666 ms step (one frame at 60 per
 * second) and removes expired ones, while fadingMessages also have their scale eased at the start
 * and shrunk near the end. render draws each message horizontally centred on position.x with its
 * own font or defaultFont. dispose releases every message and sets both lists to null, so update,
 * render and clear cannot be called afterwards.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.newgameproject.Game;
import com.taltavik.platform.ArrayList;

public class MessageQueue {

    public boolean disposing = false;
    public ArrayList<Message> movingMessages = new ArrayList<Message>();
    public ArrayList<Message> fadingMessages = new ArrayList<Message>();
    /**
     * Read from Game.font once, when the queue is built, so a font assigned to Game.font later is
     * not picked up here.
     */
    public GameFont defaultFont = Game.font;


    public MessageQueue() {
    }

    public void dispose() {
        if (disposing) {
            return;
        }
        disposing = true;

        if (movingMessages != null) {
            for (int i = 0; i < movingMessages.size(); i++) {
                if (movingMessages.get(i) != null) {
                    movingMessages.get(i).dispose();
                }
            }
            movingMessages.clear();
        }
        movingMessages = null;
        if (fadingMessages != null) {
            for (int i = 0; i < fadingMessages.size(); i++) {
                if (fadingMessages.get(i) != null) {
                    fadingMessages.get(i).dispose();
                }
            }
            fadingMessages.clear();
        }
        fadingMessages = null;
        disposing = false;
    }

    /**
     * Drops every message; the queue stays usable.
     */
    public void clear() {
        movingMessages.clear();
        fadingMessages.clear();
    }

    public void update() {

        // loop through moving messages, update their positions and remove them if they expired

        for (int i = 0; i < movingMessages.size(); i++) {
            Message m = movingMessages.get(i);
            m.position.x += m.velocity.x;
            m.position.y += m.velocity.y;

            // timeLeft is an int, so the compound assignment subtracts in float and truncates:
            // 1000 becomes 983, then 966, so a message loses about 17 ms per frame.
            m.timeLeft -= 16.666666f;

            if (m.timeLeft <= 0) {
                // A message is removed in the frame its timeLeft reaches zero or below, after its
                // last move.
                movingMessages.remove(m);
            }


        }

        // loop through fading messages, update their time left , if expired remove

        for (int i = 0; i < fadingMessages.size(); i++) {
            Message m = fadingMessages.get(i);
            m.timeLeft -= 16.666666f;

            if (m.timeLeft <= 0) {
                fadingMessages.remove(m);
            } else if (m.timeLeft >= m.duration - 1000) {
                m.scale = Utility.lerp(m.scale, m.fadeRate, 0.1f);
            } else if (m.timeLeft <= 1000) {
                m.scale = Utility.fadeOut(m.scale, 0.05f);
            }


        }
    }

    public void addMessage(String text, int duration, Point position, Point velocity, int red, int green, int blue, float scale, boolean hudText, float b, boolean shouldWarpIn, GameFont font) {

        Message newmsg = new Message(text, duration, position, velocity, red, green, blue, scale, hudText, b);
        // The font is set after construction, because the Message constructor takes no font.
        newmsg.font = font;
        movingMessages.add(newmsg);

    }

    public void render(PolygonSpriteBatch renderer) {

        for (int i = 0; i < movingMessages.size(); i++) {
            Message m = movingMessages.get(i);
            GameFont fontObj = m.font;

            // A message without its own font falls back to defaultFont; if both are null, a
            // warning is logged and render returns, so no later message in either list is drawn
            // this frame.
            if (fontObj == null) {
                fontObj = defaultFont;
            }

            if (fontObj != null) {
                float textWidth = fontObj.getStringWidth(m.text);

                // x is shifted left by half the width scaled by scale; e.g. width 100, scale 0.5
                // draws 25 px left of position.x.
                fontObj.drawString(m.text, renderer, (int) (m.position.x - (textWidth * m.scale) / 2), (int) m.position.y, m.red, m.green, m.blue, 255, m.scale);

            } else {
                Debug.log("Warning!!! MessageFont is not set in MessageQueue.cs", (short) 2);
                return;
            }
        }
        for (int i = 0; i < fadingMessages.size(); i++) {
            Message m = fadingMessages.get(i);
            GameFont fontObj = m.font;

            if (fontObj == null) {
                fontObj = defaultFont;
            }
            if (defaultFont != null) {
                float textWidth = fontObj.getStringWidth(m.text);
                fontObj.drawString(m.text, renderer, (int) (m.position.x - (textWidth * m.scale) / 2), (int) m.position.y, m.red, m.green, m.blue, 255, m.scale);
            } else {
                Debug.log("Warning!!! MessageFont is not set in MessageQueue.cs", (short) 2);
                return;
            }
        }
    }

}
