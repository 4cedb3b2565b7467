// Stand-in for castorflex's CircularProgressDrawable: a plain ring whose stroke width is set; nothing animates.
package fr.castorflex.android.circularprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class CircularProgressDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CircularProgressDrawable(float strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The color is fixed here; the library takes colors from its Builder.
        paint.setColor(0xFF00FFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        float r = Math.min(getBounds().width(), getBounds().height()) / 2f - paint.getStrokeWidth();
        canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), Math.max(r, 0), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private float strokeWidth = 4;

        public Builder(Context context) {
        }

        /**
         * The speed is ignored here; the library's drawable uses it for the sweep animation.
         */
        public Builder sweepSpeed(float speed) {
            return this;
        }

        public Builder strokeWidth(float width) {
            strokeWidth = width;
            return this;
        }

        public CircularProgressDrawable build() {
            return new CircularProgressDrawable(strokeWidth);
        }
    }
}
