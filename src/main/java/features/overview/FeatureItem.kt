package features.overview

/**
 * One page of the "what's new" overview: a feature introduced in an app version.
 */
data class FeatureItem(
    val version: Int,
    val versionName: String,
    val titleRes: Int,
    val descriptionRes: Int,
    val imageRes: Int,
    val comingSoon: Boolean = false,
    val howTo: Boolean = false,
    val link: String? = null
)
