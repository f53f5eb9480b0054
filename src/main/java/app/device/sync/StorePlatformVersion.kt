/*
 * Stores the platform version, after toFirmwareVersion, in preferences only when the selected
 * device matches the manager's bioId.
 */
package app.device.sync

import app.api.toFirmwareVersion
import com.dalrenia.sdk.models.BioDevice

class StorePlatformVersion internal constructor(private val manager: FirmwareUpdater, private val platformVersion: String) {
  fun run() {
    val selectedDevice: BioDevice = manager.deviceListener.selectedDevice
    // The length check stops two empty bioIds from counting as a match.
    if (manager.bioId.length > 0 && selectedDevice.bioId == manager.bioId) {
      manager.preferences.putString("KEY_FIRMWARE_PLATFORM_VERSION", platformVersion.toFirmwareVersion())
    }
  }
}
