/*
 * Holds one text's state as public fields that MessageQueue reads and changes every frame.
 */
package com.taltavik.gamemanager;

/**
 * One on-screen text with position, velocity, remaining time in milliseconds, colour and scale.
 */
public class Message {
    public int duration;
    public int timeLeft;
    public float fadeRate;
    public float scale, offset;
    public Point position;
    public Point velocity;
    public int blue;
    public String text;
    public int red, green;
    public GameFont font;


    //state flags
    public boolean disposing = false;

    public Message(String t, int d, Point p, Point v, int h, int vAl, int f, float o, boolean hudText, float b) {
        super();
        new Point();
        Point zero = Point.ORIGIN;
        new Timer(0.01f);
        new Timer(1.0f);
        init(t, d, p, v, h, vAl, f, o, hudText, b);
    }

    /**
     * Parameters map as h to red, vAl to green, f to blue and o to scale; d sets both timeLeft and
     * duration.
     */
    public final void init(String t, int d, Point p, Point v, int h, int vAl, int f, float o, boolean hudText, float b) {
        text = t;
        timeLeft = d;
        position = new Point(p);
        Point screenPos = new Point(p);
        velocity = new Point(v);
        blue = f;
        red = h;
        green = vAl;
        scale = o;
        offset = offset;
        // duration keeps the starting d while timeLeft counts down, which lets MessageQueue.update
        // find the first second by comparing against duration - 1000.
        duration = d;
    }
    public void dispose(){
        if (disposing) {
            return;
        }
        // After dispose, position and velocity are null, so the message must not be updated or
        // rendered again.
        disposing = true;

        if (position != null) {
            position.dispose();
        }
        position = null;
        if (velocity != null) {
            velocity.dispose();
        }
        velocity = null;
        disposing = false;
    }
}
