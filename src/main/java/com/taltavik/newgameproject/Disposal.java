/*
 * Null-tolerant helpers that dispose bitmaps, including the cropped bitmap of each sprite frame in
 * an array; null arrays, null frames and null cropped bitmaps are skipped.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.SpriteFrame;

public class Disposal {

    static public void disposeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.dispose();
        }
    }

    static public void disposeFrames(SpriteFrame[] spriteFrames) {
        if (spriteFrames == null) return;
        for (int i = 0; i < spriteFrames.length; i++) {
            disposeFrame(spriteFrames[i]);
        }
    }

    /**
     * Only croppedBitmap is released; the frame's other data is left untouched.
     */
    static public void disposeFrame(SpriteFrame f){
        if (f != null) {
            if (f.croppedBitmap != null) {
                disposeBitmap(f.croppedBitmap);
            }
        }
    }

    static public void emptyHook() {
    }
    static public void emptyHookAlt(){
    }
}
