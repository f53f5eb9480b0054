package app.device.sync

import app.bio.file.PayloadAssembler

// Sends the assembled payload directly through the updater.
suspend fun FirmwareUpdater.send(
    payloadAssembler: PayloadAssembler
) {
    // The explicit receiver with the payload argument selects the payload-taking send, not this
    // extension.
    this.send(payloadAssembler.payload)
}
