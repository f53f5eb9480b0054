package app.device.sync

import app.bio.file.PayloadAssembler

/**
 * Passes the assembler's payload bytes to the key service.
 */
internal class KeySubmitter(
    private val manager: FirmwareUpdater,
    private val certificate: PayloadAssembler
) {

    suspend fun run() {
        // Nothing goes to the callback; failures from submit reach the caller.
        manager.keyService().submit(certificate.payload)
    }
}
