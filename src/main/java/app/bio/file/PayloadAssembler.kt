package app.bio.file

import app.api.toInt
import java.nio.ByteOrder
import timber.log.Timber

class PayloadAssembler(val mode: Int) {
  var payload = byteArrayOf()
  var remaining = 0

  fun appendChunk(hasHeader: Boolean, message: ByteArray): Boolean {
    // Modes 0 and 1 carry the whole payload after a single leading byte
    val offset: Int = if (mode == 0 || mode == 1) {
      // Every chunk in these modes therefore completes the payload on its own.
      remaining = message.size - 1
      1
    } else if (hasHeader) {
      // Three-byte big-endian length, padded with a leading zero byte
      remaining = (byteArrayOf() + 0.toByte() + message.sliceArray(2..4)).toInt(ByteOrder.BIG_ENDIAN)
      5
    } else {
      4
    }
    val size = message.size - offset
    if (size == 0) return true
    // Bytes past the declared length are dropped, so remaining never goes negative.
    val data = if (remaining >= size) message.sliceArray(offset..offset + size - 1) else message.sliceArray(offset..offset + remaining - 1)
    payload += data
    remaining -= data.size
    val isComplete = remaining == 0
    Timber.i("Payload size: ${payload.size}")
    return isComplete
  }

}
