/*
 * Holds a conversation's details and turns them into JSON or into a ConversationItem model. Each
 * time string goes through a setter that parses it with DateParser. The parsed Long field is set
 * only when parsing succeeds, and the string is kept only in that case too. toConversationModel
 * copies most fields one to one. For one-to-one conversations it picks the other member as the
 * recipient, and for other types it copies the subject.
 */
package app.conversation

import app.log.Logger3
import app.request.GetConversationDetailsRequest
import dates.DateParser
import conversation.ConversationType
import org.json.JSONObject
import response.BaseResponse

/**
 * Represents conversation details
 */

class ConversationDetails() : BaseResponse() {

    @JvmField var lastMessageTimeMillis: Long? = null

    var lastMessageTime: String? = null
        set(newValue) {
            // Both values are cleared first, so blank or unparseable input leaves both null, never
            // a stale value. Parse errors are logged, not thrown.
            field = null
            lastMessageTimeMillis = null
            if (!newValue.isNullOrBlank()) {
                try {
                    lastMessageTimeMillis = DateParser.parse(newValue)
                    field = newValue
                } catch (exp: Exception) {
                    Logger3.error("ConversationDetailsHandler", null, "Error parseLastMessageTime", exp)
                }
            }
        }

    @JvmField var lastUpdateTimeMillis: Long? = null

    var lastUpdate: String? = null
        set(newValue) {
            field = null
            lastUpdateTimeMillis = null
            if (!newValue.isNullOrBlank()) {
                try {
                    lastUpdateTimeMillis = DateParser.parse(newValue)
                    field = newValue
                } catch (exp: Exception) {
                    Logger3.error("ConversationDetailsHandler", null, "Error parseLastUpdateTime", exp)
                }
            }
        }

    @JvmField var totalMessagesCount = 0

    @JvmField var unreadMessagesCount = 0

    @JvmField var conversationId: Long = 0L

    var createdTimeMillis: Long? = null

    var createdTime: String? = null
        set(newValue) {
            field = null
            createdTimeMillis = null
            if (!newValue.isNullOrBlank()) {
                try {
                    createdTimeMillis = DateParser.parse(newValue)
                    field = newValue
                } catch (exp: Exception) {
                    Logger3.error("ConversationDetailsHandler", null, "Error parseCreatedTime", exp)
                }
            }
        }

    @JvmField var subject: String? = null

    @JvmField var secure = false

    @JvmField var type: Int = 0

    @JvmField var version: Int = 0

    @JvmField var lastMessage: String? = null

    @JvmField var rowId: Long = 0

    @JvmField var archived: Boolean = false

    @JvmField var status = 0

    @JvmField var conversationSession: ConversationSession? = null

    @JvmField var participants: MutableList<Participant2> = mutableListOf()

    @JvmField var metadata: GetConversationDetailsRequest? = null

    /**
     * Values of zero or below are ignored. The -1 default stays until a positive id arrives, and a
     * set id can't be cleared. Example: assigning 5 and then -1 leaves 5.
     */
    var linkedGroupId: Long = -1L
        set(value) {
            if (value > 0) {
                field = value
            }
        }

    @JvmField var channel = ConversationChannel.SL2

    @JvmField var language: String = ""

    fun setChannelFromValue(channelInt: Int?) {
        this.channel = ConversationChannel.fromValue(channelInt)
    }

    /**
     * Adds fields onto the object from BaseResponse.toJson. Times are written as their original
     * strings and channel as its ordinal. Returns null if the base returns null, or if a put
     * throws after handleException runs.
     */
    override fun toJson(): JSONObject? {
        try {
            val jsonObject = super.toJson()
            jsonObject?.apply {
                put("ConversationId", conversationId)
                put("CreatedTime", createdTime)
                put("Type", type)
                putString("Subject", subject, this, true)
                put("Language", language)
                put("Status", status)
                put("Broadcasting", archived)
                put("Channel", channel.ordinal)

                put("TotalMessagesCount", totalMessagesCount)
                put("UnreadMessagesCount", unreadMessagesCount)
                putString("LastMessage", lastMessage, this, true)
                put("LastMessageTime", lastMessageTime)
                put("LastUpdate", lastUpdate)

                putList("Participants", participants, this)
                put("LinkedGroupId", linkedGroupId)
                putObject("ConversationSession", conversationSession, this)

            }
            return jsonObject
        } catch (e: Exception) {
            handleException(e)
        }
        return null
    }

    fun toConversationModel(): ConversationItem {
        return ConversationItem().apply {
            ownerMemberId = rowId
            id = conversationId
            createdTime = createdTimeMillis
            secure = this@ConversationDetails.secure
            deleted = false
            type = this@ConversationDetails.type
            participantsCount = this@ConversationDetails.participants.size

            // Sets ConversationItem.type just above, then picks the first participant whose
            // recipientId differs from rowId. If none differs, RecipientDetails keeps its
            // defaults.
            if (type == ConversationType.OneToOne.ordinal) {
                recipientDetails = RecipientDetails().apply {
                    for (member in this@ConversationDetails.participants) {
                        if (member.recipientId != this@ConversationDetails.rowId) {
                            recipientId = member.recipientId
                            type = member.type
                            break
                        }
                    }
                }
            } else {
                this.subject = this@ConversationDetails.subject
            }

            // Copied into a new list, so later changes to this object's list don't reach the item.
            this.participants = ArrayList(this@ConversationDetails.participants)
            this.language = this@ConversationDetails.language
            this.lastUpdateTime = lastUpdateTimeMillis
            this.unreadCount = unreadMessagesCount

            this.lastMessage = this@ConversationDetails.lastMessage
            // A missing or unparsed time becomes 0 here, not null.
            this.lastMessageTime = lastMessageTimeMillis ?: 0

            this.totalMessagesCount = this@ConversationDetails.totalMessagesCount
            this.status =  this@ConversationDetails.status
            this.linkedGroupId = this@ConversationDetails.linkedGroupId
            // True exactly when a positive id was set, because the setter rejects the rest.
            this.linkedToGroup = this@ConversationDetails.linkedGroupId > 0
            this.session = conversationSession
            this.channel = this@ConversationDetails.channel
            this.broadcasting = archived

        }
    }
}
