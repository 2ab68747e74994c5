/*
 * Handles voice-related push messages: handleCallStatePush sends pushes with a "call_state" value
 * to handleBeldeRio and all others to the call-record status path. handleBeldeRio reads the Bundle
 * fields and maps the type with BeldeRioType. If the service is not started, an incoming call is
 * kept in the static pendingCall, and processPendingIncomingCall replays it later. Once the
 * service runs, each type is routed: incoming calls go through onCallIncoming, and end, missed and
 * visual-voicemail pushes build a call-log item from the JSON in "data" via buildCallRecord and
 * parseVoicemailData. Unknown SIM-routed callers take a detour through sendMemberUpdateRequest,
 * onListMembersResponse and applyMemberUpdate before the SIM receiver starts.
 */
package app.belderio;

import android.os.Bundle;
import android.util.JsonReader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.call.CallEventHandler;
import recordedcalls.RecordedCall;
import status.CallRecordStatus;
import callrecord.VoiceServerInfo;
import mime.CallUtils;
import mime.CallResolution;
import mime.ShortcutUpdater;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CallRecordStatusUseCase;
import com.dravenex.secureline.ui.view.dravenex.util.ringtone.Ringtone;
import com.dravenex.sl2.CTAppExtension;

import logging.ConfigLogger;
import app.contacts.CallLogRepository;
import app.contacts.ContactStore;
import app.brilemex.EventBus;
import executor.BackgroundExecutor;
import app.gateway.CallFacade;
import app.gateway.ComponentRegistry;
import app.request.ListMembersRequest;
import app.log.Logger3;
import app.di2.AppBootstrap;
import members.ContactEntry;
import members.ListMembersResponse;
import members.MemberStatus;
import members.MembersEntity;
import app.chat.model.CallItem;
import app.chat.model.CallType;
import app.chat.model.ContactBean;
import app.chat.model.LogCategory;
import app.chat.model.PhoneNumber;
import pushmessage.PushMessage;
import app.request.AddContactsRequest;
import ringtone.RingtoneLookup;
import routing.MbnRouteType;
import simcall.SimCallReceiverRegistry;
import app.call2.ErrorLogger;
import app.sync.BulkDeleteResult;
import app.tasks.ContactsService;
import app.tasks.MemberService2;
import util.AppPreferences;
import app.gateway.LogHelper;
import app.call2.VoiceManager;
import app.voice.VoiceController;
import voiceserver.VoiceServerInfoParser;
import app.voip.SipCallParticipant;
import app.voip.VoiceCall;
import app.voip.VoipCall;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldeRioHandler {

    /**
     * Tag passed to every log call in this class.
     */
    public static final String LOG_TAG = "r";

    /**
     * Holds at most one incoming call that arrived before the service started. handleBeldeRio sets
     * it and clears it when a matching end or missed push arrives; processPendingIncomingCall
     * always sets it back to null after it checks it.
     */
    @Nullable
    public static PendingCallData pendingCall = null;

    /**
     * Callback for the listMembers call made by sendMemberUpdateRequest. Only successful mode-2
     * responses with members are used, and the update is applied only while the VoiceCall found by
     * the request's mbn is still in the multiway state.
     */
    public static void onListMembersResponse(BulkDeleteResult result, ListMembersResponse resp) {
        if (resp == null || !resp.success || resp.members == null) {
            // Both failure branches only log; they differ just in saying whether the whole
            // response or only its members entity was missing.
            if (resp == null || !resp.success) {
                Logger3.d(LOG_TAG, null, "Error getting ListMembers for incoming unknown GUID. Response is null or failed.");
            } else {
                Logger3.d(LOG_TAG, null, "Error getting ListMembers for incoming unknown GUID. Members entity is NULL.");
            }
        } else if (resp.request.mode == 2) {
            VoiceCall call = VoiceCall.findByNumber(resp.request.mbn);
            if (call != null && call.state == VoiceCall.CallState.multiway) {
                applyMemberUpdate(resp.request, resp.members, call);
            }
        }
    }

    /**
     * Snapshot of the push fields needed to replay onCallIncoming later. receivedAt is stamped by
     * its field initializer at construction, and the four-argument constructor also gets it.
     * processPendingIncomingCall uses it to expire the entry.
     */
    public static class PendingCallData {

        public long memberId;
        public String callerId;
        public String uniqueId;
        public String dataField;
        public long receivedAt = System.currentTimeMillis();

        public PendingCallData() {

        }

        public PendingCallData(long memberId, String callerId, String uniqueId, String dataField) {
            this();
            this.memberId = memberId;
            this.callerId = callerId;
            this.uniqueId = uniqueId;
            this.dataField = dataField;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            PendingCallData callData = (PendingCallData) o;
            // Equality uses only memberId and uniqueId, so an end or missed push for the same call
            // matches the stored incoming push even though its callerId, dataField and receivedAt
            // differ. hashCode uses the same two fields to stay consistent.
            return memberId == callData.memberId &&
                    Objects.equals(uniqueId, callData.uniqueId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(memberId, uniqueId);
        }

        @Override
        public @NonNull String toString() {
            return "CallData{" +
                    "memberId=" + memberId +
                    ", callerId='" + callerId + '\'' +
                    ", uniqueId='" + uniqueId + '\'' +
                    ", dataField='" + dataField + '\'' +
                    ", receivedAt=" + receivedAt +
                    '}';
        }
    }

    /**
     * Reads FILE_ID, DURATION, FILE_FORMAT and VOICEMAIL_STATUS from the JSON message; each lookup
     * parses the message again. If any key is missing or the JSON is invalid, it only logs and
     * leaves the item unchanged. Otherwise hasVoicemail is set true only when the status equals
     * the VOICEMAIL_RECEIVED name, and the file fields are copied only in that case. The voice
     * server info is parsed and stored in either case.
     */
    public static void parseVoicemailData(@NonNull final String message, @NonNull CallItem item, @NonNull BeldeRioType type) {

        String voicemailFileId = null;
        String voicemailDuration = null;
        String voicemailFileFormat = null;
        String voicemailStatus = null;
        boolean ready = false;

        voicemailFileId = getJsonStringOrDefault(message, "FILE_ID", null);
        voicemailDuration = getJsonStringOrDefault(message, "DURATION", null);
        voicemailFileFormat = getJsonStringOrDefault(message, "FILE_FORMAT", null);
        voicemailStatus = getJsonStringOrDefault(message, "VOICEMAIL_STATUS", null);

        if (voicemailFileId == null ||
                voicemailDuration == null ||
                voicemailFileFormat == null ||
                voicemailStatus == null) {
            StringBuilder builder = new StringBuilder("Error getting VM data from push payload[");
            builder.append(type).append("].fi=").append(voicemailFileId).append(".d=").append(voicemailDuration)
                    .append(".ff=").append(voicemailFileFormat).append(".vms=");
            LogHelper.logWithSuffix(builder, voicemailStatus, LOG_TAG, null);
        } else {
            long vmDurationMs = 0L;

            try {
                // DURATION is in seconds and is stored in milliseconds: "42" becomes 42000. A
                // value that is not a number leaves 0.
                vmDurationMs = 1000L * Long.parseLong(voicemailDuration);
            } catch (Exception e) {
                // the duration stays 0 when it is not a number
            }
            StringBuilder builder = new StringBuilder("VM data from push payload[");
            builder.append(type).append("].fi=").append(voicemailFileId).append(".d=").append(voicemailDuration)
                    .append(".ff=").append(voicemailFileFormat).append(".vms=");
            LogHelper.logWithSuffix(builder, voicemailStatus, LOG_TAG, null);
            // The result is written even when false, so an earlier true flag on the item is
            // cleared for any other status.
            ready = RecordedCall.VoicemailStatus.VOICEMAIL_RECEIVED.name().equals(voicemailStatus);
            item.setHasVoicemail(ready);
            if (ready) {
                item.setVoicemailFileId(voicemailFileId);
                item.setVoicemailFileFormat(voicemailFileFormat);
                item.setVoicemailDuration(vmDurationMs);
            }

            VoiceServerInfo voicemailServerInfo = null;
            // A missing VOICE_SERVER_INFO key yields null here, and that null goes to the parser
            // as is.
            String voicemailSupportStr = getJsonStringOrDefault(message, "VOICE_SERVER_INFO", null);

            voicemailServerInfo = VoiceServerInfoParser.parse(voicemailSupportStr, LOG_TAG);
            item.setVoiceServerInfo(voicemailServerInfo);
            Logger3.d(LOG_TAG, null, "Voice Server info from push payload[" + type + "].coreVersion=" + voicemailServerInfo.coreVersion + ".voiceMailEnabled=" + voicemailServerInfo.visualVoiceMailEnabled);
        }
    }

    /**
     * Like getJsonStringOrDefault, but gives "" instead of null when the message is null, invalid
     * or lacks the key.
     */
    @Nullable
    public static String getJsonString(@Nullable String message, @NonNull String key) {
        return getJsonStringOrDefault(message, key, "");
    }

    /**
     * Parses the whole message as a JSON object on every call. A null message, malformed JSON or a
     * missing key all return defaultValue, because the broad catch absorbs every parsing failure.
     */
    @Nullable
    public static String getJsonStringOrDefault(@Nullable String message, @NonNull String key, @Nullable String defaultValue) {
        if (message != null) {
            try {
                return new JSONObject(message).getString(key);
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Reads a JSON array of strings, for example ["a","b"] gives [a, b]. A null or empty input
     * returns an empty list without logging. On a parse error it logs and returns the items read
     * before the failure: ["a",{}] gives [a].
     */
    @NonNull
    public static List<String> parseStringArray(@Nullable String message) {
        ArrayList<String> listObjects = new ArrayList();
        if (message == null || message.isEmpty())
            return listObjects;

        try (StringReader sr = new StringReader(message)) {
            try (JsonReader jsonReader = new JsonReader(sr)) {
                jsonReader.beginArray();
                while (jsonReader.hasNext()) {
                    listObjects.add(jsonReader.nextString());
                }
                jsonReader.endArray();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Error getStringsListFromArray="), LOG_TAG, null);
        }

        return listObjects;
    }

    /**
     * Asks for a single active member with mode 2 and the call's mbn on the request.
     * onListMembersResponse uses these two fields to find the pending call again when the
     * asynchronous answer arrives.
     */
    public static void sendMemberUpdateRequest(String mbn, long memberId) {
        ListMembersRequest request = new ListMembersRequest(memberId);
        request.includeHidden = false;
        request.filter = "";
        request.flags = 1;
        request.status = MemberStatus.Active;
        request.mbn = mbn;
        request.mode = 2;
        MemberService2.getInstance().listMembers(request, BeldeRioHandler::onListMembersResponse);
    }

    /**
     * Finds a display name for the call and registers the SIM call receiver with it. The contact
     * is looked up by memberId, then by standardContactId (-1 means absent for both), and
     * otherwise by the number used as a name. A found contact supplies its display name unless the
     * number counts as unknown. Without a contact, a non-GUID phone number from the user data
     * replaces the call number, and an unknown number keeps "Unknown Caller".
     */
    public static void startSimCallReceiver(@NonNull VoiceCall voiceCall) {
        ContactBean contact = null;
        String displayName = "Unknown Caller";
        CallEventHandler.UserData uData = (CallEventHandler.UserData) voiceCall.getIdentity();
        String number = voiceCall.getNumber();

        if (uData != null && uData.memberId != -1) {
            contact = ContactStore.getInstance().getFirstSummaryFor(uData.memberId);
        } else if (uData != null && uData.standardContactId != -1) {
            contact = ContactStore.getInstance().getSummaryById(uData.standardContactId);
        } else {
            contact = ContactStore.getInstance().getSummaryByName(number);
        }

        if (contact != null) {
            displayName = CallUtils.isUnknownNumber(voiceCall.getNumber()) ? displayName : contact.getDisplayName();
        } else {
            number = voiceCall.getNumber();
            if (uData != null && !uData.isGuid && uData.phoneNumber != null) {
                number = uData.phoneNumber;
            }
            displayName = CallUtils.isUnknownNumber(number) ? displayName : number;
        }

        // displayName can only be null here when a found contact's getDisplayName returned null;
        // every other path assigns a non-null string.
        if (displayName != null) {
            // An active receiver is reused, so a second call inside its alive time does not
            // replace the receiver or its display name.
            if (!SimCallReceiverRegistry.getInstance().isReceiverActive()) {
                Logger3.v(LOG_TAG, LogCategory.Voice, "SIM receiver is not registered OR max alive time elapsed. Register new receiver with updated data and destroy old one if exists.");
                SimCallReceiverRegistry.getInstance().registerReceiver(voiceCall.getRemoteUri(), displayName);
            } else {
                Logger3.v(LOG_TAG, LogCategory.Voice, "SIM receiver is registered AND max alive time is not elapsed. Ignore destroying existing listener. Re-use active one.");
            }
        } else {
            ConfigLogger.logValue("Contact display name not found for MBN =", voiceCall.getRemoteUri(), LOG_TAG, null);
        }
    }

    /**
     * Does nothing when the app is disabled; otherwise it only logs, and adds an error line when
     * no SIP service is available.
     */
    public static void onCallEnd(long mainAppId) {
        if (!AppBootstrap.isAppEnabled())
            return;

        Logger3.d(LOG_TAG, LogCategory.Voice, "---------------------- onCallEnd -----------------------");
        if (VoiceController.getService() == null) {
            Logger3.d(LOG_TAG, null, "error unregistering onCallEnd: getSipService returned NULL");
        }
    }

    /**
     * Has two exclusive paths. If dataField is not the literal "false" and carries an MBN (not
     * empty and not "0") whose stored number is routed over the SIM, the call is handled as a SIM
     * call and the method returns. Otherwise the ringtone is refreshed and the voice registration
     * is checked in the background. dataField must be non-null; handleBeldeRio replaces a missing
     * value with "".
     */
    @WorkerThread
    public static void onCallIncoming(long mainAppId, String callerId, String dataField) {
        // Numbers routed over the SIM are handed to the SIM call receiver
        if (!dataField.equals("false")) {
            String mobileNumber = getJsonStringOrDefault(dataField, "MBN", "");
            if (mobileNumber != null && !mobileNumber.isEmpty() && !mobileNumber.equals("0")) {
                PhoneNumber phone = ContactStore.getInstance().findContact(mainAppId, mobileNumber);
                if (phone != null && phone.routeType == MbnRouteType.SIM_CALLING) {
                    // Builds a VoipCall from the push fields so CallUtils can resolve the caller
                    // the same way as a real call.
                    VoiceCall call = new VoipCall(null, mainAppId, mobileNumber, callerId, 9);
                    String phoneNumber = getJsonStringOrDefault(dataField, "CALLER_MBN", "");
                    // CALLER_MBN, when present and not "0", replaces the display name shown for
                    // the SIM call.
                    if (phoneNumber != null && !phoneNumber.isEmpty() && !phoneNumber.equals("0")) {
                        call.displayName = phoneNumber;
                    }
                    CallResolution conv = CallUtils.processIncomingCall(call);
                    // With an unknown GUID the receiver is not started here. The member lookup's
                    // response goes to applyMemberUpdate, which starts it once the contact is
                    // saved.
                    if (conv.contactUnknown) {
                        Logger3.v(LOG_TAG, LogCategory.Voice, "SIM Call onCallIncoming: Contact GUID is Unknown");
                        sendMemberUpdateRequest(call.number, call.groupId);
                    } else {
                        startSimCallReceiver(call);
                        if (conv.unknownNumber) {
                            Logger3.v(LOG_TAG, LogCategory.Voice, "onCallIncoming: Phone Number is Unknown");
                            CallUtils.lookupNumberAsync(call.number, call.groupId);
                        }
                    }
                    // SIM-routed calls skip the ringtone update and the registration check below.
                    return;
                }
            }
        }
        VoiceManager.requireInstance();
        if (VoiceManager.isInstanceAlive()) {
            // The ringtone's file path is preferred; its URI string is used only when the path is
            // null, and a missing ringtone or URI gives null.
            final Ringtone ringtone = RingtoneLookup.findRingtone(CTAppExtension.getAppContext(), mainAppId, callerId);
            String ringtoneName;
            if (ringtone != null && ringtone.uri != null) {
                ringtoneName = ringtone.getPath();
                if (ringtoneName == null) {
                    ringtoneName = ringtone.uri.toString();
                }
            } else {
                ringtoneName = null;
            }
            // Effectively final copy so the background lambda can capture the chosen name.
            final String newRingtoneName = ringtoneName;
            BackgroundExecutor.getInstance().execute(() -> {
                // The check runs on the background thread and updates only when the path differs;
                // when the current path and the new name are both null, no update happens.
                if (!Objects.equals(VoiceManager.requireInstance().getRingtonePath(), newRingtoneName)) {
                    VoiceManager.requireInstance().updateRingtone(ringtone);
                }
            });
        }

        // Report a voice registration problem when the call is not present
        BackgroundExecutor.getInstance().execute(() -> {
            CallFacade proxy = ComponentRegistry.getInstance().getConfigProvider();
            // Only when the call is not present is the registration state checked. The STARTED
            // state is skipped because registration is still in progress, and any other state
            // shows an error.
            if (!proxy.isCallPresent(mainAppId)) {
                CallFacade.RegistrationState2 registrationState = proxy.getCallSession(mainAppId);
                if (CallFacade.RegistrationState2.VOICE_ACCOUNT_REGISTRATION_STARTED != registrationState) {
                    CallUtils.showVoiceRegistrationError(CTAppExtension.getAppContext(), registrationState);
                }
            }
        });
    }

    /**
     * Builds a call-log item from the caller and callee profiles in dataField. call_end counts as
     * answered; missed and visual-voicemail pushes count as not answered. Two records are built,
     * one from the local member's side and one from the other side. Only the first must succeed,
     * the second may be null. The item then gets voicemail data and is saved.
     */
    public static void onCallLogEnd(@NonNull BeldeRioType type, long mainAppId, String callerId, String uniqueId, String dataField, String timeStamp) {
        SipCallParticipant callerParticipant = new SipCallParticipant();
        SipCallParticipant calleeParticipant = new SipCallParticipant();
        String caller = getJsonStringOrDefault(dataField, "CALLER_PROFILE", "");
        String callee = getJsonStringOrDefault(dataField, "CALLEE_PROFILE", "");
        callerParticipant.parse(caller);
        calleeParticipant.parse(callee);

        RecordedCall.CallResult callResult = BeldeRioType.call_end == type ? RecordedCall.CallResult.CALL_ANSWERED : RecordedCall.CallResult.CALL_NOT_ANSWERED;
        // orig is the participant whose memberId equals the local one. With local id 7 and caller
        // memberId 7, orig is the caller and term the callee. If neither matches, orig is the
        // callee and term the caller.
        SipCallParticipant orig = callerParticipant.memberId == mainAppId ? callerParticipant : calleeParticipant;
        SipCallParticipant term = callerParticipant.memberId == mainAppId ? calleeParticipant : callerParticipant;

        RecordedCall rec1 = buildCallRecord(mainAppId, uniqueId, dataField, timeStamp,
                callResult, orig, callerParticipant, calleeParticipant
        );

        // rec1 is null when the local side's profile is plain or dataField lacks a required JSON
        // field; no log entry is saved then.
        if (rec1 == null) {
            Logger3.warn(LOG_TAG, LogCategory.Voice, "onCallLogEnd: Unable to process callRecord");
            return;
        }

        RecordedCall rec2 = buildCallRecord(mainAppId, uniqueId, dataField, timeStamp,
                callResult, term, callerParticipant, calleeParticipant
        );

        CallItem item = CallItem.fromRecords(rec1, rec2, mainAppId);
        if (item != null) {
            if (dataField != null) {
                parseVoicemailData(dataField, item, type);
            }
            CallLogRepository.getInstance().saveCall(mainAppId, item);
        } else {
            Logger3.warn(LOG_TAG, LogCategory.Voice, "onCallLogEnd: Unable to create call log");
        }
    }

    /**
     * A non-empty "call_state" value marks a call push; a missing or empty one marks a call-record
     * status update.
     */
    public static void handleCallStatePush(@NonNull final PushMessage pushMessage, @NonNull final Bundle bundle) {
        final String voiceType = bundle.getString("call_state");
        if (voiceType != null && !voiceType.isEmpty()) {
            handleBeldeRio(pushMessage, bundle, voiceType);
        } else {
            handleCallRecordUpdatePush(pushMessage, bundle);
        }
    }

    /**
     * Only notification type "4" is handled; other types are silently ignored.
     */
    public static void handleCallRecordUpdatePush(@NonNull final PushMessage pushMessage, @NonNull final Bundle bundle) {
        switch (pushMessage.getNotificationType()) {
            case "4":
                Logger3.v(LOG_TAG, LogCategory.Network, "NOTIFICATION_VALUE_CALL_RECORD_STATUS_UPDATED");
                handleCallRecordStatusPush(pushMessage, bundle);
                break;
        }
    }

    /**
     * Status values must be integer strings. Integer.parseInt throws on anything else, and
     * Long.parseLong throws when MemberId is missing or not a number. Both happen before the
     * ignore checks below, so a bad field throws even for a push that would be ignored. A missing
     * UpdatedAll parses as false.
     */
    public static void handleCallRecordStatusPush(@NonNull final PushMessage pushMessage, @NonNull final Bundle bundle) {
        String recordedCallStatusString = bundle.getString("RecordedCallStatus");
        String voiceMailRecordedCallStatusString = bundle.getString("VoiceMailRecordedCallStatus");

        CallRecordStatus recordedCallStatus = null;
        if (recordedCallStatusString != null) {
            recordedCallStatus = CallRecordStatus.fromValue(Integer.parseInt(recordedCallStatusString));
        }

        CallRecordStatus voiceMailRecordedCallStatus = null;
        if (voiceMailRecordedCallStatusString != null) {
            voiceMailRecordedCallStatus = CallRecordStatus.fromValue(Integer.parseInt(voiceMailRecordedCallStatusString));
        }

        long memberId = Long.parseLong(bundle.getString("MemberId"));
        bundle.getString("OwnerGlobalId");
        List<String> uniqueIds = parseStringArray(bundle.getString("UniqueIds"));
        boolean updateAll = Boolean.parseBoolean(bundle.getString("UpdatedAll"));

        // A push with neither status has nothing to apply.
        if (recordedCallStatus == null && voiceMailRecordedCallStatus == null) {
            Logger3.d(LOG_TAG, null, "Both of recordedCallStatus and voiceMailRecordedCallStatus parameters are null. Ignore push.");
            return;
        }

        // With no ids and updateAll false, no rows would match, so the push is dropped before any
        // database call.
        if (uniqueIds.isEmpty() && !updateAll) {
            Logger3.d(LOG_TAG, null, "UniqueIds is empty AND UpdatedAll is FALSE. Nothing to update in DB.");
            return;
        }

        if (recordedCallStatus != null) {
            // The recorded-call and voicemail statuses are applied separately. Each update is
            // followed by a refresh of its own counter: missed calls here, voicemails below.
            boolean updateResult = CallLogRepository.getInstance().markCallsByUniqueIds(memberId, uniqueIds, updateAll, recordedCallStatus);
            ConfigLogger.logResult("RecordedCallStatus is updated by push=", updateResult, LOG_TAG, null);
            CallRecordStatusUseCase.Companion.getInstance().updateMissedCallsCount(memberId, false);
        }

        if (voiceMailRecordedCallStatus != null) {
            boolean updateResult = CallLogRepository.getInstance().markCallsByUniqueIdsWithFlag(memberId, uniqueIds, updateAll, voiceMailRecordedCallStatus);
            ConfigLogger.logResult("VoiceMailRecordedCallStatus is updated by push=", updateResult, LOG_TAG, null);
            CallRecordStatusUseCase.Companion.getInstance().updateVoiceMailCount(memberId, false);
        }
    }

    /**
     * The legacy push carries the voicemail count as a plain integer string, for example "3". A
     * non-numeric value is logged and ignored, and nothing runs while the app is disabled or the
     * data is null.
     */
    public static void handleLegacyVoicemailCount(long mainAppId, @Nullable String dataField) {
        if (AppBootstrap.isAppEnabled() && dataField != null) {
            try {
                int vmCount = Integer.parseInt(dataField);
                CallLogRepository.getInstance().setCallType(mainAppId, vmCount);
                EventBus.getInstance().dispatch("EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED", null);
                ShortcutUpdater.refresh(true);
            } catch (Exception e) {
                Logger3.d(LOG_TAG, null, "Error parsing dataField in legacy VM push for VMs count. " + "dataField=\"" + dataField + "\"");
            }
        }
    }

    /**
     * Uses only the first returned contact. It saves that contact, requests contacts for its
     * memberId with hidden set, and writes its memberId into the call's user data. The new
     * memberId lets processIncomingCall and startSimCallReceiver resolve the contact by id. An
     * empty contact list changes nothing.
     */
    public static void applyMemberUpdate(@NonNull final ListMembersRequest request, @NonNull final MembersEntity entity, @NonNull final VoiceCall call) {
        List<ContactEntry> contacts = entity.contacts;
        if (!contacts.isEmpty()) {
            ContactEntry contact = contacts.get(0);
            ContactStore.getInstance().saveContact(request.memberId, contact);
            AddContactsRequest acr = new AddContactsRequest(request.memberId);
            acr.memberIds = Arrays.asList(contact.memberId);
            acr.hidden = true;
            ContactsService.getInstance().getAllContacts(acr);

            CallEventHandler.UserData uData = (CallEventHandler.UserData) call.getIdentity();
            if (uData != null) {
                uData.memberId = contact.memberId;
            }

            CallResolution conv = CallUtils.processIncomingCall(call);
            if (!conv.contactUnknown) {
                startSimCallReceiver(call);
            }
        }
    }

    /**
     * Builds one record from the side of finalCaller. It returns null when finalCaller is plain,
     * or when dataField lacks ID, DURATION, CALL_START or CALL_END or is not a JSON object.
     */
    @Nullable
    public static RecordedCall buildCallRecord(long localMemberId, String uniqueId, String dataField, String timeStamp,
                                             @NonNull RecordedCall.CallResult callResult,
                                             @NonNull SipCallParticipant finalCaller,
                                             @NonNull SipCallParticipant caller,
                                             @NonNull SipCallParticipant callee) {

        int includeAttachments = 0;
        RecordedCall callRecordEntity = new RecordedCall();
        // Checked before parsing, so a plain participant never produces a record.
        if (finalCaller.isPlain()) {
            return null;
        }
        try {
            // The record is marked SECURE only when both caller and callee are secure; a single
            // plain side makes it STANDARD.
            if (caller.isSecure() && callee.isSecure()) {
                includeAttachments = 1;
            }

            JSONObject params = new JSONObject(dataField);
            callRecordEntity.id = params.getLong("ID");
            callRecordEntity.uniqueId = uniqueId;
            callRecordEntity.timeStamp = timeStamp;
            callRecordEntity.mbn = finalCaller.mbn;
            callRecordEntity.mbnType = finalCaller.mbnType;
            callRecordEntity.duration = params.getInt("DURATION");
            callRecordEntity.securityType = includeAttachments != 0 ? RecordedCall.SecurityType.SECURE.name() : RecordedCall.SecurityType.STANDARD.name();
            callRecordEntity.callResult = callResult.name();
            // The direction is outgoing when the record's own side is the caller. For the local
            // member's record this means the local member placed the call.
            callRecordEntity.direction = finalCaller.memberId == caller.memberId ? RecordedCall.Direction.CALL_OUTGOING.name() : RecordedCall.Direction.CALL_INCOMING.name();
            callRecordEntity.callKind = RecordedCall.CallKind.CALL_SINGLE.name();
            callRecordEntity.callStart = params.getString("CALL_START");
            callRecordEntity.callEnd = params.getString("CALL_END");

            callRecordEntity.callerFullName = caller.fullName;
            callRecordEntity.callerFirstName = caller.firstName;
            callRecordEntity.callerLastName = caller.lastName;
            // Only plain participants get a phone, prefixed with '+'. Only secure ones get a GUID,
            // and the other kind gets "".
            callRecordEntity.callerPhone = caller.isPlain() ? '+' + caller.getAddress() : "";
            callRecordEntity.callerContactKind = caller.isSecure() ? RecordedCall.ContactKind.RegisteredMember.name() : RecordedCall.ContactKind.StandardContact.name();
            callRecordEntity.callerGuid = caller.isSecure() ? caller.guid : "";

            callRecordEntity.calleeFullName = callee.fullName;
            callRecordEntity.calleeFirstName = callee.firstName;
            callRecordEntity.calleeLastName = callee.lastName;
            callRecordEntity.calleePhone = callee.isPlain() ? '+' + callee.getAddress() : "";
            callRecordEntity.calleeContactKind = callee.isSecure() ? RecordedCall.ContactKind.RegisteredMember.name() : RecordedCall.ContactKind.StandardContact.name();
            callRecordEntity.calleeGuid = callee.isSecure() ? callee.guid : "";

            callRecordEntity.participantGuid = finalCaller.isSecure() ? finalCaller.guid : "";
            callRecordEntity.callerDisplayName = caller.fullName;
            callRecordEntity.callerMemberId = caller.memberId;
            callRecordEntity.calleeDisplayName = callee.fullName;
            callRecordEntity.calleeMemberId = callee.memberId;
        } catch (JSONException e) {
            Logger3.error(LOG_TAG, LogCategory.Voice, "Unable to populateCallRecord: ", e);
            return null;
        }
        return callRecordEntity;
    }

    /**
     * MemberId must be a numeric string, or Long.parseLong throws before any check. The push is
     * first used to track a pending incoming call while the service is not started. It is then
     * processed only if the service is running and a call is active for the member.
     */
    public static void handleBeldeRio(@NonNull final PushMessage pushMessage, @NonNull final Bundle bundle, @NonNull final String voiceType) {
        final String dataField = Objects.requireNonNullElse(bundle.getString("data"), "");
        final String callerId = bundle.getString("caller_id");
        final String uniqueId = bundle.getString("channel_id");
        final String timestamp = bundle.getString("time_stamp");
        final long mainAppId = Long.parseLong(bundle.getString("MemberId"));

        final BeldeRioType type = BeldeRioType.fromValue(voiceType);
        // Push types that BeldeRioType cannot map are logged and dropped.
        if (type == null) {
            Logger3.notice(LOG_TAG, LogCategory.Network, "Cant parse voice push type = '" + voiceType + "'. Ignore.");
            return;
        }

        final CallFacade proxy = ComponentRegistry.getInstance().getConfigProvider();
        // This block applies only to an active, logged-in account whose service has not started
        // yet. In that state the push cannot be handled directly.
        if (proxy.isCallActiveById(mainAppId) && AppPreferences.isUserLoggedIn(CTAppExtension.getAppContext()) && !proxy.isServiceStarted()) {
            final PendingCallData callData = new PendingCallData(mainAppId, callerId, uniqueId, dataField);
            // The incoming call is stored and the main app is started, so
            // processPendingIncomingCall can replay it once the service is up.
            if (BeldeRioType.call_incoming == type) {
                pendingCall = callData;
                Logger3.d(LOG_TAG, LogCategory.Voice, "Voice Push received, save as pending uid=" + pendingCall.uniqueId);
                final boolean isHighPriority = pushMessage.isHighPriority();
                Logger3.d(LOG_TAG, null, "MainApp Starting from GCMActionVoice");
                AppBootstrap.startMainApp(null);

                if (!pushMessage.isHighPriority()) {
                    Logger3.warn(LOG_TAG, null, "CALL INCOMING PUSH is not High priority push. Possibly, it was downgraded by OS because of quotas.");
                }
            } else if ((BeldeRioType.call_missed == type || BeldeRioType.call_end == type) && callData.equals(pendingCall)) {
                pendingCall = null;
            }
        }

        // Right after the app is started above, isServiceStarted is normally still false, so the
        // stored call goes through processPendingIncomingCall instead of here.
        if (proxy.isServiceStarted() && proxy.isCallActiveById(mainAppId)) {
            switch (type) {
                case call_incoming:
                    Logger3.v(LOG_TAG, LogCategory.Network, type.describe());
                    onCallIncoming(mainAppId, callerId, dataField);
                    break;
                case call_end:
                    Logger3.v(LOG_TAG, LogCategory.Network, type.describe());
                    onCallEnd(mainAppId);
                    onCallLogEnd(type, mainAppId, callerId, uniqueId, dataField, timestamp);
                    EventBus.getInstance().dispatch("EVENT_CALL_FINISHED_PUSH", null);
                    break;
                case call_missed:
                    Logger3.v(LOG_TAG, LogCategory.Network, type.describe());
                    onCallEnd(mainAppId);
                    onCallLogEnd(type, mainAppId, callerId, uniqueId, dataField, timestamp);
                    EventBus.getInstance().dispatch("EVENT_CALL_FINISHED_PUSH", null);
                    // Runs after onCallLogEnd has saved the item for this uniqueId; its call type
                    // is then switched to missed.
                    markMissedCall(uniqueId);
                    break;
                case call_voicemail:
                    Logger3.v(LOG_TAG, LogCategory.Network, type.describe());
                    handleLegacyVoicemailCount(mainAppId, dataField);
                    break;
                case call_visualVM:
                    Logger3.v(LOG_TAG, LogCategory.Network, type.describe());
                    onCallLogEnd(type, mainAppId, callerId, uniqueId, dataField, timestamp);
                    EventBus.getInstance().dispatch("EVENT_VOICE_MAIL_MESSAGES_COUNT_UPDATED", mainAppId);
                    break;
                default:
                    Logger3.v(LOG_TAG, LogCategory.Network, type + "-IGNORED");
                    break;
            }
        } else {
            Logger3.d(LOG_TAG, LogCategory.Voice, "Voice Push received, but is not processed, bc voice is not ready or disabled");
        }
    }

    /**
     * Replays the stored incoming call only within 15000 ms of its receipt. Received at T and
     * checked at T+12000 it is replayed; at T+20000 it is dropped. pendingCall is cleared in every
     * case, so a call is never replayed twice.
     */
    public static void processPendingIncomingCall() {
        Logger3.d(LOG_TAG, LogCategory.Voice, "processIncomingIfExists: callInPending UID=" + (pendingCall != null ? pendingCall.uniqueId : null) + ".receivedAt=" + (pendingCall != null ? pendingCall.receivedAt : null) + ".now=" + System.currentTimeMillis());
        if (pendingCall != null) {
            long timeBetweenCallEndEventsInMs = System.currentTimeMillis() - pendingCall.receivedAt;
            if (timeBetweenCallEndEventsInMs <= 15000L) {
                LogHelper.logWithSuffix(new StringBuilder("processIncomingIfExists callInPending PASSED UID="), pendingCall.uniqueId, LOG_TAG, LogCategory.Voice);
                onCallIncoming(pendingCall.memberId, pendingCall.callerId, pendingCall.dataField);
            }
        }
        pendingCall = null;
    }

    /**
     * Sets the call type of the log entry with this uniqueId to missed, then refreshes the
     * shortcuts and dispatches the missed-call count event.
     */
    public static void markMissedCall(@NonNull String uniqueId) {
        CallLogRepository.getInstance().updateCallTypeByUniqueId(uniqueId, CallType.MISSED_CALL);
        ShortcutUpdater.refresh(true);
        EventBus.getInstance().dispatch("EVENT_MISSED_CALLS_COUNT_UPDATED", null);
    }
}
