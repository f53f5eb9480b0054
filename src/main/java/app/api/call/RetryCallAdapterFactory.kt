/*
 * Retrofit factory that takes the next adapter in the chain for each return type. If the method
 * carries a Retry annotation, it wraps that adapter in a RetryCallAdapter with the annotation's
 * count.
 */
package app.api.call

import java.lang.reflect.Type
import java.util.concurrent.Executors
import retrofit2.CallAdapter
import retrofit2.Retrofit

class RetryCallAdapterFactory : CallAdapter.Factory() {
    /**
     * A single scheduled thread, shared by every adapter that this factory instance makes.
     */
    private val executor = Executors.newScheduledThreadPool(1)
    private fun getRetryAnnotation(annotations: Array<Annotation>): Retry? {
        // Only the first Retry annotation counts. Having none gives null.
        return annotations.filterIsInstance<Retry>().firstOrNull()
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *> {
        val retryAnnotation = getRetryAnnotation(annotations)
        // nextCallAdapter starts looking after this factory, so the lookup does not come back
        // here.
        var delegate = retrofit.nextCallAdapter(this, returnType, annotations)

        if (retryAnnotation != null) {
            delegate = RetryCallAdapter(
                delegate as CallAdapter<Any, Any>, executor, retryAnnotation.count
            )
        }
        return delegate
    }
}
