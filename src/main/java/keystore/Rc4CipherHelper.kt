package keystore

import android.util.Base64
import com.dravenex.sl2.CTAppExtension
import com.dravenex.sl2.R

/**
 * Encrypts the lines of a report-a-problem log with RC4 under the key set in R.string.reportLogKey;
 * each line is encrypted on its own and written as Base64.
 */
class Rc4CipherHelper {

    private var key: ByteArray = ByteArray(0)

    /** This helper ready to encrypt, or null when no key is set. */
    fun initialize(): Rc4CipherHelper? {
        val text = CTAppExtension.getAppContext().getString(R.string.reportLogKey)
        if (text.isEmpty()) return null
        key = text.toByteArray(Charsets.UTF_8)
        return this
    }

    /** The line encrypted, as Base64; null when the helper has no key. */
    fun encrypt(clearText: String): String? {
        if (key.isEmpty()) return null
        return Base64.encodeToString(apply(clearText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** RC4: the key schedule, then the key stream XORed over the data. */
    private fun apply(data: ByteArray): ByteArray {
        val s = IntArray(256) { it }
        var j = 0
        for (i in 0 until 256) {
            j = (j + s[i] + (key[i % key.size].toInt() and 0xff)) and 0xff
            val t = s[i]; s[i] = s[j]; s[j] = t
        }
        var i = 0
        j = 0
        val out = ByteArray(data.size)
        for (n in data.indices) {
            i = (i + 1) and 0xff
            j = (j + s[i]) and 0xff
            val t = s[i]; s[i] = s[j]; s[j] = t
            out[n] = (data[n].toInt() xor s[(s[i] + s[j]) and 0xff]).toByte()
        }
        return out
    }
}
