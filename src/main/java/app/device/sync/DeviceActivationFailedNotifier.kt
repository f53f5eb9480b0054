/*
 * Wraps a DalreNiaCallback so that invoking the object reports a failed device activation.
 */
package app.device.sync

import com.dalrenia.sdk.DalreNiaCallback

internal class DeviceActivationFailedNotifier(
    private val callback: DalreNiaCallback,
) {
    operator fun invoke() {
        callback.onDeviceActivationFailed()
    }
}
