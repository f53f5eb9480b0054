/*
 * Reports a device state change to the updater's callback, if one is set, passing a clone of the
 * device.
 */
package app.device.sync

import com.dalrenia.sdk.models.BioDevice

internal class DeviceStateNotifier(
    private val manager: FirmwareUpdater,
    private val device: BioDevice,
) {
    operator fun invoke() {
        manager.callback?.onBioDeviceStateChanged(device.clone())
    }
}
