/*
 * Handles a fired alarm by posting a sync reminder notification, then asks AlarmScheduler to
 * schedule the next alarm using values carried as extras on the incoming intent. The notification
 * title states the sync interval in hours below 48 and in whole days from 48 upward. Tapping the
 * notification opens the app's launch activity in a cleared, new task and dismisses the
 * notification.
 */
package com.dalrenia.sdk.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.prefs.AlarmScheduler
import com.dalrenia.sdk.R

/**
 * This receiver class gets triggered as soon as alarm is up and simultaneously schedules next alarm.
 */
internal class AlarmReceiver: BroadcastReceiver() {

    /**
     * Whenever alarm goes-off this function gets called
     */
    override fun onReceive(context: Context, intent: Intent) {
        // This data is used to set the next alarm
        val timeInterval = intent.getLongExtra("time_interval", 0L)
        val timestamp = intent.getLongExtra("timestamp", 0L)
        val lastSyncEndTime = intent.getLongExtra("title_last_sync_end_time", 0L)
        // A missing duration extra yields 0, which produces a "0 hours" title.
        val syncInterval = intent.getIntExtra("title_duration", 0)

        // Show sync reminder notification
        buildAndWriteAlarmNotification(context, syncInterval)
        // Schedule next alarm
        AlarmScheduler.instance.scheduleAlarm(context, timestamp, timeInterval, lastSyncEndTime)
    }

    /**
     * This function prepare schedule sync notification
     */
    private fun buildAndWriteAlarmNotification(context: Context, syncInterval: Int): Notification {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // When the package has no launch activity, the intent is null and no flags are set.
        intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        val pendingIntent = PendingIntent.getActivity(context, 0, intent, 0)
        val builder: NotificationCompat.Builder = NotificationCompat.Builder(context, context.getString(R.string.sdk_notification_sync_channel_id))
            .setSmallIcon(R.drawable.ic_sdk_notification)
            .setContentIntent(pendingIntent)
        // For example, 24 gives "... 24 hours" and 72 gives "... 3 days", while integer division
        // drops remainders, so 60 gives "... 2 days".
        val title = if (syncInterval < 48) {
            context.getString(R.string.sdk_notification_sync_schedule_title_text) + " " + syncInterval + " hours"
        } else {
            val days: Int = syncInterval / 24
            context.getString(R.string.sdk_notification_sync_schedule_title_text) + " " + days + " days"
        }
        builder.setContentTitle(title)
        builder.setStyle(
            NotificationCompat.BigTextStyle()
                .bigText(context.getString(R.string.sdk_notification_sync_schedule_description_text))
        )
        builder.setContentText(context.getString(R.string.sdk_notification_sync_schedule_description_text))

        builder.priority = NotificationCompat.PRIORITY_HIGH

        builder.setAutoCancel(true)
        val notification = builder.build()
        // Notification channels exist only from Android O, and this channel is created before
        // notify with the same id given to the builder, so the notification is routed to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                context.getString(R.string.sdk_notification_sync_channel_id),
                context.getString(R.string.sdk_notification_sync_channel_name),
                NotificationManager.IMPORTANCE_HIGH
            )
            manager.createNotificationChannel(channel)
        }
        // Because the id is always 9999, a new reminder replaces any earlier one still shown
        // instead of stacking.
        manager.notify(9999, notification)
        return notification
    }
}
