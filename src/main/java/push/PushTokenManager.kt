/*
 * Stores push tokens through PushTokenDao and caches whether the current token is registered.
 * isEnabled fills that cache from the DAO only when it has not been filled since reset, while
 * storeToken, clearPushToken and refreshEnabled reload it at once.
 */
package push

import app.chat.model.PushTokenDetails
import app.contacts.PushTokenDao
import java.util.concurrent.atomic.AtomicBoolean

object PushTokenManager {

    private val mIsEnabled = AtomicBoolean(false)
    private val mIsEnabledCbCalled = AtomicBoolean(false)

    fun storeToken(pushTokenDetails: PushTokenDetails) {
        PushTokenDao.savePushToken(pushTokenDetails)
        refreshEnabled()
    }

    /**
     * After this, the next isEnabled call reads the DAO again.
     */
    fun reset() {
        mIsEnabled.set(false)
        mIsEnabledCbCalled.set(false)
    }

    /**
     * Deletes the token row for deviceId and returns the DAO's result.
     */
    fun hasDevice(deviceId: Long): Boolean {
        return PushTokenDao.deletePushToken(deviceId)
    }

    fun getDeviceId(): Long {
        // Gives -1 when no token is stored.
        return PushTokenDao.pushToken?.deviceId ?: -1
    }

    /** Drops the stored rows of this push token; push counts as off until a token is stored again. */
    fun clearPushToken(token: String?) {
        PushTokenDao.pushTokens.filter { it.pushToken == token }.forEach { PushTokenDao.deletePushToken(it.deviceId) }
        refreshEnabled()
    }

    fun getToken(): String? {
        return PushTokenDao.pushToken?.pushToken
    }

    fun isEnabled(): Boolean {
        if (!mIsEnabledCbCalled.get()) {
            mIsEnabled.set(PushTokenDao.pushToken?.isRegistered ?: false)
            mIsEnabledCbCalled.set(true)
        }
        return mIsEnabled.get()
    }

    fun refreshEnabled() {
        mIsEnabled.set(PushTokenDao.pushToken?.isRegistered ?: false)
        mIsEnabledCbCalled.set(true)
    }
}
