/*
 * Reads the sync history for one bio ID through the DAO and hands it to the callback on the
 * manager's scope.
 */
package app.device.sync

import kotlinx.coroutines.launch

/**
 * Loads sync history for a specific device bio ID.
 */
internal class HistoryLoader(
    private val manager: FirmwareUpdater,
    private val bioId: String
) {

    suspend fun run() {
        val currentBioId = manager.currentBioId
        // An empty current ID means none is set; a different set ID gets an empty list without
        // querying the DAO.
        if (currentBioId.isNotEmpty() && currentBioId != bioId) {
            manager.scope.launch {
                manager.callback?.onSyncHistoryReceived(emptyList())
            }
            return
        }
        val history = manager.bioDeviceDao().getDevicesByBioId(bioId)
        manager.scope.launch { manager.callback?.onSyncHistoryReceived(history) }
    }
}
