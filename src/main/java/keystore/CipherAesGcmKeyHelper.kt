/*
 * Encrypts and decrypts UTF-8 strings with an AES key kept in the Android keystore under the
 * subclass's alias, created on first use. Encryption takes a fresh cipher and the 12-byte IV it
 * generated, then prepends that IV to the ciphertext and tag; the string form is URL-safe Base64
 * of that blob. Decryption reverses this by splitting off the first 12 bytes as IV and starting a
 * decrypt cipher with a 128-bit tag. Failures are logged and returned as null instead of thrown.
 */
package keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import app.log.error
import app.log.warn
import logging.ConfigLogger as JsonLogger
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/** Implements secure storage using AES/GCM. */
abstract class CipherAesGcmKeyHelper {

    abstract val keyAlias: String
    abstract val simpleName: String

    companion object {
        /**
         * IV_LENGTH is in bytes and is used both to check the generated IV and to split stored
         * blobs; TAG_LENGTH is in bits.
         */
        const val IV_LENGTH = 12
        const val TAG_LENGTH = 128
    }

    fun getOrCreateKey(): SecretKey? {
        return try {
            // load(null) must run before the AndroidKeyStore can be queried; the key is generated
            // only when the alias is absent, so later calls reuse the same key.
            val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
            if (!keyStore.containsAlias(keyAlias)) {
                val keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore"
                )
                val keyGenSpec = KeyGenParameterSpec.Builder(
                    keyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build()
                keyGenerator.init(keyGenSpec)
                keyGenerator.generateKey()
            } else {
                keyStore.getKey(keyAlias, null) as? SecretKey
            }
        } catch (e: Exception) {
            JsonLogger.log("get/generate cData was failed = ", e.message, simpleName, null)
            null
        }
    }

    fun createCipher(): Cipher? {
        return try {
            Cipher.getInstance("AES/GCM/NoPadding")
        } catch (e: Exception) {
            JsonLogger.log("Get Cipher instance failed = ", e.message, simpleName, null)
            null
        }
    }

    fun initEncryptCipher(): Pair<Cipher?, ByteArray?> {
        return try {
            val key = getOrCreateKey()
            val cipher = createCipher()
            if (cipher == null) {
                warn(simpleName, null, msg = "Init Cipher encr mode failed = cipher is null")
                return Pair(null, null)
            }
            if (key == null) {
                warn(simpleName, null, msg = "Init Cipher encr mode failed = cData is null")
                return Pair(null, null)
            }
            // No IV is passed, so the cipher picks its own; it must be read back and stored, or
            // the data cannot be decrypted.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val iv = cipher.iv
            if (iv == null || iv.size != IV_LENGTH) {
                error(
                    simpleName,
                    null,
                    msg = "Init Cipher encr mode failed = IV size is ${iv?.size ?: "null"}"
                )
                // This throw is caught below, so the caller still gets a pair of nulls.
                throw IllegalStateException("GCM IV must be 12 bytes (96 bits)")
            }
            Pair(cipher, iv)
        } catch (e: Exception) {
            error(simpleName, null, msg = "Init Cipher encr mode failed = ${e.message}")
            Pair(null, null)
        }
    }

    fun initDecryptCipher(iv: ByteArray): Cipher? {
        return try {
            val key = getOrCreateKey()
            val cipher = createCipher()
            if (cipher == null) {
                warn(simpleName, null, msg = "Init Cipher decr mode failed = cipher is null")
                return null
            }
            if (key == null) {
                warn(simpleName, null, msg = "Init Cipher decr mode failed = cData is null")
                return null
            }
            val tmpIv = iv
            if (tmpIv.size != IV_LENGTH) {
                error(simpleName, null, msg = "Init Cipher decr mode failed = IV size is ${tmpIv.size}")
                throw IllegalStateException("GCM IV must be 12 bytes (96 bits)")
            }
            // The tag length must match the encrypting side; a wrong key, IV or altered data makes
            // doFinal fail tag verification later.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_LENGTH, tmpIv))
            cipher
        } catch (e: Exception) {
            JsonLogger.log("Init Cipher decr mode failed = ", e.message, simpleName, null)
            null
        }
    }

    /**
     * Assumes the layout IV then ciphertext: a 40-byte blob gives a 12-byte IV and 28 bytes of
     * ciphertext and tag. Inputs shorter than 12 bytes throw.
     */
    fun getCiphertext(bytes: ByteArray) = bytes.copyOfRange(IV_LENGTH, bytes.size)

    fun getIv(bytes: ByteArray) = bytes.copyOfRange(0, IV_LENGTH)

    /**
     * Copies the arrays end to end in argument order, so concat(iv, encrypted) puts the IV first.
     */
    fun concat(vararg arrays: ByteArray): ByteArray {
        val sum = arrays.sumOf { it.size }
        val result = ByteArray(sum)
        var offset = 0
        for (array in arrays) {
            array.copyInto(result, offset)
            offset += array.size
        }
        return result
    }

    fun decrypt(encrypted: String): String? {
        return try {
            val encr = Base64.decode(encrypted, Base64.URL_SAFE)
            // A null cipher returns null here; exceptions from short or malformed input are caught
            // below.
            val cipher = initDecryptCipher(getIv(encr)) ?: return null
            val result = cipher.doFinal(getCiphertext(encr))
            String(result, Charsets.UTF_8)
        } catch (e: Exception) {
            JsonLogger.log("Decr Data is failed = ", e.message, simpleName, null)
            null
        }
    }

    fun encryptToBytes(text: String): ByteArray? {
        val (cipher, iv) = initEncryptCipher()
        // Both parts are required, since the IV must be stored with the ciphertext.
        if (cipher == null || iv == null) return null
        return try {
            val encrypted = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
            concat(iv, encrypted)
        } catch (e: Exception) {
            JsonLogger.log("Encr Data to Byte[] is failed = ", e.message, simpleName, null)
            null
        }
    }

    fun encryptToString(text: String): String? {
        return try {
            // The URL_SAFE flag must match the decode in decrypt; a null from encryptToBytes
            // passes through as null.
            encryptToBytes(text)?.let { encryptedBytes ->
                Base64.encodeToString(encryptedBytes, Base64.URL_SAFE)
            }
        } catch (e: Exception) {
            JsonLogger.log("Byte[] toString is failed = ", e.message, simpleName, null)
            null
        }
    }
}
