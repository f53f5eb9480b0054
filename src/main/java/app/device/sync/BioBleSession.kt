/*
 * Connects the sensors over BLE, one at a time. A scan result is reported once per scan, then
 * resolved by the manager and handed back to enqueue. connectNextDevice opens a GATT link only
 * while the state is READY and no link or GattConnectJob is up. Once connected, notifications are
 * turned on and ServicesReadyJob runs. Outgoing packets go through writeQueue one write at a time,
 * each write callback sending the next, while notification chunks build a PayloadAssembler in the
 * mode set by expect until the manager's onCharacteristicRead gets the whole answer. release ends
 * the link and moves on to the next queued sensor.
 */
package app.device.sync

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import app.api.isInternetAvailable
import app.bio.file.BioFileInfo
import app.bio.file.DeviceInfo
import app.bio.file.PayloadAssembler
import app.device.state.ActivationState
import app.events.ConnectedMessageEvent
import app.events.IdleEvent
import app.state2.ConnectedState
import app.state2.FinishedState
import app.state2.UploadingState
import com.dalrenia.sdk.enums.ConnectionState
import com.dalrenia.sdk.enums.DeviceState
import com.dalrenia.sdk.enums.ScanMode
import com.dalrenia.sdk.models.BioDevice
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The BLE link to the sensors: scans for them, keeps the queue of sensors waiting their turn,
 * holds the GATT connection of the current one, writes packets to it and assembles its answers.
 * It is the state machine's model; what to do with each answer is the manager's part.
 */
class BioBleSession(
    val context: Context,
    val callback: BioDeviceManager,
    private val scope: CoroutineScope,
) : BioDeviceListener {

    /**
     * Its isEnabled decides, in release and syncTimeWithNtp, whether the queue moves on.
     */
    val bluetoothAdapter: BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Only the manager's onStateChanged writes this; until it is READY, connectNextDevice leaves
     * the queue waiting.
     */
    var connectionState = ConnectionState.INITIALIZING

    /** The current sensor; an empty placeholder until the first one connects. */
    var mBioDevice = BioDevice("")
    /**
     * Non-null exactly while a link is open: connectNextDevice, writeNext, release and
     * getConnectedDevice all key on it.
     */
    var currentGatt: BluetoothGatt? = null

    /** The GATT and device of a connection that the app asked for by bio id. */
    var userGatt: BluetoothGatt? = null
    /**
     * Set by enqueue for the sensor whose bio id was asked for; connectNextDevice compares against
     * it to fill userGatt.
     */
    var userDevice: BluetoothDevice? = null
    /**
     * Also blocks connectNextDevice while non-null; release clears it, and close and disconnect
     * events cancel it first.
     */
    var gattJob: Job? = null

    private var scanMode = ScanMode.NORMAL
    /**
     * Keeps scan and pause from starting or stopping the scanner twice.
     */
    private var scanning = false
    /**
     * While false, enqueue drops every sensor.
     */
    private var autoSync = true
    /**
     * Null means a background scan; setBioId turns an empty id into null.
     */
    private var requestedBioId: String? = null
    /**
     * Connect order; selectDevice can move a sensor to the head.
     */
    private val queue = mutableListOf<BioDevice>()
    /**
     * Device ids already reported in the current scan; each scan and clearDevices empty it, so a
     * sensor can be reported again.
     */
    private val seen = mutableSetOf<String>()
    /**
     * Packets still to write; only one write is in flight, and writeNext takes the head.
     */
    private val writeQueue = ArrayDeque<ByteArray>()
    private var responseMode = 0
    /**
     * The partly assembled answer; null between answers.
     */
    private var assembler: PayloadAssembler? = null

    /**
     * The manager registers an instance as the default network callback.
     */
    inner class InternetStatusListener : ConnectivityManager.NetworkCallback() {
        val session get() = this@BioBleSession

        override fun onAvailable(network: Network) = check()

        override fun onLost(network: Network) = check()

        /** Callbacks may come late, so the network's state when each comes is what counts. */
        private fun check() {
            // The availability is read now, before launching, so a late job still carries the
            // state seen when the callback came.
            val job = InternetStatusJob(this, context.isInternetAvailable())
            scope.launch { job.start() }
        }
    }

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // The first manufacturer byte as a signed Int; a missing record or byte gives null,
            // which matches no code and yields NONE.
            val code = result.scanRecord?.getManufacturerSpecificData(MANUFACTURER_ID)?.firstOrNull()?.toInt()
            val activation = ActivationState.values().firstOrNull { it.code == code } ?: ActivationState.NONE
            val bioDevice = BioDevice(result.device, DeviceState.DISCONNECTED, activation)
            // A sensor advertising many times is reported once per scan; results with an empty id
            // are dropped.
            if (bioDevice.deviceId.isEmpty() || !seen.add(bioDevice.deviceId)) return
            // The sensor counts as background unless the app asked for a bio id.
            bioDevice.isBackground = requestedBioId == null
            callback.onBioDeviceDiscovered(bioDevice)
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            // The handling runs on the session's scope, not on the thread the callback arrives on.
            scope.launch {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    mBioDevice.deviceState = DeviceState.CONNECTED
                    notifyDeviceState(mBioDevice)
                    callback.handleEvent(ConnectedState.INSTANCE)
                    callback.eventHandler.onEvent(ConnectedMessageEvent(mBioDevice.deviceId))
                    // GattConnectJob learns whether this is the link the app asked for, since
                    // connectNextDevice set userGatt for it.
                    gattJob = scope.launch { GattConnectJob(this@BioBleSession, userGatt != null, gatt).start() }
                    gatt.discoverServices()
                } else if (gatt == currentGatt) {
                    gattJob?.cancel()
                    release()
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Without the service, notifications stay off and ServicesReadyJob does not run.
            val notify = gatt.getService(SERVICE_UUID)?.getCharacteristic(NOTIFY_UUID) ?: return
            gatt.setCharacteristicNotification(notify, true)
            // The descriptor write turns notifications on at the sensor as well.
            notify.getDescriptor(CCCD_UUID)?.let {
                it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                gatt.writeDescriptor(it)
            }
            scope.launch { ServicesReadyJob(this@BioBleSession).start() }
        }

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // Each finished write pulls the next packet, so the queue drains one write at a time.
            scope.launch { writeNext() }
        }

        @Deprecated("Kept for API levels below 33")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            val message = characteristic.value ?: return
            // The first chunk of an answer creates the assembler in the mode last given to expect.
            val payload = assembler ?: PayloadAssembler(responseMode).also { assembler = it }
            // The first byte's high bit goes to appendChunk as its flag, e.g. 0x81 -> true and
            // 0x01 -> false; on true the answer is complete.
            if (payload.appendChunk(message[0].toInt() and 0x80 != 0, message)) {
                // Cleared before handing over, so the next chunk starts a new answer.
                assembler = null
                scope.launch { callback.onCharacteristicRead(payload) }
            }
        }
    }

    fun currentDevice(): BioDevice = mBioDevice

    fun requireBioDevice(): BioDevice = mBioDevice

    fun isScanning() = scanning

    fun notifyDeviceState(device: BioDevice) = DeviceStateNotifier(callback, device)()

    override fun setScanMode(scanMode: ScanMode) {
        this.scanMode = scanMode
    }

    /** Puts a resolved sensor in the queue, once, and starts the link if none is up. */
    fun enqueue(bioDevice: BioDevice) {
        // Equality here follows BioDevice's equals: the current sensor and one already queued are
        // not added again.
        if (scanMode == ScanMode.PAIRING || !autoSync || bioDevice == mBioDevice || queue.contains(bioDevice)) return
        if (requestedBioId != null && bioDevice.bioId == requestedBioId) userDevice = bioDevice.bluetoothDevice
        queue.add(bioDevice)
        connectNextDevice()
    }

    fun queuedDevices(): List<BioDevice> = queue.map { it.clone() }

    /** Connects the first queued sensor while no link is up. */
    fun connectNextDevice() {
        // A single link at a time: e.g. with a sensor connected, enqueue only adds to the queue,
        // and release later calls this again.
        if (currentGatt != null || gattJob != null || queue.isEmpty() || connectionState != ConnectionState.READY) return
        val next = queue.removeAt(0)
        mBioDevice = next
        next.deviceState = DeviceState.CONNECTING
        notifyDeviceState(next)
        // connectGatt is asked not to auto-connect; its result becomes the current link.
        val gatt = next.bluetoothDevice?.connectGatt(context, false, gattCallback)
        currentGatt = gatt
        if (next.bluetoothDevice == userDevice) userGatt = gatt
    }

    /** Reported by InternetStatusJob when the network comes or goes. */
    suspend fun syncTimeWithNtp(isInternetAvailable: Boolean) {
        // No internet moves the state machine to UploadingState; internet back while NOT_READY
        // with Bluetooth on moves it to FinishedState.
        if (!isInternetAvailable) {
            callback.handleEvent(UploadingState.INSTANCE)
        } else if (bluetoothAdapter.isEnabled && callback.deviceState == app.device.state.DeviceState2.NOT_READY) {
            callback.handleEvent(FinishedState.INSTANCE)
        }
        // Reported in every case, so the manager recomputes the app's connection state.
        callback.onStateChanged(callback.deviceState)
    }

    /** Asks the sensor for its device info, the first request of every connection. */
    suspend fun requestDeviceInfo() = callback.requestDeviceInfo()

    /** Sets how the next answer of the sensor is framed, for PayloadAssembler. */
    fun expect(mode: Int) {
        // Setting a new mode drops any half-built answer, so stale chunks don't join the next one.
        responseMode = mode
        assembler = null
    }

    private fun writeNext() {
        val gatt = currentGatt ?: return
        // The packet is taken off the queue before the characteristic lookup, so a missing service
        // drops it.
        val packet = writeQueue.removeFirstOrNull() ?: return
        val characteristic = gatt.getService(SERVICE_UUID)?.getCharacteristic(WRITE_UUID) ?: return
        characteristic.value = packet
        gatt.writeCharacteristic(characteristic)
    }

    /** Drops the link to the current sensor, marks it disconnected and takes the next one, as GattConnectJob does. */
    fun release() {
        // With no link this returns at once, so a second call does nothing.
        val gatt = currentGatt ?: return
        gatt.close()
        currentGatt = null
        userGatt = null
        gattJob = null
        writeQueue.clear()
        mBioDevice.deviceState = DeviceState.DISCONNECTED
        notifyDeviceState(mBioDevice)
        // The idle event goes out on the scope, after the device state is already reported.
        scope.launch { callback.eventHandler.onEvent(IdleEvent.INSTANCE) }
        // With Bluetooth off or no internet, the queue waits.
        if (bluetoothAdapter.isEnabled && context.isInternetAvailable()) {
            // Only with Bluetooth and internet both up does the state machine move on and the next
            // sensor connect.
            callback.handleEvent(FinishedState.INSTANCE)
            connectNextDevice()
        }
    }

    /** Forgets the queue and the discovered sensors, as after a reset. */
    fun reset() {
        // The queue, the seen set and the requested sensor are all forgotten.
        clearQueue()
        requestedBioId = null
        userDevice = null
    }

    override fun cancel() = writeQueue.clear()

    /**
     * Only queued entries go; the current link is kept.
     */
    override fun clearDeviceId(deviceId: String) {
        queue.removeAll { it.deviceId == deviceId }
    }

    override fun clearDevices() {
        queue.clear()
        seen.clear()
    }

    /** The file is on the server: it is cleared from the sensor. */
    override fun clearFileInfo(fileInfo: BioFileInfo) = callback.deleteFile(fileInfo)

    override fun clearQueue() = clearDevices()

    /**
     * The job is cancelled before release clears its reference.
     */
    override fun close() {
        gattJob?.cancel()
        release()
    }

    /** Drops the current link and goes on with the next sensor waiting. */
    override fun connect() = close()

    override fun disconnect() {
        // With a link up, release follows from the disconnect event, since that gatt is still
        // current; without one it runs now and returns.
        currentGatt?.disconnect() ?: release()
    }

    /**
     * Drops unsent packets and any partial answer.
     */
    override fun flush() {
        writeQueue.clear()
        assembler = null
    }

    override fun getConnectedDevice(): BioDevice? = mBioDevice.takeIf { currentGatt != null }

    override fun getConnectedScanMode(): ScanMode = scanMode

    override fun getConnectionState2(): ConnectionState = connectionState

    override fun getSelectedDevice(): BioDevice = mBioDevice

    override fun isSyncing() = mBioDevice.deviceState == DeviceState.SYNCING

    /**
     * Returns at once when no scan is running, so onScanStopped is reported once per scan.
     */
    override fun pause() {
        if (!scanning) return
        scanning = false
        bluetoothAdapter.bluetoothLeScanner?.stopScan(scanCallback)
        callback.onScanStopped()
    }

    /**
     * Unlike sendData, nothing is written until resume.
     */
    override fun queueData(packets: List<ByteArray>) {
        writeQueue.addAll(packets)
    }

    override fun resetSession() {
        assembler = null
    }

    override fun resume() = writeNext()

    override fun retry() {
        // Re-runs the network check with the availability at this moment.
        scope.launch { syncTimeWithNtp(context.isInternetAvailable()) }
    }

    override fun scan() {
        if (scanning) return
        // With no LE scanner, e.g. Bluetooth off, scanning stays false and nothing is reported.
        val scanner = bluetoothAdapter.bluetoothLeScanner ?: return
        scanning = true
        seen.clear()
        callback.onScanStarted()
        scanner.startScan(scanCallback)
    }

    /**
     * Writing starts only from an empty queue; otherwise the pending write's callback carries on.
     * E.g. 3 packets into an empty queue: one now, two more after each write completes.
     */
    override fun sendData(packets: List<ByteArray>) {
        val idle = writeQueue.isEmpty()
        writeQueue.addAll(packets)
        if (idle) writeNext()
    }

    override fun setAutoSync(enabled: Boolean) {
        autoSync = enabled
    }

    override fun setBioId(bioId: String) {
        // An empty id clears the request, as after a background scan.
        requestedBioId = bioId.takeIf { it.isNotEmpty() }
    }

    override fun setDeviceId(deviceId: String) {
        mBioDevice.deviceId = deviceId
    }

    override fun setDeviceInfo(deviceInfo: DeviceInfo) {
        mBioDevice.deviceInfo = deviceInfo
        // The info is stored first, so PostConnectSetup sees it.
        scope.launch { PostConnectSetup(callback, false).run() }
    }

    /**
     * The name is passed on as a written file name; onFileWritten acts only on the settings file.
     */
    override fun setDeviceName(name: String) = callback.onFileWritten(name)

    override fun setFileInfo(fileInfo: BioFileInfo) = callback.readFile(fileInfo)

    override fun setPairing(enabled: Boolean, persist: Boolean) =
        setScanMode(if (enabled) ScanMode.PAIRING else ScanMode.NORMAL)

    override fun setSerial(serial: String) = callback.onFileWritten(serial)

    /** Starts a scan; timeout is the scan's timeout in ms, manualScan marks a scan the app asked for. */
    override fun setSyncEnabled(timeout: Long, manualScan: Boolean) {
        // An automatic scan drops any requested bio id; a manual one keeps it.
        if (!manualScan) requestedBioId = null
        scan()
    }

    override fun setToken(token: String) = callback.onFileWritten(token)

    override fun setUserId(userId: String) {
        // A non-numeric id leaves the current user id.
        mBioDevice.userId = userId.toLongOrNull() ?: mBioDevice.userId
    }

    override fun startScan() = scan()

    override fun startSession() = connectNextDevice()

    override fun stop() = pause()

    override fun sync() {
        // Starts the time-sync request on the manager.
        scope.launch { callback.syncState() }
    }

    override fun forgetDevice(bioDevice: BioDevice) {
        queue.remove(bioDevice)
        // Removing it from seen lets the next scan report it again.
        seen.remove(bioDevice.deviceId)
    }

    override fun selectDevice(bioDevice: BioDevice) {
        // Moves the sensor to the head, adding it if it was absent, e.g. [A, B, C] with C selected
        // becomes [C, A, B].
        queue.remove(bioDevice)
        queue.add(0, bioDevice)
    }

    companion object {
        /**
         * Both the write and notify characteristics are looked up under this service.
         */
        val SERVICE_UUID: UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")
        val WRITE_UUID: UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e")
        val NOTIFY_UUID: UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
        /**
         * The descriptor written with ENABLE_NOTIFICATION_VALUE once services are discovered.
         */
        val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** The advertisement's manufacturer data: one byte, the sensor's ActivationState code. */
        const val MANUFACTURER_ID = 0x0BD5
    }
}
