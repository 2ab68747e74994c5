/*
 * Binds a fixed keystore alias and log name to the KeyHelper base; marked deprecated.
 */
package keystore

@Deprecated("Use CipherAESGCMMasterKeyHelper instead for improved security.")
class LegacyMasterKeyHelper : KeyHelper() {
    override val keyAlias = "com.dravenex.sl2.MASTER_KEY"
    override val simpleName: String = LegacyMasterKeyHelper::class.java.simpleName
}
