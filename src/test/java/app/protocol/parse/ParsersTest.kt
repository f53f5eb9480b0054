/*
 * Feeds hand-built byte arrays to the file list, device info, result and length parsers and checks
 * the fields they return. The entry and list helpers build a 2-byte entry count followed by
 * entries. Each entry is a 4-byte size, a 2-byte CRC, a name length that counts the terminator,
 * the name and a zero byte. deviceInfoBytes fills an 81-byte record whose last four bytes hold the
 * unsigned sum of the first 77.
 */
package app.protocol.parse

import app.bio.file.BioFile
import app.device.state.DeviceMode
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ParsersTest {
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    private fun entry(name: String, size: Int = 100, crc: Int = 0x1234): ByteArray =
        ByteBuffer.allocate(4).putInt(size).array() + bytes(crc shr 8, crc) +
            bytes(name.length + 1) + name.toByteArray() + bytes(0)

    private fun list(vararg entries: ByteArray) =
        entries.fold(bytes(0, entries.size)) { acc, e -> acc + e }

    @Test
    fun fileListReturnsSmallestUnfilteredName() {
        val raw = list(
            entry("zeta.dat"), entry("settings.pb"), entry("MCU.bin", 300, 0x29B1),
            entry("t.dat", 70000, 0xFFFE), entry("auto_update.txt")
        )
        val all = FileInfoParser.parseFileList(raw)
        // Only one file is returned. Of the names the default filter keeps, t.dat sorts before
        // zeta.dat.
        assertEquals(1.toShort(), all.numberOfFiles)
        // Fields of an entry read after skipped entries: cursor moved past each name.
        assertEquals(listOf(BioFile(70000, (-2).toShort(), 6, "t.dat")), all.files)
        // Its 70000-byte size and its CRC 0xFFFE, read as the signed short -2, show the fields
        // were read correctly after three skipped entries.
        assertFalse(all.hasTotals())
        val settingsOnly = FileInfoParser.parseFileList(raw, settingsOnly = true).files.single()
        assertEquals(BioFile(300, 0x29B1.toShort(), 8, "MCU.bin"), settingsOnly)
        assertEquals("settings.pb", FileInfoParser.parseFileList(raw, firmwareOnly = true).files.single().fileName)
    }

    @Test
    fun totalsSortFirstAndEmptyOrFullyFilteredListsHaveNoFiles() {
        // The .totals entry sorts ahead of data.bin, so it is the one file returned, and hasTotals
        // reports it.
        val totals = FileInfoParser.parseFileList(list(entry("data.bin"), entry(".totals")))
        assertEquals(".totals", totals.files.single().fileName)
        assertTrue(totals.hasTotals())

        // A list declaring zero entries and a list of only filtered names both give zero files and
        // no totals.
        for (raw in listOf(bytes(0, 0), list(entry("MCU.bin"), entry("settings.pb")))) {
            val info = FileInfoParser.parseFileList(raw)
            assertEquals(0.toShort(), info.numberOfFiles)
            assertTrue(info.files.isEmpty())
            assertFalse(info.hasTotals())
        }
    }

    private fun deviceInfoBytes(): ByteArray {
        val raw = ByteArray(81)
        // Byte 2 is the API version. Bytes 3 and 4 hold the MCU version: the high nibble is the
        // major number and the low 12 bits are the minor, so 0x2005 reads as 2.5.
        raw[2] = 7
        raw[3] = 0x20; raw[4] = 0x05
        // The device id is 'B' followed by bytes 30 to 41 in upper-case hex.
        raw[29] = 'B'.code.toByte()
        for (i in 30..44) raw[i] = (0xA0 + i - 30).toByte() // 42..44 lie outside the id
        // Bytes 59 and 60 are the battery value, and bytes 70 to 73 the big-endian timestamp
        // 0x65000001.
        raw[59] = 0x01; raw[60] = 0x02
        raw[70] = 0x65; raw[73] = 0x01
        // The checksum is the unsigned sum of bytes 0 to 76, written big-endian into bytes 77 to
        // 80.
        val sum = raw.sliceArray(0..76).sumOf { it.toInt() and 0xFF }
        ByteBuffer.wrap(raw, 77, 4).putInt(sum)
        return raw
    }

    @Test
    fun deviceInfoFieldsAndChecksum() {
        val raw = deviceInfoBytes()
        val (valid, info) = DeviceInfoParser.parseDeviceInfo(raw)
        assertTrue(valid)
        assertEquals("2.5", info.mcuVersion)
        assertEquals("BA0A1A2A3A4A5A6A7A8A9AAAB", info.deviceId)
        assertEquals(0x0102, info.battery)
        assertEquals(0x65000001, info.timeStamp)
        assertEquals(7, info.apiVersion)

        raw[3] = 0x12; raw[4] = 0x34 // also changes the sum
        val (stillValid, other) = DeviceInfoParser.parseDeviceInfo(raw)
        // 0x1234 gives major 1 and minor 0x234 = 564. The fields are still returned even though
        // the checksum no longer matches.
        assertEquals("1.564", other.mcuVersion)
        assertFalse(stillValid)
    }

    @Test
    fun resultAndLengthParsers() {
        // Byte 0 is the mode; bytes 1 to 4 give 0x00000100 = 256; bytes 5 and 6 give 0x012C = 300;
        // bytes 7 to 10 give 0x7F000001.
        val r = ResultParser.parseResult(bytes(2, 0, 0, 1, 0, 0x01, 0x2C, 0x7F, 0, 0, 1))
        assertEquals(DeviceMode.PATIENT_MONITORING, r.state)
        assertEquals(256, r.activationTime)
        assertEquals(300.toShort(), r.activeLifeRemaining)
        assertEquals(0x7F000001, r.projectedEndTime)
        // Mode byte 9 matches no DeviceMode, so the state is null.
        assertNull(ResultParser.parseResult(bytes(9) + ByteArray(10)).state)

        // The three bytes after the header byte give 0xFFFFFF; the trailing 0x01 is not part of
        // the length.
        assertEquals(0xFFFFFF, LengthParser.parseLength(bytes(0x85, 0xFF, 0xFF, 0xFF, 0x01)))
    }
}
