package app.device.sync

class ServicesReadyJob(private val manager: BioBleSession) {

    /**
     * Only asks the session for device info.
     */
    suspend fun start() {
        manager.requestDeviceInfo()
    }
}
