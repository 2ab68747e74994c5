package keystore

/** Implements secure storage using AES/GCM. */
class MasterKeyHelper : CipherAesGcmKeyHelper() {
    /**
     * Changing this alias makes getOrCreateKey generate a new key, so existing ciphertext becomes
     * unreadable.
     */
    override val keyAlias = "com.dravenex.sl2.MASTER_KEY_AESGCM"
    override val simpleName: String = MasterKeyHelper::class.java.simpleName
}
