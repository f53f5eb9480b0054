package app.device.sync

import android.bluetooth.BluetoothGatt
import app.api.isInternetAvailable
import app.state2.FinishedState
import com.dalrenia.sdk.enums.DeviceState
import kotlinx.coroutines.delay
import timber.log.Timber

class GattConnectJob(
    private val manager: BioBleSession,
    private val wasInitiated: Boolean,
    private val gatt: BluetoothGatt
) {

    /**
     * Cancelling the coroutine during the delay skips all the cleanup below.
     */
    suspend fun start() {

        // Wait 60 seconds before releasing the connection
        delay(60000)

        // Only an initiated connection also drops the user GATT and user device references.
        if (wasInitiated) {
            // Close and drop the GATT object together with the user references
            manager.currentGatt?.close()
            manager.currentGatt = null
            manager.userGatt = null
            manager.userDevice = null

            // Mark the device disconnected and notify the observers
            manager.mBioDevice.deviceState = DeviceState.DISCONNECTED
            manager.notifyDeviceState(manager.requireBioDevice())
        } else {
            // Close the GATT object, set the state to disconnected and notify the observers
            manager.currentGatt?.close()
            manager.currentGatt = null
            manager.mBioDevice.deviceState = DeviceState.DISCONNECTED
            manager.notifyDeviceState(manager.requireBioDevice())
        }

        // Runs after the observers are notified, so requireBioDevice must still succeed here.
        val id = manager.requireBioDevice().bioId
        val address = gatt.device.address
        Timber.d("Disconnected with BioId: $id($address)")

        // Close the GATT object for this run
        gatt.close()

        // Queued callback work is flushed before the job reference is cleared.
        manager.callback.flushQueue()

        // Clear the reference to the current job
        manager.gattJob = null

        // Check if it is possible to connect to the next device
        if (manager.bluetoothAdapter.isEnabled && manager.context.isInternetAvailable()) {
            // With Bluetooth off or no internet, nothing further is started here and gattJob stays
            // null.
            manager.callback.emit(FinishedState.INSTANCE)
            manager.connectNextDevice()
        }
    }
}
