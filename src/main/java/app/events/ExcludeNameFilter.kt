package app.events

import java.io.File
import java.io.FilenameFilter

/**
 * Filter to exclude a specific filename from the results.
 */
class ExcludeNameFilter(private val name: String) : FilenameFilter {
  override fun accept(dir: File?, fileName: String?): Boolean {
    // Exact, case-sensitive match; a null name is always accepted.
    return fileName != name
  }
}
