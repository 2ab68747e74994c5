/*
 * Checks login before every read or write of push-token records in PushTokenStore. Both properties
 * read the store again each time they are accessed, because they use custom getters.
 */
package app.contacts

import app.chat.model.PushTokenDetails
import app.contacts2.PushTokenStore
import com.dravenex.sl2.CTAppExtension
import util.AppPreferences

object PushTokenDao {

    fun deletePushToken(deviceId: Long): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return PushTokenStore.deletePushToken(deviceId)
    }

    /**
     * Gives the first token from pushTokens, or null when the list is empty or the user is logged
     * out. Login is checked both here and inside pushTokens.
     */
    val pushToken: PushTokenDetails?
        get() {
            if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return null
            return PushTokenDao.pushTokens.firstOrNull()
        }

    val pushTokens: List<PushTokenDetails>
        get() {
            if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return mutableListOf()
            // Each stored row becomes a PushTokenDetails through its constructor.
            return PushTokenStore.getPushTokens().map(::PushTokenDetails)
        }

    fun savePushToken(pushTokenDetails: PushTokenDetails): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return PushTokenStore.addOrUpdatePushToken(pushTokenDetails)
    }
}
