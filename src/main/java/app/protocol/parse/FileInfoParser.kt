package app.protocol.parse

import app.api.toInt
import app.api.toShort
import app.bio.file.BioFile
import app.bio.file.BioFileInfo

/**
 * Parser for the device file list.
 */
object FileInfoParser {

    private val FIRMWARE_FILE_NAMES = listOf("MCU.bin", "auto_update.txt")
    private val SETTINGS_FILE_NAMES = listOf("settings.pb")
    private val ALL_FILE_NAMES = listOf("settings.pb", "MCU.bin", "auto_update.txt")

    /**
     * Parses response from get file info.
     * Returns the file with the smallest name that is not in the filtered names.
     */
    fun parseFileList(
        rawData: ByteArray,
        settingsOnly: Boolean = false,
        firmwareOnly: Boolean = false
    ): BioFileInfo {

        val fileCnt = rawData.sliceArray(0..1).toShort()
        var cursorPos = 2

        var oldestFile: BioFile? = null

        val filterFileNames =
            if (firmwareOnly) FIRMWARE_FILE_NAMES
            else if (settingsOnly) SETTINGS_FILE_NAMES
            else ALL_FILE_NAMES

        for (i in 0 until fileCnt) {
            // Each entry is a 4-byte size, a 2-byte CRC, a 1-byte name length and then the
            // name. cursorPos points at the entry's first byte.
            val fileSize = rawData.sliceArray(cursorPos..cursorPos + 3).toInt()
            val fileCrc = rawData.sliceArray(cursorPos + 4..cursorPos + 5).toShort()
            val fileNameLen = rawData[cursorPos + 6]
            val fileName =
                String(rawData.sliceArray(cursorPos + 7..cursorPos + 6 + fileNameLen - 1))

            // The cursor advances past the 7-byte header and the name even for skipped entries, so
            // the next entry is read from the right offset.
            cursorPos += 7 + fileNameLen

            // skip filtered file names
            if (fileName in filterFileNames) {
                continue
            }

            // Keeps the unfiltered entry whose name sorts first.
            if (oldestFile == null || fileName < oldestFile.fileName) {
                oldestFile = BioFile(fileSize, fileCrc, fileNameLen.toInt(), fileName)
            }
        }

        // The result holds at most one file. It has count 0 and an empty list when fileCnt is zero
        // or every entry was filtered out.
        return if (oldestFile != null) BioFileInfo(1, listOf(oldestFile))
        else BioFileInfo(0, listOf())
    }

}
