/*
 * Sends recorded-call status changes to the voice server and announces count changes on the event
 * bus. The two update methods share one path: local call record ids are mapped to server ids
 * through CallLogRepository, and an UpdateRecordedCallRequest is built for the member with the
 * value from getSubtitle. The request goes to VoiceServerTasks, whose callback passes the result
 * to onCompleted. The count methods refresh shortcuts and then dispatch an event. Every method is
 * marked @WorkerThread, so it is expected to run off the main thread.
 */
package com.dravenex.secureline.ui.view.dravenex.gui.activity.call

import androidx.annotation.WorkerThread
import app.contacts.CallLogRepository
import app.contacts.ContactDataFacade
import app.brilemex.EventBus
import javax.inject.Inject
import db.UpdateRecordedCallRequest
import mime.ShortcutUpdater
import app.recording.RecordedCallStatus
import status.CallRecordStatus
import app.sync.BulkDeleteResult
import app.tasks.VoiceServerTasks

class CallRecordStatusUseCase @Inject constructor(
    private val daoVoice: CallLogRepository,
    private val daoMemberAccount: ContactDataFacade,
    private val ptShimTxVoice: VoiceServerTasks,
    private val uiEventManager: EventBus
) {

    @WorkerThread
    fun updateCallRecordStatus(
        currentMemberId: Long,
        callRecordIds: List<Long>,
        updateAllRecords: Boolean,
        status: CallRecordStatus,
        onCompleted: (BulkDeleteResult, RecordedCallStatus) -> Unit
    ) {
        // The second element of each returned pair becomes a server id, so pairs (5, a) and (6, b)
        // give [a, b].
        val recordIds = daoVoice.getPairsForIds(callRecordIds).map { it.second }
        val voiceServerRecordedCallStatusData = UpdateRecordedCallRequest(currentMemberId)

        // With updateAll set, uniqueIds is left unset, so the looked-up ids are not sent.
        if (updateAllRecords) {
            voiceServerRecordedCallStatusData.updateAll = true
        } else {
            voiceServerRecordedCallStatusData.uniqueIds = ArrayList(recordIds)
        }
        voiceServerRecordedCallStatusData.guid = daoMemberAccount.getSubtitle(currentMemberId)
        voiceServerRecordedCallStatusData.callStatus = status
        ptShimTxVoice.updateVoiceServerRecordedCallStatusWithCallback(
            voiceServerRecordedCallStatusData
        ) { result, response ->
            // Fall back to the request data when the server sends no response body
            onCompleted(result, response ?: RecordedCallStatus(voiceServerRecordedCallStatusData))
        }
    }

    /**
     * Unlike updateCallRecordStatus, this method writes the status into voicemailStatus and never
     * sets updateAll, so only the listed records are sent.
     */
    @WorkerThread
    fun updateCallRecordFlags(
        currentMemberId: Long,
        callRecordIds: List<Long>,
        status: CallRecordStatus,
        onCompleted: (BulkDeleteResult, RecordedCallStatus) -> Unit
    ) {
        val recordIds = daoVoice.getPairsForIds(callRecordIds).map { it.second }
        val voiceServerRecordedCallStatusData = UpdateRecordedCallRequest(currentMemberId)

        voiceServerRecordedCallStatusData.uniqueIds = ArrayList(recordIds)
        voiceServerRecordedCallStatusData.guid = daoMemberAccount.getSubtitle(currentMemberId)
        voiceServerRecordedCallStatusData.voicemailStatus = status
        ptShimTxVoice.updateVoiceServerRecordedCallStatusWithCallback(
            voiceServerRecordedCallStatusData
        ) { result, response ->
            onCompleted(result, response ?: RecordedCallStatus(voiceServerRecordedCallStatusData))
        }
    }

    /**
     * Refreshes shortcuts, forcing the notification update when the flag is true, then dispatches
     * the missed-calls event with memberId, which is passed on even when null.
     */
    @WorkerThread
    fun updateMissedCallsCount(memberId: Long? = null, forceUpdateNotification: Boolean = false) {
        ShortcutUpdater.update(forceUpdateNotification)
        uiEventManager.dispatch(
            "EVENT_MISSED_CALLS_COUNT_UPDATED",
            memberId
        )
    }

    /**
     * Does the same as updateMissedCallsCount but dispatches the voicemail-count event.
     */
    @WorkerThread
    fun updateVoiceMailCount(memberId: Long? = null, forceUpdateNotification: Boolean = false) {
        ShortcutUpdater.update(forceUpdateNotification)
        uiEventManager.dispatch(
            "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED",
            memberId
        )
    }

    /**
     * getInstance builds a new use case from the shared singletons on each call, so the use case
     * itself is not a singleton.
     */
    companion object {
        fun getInstance(): CallRecordStatusUseCase {
            return CallRecordStatusUseCase(
                CallLogRepository.getInstance(),
                ContactDataFacade.getInstance(),
                VoiceServerTasks.getInstance(),
                EventBus.getInstance()
            )
        }
    }
}
