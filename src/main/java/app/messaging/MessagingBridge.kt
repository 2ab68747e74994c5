/*
 * Forwards three calls to injected collaborators and returns whatever each delegate returns, with
 * callbacks passed through untouched: a template-list request goes to the transaction object, a
 * status-filtered lookup for a member goes to the record gateway, and a member refresh goes to the
 * sync manager.
 */
package app.messaging

import app.base.BaseController as BaseBridge
import app.contacts.RecordGateway
import templates.ListMessagingTemplatesRequest as OrgUnitItem
import template.MessagingTemplate
import template.TemplateStatus
import templatemodel.MessagingTemplatesResponse as SendResult
import templatemodel.MessagingTemplatesResponse as MemberSyncResult
import app.sync.ResultCallback
import app.sync.SyncManager
import app.tasks.PtShimTxMessagingTemplate
import javax.inject.Inject

class MessagingBridge @Inject constructor(
    val daoMessagingTemplate: RecordGateway,
    val ptShimManager: SyncManager,
    val ptShimTxMessagingTemplate: PtShimTxMessagingTemplate
) : BaseBridge() {

    /**
     * Despite its name, this issues the template-list request with a fixed false flag, and the
     * result reaches the callback as a template response.
     */
    fun sendMessage(param: OrgUnitItem, callback: ResultCallback<SendResult>?) {
        return ptShimTxMessagingTemplate.listTemplates(param, false, callback)
    }

    fun fetchConversationsByStatus(currentMemberId: Long, statuses: List<TemplateStatus>?, callback: app.contacts.Callback<List<MessagingTemplate>>) {
        return daoMessagingTemplate.listEntriesAsync(currentMemberId, statuses, callback)
    }

    fun syncMember(currentMemberId: Long, executeImmediately: Boolean, callback: ResultCallback<MemberSyncResult?>?) {
        return ptShimManager.syncMessagingTemplates(currentMemberId, executeImmediately, callback)
    }
}
