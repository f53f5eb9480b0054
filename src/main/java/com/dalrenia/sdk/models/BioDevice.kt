package com.dalrenia.sdk.models

import app.bio.file.DeviceInfo
import app.device.state.ActivationState
import android.bluetooth.BluetoothDevice
import com.dalrenia.sdk.enums.DeviceState

/**
 * BioDevice Model : peripheral device representation
 */
class BioDevice(bioId: String): Cloneable  {

    /**
     * BioDevice Id
     */
    var bioId: String

    /**
     * bluetoothDevice contains the device information received from BLE
     */
    internal var bluetoothDevice: BluetoothDevice? = null
    /**
     * deviceId is set from the name of the bluetooth device
     */
    internal var deviceId: String
    /**
     * Current deviceState of BioDevice
     */
    @get:JvmName("getDeviceState")
    internal var deviceState: DeviceState
    /**
     * deviceActivationState contains whether the BioDevice is new or used previously
     */
    internal var deviceActivationState: ActivationState
    /**
     * deviceInfo contains information about BioDevice like user id, firmware version and time offset
     */
    internal var deviceInfo: DeviceInfo? = null
        set(value) {
            // Fields are copied only for a non-null value. Setting null clears deviceInfo but
            // leaves userId, firmware and timeOffset as they were.
            value?.run {
                this@BioDevice.userId = this.userId
                this@BioDevice.firmware = this.mcuVersion
                this@BioDevice.timeOffset = this.lastSeen
            }
            field = value
        }
    /**
     * current connected firmware version in BioDevice
     */
    @get:JvmName("getFirmware")
    internal var firmware: String? = null
    /**
     * timeOffset contains BioDevice time
     */
    @get:JvmName("getTimeOffset")
    internal var timeOffset: Long? = null
    /**
     * userId : If the BioDevice is being paired already before with any user who is associated with BioMobile SDK
     */
    internal var userId: Long = 0L
    /**
     * isBackground : BioDevice is found as part of Background scan or not
     */
    @get:JvmName("isBackground")
    internal var isBackground: Boolean? = null
    /**
     * syncStartTime : When SDK begins sync from BioDevice, it stores current time in milliseconds
     */
    @get:JvmName("getSyncStartTime")
    internal var syncStartTime: Long = 0L
    /**
     * syncEndTime : When SDK completes sync from BioDevice, it stores current time in milliseconds
     */
    internal var syncEndTime: Long = 0L
    /**
     * uploadedBytes : SDK keeps updating how many bytes have been read from BioDevice
     */
    @get:JvmName("getUploadedBytes")
    internal var uploadedBytes: Long = 0L
    /**
     * syncProgress : SDK keeps updating percentage progress of how many bytes remaining to read from BioDevice
     */
    @get:JvmName("getSyncProgress")
    internal var syncProgress: Double = 0.0


    /**
     * lastSyncTime : returns last sync end time in milliseconds,
     * initially it is 0, after you finishes sync, it will be no zero
     */
    val lastSyncTime: Long
        get() = syncEndTime
    /**
     * syncDuration : Sync time duration, zero until the sync completes, then the correct sync duration
     */
    val syncDuration: Long
        get() = if (syncEndTime > syncStartTime) syncEndTime - syncStartTime else 0L
    /**
     * transferRate : uploaded bytes divided by sync duration
     */
    val transferRate: Float
        get() {
            // Bytes per millisecond when both times are in milliseconds. For example, 1,000,000
            // bytes over 4,000 ms gives 250.0.
            val totalTime = syncDuration
            // Returns 0 before a sync ends (both times 0) and when the end time precedes the start
            // time, so it never divides by zero.
            if(totalTime > 0L) {
                return uploadedBytes.toFloat() / totalTime
            }
            return 0f
        }
    /**
     * constructor of BioDevice
     */
    init {
        // Runs before the secondary constructor body, which overwrites these defaults.
        deviceId = ""
        deviceState = DeviceState.DISCONNECTED
        deviceActivationState = ActivationState.NONE
        this.bioId = bioId
    }

    /**
     * This constructor is used by BioMobile SDK when a new BioDevice found by BLE scan
     */
    constructor(device: BluetoothDevice, state:DeviceState, activationState: ActivationState) : this(device.name ?: "") {
        // bioId here is the Bluetooth name, or empty when the name is null, so deviceId and bioId
        // start out identical.
        this.deviceId = bioId
        this.bluetoothDevice = device
        this.deviceState = state
        this.deviceActivationState = activationState
    }

    /**
     * Only deviceId is compared, so two devices whose names were both null compare equal.
     */
    override fun equals(other: Any?): Boolean = other is BioDevice && (other.deviceId == this.deviceId)

    override fun hashCode(): Int {
        return deviceId.hashCode()
    }

    override fun toString(): String {
        return "[id: $bioId, state: $deviceState, Device: $bluetoothDevice, background_sync: $isBackground]"
    }

    /**
     * Object.clone makes a shallow copy: the clone shares the same bluetoothDevice and deviceInfo
     * objects with the original.
     */
    public override fun clone(): BioDevice {
       return super.clone() as BioDevice
    }
}
