/*
 * Holds one side of a recorded call as public fields filled by the JSON constructor. The
 * enumerated fields (securityType, callResult, direction, callKind, voicemailState) keep the
 * server's text, and the getters compare that text with the enum names. Absent keys get defaults:
 * STANDARD security, CALL_SINGLE kind, VOICEMAIL_NONE voicemail, empty phones and guids, and 0 for
 * numbers. The no-argument constructor leaves both statuses New and an empty VoiceServerInfo.
 */
package recordedcalls;

import org.json.JSONObject;

import callrecord.VoiceServerInfo;
import status.CallRecordStatus;
import voiceserver.VoiceServerInfoParser;

/**
 * One side of a call the voice server recorded: each participant who is a member has a record of
 * their own, and the two share the unique id. It comes from GetVoiceServerRecordedCalls or is
 * built from a call push.
 */
public class RecordedCall {

    /**
     * These enums are never stored in fields; only their name() text is used, as defaults and as
     * what the string fields are compared with.
     */
    public enum CallResult { CALL_ANSWERED, CALL_NOT_ANSWERED }

    public enum Direction { CALL_OUTGOING, CALL_INCOMING }

    public enum CallKind { CALL_SINGLE, CALL_CONFERENCE }

    public enum ContactKind { RegisteredMember, StandardContact }

    /** A standard record has a standard contact on one side, so it may have no partner record. */
    public enum SecurityType { SECURE, STANDARD }

    public enum VoicemailStatus { VOICEMAIL_NONE, VOICEMAIL_RECEIVED }

    public long id;
    public String uniqueId;
    public String timeStamp;
    public String ownerGuid;
    public String mbn;
    public int mbnType;
    public int duration;
    public String securityType;
    public String callResult;
    public String direction;
    public String callKind;
    public String callStart;
    public String callEnd;
    public boolean paired;
    /**
     * Both statuses stay New only for records built with the no-argument constructor; the JSON
     * constructor replaces them with fromValue of the numeric keys, which read 0 when absent.
     */
    public CallRecordStatus callStatus = CallRecordStatus.New;
    public CallRecordStatus voicemailStatus = CallRecordStatus.New;
    public String voicemailState;
    public String voicemailFileId;
    public String voicemailFileFormat;
    public int voicemailDuration;
    /** What the voice server that recorded the call can do (its version, whether it keeps visual voice mail). */
    public VoiceServerInfo voiceServerInfo = new VoiceServerInfo();

    public String callerFullName;
    public String callerFirstName;
    public String callerLastName;
    public String callerPhone;
    public String callerContactKind;
    public String callerGuid;
    public String callerDisplayName;
    public long callerMemberId;

    public String calleeFullName;
    public String calleeFirstName;
    public String calleeLastName;
    public String calleePhone;
    public String calleeContactKind;
    public String calleeGuid;
    public String calleeDisplayName;
    public long calleeMemberId;

    public String participantGuid;

    public RecordedCall() {
    }

    /** Reads one record of a GetVoiceServerRecordedCalls answer. */
    public RecordedCall(JSONObject json) {
        id = json.optLong("Id");
        uniqueId = json.optString("UniqueId", null);
        timeStamp = json.optString("TimeStamp", null);
        ownerGuid = json.optString("OwnerGlobalId", null);
        mbn = json.optString("Mbn", null);
        mbnType = json.optInt("MbnType");
        duration = json.optInt("Duration");
        // A record without SecurityType counts as standard, so getKind returns STANDARD for it.
        securityType = json.optString("SecurityType", SecurityType.STANDARD.name());
        callResult = json.optString("CallResult", null);
        direction = json.optString("Direction", null);
        callKind = json.optString("CallKind", CallKind.CALL_SINGLE.name());
        callStart = json.optString("CallStart", null);
        callEnd = json.optString("CallEnd", null);
        paired = json.optBoolean("IsPaired");
        callStatus = CallRecordStatus.fromValue(json.optInt("RecordedCallStatus"));
        voicemailStatus = CallRecordStatus.fromValue(json.optInt("VoiceMailRecordedCallStatus"));
        voicemailState = json.optString("VoicemailStatus", VoicemailStatus.VOICEMAIL_NONE.name());
        voicemailFileId = json.optString("VoicemailFileId", null);
        voicemailFileFormat = json.optString("VoicemailFileFormat", null);
        voicemailDuration = json.optInt("VoicemailDuration");
        callerFullName = json.optString("CallerFullName", null);
        callerFirstName = json.optString("CallerFirstName", null);
        callerLastName = json.optString("CallerLastName", null);
        // Phones and guids default to empty text rather than null, unlike the names.
        callerPhone = json.optString("CallerPhone", "");
        callerContactKind = json.optString("CallerContactKind", null);
        callerGuid = json.optString("CallerGlobalId", "");
        // Reads callerFullName as its fallback, so it must come after the line that sets it. If
        // both keys are absent, the display name is null.
        callerDisplayName = json.optString("CallerDisplayName", callerFullName);
        callerMemberId = json.optLong("CallerMemberId");
        calleeFullName = json.optString("CalleeFullName", null);
        calleeFirstName = json.optString("CalleeFirstName", null);
        calleeLastName = json.optString("CalleeLastName", null);
        calleePhone = json.optString("CalleePhone", "");
        calleeContactKind = json.optString("CalleeContactKind", null);
        calleeGuid = json.optString("CalleeGlobalId", "");
        // Same ordering rule as the caller: it falls back to calleeFullName, which is read just
        // above.
        calleeDisplayName = json.optString("CalleeDisplayName", calleeFullName);
        calleeMemberId = json.optLong("CalleeMemberId");
        participantGuid = json.optString("ParticipantGlobalId", "");
        // VoiceServerInfo arrives as a string value, not a nested object; the parser gets null
        // when the key is absent.
        voiceServerInfo = VoiceServerInfoParser.parse(json.optString("VoiceServerInfo", null), "RecordedCall");
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getOwnerGuid() {
        return ownerGuid;
    }

    public CallRecordStatus getCallStatus() {
        return callStatus;
    }

    public CallRecordStatus getVoicemailStatus() {
        return voicemailStatus;
    }

    /**
     * Only the exact text "SECURE" gives SECURE. Null, "secure" or any unknown value gives
     * STANDARD.
     */
    public SecurityType getKind() {
        return SecurityType.SECURE.name().equals(securityType) ? SecurityType.SECURE : SecurityType.STANDARD;
    }

    public boolean isPaired() {
        return paired;
    }

    /**
     * Only the exact text "CALL_OUTGOING" is outgoing; a null or unknown direction reads as
     * incoming.
     */
    public boolean isOutgoing() {
        return Direction.CALL_OUTGOING.name().equals(direction);
    }

    /**
     * A null or unknown callResult reads as not answered.
     */
    public boolean isAnswered() {
        return CallResult.CALL_ANSWERED.name().equals(callResult);
    }
}
