package app.prefs

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.dalrenia.sdk.utils.AlarmReceiver

/**
 * Schedules the sync reminder that AlarmReceiver shows, one interval from now, with the extras
 * that the receiver reads to schedule the next one.
 */
class AlarmScheduler {

    fun scheduleAlarm(context: Context, timestamp: Long, timeInterval: Long, syncStartTimestamp: Long) {
        val triggerAt = maxOf(timestamp, System.currentTimeMillis()) + timeInterval
        val intent = Intent(context, AlarmReceiver::class.java)
            .putExtra("time_interval", timeInterval)
            .putExtra("timestamp", triggerAt)
            .putExtra("title_last_sync_end_time", syncStartTimestamp)
            .putExtra("title_duration", (timeInterval / HOUR).toInt())
        alarmManager(context).set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(context, intent))
    }

    fun cancelAlarm(context: Context) {
        alarmManager(context).cancel(pendingIntent(context, Intent(context, AlarmReceiver::class.java)))
    }

    private fun alarmManager(context: Context) =
        context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    private fun pendingIntent(context: Context, intent: Intent) =
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

    companion object {
        const val HOUR = 3_600_000L
        val instance = AlarmScheduler()
    }
}
