/*
 * Stand-in for a biosticker sensor, for the runner and the tests. It advertises through
 * Robolectric's Bluetooth shadows (scan result with its name and activation byte), accepts the
 * GATT connection, and answers what the SDK writes in the framing that PacketBuilder and
 * PayloadAssembler use: device info, time sync, activation, file list (with ".totals" when asked),
 * file read, delete and write. It holds its own files, firmware version and activation state.
 */
package stubs

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.device.state.ActivationState
import app.device.state.DeviceMode
import app.device.sync.BioBleSession
import app.device.sync.FirmwareDownloader
import java.nio.ByteBuffer
import org.robolectric.Shadows.shadowOf

class SensorStub(
    /** The advertised name: a letter and 24 hex digits, as DeviceInfoParser reads the model. */
    val deviceId: String,
    var firmware: String = "2.4",
    var activation: ActivationState = ActivationState.ACTIVATED_AND_SHOULD_BE_SYNCED,
    dataFiles: Map<String, ByteArray> = emptyMap(),
    /** The mode it reports after an activation command; not PATIENT_MONITORING makes it fail. */
    private val modeAfterActivation: DeviceMode = DeviceMode.PATIENT_MONITORING,
    /** Stores written files with their bytes reversed, so that their CRC does not match. */
    private val corruptWrites: Boolean = false,
    /** How long each answer takes, in ms of the emulated clock. */
    private val latency: Long = 0,
) {
    val files = linkedMapOf<String, ByteArray>().apply { putAll(dataFiles) }
    val address = "00:11:22:" + deviceId.takeLast(6).chunked(2).joinToString(":")
    var connected = false
        private set

    /** What the last time sync set its clock to: "yyyy-MM-dd HH:mm:ss", then the offset in quarter hours. */
    var clock = ""
        private set
    private val handler = Handler(Looper.getMainLooper())
    private var gatt: BluetoothGatt? = null
    private lateinit var notify: BluetoothGattCharacteristic
    private var command = 0
    private var sequence = 0
    private var expected = 0
    private var packets = 0
    private var received = ByteArray(0)

    /** Starts advertising: scans running now and later find it. */
    fun placeInRange() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        val device = adapter.getRemoteDevice(address)
        shadowOf(device).setName(deviceId)
        shadowOf(device).setGattConnectionInterceptor { attach(it) }
        val name = deviceId.toByteArray()
        val id = BioBleSession.MANUFACTURER_ID
        val advertisement = byteArrayOf((name.size + 1).toByte(), 0x09) + name +
            byteArrayOf(4, 0xFF.toByte(), id.toByte(), (id shr 8).toByte(), activation.code.toByte())
        // The signal strength is fixed at -60 dBm, whereas on Android the RSSI of a real
        // advertiser varies with distance and surroundings from one scan result to the next.
        val result = ScanResult(device, ScanRecord.parseFromBytes(advertisement), -60, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        // Each registered scan callback gets the result directly, whatever ScanFilters its scan
        // was started with, whereas Android delivers a result only to scans whose filters it
        // matches.
        scanner.scanCallbacks.forEach { it.onScanResult(1, result) }
    }

    private fun attach(gatt: BluetoothGatt) {
        this.gatt = gatt
        val shadow = shadowOf(gatt)
        val sdk = shadow.gattCallback
        val service = BluetoothGattService(BioBleSession.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val write = BluetoothGattCharacteristic(BioBleSession.WRITE_UUID,
            BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE)
        notify = BluetoothGattCharacteristic(BioBleSession.NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        notify.addDescriptor(BluetoothGattDescriptor(BioBleSession.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(write)
        service.addCharacteristic(notify)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notify)
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                connected = newState == BluetoothGatt.STATE_CONNECTED
                sdk.onConnectionStateChange(gatt, status, newState)
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = sdk.onServicesDiscovered(gatt, status)

            override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
                sdk.onDescriptorWrite(gatt, descriptor, status)

            @Deprecated("Kept for API levels below 33")
            override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) =
                sdk.onCharacteristicChanged(gatt, characteristic)

            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                val packet = characteristic.value.clone()
                sdk.onCharacteristicWrite(gatt, characteristic, status)
                receive(packet)
            }
        })
        // A GATT that the SDK closed meanwhile gets no callback, as on Android.
        handler.postDelayed({ if (!shadow.isClosed) shadow.notifyConnection(address) }, latency)
    }

    private fun receive(packet: ByteArray) {
        val id = packet[0].toInt() and 0x7F
        if (packet[0].toInt() and 0x80 != 0) {
            command = id
            sequence = packet[1].toInt()
            packets = 0
            if (id == 1) {
                val year = (packet[10].toInt() and 0xFF shl 8) or (packet[11].toInt() and 0xFF)
                clock = "%04d-%02d-%02d %02d:%02d:%02d %+d".format(year, packet[9], packet[8], packet[7], packet[5], packet[4], packet[6])
                return answer(byteArrayOf(0x81.toByte(), 0))
            }
            expected = (ByteArray(1) + packet.sliceArray(2..4)).toInt()
            received = packet.copyOfRange(5, packet.size)
            if (id == COMMAND_LIST_FILES) return answerFileList(expected == 1)
        } else {
            received += packet.copyOfRange(4, packet.size)
        }
        packets++
        if (command == COMMAND_WRITE_FILE) return takeWrite()
        if (received.size >= expected) handle()
    }

    private fun handle() = when (command) {
        REQUEST_DEVICE_INFO -> answerFramed(deviceInfo())
        COMMAND_READ_FILE -> answerFramed(files[name(received.copyOfRange(1, received.size))] ?: ByteArray(0))
        COMMAND_DELETE_FILE -> {
            files.remove(name(received))
            answer(byteArrayOf((command or 0x80).toByte(), sequence.toByte()))
        }
        COMMAND_ACTIVATE -> {
            activation = if (modeAfterActivation == DeviceMode.PATIENT_MONITORING) ActivationState.ACTIVATED_AND_SHOULD_BE_SYNCED else activation
            val now = (System.currentTimeMillis() / 1000).toInt()
            answer(byteArrayOf(0x8A.toByte(), modeAfterActivation.code.toByte()) + now.bytes() +
                byteArrayOf(0, 14) + (now + 14 * 86400).bytes())
        }
        else -> answer(byteArrayOf((command or 0x80).toByte(), sequence.toByte()))
    }

    /** A written file comes in batches: after each 8 packets, and at its end, the bytes still due. */
    private fun takeWrite() {
        val remaining = maxOf(0, expected - received.size)
        if (remaining > 0 && packets % 8 != 0) return
        answer(byteArrayOf(0x84.toByte(), sequence.toByte()) + remaining.bytes().copyOfRange(1, 4))
        if (remaining > 0) return
        val size = received.copyOfRange(0, 4).toInt()
        val nameLength = received[4].toInt()
        val name = String(received, 5, nameLength - 1)
        val content = received.copyOfRange(5 + nameLength, 5 + nameLength + size)
        val checksum = received.copyOfRange(0, 5 + nameLength + size).sumOf { it.toInt() and 0xFF }
        if (checksum != received.copyOfRange(5 + nameLength + size, received.size).toInt()) return
        files[name] = if (corruptWrites) content.reversedArray() else content
        if (name == "MCU.bin") firmware = String(content).substringBefore("\n").removePrefix("firmware ").ifEmpty { firmware }
    }

    private fun answerFileList(withTotals: Boolean) {
        var list = ByteArray(0)
        var count = 0
        fun entry(name: String, size: Int, crc: Short) {
            list += size.bytes() + ByteBuffer.allocate(2).putShort(crc).array() + (name.length + 1).toByte() + name.toByteArray() + 0
            count++
        }
        val data = files.filterKeys { it !in SYSTEM_FILES }
        if (withTotals && data.isNotEmpty()) entry(".totals", data.values.sumOf { it.size }, 0)
        files.forEach { (name, content) -> entry(name, content.size, FirmwareDownloader.crc16(content)) }
        answerFramed(ByteBuffer.allocate(2).putShort(count.toShort()).array() + list)
    }

    private fun deviceInfo(): ByteArray {
        val info = ByteArray(81)
        info[2] = 1
        val (major, minor) = firmware.split(".").map { it.toInt() }
        info[3] = ((major shl 4) or (minor shr 8)).toByte()
        info[4] = minor.toByte()
        info[29] = deviceId[0].code.toByte()
        deviceId.substring(1).chunked(2).forEachIndexed { i, hex -> info[30 + i] = hex.toInt(16).toByte() }
        info[57] = 1
        info[58] = 2
        info[60] = 87
        info[65] = 4
        (System.currentTimeMillis() / 1000).toInt().bytes().copyInto(info, 70)
        info.copyOfRange(0, 77).sumOf { it.toInt() and 0xFF }.bytes().copyInto(info, 77)
        return info
    }

    /** Sends a payload in the framing of PacketBuilder: a header frame, then numbered frames. */
    private fun answerFramed(payload: ByteArray) {
        val id = command
        var frame = byteArrayOf((id or 0x80).toByte(), sequence.toByte()) + payload.size.bytes().copyOfRange(1, 4) +
            payload.copyOfRange(0, minOf(15, payload.size))
        answer(frame)
        var index = 0
        for (start in 15 until payload.size step 16) {
            index++
            frame = byteArrayOf(id.toByte(), sequence.toByte(), (index shr 8).toByte(), index.toByte()) +
                payload.copyOfRange(start, minOf(start + 16, payload.size))
            answer(frame)
        }
    }

    @Suppress("DEPRECATION")
    private fun answer(frame: ByteArray) {
        handler.postDelayed({
            if (connected && !shadowOf(gatt!!).isClosed) {
                notify.value = frame
                shadowOf(gatt!!).gattCallback.onCharacteristicChanged(gatt, notify)
            }
        }, latency)
    }

    private fun name(header: ByteArray) = String(header, 1, header[0].toInt() - 1)

    private fun Int.bytes() = ByteBuffer.allocate(4).putInt(this).array()

    private fun ByteArray.toInt() = ByteBuffer.wrap(this).int

    companion object {
        const val REQUEST_DEVICE_INFO = 7
        const val COMMAND_READ_FILE = 2
        const val COMMAND_DELETE_FILE = 3
        const val COMMAND_WRITE_FILE = 4
        const val COMMAND_LIST_FILES = 5
        const val COMMAND_ACTIVATE = 10
        val SYSTEM_FILES = setOf("MCU.bin", "settings.pb", "auto_update.txt")
    }
}
