/*
 * Holds a file list; hasTotals checks whether the first entry is named .totals.
 */
package app.bio.file

data class BioFileInfo(
  val numberOfFiles: Short,
  val files: List<BioFile>) {
  fun hasTotals(): Boolean {
    return files.isNotEmpty() && files[0].fileName == ".totals"
  }
}
