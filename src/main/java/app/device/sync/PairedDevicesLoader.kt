package app.device.sync

import kotlinx.coroutines.launch

/**
 * Loads previously connected devices and filters to the current bio ID if set.
 */
internal class PairedDevicesLoader(private val manager: FirmwareUpdater) {

    suspend fun run() {
        val devices = manager.bioDeviceDao().getAllDevices()
        // currentBioId is read inside the launched block, so filtering uses its value when the
        // block runs.
        manager.scope.launch {
            if (manager.currentBioId.isEmpty()) {
                manager.callback?.onPreviouslyConnectedDevicesReceived(devices)
            } else {
                val filtered = devices.filter { it.bioId == manager.currentBioId }
                manager.callback?.onPreviouslyConnectedDevicesReceived(filtered)
            }
        }
    }
}
