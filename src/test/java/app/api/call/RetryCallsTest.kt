package app.api.call

import java.io.IOException
import java.util.concurrent.ScheduledThreadPoolExecutor
import okhttp3.Request
import okio.Timeout
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The retrying calls of the @Retry endpoints, such as the file upload. */
class RetryCallsTest {

    /** A call that fails at once, as when the server is out of reach; its clones are kept. */
    private class FailingCall(val clones: MutableList<FailingCall> = mutableListOf()) : Call<String> {
        private var canceled = false
        override fun enqueue(callback: Callback<String>) = callback.onFailure(this, IOException("unreachable"))
        override fun clone() = FailingCall(clones).also { clones += it }
        override fun cancel() { canceled = true }
        override fun isCanceled() = canceled
        override fun execute(): Response<String> = throw IOException("unreachable")
        override fun isExecuted() = true
        override fun request() = Request.Builder().url("http://localhost/").build()
        override fun timeout() = Timeout.NONE
    }

    @Test
    fun aCanceledCallIsNotRetried() {
        val executor = ScheduledThreadPoolExecutor(1)
        val call = FailingCall()
        val failures = mutableListOf<String?>()
        val delayed = DelayedCall(call, executor, 5)
        delayed.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) = fail()
            override fun onFailure(call: Call<String>, t: Throwable) { failures += t.message }
        })
        delayed.cancel()
        // The retry that was waiting its 5 seconds gets its turn now.
        executor.shutdownNow().forEach { it.run() }
        assertEquals(listOf("Canceled"), failures)
        assertEquals(0, call.clones.size)
    }
}
