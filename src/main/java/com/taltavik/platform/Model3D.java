package com.taltavik.platform;

import c.a.a.s.t.e_2;
import c.a.a.s.t.g_2;
import c.a.a.s.t.o.a_2;
import c.a.a.t.j;

//Wrapper for libgdx Animation Controller and Model instance class
public class Model3D implements a_2.b_2 {
    public e_2 modelInstance;
    public a_2 animController;     // animation controller
    public boolean paused;
    public boolean loaded;
    public g_2 animationState;

    // creates a throwaway instance when the class is loaded
    static {
        new j();
    }

    //Warm Up Method
    public static void warmUp() {
    }

    public void playAnimation(String animation, int numCycles) {
        if (animation == null)
            throw new IllegalArgumentException("animation not found!!!: " + animation);
        animController.a(animation, numCycles, this);
        throw null;
    }

    public boolean update() {
        // Advances the animation by one fixed 60 fps frame, 1/60 ≈ 0.016666668 s, whatever the
        // real frame time.
        animController.a(0.016666668F);
        throw null;
    }

    public void reset() {
        if (paused) {
            return;
        }
        paused = true;
        paused = false;
    }
}
