/*
 * Stores and reads the message channels linked to a phone number for a member through
 * ProvisionChannelPhoneNumberStore, and only while logged in. Rows read back are turned into
 * MessageRequest objects by bindValues. The async reader runs the blocking read on
 * HistoryRepository's background executor and delivers on the main thread.
 */
package app.contacts

import androidx.annotation.WorkerThread
import app.contacts2.ProvisionChannelPhoneNumberStore
import messaging.MessageRequest
import com.dravenex.sl2.CTAppExtension
import util.AppPreferences

object ProvisionChannelPhoneNumberDao {

    fun deleteForPhoneNumber(phoneNumber: String): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ProvisionChannelPhoneNumberStore.deleteForPhoneNumber(phoneNumber)
    }

    @WorkerThread
    fun updateChannels(currentMemberId: Long, phoneNumber: String, channels: List<MessageRequest>): Boolean {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return false
        return ProvisionChannelPhoneNumberStore.syncChannelsForPhoneNumber(
            currentMemberId, phoneNumber, channels
        )
    }

    @WorkerThread
    fun getChannels(currentMemberId: Long, phoneNumber: String): List<MessageRequest> {
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext())) return mutableListOf()
        // Each stored row becomes a new MessageRequest filled by bindValues.
        return ProvisionChannelPhoneNumberStore.getChannelsForPhoneNumber(
            currentMemberId, phoneNumber
        ).map { dbValues -> MessageRequest().also { it.bindValues(dbValues) } }.toList()
    }

    fun getChannelsAsync(
        currentMemberId: Long, phoneNumber: String, callback: Callback<List<MessageRequest>>
    ) {
        // When logged out, null is delivered at once on the caller's thread, not on the main
        // thread as in the normal path.
        if (!AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()))
        {
            callback.deliver(null)
            return
        }
        HistoryRepository.getInstance().executeInBackground {
            // getChannels checks login again, so a logout after the first check yields an empty
            // list here instead of null.
            val channels = getChannels(currentMemberId, phoneNumber)
            HistoryRepository.getInstance().runOnMainThread {
                callback.deliver(channels)
            }
        }
    }
}
