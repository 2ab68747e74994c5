package templatedetails

import app.tasks.PtShimTxMessagingTemplate

/** What the template details screen asks of the server: the member's templates, anew. */
class MessagingTemplateDetailsUseCase(private val templateShim: PtShimTxMessagingTemplate) {

    fun refresh(memberId: Long, onDone: (Boolean) -> Unit) {
        templateShim.listTemplates(templates.ListMessagingTemplatesRequest(memberId), false) { _, response ->
            onDone(response?.isSuccess() == true)
        }
    }
}
