package com.taltavik.platform;

import c.a.a.f_2;
import c.a.a.g_2;
import c.a.a.s.t.l.a_2;

/**
 * Loads a model from an internal file into model.modelInstance, then marks it loaded; run it on
 * any thread that can load the file.
 */
public class Model3DLoader implements Runnable {
    public a_2 loader;
    public String path;
    public Model3D model;

    @Override
    public void run() {
        model.modelInstance = loader.a(g_2.e.a(path, f_2.a_2.Internal));
        // Set only after modelInstance is assigned, so loaded being true means the instance
        // exists.
        model.loaded = true;
    }
}
