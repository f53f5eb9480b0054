/*
 * Tells the updater's callback, if one is set, the name and content URI of a generated sync
 * history CSV.
 */
package app.device.sync

import android.net.Uri

internal class SyncHistoryCsvNotifier(
    private val manager: FirmwareUpdater,
    private val csvName: String,
    private val uri: Uri,
) {
    operator fun invoke() {
        manager.callback?.onSyncHistoryCSVGenerated(csvName, uri)
    }
}
