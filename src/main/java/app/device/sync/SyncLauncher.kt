/*
 * Verifies a bio ID through the updater's bio service, then launches a coroutine in the updater's
 * scope to handle the result.
 */
package app.device.sync

import kotlinx.coroutines.launch

internal class SyncLauncher(
    private val manager: FirmwareUpdater,
    private val bioId: String,
) {
    suspend fun run() {
        val result = manager.bioService.verifyBioId(bioId)
        manager.scope.launch {
            VerifyResultNotifier(manager, result).run()
        }
    }
}
