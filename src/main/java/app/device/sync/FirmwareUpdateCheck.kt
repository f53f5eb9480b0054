/*
 * Flags the selected device as checking for firmware, reports the change, then starts the
 * manager's update check.
 */
package app.device.sync

import app.api.onBioDeviceStateChanged
import com.dalrenia.sdk.enums.DeviceState
import com.dalrenia.sdk.models.BioDevice

class FirmwareUpdateCheck internal constructor(private val manager: FirmwareUpdater, private val firmwareVersion: String) {
  suspend fun run() {
    val selectedDevice: BioDevice = manager.deviceListener.selectedDevice
    selectedDevice.deviceState = DeviceState.FIRMWARE_UPDATE_CHECKING
    manager.onBioDeviceStateChanged(selectedDevice)
    // Passes the device's id together with the version this step was built with.
    manager.checkFirmwareUpdate(selectedDevice.deviceId, firmwareVersion)
  }
}
