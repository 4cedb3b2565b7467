/*
 * Runs Robolectric tests of NotificationManager scheduling. A scheduled notification must register
 * an AlarmManager alarm at the requested delay, and firing that alarm must post a notification
 * with the given title and text. Before each test, setUp points ExtensionManager's static activity
 * and context at a fresh Robolectric activity. A JSON test also checks that each key becomes one
 * alarm and that cancelCustomNotifications removes them all.
 */
package com.taltavik.riextensions.utilities.scheduledNotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.os.Looper;

import com.taltavik.riextensions.ExtensionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationManagerTest {
    private Activity activity;
    /**
     * Shadow of the activity's AlarmManager, used to inspect scheduled alarms and fire them by
     * hand.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExtensionManager.activity = activity;
        ExtensionManager.context = activity;
        // Every test starts with the static foreground flag false, whatever an earlier test left.
        ExtensionManager.isAppInForeground = false;
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    /**
     * Fires the alarm, then polls until notification id is posted. Each of up to 100 rounds idles
     * the main looper and sleeps 20 ms, about 2 s in all, because the receiver finishes its work
     * asynchronously. It returns null if nothing appears, which the caller's assertNotNull
     * reports.
     */
    private Notification fireAndWait(ShadowAlarmManager.ScheduledAlarm alarm, int id) throws InterruptedException {
        android.app.NotificationManager nm = activity.getSystemService(android.app.NotificationManager.class);
        alarms.fireAlarm(alarm);
        for (int i = 0; i < 100 && shadowOf(nm).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void aScheduledNotificationIsPostedWhenItsAlarmGoesOff() throws Exception {
        long before = System.currentTimeMillis();
        NotificationManager.scheduleNotification(7, 3600000L, "Free crate", "Your daily crate is ready");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // 3600000 ms is one hour, so the trigger must be no earlier than the time taken before
        // scheduling plus that hour.
        assertTrue(alarm.getTriggerAtMs() >= before + 3600000L);

        Notification n = fireAndWait(alarm, 7);
        assertNotNull(n);
        assertEquals("Free crate", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your daily crate is ready", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // the alarm's broadcast was held open while the notification was made, and ended once it was posted
        BroadcastReceiver receiver = shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .map(w -> w.getBroadcastReceiver()).filter(r -> r instanceof AlarmReceiver).findFirst().get();
        // wentAsync is true only if the receiver called goAsync.
        assertTrue(shadowOf(receiver).wentAsync());
        // A done future means the receiver's pending result was finished.
        assertTrue(shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
    }

    @Test
    public void customNotificationsAreScheduledByTheHourOfTheirKeyAndCancelledTogether() throws Exception {
        long before = System.currentTimeMillis();
        // Keys are hours from now: "1.5" gives 1.5 × 3600000 = 5400000 ms and "24" gives 86400000
        // ms.
        NotificationManager.scheduleFromJson("{\"1.5\": {\"title\": \"Come back\", \"message\": [\"Enemies are waiting\"]},"
                + " \"24\": {\"title\": \"Daily reward\", \"message\": [\"Collect it\"]}}");

        assertEquals(2, alarms.getScheduledAlarms().size());
        // Min and max are used because the order of getScheduledAlarms is not relied on.
        long first = Math.min(alarms.getScheduledAlarms().get(0).getTriggerAtMs(), alarms.getScheduledAlarms().get(1).getTriggerAtMs());
        long last = Math.max(alarms.getScheduledAlarms().get(0).getTriggerAtMs(), alarms.getScheduledAlarms().get(1).getTriggerAtMs());
        // The one-minute slack allows for time spent between reading before and scheduling.
        assertTrue(first >= before + 5400000L && first < before + 5400000L + 60000L);
        assertTrue(last >= before + 86400000L && last < before + 86400000L + 60000L);

        NotificationManager.cancelCustomNotifications();
        // Both alarms must go in one call.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
