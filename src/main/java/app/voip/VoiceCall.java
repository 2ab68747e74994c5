/*
 * Models one voice call and, through static queues, the registry of all calls. The constructor
 * gives each call an id that cycles through 1..99 and enrolls it in the main or the SIM queue; the
 * static finders scan the main queue, and destroy takes the call out of both. Each call carries
 * its state, direction, video and participant data, plus an active flag that activate and
 * activateExclusive move from call to call. In-call features are sent as DTMF: a start method
 * stores a FeatureSet stamped with the current time, then sends a prefix, a pause and
 * '#'-terminated fields one digit at a time. Each digit is posted to the main thread through
 * onInfo, with a 120 ms gap after it. A stored feature request counts as current for 60 seconds,
 * and a pending request left by beginNwayInvite becomes a conference join when finalizeFeatureSet
 * runs.
 */
package app.voip;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.backend.LogMessages;
import app.call2.ThreadRunner;
import app.chat.model.LogCategory;
import app.gateway.CallFacade;
import app.gateway.ComponentRegistry;
import app.log.Logger3;
import androidx.annotation.UiThread;
import mime.CallUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class VoiceCall
{

    /**
     * Tag passed to every log call in this class.
     */
    public static final String TAG = "s";
    /**
     * Starting value of callId; the constructor replaces it with an id from 1 to 99.
     */
    public static final int NO_CALL_ID = -1;

    // sip response codes
    public static class SipResponse
    {
        public static final int TRYING = 100;
        public static final int RINGING = 180;
        public static final int CALL_FORWARDED =181;
        public static final int QUEUED =182;
        public static final int SESSION_PROGRESS =183;

        public static final int OK = 200;
        public static final int ACCEPTED = 202;

        public static final int MULTIPLE_CHOICES =300;
        public static final int MOVED_PERMANENTLY =301;
        public static final int MOVED_TEMPORARILY =302;
        public static final int USE_PROXY =305;
        public static final int ALTERNATIVE_SERVICE =380;

        public static final int BAD_REQUEST = 400;
        public static final int UNAUTHORIZED = 401;
        public static final int PAYMENT_REQUIRED = 402;
        public static final int FORBIDDEN = 403;
        public static final int NOT_FOUND = 404;
        public static final int METHOD_NOT_ALLOWED =405;
        public static final int NOT_ACCEPTABLE =406;

        public static final int SERVER_INTERNAL_ERROR = 500;

        public static final int DECLINE = 603;
    }

    public static class CallStatus
    {
        public static final int STATUS_0 = 0;
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public static final int STATUS_3 = 3;
        public static final int STATUS_4 = 4;
        public static final int STATUS_5 = 5;
    }

    public static class ConnectionMode
    {
        public static final int MODE_1 = 1;
        public static final int MODE_2 = 2;
        public static final int MODE_3 = 3;
        public static final int MODE_4 = 4;
    }

    public static class VideoStatus
    {
        public static final int VIDEO_STATUS_NONE = 0;
        public static final int VIDEO_STATUS_SHOWING = 1;

        /**
         * Maps a video status to a log label; a value outside the two constants gives an error
         * text, e.g. 5 gives "VideoStatus ERROR: NOT DEFINED: 5".
         */
        public static String describeVideoStatus(int videoStatus)
        {
            switch(videoStatus)
            {
                case VIDEO_STATUS_NONE: return "NONE";
                case VIDEO_STATUS_SHOWING: return "SHOWING";
            }
            return "VideoStatus ERROR: NOT DEFINED: " + String.valueOf(videoStatus);
        }
    }

    public static class VideoMediaDirection
    {
        public static final int DIRECTION_NONE = 0;
        public static final int DIRECTION_SEND_ONLY = 1;
        public static final int DIRECTION_RECV_ONLY = 2;
        public static final int DIRECTION_SEND_RECV = 3;

        /**
         * Gives the label used by setVideoDirection's log, e.g. 3 gives "SENDRECV"; undefined
         * values such as 7 give the error text with the number appended.
         */
        public static String describeMediaDirection(int direction)
        {
            switch(direction)
            {
                case DIRECTION_NONE: return "NONE";
                case DIRECTION_SEND_ONLY: return "SENDONLY";
                case DIRECTION_RECV_ONLY: return "RECVONLY";
                case DIRECTION_SEND_RECV: return "SENDRECV";
            }
            return "VideoMediaDirection ERROR: NOT DEFINED: " + String.valueOf(direction);
        }
    }

    public static class VideoInviteState
    {
        public static final int INVITE_NONE = 0;
        public static final int INVITE_OUTGOING = 1;
        public static final int INVITE_INCOMING = 2;
        public static final int INVITE_CONNECTED = 3;
        public static final int INVITE_DEFERRED = 4;
        public static final int INVITE_DISCONNECTING = 5;
        public static final int INVITE_DISCONNECT = 6;
        public static final int INVITE_DISCONNECTED = 7;
        public static final int INVITE_DECLINED = 8;

        /**
         * Gives the label used by setVideoInviteState's log; any value outside 0..8 falls through
         * to the error text.
         */
        public static String describeInviteState(int inviteState)
        {
            switch(inviteState)
            {
                case INVITE_NONE: return "NONE";
                case INVITE_OUTGOING: return "OUTGOING";
                case INVITE_INCOMING: return "INCOMING";
                case INVITE_CONNECTED: return "CONNECTED";
                case INVITE_DEFERRED: return "DEFERRED";
                case INVITE_DISCONNECTING: return "DISCONNECTING";
                case INVITE_DISCONNECT: return "DISCONNECT";
                case INVITE_DISCONNECTED: return "DISCONNECTED";
                case INVITE_DECLINED: return "DECLINED";
            }
            return "VideoInvState ERROR: NOT DEFINED: " + String.valueOf(inviteState);
        }
    }

    public static class CallReason
    {
        public static final int REASON_NONE = 0;
        public static final int REASON_LOCAL = 1;
        public static final int REASON_REMOTE = 2;
        public static final int REASON_NETWORK = 3;
        public static final int REASON_TIMEOUT = 4;
    }

    public static class CallFlag
    {
        public static final int FLAG_0 = 0;
        public static final int FLAG_1 = 1;
        public static final int FLAG_2 = 2;
        public static final int FLAG_3 = 3;
        public static final int FLAG_4 = 4;
    }

    /**
     * Digit strings fed to sendDtmfDigits. The _ALT names hold the same text as their
     * counterparts, so either name sends identical digits.
     */
    public static class DtmfCodes
    {
        public static final String FEATURE_CODE_C = "***C";
        public static final String FEATURE_CODE_D = "***D";
        public static final String FEATURE_CODE_D_ALT = "***D";
        public static final String FEATURE_CODE_C_ALT = "***C";
        public static final String FEATURE_CODE_C_ALT2 = "***C";
        public static final String DTMF_SEQUENCE_1 = "***1";
        public static final String DTMF_SEQUENCE_2 = "***2";
        public static final String DTMF_SEQUENCE_3 = "***3";
        public static final String DTMF_KEY_1 = "*1";
        public static final String DTMF_KEY_2 = "*2";
        public static final String DTMF_KEY_3 = "*3";
        public static final String DTMF_KEY_4 = "*4";
        public static final String DTMF_SEQUENCE_1_ALT = "***1";
        public static final String DTMF_SEQUENCE_3_ALT = "***3";
        public static final String DTMF_SEQUENCE_4 = "***4";
        public static final String DTMF_HASH = "#";
    }
    
    /**
     * One feature request. The request code records which method built it: 1 feature one, 2
     * conference join, 3 participant disconnect, 4 blind transfer, 5 attended transfer.
     * dtmfValidateExtension holds the number or contact id that is sent as the last field.
     */
    public static class FeatureSet
    {
        public int featureSetRequestCode = 0;
        @NonNull public String dtmfValidateExtension = "";
        /**
         * Stays null unless a join, a transfer or beginNwayInvite fills it; finalizeFeatureSet
         * stops with a warning while it is null.
         */
        @Nullable public Long contactIdToInvite = null;
        @Nullable public Boolean isSecureContactToInvite = null;
        public boolean dtmfsValidatedAndFinalized = false;


        /**
         * Only the code, the extension and the finalized flag are printed; the contact id and the
         * secure flag are left out.
         */
        @Override
        public String toString()
        {
            return "FeatureSet" +
                    "{featureSetRequestCode=" + featureSetRequestCode +
                    ", DTMFValidateExtension='" + dtmfValidateExtension + '\'' +
                    ", dtmfsValidatedAndFinalized=" + dtmfsValidatedAndFinalized +
                    '}';
        }
    }

    /**
     * Pause between a feature prefix and its fields, and before each delayed "***n" sequence.
     */
    public static final int MAX_DTMF_WAIT_MS = 500;
    /**
     * Sleep after each digit, so n digits block the worker for about n × 120 ms; "***1" takes
     * about 480 ms.
     */
    public static final int DTMF_DELAY_MS = 120;
    public static final int NO_VALUE = -1;
    /**
     * Age limit for featureSet, checked against featureTime with wall-clock milliseconds.
     */
    public static final long TIMEOUT_MS = 60000;
    /**
     * The point where call ids wrap around, and the base for isCallLimitReached.
     */
    public static final int MAX_CALLS = 100;

    /**
     * findByMatcher calls compare with each call's identity first and the searched value second;
     * either argument may be null.
     */
    public interface CallMatcher {
        boolean compare(@Nullable Object identity0, @Nullable Object identity1);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallAnnotationMode { }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallAnnotationSource { }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallAnnotationLevel { }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallAnnotationTag { }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallAnnotationKind { }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallAnnotationScope { }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallAnnotationType { }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallAnnotationGroup { }

    /**
     * Main registry. Every finder walks only this queue, in insertion order, so "first match"
     * means the earliest call added that still matches.
     */
    @NonNull public static ConcurrentLinkedQueue<VoiceCall> callList = new ConcurrentLinkedQueue<>();
    /**
     * Inside this class only isCallIdInUse and destroy look at this queue, so the finders never
     * return a SIM call.
     */
    @NonNull public static ConcurrentLinkedQueue<VoiceCall> simCallList = new ConcurrentLinkedQueue<>();
    /**
     * Next id to try. It is shared by all instances and moved only by the constructor.
     */
    public static int callIdCounter = 1;

    

    /**
     * Keyed by participant extension; add, remove and the flag setters do nothing once the call is
     * destroyed or closed.
     */
    @NonNull public ConcurrentHashMap<String, ConferenceParticipant> participants = new ConcurrentHashMap<>();
    public int callId = NO_CALL_ID;
    public long groupId = -1; 
    /**
     * 0 is the only value that lets canAnswer return true; 2 makes both isIncoming and isOnHold
     * return true.
     */
    public int direction = 0;
    public int videoStatus = VideoStatus.VIDEO_STATUS_NONE;
    /**
     * Holds CallState values; isActiveState, isEstablished, isEstablishedOrVideo and isInactive
     * all test this field.
     */
    public int state = CallState.unknown;
    public int videoInviteState = VideoInviteState.INVITE_NONE;
    public int videoDirection = VideoMediaDirection.DIRECTION_NONE;
    /**
     * Set by activate, activateExclusive and the markEnded methods; findActive returns the first
     * listed call that has it set.
     */
    public boolean active = false;
    /**
     * Milliseconds of SystemClock.elapsedRealtime at construction; that clock keeps running in
     * deep sleep and ignores wall-clock changes, which keeps durations steady.
     */
    public long startTime = 0;
    public long durationSeconds = 0;
    /**
     * Holds the cause from the first close call; later calls to close leave it unchanged.
     */
    public int disconnectCause = 0;
    public boolean ended = false;
    @NonNull public String number = "";
    @NonNull public String assertedNumber = "";
    /**
     * Nullable through setDisplayName, even though it starts as an empty string.
     */
    @Nullable public String displayName = "";
    /**
     * Set once by close; a closed call drops out of the live-call lists and ignores participant
     * changes.
     */
    public boolean closed = false;
    public boolean conference = false;
    @Nullable public String remoteUri = "";
    public int version = 0;
    public String pendingInfo = "";
    /**
     * Set once by destroy, after which destroy returns at once.
     */
    public boolean destroyed = false;
    public boolean dtmfBusy = false;
    /**
     * Taken by lockAndGetIdentity and released by unlockState. This lock is separate from the
     * object monitor that the synchronized methods use.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public int featureSetCode = 0;
    /**
     * Current feature request; each start method replaces it with a new object and restamps
     * featureTime.
     */
    @Nullable public FeatureSet featureSet = null;
    public int pendingCount = 0;
    /**
     * Wall-clock time in ms at which featureSet was last stored; hasRecentFeatureSet and
     * getFeatureSetCode compare it with TIMEOUT_MS.
     */
    public long featureTime = 0;
    /**
     * Request held back by beginNwayInvite until finalizeFeatureSet acts on it; only
     * resetFeatureState(0) clears it.
     */
    @Nullable public FeatureSet pendingFeatureSet = null;
    /**
     * Opaque key used by findByToken.
     */
    @Nullable public Object token;
    /**
     * Value handed to a CallMatcher by findByMatcher.
     */
    @Nullable public Object identity;
    public boolean inviteSent = false;
    public boolean mediaReady = false;
    public int randomSeed = 0;
    public int retransfer = 0;

    /**
     * Counts only callList, so calls in simCallList are not included.
     */
    public static int countCalls()
    {
        return callList.size();
    }

    /** No new call is taken once every call id (1..99) is in use. */
    public static boolean isCallLimitReached()
    {
        // Only callList is counted, so calls in simCallList, which hold ids too, do not bring this
        // limit closer.
        return callList.size() >= MAX_CALLS - 1;
    }

    /** Paused on this side: CallStateListener sets direction 2 on a local pause, 1 when streams run again. */
    public boolean isOnHold()
    {
        return direction == 2;
    }

    public VoiceCall(long groupId, @Nullable String uri, @NonNull String number, int state)
    {
        // Stamped first, so updateDuration measures from construction, not from connection.
        this.startTime = SystemClock.elapsedRealtime();
        this.groupId = groupId;
        // A null uri keeps the empty default, so remoteUri is never made null here.
        if (uri != null)
            remoteUri = uri;
        this.number = number;
        this.state = state;

        // The asserted number starts as the dialled number until updateAssertedNumber replaces it.
        assertedNumber = number;

        // A construction state of 2 sets the conference flag; nothing else in this class sets it.
        if((state == 2))
        {
            conference = true;
        }

        // Ids cycle through 1..99: when the counter reaches 100 it restarts at 1, and ids still
        // held by listed calls are skipped.
        if((callIdCounter % MAX_CALLS) == 0)
        {
            callIdCounter = 1;
        }
        // Example: with the counter at 1 and ids 1 and 2 listed, two tries move it to 3, which is
        // free, so callId becomes 3 and the counter 4. The loop stops after 100 tries and uses
        // whatever value the counter then holds.
        for (int tries = 0; tries < MAX_CALLS && isCallIdInUse(callIdCounter); tries++)
        {
            callIdCounter++;
            if((callIdCounter % MAX_CALLS) == 0)
                callIdCounter = 1;
        }
        // The call is enrolled only after its id is chosen, so isCallIdInUse never matches the
        // call being built.
        callId = callIdCounter;
        callIdCounter++;
        // calls created in state 9 are kept in the SIM call list
        if (state == 9)
            addToSimCalls(this);
        else
            addToCalls(this);
    }

    /**
     * Checks both queues, because SIM calls draw their ids from the same counter.
     */
    private static boolean isCallIdInUse(int id)
    {
        if (findById(id) != null)
            return true;
        for (Iterator<VoiceCall> it = simCallIterator(); it.hasNext(); )
            if (it.next().callId == id)
                return true;
        return false;
    }

    /**
     * Counts matching calls in callList only; a call matches when its groupId equals the argument
     * exactly.
     */
    public static int countByGroup(long groupId)
    {
        int count = 0;

        for (Iterator<VoiceCall> it = callIterator(); it.hasNext(); ) {
            VoiceCall call = it.next();
            if (call.groupId == groupId) {
                count++;
            }
        }
        return count;
    }

    /**
     * Keeps calls that are neither in an inactive state (unknown, cleared, disconnected) nor
     * closed. A terminated or held call that was never closed is still returned, while disconnect
     * both sets state 6 and closes the call.
     */
    public static @NonNull ArrayList<VoiceCall> getLiveCalls()
    {
        Iterator<VoiceCall> it = callIterator();
        ArrayList<VoiceCall> result = new ArrayList<>();

        while(it.hasNext())
        {
            VoiceCall call = it.next();
            if(!call.isInactive() && !call.closed)
            {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * Same filter as getLiveCalls, plus CallUtils.isReservedNumber, which drops calls whose number
     * it reports as reserved.
     */
    public static @NonNull ArrayList<VoiceCall> getLiveCallsWithNumber()
    {
        Iterator<VoiceCall> it = callIterator();
        ArrayList<VoiceCall> result = new ArrayList<>();

        while(it.hasNext())
        {
            VoiceCall call = it.next();
            if(!call.isInactive() && !call.closed && !CallUtils.isReservedNumber(call.number))
            {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * Returns the first listed call with this id. Because the constructor skips ids already
     * listed, ids found in callList do not repeat.
     */
    public static @Nullable VoiceCall findById(int id)
    {
        Iterator<VoiceCall> it = callIterator();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(call.callId == id)
                return call;
        }
        return null;
    }

    /**
     * A null argument never matches, because equals(null) returns false under the equals contract,
     * and calls without a token are skipped.
     */
    public static @Nullable VoiceCall findByToken(@Nullable Object token)
    {
        Iterator<VoiceCall> it = callIterator();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(call.token != null && call.token.equals(token))
                return call;
        }
        return null;
    }

    /**
     * Returns the first call whose identity the matcher accepts, or null when none does.
     */
    public static @Nullable VoiceCall findByMatcher(@NonNull CallMatcher matcher, @Nullable Object value)
    {
        Iterator<VoiceCall> it = callIterator();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(matcher.compare(call.getIdentity(), value))
                return call;
        }
        return null;
    }

    public static @NonNull List<VoiceCall> listByGroup(long groupId)
    {
        Iterator<VoiceCall> it = callIterator();
        List<VoiceCall> result = new ArrayList<>();

        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(call.groupId == groupId)
            {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * Compares against number; a null argument returns null because String.equals(null) is false.
     */
    public static @Nullable VoiceCall findByNumber(@Nullable String number)
    {
        Iterator<VoiceCall> it = callIterator();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(call.number.equals(number))
                return call;
        }
        return null;
    }

    /**
     * Compares against assertedNumber, which updateAssertedNumber keeps in step with the asserted
     * identity.
     */
    public static @Nullable VoiceCall findByDisplayNumber(@Nullable String number)
    {
        Iterator<VoiceCall> it = callIterator();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(call.assertedNumber.equals(number))
                return call;
        }
        return null;
    }

    /**
     * Matches against number, not assertedNumber; findByDisplayNumber is the lookup for the
     * asserted one.
     */
    public static @Nullable VoiceCall findByRemoteNumber(@Nullable String number)
    {
        Iterator<VoiceCall> it = callIterator();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(call.number.equals(number))
                return call;
        }
        return null;
    }

    /**
     * The lock covers only creating the iterator. The iterator is weakly consistent, so calls
     * added or removed during a walk may or may not appear, and no ConcurrentModificationException
     * is thrown.
     */
    public static synchronized @NonNull Iterator<VoiceCall> simCallIterator()
    {
        return simCallList.iterator();
    }

    /**
     * Replaces both queues with new empty ones. Iterators already handed out keep walking the old
     * queues, and callIdCounter keeps its value.
     */
    public static void resetLists()
    {
        callList = new ConcurrentLinkedQueue<>();
        simCallList = new ConcurrentLinkedQueue<>();
    }

    public static synchronized @NonNull Iterator<VoiceCall> callIterator()
    {
        return callList.iterator();
    }

    /**
     * Returns connected calls only, whether or not they are closed.
     */
    public static @NonNull ArrayList<VoiceCall> listEstablished()
    {
        Iterator<VoiceCall> it = callIterator();
        ArrayList<VoiceCall> result = new ArrayList<>();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(call.isEstablished())
            {
                result.add(call);
            }
        }
        return result;
    }

    /**
     * True only when the first active call is a conference that is connected or held.
     */
    public static boolean isActiveConference() {
        VoiceCall conference = findActive();
        return conference != null && conference.conference && conference.isEstablishedOrVideo();
    }

    public static @Nullable VoiceCall findActive()
    {
        Iterator<VoiceCall> it = callIterator();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(call.active)
            {
                return call;
            }
        }
        return null;
    }

    /**
     * Like findActive, but skips calls whose number CallUtils reports as reserved.
     */
    public static @Nullable VoiceCall findActiveNumbered()
    {
        Iterator<VoiceCall> it = callIterator();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(call.active && !CallUtils.isReservedNumber(call.number))
            {
                return call;
            }
        }
        return null;
    }

    /**
     * Adds the call only when no listed call has the same id, so adding it a second time does
     * nothing.
     */
    public static synchronized void addToCalls(@NonNull VoiceCall call)
    {
        if (VoiceCall.findById(call.callId) == null)
            callList.add(call);
    }

    /**
     * The duplicate test uses findById, which searches callList.
     */
    public static synchronized void addToSimCalls(@NonNull VoiceCall call)
    {
        if (VoiceCall.findById(call.callId) == null)
            simCallList.add(call);
    }

    /**
     * Returns the first connected call that is not closed and whose direction is not 2.
     */
    public static @Nullable VoiceCall findNextDialable()
    {
        Iterator<VoiceCall> it = callIterator();
        while (it.hasNext())
        {
            VoiceCall call = it.next();
            if(!call.isInactive() && !call.closed && !call.isIncoming() && call.isEstablished())
            {
                return call;
            }
        }

        return null;
    }

    /**
     * True when some listed call's number starts with 'C' and its state is between idle and
     * connected.
     */
    public static boolean hasActiveCPrefixed() {
        for (Iterator<VoiceCall> it = callIterator(); it.hasNext(); ) {
            VoiceCall call = it.next();
            if (hasCPrefix(call.number) && call.isActiveState()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasEstablishedCPrefixed() {
        for (Iterator<VoiceCall> it = callIterator(); it.hasNext(); ) {
            VoiceCall call = it.next();
            if (hasCPrefix(call.number) && call.isEstablished()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The empty check comes first, so charAt(0) is never called on an empty string.
     */
    public static boolean hasCPrefix(@NonNull String number)
    {
        return !number.isEmpty() && number.charAt(0) == 'C';
    }

    /**
     * Removes every 'C', not only the leading one: "C12C3" becomes "123", while "12C" is returned
     * unchanged because it does not start with 'C'.
     */
    public static @NonNull String stripPrefix(@NonNull String number)
    {
        if(hasCPrefix(number))
        {
            return number.replace("C", "");
        }
        else
        {
            return number;
        }
    }

    /**
     * Values stored in state; the call tests below group them into active, established and
     * inactive sets.
     */
    public static class CallState
    {
        public static final int unknown = -1;
        public static final int cleared = 0;
        public static final int idle = 1;
        public static final int incoming = 2;
        public static final int outgoing = 3;
        public static final int calling = 4;
        public static final int connected = 5;
        public static final int disconnected = 6;
        public static final int terminated = 7;
        public static final int held = 8;
        public static final int multiway = 9;

    }

    /**
     * Covers states 1 to 5; held, terminated, disconnected, cleared and unknown all return false.
     */
    public boolean isActiveState()
    {
        return state == CallState.idle || state == CallState.incoming || state == CallState.outgoing || state == CallState.calling || state == CallState.connected;
    }

    public boolean isEstablished()
    {
        return state == CallState.connected;
    }

    /**
     * Takes the text between the first ':' and the first '@'. Example: "sip:2001@host" splits into
     * "sip" and "2001@host", giving "2001". The result is true only when that value differs from
     * the stored assertedNumber.
     */
    public boolean updateAssertedNumber(@Nullable String updatedPai)
    {
        if (updatedPai != null && !updatedPai.isEmpty())
        {
            String[] parts = updatedPai.split(":");
            // A string such as "2001", with no ':', gives a single part and is logged as
            // updatePAI3.
            if (parts.length >= 2)
            {
                String numberPart = parts[1];
                String[] side = numberPart.split("@");
                // This branch fails only when numberPart holds nothing but '@' characters, because
                // split then drops every trailing empty string.
                if (side.length >= 1)
                {
                    String updatedPaiNumber = side[0];
                    if(!assertedNumber.equals(updatedPaiNumber))
                    {
                        assertedNumber = updatedPaiNumber;
                        return true;
                    }
                    return false;
                }
                else
                {
                    Logger3.d(TAG, LogCategory.Voice, "updatePAI2: Invalid updatedPAI Format: " + updatedPai);
                    return false;
                }
            }
            Logger3.d(TAG, LogCategory.Voice, "updatePAI3: Invalid updatedPAI Format: " + updatedPai);
        }
        else
        {
            LogMessages.logPrefixed("updatePAI1: Invalid updatedPAI Format: ", updatedPai, TAG, LogCategory.Voice);
        }
        return false;
    }
    
    /**
     * Hook run by startOutgoing for an incoming call when the GSM check is enabled; the class is
     * not final, so subclasses can override it.
     */
    @UiThread
    public synchronized void onActivate()
    {

    }

    /**
     * Hook run by deactivate for every call whose direction is not 2.
     */
    @UiThread
    public synchronized void onIdle()
    {

    }

    /**
     * Clears the flag on every other listed call without calling their deactivate hooks, then
     * marks this call. A call that is not in callList still gets the flag.
     */
    public synchronized void activate()
    {
        for (Iterator<VoiceCall> it = callIterator(); it.hasNext(); ) {
            VoiceCall nextCall = it.next();
            if (!nextCall.equals(this))
                nextCall.active = false;
        }
        active = true;
    }

    /**
     * Unlike activate, each other call goes through deactivate, so its onIdle hook runs unless it
     * is incoming. The result is always true.
     */
    @UiThread
    public boolean activateExclusive()
    {
        for (Iterator<VoiceCall> it = callIterator(); it.hasNext(); ) {
            VoiceCall nextCall = it.next();
            if (!nextCall.equals(this))
                nextCall.deactivate();
        }
        active = true;
        return true;
    }

    /**
     * Always returns true. onIdle is skipped for a call with direction 2.
     */
    @UiThread
    public final boolean deactivate()
    {
        this.active = false;
        if (!isIncoming())
            onIdle();
        return true;
    }

    public boolean isEstablishedOrVideo()
    {
        // True for connected and held.
        return state == CallState.connected || state == CallState.held;
    }

    public synchronized float getVolume() {
        return 0;
    }

    public synchronized boolean isUpgradeable()
    {
        return false;
    }

    @UiThread
    public synchronized boolean isVideoUpgradeAllowed()
    {
        return false;
    }

    @UiThread
    public synchronized boolean isVideoEnabled2()
    {
        return false;
    }

    @UiThread
    public synchronized void onRelease()
    {

    }

    @UiThread
    public synchronized void onHold()
    {

    }

    @UiThread
    public synchronized void onMuteChanged(boolean status)
    {
    }

    public void setVolumeLevels(float micvol, float flag, float speaker)
    {
    }

    /**
     * Writes the flag into the participant's muted field; an unknown key, or a destroyed or closed
     * call, leaves everything unchanged.
     */
    public synchronized void setParticipantActive(@NonNull String participant, boolean active)
    {
        if(!destroyed && !closed)
        {
            ConferenceParticipant conferenceParticipant = participants.get(participant);
            if(conferenceParticipant != null)
            {
                conferenceParticipant.muted = active;
            }
        }
    }

    /**
     * Returns false only when the call is open and the key is unknown. Once the call is destroyed
     * or closed it returns true without changing anything.
     */
    public synchronized boolean setParticipantFlag(@NonNull String participant, boolean flag)
    {
        if (!destroyed && !closed) {
            ConferenceParticipant conferenceParticipant = participants.get(participant);
            if(conferenceParticipant != null)
            {
                conferenceParticipant.talkingStatus = flag;
                return true;
            }
            return false;
        }
        return true;
    }

    public synchronized boolean isRinging()
    {
        return false;
    }

    /**
     * Clears the active flag and removes the call from both queues. The destroyed guard makes a
     * repeated call only return, with no second log lines.
     */
    @UiThread
    public synchronized void destroy()
    {
        if (destroyed)
            return; // destroy only once
        destroyed = true;
        active = false;

        Logger3.d(TAG, LogCategory.Voice, "destroy: callId = " + callId + " Duration: " + durationSeconds);
        callList.remove(this);
        simCallList.remove(this);
        Logger3.d(TAG, LogCategory.Voice, "destroy: Final callList Count = " + callList.size());
        Logger3.d(TAG, LogCategory.Voice, "destroy: Final simCallList Count = " + simCallList.size());
    }

    /**
     * Sets state 6 and then closes with cause 0. If the call was already closed, its earlier cause
     * is kept.
     */
    @UiThread
    public void disconnect()
    {
        state = CallState.disconnected;
        closeDefault();
    }

    /**
     * Sets terminated (7), not disconnected, and does not close the call, so getLiveCalls still
     * lists it.
     */
    @UiThread
    public void markDisconnected()
    {
        state = CallState.terminated;
    }
    @UiThread
    public void markTerminated() {state = CallState.terminated; }

    /**
     * Whole seconds since construction, rounded down by integer division; a start at 10,000 ms
     * read at 75,500 ms gives 65.
     */
    public long updateDuration()
    {
        durationSeconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        return durationSeconds;
    }

    public boolean canAnswer()
    {
        // isEstablishedOrVideo covers connected and held. So this is true only when direction is 0
        // and state is idle, incoming, outgoing or calling.
        return  direction == 0 && isActiveState() && !isEstablishedOrVideo();
    }

    /**
     * Uses the same test as isOnHold, so a call with direction 2 reports both.
     */
    public boolean isIncoming()
    {
        return direction == 2;
    }

    public synchronized int getDisconnectCause()
    {
        return disconnectCause;
    }

    public @NonNull String getAssertedNumber()
    {
        return assertedNumber;
    }

    public @NonNull String getNumber()
    {
        return number; 
    }

    public void setNumber(@NonNull String number)
    {
       this.number = number; 
    }

    public @Nullable String getDisplayName()
    {
        return displayName; 
    }

    public void setDisplayName(@Nullable String displayName)
    {
        this.displayName = displayName; 
    }

    public long getStartTime()
    {
        return startTime; 
    }

    public @Nullable String getRemoteUri()
    {
        return remoteUri; 
    }

    public synchronized boolean isHoldAllowed()
    {
        return false;
    }

    /**
     * Logs the old and new labels before assigning, so the log shows the transition, e.g. "NONE TO
     * SHOWING".
     */
    public void setVideoStatus(String id, int newStatus)
    {
        Logger3.w(TAG, LogCategory.Voice, id + ": VIDEO STATUS: " + VideoStatus.describeVideoStatus(videoStatus) + " TO " + VideoStatus.describeVideoStatus(newStatus));
        videoStatus = newStatus;
    }
    public void setVideoDirection(String id, int newDirection)
    {
        Logger3.w(TAG, LogCategory.Voice, id + ": VIDEO MEDIA DIRECTION: " + VideoMediaDirection.describeMediaDirection(videoDirection) + " TO " + VideoMediaDirection.describeMediaDirection(newDirection));
        videoDirection = newDirection;
    }

    public void setVideoInviteState(String id, int newInviteState)
    {
        Logger3.w(TAG, LogCategory.Voice, id + ": VIDEO INVITE STATE: " + VideoInviteState.describeInviteState(videoInviteState) + " TO " + VideoInviteState.describeInviteState(newInviteState));
        videoInviteState = newInviteState;
    }


    /**
     * Same effect as markDisconnected: state terminated, closed left as it was.
     */
    @UiThread
    public void markFailed()
    {
        state = CallState.terminated;
    }

    public void onNotify(String message)
    {
    }

    @UiThread
    public void onInfo(String message)
    {
    }

    /**
     * Looks up by the participant's extension, so a different object with the same extension also
     * matches.
     */
    public synchronized boolean hasParticipant(@NonNull ConferenceParticipant participant)
    {
        if(!destroyed && !closed)
            return participants.containsKey(participant.extension);
        return false;
    }

    public synchronized boolean hasParticipantKey(@NonNull String participantId)
    {
        if(!destroyed && !closed)
            return participants.containsKey(participantId);
        return false;
    }

    /**
     * Has no destroyed or closed guard, so it still counts whatever remains in the map.
     */
    public synchronized int participantCount()
    {
        return participants.size();
    }

    /**
     * putIfAbsent keeps the first participant stored under an extension; a later one with the same
     * extension is ignored.
     */
    public synchronized void addParticipant(@NonNull ConferenceParticipant participant)
    {
        if(!destroyed && !closed)
            participants.putIfAbsent(participant.extension, participant);
    }

    public synchronized void removeParticipant(@NonNull ConferenceParticipant participant)
    {
        if(!destroyed && !closed)
            participants.remove(participant.extension);
    }

    @UiThread
    public void onFeature(String message)
    {
    }

    @UiThread
    public void onDtmf(String dtmf)
    {
    }

    public boolean isEnded()
    {
        return ended;
    }

    /**
     * Marks the call as ended and makes it the only active call, running the other calls'
     * deactivate hooks.
     */
    @UiThread
    public synchronized void markEnded()
    {
        ended = true;
        activateExclusive();
    }

    @UiThread
    public synchronized void markEndedNow()
    {
        ended = true;
        activateExclusive();
    }

    /**
     * Clears the current and pending feature state only when the argument is 0; any other value
     * does nothing.
     */
    public void resetFeatureState(int timeout)
    {
        if (timeout == 0)
        {
            featureSetCode = 0;
            featureSet = null;
            pendingCount = 0;
            featureTime = 0;
            pendingFeatureSet = null;
        }
    }

    /**
     * True when a request with a nonzero code was stored less than 60,000 ms ago; a set stamped at
     * T is recent up to T+59,999 and stale from T+60,000.
     */
    public boolean hasRecentFeatureSet()
    {
        if (featureSet != null)
        {
            return (featureSet.featureSetRequestCode != 0) && ((System.currentTimeMillis() - featureTime) < TIMEOUT_MS);
        }
        return false;
    }

    /**
     * Terminated and held calls are not counted as inactive.
     */
    public boolean isInactive()
    {
        return state == CallState.unknown || state == CallState.cleared || state == CallState.disconnected;
    }

    /**
     * Returns 0 both when no request exists and when the stored one is 60 seconds old or older.
     */
    public int getFeatureSetCode()
    {
        if (featureSet != null)
        {
            return ((System.currentTimeMillis() - featureTime) < TIMEOUT_MS) ? featureSet.featureSetRequestCode : 0;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Compares ids only, so two different objects with the same id count as the same call, and
     * null gives false.
     */
    public boolean isSameCallId(@Nullable VoiceCall call)
    {
        return (call != null) && ((call.callId == callId));
    }

    public boolean hasCPrefix()
    {
        return hasCPrefix(number);
    }

    /**
     * The digits "*1" go out on a background thread; the callback then runs on the main thread
     * once the digits have been sent.
     */
    @UiThread
    public void queueDtmf1(@Nullable Runnable callback)
    {
        queueDtmf("*1", callback);
    }

    @UiThread
    public void queueDtmf2(@Nullable Runnable callback)
    {
        queueDtmf("*2", callback);
    }

    @UiThread
    public void queueDtmf3(@Nullable Runnable callback)
    {
        queueDtmf("*3", callback);
    }

    @UiThread
    public void queueDtmf4(@Nullable Runnable callback)
    {
        queueDtmf("*4", callback);
    }

    /**
     * Returns at once; sending and the callback happen later on other threads.
     */
    @UiThread
    public final void queueDtmf(@NonNull String sequence, @Nullable Runnable endCallback)
    {
        ThreadRunner.runInBackground(() -> sendDtmfThen(sequence, endCallback));
    }

    /**
     * Runs on the background thread and blocks about 120 ms per digit before posting the finish
     * step to the main thread.
     */
    public final void sendDtmfThen(String sequence, Runnable endCallback)
    {
        sendDtmfDigits(sequence);
        ThreadRunner.runOnMainThread(() -> runAfterDtmf(sequence, endCallback));
    }

    /**
     * dtmfBusy is cleared after every sequence except "*4". The callback is posted again instead
     * of being run in place.
     */
    public final void runAfterDtmf(String sequence, Runnable endCallback)
    {
        if(!sequence.equals(DtmfCodes.DTMF_KEY_4))
        {
            dtmfBusy = false;
        }

        if(endCallback != null)
        {
            ThreadRunner.runOnMainThread(endCallback);
        }
    }

    public final void sendDtmf1Now()
    {
        sendDtmf1();
    }

    /**
     * Synchronized, so this call's monitor is held for the 500 ms wait plus about 480 ms of
     * digits, and other synchronized methods on this call wait for it.
     */
    @WorkerThread
    public synchronized void sendDtmf1Delayed()
    {
        // An interrupt is caught and ignored, cutting the wait short; the digits are sent anyway.
        try { Thread.sleep(MAX_DTMF_WAIT_MS); } catch (Exception ex) { }
        sendDtmfDigits(DtmfCodes.DTMF_SEQUENCE_1);
    }

    @WorkerThread
    public void sendDtmf2Delayed()
    {
        try { Thread.sleep(MAX_DTMF_WAIT_MS); } catch (Exception ex) { }
        sendDtmfDigits(DtmfCodes.DTMF_SEQUENCE_2);
    }

    @WorkerThread
    public void sendDtmf3Delayed()
    {
        try { Thread.sleep(MAX_DTMF_WAIT_MS); } catch (Exception ex) { }
        sendDtmfDigits(DtmfCodes.DTMF_SEQUENCE_3);
    }

    @WorkerThread
    public void sendDtmf3DelayedRetry()
    {
        try { Thread.sleep(MAX_DTMF_WAIT_MS); } catch (Exception ex) { }
        sendDtmfDigits(DtmfCodes.DTMF_SEQUENCE_3);
    }
    
    @WorkerThread
    public void sendDtmf4Delayed()
    {
        try { Thread.sleep(MAX_DTMF_WAIT_MS); } catch (Exception ex) { }
        sendDtmfDigits(DtmfCodes.DTMF_SEQUENCE_4);
    }


    /**
     * Routes each digit to onDtmf, while sendDtmfDigits routes digits to onInfo; both space digits
     * 120 ms apart.
     */
    @WorkerThread
    public void sendDtmfSequence(String dtmfSequence)
    {
        char[] charArray = dtmfSequence.toCharArray();
        
        for(char subchar : charArray) {
            final char subcharFinal = subchar;
            ThreadRunner.runOnMainThread(() -> dispatchDtmfChar(subcharFinal));
            try { Thread.sleep(DTMF_DELAY_MS); } catch (Exception ex) {  }
        }
    }

    public final void dispatchDtmfChar(char subcharFinal)
    {
        onDtmf(String.valueOf(subcharFinal));
    }

    /**
     * Each character is posted to the main thread on its own, followed by a 120 ms sleep on the
     * calling thread; an empty string sends nothing.
     */
    @WorkerThread public void sendDtmfDigits(@NonNull String digits)
    {
        Logger3.d(TAG, null, "sendInfoDtmfDigits: '" + digits + "'");
        char[] subchars = digits.toCharArray();

        for(char subchar : subchars) {
            final char subcharFinal = subchar;
            ThreadRunner.runOnMainThread(() -> dispatchInfoChar(subcharFinal));
            try
            {
                Thread.sleep(DTMF_DELAY_MS);
            }
            catch (Exception ex)
            {
            }
        }
    }

    public final void dispatchInfoChar(char subcharFinal)
    {
        onInfo(String.valueOf(subcharFinal));
    }

    @WorkerThread public void sendDtmf1()
    {
        sendDtmfDigits(DtmfCodes.DTMF_SEQUENCE_1);
    }

    /**
     * The request wrappers pass straight to the synchronized start methods, so they block for the
     * whole DTMF exchange.
     */
    @WorkerThread
    public void requestConferenceJoin(long contactId, boolean isSecure)
    {
        startConferenceJoin(contactId, isSecure);
    }

    @WorkerThread
    public void requestParticipantDisconnect(long contactId, boolean isSecure)
    {
        startParticipantDisconnect(contactId, isSecure);
    }

    @WorkerThread
    public void requestBlindTransfer(long contactId)
    {
        startBlindTransfer(contactId);
    }

    @WorkerThread
    public void requestAttendedTransfer(long contactId)
    {
        startAttendedTransfer(contactId);
    }

    /**
     * Example: number "200" sends "***C", a 500 ms pause, then "1#", "0#" and "200#".
     */
    @WorkerThread
    public final synchronized void startFeatureOne(@NonNull String number)
    {
        this.featureSet = new FeatureSet();
        this.featureSet.featureSetRequestCode = 1;
        this.featureSet.dtmfValidateExtension = number;
        this.featureTime = System.currentTimeMillis();
        sendFeatureCode(DtmfCodes.FEATURE_CODE_C, 1, "0", this.featureSet.dtmfValidateExtension);
    }

    /**
     * Stores code 2 with the contact and secure flag, then sends "***D", "1#" or "0#", and the
     * contact id followed by '#'.
     */
    @WorkerThread
    public final synchronized void startConferenceJoin(long contactId, boolean isSecure)
    {
        this.featureSet = new FeatureSet();
        this.featureSet.featureSetRequestCode = 2;
        this.featureSet.dtmfValidateExtension = "" + contactId;
        this.featureSet.contactIdToInvite = contactId;
        this.featureSet.isSecureContactToInvite = isSecure;
        featureTime = System.currentTimeMillis();
        sendFeatureFlagged(DtmfCodes.FEATURE_CODE_D, this.featureSet.dtmfValidateExtension, isSecure);
    }

    /**
     * Sends the same digits as a conference join with the same arguments; only the stored code (3)
     * and the empty contact fields differ.
     */
    @WorkerThread
    public final synchronized void startParticipantDisconnect(long contactId, boolean isSecure)
    {
        this.featureSet = new FeatureSet();
        this.featureSet.featureSetRequestCode = 3;
        // Unlike a conference join, the contact id and secure flag stay null here.
        this.featureSet.dtmfValidateExtension = "" + contactId;

        featureTime = System.currentTimeMillis();
        sendFeatureFlagged(DtmfCodes.FEATURE_CODE_D, this.featureSet.dtmfValidateExtension, isSecure);
    }

    /**
     * Example: contact 42 sends "***C", "4#", "0#", "42#", about 480 + 500 + 240 + 240 + 360 =
     * 1820 ms of blocking.
     */
    @WorkerThread
    public final synchronized void startBlindTransfer(long contactId)
    {
        this.featureSet = new FeatureSet();
        this.featureSet.featureSetRequestCode = 4;
        this.featureSet.dtmfValidateExtension = "" + contactId;
        this.featureSet.contactIdToInvite = contactId;
        // Blind and attended transfers always record the contact as secure.
        this.featureSet.isSecureContactToInvite = Boolean.TRUE;
        featureTime = System.currentTimeMillis();
        sendFeatureCode(DtmfCodes.FEATURE_CODE_C, 4, "0", this.featureSet.dtmfValidateExtension);
    }

    /**
     * Same digits as a blind transfer except that the code field is "5#".
     */
    @WorkerThread
    public final synchronized void startAttendedTransfer(long contactId)
    {
        this.featureSet = new FeatureSet();
        this.featureSet.featureSetRequestCode = 5;
        this.featureSet.dtmfValidateExtension = "" + contactId;
        this.featureSet.contactIdToInvite = contactId;
        this.featureSet.isSecureContactToInvite = Boolean.TRUE;
        featureTime = System.currentTimeMillis();
        sendFeatureCode(DtmfCodes.FEATURE_CODE_C, 5, "0", this.featureSet.dtmfValidateExtension);
    }

    /**
     * Sends four fields: the prefix, the code plus '#', the third value plus '#', and the number
     * plus '#'. Only the prefix is followed by the extra 500 ms pause.
     */
    @WorkerThread public final synchronized void sendFeatureCode(@NonNull String first, int second, @NonNull String third, @NonNull String number)
    {
        sendDtmfDigits(first);
        try { Thread.sleep(MAX_DTMF_WAIT_MS); } catch (Exception ex) {  }
        sendDtmfDigits(second + DtmfCodes.DTMF_HASH);
        sendDtmfDigits(third + DtmfCodes.DTMF_HASH);
        sendDtmfDigits(number + DtmfCodes.DTMF_HASH);
    }

    /**
     * Sends the prefix, a 500 ms pause, then "1#" or "0#" from isSecure, then "second#". For
     * example, startConferenceJoin(42, true) sends "***D", "1#" and "42#".
     */
    @WorkerThread public final synchronized void sendFeatureFlagged(String first, String second, boolean isSecure)
    {
        sendDtmfDigits(first);
        try { Thread.sleep(MAX_DTMF_WAIT_MS); } catch (Exception ex) {  }
        sendDtmfDigits(isSecure ? "1#" : "0#");
        sendDtmfDigits(second + DtmfCodes.DTMF_HASH);
    }

    /**
     * Like sendFeatureFlagged without the secure field.
     */
    @WorkerThread public final synchronized void sendDtmfPair(String first, String second)
    {
        sendDtmfDigits(first);
        try { Thread.sleep(MAX_DTMF_WAIT_MS); } catch (Exception ex) {  }
        sendDtmfDigits(second + DtmfCodes.DTMF_HASH);
    }

    /**
     * The pending request (code 2, contact id, secure flag) must be stored before feature one
     * starts. finalizeFeatureSet later turns it into a conference-join request.
     */
    @WorkerThread public synchronized void beginNwayInvite(@NonNull String nwayFirstNumber, long contactIdToInvite, boolean isSecureContactToInvite)
    {
        this.pendingFeatureSet = new FeatureSet();
        this.pendingFeatureSet.featureSetRequestCode = 2;
        this.pendingFeatureSet.dtmfValidateExtension = "" + contactIdToInvite;
        this.pendingFeatureSet.contactIdToInvite = contactIdToInvite;
        this.pendingFeatureSet.isSecureContactToInvite = isSecureContactToInvite;
        // startFeatureOne replaces featureSet but not pendingFeatureSet, so the stored invite is
        // still there after the feature-one exchange.
        startFeatureOne(nwayFirstNumber);
    }

    /**
     * Checks run in order, and only the first failure is logged. A complete pending set with code
     * 2 starts a conference join, which replaces featureSet; other codes do nothing, and the
     * pending set stays in place either way.
     */
    @WorkerThread public synchronized void finalizeFeatureSet()
    {
        if (pendingFeatureSet == null)
            Logger3.w(TAG, null, "nwayJoinParticipantFinalize: pendingFeatureSet = NULL");
        else if (pendingFeatureSet.contactIdToInvite == null)
            Logger3.w(TAG, null, "nwayJoinParticipantFinalize: pendingFeatureSet.contactIdToInvite = NULL");
        else if (pendingFeatureSet.isSecureContactToInvite == null)
            Logger3.w(TAG, null, "nwayJoinParticipantFinalize: pendingFeatureSet.isSecureContactToInvite = NULL");
        else if (pendingFeatureSet.featureSetRequestCode == 2) {
            requestConferenceJoin(pendingFeatureSet.contactIdToInvite, pendingFeatureSet.isSecureContactToInvite);
        }
    }

    public synchronized void closeDefault()
    {
        close(0);
    }

    /**
     * Only the first call has an effect; close(3) followed by closeDefault leaves the cause at 3.
     */
    public synchronized void close(int disconnectCause)
    {
        if (closed) {
            return;
        }
        this.disconnectCause = disconnectCause;
        closed = true;
    }


    /**
     * ReentrantLock.unlock throws IllegalMonitorStateException when the current thread does not
     * hold the lock, so each call must follow lockAndGetIdentity on the same thread.
     */
    public void unlockState()
    {
        lock.unlock();
    }

    /**
     * Blocks until the lock is free and returns with it held; the caller must release it through
     * unlockState.
     */
    public Object lockAndGetIdentity()
    {
        lock.lock();
        return this.identity;
    }

    public void setIdentity(@Nullable Object identity)
    {
        this.identity = identity;
    }

    @Nullable public Object getIdentity()
    {
        return this.identity;
    }

    public void setToken(@Nullable Object token)
    {
        this.token = token;
    }

    @Nullable public Object getToken()
    {
        return this.token;
    }

    /**
     * When the GSM check is enabled, an incoming call returns VOICE_GSM_NOT_IDLE unless voice is
     * idle, and otherwise runs onActivate first. Every other path returns VOICE_SUCCESS.
     */
    @UiThread
    @NonNull
    public CallFacade.CallResult startOutgoing() {
        if(ComponentRegistry.getInstance().getConfigProvider().isGsmCheckEnabled())
        {
            if (isIncoming() && !ComponentRegistry.getInstance().getConfigProvider().isVoiceIdle())
                return CallFacade.CallResult.VOICE_GSM_NOT_IDLE;

            if (isIncoming())
                onActivate();
        }

        // "***1" is sent on a background thread after this method has returned, so success only
        // means the digits were queued.
        ThreadRunner.runInBackground(() -> sendDtmf1());
        return CallFacade.CallResult.VOICE_SUCCESS;
    }

}
