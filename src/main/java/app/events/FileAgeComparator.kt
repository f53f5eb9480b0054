/*
 * Orders files oldest first by last-modified time; BY_LAST_MODIFIED is a shared instance that Java
 * code reaches as a static field.
 */
package app.events

import java.io.File

class FileAgeComparator : Comparator<File> {
  override fun compare(a: File, b: File): Int {
    val left: Long = a.lastModified()
    val right: Long = b.lastModified()
    return if (left < right) -1 else if (left == right) 0 else 1
  }

  companion object {
    /**
     * The singleton comparator instance.
     */
    @JvmField
    val BY_LAST_MODIFIED = FileAgeComparator()
  }
}
