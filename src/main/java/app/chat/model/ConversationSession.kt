/*
 * Holds a conversation's nullable start, end and template-sent times plus template id; toString
 * labels it ConversationSessionBean.
 */
package app.chat.model

data class ConversationSession(
    val startTime: Long?,
    val endTime: Long?,
    val messagingTemplateSentTime: Long?,
    val messagingTemplateId: Long?
) {
    override fun toString(): String {
        return "ConversationSessionBean(startTime=$startTime, endTime=$endTime, messagingTemplateSentTime=$messagingTemplateSentTime, messagingTemplateId=$messagingTemplateId)"
    }
}
