package app.feature

import app.config.LicenseEntity
import app.contacts.CallDataStore

/**
 * Answers whether a member holds a licence: only a licence that the server granted and the app
 * stored for that member counts.
 */
object Sl2Licenses {

    fun hasLicense(memberId: Long, key: LicenseEntity.LicenseKey): Boolean {
        val license = CallDataStore.getInstance().getCallByQuery(memberId, key)
        return license != null && license.active && license.key == key
    }
}
