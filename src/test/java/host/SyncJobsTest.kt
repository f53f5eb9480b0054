package host

import android.util.Base64
import app.device.sync.FirmwareDownloader
import java.text.SimpleDateFormat
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A sensor synced by itself after discovery, and what the sync leaves behind. */
class SyncJobsTest : HostTest() {

    @Test
    fun aRegisteredSensorIsSyncedAndReleasedForTheNextOne() {
        val lines = run("setHandler", sensor(STICKER, "log_0001.bin" to "heart rate 72", "log_0002.bin" to "temperature 36.6",
            options = ",\"latency_ms\":1000"), sensor(BUTTON, "log_0009.bin" to "steps 1200"), "wait 30")
        assertEquals(listOf("connecting", "connected", "syncing"), states(lines).take(3))
        val progress = events(lines, "syncProgressChanged").map { it.getJSONObject("bioDevice").getString("syncProgress") }
        assertEquals(listOf((13 * 100.0 / 29).toString(), "100.0"), progress)
        val now = Calendar.getInstance()
        val quarterHours = now.timeZone.getOffset(now.timeInMillis) / 900_000
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now.time).substring(0, 13),
            host.sensors[0].clock.substring(0, 13))
        assertTrue(host.sensors[0].clock.endsWith("%+d".format(quarterHours)))
        val uploaded = host.server.uploads().map { it.getAsJsonArray("files")[0].asJsonObject }
        assertEquals(listOf("log_0001.bin", "log_0002.bin"), uploaded.map { it["filename"].asString })
        assertEquals("heart rate 72", String(Base64.decode(uploaded[0]["file_contents_64"].asString, Base64.DEFAULT)))
        assertEquals(FirmwareDownloader.crc16("heart rate 72".toByteArray()).toInt() and 0xFFFF, uploaded[0]["expected_CRC"].asInt)
        assertEquals(uploaded[0]["expected_CRC"], uploaded[0]["downloaded_CRC"])
        assertEquals(setOf("MCU.bin", "settings.pb"), host.sensors[0].files.keys)
        val history = result(run("getBioDeviceSyncHistory [\"0012-345-678\"]"), "onSyncHistoryReceived")
        assertEquals(1, history.length())
        assertEquals("29", history.getJSONObject(0).getString("uploadedBytes"))
        assertTrue(history.getJSONObject(0).getString("syncDuration").matches(Regex("00:00:[0-5]\\d")))

        val next = run("wait 61")
        assertEquals("disconnected", states(next).first())
        assertEquals("0087-654-321", events(next, "deviceStateChanged")[1].getJSONObject("bioDevice").getString("_bioId"))
        assertEquals(listOf("connecting", "connected", "syncing"), states(next).drop(1).take(3))
        assertEquals(emptySet<String>(), host.sensors[1].files.keys)
    }

    @Test
    fun aFileThatDoesNotUploadStaysOnTheSensorAndTheLinkIsDropped() {
        val lines = run("setHandler", sensor(STICKER, "log_0001.bin" to "heart rate 72", "log_broken.bin" to "unreadable"))
        assertEquals(listOf("connecting", "connected", "syncing", "disconnected"), states(lines))
        assertEquals(setOf("log_broken.bin"), host.sensors[0].files.keys)
        assertEquals(1, host.server.uploads().size)
        assertEquals(listOf("reply getPairedBioDevice OK {}"), run("getPairedBioDevice"))
        assertEquals(0, result(run("getBioDeviceSyncHistory [\"0012-345-678\"]"), "onSyncHistoryReceived").length())
    }

    @Test
    fun theSyncedSensorBecomesThePairedOne() {
        assertEquals(listOf("reply getPairedBioDevice OK {}"), run("setHandler", "getPairedBioDevice").filter { it.startsWith("reply") })
        run(sensor(STICKER, "log_0001.bin" to "heart rate 72", options = ",\"latency_ms\":1000"), "wait 20")
        val paired = run("getPairedBioDevice").single().substringAfter("OK ")
        val device = org.json.JSONObject(paired)
        assertEquals("0012345678", device.getString("bioId"))
        // The SDK's times are the phone's wall clock in ms: the sync happened just now.
        val syncTime = SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(device.getString("syncTime"))!!.time
        assertTrue(Math.abs(System.currentTimeMillis() - syncTime) < 60_000)
        assertTrue(device.getString("syncDuration").matches(Regex("00:00:[0-5]\\d")))
        assertEquals(1003, events(run("setScanMode [\"pairing\"]"), "error").single().getInt("code"))
        assertEquals(0, events(run("reset [false]", "setScanMode [\"pairing\"]"), "error").size)
    }
}
