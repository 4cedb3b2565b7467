/*
 * Runnable that loads a g3d model from the internal file at path with loader, wraps it in a
 * ModelInstance on model, then sets model.loaded; all three fields must be set before run.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;

public class Model3DLoader implements Runnable {
    public G3dModelLoader loader;
    public String path;
    public Model3D model;

    @Override
    public void run() {
        model.modelInstance = new com.badlogic.gdx.graphics.g3d.ModelInstance(loader.loadModel(Gdx.files.getFileHandle(path, Files.FileType.Internal)));
        model.loaded = true;
    }
}
