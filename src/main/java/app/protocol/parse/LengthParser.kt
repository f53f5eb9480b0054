package app.protocol.parse

import app.api.toInt

/**
 * Length parser.
 */
object LengthParser {

    /**
     * Parses length (three bytes integer) from response.
     * Throws IndexOutOfBoundsException if [rawData] has fewer than 4 elements.
     */
    fun parseLength(rawData: ByteArray): Int = (byteArrayOf(0) + rawData.sliceArray(1..3)).toInt()

}
