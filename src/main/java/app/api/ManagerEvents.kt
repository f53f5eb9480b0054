package app.api

import app.device.sync.BioDeviceListener
import app.device.sync.DeviceStateNotifier
import app.device.sync.FirmwareUpdateFailureNotifier
import app.device.sync.FirmwareUpdater
import com.dalrenia.sdk.enums.DeviceState
import com.dalrenia.sdk.exceptions.BISError
import com.dalrenia.sdk.models.BioDevice

/** Stops the model's scan; the state machine's states call it on entering NOT_READY or syncing. */
fun stopScan(listener: BioDeviceListener) = listener.pause()

/** Reports the device's new state to the registered callback. */
fun FirmwareUpdater.onBioDeviceStateChanged(device: BioDevice) = DeviceStateNotifier(this, device)()

/** Ends a firmware update: the cached firmware is dropped, the device is back to CONNECTED. */
fun FirmwareUpdater.onFirmwareUpdateFailed(error: BISError) {
    downloader().reset()
    deviceListener.selectedDevice.deviceState = DeviceState.CONNECTED
    onBioDeviceStateChanged(deviceListener.selectedDevice)
    FirmwareUpdateFailureNotifier(this, error)()
}
