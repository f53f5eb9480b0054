/*
 * Switches the updater into its syncing state when run.
 */
package app.device.sync

import app.state2.SyncingState

class NotifyUpdateStarted internal constructor(private val manager: FirmwareUpdater) {
  fun run() {
    manager.setSyncingState(SyncingState.INSTANCE)
  }
}
