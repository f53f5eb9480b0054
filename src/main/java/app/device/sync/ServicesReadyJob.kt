/*
 * When started, asks the session to request device information.
 */
package app.device.sync

class ServicesReadyJob(private val session: BioBleSession) {

    suspend fun start() {
        session.requestDeviceInfo()
    }
}
