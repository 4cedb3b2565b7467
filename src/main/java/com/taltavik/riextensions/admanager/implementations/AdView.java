/*
 * Full-screen ad view that draws in a fixed game-screen coordinate space scaled to the display. It
 * shows a centered image and a title, with a yes button at the bottom right and a no button at the
 * bottom left, and reports its first draw to AdManager's listener. A touch-down in the no button's
 * area only closes the ad; any other touch-down opens clickUrl in the store and then closes.
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

import java.io.InputStream;

public class AdView extends View implements View.OnTouchListener {
    public Context context;
    /**
     * Reused on every draw and reset each time, so the scale does not accumulate.
     */
    public Matrix matrix = new Matrix();
    public Bitmap image, yesButton, noButton;
    public String title, clickUrl;
    /**
     * Makes onAdDisplayed fire only on the first onDraw.
     */
    public boolean drawn = false;

    public AdView(Context context, String title, String clickUrl, String[] buttonLabels, Bitmap image) {
        super(context);
        this.context = context;
        this.title = title;
        this.clickUrl = clickUrl;
        this.image = image;
        setOnTouchListener(this);

        // loadAsset strips the leading slash; if an asset is missing, its bitmap stays null.
        yesButton = loadAsset("/donotdelete/yes.png");
        noButton = loadAsset("/donotdelete/no.png");
    }

    /**
     * x and y are game-screen coordinates. Only the bottom-left rectangle the size of the no
     * button closes without opening the link. Example: with a 100x50 no button on a 480x800
     * screen, (40, 780) only closes, while (40, 300) or (400, 780) opens the store first.
     */
    public void onPointerDown(int x, int y, int i) {
        try {
            if (x < noButton.getWidth()) {
                if (y > Utility.getGameScreenHeight() - noButton.getHeight()) {
                    close();
                } else {
                    Utility.openStoreUrl(clickUrl);
                    close();
                }
            } else {
                Utility.openStoreUrl(clickUrl);
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    /**
     * Bitmaps are dropped first, and returnFromAd runs only when a listener is set. The context is
     * then cast to Activity and finished, so this view must be hosted by an Activity.
     */
    public void close() {
        clearBitmaps();
        if (AdManager.listener != null) {
            AdManager.returnFromAd();
        }
        ((Activity) context).finish();
    }

    public void onPointerMove(int x, int y, int i) {
    }

    public void onPointerUp(int x, int y, int i) {
    }

    /**
     * The matrix scales game units by the display/game ratio on each axis; for example, a 480x800
     * game screen on a 1080x1920 display scales by 2.25 and 2.4.
     */
    public void onDraw(Canvas canvas) {
        try {
            if (!drawn) {
                drawn = true;
                if (AdManager.listener != null) {
                    AdManager.listener.onAdDisplayed();
                }
            }
            matrix.reset();
            matrix.preScale((float) Utility.getDisplayWidth() / Utility.getGameScreenWidth(), (float) Utility.getDisplayHeight() / Utility.getGameScreenHeight());
            canvas.setMatrix(matrix);

            canvas.drawRGB(0, 0, 0);
            Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
            if (image != null) {

                canvas.drawBitmap(image, Utility.getGameScreenWidth() / 2 - image.getWidth() / 2, Utility.getGameScreenHeight() / 2 - image.getHeight() / 2, p);

            }
            if (title != null) {
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                paint.setColor(Color.rgb(255, 255, 255));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                // Text size is the larger display side divided by 32, for example 60 for a
                // 1080x1920 display.
                paint.setTextSize(Math.max(Utility.getDisplayWidth(), Utility.getDisplayHeight()) / 32);
                // With no image, the title baseline sits half a text height above center; with an
                // image, it sits one text height below the image's bottom edge.
                if (image == null) {
                    canvas.drawText(title, Utility.getGameScreenWidth() / 2 - paint.measureText(title) / 2, Utility.getGameScreenHeight() / 2 - paint.getTextSize() / 2, paint);
                } else {
                    canvas.drawText(title, Utility.getGameScreenWidth() / 2 - paint.measureText(title) / 2, Utility.getGameScreenHeight() / 2 + image.getHeight() / 2 + paint.getTextSize(), paint);
                }
            }
            if (yesButton != null) {
                // Flush in the bottom-right corner, while the no button sits bottom-left, matching
                // the close area tested in onPointerDown.
                canvas.drawBitmap(yesButton, Utility.getGameScreenWidth() - yesButton.getWidth(), Utility.getGameScreenHeight() - yesButton.getHeight(), p);
            }

            if (noButton != null) {
                canvas.drawBitmap(noButton, 0, Utility.getGameScreenHeight() - noButton.getHeight(), p);
            }

        } catch (Throwable e) {
            // Any drawing failure, including errors as well as exceptions, closes the ad.
            e.printStackTrace();
            close();
        }
    }

    // Touch coordinates are scaled from display space to game screen space
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Each branch divides by the display/game ratio, which undoes the draw matrix; with ratio
        // 2.25, a touch at x=900 becomes x=400.
        int action = motionEvent.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                    int x = (int) motionEvent.getX(i);
                    int y = (int) motionEvent.getY(i);
                    int pointerId = motionEvent.getPointerId(i);
                    x = (int) (x / ((float) Utility.getDisplayWidth() / Utility.getGameScreenWidth()));
                    y = (int) (y / ((float) Utility.getDisplayHeight() / Utility.getGameScreenHeight()));
                    onPointerDown(x, y, 0);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Unpacks from the action bits the index of the pointer that went down, and
                // handles only that pointer.
                final int pointerIndexDown = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int x2 = (int) motionEvent.getX(pointerIndexDown);
                int y2 = (int) motionEvent.getY(pointerIndexDown);
                x2 = (int) (x2 / ((float) Utility.getDisplayWidth() / Utility.getGameScreenWidth()));
                y2 = (int) (y2 / ((float) Utility.getDisplayHeight() / Utility.getGameScreenHeight()));
                onPointerDown(x2, y2, pointerIndexDown);
                break;

            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                    int x = (int) motionEvent.getX(i);
                    int y = (int) motionEvent.getY(i);
                    int pointerId = motionEvent.getPointerId(i);
                    x = (int) (x / ((float) Utility.getDisplayWidth() / Utility.getGameScreenWidth()));
                    y = (int) (y / ((float) Utility.getDisplayHeight() / Utility.getGameScreenHeight()));
                    onPointerMove(x, y, pointerId);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndexUp = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                // x2 and y2 are the variables declared in the POINTER_DOWN case, reused here
                // because all switch cases share one scope.
                x2 = (int) motionEvent.getX(pointerIndexUp);
                y2 = (int) motionEvent.getY(pointerIndexUp);
                x2 = (int) (x2 / ((float) Utility.getDisplayWidth() / Utility.getGameScreenWidth()));
                y2 = (int) (y2 / ((float) Utility.getDisplayHeight() / Utility.getGameScreenHeight()));
                onPointerUp(x2, y2, pointerIndexUp);
                break;

            case MotionEvent.ACTION_UP:
                for (int i = 0; i < motionEvent.getPointerCount(); i++) {
                    int x = (int) motionEvent.getX(i);
                    int y = (int) motionEvent.getY(i);
                    int pointerId = motionEvent.getPointerId(i);
                    x = (int) (x / ((float) Utility.getDisplayWidth() / Utility.getGameScreenWidth()));
                    y = (int) (y / ((float) Utility.getDisplayHeight() / Utility.getGameScreenHeight()));
                    onPointerUp(x, y, 0);
                }
                break;
        }
        return true;
    }

    /**
     * Also clears the static ServersideAd.placeholderBitmap, not just this view's fields.
     */
    public final void clearBitmaps() {
        ServersideAd.placeholderBitmap = null;
        image = null;
        noButton = null;
        yesButton = null;
    }

    /**
     * Adds .png when it is missing and strips one leading slash, so "/donotdelete/no" opens asset
     * "donotdelete/no.png"; on any failure it prints the stack trace and returns null.
     */
    public final Bitmap loadAsset(String name) {
        Debug.log("Loding..." + name);
        Bitmap bitmap = null;
        if (!name.endsWith(".png")) {
            name += ".png";
        }
        if (name.startsWith("/")) {
            name = name.substring(1, name.length());
        }
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(name);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

}
