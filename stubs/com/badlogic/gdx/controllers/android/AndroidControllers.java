// Stand-in for gdx-controllers' Android backend (gdx-controllers-android is not served for 1.9.x), which Controllers
// loads by name on Android: the controller manager of a device with no game controller. It keeps the listeners it is
// given and lists no controller, so none is ever reported to them.
package com.badlogic.gdx.controllers.android;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.utils.Array;

public class AndroidControllers implements ControllerManager {
    private final Array<Controller> controllers = new Array<>();
    private final Array<ControllerListener> listeners = new Array<>();

    public Array<Controller> getControllers() {
        return controllers;
    }

    public void addListener(ControllerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ControllerListener listener) {
        listeners.removeValue(listener, true);
    }

    public Array<ControllerListener> getListeners() {
        return listeners;
    }

    public void clearListeners() {
        listeners.clear();
    }
}
