/*
 * Optionally clears all device records, then runs the manager's state sync.
 */
package app.device.sync

class PostConnectSetup internal constructor(private val manager: FirmwareUpdater, private val shouldPrepare: Boolean) {
  suspend fun run() {
    if (shouldPrepare) {
      manager.deviceDao.clearAll()
    }
    manager.syncState()
  }
}
