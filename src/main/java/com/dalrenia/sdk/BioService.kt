/*
 * Runs as a foreground Android service that owns a BioDeviceManager. It keeps one ongoing
 * notification in step with connection, scan, sync and firmware states, and relays the callbacks
 * it receives to one app-supplied listener. onCreate takes a partial wake lock that is held until
 * onDestroy. onStartCommand then creates the notification channel and builds the manager once. The
 * manager reports back through the DalreNiaCallback overrides here, and several of them rewrite
 * the notification before forwarding. Bound clients get BioServiceBinder, whose methods either
 * read state at once or launch manager work whose results arrive later through the callbacks.
 */
package com.dalrenia.sdk

import app.api.formatToOneDecimal
import app.device.state.DeviceState2 as DeviceLinkState
import app.device.sync.BioDeviceManager
import com.dalrenia.sdk.enums.ConnectionState
import com.dalrenia.sdk.enums.DeviceState
import com.dalrenia.sdk.enums.ScanMode
import com.dalrenia.sdk.exceptions.BISError
import com.dalrenia.sdk.models.BioDevice
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import kotlinx.coroutines.launch
import timber.log.Timber

class BioService : Service(), DalreNiaCallback {

    /**
     * One binder instance is returned to every bind. As an inner class it reaches this service's
     * manager, listener and notification helpers directly.
     */
    private val mBinder = BioServiceBinder()

    /**
     * Assigned only in initializeSdk. Every callback and binder method reads it, so reading it
     * before the first onStartCommand throws, as any unassigned lateinit does.
     */
    private lateinit var mRequestHandler: BioDeviceManager

    /**
     * Assigned in onCreate and released in onDestroy, so the CPU stays awake for the whole life of
     * the service.
     */
    private lateinit var mWakeLock: PowerManager.WakeLock

    /**
     * Set only through the binder. While it is null, every ?. forward is a no-op, so events that
     * arrive before registration are dropped, not queued.
     */
    private var mCallback: DalreNiaCallback? = null

    /**
     * Guards initializeSdk so repeated onStartCommand deliveries neither build a second manager
     * nor call startForeground again.
     */
    private var isInitialized = false

    /**
     * One-shot flag. It is copied from the start intent and cleared by the first READY transition
     * that launches a scan, so later READY transitions do not scan again.
     */
    private var shouldAutoScan = false

    /**
     * A notification channel is a standard provided by Android OS since Android O (API level 26).
     * We can create more notification channels if we want.
     * For now, we only need one for show notifications.
     */
    private fun createSDKNotificationChannel() {
        // Notification channels only exist from API 26. Below that, NotificationCompat ignores the
        // channel id passed to the builders. This runs on every onStartCommand, and creating a
        // channel that already exists under the same id does not reset the importance already
        // registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val sdkNotificationChannelName = getString(R.string.sdk_notification_channel_name)
            val sdkNotificationChannelDescription =
                getString(R.string.sdk_notification_channel_description)
            val sdkNotificationChannelId = getString(R.string.sdk_notification_channel_id)

            // Create the NotificationChannel.
            val sdkNotificationChannel = NotificationChannel(
                sdkNotificationChannelId, sdkNotificationChannelName,
                NotificationManager.IMPORTANCE_LOW
            )
            // A null sound, together with IMPORTANCE_LOW, keeps the frequent progress updates
            // silent.
            sdkNotificationChannel.setSound(null, null)
            sdkNotificationChannel.description = sdkNotificationChannelDescription
            // Register the channel with the system.
            // We can't change the importance or other notification behaviors after this.
            val notificationManager = getSystemService(
                NotificationManager::class.java
            )!!
            notificationManager.createNotificationChannel(sdkNotificationChannel)
        }
    }

    /**
     * Builds the plain ongoing notification shared by most states. Title and text may each be
     * null: idle and initializing pass only a title, while bluetooth-off and internet-off pass
     * only text. BigTextStyle lets long content text expand, and setOngoing plus no auto-cancel
     * keep the user from dismissing it.
     */
    private fun getNotification(
        title: String?,
        contentText: String?,
        actions: List<NotificationCompat.Action> = emptyList()
    ): Notification {
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, getString(R.string.sdk_notification_channel_id))
                .setSmallIcon(R.drawable.ic_sdk_notification)
                .setContentTitle(title)
                .setContentText(contentText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
                .setSound(null)
                .setOngoing(true)
                .setAutoCancel(false)

        // Add actions
        for (action in actions) {
            builder.addAction(action)
        }

        return builder.build()
    }

    /**
     * Same as getNotification, plus a bar scaled to MAX_PROGRESS, and without BigTextStyle. When
     * indeterminate is true, the progress value is ignored and an animated bar is shown.
     * Connecting and firmware verification use that form because they have no percentage.
     */
    private fun getNotificationWithProgress(
        title: String?,
        contentText: String?,
        indeterminate: Boolean,
        progress: Int = 0,
        actions: List<NotificationCompat.Action> = emptyList()
    ): Notification {
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, getString(R.string.sdk_notification_channel_id))
                .setSmallIcon(R.drawable.ic_sdk_notification)
                .setContentTitle(title)
                .setContentText(contentText)
                .setProgress(MAX_PROGRESS, progress, indeterminate)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(null)
                .setOngoing(true)
                .setAutoCancel(false)

        // Add actions
        for (action in actions) {
            builder.addAction(action)
        }

        return builder.build()
    }

    private fun initializeSdk(intent: Intent?) {
        // Without this early return, every onStartCommand would replace the manager and lose its
        // state.
        if (isInitialized) return

        val notification =
            getNotification(getString(R.string.sdk_notification_initializing_text), null)

        // Promotes the service to foreground with the initializing text. Every later update reuses
        // SDK_NOTIFICATION_ID, so it replaces this same notification.
        startForeground(SDK_NOTIFICATION_ID, notification)

        // Auto scan defaults to true when the intent is null, has no extras, or lacks the key. A
        // null intent is what a START_STICKY restart delivers.
        val autoScan = intent?.extras?.getBoolean(EXTRA_AUTO_SCAN, true) ?: true
        shouldAutoScan = autoScan

        mRequestHandler =
            BioDeviceManager(
                this, autoScan,
                this, null, null, null, null, null
            )
        // The sync reminder setup runs on the manager's main scope. It therefore finishes
        // asynchronously, after isInitialized has already been set to true.
        mRequestHandler.mainScope.launch {
            mRequestHandler.setUpSyncReminder()
        }

        isInitialized = true
    }

    /**
     * Logs platform and build details at debug level once each time the service is created.
     */
    private fun printSystemInfo() {
        Timber.d(StringBuffer().apply {
            append("\nContoso SDK started.\n")
            append("Android OS: ${Build.VERSION.RELEASE}\n")
            append("Android API level: ${Build.VERSION.SDK_INT}\n")
            append("Device manufacturer: ${Build.MANUFACTURER}\n")
            append("Device model: ${Build.MODEL}\n")
            append("SDK version: 1.0.18\n")
            append("SDK version code: 18\n")
            append("SDK flavor: production\n")
            append("SDK type: release\n")
        }.toString())
    }

    /**
     * Posts under the foreground notification's id, so each call replaces the visible notification
     * instead of adding another one.
     */
    private fun updateNotification(notification: Notification) {
        with(NotificationManagerCompat.from(this)) {
            // notificationId is a unique int for each notification that you must define
            notify(SDK_NOTIFICATION_ID, notification)
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    /**
     * A pure relay with no notification change. The other single-line overrides below work the
     * same way.
     */
    override fun onBioDeviceDiscovered(bioDevice: BioDevice) {
        mCallback?.onBioDeviceDiscovered(bioDevice)
    }

    /**
     * The notification changes only while the controller is READY. In any other connection state,
     * the message set by onConnectionStateChanged (for example bluetooth off) stays on screen. The
     * app listener is still called at the end in every case.
     */
    override fun onBioDeviceStateChanged(bioDevice: BioDevice) {
        if (mRequestHandler.deviceController.connectionState == ConnectionState.READY) {
            when (bioDevice.deviceState) {
                DeviceState.CONNECTING -> {
                    updateNotification(
                        getNotificationWithProgress(
                            bioDevice.bioId,
                            getString(R.string.sdk_notification_connecting_text),
                            true, 0
                        )
                    )
                }
                DeviceState.CONNECTED -> {
                    updateNotification(
                        getNotification(
                            bioDevice.bioId,
                            getString(R.string.sdk_notification_connected_text)
                        )
                    )
                }
                // The text shows syncProgress through formatToOneDecimal, while the bar uses
                // toInt, which truncates. For example, 42.7 gives a bar at 42.
                DeviceState.SYNCING -> {
                    updateNotification(
                        getNotificationWithProgress(
                            bioDevice.bioId, getString(
                                R.string.sdk_notification_syncing_text,
                                bioDevice.syncProgress.formatToOneDecimal()
                            ), false, bioDevice.syncProgress.toInt()
                        )
                    )
                }
                // After a disconnect, the notification drops the device title and falls back to
                // scanning text if the controller is still scanning, otherwise to idle text.
                DeviceState.DISCONNECTED -> {
                    if (mRequestHandler.deviceController.connectionState == ConnectionState.READY) {
                        updateNotification(
                            getNotification(
                                if (mRequestHandler.deviceController.isScanning()) {
                                    getString(R.string.sdk_notification_scanning_for_devices_text)
                                } else getString(R.string.sdk_notification_idle_text), null
                            )
                        )
                    }
                }

                //Firmware Update
                DeviceState.FIRMWARE_DOWNLOADING -> {
                    // Entering a firmware phase shows zero progress.
                    // onFirmwareUpdateProgressChanged then replaces this with live values while
                    // the link is CONNECTED.
                    updateNotification(
                        getNotificationWithProgress(
                            bioDevice.bioId,
                            getString(R.string.sdk_notification_downloading_text, 0.toString()),
                            false, 0
                        )
                    )
                }
                DeviceState.FIRMWARE_INSTALLING -> {
                    updateNotification(
                        getNotificationWithProgress(
                            bioDevice.bioId,
                            getString(R.string.sdk_notification_installing_text, 0.toString()),
                            false, 0
                        )
                    )
                }
                // Verification reports no percentage, so an indeterminate bar is used.
                DeviceState.FIRMWARE_VERIFICATION -> {
                    updateNotification(
                        getNotificationWithProgress(
                            bioDevice.bioId,
                            getString(R.string.sdk_notification_verifying),
                            true, 0
                        )
                    )
                }
                else -> {
                    //Other device states leave the notification as it is
                }
            }
        }

        // Forwarded whichever branch ran and whatever the connection state.
        mCallback?.onBioDeviceStateChanged(bioDevice)
    }

    override fun onBioHubIdReceived(bioHubId: String) {
        mCallback?.onBioHubIdReceived(bioHubId)
    }

    /**
     * Unlike onBioDeviceStateChanged, this rewrites the notification without checking the
     * connection state first.
     */
    override fun onBioSyncProgressChanged(bioDevice: BioDevice) {
        updateNotification(
            getNotificationWithProgress(
                bioDevice.bioId, getString(
                    R.string.sdk_notification_syncing_text,
                    bioDevice.syncProgress.formatToOneDecimal()
                ), false, bioDevice.syncProgress.toInt()
            )
        )
        mCallback?.onBioSyncProgressChanged(bioDevice)
    }

    override fun onConnectionStateChanged(newState: ConnectionState) {
        // This when is an expression with no else branch, so it covers every ConnectionState
        // value, and each transition replaces the notification.
        val notification = when (newState) {
            ConnectionState.INITIALIZING -> {
                getNotification(getString(R.string.sdk_notification_initializing_text), null)
            }
            ConnectionState.READY -> {
                // On the first READY after start with auto scan enabled, a scan starts with 0L, no
                // bio id and the non-manual flag. The flag is then cleared, so a later return to
                // READY, for example after bluetooth is switched back on, does not scan again.
                if (shouldAutoScan) {
                    mRequestHandler.startScan(0L, null, false)
                    shouldAutoScan = false
                }
                getNotification(getString(R.string.sdk_notification_idle_text), null)
            }
            // The bluetooth-off and internet-off states put their message in the content text with
            // no title.
            ConnectionState.BLUETOOTH_OFF -> {
                getNotification(null, getString(R.string.sdk_notification_bluetooth_off_text))
            }
            ConnectionState.INTERNET_OFF -> {
                getNotification(null, getString(R.string.sdk_notification_internet_off_text))
            }
        }

        updateNotification(notification)
        // The app listener hears about the change only after the notification is posted.
        mCallback?.onConnectionStateChanged(newState)
    }

    override fun onCreate() {
        // onCreate runs before the first onStartCommand, so the wake lock is held before the
        // manager exists.
        printSystemInfo()

        //Acquire/Grab the CPU to prevent sleeping
        mWakeLock =
            (getSystemService(Context.POWER_SERVICE) as PowerManager).run {
                newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK,
                    "Contoso::SDKWakeLock"
                )
            }
        // Acquired with no timeout, so the partial wake lock keeps the CPU running, even with the
        // screen off, until onDestroy releases it.
        mWakeLock.acquire()
    }

    override fun onDestroy() {
        // Exceptions from either release are logged rather than thrown, and the destroy message is
        // logged in every case.
        try {
            mWakeLock.release()
            mRequestHandler.deviceController.release()
        } catch (exception: Exception) {
            Timber.e(exception)
        } finally {
            Timber.d("BioService destroyed.")
        }
    }

    override fun onDeviceActivationFailed() {
        mCallback?.onDeviceActivationFailed()
    }

    override fun onDeviceActivationSuccessful() {
        mCallback?.onDeviceActivationSuccessful()
    }

    override fun onError(error: BISError) {
        mCallback?.onError(error)
    }

    override fun onFirmwareUpdateFailed(error: BISError) {
        mCallback?.onFirmwareUpdateFailed(error)
    }

    override fun onFirmwareUpdateProgressChanged(firmwareVersion: String, progress: Double) {
        // While the link is not CONNECTED, the notification is left as it is; the app callback
        // still gets the progress.
        if (mRequestHandler.deviceState != DeviceLinkState.CONNECTED) {
            mCallback?.onFirmwareUpdateProgressChanged(firmwareVersion, progress)
            return
        }

        // The current device's state decides whether download or install text is shown. progress
        // feeds both the text and the bar, so for example 63.4 gives text from formatToOneDecimal
        // and a bar at 63.
        with(mRequestHandler.deviceController.currentDevice()) {
            when (deviceState) {
                DeviceState.FIRMWARE_DOWNLOADING -> {
                    updateNotification(
                        getNotificationWithProgress(
                            bioId,
                            getString(
                                R.string.sdk_notification_downloading_text,
                                progress.formatToOneDecimal()
                            ),
                            false, progress.toInt()
                        )
                    )
                }
                DeviceState.FIRMWARE_INSTALLING -> {
                    updateNotification(
                        getNotificationWithProgress(
                            bioId,
                            getString(
                                R.string.sdk_notification_installing_text,
                                progress.formatToOneDecimal()
                            ),
                            false, progress.toInt()
                        )
                    )
                }
                else -> {
                    //No need to handle another device states
                }
            }
        }

        // Reached only for a CONNECTED link. The early return above forwards the other cases, so
        // the listener gets each progress event exactly once.
        mCallback?.onFirmwareUpdateProgressChanged(firmwareVersion, progress)
    }

    override fun onFirmwareUpdateSuccessful() {
        mCallback?.onFirmwareUpdateSuccessful()
    }

    override fun onLastSyncTimeReceived(lastSyncTime: Long) {
        mCallback?.onLastSyncTimeReceived(lastSyncTime)
    }

    override fun onPreviouslyConnectedDevicesReceived(bioDevices: List<BioDevice>) {
        mCallback?.onPreviouslyConnectedDevicesReceived(bioDevices)
    }

    override fun onQueuedBioDevicesReceived(bioDevices: List<BioDevice>) {
        mCallback?.onQueuedBioDevicesReceived(bioDevices)
    }

    override fun onScanStarted() {
        // The scanning text appears only when READY, with no CONNECTED link and no paired device.
        // A connected or paired device therefore keeps its own notification. onScanStopped applies
        // the same three checks before showing idle text.
        if (mRequestHandler.deviceController.connectionState == ConnectionState.READY) {
            if (mRequestHandler.deviceState != DeviceLinkState.CONNECTED) {
                if (mRequestHandler.pairedDevice() == null) {
                    updateNotification(
                        getNotification(getString(R.string.sdk_notification_scanning_for_devices_text),
                            null)
                    )
                }
            }
        }
        mCallback?.onScanStarted()
    }

    override fun onScanStopped() {
        if (mRequestHandler.deviceController.connectionState == ConnectionState.READY) {
            if (mRequestHandler.deviceState != DeviceLinkState.CONNECTED) {
                if (mRequestHandler.pairedDevice() == null) {
                    updateNotification(
                        getNotification(getString(R.string.sdk_notification_idle_text), null)
                    )
                }
            }
        }
        mCallback?.onScanStopped()
    }

    /**
     * Runs on every start request. The channel creation repeats harmlessly, and initializeSdk
     * returns early after the first call.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createSDKNotificationChannel()
        initializeSdk(intent)
        // If we get killed, after returning from here, restart
        return START_STICKY
    }

    override fun onSyncHistoryCSVGenerated(csvName: String, csvFileUri: Uri?) {
        mCallback?.onSyncHistoryCSVGenerated(csvName, csvFileUri)
    }

    override fun onSyncHistoryReceived(syncHistory: List<BioDevice>) {
        mCallback?.onSyncHistoryReceived(syncHistory)
    }

    override fun onVerifyBioId(
        statusCode: Int,
        identifier: String,
        deviceType: String,
        error: BISError?
    ) {
        mCallback?.onVerifyBioId(statusCode, identifier, deviceType, error)
    }

    /**
     * The binder methods fall into two kinds. Getters return values at once from the manager or
     * its preferences. The rest launch manager work on its scope and return immediately, with
     * results delivered through mCallback. setBioServiceCallback must therefore come first, or
     * those results are dropped.
     */
    inner class BioServiceBinder : Binder() {

        /**
         * Persists the choice, then applies it to the reminder right away. apply() writes the
         * preference to disk asynchronously, but the in-memory value is visible at once.
         */
        fun enableNotification(enableNotification: Boolean) {
            with(mRequestHandler) {
                prefs.preferences.edit()
                    .putBoolean("KEY_SYNC_NOTIFICATION_REMINDER", enableNotification)
                    .apply()
                updateSyncReminder(enableNotification)
            }
        }

        /**
         * The CSV result arrives later through onSyncHistoryCSVGenerated.
         */
        fun generateSyncHistoryCSV(bioId: String) {
            with(mRequestHandler) {
                scope.launch {
                    writeSyncHistoryCsv(bioId)
                }
            }
        }

        /**
         * The history arrives later through onSyncHistoryReceived.
         */
        fun getBioDeviceSyncHistory(bioId: String) {
            with(mRequestHandler) {
                scope.launch {
                    loadSyncHistory(bioId)
                }
            }
        }

        fun getBioHubId() {
            with(mRequestHandler) {
                scope.launch {
                    loadBioHubId()
                }
            }
        }

        /**
         * A synchronous read of the controller's current state. Nothing is launched here.
         */
        fun getConnectionState(): ConnectionState {
            return mRequestHandler.deviceController.connectionState
        }

        fun getDeviceConfigurationName(): String {
            // Returns an empty string both when the key is absent and when the stored value is
            // null.
            return mRequestHandler.prefs.preferences.getString("KEY_CONFIGURATION_VERSION", "") ?: ""
        }

        /**
         * Firmware Platform Version
         */
        fun getFirmwarePlatformVersion(): String {
            return mRequestHandler.prefs.preferences.getString("KEY_FIRMWARE_PLATFORM_VERSION", "") ?: ""
        }

        fun getLastSyncTime(bioId: String) {
            with(mRequestHandler) {
                scope.launch {
                    loadLastSyncTime(bioId)
                }
            }
        }

        /**
         * Returns null when no device is paired. This is the same check that gates the scanning
         * and idle notifications.
         */
        fun getPairedDevice(): BioDevice? {
            return mRequestHandler.pairedDevice()
        }

        fun getPreviouslyConnectedDevices() {
            with(mRequestHandler) {
                scope.launch {
                    loadPreviouslyConnectedDevices()
                }
            }
        }

        fun getQueuedBioDevices() {
            with(mRequestHandler) {
                scope.launch {
                    loadQueuedBioDevices()
                }
            }
        }

        fun getTargetPlatformVersion(): String {
            return mRequestHandler.platform().targetVersion
        }

        /**
         * Delegates to the manager so the app can see whether notifications are turned off.
         */
        fun isNotificationChannelDisabled(): Boolean {
            return mRequestHandler.isNotificationChannelDisabled()
        }

        fun isScanning(): Boolean {
            return mRequestHandler.deviceController.isScanning()
        }

        /**
         * Clears the stored keys and the in-memory userBioId synchronously, resets the controller,
         * then clears stored data asynchronously. Sync history is kept unless clearSyncHistory is
         * true. Because userBioId ends up empty, a following setScanMode(PAIRING) is accepted
         * again.
         */
        fun reset(clearSyncHistory: Boolean = false) {
            with(mRequestHandler) {
                prefs.remove("KEY_SYNC_NOTIFICATION_REMINDER")
                updateSyncReminder(false)
                prefs.remove("KEY_USER_BIO_ID")
                prefs.remove("KEY_CONFIGURATION_VERSION")
                userBioId = ""
                prefs.remove("KEY_FIRMWARE_PLATFORM_VERSION")
                deviceController.reset()
                scope.launch {
                    clearStoredData(clearSyncHistory)
                }
            }
        }

        /**
         * Replaces any earlier listener, so only one listener receives events at a time.
         */
        fun setBioServiceCallback(callback: DalreNiaCallback) {
            mCallback = callback
        }

        fun setScanMode(scanMode: ScanMode) {
            // Only PAIRING is gated on the stored Bio ID. Every other mode passes straight to the
            // controller. reset() is what clears the ID so that pairing is possible again.
            if (scanMode == ScanMode.PAIRING) {
                // A Bio ID is already stored, so a pairing scan is refused with error 1003
                if (mRequestHandler.userBioId.isNotEmpty())
                    mRequestHandler.showError(BISError.CONNECTION_ALREADY_EXIST)
                else
                    mRequestHandler.deviceController.setScanMode(scanMode)
            } else {
                mRequestHandler.deviceController.setScanMode(scanMode)
            }
        }

        /**
         * Calling this method will set the SDK in scanning mode.
         */
        fun startScan(bioId: String? = null, isManualScan: Boolean = false) {
            // Shows the scanning text before starting, under the same three checks as
            // onScanStarted. That callback repeats the update when the scan actually begins.
            // Unlike stopScan, the scan is started directly, not through a coroutine.
            with(mRequestHandler) {
                if (deviceController.connectionState == ConnectionState.READY) {
                    if (deviceState != DeviceLinkState.CONNECTED) {
                        if (pairedDevice() == null) {
                            updateNotification(
                                getNotification(getString(R.string.sdk_notification_scanning_for_devices_text),
                                    null)
                            )
                        }
                    }
                }
                startScan(0L, bioId, isManualScan)
            }
        }

        /**
         * Stopping runs asynchronously. onScanStopped later restores the idle notification when it
         * applies.
         */
        fun stopScan() {
            with(mRequestHandler) {
                scope.launch {
                    stopScanning()
                }
            }
        }

        /**
         * The verification result arrives through onVerifyBioId, with a status code and an
         * optional BISError.
         */
        fun verifyBioId(bioId: String) {
            with(mRequestHandler) {
                Timber.d("Verify Bio User Id.")
                scope.launch {
                    requestBioIdVerification(bioId)
                }
            }
        }

        /**
         * Hard-coded, and matches the version line logged by printSystemInfo.
         */
        fun getTargetSDKVersion(): String {
            return "1.0.18"
        }
    }

    companion object {

        /**
         * The boolean extra that initializeSdk reads from the start intent.
         */
        const val EXTRA_AUTO_SCAN = "EXTRA_AUTO_SCAN"

        /**
         * Any Integer value not 0 will work for this
         */
        const val SDK_NOTIFICATION_ID = 99999

        /**
         * Maximum of every progress bar. Sync and firmware progress values are passed in directly,
         * so they are treated as percentages from 0 to 100.
         */
        const val MAX_PROGRESS = 100
    }

}
