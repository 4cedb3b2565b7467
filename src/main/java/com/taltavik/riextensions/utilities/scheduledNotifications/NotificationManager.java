/*
 * Schedules and cancels notification alarms that AlarmReceiver later turns into notifications. The
 * title and content of each scheduled ID are saved as preferences first, because
 * cancelNotification needs both before it rebuilds the alarm's pending intent and cancels it.
 * scheduleFromJson assigns IDs from 1000 upward and stores the next unused ID, which
 * cancelCustomNotifications reads back to cancel the whole range. All Android calls go through
 * ExtensionManager.context.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.utilities.Debug;
import com.taltavik.riextensions.utilities.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationManager
{
    public static void cancelCustomNotifications()
    {
        // Cancels IDs from 1000 up to the stored value, exclusive: a stored "1003" cancels 1000,
        // 1001 and 1002, and the default "1000" cancels none.
        int maxIdx = Integer.parseInt(Storage.load("custom_notif_ids", "1000"));
        for(int i = 1000; i < maxIdx; i++) cancelNotification(i);
    }

    public static void scheduleNotification(int id, long time, String title, String contentText)
    {
        // Without an Android context (the desktop program) there is no alarm service to schedule on.
        if (ExtensionManager.context == null) return;
        // Saved so that cancelNotification can later tell this ID was scheduled.
        Utility.putPref(id+"_title", title);
        Utility.putPref(id+"_content", contentText);
        Debug.log("Scheduling notification with id = " + id + " delay = " + time + " title = " + title + " content = " + contentText);

        Intent alarmIntent = new Intent((Context)ExtensionManager.context, AlarmReceiver.class);
        alarmIntent.putExtra("ID", id);
        alarmIntent.putExtra("title", title);
        alarmIntent.putExtra("content", contentText);
        // The ID is the request code, so scheduling the same ID again updates the same pending
        // intent, and the new alarm replaces the old one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast((Context)ExtensionManager.context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long futureInMillis = System.currentTimeMillis() + time;

        AlarmManager alarmManager = (AlarmManager) ((Context)ExtensionManager.context).getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP counts wall-clock time and wakes the device when the alarm fires.
            alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        }
    }

    /**
     * Adds image_url and payload_data extras for AlarmReceiver, and with reference 1 counts the
     * delay from first install instead of from now.
     */
    public static void scheduleNotificationWithImage(int id, long time, String title, String contentText, String imageUrl, int reference, String payloadData)
    {
        Utility.putPref(id+"_title", title);
        Utility.putPref(id+"_content", contentText);
        Debug.log("Scheduling notification with id = " + id + " delay = " + time + " title = " + title + " content = " + contentText);

        Intent alarmIntent = new Intent((Context)ExtensionManager.context, AlarmReceiver.class);
        alarmIntent.putExtra("ID", id);
        alarmIntent.putExtra("title", title);
        alarmIntent.putExtra("content", contentText);
        alarmIntent.putExtra("image_url", imageUrl);
        alarmIntent.putExtra("payload_data", payloadData);

        PendingIntent pendingIntent = PendingIntent.getBroadcast((Context)ExtensionManager.context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        long futureInMillis = System.currentTimeMillis() + time;

        // reference 1: the delay is counted from the first install time
        if(reference == 1)
        {
            try
            {
                String installTime = Utility.getFirstInstallTime();
                long timeFromInstall = Long.parseLong(installTime);
                // For example, installed at T with a 2-hour delay, the alarm is set for T+2h; if
                // that is already past, nothing is scheduled, though the preferences are already
                // written.
                futureInMillis = timeFromInstall + time;
                if(futureInMillis < System.currentTimeMillis()){
                    return;
                }
            }
            catch (Exception e) {}
        }

        AlarmManager alarmManager = (AlarmManager) ((Context)ExtensionManager.context).getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, futureInMillis, pendingIntent);
        }
    }

    public static void cancelNotification(int id)
    {
        if (ExtensionManager.context == null) return;
        // Titles and contents come from the preferences saved at scheduling; an ID without both is
        // skipped.
        String title = Utility.getStringPref(id+"_title", null);
        String content = Utility.getStringPref(id+"_content", null);

        if(title == null || content == null)
            return;

        Debug.log("Cancelling notification with id = " + id + " title = " + title + " content = " + content);

        Intent alarmIntent = new Intent((Context)ExtensionManager.context, AlarmReceiver.class);
        alarmIntent.putExtra("ID", id);
        alarmIntent.putExtra("title", title);
        alarmIntent.putExtra("content", content);
        // Matching ignores extras, so this finds the scheduled intent by the AlarmReceiver class
        // and the ID used as request code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast((Context)ExtensionManager.context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) ((Context)ExtensionManager.context).getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

   public static void scheduleFromJson(String customNotificationJson)
   {
       int i = 1000;
       try {
           JSONObject notifJson = new JSONObject(customNotificationJson);

           Iterator<?> keys = notifJson.keys();
           while (keys.hasNext()) {
               String key = (String) keys.next();
               // Each key is a delay in hours; for example, "1.5" gives 1.5 * 3,600,000 =
               // 5,400,000 ms.
               long time = (long) (Float.parseFloat(key) * 60 * 60 * 1000);
               JSONObject value = notifJson.getJSONObject(key);
               String title = value.getString("title");
               JSONArray messages = value.getJSONArray("message");
               // One message is picked at random; an empty array makes nextInt throw, which ends
               // the loop in the catch without saving the count.
               int index = new Random().nextInt(messages.length());
               String message = messages.getString(index);

               String imageUrl = null;
               if (value.has("image_url")) {
                   imageUrl = value.getString("image_url");
               }

               int referenceTime = 0;
               if(value.has("type")) {
                   try {
                       // type becomes the reference: 1 counts from install, and any other or
                       // unreadable value counts from now.
                       referenceTime = value.getInt("type");
                   } catch (Exception e) {
                       referenceTime = 0;
                   }
               }

               // The payload is sent even when empty, as the string "{}", which AlarmReceiver
               // still forwards because it is not empty.
               JSONObject payloadJson = new JSONObject();
               if(value.has("output_ids"))
               {
                   payloadJson.put("rewards", value.getJSONArray("output_ids"));
               }
               if(value.has("max_session"))
               {
                   payloadJson.put("max_session", value.getInt("max_session"));
               }

               scheduleNotificationWithImage(i, time, title, message, imageUrl, referenceTime, payloadJson.toString());

               i++;
           }
           // Stores the next unused ID, for example "1003" after three entries, so
           // cancelCustomNotifications covers all of them.
           Storage.save("custom_notif_ids", "" + i);
       } catch (Exception e){
           e.printStackTrace();
       }
   }
}
