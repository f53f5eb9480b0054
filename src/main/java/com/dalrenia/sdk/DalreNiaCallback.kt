package com.dalrenia.sdk

import android.net.Uri
import com.dalrenia.sdk.enums.ConnectionState
import com.dalrenia.sdk.exceptions.BISError
import com.dalrenia.sdk.models.BioDevice

/**
 * Every event the SDK reports. BioService implements it to keep its notification in step and
 * hands each event on to the one callback registered through its binder.
 */
interface DalreNiaCallback {
    fun onBioDeviceDiscovered(bioDevice: BioDevice)
    fun onBioDeviceStateChanged(bioDevice: BioDevice)
    fun onBioHubIdReceived(bioHubId: String)
    fun onBioSyncProgressChanged(bioDevice: BioDevice)
    fun onConnectionStateChanged(newState: ConnectionState)
    fun onDeviceActivationFailed()
    fun onDeviceActivationSuccessful()
    fun onError(error: BISError)
    fun onFirmwareUpdateFailed(error: BISError)
    fun onFirmwareUpdateProgressChanged(firmwareVersion: String, progress: Double)
    fun onFirmwareUpdateSuccessful()
    fun onLastSyncTimeReceived(lastSyncTime: Long)
    fun onPreviouslyConnectedDevicesReceived(bioDevices: List<BioDevice>)
    fun onQueuedBioDevicesReceived(bioDevices: List<BioDevice>)
    fun onScanStarted()
    fun onScanStopped()
    fun onSyncHistoryCSVGenerated(csvName: String, csvFileUri: Uri?)
    fun onSyncHistoryReceived(syncHistory: List<BioDevice>)
    fun onVerifyBioId(statusCode: Int, identifier: String, deviceType: String, error: BISError?)
}
