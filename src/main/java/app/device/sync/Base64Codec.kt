package app.device.sync

import android.util.Base64
import app.prefs.ByteCipher

// Plain Base64 transform; no actual encryption is applied.
internal class Base64Codec : ByteCipher {
    /**
     * type is passed on as the android.util.Base64 flags value, so callers must use matching flags
     * in both directions.
     */
    override fun encrypt(byteArray: ByteArray, type: Int): ByteArray = Base64.decode(byteArray, type)

    override fun decrypt(byteArray: ByteArray, type: Int): ByteArray = Base64.encode(byteArray, type)
}
