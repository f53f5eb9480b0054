/*
 * Wraps a Retrofit call so that asynchronous requests report through a RetryCallback, which can
 * schedule more attempts on the shared executor, up to the given count. Synchronous execution,
 * state checks and the request accessors go straight to the delegate.
 */
package app.api.call

import java.util.concurrent.ScheduledExecutorService
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DelayedCall<R>(
    private val delegated: Call<R>, private val executor: ScheduledExecutorService, private val retries: Int
) : Call<R> {
    private var retryCallback: RetryCallback<R>? = null

    /**
     * Cancels the delegate and, once enqueued, the retry that waits or the clone under way.
     */
    override fun cancel() {
        delegated.cancel()
        retryCallback?.cancel()
    }
    override fun clone(): Call<R> = DelayedCall(delegated.clone(), executor, retries)
    /**
     * Each enqueue makes a new RetryCallback and keeps it so that cancel can reach it. Before the
     * first enqueue, cancel reaches only the delegate.
     */
    override fun enqueue(callback: Callback<R>) =
        delegated.enqueue(RetryCallback(delegated, callback, executor, retries).also { retryCallback = it })
    /**
     * Runs once, with no retry.
     */
    override fun execute(): Response<R> = delegated.execute()
    override fun isCanceled(): Boolean = delegated.isCanceled
    override fun isExecuted(): Boolean = delegated.isExecuted
    override fun request(): Request = delegated.request()
    override fun timeout(): Timeout = delegated.timeout()
}
