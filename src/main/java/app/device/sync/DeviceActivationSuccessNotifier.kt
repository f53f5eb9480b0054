/*
 * Wraps a DalreNiaCallback so that invoking the object reports a successful device activation.
 */
package app.device.sync

import com.dalrenia.sdk.DalreNiaCallback

internal class DeviceActivationSuccessNotifier(
    private val callback: DalreNiaCallback,
) {
    operator fun invoke() {
        callback.onDeviceActivationSuccessful()
    }
}
