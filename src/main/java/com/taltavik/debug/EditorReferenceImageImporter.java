/*
 * Meant to run on its own thread. It waits for skeleton.png to appear in folderPath and copies it
 * under a name built from the editor's moveStep, then has DebugEntityEditor import that copy.
 * folderPath and editor are public fields, and both must be set before run starts, because run
 * reads them the moment it finds the file.
 */
package com.taltavik.debug;

import com.taltavik.platform.PlatformService;

import java.io.File;

/**
 * Polls every 500 ms for skeleton.png, copies it to a file named from moveStep minus one, then
 * imports that copy.
 */
public class EditorReferenceImageImporter implements Runnable {
    @Override
    public void run() {
        // The loop has no timeout; if the file never appears the thread keeps polling forever.
        while (true) {
            File fIn = new File(this.folderPath + "/" + "skeleton.png");

            if (fIn.exists()) {
                // With moveStep 3 the copy is named 2_ref.png; moveStep is read again for the
                // import, so it must not change in between.
                File fOut = new File(this.folderPath + "/" + (this.editor.moveStep - 1) + "_ref.png");
                DebugEntityEditor.copyFile(fIn, fOut);
                break;
            }

            PlatformService.sleepThread(500);
        }

        // Waits one second after copying before importing the reference file.
        PlatformService.sleepThread(1000);
        DebugEntityEditor.importEntity(new String[]{this.folderPath + "/" + (this.editor.moveStep - 1) + "_ref.png"});
    }

    public String folderPath;
    public DebugEntityEditor editor;
}
