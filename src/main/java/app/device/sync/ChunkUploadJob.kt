/*
 * Reads a length from the received bytes with LengthParser and hands it to the updater's
 * uploadChunk as the remaining count.
 */
package app.device.sync

import app.protocol.parse.LengthParser
import timber.log.Timber

class ChunkUploadJob(
    private val uploader: FirmwareUpdater,
    private val bytes: ByteArray,
) {
    private var remaining = 0

    suspend fun start() {
        remaining = LengthParser.parseLength(bytes)
        Timber.d("Remaining bytes: $remaining")
        uploader.uploadChunk(remaining)
    }
}
