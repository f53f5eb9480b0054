/*
 * Describes one stored file by length, CRC, name length and name.
 */
package app.bio.file

data class BioFile(val fileLength: Int, val crc: Short, val fileNameLength: Int, val fileName: String)
