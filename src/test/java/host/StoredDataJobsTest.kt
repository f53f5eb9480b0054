/*
 * Checks the jobs on stored sync history, device records and settings, and those that ask the
 * server: sync history, previously connected devices, the last sync time, bio id verification, the
 * daily sync reminder alarm, reset, the history CSV file and the hub id. Most tests first run the
 * synced lines, so that a sensor with one log file has been synced and the store holds a row.
 * Alarms are checked through Robolectric's AlarmManager shadow.
 */
package host

import android.app.AlarmManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The jobs on the stored history and settings, and on the server. */
class StoredDataJobsTest : HostTest() {
    /**
     * Registers the handler and syncs STICKER with one log file, giving the store one history row
     * for 0012-345-678.
     */
    private val synced = arrayOf("setHandler", sensor(STICKER, "log_0001.bin" to "heart rate 72"))

    @Test
    fun theHistoryOfTheSyncedBioIdAndNoOther() {
        val rows = result(run(*synced, "getBioDeviceSyncHistory [\"0012-345-678\"]"), "onSyncHistoryReceived")
        // History rows carry the bio id without dashes.
        assertEquals("0012345678", rows.getJSONObject(0).getString("bioId"))
        // A valid bio id with no history gives an empty result; only an empty or missing argument
        // is an error.
        assertEquals(0, result(run("getBioDeviceSyncHistory [\"0087-654-321\"]"), "onSyncHistoryReceived").length())
        assertEquals(listOf("reply getBioDeviceSyncHistory ERROR \"invalid bio id\""), run("getBioDeviceSyncHistory [\"\"]"))
        assertEquals(listOf("reply getBioDeviceSyncHistory ERROR \"invalid bio id\""), run("getBioDeviceSyncHistory"))
    }

    @Test
    fun previouslyConnectedDevicesAndTheLastSyncTime() {
        // Truncated to whole seconds, because the printed time has no milliseconds.
        val before = System.currentTimeMillis() / 1000 * 1000
        val devices = result(run(*synced, "getPreviouslyConnectedDevices"), "onPreviouslyConnectedDevicesReceived")
        assertEquals("0012-345-678", devices.getJSONObject(0).getString("_bioId"))
        val last = events(run("getLastSyncTime [\"0012-345-678\"]"), "onLastSyncTimeReceived").single()
        assertEquals("0012345678", last.getString("bioId"))
        // The last sync time is the same text as the device's lastModified, and it falls between
        // the start of the test and now.
        assertEquals(devices.getJSONObject(0).getString("lastModified"), last.getString("result"))
        assertTrue(millis(last.getString("result")) in before..System.currentTimeMillis())
        assertEquals(listOf("reply getLastSyncTime ERROR \"invalid bio id\""), run("getLastSyncTime [\"\"]"))
    }

    @Test
    fun verifyBioIdAsksTheServer() {
        val lines = run("setHandler", "verifyBioId [\"0012-345-678\"]", "verifyBioId [\"0099-999-999\"]", "verifyBioId [\"500\"]")
        val results = events(lines, "bioDeviceVerified").map { it.getJSONObject("result") }
        // The three bio ids come back with statuses 200, 404 and 500; the two failures carry error
        // codes 1009 and 1008.
        assertEquals(listOf("200", "404", "500"), results.map { it.getString("status") })
        assertEquals(STICKER, results[0].getString("device_id"))
        assertEquals("biosticker", results[0].getString("device_type"))
        assertEquals(listOf(1009, 1008), results.drop(1).map { it.getJSONObject("error").getInt("code") })
        assertEquals(listOf("reply verifyBioId ERROR \"invalid bio id\""), run("verifyBioId [\"\"]"))
    }

    @Test
    fun theSyncReminderIsScheduledShownAndCancelled() {
        val alarms = shadowOf(host.app.getSystemService(AlarmManager::class.java)!!)
        run("setHandler", "setScheduleLocalNotification [true]")
        val first = alarms.peekNextScheduledAlarm()!!.triggerAtTime
        // The first reminder is about 24 hours ahead, within 5 seconds to allow for time spent
        // scheduling.
        assertTrue(Math.abs(first - System.currentTimeMillis() - 24 * 3_600_000L) < 5_000)
        val shown = run("alarm", "notification")
        assertTrue(shown.contains("notification Time to sync: last sync over 24 hours | Open the app to sync your sensor"))
        // After the reminder is shown, the next one is set exactly 24 hours after the previous
        // trigger time, not 24 hours from now.
        assertEquals(first + 24 * 3_600_000L, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        // A non-boolean argument is rejected; false then removes the pending alarm.
        assertEquals(listOf("reply setScheduleLocalNotification ERROR \"invalid value\""), run("setScheduleLocalNotification [\"yes\"]"))
        run("setScheduleLocalNotification [false]")
        assertEquals(null, alarms.peekNextScheduledAlarm())
    }

    @Test
    fun resetForgetsTheSensorAndKeepsOrClearsTheHistory() {
        run(*synced, "setScheduleLocalNotification [true]", "reset [false]")
        // reset [false] forgets the paired device, the firmware version and the configuration
        // name, but setScanMode still works afterwards.
        assertEquals(listOf("reply getPairedBioDevice OK {}", "reply getFirmwarePlatformVersion OK \"\"",
            "reply getDeviceConfigurationName OK \"\"", "reply setScanMode OK \"OK\""),
            run("getPairedBioDevice", "getFirmwarePlatformVersion", "getDeviceConfigurationName", "setScanMode [\"pairing\"]"))
        assertEquals(null, shadowOf(host.app.getSystemService(AlarmManager::class.java)!!).peekNextScheduledAlarm())
        // The history survives reset [false]; only reset [true] clears it.
        assertEquals(1, result(run("getBioDeviceSyncHistory [\"0012-345-678\"]"), "onSyncHistoryReceived").length())
        run("reset [true]")
        assertEquals(0, result(run("getBioDeviceSyncHistory [\"0012-345-678\"]"), "onSyncHistoryReceived").length())
        assertEquals(listOf("reply reset ERROR \"invalid value\""), run("reset [\"x\"]"))
    }

    @Test
    fun theHistoryCsvReplacesTheOlderOne() {
        run(*synced)
        val first = run("binder generateSyncHistoryCSV 0012-345-678").single().split(" ")
        val second = run("binder generateSyncHistoryCSV 0012-345-678").single().split(" ")
        assertEquals("sdk onSyncHistoryCSVGenerated", "${second[0]} ${second[1]}")
        assertEquals("content://com.dalrenia.sdk.fileprovider/files/csv/${second[2]}", second[3])
        val csv = java.io.File(host.app.filesDir, "csv/${second[2]}").readLines()
        // The file holds a header row and the one synced row, which starts with the bio id, the
        // device id and firmware 2.4.
        assertEquals(2, csv.size)
        assertTrue(csv[1], csv[1].startsWith("0012-345-678,$STICKER,2.4,"))
        // Only the newer CSV is left in the csv folder, and its name differs from the first one.
        assertEquals(listOf(second[2]), java.io.File(host.app.filesDir, "csv").list()!!.toList())
        assertTrue(first[2] != second[2])
    }

    @Test
    fun theHubIdComesFromTheServerAndIsKept() {
        assertEquals(listOf("sdk onBioHubIdReceived 1000"), run("setHandler", "binder getBioHubId").filter { it.startsWith("sdk") })
        // With the network off, the same hub id still comes back, and the server has created only
        // one user.
        assertEquals(listOf("sdk onBioHubIdReceived 1000"), run("network off", "binder getBioHubId").filter { it.startsWith("sdk") })
        assertEquals(1, host.server.createdUsers().size)
        assertEquals(listOf("binder isNotificationChannelDisabled false"), run("binder isNotificationChannelDisabled"))
    }
}
