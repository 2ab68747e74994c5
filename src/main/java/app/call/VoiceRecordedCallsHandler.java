/*
 * Handles the results of the voice-server requests that fetch recorded calls and update their
 * status, mirrors them into the local call log and broadcasts EventBus events. Each fetched page
 * is turned into CallItems by pairing each record with its counterpart, found either on the same
 * page or in the member's cache of unpaired records. The resulting summary drives the missed-call
 * and voicemail events, shortcut refreshes and a server request that marks records as viewed. An
 * incomplete page advances member.nextOffset and saves progress, while the final page applies
 * statuses of owned records, stores last-update times and persists the member. A successful status
 * update copies the call and voicemail statuses into CallLogRepository.
 */
package app.call;

import com.dravenex.sl2.CTAppExtension;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.chat.model.CallItem;
import app.chat.model.LogCategory;
import app.contacts.CallLogRepository;
import app.contacts.ContactDataFacade;
import app.contacts.LastUpdateTracker;
import app.contacts.ModuleLastSyncDao;
import app.contacts.SyncType;
import app.contacts2.CallLogsUpdateResult;
import app.brilemex.EventBus;
import app.events.RecordedCallEventListener;
import app.gateway.ComponentRegistry;
import app.log.Logger3;
import app.recording.RecordedCallList;
import app.recording.RecordedCallStatus;
import app.root.Pair2;
import app.sync.BulkDeleteResult;
import app.tasks.VoiceServerTasks;

import db.AsyncExecutor;
import db.UpdateRecordedCallRequest;

import mime.ShortcutUpdater;

import status.CallRecordStatus;
import recordedcalls.RecordedCall;
import recordedcalls.RecordedCallResponse;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecordedCallsHandler implements RecordedCallEventListener
{
    /**
     * Instance field holding the simple class name, used as the log tag.
     */
    public final String tag = VoiceRecordedCallsHandler.class.getSimpleName();

    @Override
    public void onRecordedCallsFailed(@NonNull RecordedCallList callList)      // GetVoiceServerRecordedCalls failure
    {
        Logger3.debug(tag, LogCategory.Network, "Failure: GetVoiceServerRecordedCalls");
        // The failed request object is forwarded unchanged as the event payload.
        EventBus.getInstance().dispatch("EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_FAILURE", callList);
    }

    @Override
    public void onRecordedCallStatusUpdateFailed(@NonNull RecordedCallStatus status)   // UpdateVoiceServerRecordedCallStatus failure
    {
        Logger3.debug(tag, LogCategory.Network, "Failure: UpdateVoiceServerRecordedCallStatus");

        // notify listeners
        EventBus.getInstance().dispatch("EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_FAILURE", status);
    }

    @Override
    public void onRecordedCallsReceived(@NonNull RecordedCallList callList)  // GetVoiceServerRecordedCalls  success
    {
        Logger3.debug(tag, LogCategory.Network, "Success: GetVoiceServerRecordedCalls");

        RecordedCallResponse response = callList.response;

        // A page with no records skips all local processing: no paging advance, no timestamps and
        // no persist, only the success event at the end.
        if(response.getCount() > 0)
        {
            AsyncExecutor member = callList.member;

            // Conversion adds to and removes from the member's unpaired-record cache through
            // pairCallRecord, so it must run before the unpaired-record check below.
            CallLogsUpdateResult callLogUpdateResult = fetchCallLogSummary(
                member.memberId, response, member
            );

            // A null summary gives no missed-call event, zero voicemail counts and an empty list
            // of records to mark as viewed.
            boolean missedData =
                callLogUpdateResult != null && callLogUpdateResult.hasNewMissedCalls;
            int newMissedVMs = callLogUpdateResult != null ? callLogUpdateResult.newLegacyVoiceMails : 0;
            int newVisualVMs = callLogUpdateResult != null ? callLogUpdateResult.newVisualVoiceMails: 0;
            List<String> viewedUniqueIds =
                 callLogUpdateResult != null ? callLogUpdateResult.markCallRecordsAsViewed
                    : new ArrayList<>();

            // On the last page, handle the records that are still without a pair.
            if (response.isComplete() && member.unpairedRecords.size() > 0)
            {
                Logger3.debug(tag, null, "GetVoiceServerRecordedCalls: Call records without pairs accumulated: " + member.unpairedRecords.size());
                // Apply the listened/deleted status of the member's own records locally.
                String guid = ContactDataFacade.getInstance().getSubtitle(member.memberId);
                if(guid != null)
                {
                    // Walks all of the member's records, not only the unpaired ones, and handles
                    // only those owned by the member.
                    for (RecordedCall record : member.getRecords())
                    {
                        if (guid.equals(record.getOwnerGuid()))
                        {
                            // One record can update both its call status and its voicemail status;
                            // each update uses a one-element list of its unique ID with flagged
                            // set to false.
                            if (record.getCallStatus() == CallRecordStatus.Listened || record.getCallStatus() == CallRecordStatus.Deleted) {
                                List<String> recordUniques = new ArrayList<>();
                                recordUniques.add(record.getUniqueId());
                                boolean isCallUpdated = CallLogRepository.getInstance().markCallsByUniqueIds(member.memberId, recordUniques, false, record.getCallStatus());
                                Logger3.debug(tag, null,
                                    "GetVoiceServerRecordedCalls: Call record status for call [" + record.getUniqueId() + "] is updated:" + isCallUpdated);
                            }
                            if (record.getVoicemailStatus() == CallRecordStatus.Listened || record.getVoicemailStatus() == CallRecordStatus.Deleted) {
                                List<String> recordUniques = new ArrayList<>();
                                recordUniques.add(record.getUniqueId());
                                boolean isVoicemailUpdated = CallLogRepository.getInstance().markCallsByUniqueIdsWithFlag(member.memberId, recordUniques, false, record.getVoicemailStatus());
                                Logger3.debug(tag, null,
                                    "GetVoiceServerRecordedCalls: VM record status for call [" + record.getUniqueId() + "] is updated:" + isVoicemailUpdated);
                            }
                        }
                    }
                } else {
                    Logger3.warn(tag, null, "GetVoiceServerRecordedCalls: Guid is null for handling single items without pair records.");
                }
            }

            if (missedData) {
                // notify listeners
                EventBus.getInstance().dispatch(
                    "EVENT_MISSED_CALLS_COUNT_UPDATED", null
                );
            }
            if (newVisualVMs > 0) {
                // This event carries the member ID, while the legacy voicemail event below carries
                // null.
                EventBus.getInstance().dispatch(
                    "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED", member.memberId
                );

                // If both voicemail counts are positive, the shortcut is refreshed twice unless
                // suppressShortcut is set.
                if (!member.suppressShortcut) {
                    ShortcutUpdater.refresh(true);
                }
            }

            if (newMissedVMs > 0) {
                // Receives the count of new legacy voicemails for the member.
                CallLogRepository.getInstance().setCallType(member.memberId, newMissedVMs);
                // notify listeners
                EventBus.getInstance().dispatch(
                     "EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED", null
                );

                if (!member.suppressShortcut) {
                    ShortcutUpdater.refresh(true);
                }
            }

            // Mark as viewed the records status on the server
            if (!viewedUniqueIds.isEmpty()) {
                long memberId = member.memberId;
                // The GUID is fetched again because the earlier lookup only runs inside the
                // final-page branch.
                String guid = ContactDataFacade.getInstance().getSubtitle(memberId);
                if (guid != null) {
                    UpdateRecordedCallRequest recordedCallUpdate = new UpdateRecordedCallRequest(memberId);
                    recordedCallUpdate.uniqueIds = viewedUniqueIds;
                    recordedCallUpdate.guid = guid;
                    recordedCallUpdate.callStatus = CallRecordStatus.Listened;

                    // The result is only logged; a failed request does not stop the page handling.
                    BulkDeleteResult result = VoiceServerTasks.getInstance().updateVoiceServerRecordedCallStatusNow(recordedCallUpdate);
                    Logger3.debug(tag, null, "Mark records as viewed request: " + result.name());
                } else {
                    Logger3.error(tag, null, "Error mark records as viewed - member GUID is null for member ID = " + memberId);
                }
            }

            // Check if complete response received
            if(!response.isComplete())
            {
                // notify listeners
                EventBus.getInstance().dispatch("EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_SUCCESS", callList);

                // continue paging
                member.nextOffset = response.getPage() + 1;

                // persist the progress
                ComponentRegistry.getInstance().getConfigProvider().saveProgress(CTAppExtension.getAppContext(), member);

                return;
            }else {
                // save last update time
                LastUpdateTracker.getInstance().setLastUpdateTime(member.memberId, LastUpdateTracker.ModuleName.GetVoiceServerRecodedCalls, callList.timestamp);
                // Save timestamp of last update
                LastUpdateTracker.getInstance().setLastUpdateTime(member.memberId, LastUpdateTracker.ModuleName.GetVoiceServerRecodedCallsLastUpdate, callList.timestamp);
                ModuleLastSyncDao.INSTANCE.setLastSync(callList.member.memberId, SyncType.CallLogs);
            }

            // Reached only for a complete, non-empty response.
            member.persist();
        }

        // notify listeners
        EventBus.getInstance().dispatch("EVENT_GET_VOICE_SERVICE_RECORDED_CALLS_SUCCESS", callList);
    }

    @Override
    public void onRecordedCallStatusUpdated(@NonNull RecordedCallStatus status)     // UpdateVoiceServerRecordedCallStatus success
    {
        // The server accepted the change, so the same statuses are now stored locally.
        UpdateRecordedCallRequest request = status.request;
        boolean rcsUpdated = false;
        boolean vmrcsUpdated = false;
        // save status of the call locally on update success
        // Call record status
        if(request.callStatus != null) {
            // A null flagged value counts as false.
            rcsUpdated = CallLogRepository.getInstance().markCallsByUniqueIds(
                request.memberId,
                request.uniqueIds,
                request.flagged != null && request.flagged,
                request.callStatus
            );
        }
        // VM record status
        if(request.voicemailStatus != null) {
            vmrcsUpdated = CallLogRepository.getInstance().markCallsByUniqueIdsWithFlag(
                request.memberId,
                request.uniqueIds,
                request.flagged != null && request.flagged,
                request.voicemailStatus
            );
        }
        Logger3.debug(tag, LogCategory.Network, "Success: UpdateVoiceServerRecordedCallStatus." +
        "rcsUpd=" + rcsUpdated + ".vmrcsUpd=" + vmrcsUpdated);

        // notify listeners
        EventBus.getInstance().dispatch("EVENT_UPDATE_VOICE_SERVER_RECORDED_CALL_STATUS_SUCCESS", status);
    }

    @Nullable
    public final CallLogsUpdateResult fetchCallLogSummary(
        long memberId,
        RecordedCallResponse response,
        AsyncExecutor member
    ) {
        // Builds the CallItems from the page, then asks the repository for a summary of what is
        // new for the member.
        List<CallItem> items = convertCallLogs(memberId, response, member);
        return CallLogRepository.getInstance().getCallSummary(memberId, items);
    }

    public final List<CallItem> convertCallLogs(long memberId,
                                           RecordedCallResponse response,
                                           AsyncExecutor member) {
        List<CallItem> items = new ArrayList<>();
        List<RecordedCall> recordedCallList = response.getRecords();
        String guid = ContactDataFacade.getInstance()
            .getSubtitle(memberId);
        // Without a GUID nothing can be paired, so an empty list is returned and the unpaired
        // cache is left untouched.
        if(guid == null) {
            Logger3.warn(tag, null,"Guid is null for call logs converter ");
            return items;
        }
        for (RecordedCall recordedCall : recordedCallList) {
            Pair2<RecordedCall, RecordedCall> recordCallPair = pairCallRecord(response, member, guid, recordedCall);
            if(recordCallPair == null){
                continue;
            }
            RecordedCall ownRecord = recordCallPair.first;
            RecordedCall pairedRecord = recordCallPair.second;
            // fromRecords may return null; such pairs produce no item.
            CallItem callItem = CallItem.fromRecords(ownRecord, pairedRecord, memberId);
            if(callItem != null) {
                items.add(callItem);
            }
        }
        return items;
    }

    @Nullable
    public final Pair2<RecordedCall, RecordedCall> pairCallRecord(RecordedCallResponse response, AsyncExecutor member, String guid, RecordedCall recordedCall) {
        // A STANDARD record that is not paired stands alone and becomes a pair with a null second
        // element, with no lookup.
        if (recordedCall.getKind() == RecordedCall.SecurityType.STANDARD
            && !recordedCall.isPaired()) {
            return new Pair2<>(recordedCall, null);
        } else {
            // The counterpart shares this record's unique ID and is searched for first on the same
            // page.
            RecordedCall pairCallRecord = response.findRecordByUniqueId(
                recordedCall.getUniqueId()
            );

            if (pairCallRecord == null) {
                // If the counterpart is neither on the page nor cached, this record is cached and
                // yields no item; when its partner arrives on a later page, it is found here and
                // removed from the cache.
                pairCallRecord = member.findUnpaired(recordedCall.getUniqueId());

                if (pairCallRecord == null) {
                    member.cacheUnpaired(recordedCall.getUniqueId(), recordedCall);
                    return null;
                } else {
                    member.removeUnpaired(recordedCall.getUniqueId());
                }
            }

            // The member's own record, whose owner GUID matches the member GUID, always goes first
            // in the pair.
            if(guid.equals(recordedCall.getOwnerGuid())) {
                return new Pair2<>(recordedCall, pairCallRecord);
            }else {
                return new Pair2<>(pairCallRecord, recordedCall);
            }
        }
    }
}
