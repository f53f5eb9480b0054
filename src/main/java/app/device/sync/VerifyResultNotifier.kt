/*
 * Turns a verify result into one onVerifyBioId call: success passes the relationship device ID and
 * device type with no error, and each failure case passes empty strings and its own BISError.
 */
package app.device.sync

import app.api.model.VerifyResult
import com.dalrenia.sdk.exceptions.BISError
import timber.log.Timber

/**
 * Reports a [VerifyResult] to the callback.
 */
internal class VerifyResultNotifier(
    private val manager: FirmwareUpdater,
    private val result: VerifyResult
) {

    /**
     * Calls the callback directly on the calling thread rather than launching on the manager's
     * scope; if the callback is null, nothing is reported.
     */
    fun run() {
        when (result) {
            is VerifyResult.BioIdVerifiedSuccessfully -> {
                Timber.d("successfully Verified.")
                manager.callback?.onVerifyBioId(
                    result.statusCode,
                    result.relationshipDeviceId,
                    result.deviceType,
                    null
                )
            }
            is VerifyResult.BioIdNotRecognized ->
                manager.callback?.onVerifyBioId(
                    result.statusCode,
                    "",
                    "",
                    BISError.errorFor(BISError.BIO_ID_NOT_RECOGNIZED)
                )
            is VerifyResult.ServerError ->
                manager.callback?.onVerifyBioId(
                    result.statusCode,
                    "",
                    "",
                    BISError.errorFor(BISError.BIO_ID_SERVER_ERROR)
                )
        }
    }
}
