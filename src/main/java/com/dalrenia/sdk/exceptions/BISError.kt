/*
 * Defines an exception that carries an integer error code and its message, plus a companion
 * catalogue of codes grouped as general, OTA update and bio id errors. errorFor builds an instance
 * by looking up the code's message in a private map, and unmapped codes fall back to a generic
 * text. Equality and hashing use only the error code, so two errors with the same code compare
 * equal whatever their messages say.
 */
package com.dalrenia.sdk.exceptions

/**
 * BISError : This class provides meaningful exceptions and errors which could be occurred
 * while interacting with the server or with BioDevices.
 */
open class BISError(val errorCode: Int, val errorMessage:String): Exception(errorMessage) {

    companion object {

        /** General Errors */
        const val UNKNOWN_ERROR = 1000
        const val CONNECTION_ALREADY_EXIST = 1003
        const val EXPECTED_FILE_NOT_FOUND = 1004
        const val SDK_RESET_UNEXPECTEDLY = 1005

        /** OTA update Errors */
        const val BATTERY_LOW = 1010
        const val FIRMWARE_DOWNLOAD_FAILED = 1011
        const val FIRMWARE_UPDATE_CHECK_FAILED = 1012
        const val DEVICE_ACTIVATION_FAILED = 1013
        const val FIRMWARE_CRC_MISMATCH = 1014
        const val FIRMWARE_VERIFICATION_FAILED = 1015

        /** Bio Id Errors */
        const val BIO_ID_SERVER_ERROR = 1008
        const val BIO_ID_NOT_RECOGNIZED = 1009

        private val ERROR_MESSAGES: Map<Int, String> = mapOf(
            /* General Errors */
            UNKNOWN_ERROR to "Unknown error",
            CONNECTION_ALREADY_EXIST to "Connection with BioDevice already persist, call reset().",
            EXPECTED_FILE_NOT_FOUND to "Expected file not found.",
            SDK_RESET_UNEXPECTEDLY to "SDK was reset unexpectedly.",
            /* OTA update Errors */
            BATTERY_LOW to "Battery is too low to proceed with OTA update.",
            FIRMWARE_DOWNLOAD_FAILED to "Unable to download firmware.",
            FIRMWARE_UPDATE_CHECK_FAILED to "Unable to check the firmware due to server issue.",
            DEVICE_ACTIVATION_FAILED to "Unable to activate device.",
            FIRMWARE_CRC_MISMATCH to "CRC mismatch.",
            FIRMWARE_VERIFICATION_FAILED to "Unable to verify firmware update.",
            /* Bio Id Errors */
            BIO_ID_SERVER_ERROR to "Unable to check bio id due to server error.",
            BIO_ID_NOT_RECOGNIZED to "Bio Id not recognized."
        )

        /**
         * A code absent from the map, such as 1001, gets "Unknown error" instead of null.
         */
        private fun getErrorMessage(errorCode: Int): String = ERROR_MESSAGES[errorCode] ?: "Unknown error"

        fun errorFor(errorCode: Int) = BISError(errorCode, getErrorMessage(errorCode))
    }


    override fun equals(other: Any?): Boolean = other is BISError && (other.errorCode == this.errorCode)

    /**
     * Returning the code keeps hashing consistent with equals, which compares codes only.
     */
    override fun hashCode(): Int {
        return errorCode
    }
}
