/*
 * Models a messaging session tied to a conversation. ConversationDetails holds one and serializes
 * it through putObject. Each time string is stored as given and parsed on assignment into a paired
 * read-only Long property. That property is null when the string is null or DateParser throws. Ids
 * default to -1 until set.
 */
package app.conversation

import android.annotation.SuppressLint
import dates.DateParser
import org.json.JSONObject
import response.JsonConvertible

class ConversationSession() : JsonConvertible {

    var sessionId: Long = -1

    var conversationId: Long = -1

    var messagingTemplateId: Long = -1

    var domainId: Long = -1

    var expirationTimeMillis: Long? = null
        private set

    var expirationTime: String? = null
        set(value) {
            // The string is stored even if parsing fails, so expirationTimeMillis can be null
            // while expirationTime holds text. The other time properties follow the same pattern.
            field = value
            expirationTimeMillis = value?.let {
                try {
                    DateParser.parse(it)
                } catch (exp: Exception) {
                    null
                }
            }
        }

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

    var messagingTemplateSentTimeMillis: Long? = null
        private set

    var messagingTemplateSentTime: String? = null
        set(value) {
            field = value
            messagingTemplateSentTimeMillis = value?.let {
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
            field = value
            createdTimeMillis = value?.let {
                try {
                    DateParser.parse(it)
                } catch (exp: Exception) {
                    null
                }
            }
        }

    var initiatedTimeMillis: Long? = null
        private set

    var initiatedTime: String? = null
        set(value) {
            field = value
            initiatedTimeMillis = value?.let {
                try {
                    DateParser.parse(it)
                } catch (exp: Exception) {
                    null
                }
            }
        }

    @SuppressLint("MissingSuperCall")
    override fun toJson(): JSONObject? {
        // Builds a new JSONObject instead of extending a parent result. Times are written as their
        // original strings, not the parsed values, and a null string leaves its key out. On an
        // exception, handleException runs and null is returned.
        val jsonObject = JSONObject()
        try {
            jsonObject.apply {
                put("Id", sessionId)
                put("ConversationId", conversationId)
                put("MessagingTemplateSentTime", messagingTemplateSentTime)
                put("MessagingTemplateId", messagingTemplateId)
                put("CreatedTime", createdTime)
                put("InitiatedTime", initiatedTime)
                put("ExpirationdTime", expirationTime)
                put("LastUpdate", lastUpdate)
                put("DomainId", domainId)
            }
            return jsonObject
        } catch (e: Exception) {
            handleException(e)
        }
        return null
    }
}
