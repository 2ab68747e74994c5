package keystore

@Deprecated("Use BioKeyHelper instead; this reads only the biometric data of older versions.")
class LegacyBioKeyHelper : KeyHelper() {
    /**
     * This alias differs from BioKeyHelper's, so the two keys are stored separately.
     */
    override val keyAlias = "com.dravenex.sl2.BIO_KEY"
    override val simpleName: String = LegacyBioKeyHelper::class.java.simpleName
}
