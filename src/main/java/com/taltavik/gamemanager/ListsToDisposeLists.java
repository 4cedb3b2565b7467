/*
 * Holds static queues of bitmaps, pixmaps and texture atlases that are disposed together later.
 * queueBitmap and queueTexture add to their lists only while disposeEnabled is true, creating each
 * list on first use. disposeAll then disposes pixmaps first, then atlases, then bitmaps, and
 * empties each list that exists.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class ListsToDisposeLists {

    public static ArrayList<Bitmap> bitmapsToDispose;
    public static ArrayList<Pixmap> disposablesToDispose;
    public static ArrayList<TextureAtlas> texturesToDispose;


    /**
     * While false, which is the default, queueBitmap and queueTexture drop their argument, so
     * disposeAll never sees it.
     */
    public static boolean disposeEnabled=false;

    //methods
    public static void queueBitmap(Bitmap bitmap) {
        if (!disposeEnabled) {
            return;
        }
        if(bitmapsToDispose == null) {
            bitmapsToDispose = new ArrayList<Bitmap>();
        }
        bitmapsToDispose.add(bitmap);
    }


    public static void queueTexture(TextureAtlas texture){
        if(!disposeEnabled) {
            return;
        }
        if(texturesToDispose == null) {
            texturesToDispose = new ArrayList<TextureAtlas>();
        }
        texturesToDispose.add(texture);
    }


    public static void disposeAll(){
        if(disposablesToDispose != null){
            for (int i = 0; i < disposablesToDispose.size(); i++) {
                // Each dispose runs in its own try, so a failing one is printed and the rest of
                // the list is still disposed.
                try {
                    disposablesToDispose.get(i).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The list is emptied but kept, so later queue calls reuse it and a second disposeAll
            // does not dispose the same objects again.
            disposablesToDispose.clear();
        }
        if(texturesToDispose != null){
            for (int i = 0; i < texturesToDispose.size(); i++) {
                try {
                    texturesToDispose.get(i).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            texturesToDispose.clear();
        }
        if(bitmapsToDispose != null) {
            for (int i = 0; i < bitmapsToDispose.size(); i++) {
                try {
                    bitmapsToDispose.get(i).dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bitmapsToDispose.clear();
        }
    }
}
