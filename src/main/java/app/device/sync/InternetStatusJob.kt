/*
 * Passes whether the internet is available to the listener's session for NTP time sync.
 */
package app.device.sync

class InternetStatusJob(private val outerListener: BioBleSession.InternetStatusListener,private val isInternetAvailable:Boolean) {

    suspend fun start() = outerListener.session.syncTimeWithNtp(isInternetAvailable)

}
