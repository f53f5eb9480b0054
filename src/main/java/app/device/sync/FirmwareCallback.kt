package app.device.sync

import com.dalrenia.sdk.exceptions.BISError

/** What FirmwareDownloader reports while it downloads and verifies a firmware file. */
interface FirmwareCallback {
    fun updateProgress(total: Long, downloaded: Long)
    fun onVerified()
    fun onAutoUpdate()
    fun onFirmwareUpdateFailed(error: BISError)
}
