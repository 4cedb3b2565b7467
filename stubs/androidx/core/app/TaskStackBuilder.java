// Stand-in for androidx.core's TaskStackBuilder: collects intents and wraps them in one PendingIntent.
package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class TaskStackBuilder {
    private final Context context;
    private final ArrayList<Intent> intents = new ArrayList<>();

    private TaskStackBuilder(Context context) {
        this.context = context;
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addNextIntentWithParentStack(Intent intent) {
        // Only this intent is added, whereas androidx also inserts the parent activities declared
        // in the manifest.
        intents.add(intent);
        return this;
    }

    public PendingIntent getPendingIntent(int requestCode, int flags) {
        Intent[] array = intents.toArray(new Intent[0]);
        if (array.length > 0) array[0] = new Intent(array[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivities(context, requestCode, array, flags | PendingIntent.FLAG_IMMUTABLE);
    }
}
