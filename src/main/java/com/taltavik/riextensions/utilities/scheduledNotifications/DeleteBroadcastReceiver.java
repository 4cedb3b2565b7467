/*
 * Records the ID of each dismissed notification by appending it to a comma-separated string in the
 * com.taltavik.extension preferences.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taltavik.riextensions.utilities.Debug;

public class DeleteBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Debug.log("Notification Was swiped with id = " + intent.getIntExtra("ID", 0));
        int iconId = intent.getIntExtra("ID", 0);
        SharedPreferences prefs = context.getSharedPreferences("com.taltavik.extension", Context.MODE_PRIVATE);
        // The first dismissal writes the bare ID and later ones append to it; for example, "5" and
        // then ID 7 gives "5,7".
        if(prefs.contains("notification_ids"))
        {
            String ids = prefs.getString("notification_ids", null);
            // A stored null becomes empty, so appending ID 7 gives ",7".
            if(ids==null) ids="";
            ids += "," + iconId;

            Debug.log("Data written = " + ids);
            // apply writes asynchronously and reports no failure.
            prefs.edit().putString("notification_ids", ids).apply();
        }
        else
        {
            Debug.log("Data written = " + iconId);
            prefs.edit().putString("notification_ids", String.valueOf(iconId)).apply();
        }
    }
}
