/*
 * Parses the remaining count from the bytes. If the current file is named exactly MCU.bin, the
 * updater uploads an MCU chunk with that count; for any other file, a FileNameAction with the
 * file's name is dispatched and the count goes unused.
 */
package app.device.sync

import app.protocol.parse.LengthParser
import app.state2.FileNameAction
import timber.log.Timber

class ImageChunkJob(
    private val uploader: FirmwareUpdater,
    private val bytes: ByteArray,

    ) {
    private var remaining = 0
    suspend fun start() {
        remaining = LengthParser.parseLength(bytes)
        Timber.d("Remaining bytes: $remaining")
        if (uploader.currentFileInfo().fileName == "MCU.bin") {
            uploader.uploadMcuChunk(remaining)
        } else {
            uploader.dispatch(FileNameAction(uploader.currentFileInfo().fileName))
        }

    }


}
