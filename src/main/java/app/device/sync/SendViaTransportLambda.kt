package app.device.sync

import app.bio.file.PayloadAssembler

// Sends the assembled payload through the updater's downloader.
suspend fun FirmwareUpdater.sendViaTransport(
    payloadAssembler: PayloadAssembler
) {
    // The payload goes to the downloader's verifyFirmware; nothing is returned to the caller.
    downloader().verifyFirmware(payloadAssembler.payload)
}
