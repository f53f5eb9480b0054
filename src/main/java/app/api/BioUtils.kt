/*
 * Helpers that convert between byte arrays and numbers through ByteBuffer, switch bio IDs between
 * the dashed ten-digit form and the raw form, trim firmware version suffixes, check connectivity
 * and format numbers as text.
 */
package app.api

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import timber.log.Timber
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.DecimalFormat

/**
 * Reads the first two bytes, big-endian unless an order is given; fewer than two bytes throws
 * BufferUnderflowException.
 */
fun ByteArray.toShort(order: ByteOrder? = null): Short {
    val buffer = ByteBuffer.wrap(this)
    order?.let { buffer.order(order) }
    return buffer.short
}

/**
 * Undoes toBioId, so "0000-012-345" becomes "12345".
 */
fun String.toRawBioId(): String =
    this.replace("-", "", ignoreCase = true).trimStart('0')

fun ByteArray.toInt(order: ByteOrder? = null): Int {
    val buffer = ByteBuffer.wrap(this)
    order?.let { buffer.order(order) }
    return buffer.int
}

fun Int.toByteArray(): ByteArray {
    return ByteBuffer.allocate(4).putInt(this).array()
}

/** Left-pads the id with zeros to 10 digits and formats it as XXXX-XXX-XXX. */
fun String.toBioId(): String {
    var bioId = ""
    // repeat does nothing for a negative count, so an id longer than ten characters is cut to its
    // first ten by the substrings below.
    repeat(10 - this.length) {
        bioId += "0"
    }
    bioId += this
    return "${bioId.substring(0, 4)}-${bioId.substring(4, 7)}-${bioId.substring(7, 10)}"
}

/**
 * The last chunk holds the remainder, so ten bytes in chunks of 4 give 4, 4 and 2.
 */
fun ByteArray.chunked(size: Int): List<ByteArray> = this.asIterable().chunked(size).map { it.toByteArray() }

/**
 * Keeps the text before the first dash, so "1.2.3-rc1" gives "1.2.3".
 */
fun String.toFirmwareVersion(): String {
    return if (this.indexOf("-") != -1) this.substring(0,this.indexOf("-")) else this
}

fun Context.isInternetAvailable(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
    val isWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
    val isCellular = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
    Timber.d("Wifi available : $isWifi , cellular data available : $isCellular")
    return isWifi || isCellular
}
fun Double.formatToOneDecimal(): String {
    val df = DecimalFormat("0.0")
    return df.format(this)
}

fun ByteArray.toHexString(): String {
    var hexString = ""
    for (byte in this) {
        hexString += String.format("%02X", byte)
    }
    return hexString
}

/**
 * Keeps the bits as unsigned, so -1 becomes 4294967295.
 */
fun Int.toUnsignedLong(): Long = this.toLong().and(0xFFFFFFFFL)
