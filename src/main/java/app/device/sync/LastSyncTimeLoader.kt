package app.device.sync

import kotlinx.coroutines.launch

/**
 * Loads the last-sync timestamp for a specific device bio ID.
 */
internal class LastSyncTimeLoader(
    private val manager: FirmwareUpdater,
    private val bioId: String
) {

    suspend fun run() {
        // Whatever getLastSyncEndTime returns goes to the callback as the last sync time, unchecked.
        val lastSyncTime = manager.bioDeviceDao().getLastSyncEndTime(bioId)
        manager.scope.launch { manager.callback?.onLastSyncTimeReceived(lastSyncTime) }
    }
}
