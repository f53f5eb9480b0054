/*
 * Sets and cancels one wake-up alarm that broadcasts to AlarmReceiver. Both methods build the
 * PendingIntent the same way, for the same receiver with request code 0, so cancelAlarm matches
 * the alarm that scheduleAlarm set even though its intent carries no extras.
 */
package app.prefs;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalrenia.sdk.utils.AlarmReceiver;

/**
 * Schedules the sync reminder that AlarmReceiver shows, one interval from now, with the extras
 * that the receiver reads to schedule the next one.
 */
public final class AlarmScheduler {
    public static final long HOUR = 3_600_000L;
    public static final AlarmScheduler instance = new AlarmScheduler();

    public void scheduleAlarm(Context context, long timestamp, long timeInterval, long lastSyncEndTime) {
        // Counting from the later of timestamp and now keeps a past timestamp from firing at once:
        // a timestamp an hour ago with a two-hour interval fires two hours from now.
        long triggerAt = Math.max(timestamp, System.currentTimeMillis()) + timeInterval;
        // title_duration truncates to whole hours, so a 90-minute interval gives 1.
        Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra("time_interval", timeInterval)
                .putExtra("timestamp", triggerAt)
                .putExtra("title_last_sync_end_time", lastSyncEndTime)
                .putExtra("title_duration", (int) (timeInterval / HOUR));
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(context, intent));
    }

    public void cancelAlarm(Context context) {
        alarmManager(context).cancel(pendingIntent(context, new Intent(context, AlarmReceiver.class)));
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pendingIntent(Context context, Intent intent) {
        // FLAG_UPDATE_CURRENT puts the new extras into any matching PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
