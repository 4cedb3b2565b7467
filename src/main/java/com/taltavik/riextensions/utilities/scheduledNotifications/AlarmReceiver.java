/*
 * Turns a scheduled alarm broadcast into a posted notification. onReceive holds the broadcast open
 * with goAsync and starts SendNotification. Its background step downloads the image named by the
 * image_url extra, if there is one, and takes the image's average colour. onPostExecute then
 * builds either a big-picture or a big-text notification from the intent's title and content,
 * attaches launch and delete intents carrying the ID, and posts it under that ID unless the app is
 * in the foreground. The pending result is finished on every path through onPostExecute.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Utility;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent alarmIntent) {

        Debug.log("Received pending intent with context = " + context + " and intent = " + alarmIntent);
        // 999 is only the fallback for this log line; elsewhere a missing ID defaults to 0.
        Debug.log("ID = " + alarmIntent.getIntExtra("ID", 999));
        // Image download runs off the main thread; the notification is built in onPostExecute, and
        // the broadcast is held open until then so the process is not ended before it is posted.
        new SendNotification(context, alarmIntent, goAsync()).execute();
    }

    /**
     * Fields are shared between the two steps: iconColor is written in doInBackground and read in
     * onPostExecute.
     */
    public class SendNotification extends AsyncTask<Void, Void, Bitmap> {
        public Context context;
        public android.content.Intent intent;
        public int iconColor;
        public PendingResult pendingResult;

        public SendNotification(Context context, android.content.Intent intent, PendingResult pendingResult) {
            this.context = context;
            this.intent = intent;
            this.pendingResult = pendingResult;
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = null;
            try {
                // With no image_url extra, or a null one, the bitmap stays null and the text-only
                // style is used later.
                if(this.intent.hasExtra("image_url")) {
                    String urlString = intent.getStringExtra("image_url");
                    if (urlString != null) {
                        bitmap = Utility.downloadBitmap(urlString);
                    }
                }

                if(bitmap != null) {
                    iconColor = getDominantColor(bitmap);
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                // Masking to the low 28 bits keeps the request code a non-negative int; for
                // example, a time whose low bits are 0x1234567 gives 19088743.
                int requestCode = (int) (System.currentTimeMillis() & 0xfffffff);
                Debug.log("ExtensionManager.isAppInForeground = " + ExtensionManager.isAppInForeground);
                // In the foreground nothing is posted, but the finally block still finishes the
                // broadcast.
                if(!ExtensionManager.isAppInForeground) {

                    android.app.NotificationManager mNotificationManager = (android.app.NotificationManager)
                            context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Channels exist from API 26; the id must match the one passed to the builder
                    // below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String id = "default";
                        CharSequence name = "RENDERED_IDEAS";
                        String description = "RENDERED_IDEAS_NOTIFICATION";
                        int importance = android.app.NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                        mChannel.setDescription(description);
                        // Raises the importance to high before the channel is registered,
                        // overriding the default given to the constructor.
                        mChannel.setImportance(android.app.NotificationManager.IMPORTANCE_HIGH);

                        if (mNotificationManager != null) {
                            mNotificationManager.createNotificationChannel(mChannel);
                        }
                    }

                    NotificationCompat.Builder mBuilder;

                    mBuilder = new NotificationCompat.Builder(context, "default");

                    mBuilder.setContentTitle(intent.getStringExtra("title"));

                    if (bitmap != null) {
                        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                        s.bigPicture(bitmap);
                        // A null large icon for the expanded state hides the large icon while the
                        // picture is shown expanded.
                        s.bigLargeIcon((Bitmap) null);
                        mBuilder.setStyle(s);
                        mBuilder.setColorized(true);
                        mBuilder.setColor(iconColor);
                        mBuilder.setContentText((CharSequence) intent.getStringExtra("content"));
                        mBuilder.setLargeIcon(bitmap);
                    } else {
                        NotificationCompat.BigTextStyle s = new NotificationCompat.BigTextStyle();
                        s.bigText(intent.getStringExtra("content"));
                        mBuilder.setStyle(s);
                        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
                    }
                    mBuilder.setSmallIcon(R.drawable.notification_icon);

                    mBuilder.setTicker(intent.getStringExtra("content"));
                    // 2 is the value of NotificationCompat.PRIORITY_MAX, which applies on systems
                    // older than channels.
                    mBuilder.setPriority(2);
                    // The package's launcher activity; if there is none, the extras are skipped.
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (launchIntent != null) {
                        launchIntent.putExtra("ID", intent.getIntExtra("ID", 0));

                        if(intent.hasExtra("payload_data"))
                        {
                            String payloadData = intent.getStringExtra("payload_data");
                            // Empty payload strings are not forwarded, so the launched activity
                            // then sees no payload_data extra.
                            if(payloadData != null && !payloadData.isEmpty())
                            {
                                launchIntent.putExtra("payload_data", payloadData);
                            }
                        }
                    }

                    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending
                    // intent with this one's.
                    PendingIntent pendingI = PendingIntent.getActivity(context.getApplicationContext(), requestCode, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setAutoCancel(true);
                    Intent deleteIntent = new Intent(context, DeleteBroadcastReceiver.class);
                    deleteIntent.putExtra("ID", intent.getIntExtra("ID", 0));

                    // Shares the request code with the content intent but targets a broadcast
                    // receiver, so the two stay separate pending intents.
                    PendingIntent pdeleteIntent = PendingIntent.getBroadcast(context.getApplicationContext(), requestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    mBuilder.setContentIntent(pendingI);
                    mBuilder.setDeleteIntent(pdeleteIntent);
                    mBuilder.build();

                    if (mNotificationManager != null) {
                        // Posting under the alarm's ID replaces any notification already shown
                        // with that ID.
                        mNotificationManager.notify(intent.getIntExtra("ID", 0), mBuilder.build());
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                // Releases the broadcast held by goAsync; it runs after success, after an
                // exception and after the foreground skip.
                pendingResult.finish();
            }
        }

        // Average colour of the bitmap, taken by scaling it down to a single pixel
        public final int getDominantColor(Bitmap bitmap) {
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
            final int color = newBitmap.getPixel(0, 0);
            newBitmap.recycle();
            return color;
        }
    }
}
