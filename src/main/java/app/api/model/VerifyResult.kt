/*
 * Bio ID verification outcome: verified with a device id and type, not recognized, or a server
 * error whose status code defaults to 0.
 */
package app.api.model

sealed class VerifyResult {
    data class BioIdVerifiedSuccessfully(
        val statusCode: Int,
        val relationshipDeviceId: String,
        val deviceType: String
    ) : VerifyResult()

    data class BioIdNotRecognized(
        val statusCode: Int,
    ) : VerifyResult()

    data class ServerError(
        val statusCode: Int = 0
    ) : VerifyResult()
}
