/*
 * Answers the game's platform questions from the local machine. Sound lengths come from a bundled
 * CSV loaded once in init, PNG lists come from a folder walk, network state comes from the network
 * interfaces and memory comes from the operating system bean. Text input goes through libGDX's
 * dialog and comes back to the game as a game message. External processes are started through the
 * JVM runtime and fed lines on standard input.
 */
package com.taltavik.newgameproject.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformUtilities;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.utilities.Debug;

import java.io.BufferedReader;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Desktop side of PlatformUtilities: does on the desktop what PlatformUtilitiesAndroid does on
 * Android, with libGDX's files, input and preferences in place of the Android services. There is
 * no spinner, store page or feedback mail client here, so those calls do nothing.
 */
public class PlatformUtilitiesDesktop implements PlatformUtilities {
    /**
     * Keyed by asset path with forward slashes and no leading or trailing slash, with the value in
     * milliseconds; getSoundDuration puts its argument into the same form before the lookup.
     */
    public DictionaryKeyValue<String, Integer> soundDurations = new DictionaryKeyValue<String, Integer>();

    @Override
    public void init() {
        loadAudioDurationMapping();
        // No ad network runs on the desktop: the ad manager starts with empty dictionaries, so
        // every spot reads as neither cached nor downloading.
        AdManager.initDictionaries();
        GameGDX.initStep++;
    }

    public final void loadAudioDurationMapping() {
        try {
            BufferedReader in = new BufferedReader(Gdx.files.internal("audioDurationMapping.csv").reader());
            String str;
            // Each line is "path;milliseconds", as on Android.
            while ((str = in.readLine()) != null) {
                // Blank lines are skipped. A line with no ';' or with a non-numeric duration
                // throws, and the catch below then ends the load, so that line and every line
                // after it are missing from the map.
                if (str.trim().equals(""))
                    continue;
                String[] parts = str.split(";");
                soundDurations.put(parts[0], Integer.parseInt(parts[1]));
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getSoundDuration(String string) {
        // Puts a path into the map's key form, so "\sounds\hit.ogg/" becomes "sounds/hit.ogg".
        // Only one leading and one trailing slash are removed, and an unknown path gives -1.
        String newString = string.replace('\\', '/');
        if (newString.startsWith("/")) {
            newString = newString.substring(1);
        }
        if (newString.endsWith("/")) {
            newString = newString.substring(0, newString.length() - 1);
        }
        Integer duration = soundDurations.get(newString);
        return duration == null ? -1 : duration;
    }

    @Override
    public void onFrame() {
    }

    @Override
    public void sendFeedbackEmail() {
    }

    @Override
    public void openStorePage() {
    }

    @Override
    public boolean isConnected() {
        try {
            // Any interface that is up and not loopback counts as connected. No host is contacted,
            // and an error while listing the interfaces gives false.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (ni.isUp() && !ni.isLoopback())
                    return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean listPngFiles(String fileName, ArrayList<FileHandle> files, boolean useSeperator) {
        // Three places are tried in order: the extracted bundle folder in local storage, then the
        // class-path folder when the name is absent under the working folder and the class path is
        // a plain directory, and otherwise the internal folder. Found files are appended to files,
        // and the result is false in every case.
        URL classPathFolder = getClass().getResource("/" + fileName);
        if (Gdx.files.local("assets_bundles_extracted/" + fileName).exists())
            collectPngs(Gdx.files.local("assets_bundles_extracted/" + fileName), files);
        else if (!Gdx.files.internal(fileName).file().exists() && classPathFolder != null && classPathFolder.getProtocol().equals("file")) {
            // Not in the working folder: listed on the class path, where the other assets are
            // read, and handed on under their internal names.
            FileHandle folder = Gdx.files.absolute(URLDecoder.decode(classPathFolder.getPath(), StandardCharsets.UTF_8));
            ArrayList<FileHandle> found = new ArrayList<FileHandle>();
            collectPngs(folder, found);
            for (int i = 0; i < found.size(); i++)
                files.add(Gdx.files.internal(fileName + found.get(i).path().substring(folder.path().length())));
        } else
            collectPngs(Gdx.files.internal(fileName), files);
        return false;
    }

    /**
     * Walks the folder depth first into every subfolder and adds each file whose extension
     * contains "png", in the order FileHandle.list gives at each level.
     */
    public void collectPngs(FileHandle folder, ArrayList<FileHandle> pngFiles) {
        for (FileHandle file : folder.list()) {
            if (file.isDirectory()) {
                collectPngs(file, pngFiles);
            } else if (file.extension().contains("png")) {
                pngFiles.add(file);
            }
        }
    }

    /** LWJGL3 keeps its runnables to itself; with no list, ChangeViewOnThread sees nothing pending. */
    @Override
    public Array<Runnable> getRunnableQueue() {
        return null;
    }

    @Override
    public void showProgressSpinner(int x, int y) {
    }

    @Override
    public void showTextInput(final int type, String message) {
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String text) {
                // A blank answer is reported as null, just like a cancel.
                GameGDX.instance.onGameMessage(type, text.trim().equals("") ? null : text);
            }

            @Override
            public void canceled() {
                GameGDX.instance.onGameMessage(type, null);
            }
        }, message, "", "");
    }

    @Override
    public void shutdown() {
    }

    @Override
    public String getAppVersion() {
        return "-1";
    }

    @Override
    public void hideProgressSpinner() {
    }

    @Override
    public String getDeviceModel() {
        return System.getProperty("os.name");
    }

    @Override
    public float getTotalMemoryGb() {
        long totalMem = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize();
        // Converts bytes to gibibytes, so 8589934592 bytes gives 8.0.
        return totalMem / 1024.0f / 1024.0f / 1024.0f;
    }

    @Override
    public void setView(Object response) {
    }

    /** Starts an external program (the screen recorder's ffmpeg) and returns its Process. */
    @Override
    public Object runExternalProcess(String command) {
        try {
            return Runtime.getRuntime().exec(command);
        } catch (Exception e) {
            // On failure the error is logged and null is returned; if that null is later passed to
            // sendInputToProcess, it fails there and is only logged.
            logError("loadAsset", e);
            return null;
        }
    }

    /** Sends a line to a process started by runExternalProcess. */
    @Override
    public void sendInputToProcess(Object process, String message) {
        try {
            OutputStream out = ((Process) process).getOutputStream();
            // Each message ends with '\n' and is flushed at once, so a process reading line by
            // line gets it straight away. The bytes use the platform's default charset.
            out.write((message + "\n").getBytes());
            out.flush();
        } catch (Exception e) {
            logError("sendMessage", e);
        }
    }

    @Override
    public String getAppName() {
        return "newgameproject";
    }

    @Override
    public void logError(String tag, Throwable t) {
        Debug.logException(tag, t);
    }
}
