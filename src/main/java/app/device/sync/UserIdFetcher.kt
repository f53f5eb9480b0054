/*
 * Gets the device user ID from the saved preference when the SDK reports internet off, and fetches
 * it otherwise, then reports it as a string.
 */
package app.device.sync

import com.dalrenia.sdk.enums.ConnectionState
import kotlinx.coroutines.launch

/**
 * Fetches the BIO-Hub device user ID, considering current connection state.
 */
internal class UserIdFetcher(private val manager: FirmwareUpdater) {

    suspend fun run() {
        val userId = if (manager.sdkController().connectionState() == ConnectionState.INTERNET_OFF) {
            manager.preferenceUtil.getLong("KEY_DEVICE_USER_ID", -1L)
        } else {
            manager.fetchUserId()
        }
        manager.scope.launch {
            // A value of -1 means no ID and is reported as an empty string.
            manager.callback?.onBioHubIdReceived(if (userId == -1L) "" else userId.toString())
        }
    }
}
