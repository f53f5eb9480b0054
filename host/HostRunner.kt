package host

import java.io.File
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

/**
 * The start: `HostRunner SCRIPT [SERVER-DATA]` boots Robolectric and runs the script through
 * the Cordova host, printing every reply and event.
 */
@RunWith(RobolectricTestRunner::class)
class HostRunner {

    @Test
    fun run() {
        val host = Host(File(System.getProperty("host.data")))
        try {
            host.runScript(File(System.getProperty("host.script")))
        } finally {
            host.close()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("host.script", args[0])
            System.setProperty("host.data", args.getOrElse(1) { "stubs/api-data.json" })
            val result = JUnitCore().run(HostRunner::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
