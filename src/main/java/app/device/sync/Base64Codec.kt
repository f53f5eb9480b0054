package app.device.sync

import android.util.Base64
import app.prefs.ByteCipher

// Plain Base64 transform; no actual encryption is applied.
internal class Base64Codec : ByteCipher {
    /**
     * flags is passed on as the android.util.Base64 flags value, so callers must use matching flags
     * in both directions.
     */
    override fun decode(byteArray: ByteArray, flags: Int): ByteArray = Base64.decode(byteArray, flags)

    override fun encode(byteArray: ByteArray, flags: Int): ByteArray = Base64.encode(byteArray, flags)
}
