/*
 * Forwards OkHttp logging output to Timber at debug level.
 */
package app.api

import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

class TimberHttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.d(message)
    }
}
