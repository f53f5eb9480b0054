/*
 * Firmware check outcome: an update is available with its OTA response, the device is up to date,
 * or the check failed.
 */
package app.api.model

sealed class FirmwareCheckResult {
    data class FirmwareUpdateAvailable(val otaResponse: OTAResponse) : FirmwareCheckResult()
    object UpToDate : FirmwareCheckResult()
    object CheckFailed : FirmwareCheckResult()
}
