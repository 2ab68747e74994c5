/*
 * Holds one call-log entry and builds it in three ways: field by field from another entry, from a
 * stored row of ContentValues, or from a pair of server call records through fromRecords. Entries
 * stay mutable: the fields are public and the setters only assign them. The copy constructor
 * shares the contacts list and the VoiceServerInfo with its source, so changes to either show in
 * both. isExtensionCall and isNumberOnly are worked out on each call from phoneNumber and the
 * contacts list, so they follow any later setPhoneNumber or setContact.
 */
package app.chat.model;

import android.content.ContentValues;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import callrecord.VoiceServerInfo;
import dates.DateParser;
import model.CallState;
import recordedcalls.RecordedCall;
import schema.ContactsSchema.CallColumns;
import status.CallRecordStatus;

/**
 * One entry of the call log: a row of TABLE_CALL with the other participants, a call the voice
 * server recorded, or (live) a call going on now.
 */
public class CallItem {
    /**
     * Local row id; 0 when the row has no _id. getCallRecordId returns this same value.
     */
    public long id;
    public long accountId;
    public String uniqueId;
    /**
     * Boxed, so a row without GROUP_ID leaves it null instead of 0.
     */
    public Long groupId;
    /**
     * These defaults hold for an entry made with the empty constructor: outgoing, statuses New,
     * state ENDED. The row constructor replaces type and the three statuses but keeps state.
     */
    public CallType type = CallType.OUTGOING_CALL;
    public CallRecordStatus status = CallRecordStatus.New;
    public CallRecordStatus callRecordStatus = CallRecordStatus.New;
    public CallRecordStatus voiceMailStatus = CallRecordStatus.New;
    public CallState state = CallState.ENDED;
    public boolean secure;
    public boolean live;
    public boolean incoming;
    public boolean selected;
    public long callDate;
    public long endDate;
    public long duration;
    public String targetMbn;
    public String name;
    public String label;
    public String remoteUri;
    public String phoneNumber;
    public String location;
    /**
     * None of the constructors fills this except the copy constructor, which takes it from its
     * source.
     */
    public Long standardId;
    /** The VoiceCall of a live entry, and the one it was made active for; -1 when none. */
    public int callId = -1;
    public int activeCallId = -1;
    public boolean hasVoiceMail;
    public String voiceMailFileId;
    public String voiceMailFileMimeType;
    public long voiceMailDuration;
    /**
     * Starts as an empty VoiceServerInfo, so an entry that is never filled from a row or record
     * still has a non-null value.
     */
    public VoiceServerInfo coreVersionInfo = new VoiceServerInfo();
    /**
     * Starts empty. fromRecords adds one participant, and setContact adds more.
     */
    public List<ContactBean> contacts = new ArrayList<>();

    public CallItem() {
    }

    /** A copy whose own fields can change without touching the original; the contacts list is shared. */
    public CallItem(@NonNull CallItem that) {
        // Fields are assigned one by one; a field added to the class must also be copied here or
        // copies will keep its default.
        id = that.id;
        accountId = that.accountId;
        uniqueId = that.uniqueId;
        groupId = that.groupId;
        type = that.type;
        status = that.status;
        callRecordStatus = that.callRecordStatus;
        voiceMailStatus = that.voiceMailStatus;
        state = that.state;
        secure = that.secure;
        live = that.live;
        incoming = that.incoming;
        selected = that.selected;
        callDate = that.callDate;
        endDate = that.endDate;
        duration = that.duration;
        targetMbn = that.targetMbn;
        name = that.name;
        label = that.label;
        remoteUri = that.remoteUri;
        phoneNumber = that.phoneNumber;
        location = that.location;
        standardId = that.standardId;
        callId = that.callId;
        activeCallId = that.activeCallId;
        hasVoiceMail = that.hasVoiceMail;
        voiceMailFileId = that.voiceMailFileId;
        voiceMailFileMimeType = that.voiceMailFileMimeType;
        voiceMailDuration = that.voiceMailDuration;
        // The VoiceServerInfo is shared with the source, not duplicated, just like contacts below.
        coreVersionInfo = that.coreVersionInfo;
        contacts = that.contacts;
    }

    /** A row of TABLE_CALL (CallColumns). */
    public CallItem(@NonNull ContentValues values) {
        // Number columns go through longOf, so a missing column gives 0, not a
        // NullPointerException from unboxing.
        id = longOf(values, CallColumns._id);
        accountId = longOf(values, CallColumns.CURRENT_MEMBER_ID);
        uniqueId = values.getAsString(CallColumns.UNIQUE_ID.name());
        groupId = values.getAsLong(CallColumns.GROUP_ID.name());
        // TYPE holds a CallType ordinal. A missing column reads as 0 and picks the first constant,
        // while a stored number outside the enum's range throws ArrayIndexOutOfBoundsException.
        type = CallType.values()[(int) longOf(values, CallColumns.TYPE)];
        status = CallRecordStatus.fromValue(values.getAsInteger(CallColumns.STATUS.name()));
        callRecordStatus = CallRecordStatus.fromValue(values.getAsInteger(CallColumns.CALL_RECORD_STATUS.name()));
        voiceMailStatus = CallRecordStatus.fromValue(values.getAsInteger(CallColumns.VOICE_MAIL_STATUS.name()));
        // Flags are stored as numbers: any non-zero value counts as true, and a missing one as
        // false.
        secure = longOf(values, CallColumns.SECURE) != 0;
        callDate = longOf(values, CallColumns.CALL_DATE);
        endDate = longOf(values, CallColumns.END_DATE);
        duration = longOf(values, CallColumns.DURATION);
        targetMbn = values.getAsString(CallColumns.TARGET_MBN.name());
        hasVoiceMail = longOf(values, CallColumns.VOICE_MAIL_RECORD_PRESENT) != 0;
        voiceMailFileId = values.getAsString(CallColumns.VOICE_MAIL_RECORD_FILE_ID.name());
        voiceMailFileMimeType = values.getAsString(CallColumns.VOICE_MAIL_RECORD_FILE_MIME_TYPE.name());
        voiceMailDuration = longOf(values, CallColumns.VOICE_MAIL_RECORD_DURATION);
        // The server info comes from two columns, the core version text and the visual voicemail
        // flag.
        coreVersionInfo = new VoiceServerInfo(values.getAsString(CallColumns.CORE_VERSION.name()),
                longOf(values, CallColumns.VISUAL_VOICEMAIL_ENABLED) != 0);
    }

    /**
     * Reads a column as a long and turns a null (missing or unreadable) into 0.
     */
    private static long longOf(ContentValues values, CallColumns column) {
        Long value = values.getAsLong(column.name());
        return value != null ? value : 0L;
    }

    /**
     * The entry for the member's own record of a call and its partner (the other side's record, or
     * null when the other side is a standard contact). Null when there is no own record.
     */
    @Nullable
    public static CallItem fromRecords(@Nullable RecordedCall own, @Nullable RecordedCall paired, long memberId) {
        // Without the member's own record there is nothing to show, so the partner record alone
        // gives no entry.
        if (own == null) {
            return null;
        }
        CallItem item = new CallItem();
        item.accountId = memberId;
        item.uniqueId = own.uniqueId;
        item.secure = own.getKind() == RecordedCall.SecurityType.SECURE;
        boolean outgoing = own.isOutgoing();
        item.incoming = !outgoing;
        // An outgoing record is always OUTGOING_CALL. An incoming one is INCOMING_CALL if answered
        // and MISSED_CALL if not. Example: not outgoing and not answered gives MISSED_CALL with
        // incoming true.
        item.type = outgoing ? CallType.OUTGOING_CALL
                : own.isAnswered() ? CallType.INCOMING_CALL : CallType.MISSED_CALL;
        // Start and end are parsed by time(), so a missing or unparseable timestamp becomes 0
        // instead of failing the build.
        item.callDate = time(own.callStart);
        item.endDate = time(own.callEnd);
        item.duration = own.duration;
        item.targetMbn = own.mbn;
        item.callRecordStatus = own.callStatus;
        item.status = own.callStatus;
        item.voiceMailStatus = own.voicemailStatus;
        // hasVoiceMail is true only when the state text equals the VOICEMAIL_RECEIVED name
        // exactly; a null state gives false.
        item.hasVoiceMail = RecordedCall.VoicemailStatus.VOICEMAIL_RECEIVED.name().equals(own.voicemailState);
        item.voiceMailFileId = own.voicemailFileId;
        item.voiceMailFileMimeType = own.voicemailFileFormat;
        // Multiplied by 1000 to get the millisecond unit that setVoicemailDuration takes. Example:
        // 42 becomes 42000.
        item.voiceMailDuration = 1000L * own.voicemailDuration;
        item.coreVersionInfo = own.voiceServerInfo;

        // The other participant: the callee of an outgoing call, the caller of an incoming one.
        ContactBean other = new ContactBean();
        // -1 marks "no id". memberId is replaced below only when the other side is a
        // RegisteredMember, and standardId always stays -1 here.
        other.memberId = -1L;
        other.standardId = -1L;
        // The other side is the callee of an outgoing call and the caller of an incoming one; the
        // two branches copy matching fields.
        if (outgoing) {
            other.displayName = own.calleeDisplayName;
            other.firstName = own.calleeFirstName;
            other.lastName = own.calleeLastName;
            other.globalId = own.calleeGuid;
            other.phoneNumber = own.calleePhone;
            if (RecordedCall.ContactKind.RegisteredMember.name().equals(own.calleeContactKind)) {
                other.memberId = own.calleeMemberId;
            }
        } else {
            other.displayName = own.callerDisplayName;
            other.firstName = own.callerFirstName;
            other.lastName = own.callerLastName;
            other.globalId = own.callerGuid;
            other.phoneNumber = own.callerPhone;
            if (RecordedCall.ContactKind.RegisteredMember.name().equals(own.callerContactKind)) {
                other.memberId = own.callerMemberId;
            }
        }
        // The partner record is used only here: its mbn fills in the phone number when the own
        // record has none.
        if (paired != null && (other.phoneNumber == null || other.phoneNumber.isEmpty())) {
            other.phoneNumber = paired.mbn;
        }
        // When there is still no number, the entry shows the other side's global id instead.
        // Example: callee phone "" and guid "g1" give phoneNumber "g1".
        item.phoneNumber = other.phoneNumber != null && !other.phoneNumber.isEmpty() ? other.phoneNumber : other.globalId;
        item.name = other.displayName;
        // Added straight to the new list, so the duplicate check in setContact does not run.
        item.contacts.add(other);
        return item;
    }

    /**
     * Null gives 0, and any exception from DateParser is caught and also gives 0.
     */
    private static long time(String text) {
        try {
            return text != null ? DateParser.parse(text) : 0L;
        } catch (Exception e) {
            return 0L;
        }
    }

    public long getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public CallType getType() {
        return type;
    }

    public CallRecordStatus getStatus() {
        return status;
    }

    public CallRecordStatus getCallRecordStatus() {
        return callRecordStatus;
    }

    public CallRecordStatus getVoiceMailStatus() {
        return voiceMailStatus;
    }

    public boolean isSecure() {
        return secure;
    }

    public boolean isIncoming() {
        return incoming;
    }

    public long getCallDate() {
        return callDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public long getDuration() {
        return duration;
    }

    public String getTargetMbn() {
        return targetMbn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean hasVoiceMail() {
        return hasVoiceMail;
    }

    public void setHasVoicemail(boolean hasVoiceMail) {
        this.hasVoiceMail = hasVoiceMail;
    }

    public String getVoiceMailFileId() {
        return voiceMailFileId;
    }

    public void setVoicemailFileId(String fileId) {
        this.voiceMailFileId = fileId;
    }

    public String getVoiceMailFileMimeType() {
        return voiceMailFileMimeType;
    }

    public void setVoicemailFileFormat(String format) {
        this.voiceMailFileMimeType = format;
    }

    public long getVoiceMailDuration() {
        return voiceMailDuration;
    }

    /**
     * Expects milliseconds, the same unit fromRecords stores.
     */
    public void setVoicemailDuration(long durationMs) {
        this.voiceMailDuration = durationMs;
    }

    public VoiceServerInfo getCoreVersionInfo() {
        return coreVersionInfo;
    }

    public void setVoiceServerInfo(VoiceServerInfo info) {
        this.coreVersionInfo = info;
    }

    /**
     * Returns the live list, not a copy. Changing it changes this entry and any copy that shares
     * the list.
     */
    public List<ContactBean> getContacts() {
        return contacts;
    }

    /** Adds a participant; the same contact is not listed twice. */
    public void setContact(ContactBean contact) {
        // A contact counts as already present when both memberId and standardId match one in the
        // list. Example: two contacts that both have ids -1 and -1, as fromRecords builds them,
        // count as the same.
        for (ContactBean known : contacts) {
            if (known.memberId == contact.memberId && known.standardId == contact.standardId) {
                return;
            }
        }
        contacts.add(contact);
    }

    public int getCallId() {
        return callId;
    }

    /** The other party was an extension (a conference "C…" or the SIM provisioning 810), which can't be called back. */
    public boolean isExtensionCall() {
        // False when there is no number. Otherwise the number is tested against the VoiceCall
        // prefix check and the literal "810".
        return phoneNumber != null && (app.voip.VoiceCall.hasCPrefix(phoneNumber) || "810".equals(phoneNumber));
    }

    /** A call with a plain number and no known contact. */
    public boolean isNumberOnly() {
        // An entry built by fromRecords always starts with one contact, so it is not number-only
        // unless that list is emptied later.
        return contacts.isEmpty() && phoneNumber != null && !phoneNumber.isEmpty() && !isExtensionCall();
    }

    /** A call that is going on now (an entry of the Active tab). */
    public boolean isActive() {
        return live;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getLabel() {
        return label;
    }

    /** The entry's local id (TABLE_CALL _id), which the voice mail screens call the record id. */
    public long getCallRecordId() {
        // Same value as getId.
        return id;
    }

    /** The voice mail was heard. */
    public boolean isListened() {
        // True only for the Listened status; every other voice-mail status, New included, reads as
        // not heard.
        return voiceMailStatus == CallRecordStatus.Listened;
    }

    public Long getStandardId() {
        return standardId;
    }

    /** Whether the other party's number is blocked (set when the log is read with its blocked numbers). */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
