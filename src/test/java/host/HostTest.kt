package host

import com.dalrenia.sdk.database.BioMobileDatabase
import java.io.File
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Runs script lines through the Cordova host, on the stand-ins' data with a test's changes. */
@RunWith(RobolectricTestRunner::class)
abstract class HostTest {
    private val output = mutableListOf<String>()
    private var started: Host? = null

    /** Changes to stubs/api-data.json, made before the host boots. */
    protected val serverData: JSONObject = JSONObject(File("stubs/api-data.json").readText())

    protected val host: Host
        get() = started ?: Host(File.createTempFile("api-data", ".json").apply {
            writeText(serverData.toString())
            deleteOnExit()
        }) { output += it }.also { started = it }

    private val zone = TimeZone.getDefault()

    /** A zone of fixed offset: each local time that the plug-in prints names one instant. */
    @Before
    fun fixZone() = TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"))

    @After
    fun close() {
        TimeZone.setDefault(zone)
        started?.close()
        BioMobileDatabase.instance?.close()
        BioMobileDatabase.instance = null
    }

    protected fun run(vararg lines: String): List<String> {
        host.let { output.clear() }
        lines.flatMap { it.split("\n") }.forEach { host.run(it) }
        return output.toList()
    }

    protected fun events(lines: List<String>, name: String): List<JSONObject> =
        lines.filter { it.startsWith("event {\"event\":\"$name\"") }.map { JSONObject(it.removePrefix("event ")) }

    protected fun states(lines: List<String>) =
        events(lines, "deviceStateChanged").map { it.getJSONObject("bioDevice").getString("state") }

    /** The last event's JSON array "result", for the on...Received events. */
    protected fun result(lines: List<String>, name: String) = events(lines, name).last().getJSONArray("result")

    /** A date as PxBioHelper prints it, in ms. */
    protected fun millis(date: String) = SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse(date)!!.time

    protected fun sensor(id: String, vararg files: Pair<String, String>, options: String = "") =
        "sensor {\"id\":\"$id\",\"files\":{${files.joinToString(",") { "\"${it.first}\":\"${it.second}\"" }}}$options}"

    companion object {
        /** Registered to 12345678 (bio id 0012-345-678), a biosticker; the server offers it firmware 2.5. */
        const val STICKER = "B0A1B2C3D4E5F60718293A4B5"

        /** Registered to 87654321 (bio id 0087-654-321), a biobutton. */
        const val BUTTON = "B112233445566778899AABBCC"

        /** Registered as a thermometer, a type the SDK does not support. */
        const val THERMOMETER = "C0102030405060708090A0B0C"
        const val UNKNOWN = "BFFEEDDCCBBAA998877665544"
    }
}
