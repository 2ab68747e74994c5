package keystore

import android.util.Base64
import logging.ConfigLogger as JsonLogger
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

/**
 * The keystore storage used before AES/GCM (see CipherAesGcmKeyHelper). It only reads what older
 * versions stored, so that an upgrade can move the value to the AES/GCM helper: a value is the
 * IV followed by the AES/CBC ciphertext under the keystore key keyAlias. Without such a key
 * nothing was ever stored in this format, and decode returns null.
 */
abstract class KeyHelper {

    abstract val keyAlias: String
    abstract val simpleName: String

    companion object {
        /** CBC IV length in bytes; stored blobs start with it. */
        const val IV_LENGTH = 16
    }

    fun decode(encoded: String): String? {
        return try {
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            val key = keyStore.getKey(keyAlias, null) as? SecretKey ?: return null
            val bytes = Base64.decode(encoded, Base64.URL_SAFE)
            if (bytes.size <= IV_LENGTH) return null
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(bytes.copyOfRange(0, IV_LENGTH)))
            String(cipher.doFinal(bytes.copyOfRange(IV_LENGTH, bytes.size)), Charsets.UTF_8)
        } catch (e: Exception) {
            JsonLogger.log("Legacy data decode failed = ", e.message, simpleName, null)
            null
        }
    }
}
