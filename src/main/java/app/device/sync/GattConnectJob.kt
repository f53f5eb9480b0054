package app.device.sync

import android.bluetooth.BluetoothGatt
import app.api.isInternetAvailable
import app.state2.FinishedState
import com.dalrenia.sdk.enums.DeviceState
import kotlinx.coroutines.delay
import timber.log.Timber

class GattConnectJob(
    private val session: BioBleSession,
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
            session.currentGatt?.close()
            session.currentGatt = null
            session.userGatt = null
            session.userDevice = null

            // Mark the device disconnected and notify the observers
            session.mBioDevice.deviceState = DeviceState.DISCONNECTED
            session.notifyDeviceState(session.requireBioDevice())
        } else {
            // Close the GATT object, set the state to disconnected and notify the observers
            session.currentGatt?.close()
            session.currentGatt = null
            session.mBioDevice.deviceState = DeviceState.DISCONNECTED
            session.notifyDeviceState(session.requireBioDevice())
        }

        // Runs after the observers are notified, so requireBioDevice must still succeed here.
        val id = session.requireBioDevice().bioId
        val address = gatt.device.address
        Timber.d("Disconnected with BioId: $id($address)")

        // Close the GATT object for this run
        gatt.close()

        // Queued callback work is flushed before the job reference is cleared.
        session.callback.flushQueue()

        // Clear the reference to the current job
        session.gattJob = null

        // Check if it is possible to connect to the next device
        if (session.bluetoothAdapter.isEnabled && session.context.isInternetAvailable()) {
            // With Bluetooth off or no internet, nothing further is started here and gattJob stays
            // null.
            session.callback.emit(FinishedState.INSTANCE)
            session.connectNextDevice()
        }
    }
}
