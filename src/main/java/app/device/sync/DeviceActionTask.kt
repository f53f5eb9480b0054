/*
 * Runs a suspending FirmwareUpdater.updateDevice call for the one device address it holds.
 */
package app.device.sync

internal class DeviceActionTask(
    private val manager: FirmwareUpdater,
    private val address: String,
) {
    suspend fun run() {
        manager.updateDevice(address)
    }
}
