/*
 * Holds the details of a created conversation: its participants, the assigned, group and linked
 * ids, and its times. It writes these into a new JSONObject. Date strings are parsed on assignment
 * into read-only Long companions, which stay null for null or unparseable input. equals and
 * hashCode use only conversationId and tenantId.
 */
package app.conversation

import android.annotation.SuppressLint
import dates.DateParser
import conversation.ConversationType
import org.json.JSONObject
import response.JsonConvertible

class CreatedConversationDetails() : JsonConvertible {

    var createdTimeMillis: Long? = null
        private set

    var createdTime: String? = null
        set(value) {
            // Kept even when parsing fails, leaving createdTimeMillis null.
            field = value
            createdTimeMillis = value?.let {
                try {
                    DateParser.parse(it)
                } catch (exp: Exception) {
                    null
                }
            }
        }

    var conversationId: Long = -1

    var tenantId: Long = -1

    var type = ConversationType.OneToOne

    var channel: ConversationChannel = ConversationChannel.SL2

    var subject: String = ""

    var status = ""

    var totalMessages = 0

    var assignedMbnId: Long = -1

    var groupMbnId: Long = -1

    // The conversation participants.
    var participants: List<Participant2> = emptyList()

    /**
     * Unlike ConversationDetails.linkedGroupId, any value is accepted here, including zero or
     * negatives.
     */
    var linkedGroupId: Long = -1

    var secure = false

    var lastUpdateMillis: Long? = null
        private set

    var lastUpdate: String? = null
        set(value) {
            field = value
            lastUpdateMillis = value?.let {
                try {
                    DateParser.parse(it)
                } catch (exp: Exception) {
                    null
                }
            }
        }

    @SuppressLint("MissingSuperCall")
    override fun toJson(): JSONObject? {
        // Participants go through putList. tenantId is compared in equals but not written. A null
        // createdTime or lastUpdate leaves its key out. Exceptions go to handleException and
        // return null.
        val jsonObject = JSONObject()
        try {
            jsonObject.apply {
                put("Id", conversationId)
                put("CreatedTime", createdTime)
                put("Type", type.ordinal)
                put("Channel", channel.ordinal)
                putString("Subject", subject, this, true)
                put("Status", status)
                put("TotalMessages", totalMessages)
                putList("Participants", participants, this)
                put("AssignedMbnId", assignedMbnId)
                put("GroupMbnId", groupMbnId)
                put("LinkedGroupId", linkedGroupId)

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
        if (other !is CreatedConversationDetails) return false

        if (conversationId != other.conversationId) return false
        if (tenantId != other.tenantId) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same two ids equals compares.
        var result = conversationId.hashCode()
        result = 31 * result + tenantId.hashCode()
        return result
    }
}
