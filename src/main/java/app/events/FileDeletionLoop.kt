/*
 * Drains the owner's pending queue while the owner is running, handing each file that still exists
 * to deleteIfExpired with the cutoff; currentFile names the file in progress and is cleared on
 * exit.
 */
package app.events

import java.io.File

class FileDeletionLoop(private val owner: FileCleaner, private val cutoffTime: Long) {
  suspend fun run() {
    while (!owner.pendingFiles.isEmpty() && owner.running) {
      val file = owner.pendingFiles.poll()!!
      if (file.exists()) {
        owner.currentFile = file
        owner.deleteIfExpired(cutoffTime, file)
      }
    }
    owner.currentFile = null
  }
}
