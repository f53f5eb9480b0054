/*
 * Uploads one chunk of a file to the cloud through the updater's bio service, then reports the
 * HTTP status as an event and either records the upload or sends the updater back to idle.
 */
package app.device.sync

import app.bio.file.BioFile
import app.bio.file.BioFileInfo
import app.events.FilePostMessageEvent
import app.state2.IdleState
import timber.log.Timber

internal class FileUploadTask(
    private val file: BioFile,
    private val offset: Short,
    private val count: Short,
    private val info: BioFileInfo,
    private val manager: FirmwareUpdater,
    private val bytes: ByteArray,
) {
    suspend fun run() {
        val request = manager.buildRequest(file, offset, count, FirmwareUpdater.Mode.DEFAULT, bytes)
        Timber.d("Uploading ${file.fileName}")
        val (success, status) = manager.bioService.uploadGenericFile(request, false)
        Timber.d("Generic File Offload => Status: $success, Http Status: $status")

        // The status event is posted before the outcome branch, so listeners see it on success and
        // failure alike.
        manager.eventHandler.onEvent(FilePostMessageEvent(status))

        if (success) {
            manager.markUploaded(info, bytes.size)
        } else {
            Timber.w("Unable to upload file to the cloud: ${file.fileName}, disconnecting to device.")
            manager.handleEvent(IdleState.INSTANCE)
        }
    }
}
