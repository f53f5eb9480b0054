package host

import com.dalrenia.sdk.database.BioMobileDatabase
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The plug-in's jobs, each run through the Cordova host as a script line. */
@RunWith(RobolectricTestRunner::class)
class PluginJobsTest {
    private val output = mutableListOf<String>()
    private lateinit var host: Host

    @Before
    fun boot() {
        host = Host(File("stubs/api-data.json")) { output += it }
        host.run("setHandler")
    }

    @After
    fun close() {
        host.close()
        BioMobileDatabase.instance = null
    }

    private fun run(line: String): List<String> {
        output.clear()
        host.run(line)
        return output.toList()
    }

    @Test
    fun getSdkVersionAnswersTheSdkVersion() {
        assertEquals(listOf("reply getSdkVersion OK \"1.0.18\""), run("getSdkVersion"))
    }

    @Test
    fun connectionStateFollowsBluetoothAndNetwork() {
        assertTrue(output.contains("event {\"event\":\"connectionChanged\",\"state\":\"ready\"}"))
        assertEquals(listOf("reply getConnectionState OK \"ready\""), run("getConnectionState"))
        assertTrue(run("bluetooth off").contains("event {\"event\":\"connectionChanged\",\"state\":\"bluetooth_off\"}"))
        assertEquals(listOf("reply getConnectionState OK \"bluetooth_off\""), run("getConnectionState"))
        assertTrue(run("bluetooth on").contains("event {\"event\":\"connectionChanged\",\"state\":\"ready\"}"))
        assertEquals(listOf("event {\"event\":\"connectionChanged\",\"state\":\"internet_off\"}"), run("network off"))
        assertEquals(listOf("reply getConnectionState OK \"internet_off\""), run("getConnectionState"))
        assertEquals(listOf("event {\"event\":\"connectionChanged\",\"state\":\"ready\"}"), run("network on"))
    }

    @Test
    fun setScanModeTakesNormalOrPairingInAnyCase() {
        assertEquals(listOf("reply setScanMode OK \"OK\""), run("setScanMode [\"Normal\"]"))
        assertEquals(listOf("reply setScanMode OK \"OK\""), run("setScanMode [\"PAIRING\"]"))
        assertEquals(listOf("reply setScanMode ERROR \"invalid mode\""), run("setScanMode [\"sideways\"]"))
        assertEquals(listOf("reply setScanMode ERROR \"invalid mode\""), run("setScanMode"))
        assertEquals(listOf("reply setScanMode ERROR \"invalid mode\""), run("setScanMode [null]"))
    }
}
