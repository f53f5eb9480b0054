package app.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Asks every API call for the JSON:API media type the server answers in.
 */
class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept", "application/vnd.api+json").build())
}
