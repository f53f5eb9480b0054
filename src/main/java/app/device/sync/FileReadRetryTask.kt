/*
 * Logs a warning and feeds a FileInfoAction for the same file info back into the updater, so the
 * file read starts again.
 */
package app.device.sync

import app.bio.file.BioFile
import app.bio.file.BioFileInfo
import app.state2.FileInfoAction
import timber.log.Timber

internal class FileReadRetryTask(
    private val file: BioFile,
    private val info: BioFileInfo,
    private val manager: FirmwareUpdater,
    private val bytes: ByteArray,
) {
    operator fun invoke() {
        Timber.w("Retry file read for ${file.fileName}")
        manager.handleEvent(FileInfoAction(info))
    }
}
