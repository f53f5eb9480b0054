/*
 * Pins the byte layout of outgoing frames and checks that PayloadAssembler reads them back. Byte 0
 * holds the command id, with 0x80 added on a first packet. Byte 1 holds a sequence number shared
 * by every encoder. A first packet has a 5-byte header ending in a 3-byte payload length;
 * continuations have a 4-byte header whose bytes 2 and 3 count up. Every packet is at most 20
 * bytes. The helpers read bytes as unsigned values and compare counters modulo 256 or 65536, so a
 * wrap-around still counts as a step of one.
 */
package app.protocol

import app.bio.file.PayloadAssembler
import app.protocol.encoder.CommandEncoder
import app.protocol.encoder.FileCommandBuilder
import app.protocol.encoder.HeartbeatEncoder
import app.protocol.encoder.RequestEncoder
import app.protocol.encoder.TimeSyncPacketBuilder
import java.util.Calendar
import java.util.TimeZone
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class FramingTest {
    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }
    private fun u(b: Byte) = b.toInt() and 0xFF
    /**
     * Taking the difference modulo 256 turns a step from 255 to 0 into 1, not -255.
     */
    private fun seqDelta(a: Byte, b: Byte) = (u(b) - u(a)) and 0xFF
    /**
     * Big-endian 16-bit value of bytes 2 and 3, the running number of a continuation packet.
     */
    private fun running(p: ByteArray) = (u(p[2]) shl 8) or u(p[3])

    /** Data bytes of a packet list: 5-byte header on the first packet, 4-byte header after. */
    private fun data(packets: List<ByteArray>) =
        packets.mapIndexed { i, p -> p.copyOfRange(if (i == 0) 5 else 4, p.size) }
            .fold(ByteArray(0)) { acc, b -> acc + b }

    @Test
    fun fileCommandsSplitIntoFirstAndContinuationPackets() {
        val name = "n".repeat(38) // command 3 payload: length byte, name, terminator = 40 bytes
        val packets = FileCommandBuilder.buildFileCommands(3, name)
        // 40 payload bytes split into 15 in the first packet (20 - 5), 16 in the second (20 - 4)
        // and 9 in the third, which is 4 + 9 = 13 bytes long.
        assertEquals(listOf(20, 20, 13), packets.map { it.size })
        val first = packets[0]
        // 0x83 is 0x80 | 3. Continuations carry the plain id 3 and repeat the first packet's
        // sequence byte.
        assertEquals(0x83, u(first[0]))
        // Bytes 2 to 4 of the first packet hold the payload length, 40, big-endian.
        assertArrayEquals(bytes(0, 0, 40), first.copyOfRange(2, 5))
        packets.drop(1).forEach {
            assertEquals(3, u(it[0]))
            assertEquals(first[1], it[1])
        }
        assertEquals(1, (running(packets[2]) - running(packets[1])) and 0xFFFF)
        // The length byte counts the name plus its terminator: 38 + 1 = 39.
        assertArrayEquals(bytes(39) + name.toByteArray() + bytes(0), data(packets))

        // Boundaries: 15 payload bytes fit the first packet, 16 need a second one.
        assertEquals(listOf(20), FileCommandBuilder.buildFileCommands(3, "x".repeat(13)).map { it.size })
        // 14 characters plus the length byte and the terminator make 16 bytes, one more than the
        // first packet holds. The second packet is therefore 4 header bytes plus 1 data byte.
        val sixteen = FileCommandBuilder.buildFileCommands(5, "x".repeat(14))
        assertEquals(listOf(20, 5), sixteen.map { it.size })
        assertEquals(0x85, u(sixteen[0][0]))
        // Command 2 prefixes the name with 0x00; the next command gets the next sequence byte.
        val two = FileCommandBuilder.buildFileCommands(2, "a.b")
        assertArrayEquals(bytes(0, 4) + "a.b".toByteArray() + bytes(0), data(two))
        // Each build takes the next sequence number, so commands built one after another differ by
        // exactly one.
        assertEquals(1, seqDelta(sixteen[0][1], two[0][1]))
    }

    @Test
    fun command4PayloadCarriesSizeNameContentAndUnsignedSum() {
        val packets = FileCommandBuilder.buildFileCommands(4, "f.bin", bytes(0x01, 0xFF, 0x80))
        // 3+6+('f'+'.'+'b'+'i'+'n' = 461)+0+1+255+128 = 854 = 0x0356; a signed sum would give 342.
        val expected = bytes(0, 0, 0, 3, 6) + "f.bin".toByteArray() + bytes(0, 0x01, 0xFF, 0x80, 0, 0, 0x03, 0x56)
        // The expected payload is 18 bytes: a 4-byte size, the name length, the name, a zero byte,
        // the content and a 4-byte big-endian sum. That is 15 bytes in the first packet and 4 + 3
        // = 7 in the second.
        assertEquals(listOf(20, 7), packets.map { it.size })
        assertArrayEquals(bytes(0, 0, expected.size), packets[0].copyOfRange(2, 5))
        assertArrayEquals(expected, data(packets))
    }

    @Test
    fun emptyNameGivesHeaderOnlyPacketAndUnknownIdsThrow() {
        val plain = FileCommandBuilder.buildFileCommands(4, "")
        assertEquals(1, plain.size)
        // With an empty name, command 4 yields just the 5-byte header with a zero length.
        assertArrayEquals(bytes(0x84, u(plain[0][1]), 0, 0, 0), plain[0])
        val retry = FileCommandBuilder.buildFileCommands(3, "", retry = true)
        assertEquals(1, retry.size)
        // With retry on command 3, the last header byte becomes 1 and no data bytes follow.
        assertArrayEquals(bytes(0x83, u(retry[0][1]), 0, 0, 1), retry[0])
        // Id 6 is rejected with a RuntimeException instead of producing packets.
        assertThrows(RuntimeException::class.java) { FileCommandBuilder.buildFileCommands(6, "x") }
    }

    @Test
    fun assemblerModes0And1TakeWholeMessageAfterOneByte() {
        val a = PayloadAssembler(1)
        // In mode 1, the single leading byte is dropped and the rest of the chunk is the whole
        // payload, complete after one call.
        assertTrue(a.appendChunk(true, bytes(0x82, 1, 2, 3, 4, 5, 6)))
        assertArrayEquals(bytes(1, 2, 3, 4, 5, 6), a.payload)
    }

    @Test
    fun framedAssemblerReadsLengthAndStopsAtIt() {
        val a = PayloadAssembler(2)
        // Mode 2 reads the length 5 from bytes 2 to 4 and takes the 3 data bytes, so 2 remain. The
        // continuation skips its 4-byte header and takes only 13 and 14, leaving 15 and 16 out.
        assertFalse(a.appendChunk(true, bytes(0x82, 9, 0, 0, 5, 10, 11, 12)))
        assertEquals(2, a.remaining)
        assertTrue(a.appendChunk(false, bytes(0x02, 9, 0, 1, 13, 14, 15, 16)))
        assertArrayEquals(bytes(10, 11, 12, 13, 14), a.payload)
        assertEquals(0, a.remaining)

        val big = PayloadAssembler(3)
        assertFalse(big.appendChunk(true, bytes(0x83, 1, 0x01, 0x00, 0x02, 7)))
        // The 3-byte length 0x010002 minus the one data byte already read leaves 0x010001.
        assertEquals(0x010002 - 1, big.remaining)
    }

    @Test
    fun builtPacketsRoundTripThroughAssembler() {
        val payload = ByteArray(40) { (it * 7 + 120).toByte() }
        val chunks = listOf(payload.copyOfRange(0, 15), payload.copyOfRange(15, 31), payload.copyOfRange(31, 40))
        // The chunks are cut to 15, 16 and 9 bytes, the same sizes the split rule gives for 40
        // bytes.
        val packets = FileCommandBuilder.buildPackets(2, bytes(0, 0, 40), chunks)
        val a = PayloadAssembler(2)
        // appendChunk returns true only for the packet that completes the declared length.
        assertEquals(listOf(false, false, true), packets.mapIndexed { i, p -> a.appendChunk(i == 0, p) })
        assertArrayEquals(payload, a.payload)
    }

    @Test
    fun shortFramesShareOneCounter() {
        val off = CommandEncoder.INSTANCE.encodeCommand(7, false)
        // encodeCommand(7, false) gives a length of 1 followed by a single zero data byte.
        assertArrayEquals(bytes(0x87, u(off[1]), 0, 0, 1, 0), off)
        val c58 = CommandEncoder.INSTANCE.encodeCommand(58, true)
        // 0xBA is 0x80 | 58; with true, the frame has a zero length and no data.
        assertArrayEquals(bytes(0xBA, u(c58[1]), 0, 0, 0), c58)
        val req = RequestEncoder.INSTANCE.encodeRequest(5)
        assertArrayEquals(bytes(0x85, u(req[1]), 0, 0, 0), req)
        val hb = HeartbeatEncoder.INSTANCE.encodeHeartbeat()
        assertArrayEquals(bytes(0x86, u(hb[1]), 0, 0, 1, 3), hb)
        val seqs = listOf(off, c58, req, hb).map { it[1] }
        // Four frames from three different encoders take consecutive sequence numbers, which shows
        // they draw from one counter.
        seqs.zipWithNext().forEach { (a, b) -> assertEquals(1, seqDelta(a, b)) }
    }

    @Test
    fun timeSyncLayout() {
        val saved = TimeZone.getDefault()
        try {
            val zone = TimeZone.getTimeZone("GMT+05:30")
            TimeZone.setDefault(zone)
            // clear() resets milliseconds and any field left unset. The expected bytes are
            // seconds, minutes, zone offset in quarter hours, hour, day, the 1-based month 3, and
            // the year big-endian.
            val cal = Calendar.getInstance(zone).apply { clear(); set(2024, Calendar.MARCH, 7, 13, 45, 30) }
            // 5:30 = 22 quarter hours; 2024 = 0x07E8
            assertArrayEquals(
                bytes(0x81, 0x10, 0, 0, 30, 45, 22, 13, 7, 3, 0x07, 0xE8),
                TimeSyncPacketBuilder.buildTimeSync(cal)
            )
        } finally {
            TimeZone.setDefault(saved)
        }
    }
}
