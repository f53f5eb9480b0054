/*
 * Frames payload chunks into packets that share one sequence byte, using global counters for the
 * sequence and the continuation numbers.
 */
package app.protocol.encoder

import app.prefs.Counters
import app.prefs.Flags
import java.nio.ByteBuffer

abstract class PacketBuilder {
    fun buildPackets(
        commandId: Int,
        payloadSize: ByteArray,
        chunks: List<ByteArray>
    ): List<ByteArray> {
        val result = mutableListOf<ByteArray>()
        // Each call takes one sequence value, and every packet of this command carries its low
        // eight bits.
        val cmdSeq = ++Counters.counter

        for (i in chunks.indices) {
            val framed = if (i == 0) {
                ByteArray(0) +
                        (commandId or 0x80).toByte() +
                        cmdSeq.toByte() +
                        payloadSize
            } else {
                // Continuation packets drop the 0x80 flag and carry a big-endian packet number
                // that keeps counting across calls.
                ByteArray(0) +
                        commandId.toByte() +
                        cmdSeq.toByte() +
                        ByteBuffer.allocate(2).putShort(++Flags.packetNumber).array()
            }
            result += (framed + chunks[i])
        }
        return result
    }

    fun buildPacket(
        commandId: Int,
        packet: ByteArray
    ): ByteArray {
        return ByteArray(0) +
                (commandId or 0x80).toByte() +
                packet
    }
}
