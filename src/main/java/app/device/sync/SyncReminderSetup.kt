package app.device.sync

/**
 * Cancels the sync reminder and re-applies the persisted preference.
 */
internal class SyncReminderSetup(private val manager: FirmwareUpdater) {

    fun run() {
        // Cancelled first so a disabled preference leaves no reminder; a missing preference counts
        // as disabled.
        manager.sdkController().cancelReminder()
        val notificationEnabled = manager.preferenceUtil.preferences
            .getBoolean("KEY_SYNC_NOTIFICATION_REMINDER", false)
        manager.setSyncReminder(notificationEnabled)
    }
}
