/*
 * Builds the packets for file commands 2 to 5. A payload layout is picked by command id, then
 * split into chunks that the inherited buildPackets frames and numbers. Each layout encodes the
 * name as a length byte, its UTF-8 bytes and a 0x00 terminator.
 */
package app.protocol.encoder

import app.api.chunked
import app.api.toByteArray

object FileCommandBuilder: PacketBuilder() {
    fun buildFileHeader(fileName: String, content: ByteArray): ByteArray {
        var data = ByteArray(0)
        if (fileName.isNotEmpty()) {
            data += content.size.toByteArray()
            // The length byte counts the name's UTF-8 bytes and the trailing 0x00 terminator.
            data = data + (fileName.toByteArray().size + 1).toByte() + fileName.toByteArray() + 0x00.toByte() + content
            // Adds up every byte written so far as an unsigned 0–255 value, so the bytes 0x01 and
            // 0xFF give 256.
            val checksum = data.sumOf { it.toUByte().toInt() }
            data += checksum.toByteArray()
        }
        return data
    }

    fun buildNameHeader(fileName: String): ByteArray {
        var data = ByteArray(0)
        if (fileName.isNotEmpty()) {
            data = data + 0x00.toByte() + (fileName.toByteArray().size + 1).toByte() + fileName.toByteArray() + 0x00.toByte()
        }
        return data
    }

    fun buildFileName(fileName: String): ByteArray {
        var data = ByteArray(0)
        if (fileName.isNotEmpty()) {
            data = data + (fileName.toByteArray().size + 1).toByte() + fileName.toByteArray() + 0x00.toByte()
        }
        return data
    }

    fun buildFileCommands(commandId: Int, fileName: String, content: ByteArray = ByteArray(0), retry: Boolean = false): List<ByteArray> {
        if (fileName.isEmpty()) {
            // An empty name skips the command-id check and yields one header-only packet whose
            // three length bytes carry the retry flag.
            val length = (if (retry) 0x01 else 0x00).toByteArray().sliceArray(1..3)
            return buildPackets(commandId, length, listOf(ByteArray(0)))
        }
        val payload = when (commandId) {
            2 -> buildNameHeader(fileName)
            3 -> buildFileName(fileName)
            4 -> buildFileHeader(fileName, content)
            5 -> buildFileName(fileName)
            else -> throw RuntimeException("Unsupported command type")
        }
        val payloadLength = payload.size.toByteArray().sliceArray(1..3)
        val payloadChunks = mutableListOf<ByteArray>()
        // The first chunk takes at most 15 bytes. A 20-byte payload splits into bytes 0..14 here
        // and 15..19 below, while a 10-byte payload stays whole.
        payloadChunks += payload.sliceArray(0..(if (payload.size > 15) 14 else payload.size-1))
        if (payload.size > payloadChunks.sumOf { it.size }) {
            payloadChunks += payload.sliceArray(15..payload.size-1).chunked(16)
        }
        return buildPackets(commandId, payloadLength, payloadChunks)
    }
}
