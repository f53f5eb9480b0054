package app.device.sync

/**
 * Forwards a refresh request to the SDK controller.
 */
internal class ConnectionRefresher(private val manager: FirmwareUpdater) {

    /**
     * Unlike the loaders, this is not suspending and reports no callback.
     */
    fun run() {
        manager.sdkController().refreshConnection()
    }
}
