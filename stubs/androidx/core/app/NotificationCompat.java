// Stand-in for androidx.core's NotificationCompat: a builder over the framework's Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationCompat {

    public abstract static class Style {
        abstract Notification.Style toFramework();
    }

    public static class BigPictureStyle extends Style {
        private Bitmap picture;
        private Bitmap largeIcon;
        private boolean largeIconSet;

        public BigPictureStyle bigPicture(Bitmap b) {
            picture = b;
            return this;
        }

        public BigPictureStyle bigLargeIcon(Bitmap b) {
            largeIcon = b;
            largeIconSet = true;
            return this;
        }

        Notification.Style toFramework() {
            Notification.BigPictureStyle s = new Notification.BigPictureStyle().bigPicture(picture);
            if (largeIconSet) s.bigLargeIcon(largeIcon);
            return s;
        }
    }

    public static class BigTextStyle extends Style {
        private CharSequence text;

        public BigTextStyle bigText(CharSequence cs) {
            text = cs;
            return this;
        }

        Notification.Style toFramework() {
            return new Notification.BigTextStyle().bigText(text);
        }
    }

    public static class Builder {
        private final Notification.Builder b;

        public Builder(Context context, String channelId) {
            b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder(Context context) {
            b = new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) { b.setContentTitle(title); return this; }
        public Builder setContentText(CharSequence text) { b.setContentText(text); return this; }
        public Builder setTicker(CharSequence text) { b.setTicker(text); return this; }
        public Builder setLargeIcon(Bitmap icon) { b.setLargeIcon(icon); return this; }
        public Builder setSmallIcon(int icon) { b.setSmallIcon(icon); return this; }
        public Builder setColor(int argb) { b.setColor(argb); return this; }
        public Builder setColorized(boolean colorize) { if (Build.VERSION.SDK_INT >= 26) b.setColorized(colorize); return this; }
        public Builder setPriority(int pri) { b.setPriority(pri); return this; }
        public Builder setAutoCancel(boolean autoCancel) { b.setAutoCancel(autoCancel); return this; }
        public Builder setContentIntent(PendingIntent intent) { b.setContentIntent(intent); return this; }
        public Builder setDeleteIntent(PendingIntent intent) { b.setDeleteIntent(intent); return this; }
        /**
         * The style is converted at once, so later changes to it are lost and a null style throws
         * NullPointerException; androidx keeps the style object, accepts null and applies the
         * style when build is called.
         */
        public Builder setStyle(Style style) { b.setStyle(style.toFramework()); return this; }

        public Notification build() {
            return b.build();
        }
    }
}
