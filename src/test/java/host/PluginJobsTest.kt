/*
 * Runs plug-in actions through the host that need no synced sensor: handler registration, the SDK
 * version reply, and the connection state as Bluetooth and the network go off and on. It also
 * covers scan start, stop and mode, the queue of sensors found while another is being connected,
 * and the status notification text from start-up to a finished update. Checks read the reply,
 * event and notification lines that run returns.
 */
package host

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The plug-in's actions that need no synced sensor. */
class PluginJobsTest : HostTest() {

    @Test
    fun setHandlerKeepsItsCallbackForEveryLaterEvent() {
        // Before setHandler, Bluetooth changes produce no output at all.
        assertEquals(emptyList<String>(), run("bluetooth off", "bluetooth on"))
        val lines = run("setHandler", "bluetooth off", "bluetooth on")
        // Once the handler is set, each later Bluetooth change is sent as a connectionChanged
        // event.
        assertEquals(listOf("bluetooth_off", "ready"), events(lines, "connectionChanged").map { it.getString("state") })
    }

    @Test
    fun getSdkVersionAnswersTheSdkVersion() {
        assertEquals(listOf("reply getSdkVersion OK \"1.0.18\""), run("getSdkVersion"))
    }

    @Test
    fun connectionStateFollowsBluetoothAndNetwork() {
        run("setHandler")
        assertEquals(listOf("reply getConnectionState OK \"ready\""), run("getConnectionState"))
        assertTrue(run("bluetooth off").contains("event {\"event\":\"connectionChanged\",\"state\":\"bluetooth_off\"}"))
        assertEquals(listOf("reply getConnectionState OK \"bluetooth_off\""), run("getConnectionState"))
        // While Bluetooth is off, turning the network off emits nothing. Bluetooth_off stays the
        // reported state until Bluetooth returns and internet_off shows.
        assertEquals(emptyList<String>(), run("network off"))
        assertTrue(run("bluetooth on").contains("event {\"event\":\"connectionChanged\",\"state\":\"internet_off\"}"))
        assertEquals(listOf("reply getConnectionState OK \"internet_off\""), run("getConnectionState"))
        assertEquals(listOf("event {\"event\":\"connectionChanged\",\"state\":\"ready\"}"), run("network on"))
    }

    @Test
    fun scanReportsRegisteredSensorsAndItsState() {
        val lines = run("setHandler", "setScanMode [\"pairing\"]", "isScanning", "stopScan", "isScanning", "startScan",
            "isScanning", sensor(STICKER), sensor(THERMOMETER), sensor(UNKNOWN), sensor(BUTTON))
        // Only the registered biosticker and biobutton are discovered; the thermometer of an
        // unsupported type and the unknown id produce no event.
        assertEquals(listOf("0012-345-678", "0087-654-321"),
            events(lines, "deviceDiscovered").map { it.getJSONObject("bioDevice").getString("_bioId") })
        assertEquals(listOf("started", "stopped", "started"), events(lines, "scanStatusChanged").map { it.getString("state") })
        // isScanning answers the strings "true" and "false" in step with stopScan and startScan.
        assertEquals(listOf("\"true\"", "\"false\"", "\"true\""),
            lines.filter { it.startsWith("reply isScanning") }.map { it.substringAfter("OK ") })
    }

    @Test
    fun setScanModeTakesNormalOrPairingInAnyCase() {
        // The mode is matched regardless of case; an unknown word or a missing argument gives the
        // invalid mode error.
        assertEquals(listOf("reply setScanMode OK \"OK\""), run("setScanMode [\"Normal\"]"))
        assertEquals(listOf("reply setScanMode OK \"OK\""), run("setScanMode [\"PAIRING\"]"))
        assertEquals(listOf("reply setScanMode ERROR \"invalid mode\""), run("setScanMode [\"sideways\"]"))
        assertEquals(listOf("reply setScanMode ERROR \"invalid mode\""), run("setScanMode"))
    }

    @Test
    fun sensorsFoundWhileOneIsConnectedWaitInTheQueue() {
        // With a 1000 ms latency, the sticker is still being connected when the button is found,
        // so the button goes into the queue, which holds only it.
        val lines = run("setHandler", sensor(STICKER, options = ",\"latency_ms\":1000"), sensor(BUTTON), "getQueuedBioDevices")
        assertEquals("0087-654-321", result(lines, "onQueuedBioDevicesReceived").getJSONObject(0).getString("_bioId"))
        assertEquals(1, result(lines, "onQueuedBioDevicesReceived").length())
        // Bluetooth goes off: the connecting sensor is released, and the queued one waits.
        assertEquals(listOf("disconnected"), states(run("bluetooth off", "wait 5")))
    }

    @Test
    fun theNotificationFollowsTheState() {
        // Each "wait 1" step samples the notification during the install. The fold drops repeats
        // in a row, so each change of text appears once.
        val shown = run("notification", "setHandler", "notification", "stopScan", "startScan", "notification",
            sensor(STICKER, "log_0001.bin" to "heart rate 72", options = ",\"latency_ms\":1000"), "notification",
            *Array(20) { "wait 1\nnotification" }, "wait 60", "notification", "bluetooth off", "notification",
            "bluetooth on", "network off", "notification")
            .filter { it.startsWith("notification") }.map { it.removePrefix("notification ") }
            .fold(listOf<String>()) { seen, text -> if (seen.lastOrNull() == text) seen else seen + text }
        // The texts follow the order idle, scanning, connecting, syncing, installing with rising
        // percentages, verifying, connected and idle. The Bluetooth-off and Internet-off texts
        // appear only once a sensor is no longer shown.
        assertEquals(listOf("Initializing… | null", "Idle | null", "Scanning for devices | null",
            "0012-345-678 | Connecting", "0012-345-678 | Connected", "0012-345-678 | Syncing 0.0%",
            "0012-345-678 | Syncing 100.0%", "0012-345-678 | Connected", "0012-345-678 | Installing 0%",
            "0012-345-678 | Installing 29.5%", "0012-345-678 | Installing 59.3%", "0012-345-678 | Installing 89.1%",
            "0012-345-678 | Verifying", "0012-345-678 | Connected", "Idle | null", "null | Bluetooth is off",
            "null | Internet is off"), shown)
    }
}
