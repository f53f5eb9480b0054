/*
 * Runs scripted host commands against emulated sensors and the API server, then checks what a sync
 * left behind: the state events, the progress, the sensor's clock and files, the uploads and the
 * sync history. Each test starts the handler, puts sensors with given log files in range, and
 * waits. The first test also follows the hand-over to the second sensor. The other two cover a
 * failed upload, which drops the link without pairing, and a finished sync, which pairs the sensor
 * until reset.
 */
package host

import android.util.Base64
import app.device.sync.FirmwareDownloader
import java.time.LocalDateTime
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A sensor synced by itself after discovery, and what the sync leaves behind. */
class SyncJobsTest : HostTest() {

    @Test
    fun aRegisteredSensorIsSyncedAndReleasedForTheNextOne() {
        val before = System.currentTimeMillis() / 1000
        val lines = run("setHandler", sensor(STICKER, "log_0001.bin" to "heart rate 72", "log_0002.bin" to "temperature 36.6",
            options = ",\"latency_ms\":1000"), sensor(BUTTON, "log_0009.bin" to "steps 1200"), "wait 30")
        assertEquals(listOf("connecting", "connected", "syncing"), states(lines).take(3))
        val progress = events(lines, "syncProgressChanged").map { it.getJSONObject("bioDevice").getString("syncProgress") }
        // Progress counts bytes: "heart rate 72" is 13 of the 29 bytes in both logs (13 + 16), so
        // the first value is 13 * 100.0 / 29 ≈ 44.83.
        assertEquals(listOf((13 * 100.0 / 29).toString(), "100.0"), progress)
        // The time sync set the sensor's clock to the phone's local time, with its zone's offset in quarter hours.
        val (date, time, quarterHours) = host.sensors[0].clock.split(" ")
        // +22 quarter hours is +05:30, the offset used next to turn the sensor's local clock into
        // epoch seconds.
        assertEquals("+22", quarterHours)
        val synced = LocalDateTime.parse("${date}T$time").toEpochSecond(ZoneOffset.ofHoursMinutes(5, 30))
        assertTrue(synced in before..System.currentTimeMillis() / 1000)
        val uploaded = host.server.uploads().map { it.getAsJsonArray("files")[0].asJsonObject }
        assertEquals(listOf("log_0001.bin", "log_0002.bin"), uploaded.map { it["filename"].asString })
        assertEquals("heart rate 72", String(Base64.decode(uploaded[0]["file_contents_64"].asString, Base64.DEFAULT)))
        // The CRC is masked to 16 bits so that a negative Short compares as its unsigned value.
        assertEquals(FirmwareDownloader.crc16("heart rate 72".toByteArray()).toInt() and 0xFFFF, uploaded[0]["expected_CRC"].asInt)
        assertEquals(uploaded[0]["expected_CRC"], uploaded[0]["downloaded_CRC"])
        // Both data logs were removed from the sticker, and only these two system files remain.
        assertEquals(setOf("MCU.bin", "settings.pb"), host.sensors[0].files.keys)
        val history = result(run("getBioDeviceSyncHistory [\"0012-345-678\"]"), "onSyncHistoryReceived")
        assertEquals(1, history.length())
        // 29 is the byte total of both uploaded logs.
        assertEquals("29", history.getJSONObject(0).getString("uploadedBytes"))
        assertTrue(history.getJSONObject(0).getString("syncDuration").matches(Regex("00:00:[0-5]\\d")))

        val next = run("wait 61")
        // The sticker is released first, and the second event then belongs to the second sensor.
        assertEquals("disconnected", states(next).first())
        assertEquals("0087-654-321", events(next, "deviceStateChanged")[1].getJSONObject("bioDevice").getString("_bioId"))
        assertEquals(listOf("connecting", "connected", "syncing"), states(next).drop(1).take(3))
        // Its log went the same way as the sticker's, and it keeps no files at all.
        assertEquals(emptySet<String>(), host.sensors[1].files.keys)
    }

    @Test
    fun aFileThatDoesNotUploadStaysOnTheSensorAndTheLinkIsDropped() {
        val lines = run("setHandler", sensor(STICKER, "log_0001.bin" to "heart rate 72", "log_broken.bin" to "unreadable"))
        // The link drops right after syncing, and only the file that failed to upload stays on the
        // sensor.
        assertEquals(listOf("connecting", "connected", "syncing", "disconnected"), states(lines))
        assertEquals(setOf("log_broken.bin"), host.sensors[0].files.keys)
        assertEquals(1, host.server.uploads().size)
        assertEquals(listOf("reply getPairedBioDevice OK {}"), run("getPairedBioDevice"))
        assertEquals(0, result(run("getBioDeviceSyncHistory [\"0012-345-678\"]"), "onSyncHistoryReceived").length())
    }

    @Test
    fun theSyncedSensorBecomesThePairedOne() {
        assertEquals(listOf("reply getPairedBioDevice OK {}"), run("setHandler", "getPairedBioDevice").filter { it.startsWith("reply") })
        // The bound is rounded down to a whole second, e.g. 12345678 ms becomes 12345000, so that
        // it stays at or below the sync's start time.
        val before = System.currentTimeMillis() / 1000 * 1000
        run(sensor(STICKER, "log_0001.bin" to "heart rate 72", options = ",\"latency_ms\":1000"), "wait 20")
        val paired = run("getPairedBioDevice").single().substringAfter("OK ")
        val device = org.json.JSONObject(paired)
        assertEquals("0012345678", device.getString("bioId"))
        // The SDK's times are the phone's wall clock in ms: the sync started during the run.
        assertTrue(millis(device.getString("syncTime")) in before..System.currentTimeMillis())
        assertTrue(device.getString("syncDuration").matches(Regex("00:00:[0-5]\\d")))
        // A pairing scan is refused with code 1003 while a sensor is paired, and after reset
        // [false] it gives no error.
        assertEquals(1003, events(run("setScanMode [\"pairing\"]"), "error").single().getInt("code"))
        assertEquals(0, events(run("reset [false]", "setScanMode [\"pairing\"]"), "error").size)
    }
}
