/*
 * Loads sprite frames from an image plus a ".sprites" text file, cropping one bitmap per frame and
 * keeping offset and source size values, and disposes such frames. loadFrames first counts "<spr"
 * tags to size the array, then reads each tag's attributes by forward indexOf scans. All frames of
 * one call share the single sheet bitmap, and each also owns its cropped copy.
 */
package com.taltavik.platform;

import java.io.IOException;

public class SpriteFrame{

    public Bitmap sheetBitmap;
    public Bitmap croppedBitmap;
    /**
     * Taken from the fx, fy, fw and fh attributes; the cropped size comes from w and h.
     */
    public int offsetX, offsetY, sourceWidth, sourceHeight;
    /*
     *	returns a list of SpriteFrame sprites from .png + .sprites (SpriteFrame sheet) file
     */
    public static SpriteFrame[] loadFrames(String filePath) throws IOException
    {
        // A trailing slash is trimmed, so "ui/icons/" reads "ui/icons.sprites" and "ui/icons.png".
        if (filePath.endsWith("/"))
        {
            filePath = filePath.substring(0, filePath.length() - 1);
        }
        String filePathSprites = filePath + ".sprites";
        String spritesInfo = LoadResources.readAssetText(filePathSprites);
        int numberOfFrames = 0;
        int index = 0;
        // Only counts tags to size the array; the parsing loop below finds them again.
        while((index = spritesInfo.indexOf("<spr", index + 1))!=-1)
        {
            numberOfFrames++;
        }

        SpriteFrame [] sprite = new SpriteFrame[numberOfFrames];
        Bitmap image = new Bitmap(filePath + ".png");

        int startIndex = 0;
        for(int i=0; i<numberOfFrames; i++)
        {
            sprite[i] = new SpriteFrame();
            sprite[i].sheetBitmap = image;
            int x,y,w,h;
            // Each attribute is searched from the previous one, so a tag must list name, x, y, w,
            // h, fx, fy, fw, fh in that order, as in <spr name="a" x="0" y="4" w="8" h="8" fx="1"
            // fy="0" fw="10" fh="8"/>. A value that is not an integer throws
            // NumberFormatException.
            int sIndex = spritesInfo.indexOf("<spr", startIndex);
            //name
            startIndex = spritesInfo.indexOf("name=\"", sIndex) + 6;
            int endIndex = spritesInfo.indexOf("\"", startIndex);
            String name = spritesInfo.substring(startIndex, endIndex);

            //x
            startIndex = spritesInfo.indexOf("x=\"", startIndex) + 3;
            endIndex = spritesInfo.indexOf("\"", startIndex);
            x = Integer.parseInt(spritesInfo.substring(startIndex, endIndex));

            //y
            startIndex = spritesInfo.indexOf("y=\"", startIndex) + 3;
            endIndex = spritesInfo.indexOf("\"", startIndex);
            y = Integer.parseInt(spritesInfo.substring(startIndex, endIndex));

            //w
            startIndex = spritesInfo.indexOf("w=\"", startIndex) + 3;
            endIndex = spritesInfo.indexOf("\"", startIndex);
            w = Integer.parseInt(spritesInfo.substring(startIndex, endIndex));

            //h
            startIndex = spritesInfo.indexOf("h=\"", startIndex) + 3;
            endIndex = spritesInfo.indexOf("\"", startIndex);
            h = Integer.parseInt(spritesInfo.substring(startIndex, endIndex));

            //fx
            startIndex = spritesInfo.indexOf("fx=\"", startIndex) + 4;
            endIndex = spritesInfo.indexOf("\"", startIndex);
            sprite[i].offsetX = Integer.parseInt(spritesInfo.substring(startIndex, endIndex));

            //fy
            startIndex = spritesInfo.indexOf("fy=\"", startIndex) + 4;
            endIndex = spritesInfo.indexOf("\"", startIndex);
            sprite[i].offsetY = Integer.parseInt(spritesInfo.substring(startIndex, endIndex));

            //fw
            startIndex = spritesInfo.indexOf("fw=\"", startIndex) + 4;
            endIndex = spritesInfo.indexOf("\"", startIndex);
            sprite[i].sourceWidth = Integer.parseInt(spritesInfo.substring(startIndex, endIndex));

            //fh
            startIndex = spritesInfo.indexOf("fh=\"", startIndex) + 4;
            endIndex = spritesInfo.indexOf("\"", startIndex);
            sprite[i].sourceHeight = Integer.parseInt(spritesInfo.substring(startIndex, endIndex));

            // Crops w by h pixels at (x, y) from the sheet and appends "/name" to the copy's
            // fileName.
            sprite[i].croppedBitmap = Bitmap.cloneRegion(image, x,y,w,h);
            sprite[i].croppedBitmap.fileName += "/"+name;

            // Searches on from the end of fh for the next tag.
            startIndex = spritesInfo.indexOf("<spr", endIndex);
        }
        return sprite;
    }

    /**	
     * 	disposes the images associated with Frames objects.
     */
    public static void disposeFrames(Object[] frames)
    {
        for (Object obj : frames) {
            SpriteFrame frame = (SpriteFrame) obj;
            // References are nulled after disposing, so a later call on the same frames skips
            // them.
            if(frame.croppedBitmap != null){
                frame.croppedBitmap.dispose();
                frame.croppedBitmap = null;
            }
            if(frame.sheetBitmap != null){
                frame.sheetBitmap.dispose();
                frame.sheetBitmap = null;
            }
        }
    }

    /**
     * Same disposal for each frame of each row.
     */
    public static void disposeFrames(Object[][] frames)
    {
        for (Object[] frame : frames) {
            for (Object aFrame : frame) {
                SpriteFrame SpriteFrame = (SpriteFrame) aFrame;
                if (SpriteFrame.croppedBitmap != null) {
                    SpriteFrame.croppedBitmap.dispose();
                    SpriteFrame.croppedBitmap = null;
                }
                if (SpriteFrame.sheetBitmap != null) {
                    SpriteFrame.sheetBitmap.dispose();
                    SpriteFrame.sheetBitmap = null;
                }
            }
        }
    }
}
