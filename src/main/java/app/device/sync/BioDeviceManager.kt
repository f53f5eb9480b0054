/*
 * Drives a sensor sync from the state machine's actions and the BLE session's answers. request
 * records which Answer is pending, sets the session's framing and sends the packets through a
 * PacketsAction. onCharacteristicRead then dispatches the assembled payload by that pending
 * Answer, so one answer is awaited at a time. The chain runs device info, time sync, activation if
 * needed, the file list with totals, then read, upload and delete for each file until the list is
 * empty. finishSync then pairs the sensor and sends the heartbeat, whose answer leads to the
 * firmware check, the install and the configuration write. currentFile, totalBytes and filesSynced
 * carry the sync's progress between these steps.
 */
package app.device.sync

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.Base64
import androidx.core.app.NotificationManagerCompat
import androidx.room.Room
import app.api.BioService2
import app.api.DeviceApiClient
import app.api.model.FirmwareCheckResult
import app.api.model.GenericFileOffload
import app.api.model.HeartBeatPingAttribute
import app.api.model.HeartBeatPingData
import app.api.model.HeartBeatPingRequest
import app.api.model.OffloadDevice
import app.api.model.OffloadFile
import app.api.onBioDeviceStateChanged
import app.api.isInternetAvailable
import app.api.onFirmwareUpdateFailed
import app.api.toRawBioId
import app.bio.file.BioFile
import app.bio.file.BioFileInfo
import app.bio.file.DeviceActivationInfo
import app.bio.file.PayloadAssembler
import app.data.dao.BioDeviceDao
import app.device.state.ActivationState
import app.device.state.DeviceMode
import app.device.state.DeviceState2
import app.events.Event
import app.events.EventHandler
import app.events.FileCleaner
import app.events.SyncEndMessageEvent
import app.events.SyncStartMessageEvent
import app.prefs.AlarmScheduler
import app.prefs.PreferenceUtil
import app.prefs.TimeUtil
import app.protocol.encoder.CommandEncoder
import app.protocol.encoder.FileCommandBuilder
import app.protocol.encoder.HeartbeatEncoder
import app.protocol.encoder.RequestEncoder
import app.protocol.encoder.TimeSyncPacketBuilder
import app.protocol.parse.DeviceInfoParser
import app.protocol.parse.FileInfoParser
import app.protocol.parse.ResultParser
import app.state.StateMachine
import app.state2.Action
import app.state2.DeviceInfoAction
import app.state2.FileInfoAction
import app.state2.FileInfoResultAction
import app.state2.Listener
import app.state2.PacketsAction
import app.state2.PausedState
import app.state2.RetryState
import app.state2.SyncingState
import app.state2.TimedState
import com.dalrenia.sdk.DalreNiaCallback
import com.dalrenia.sdk.R
import com.dalrenia.sdk.database.BioMobileDatabase
import com.dalrenia.sdk.enums.ConnectionState
import com.dalrenia.sdk.enums.DeviceState
import com.dalrenia.sdk.exceptions.BISError
import com.dalrenia.sdk.models.BioDevice
import com.renvetra.CoronaCare.BuildConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/** The name BioService knows the manager by. */
typealias BioDeviceManager = FirmwareUpdater

/**
 * Runs the SDK: readiness, scanning and the queue of sensors through the state machine and the
 * BLE link, then on each connected sensor device info, time sync, activation, the sync of its
 * data files to the server, the firmware update and the configuration; keeps the sync history
 * and the stored settings, and reports every step to the callback.
 */
class FirmwareUpdater(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") autoScan: Boolean,
    var callback: DalreNiaCallback?,
    bioService: BioService2?,
    deviceDao: BioDeviceDao?,
    eventHandler: EventHandler?,
    private val fileUriProvider: app.prefs.FileUriProvider?,
    prefs: PreferenceUtil?,
) : Listener, EventHandler {

    /**
     * Its one value is passed to buildRequest, which only logs it.
     */
    enum class Mode { DEFAULT }

    /** What the sensor answers next, with the PayloadAssembler mode that frames it. */
    private enum class Answer(val mode: Int) {
        /**
         * Each mode is given to the session's expect before the request goes out, e.g. FILE_LIST
         * answers are assembled in mode 2.
         */
        DEVICE_INFO(2), TIME_SYNC(0), ACTIVATION(1), FILE_LIST(2), FILE_CONTENT(2), FILE_DELETED(0),
        FILE_WRITTEN(0), FIRMWARE_LIST(2), HEARTBEAT(0), ACK(0)
    }

    val mainScope = MainScope()
    /**
     * SupervisorJob keeps a failed child from cancelling the rest; Dispatchers.Main runs answers
     * and jobs on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Each dependency not passed in is created here, and the manager is its own event handler by
     * default.
     */
    val bioService: BioService2 = bioService ?: DeviceApiClient()
    val deviceDao: BioDeviceDao = deviceDao ?: database().getDeviceDao()
    val eventHandler: EventHandler = eventHandler ?: this
    val prefs: PreferenceUtil = prefs ?: PreferenceUtil(context)
    val preferenceUtil: PreferenceUtil get() = prefs
    val preferences: PreferenceUtil get() = prefs
    /**
     * The session gets this manager as its callback, so its answers and state changes come back
     * here.
     */
    val deviceController = BioBleSession(context, this, scope)
    val deviceListener: BioDeviceListener get() = deviceController
    /**
     * Mirrors the state machine, set by onStateChanged.
     */
    var deviceState = DeviceState2.NOT_READY
    /**
     * The paired sensor's bio id from preferences; while non-empty, discoveries with any other bio
     * id are dropped.
     */
    var userBioId: String = this.prefs.preferences.getString(KEY_USER_BIO_ID, "") ?: ""
    val bioId get() = userBioId
    val currentBioId get() = userBioId
    /**
     * The communication timeout of the file being read; cancelled when its content arrives or the
     * queue is flushed.
     */
    var timeoutJob: Job? = null

    private var eventsEnabled = true
    /**
     * Which answer the sensor owes; null means any answer is unexpected.
     */
    private var pending: Answer? = null
    private var paired: BioDevice? = null
    private var currentFile = BioFile(0, 0, 0, "")
    /**
     * The size that ".totals" reports; at 0, progress jumps to 100 per uploaded file.
     */
    private var totalBytes = 0L
    private var filesSynced = 0
    /**
     * The size of the firmware file with its header, the base of install progress.
     */
    private var installTotal = 0
    /**
     * Held until the settings write is reported, and only then stored as the configuration
     * version.
     */
    private var configurationName = ""

    private val firmwareCallback: FirmwareCallback = object : FirmwareCallback {
        override fun updateProgress(total: Long, downloaded: Long) {
            // A total of 0 is skipped, avoiding a division by zero; e.g. 512 of 2048 bytes reports
            // 25.0.
            if (total > 0) callback?.onFirmwareUpdateProgressChanged(firmwareDownloader.platformVersion, downloaded * 100.0 / total)
        }

        override fun onVerified() {
            // The version is stored and set on the device before CONNECTED is reported, so
            // listeners see the new firmware.
            StorePlatformVersion(this@FirmwareUpdater, firmwareDownloader.platformVersion).run()
            device().firmware = firmwareDownloader.platformVersion
            setDeviceState(DeviceState.CONNECTED)
            callback?.let { FirmwareUpdateSuccessNotifier(it)() }
            // Configuration follows a successful update.
            scope.launch { configure() }
        }

        override fun onAutoUpdate() = onVerified()

        override fun onFirmwareUpdateFailed(error: BISError) {
            this@FirmwareUpdater.onFirmwareUpdateFailed(error)
            // A failed update still goes on to the configuration.
            scope.launch { configure() }
        }
    }

    /**
     * Built with the resolved API client, after firmwareCallback above it is initialised.
     */
    private val firmwareDownloader: FirmwareDownloader = FirmwareDownloader(context, this.bioService, firmwareCallback)

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the final ON and OFF states act; ERROR, the default, and the transitional
            // states do nothing.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_OFF -> {
                    // The link closes first, and only then do the paused state and the recomputed
                    // connection state follow.
                    deviceController.close()
                    handleEvent(PausedState.INSTANCE)
                    onStateChanged(deviceState)
                }
                BluetoothAdapter.STATE_ON -> ConnectionRefresher(this@FirmwareUpdater).run()
            }
        }
    }

    private val stateMachine: StateMachine

    init {
        // Receiver and network callback are registered for the manager's lifetime; the shown code
        // never unregisters them.
        context.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        context.getSystemService(ConnectivityManager::class.java)!!
            .registerDefaultNetworkCallback(deviceController.InternetStatusListener())
        // Created last, once the session and receivers exist.
        stateMachine = StateMachine(deviceController, this)
    }

    /**
     * The shared database is reused, or built once and stored; main-thread queries are allowed.
     */
    private fun database(): BioMobileDatabase = BioMobileDatabase.instance
        ?: Room.databaseBuilder(context, BioMobileDatabase::class.java, "bio_mobile.db")
            .allowMainThreadQueries().build().also { BioMobileDatabase.instance = it }

    private fun device() = deviceController.mBioDevice

    private fun setDeviceState(state: DeviceState) {
        device().deviceState = state
        // Every device state change is reported through the extension in ManagerEvents.
        onBioDeviceStateChanged(device())
    }

    // The state machine

    fun handleEvent(action: Action) {
        stateMachine.handleAction(action)
    }

    fun dispatch(action: Action) = handleEvent(action)

    fun emit(action: Action) = handleEvent(action)

    fun setRetryState(state: RetryState) = handleEvent(state)

    fun setSyncingState(state: SyncingState) = handleEvent(state)

    /** Turns the state machine's state into the connection state that the app reads. */
    override fun onStateChanged(deviceState2: DeviceState2) {
        deviceState = deviceState2
        // E.g. NOT_READY with Bluetooth off gives BLUETOOTH_OFF, with Bluetooth on and no internet
        // INTERNET_OFF, with both up the old state; any other state gives READY.
        val newState = when {
            deviceState2 != DeviceState2.NOT_READY -> ConnectionState.READY
            !deviceController.bluetoothAdapter.isEnabled -> ConnectionState.BLUETOOTH_OFF
            !context.isInternetAvailable() -> ConnectionState.INTERNET_OFF
            else -> deviceController.connectionState
        }
        // The app is told only of real changes.
        if (newState == deviceController.connectionState) return
        deviceController.connectionState = newState
        callback?.onConnectionStateChanged(newState)
    }

    fun connectionState() = deviceController.connectionState

    fun refreshConnection() = deviceController.retry()

    fun sdkController() = this

    // Scanning and the queue

    fun startScan(timeout: Long, bioId: String?, isManualScan: Boolean) {
        // A null bio id becomes empty, which the session treats as no requested sensor.
        deviceController.setBioId(bioId.orEmpty())
        handleEvent(TimedState(timeout, isManualScan))
    }

    suspend fun stopScanning() = SendCommandJob(this, SyncingState.INSTANCE).start()

    fun onScanStarted() {
        callback?.onScanStarted()
    }

    fun onScanStopped() {
        callback?.onScanStopped()
    }

    /** Resolves a sensor found by the scan on the server; supported, registered ones are reported. */
    fun onBioDeviceDiscovered(bioDevice: BioDevice) {
        scope.launch {
            // Sensors the server does not resolve are dropped.
            val device = bioService.refreshDevice(bioDevice) ?: return@launch
            if (userBioId.isNotEmpty() && device.bioId != userBioId) return@launch
            // The app gets a copy, so its changes don't reach the queued sensor.
            callback?.onBioDeviceDiscovered(device.clone())
            deviceController.enqueue(device)
        }
    }

    fun loadQueuedBioDevices() {
        callback?.onQueuedBioDevicesReceived(deviceController.queuedDevices())
    }

    /**
     * Without a bio id there is no paired sensor; before finishSync sets paired, a placeholder
     * with just the bio id stands in.
     */
    fun pairedDevice(): BioDevice? = if (userBioId.isEmpty()) null else (paired ?: BioDevice(userBioId)).clone()

    /** Work queued for the link's answers is dropped when the link is released. */
    suspend fun flushQueue() {
        timeoutJob?.cancel()
        timeoutJob = null
        // Clearing it makes a late answer go to the unexpected branch.
        pending = null
    }

    // The connected sensor

    private fun request(packets: List<ByteArray>, answer: Answer) {
        // Pending answer and framing are set before the packets go, so a fast answer is not read
        // under the old mode.
        pending = answer
        deviceController.expect(answer.mode)
        handleEvent(PacketsAction(packets))
    }

    /** Sends one packet; the answer is a plain acknowledgement. */
    suspend fun send(payload: ByteArray) = request(listOf(payload), Answer.ACK)

    suspend fun requestDeviceInfo() = request(listOf(RequestEncoder.INSTANCE.encodeRequest(REQUEST_DEVICE_INFO)), Answer.DEVICE_INFO)

    /** Sets the sensor's clock to the phone's time and time zone. */
    suspend fun syncState() = request(listOf(TimeSyncPacketBuilder.buildTimeSync(Calendar.getInstance())), Answer.TIME_SYNC)

    suspend fun onCharacteristicRead(assembler: PayloadAssembler) {
        val payload = assembler.payload
        // Pending is cleared before handling, so a handler that sends the next request sets its
        // own.
        when (pending.also { pending = null }) {
            Answer.DEVICE_INFO -> {
                val (valid, info) = DeviceInfoParser.parseDeviceInfo(payload)
                // Current epoch seconds minus the device's timeStamp, e.g. 1000 and 40 give 960.
                info.lastSeen = System.currentTimeMillis() / 1000 - info.timeStamp.toLong()
                // An invalid info sends the machine to RetryState instead of on.
                handleEvent(if (valid) DeviceInfoAction(info) else RetryState.INSTANCE)
            }
            Answer.TIME_SYNC -> activateOrSync()
            Answer.ACTIVATION -> onActivationResult(ResultParser.parseResult(payload))
            Answer.FILE_LIST -> onFileList(FileInfoParser.parseFileList(payload))
            Answer.FILE_CONTENT -> onFileContent(payload)
            // After each delete the list is asked for again, so the loop ends only when the sensor
            // lists no file.
            Answer.FILE_DELETED -> requestFileList(false)
            Answer.FILE_WRITTEN -> ImageChunkJob(this, payload).start()
            Answer.FIRMWARE_LIST -> sendViaTransport(assembler)
            Answer.HEARTBEAT -> FirmwareUpdateCheck(this, device().firmware ?: "").run()
            Answer.ACK -> Timber.d("The sensor took the packet.")
            null -> Timber.w("Unexpected answer from the sensor.")
        }
    }

    private fun activateOrSync() {
        // Only a sensor that says it is not activated gets the activate command first.
        if (device().deviceActivationState == ActivationState.NOT_ACTIVATED) {
            request(listOf(CommandEncoder.INSTANCE.encodeCommand(COMMAND_ACTIVATE, true)), Answer.ACTIVATION)
        } else {
            startFileSync()
        }
    }

    private fun onActivationResult(info: DeviceActivationInfo) {
        val callback = callback
        if (info.state == DeviceMode.PATIENT_MONITORING) {
            device().deviceActivationState = ActivationState.ACTIVATED_AND_SHOULD_BE_SYNCED
            callback?.let { DeviceActivationSuccessNotifier(it)() }
        } else {
            callback?.let { DeviceActivationFailedNotifier(it)() }
        }
        // Success or failure, the file sync follows.
        startFileSync()
    }

    private fun startFileSync() {
        val device = device()
        // Progress counters restart for each sync.
        device.syncStartTime = System.currentTimeMillis()
        device.syncEndTime = 0L
        device.uploadedBytes = 0L
        device.syncProgress = 0.0
        totalBytes = 0L
        filesSynced = 0
        setDeviceState(DeviceState.SYNCING)
        // The start event goes out on the scope while the file list request is already being sent.
        scope.launch { eventHandler.onEvent(SyncStartMessageEvent(device.deviceId, device.userId)) }
        requestFileList(true)
    }

    /** With totals, the sensor first lists ".totals", sized as all its data files together. */
    private fun requestFileList(withTotals: Boolean) =
        request(FileCommandBuilder.buildFileCommands(COMMAND_LIST_FILES, "", retry = withTotals), Answer.FILE_LIST)

    private suspend fun onFileList(info: BioFileInfo) = when {
        info.hasTotals() -> {
            // The totals entry is the first listed file; the list is then asked for again without
            // it.
            totalBytes = info.files[0].fileLength.toLong()
            requestFileList(false)
        }
        // Any file leads to FileInfoAction; an empty list ends the sync.
        info.numberOfFiles > 0 -> handleEvent(FileInfoAction(info))
        else -> finishSync()
    }

    fun currentFileInfo(): BioFile = currentFile

    /** Reads the one file that the info lists, within the communication timeout. */
    fun readFile(info: BioFileInfo) {
        // Only the first listed file is read.
        currentFile = info.files[0]
        timeoutJob?.cancel()
        // A new timeout replaces any earlier one before the read is sent.
        timeoutJob = scope.launch { CommunicationTimeout(this@FirmwareUpdater).run() }
        request(FileCommandBuilder.buildFileCommands(COMMAND_READ_FILE, currentFile.fileName), Answer.FILE_CONTENT)
    }

    private suspend fun onFileContent(bytes: ByteArray) {
        timeoutJob?.cancel()
        timeoutJob = null
        val info = BioFileInfo(1, listOf(currentFile))
        // A length mismatch goes to the retry task; a full read is uploaded with filesSynced as
        // its offset and a count of 1.
        if (bytes.size != currentFile.fileLength) {
            FileReadRetryTask(currentFile, info, this, bytes)()
        } else {
            FileUploadTask(currentFile, filesSynced.toShort(), 1, info, this, bytes).run()
        }
    }

    fun buildRequest(file: BioFile, offset: Short, count: Short, mode: Mode, bytes: ByteArray): GenericFileOffload {
        val device = device()
        val info = device.deviceInfo
        val now = isoTime(System.currentTimeMillis())
        // Both CRCs are sent as unsigned 16-bit values, e.g. -1 becomes 65535, so the server can
        // compare what was received with what the sensor listed.
        val offloadFile = OffloadFile(
            FirmwareDownloader.crc16(bytes).toInt() and 0xFFFF, file.crc.toInt() and 0xFFFF, file.fileName,
            String(Base64Codec().encode(bytes, Base64.NO_WRAP)), now, TimeUtil.instance.timezoneOffsetQuarterHours(),
            count.toInt(), isoTime(device.syncStartTime), device.timeOffset
        )
        // Offset 0 is logged as file 1.
        Timber.d("Upload ${file.fileName}, file ${offset + 1} of this sync, mode $mode.")
        // The bio id is sent as a number, e.g. "0012-345-678" -> 12345678; one that does not parse
        // gives 0.
        return GenericFileOffload(
            BuildConfig.APPLICATION_ID, BuildConfig.VERSION_NAME, device.deviceId, device.firmware ?: "",
            info?.manufacturerId?.toString() ?: "", device.userId, info?.vendorId?.toString() ?: "",
            listOf(offloadFile), info?.battery, OffloadDevice(device.bioId.toRawBioId().toLongOrNull() ?: 0L)
        )
    }

    /** The file is on the server: progress is reported, and the state machine has it deleted on the sensor. */
    fun markUploaded(info: BioFileInfo, size: Int) {
        val device = device()
        device.uploadedBytes += size
        // Counts files for the next upload's offset and the end-of-sync event.
        filesSynced++
        device.syncProgress = if (totalBytes > 0) minOf(100.0, device.uploadedBytes * 100.0 / totalBytes) else 100.0
        SyncProgressNotifier(this, device)()
        // The state machine then has the file deleted through clearFileInfo.
        handleEvent(FileInfoResultAction(info))
    }

    fun deleteFile(info: BioFileInfo) =
        request(FileCommandBuilder.buildFileCommands(COMMAND_DELETE_FILE, info.files[0].fileName), Answer.FILE_DELETED)

    /** No data file is left: the sync is recorded, the sensor paired, the heartbeat sent. */
    private suspend fun finishSync() {
        val device = device()
        device.syncEndTime = System.currentTimeMillis()
        // Progress is forced to 100 and reported only when uploads did not reach it, e.g. with no
        // totals or no files.
        if (device.syncProgress < 100.0) {
            device.syncProgress = 100.0
            SyncProgressNotifier(this, device)()
        }
        eventHandler.onEvent(SyncEndMessageEvent(filesSynced.toLong(), device.uploadedBytes))
        // The synced sensor becomes the paired one, stored so later discoveries are filtered by
        // its bio id.
        userBioId = device.bioId
        prefs.putString(KEY_USER_BIO_ID, device.bioId)
        paired = device
        device.bluetoothDevice?.let { DeviceActionTask(this, it.address).run() }
        setDeviceState(DeviceState.CONNECTED)
        // The heartbeat goes to the server as well as to the sensor; the sensor's answer starts
        // the firmware check.
        bioService.sendHeartbeat(device.deviceId, HeartBeatPingRequest(HeartBeatPingData(
            HeartBeatPingAttribute(isoTime(System.currentTimeMillis()), device.bioId), "heartbeat")))
        request(listOf(HeartbeatEncoder.INSTANCE.encodeHeartbeat()), Answer.HEARTBEAT)
    }

    /** Stores the history row of the sync of the sensor at this address. */
    suspend fun updateDevice(address: String) {
        // Only the current sensor's row is stored; any other address is ignored.
        val device = device().takeIf { it.bluetoothDevice?.address == address } ?: return
        deviceDao.insertSyncHistory(device, device.isBackground)
    }

    // Firmware

    fun downloader() = firmwareDownloader

    fun platform() = this

    val targetVersion get() = firmwareDownloader.platformVersion

    suspend fun checkFirmwareUpdate(deviceId: String, firmwareVersion: String) {
        // An update is installed, an up-to-date sensor is configured, and a failed check takes the
        // failure path, which configures too.
        when (firmwareDownloader.fetchFirmwareInfo(deviceId, firmwareVersion)) {
            is FirmwareCheckResult.FirmwareUpdateAvailable -> installFirmware()
            FirmwareCheckResult.UpToDate -> configure()
            FirmwareCheckResult.CheckFailed -> firmwareCallback.onFirmwareUpdateFailed(BISError.errorFor(BISError.FIRMWARE_UPDATE_CHECK_FAILED))
        }
    }

    private suspend fun installFirmware() {
        setDeviceState(DeviceState.FIRMWARE_DOWNLOADING)
        // A failed download ends the install before any state beyond downloading is reported.
        if (!firmwareDownloader.downloadFirmwareFile()) {
            firmwareCallback.onFirmwareUpdateFailed(BISError.errorFor(BISError.FIRMWARE_DOWNLOAD_FAILED))
            return
        }
        NotifyUpdateStarted(this).run()
        setDeviceState(DeviceState.FIRMWARE_INSTALLING)
        // The image is read from the cache, where the downloader's download is read back from.
        val image = File(context.cacheDir, "MCU.bin").readBytes()
        currentFile = BioFile(image.size, firmwareDownloader.crc16, 8, "MCU.bin")
        // The header-wrapped size is the base of install progress.
        installTotal = FileCommandBuilder.buildFileHeader(currentFile.fileName, image).size
        request(firmwareDownloader.readNextChunk(), Answer.FILE_WRITTEN)
    }

    /** The sensor has taken a batch of the image and still expects [remaining] bytes. */
    suspend fun uploadMcuChunk(remaining: Int) {
        // E.g. a total of 1000 with 250 remaining reports 75.0.
        if (installTotal > 0) callback?.onFirmwareUpdateProgressChanged(
            firmwareDownloader.platformVersion, (installTotal - remaining) * 100.0 / installTotal)
        // More bytes go chunk by chunk; at 0 the sensor's file list is asked for to verify the
        // image.
        if (remaining > 0) return uploadChunk(remaining)
        setDeviceState(DeviceState.FIRMWARE_VERIFICATION)
        request(FileCommandBuilder.buildFileCommands(COMMAND_LIST_FILES, ""), Answer.FIRMWARE_LIST)
    }

    suspend fun uploadChunk(remaining: Int) {
        Timber.d("Sending the next chunk, $remaining bytes to go.")
        request(firmwareDownloader.readNextChunk(), Answer.FILE_WRITTEN)
    }

    fun keyService() = this

    /** Writes a payload the sensor sent back to it unchanged, as its key. */
    suspend fun submit(payload: ByteArray) = send(payload)

    // Configuration

    /** Writes the bio id's configuration from the server to the sensor, when it is a new one. */
    private suspend fun configure() {
        setDeviceState(DeviceState.CHECKING_CONFIGURATION)
        val configuration = bioService.getDeviceConfiguration(device().bioId)?.data?.attributes
        val settings = configuration?.settings
        configurationName = configuration?.name.orEmpty()
        // No settings, or the same configuration name as stored, means nothing to write, e.g.
        // stored "v3" and server "v3".
        if (settings == null || configurationName == prefs.preferences.getString(KEY_CONFIGURATION_VERSION, "")) {
            setDeviceState(DeviceState.CONNECTED)
            return
        }
        setDeviceState(DeviceState.CONFIGURING_DEVICE)
        // The server's settings are Base64; the decoded bytes are written as the settings file.
        val bytes = Base64Codec().decode(settings.toByteArray(), Base64.DEFAULT)
        currentFile = BioFile(bytes.size, 0, SETTINGS_FILE.length + 1, SETTINGS_FILE)
        request(FileCommandBuilder.buildFileCommands(COMMAND_WRITE_FILE, SETTINGS_FILE, bytes), Answer.FILE_WRITTEN)
    }

    /** A file other than the firmware image is written on the sensor. */
    fun onFileWritten(fileName: String) {
        // Other file names leave the stored configuration version untouched.
        if (fileName != SETTINGS_FILE) return
        prefs.putString(KEY_CONFIGURATION_VERSION, configurationName)
        setDeviceState(DeviceState.CONNECTED)
    }

    // Stored data and the server

    fun bioDeviceDao() = deviceDao

    suspend fun loadSyncHistory(bioId: String) = HistoryLoader(this, bioId).run()

    suspend fun loadLastSyncTime(bioId: String) = LastSyncTimeLoader(this, bioId).run()

    suspend fun loadPreviouslyConnectedDevices() = PairedDevicesLoader(this).run()

    suspend fun loadBioHubId() = UserIdFetcher(this).run()

    suspend fun requestBioIdVerification(bioId: String) = SyncLauncher(this, bioId).run()

    /** The hub's user id: the stored one, or one the server creates for it. -1 when none. */
    suspend fun fetchUserId(): Long {
        val stored = prefs.getLong(KEY_DEVICE_USER_ID, -1L)
        // A stored id wins; otherwise the server creates one, which is stored, and -1 is returned
        // when none comes.
        if (stored != -1L) return stored
        val created = bioService.createUser() ?: return -1L
        prefs.putLong(KEY_DEVICE_USER_ID, created)
        return created
    }

    /** Writes the bio id's history as a CSV, removes the older ones and reports its URI. */
    suspend fun writeSyncHistoryCsv(bioId: String) {
        val folder = File(context.filesDir, "csv").apply { mkdirs() }
        // The millisecond stamp makes each export a new file.
        val name = "sync_history_${bioId}_${System.currentTimeMillis()}.csv"
        val file = File(folder, name)
        file.bufferedWriter().use { out ->
            out.write("bio_id,device_id,firmware,sync_start_time,sync_end_time,sync_duration_ms,uploaded_bytes,sync_progress,is_background\n")
            for (row in deviceDao.getDevicesByBioId(bioId)) {
                // Null firmware and null background flags become empty fields.
                out.write("${row.bioId},${row.deviceId},${row.firmware ?: ""},${isoTime(row.syncStartTime)},${isoTime(row.syncEndTime)}," +
                    "${row.syncDuration},${row.uploadedBytes},${row.syncProgress},${row.isBackground ?: ""}\n")
            }
        }
        // The new file's time is what FileCleaner compares the other exports against.
        FileCleaner(folder, name).clean(file.lastModified())
        // The app's own provider is used when none was passed in, with the package name plus
        // ".fileprovider" as authority.
        val uri = (fileUriProvider ?: FileUriProvider()).getUriForFile(context, file, "${context.packageName}.fileprovider")
        SyncHistoryCsvNotifier(this, name, uri)()
    }

    suspend fun clearStoredData(clearSyncHistory: Boolean) {
        paired = null
        // Sync history is cleared only when asked; the paired sensor is always forgotten.
        if (clearSyncHistory) deviceDao.clearAll()
    }

    fun showError(code: Int) {
        callback?.onError(BISError.errorFor(code))
    }

    fun isNotificationChannelDisabled(): Boolean {
        val channel = context.getSystemService(NotificationManager::class.java)!!
            .getNotificationChannel(context.getString(R.string.sdk_notification_channel_id))
        // Disabled when the app's notifications are off or the channel's importance is NONE; a
        // missing channel with notifications on counts as enabled.
        return !NotificationManagerCompat.from(context).areNotificationsEnabled() ||
            channel?.importance == NotificationManager.IMPORTANCE_NONE
    }

    // The sync reminder

    suspend fun setUpSyncReminder() = SyncReminderSetup(this).run()

    fun updateSyncReminder(enabled: Boolean) = setSyncReminder(enabled)

    fun setSyncReminder(enabled: Boolean) {
        if (!enabled) return cancelReminder()
        // Without a paired sensor the reminder is scheduled from time 0.
        val lastSync = paired?.lastSyncTime ?: 0L
        AlarmScheduler.instance.scheduleAlarm(context, lastSync, REMINDER_INTERVAL, lastSync)
    }

    fun cancelReminder() = AlarmScheduler.instance.cancelAlarm(context)

    // The sync events

    override suspend fun onEvent(event: Event) {
        // Events are only logged, and only while enabled.
        if (eventsEnabled) Timber.i("Sync event: $event")
    }

    override fun setEnabled(enabled: Boolean) {
        eventsEnabled = enabled
    }

    private fun isoTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    companion object {
        const val KEY_USER_BIO_ID = "KEY_USER_BIO_ID"
        const val KEY_CONFIGURATION_VERSION = "KEY_CONFIGURATION_VERSION"
        const val KEY_DEVICE_USER_ID = "KEY_DEVICE_USER_ID"
        const val SETTINGS_FILE = "settings.pb"
        // One day, in AlarmScheduler's hour units.
        const val REMINDER_INTERVAL = 24 * AlarmScheduler.HOUR

        /** The requests and file commands that the sensor takes. */
        const val REQUEST_DEVICE_INFO = 7
        const val COMMAND_ACTIVATE = 10
        const val COMMAND_READ_FILE = 2
        const val COMMAND_DELETE_FILE = 3
        const val COMMAND_WRITE_FILE = 4
        const val COMMAND_LIST_FILES = 5
    }
}
