/*
 * Runs whole firmware update, configuration and activation flows through the host, with a scripted
 * sensor and editable server data. A test changes serverData before its first run, since the host
 * reads that data when it first starts. Each test then reads the output for the state changes,
 * events, replies and the files written to the sensor. Failed updates are told apart by error
 * code: 1011 for a failed download, 1012 for a failed check and 1014 for a CRC mismatch.
 */
package host

import android.util.Base64
import app.device.state.ActivationState
import app.device.sync.FirmwareDownloader
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Firmware update, configuration and activation on a connected sensor. */
class FirmwareJobsTest : HostTest() {
    /**
     * The firmware entry offered to STICKER; changes to it only count if made before the first
     * run.
     */
    private val firmware get() = serverData.getJSONObject("firmware").getJSONObject(STICKER)

    @Test
    fun aNewerPlatformVersionIsInstalledAndVerified() {
        val lines = run("setHandler", sensor(STICKER, "log_0001.bin" to "heart rate 72"), "getFirmwarePlatformVersion")
        // Starting at the update check, the states go checking, downloading, installing and
        // verification, then back to connected.
        assertEquals(listOf("firmware_update_checking", "firmware_downloading", "firmware_installing",
            "firmware_verification", "connected"), states(lines).dropWhile { it != "firmware_update_checking" }.take(5))
        // The download's progress, then the installation's, each rising to 100.
        val progress = events(lines, "updateProgressChanged").map { it.getString("percentage").toDouble() }
        // Progress rises to 100 first for the download. Everything after that first 100.0 belongs
        // to the installation.
        val installing = progress.drop(progress.indexOf(100.0) + 1)
        assertTrue(installing.size > 2)
        // A list equal to its sorted copy never falls.
        assertEquals(installing.sorted(), installing)
        assertEquals(100.0, installing.last(), 0.0)
        assertEquals(1, events(lines, "updateSuccessful").size)
        val image = Base64.decode(firmware.getString("file"), Base64.DEFAULT)
        // The CRC of the MCU.bin written to the sensor matches the CRC of the image the server
        // offers.
        assertEquals(FirmwareDownloader.crc16(image), FirmwareDownloader.crc16(host.sensors[0].files["MCU.bin"]!!))
        assertEquals("2.5", host.sensors[0].firmware)
        assertTrue(lines.contains("reply getFirmwarePlatformVersion OK \"2.5\""))
        assertEquals(listOf("binder getTargetPlatformVersion 2.5"), run("binder getTargetPlatformVersion"))
    }

    @Test
    fun eachInstallStartsFromTheImagesFirstChunk() {
        val second = "B0A1B2C3D4E5F60718293A4B6"
        serverData.getJSONObject("users").put("12345679", JSONObject().put("device_id", second).put("device_type", "biosticker"))
        serverData.getJSONObject("devices").put(second, JSONObject().put("type", "biosticker").put("user_id", "12345679"))
        serverData.getJSONObject("firmware").put(second, firmware)
        // A second sensor, registered to another user, is offered the same image, and the first
        // sensor answers with a 500 ms latency.
        val lines = run("setHandler", sensor(STICKER, options = ",\"latency_ms\":500"), sensor(second), "wait 72")
        // Two successful updates show that the second install reads the image from its first chunk
        // again.
        assertEquals(2, events(lines, "updateSuccessful").size)
        assertEquals(listOf("2.5", "2.5"), host.sensors.map { it.firmware })
    }

    @Test
    fun noUpdateWhenTheSensorRunsTheServersVersion() {
        // The sensor already reports 2.5, so nothing is downloaded, and the version reply is an
        // empty string.
        val lines = run("setHandler", sensor(STICKER, options = ",\"firmware\":\"2.5\""), "getFirmwarePlatformVersion")
        assertFalse(states(lines).contains("firmware_downloading"))
        assertTrue(lines.contains("reply getFirmwarePlatformVersion OK \"\""))
        assertFalse(host.sensors[0].files.containsKey("MCU.bin"))
    }

    @Test
    fun aWrongCrcFailsTheUpdate() {
        // With corrupt_writes, the sensor stores altered bytes, so the image check fails with 1014
        // and the reply stays empty.
        val lines = run("setHandler", sensor(STICKER, options = ",\"corrupt_writes\":true"), "getFirmwarePlatformVersion")
        assertEquals(1014, events(lines, "updateFailed").single().getInt("errorCode"))
        assertEquals(0, events(lines, "updateSuccessful").size)
        assertTrue(lines.contains("reply getFirmwarePlatformVersion OK \"\""))
    }

    @Test
    fun aFailedDownloadFailsTheUpdate() {
        firmware.put("fail_download", true)
        // A failed download ends the update with 1011.
        assertEquals(1011, events(run("setHandler", sensor(STICKER)), "updateFailed").single().getInt("errorCode"))
    }

    @Test
    fun aFailedCheckFailsTheUpdate() {
        firmware.put("fail_check", true)
        val lines = run("setHandler", sensor(STICKER))
        assertEquals(1012, events(lines, "updateFailed").single().getInt("errorCode"))
        // A failed check reports 1012, and the sensor still ends up connected.
        assertEquals("connected", states(lines).last())
    }

    @Test
    fun theBioIdsConfigurationIsWrittenToTheSensor() {
        val lines = run("setHandler", sensor(STICKER), "getDeviceConfigurationName")
        assertEquals(listOf("checking_configuration", "configuring_device", "connected"),
            states(lines).dropWhile { it != "checking_configuration" })
        // The configuration is looked up by the dashed bio id, and its decoded device_settings
        // must equal the settings.pb on the sensor byte for byte.
        val settings = serverData.getJSONObject("configurations").getJSONObject("0012-345-678").getString("device_settings")
        assertEquals(Base64.decode(settings, Base64.DEFAULT).toList(), host.sensors[0].files["settings.pb"]!!.toList())
        assertTrue(lines.contains("reply getDeviceConfigurationName OK \"config-A\""))
    }

    @Test
    fun aSensorNotYetActivatedIsActivated() {
        // An unactivated sensor is activated once, leaving it activated and due for a sync.
        assertEquals(1, events(run("setHandler", sensor(STICKER, options = ",\"activated\":false")), "deviceActivationSuccessful").size)
        assertEquals(ActivationState.ACTIVATED_AND_SHOULD_BE_SYNCED, host.sensors[0].activation)
    }

    @Test
    fun anActivationThatDoesNotTakeIsReported() {
        // When activation_fails is set, exactly one failure is reported and no success.
        val lines = run("setHandler", sensor(STICKER, options = ",\"activated\":false,\"activation_fails\":true"))
        assertEquals(1, events(lines, "deviceActivationFailed").size)
        assertEquals(0, events(lines, "deviceActivationSuccessful").size)
    }
}
