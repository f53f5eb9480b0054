/*
 * Retrofit callback that passes a response on at once. When a call that was not canceled fails, it
 * schedules another attempt five seconds later on the shared executor. Once the failure count
 * passes maxRetries, it hands the last failure to the wrapped callback.
 */
package app.api.call

import java.io.IOException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class RetryCallback<T>(
    var call: Call<T>, private val callback: Callback<T>, private val executor: ScheduledExecutorService, private val maxRetries: Int
) : Callback<T> {
    private var retryFuture: ScheduledFuture<*>? = null
    /**
     * Counts failures. With maxRetries 2, the first and second failures retry and the third is
     * passed on.
     */
    private val attempts = AtomicInteger(0)

    /**
     * Cancels the attempt under way; a retry that still waits is dropped and reported as canceled.
     */
    fun cancel() {
        call.cancel()
        // Reports a failure only when the scheduled retry had not yet completed, so the caller
        // still hears of the cancel.
        if (retryFuture?.cancel(false) == true) callback.onFailure(call, IOException("Canceled"))
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // A canceled call is never retried, so a cancel during an attempt reaches the wrapped
        // callback as an ordinary failure.
        if (!call.isCanceled && attempts.incrementAndGet() <= maxRetries) {
            Timber.e(t, "API call failed and will retry soon.")
            retryFuture = executor.schedule(EnqueueRunnable(this), 5000L, TimeUnit.MILLISECONDS)
        } else {
            retryFuture?.cancel(true)
            callback.onFailure(call, t)
        }
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        retryFuture?.cancel(true)
        callback.onResponse(call, response)
    }
}
