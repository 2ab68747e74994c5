/*
 * Supplies the AES/GCM helper with its own keystore alias and log name.
 */
package keystore

class BioKeyHelper : CipherAesGcmKeyHelper() {
    override val keyAlias = "com.dravenex.sl2.BIO_KEY_AESGCM"
    override val simpleName: String = BioKeyHelper::class.java.simpleName
}
