/*
 * A broadcast receiver that turns an incoming intent into one posted notification. It reads the
 * title, body and icon resource ids from the extras, vibrates the device briefly, and builds a
 * notification whose tap opens a fixed launcher activity through a back stack. The app's earlier
 * notifications are cleared before posting.
 */
package com.taltavik.riextensions.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

public class RIReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String title = intent.getStringExtra("title");
        String body = intent.getStringExtra("body");
        // Missing icon extras default to 0, which is then passed on as a resource id.
        int drawableIcon = intent.getIntExtra("drawableIcon", 0);
        int drawableIconBig = intent.getIntExtra("drawableIconBig", 0);

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is skipped when the system service lookup returns null.
        if(v != null){
            v.vibrate(500);
        }

        Resources res = context.getResources();
        Bitmap largeIcon = BitmapFactory.decodeResource(res, drawableIconBig);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setContentTitle(title)
                        .setContentText((CharSequence) body)
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(drawableIcon);

        Intent resultIntent = new Intent();
        resultIntent.setComponent(new ComponentName("com.taltavik.jungleadventures2","com.taltavik.newgameproject.android.AndroidLauncher"));

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes it on
        // each broadcast.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT );
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        int notificationId = 5534;

        // cancelAll removes every notification this app is showing, not only the one with id 5534,
        // so the new one is left alone.
        mNotifyMgr.cancelAll();

        Notification n = mBuilder.build();
        // Plain assignment replaces any flags the builder set with auto-cancel alone, so the
        // notification is dismissed when tapped.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        mNotifyMgr.notify(notificationId, n);

    }

}
