/*
 * Wraps a DalreNiaCallback so that invoking the object reports a successful firmware update.
 */
package app.device.sync

import com.dalrenia.sdk.DalreNiaCallback

internal class FirmwareUpdateSuccessNotifier(
    private val callback: DalreNiaCallback,
) {
    operator fun invoke() {
        callback.onFirmwareUpdateSuccessful()
    }
}
