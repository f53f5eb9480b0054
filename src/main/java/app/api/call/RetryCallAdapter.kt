/*
 * Decorates another call adapter: when the retry count is positive, the raw call is wrapped in a
 * DelayedCall before the delegate adapts it.
 */
package app.api.call

import java.lang.reflect.Type
import java.util.concurrent.ScheduledExecutorService
import retrofit2.Call
import retrofit2.CallAdapter

class RetryCallAdapter<R, T>(
    private val delegated: CallAdapter<R, T>, private val executor: ScheduledExecutorService, private val maxRetries: Int
) : CallAdapter<R, T> {
    override fun responseType(): Type = delegated.responseType()
    override fun adapt(call: Call<R>): T {
        // A count of zero or less leaves the call as it is, so no retry happens.
        val actualCall = if (maxRetries > 0) DelayedCall(call, executor, maxRetries) else call
        return delegated.adapt(actualCall)
    }
}
