/*
 * Holds a conversation summary whose date strings are parsed into Long companions on assignment.
 * It serializes on top of BaseResponse.toJson. Equality and hashing use only the conversationId
 * and tenantId pair. Two instances that differ in subject, status or times still compare equal.
 */
package app.conversation

import dates.DateParser
import conversation.ConversationType
import org.json.JSONObject
import response.BaseResponse

class ConversationParticipantsResponseHandler() : BaseResponse() {

    var conversationId: Long = -1

    var tenantId: Long = -1

    var type: ConversationType? = null

    var channel: ConversationChannel? = null

    var status = ""

    var subject: String = ""

    var totalMessages = 0

    var secure = false

    var lastUpdateMillis: Long? = null
        private set

    var lastUpdate: String? = null
        set(value) {
            // The raw string is kept even when parsing fails, so a non-null lastUpdate doesn't
            // imply a non-null lastUpdateMillis.
            field = value
            lastUpdateMillis = value?.let {
                try {
                    DateParser.parse(it)
                } catch (exp: Exception) {
                    null
                }
            }
        }

    var createdTimeMillis: Long? = null
        private set

    var createdTime: String? = null
        set(value) {
            // Same rule as lastUpdate: the string is kept and the millis value is null on a failed
            // parse.
            field = value
            createdTimeMillis = value?.let {
                try {
                    DateParser.parse(it)
                } catch (exp: Exception) {
                    null
                }
            }
        }

    /**
     * tenantId isn't written. A null type, channel or time is put as null, which org.json treats
     * as removing the key. On an exception, handleException runs and null is returned.
     */
    override fun toJson(): JSONObject? {
        try {
            val jsonObject = super.toJson()
            jsonObject?.apply {
                put("Id", conversationId)
                put("CreatedTime", createdTime)
                put("Type", type?.ordinal)
                put("Channel", channel?.ordinal)
                putString("Subject", subject, this, true)
                put("Status", status)
                put("TotalMessages", totalMessages)
                put("Secure", secure)
                put("LastUpdate", lastUpdate)
            }
            return jsonObject
        } catch (e: Exception) {
            handleException(e)
        }
        return null

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ConversationParticipantsResponseHandler) return false

        if (conversationId != other.conversationId) return false
        if (tenantId != other.tenantId) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same two ids that equals compares, keeping hashCode consistent with equals.
        var result = conversationId.hashCode()
        result = 31 * result + tenantId.hashCode()
        return result
    }
}
