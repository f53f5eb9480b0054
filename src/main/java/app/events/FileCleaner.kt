package app.events

import java.io.File
import java.util.ArrayDeque
import java.util.Queue

/**
 * Deletes the files of a folder that are older than a cutoff, all but the one named keepName,
 * oldest first.
 */
class FileCleaner(private val folder: File, private val keepName: String) {
    val pendingFiles: Queue<File> = ArrayDeque()
    var running = false
    var currentFile: File? = null

    suspend fun clean(cutoffTime: Long) {
        folder.listFiles(ExcludeNameFilter(keepName))
            ?.sortedWith(FileAgeComparator.BY_LAST_MODIFIED)
            ?.let { pendingFiles.addAll(it) }
        running = true
        FileDeletionLoop(this, cutoffTime).run()
        running = false
    }

    fun deleteIfExpired(cutoffTime: Long, file: File) {
        if (file.lastModified() < cutoffTime) file.delete()
    }
}
