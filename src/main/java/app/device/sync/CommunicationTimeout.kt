/*
 * Waits sixty seconds, then moves the updater into its retry state and clears its timeout job
 * reference.
 */
package app.device.sync

import app.state2.RetryState
import kotlinx.coroutines.delay
import timber.log.Timber

class CommunicationTimeout internal constructor(private val manager: FirmwareUpdater) {
  suspend fun run() {
    delay(60000L)
    Timber.d("Communication timeout occurred.")
    manager.setRetryState(RetryState.INSTANCE)
    manager.timeoutJob = null
  }
}
