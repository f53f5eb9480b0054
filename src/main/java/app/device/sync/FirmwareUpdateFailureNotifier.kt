/*
 * Passes the stored BISError to the updater's callback as a firmware update failure, doing nothing
 * when no callback is set.
 */
package app.device.sync

import com.dalrenia.sdk.exceptions.BISError

internal class FirmwareUpdateFailureNotifier(
    private val manager: FirmwareUpdater,
    private val error: BISError,
) {
    operator fun invoke() {
        manager.callback?.onFirmwareUpdateFailed(error)
    }
}
