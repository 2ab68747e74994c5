/*
 * Receives server messages that arrive as SIP chat text holding JSON and parses each into a
 * SipMessage according to its "type" field. Each message is then routed to a handler inside a
 * VoiceController call runnable. Conference bridge events become a ConferenceEvent, which is
 * applied to the matching VoiceCall's participant list and broadcast to listeners. DTMF
 * validation, reroute and SIM provisioning messages change a call's feature set code, its token,
 * or an account's registration status, and conference actions and joiners are converted and passed
 * to VoiceController listeners. The nested message classes read their fields from the same JSON
 * text through parseJsonString, which turns a missing or malformed value into an empty string, so
 * callers test for emptiness rather than null. Handlers find calls and accounts through static
 * finders on VoiceCall and SipAccount, so each result depends on that shared state at the moment
 * the runnable runs.
 */
package app.sip.listeners;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import app.call2.VoiceManager;
import app.call2.ThreadRunner;
import app.chat.model.LogCategory;
import app.contacts.ConversationGateway;
import app.gateway.ComponentRegistry;
import app.log.Logger3;
import routing.MbnRouteType;
import app.call.CallEventHandler.UserData;
import app.voice.VoiceController;
import app.voip.ConferenceAction;
import app.voip.ConferenceEvent;
import app.voip.ConferenceEventKt;
import app.voip.ConferenceJoiner;
import app.voip.ParticipantFileKt;
import app.voip.ConferenceParticipant;
import app.voip.SipAccount;
import app.voip.SipCallParticipant;
import app.voip.VoiceCall;
import app.voip.VoiceCall.FeatureSet;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Call;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

/**
 * <p>
 * The SipMessageListener handles the incoming JSON messages that arrive as SIP chat messages:
 * conference events, DTMF validation, conference actions, reroutes, conference joiners and
 * SIM provisioning.
 * </p>
 */
@SuppressWarnings("SpellCheckingInspection")
public class SipMessageListener extends CoreListenerStub
{


/* CONSTANTS */

    public static final String IS_ADMIN = "isAdmin";

    public static final String PARTICIPANTS = "participants";

    /**
     * The values from here through CONFERENCE_KICK_PARTICIPANT are matched against the JSON "type"
     * field. SipMessage.parse and dispatchMessage each switch on them, so a new message type needs
     * a case in both places; otherwise it only reaches the "Unknown Message type" log.
     */
    public static final String ROUTE = "Route";

    public static final String SIM_PROVISIONING = "SIMProvisioning";

    /**
     * The three DTMF validation types share one parser and one handler; neither the parser nor the
     * handler branches on which of the three arrived, and the message's isConference field is what
     * changes the lookup.
     */
    public static final String DTMF_VALIDATE = "DTMF-Validate";
    public static final String NWAY_DTMF_VALIDATE = "NWay-DTMF-Validate";

    public static final String CONFBRIDGE_WELCOME = "ConfbridgeWelcome";
    public static final String CONFBRIDGE_JOIN = "ConfbridgeJoin";
    public static final String CONFBRIDGE_LEAVE = "ConfbridgeLeave";
    public static final String CONFBRIDGE_TALKING = "ConfbridgeTalking";

    /**
     * parseParticipants treats only an exact "on" as speaking, so "off", a missing key, or any
     * other text means not speaking.
     */
    public static final String ON = "on";
    public static final String OFF = "off";

    public static final String CONFBRIDGE_MUTE = "ConfbridgeMute";
    public static final String CONFBRIDGE_UNMUTE = "ConfbridgeUnmute";

    public static final String CONFERENCE_JOINER = "ConferenceJoiner";

    public static final String CONFERENCE_DTMF_VALIDATE = "Conference-DTMF-Validate";
    public static final String CONFERENCE_ADD_MEMBER = "Conference-Add-Member";
    public static final String CONFERENCE_KICK_PARTICIPANT = "Conference-Kick-Participant";

    public static final String TAG = "SipMessageListener";

    // JSON Keys
    public static final String TYPE = "type";
    /**
     * These keys are read from the message JSON. Several constants share a value (CALLER and
     * CALLER_KEY, NAME and NAME_KEY, EXTENSION and EXTENSION_KEY), so either name of a pair reads
     * the same field.
     */
    public static final String RE_ROUTED = "reRouted";
    public static final String IS_SECURE = "isSecure";
    public static final String CALLER = "caller";
    public static final String CALLEE = "callee";
    public static final String STATUS = "status";
    public static final String REASON = "reason";
    public static final String SIM_CALL_PROFILE = "simCallProfile";
    public static final String EXTENSION = "extension";
    public static final String IS_CONFERENCE = "isConference";
    public static final String CHANNEL_ID = "channel_id";
    public static final String METHOD = "method";
    public static final String CONFERENCE_EXTENSION = "conferenceExtension";
    public static final String DTMF = "dtmf";

    public static final String PARTICIPANT = "participant";

    /**
     * In a bridge event, "bridge" holds an object whose "name" is the conference extension, and
     * "channels" holds an array with one object per participant.
     */
    public static final String BRIDGE = "bridge";
    public static final String CHANNELS = "channels";

    public static final String NAME = "name";
    public static final String CALLER_KEY = "caller";
    public static final String NAME_KEY = "name";
    public static final String NUMBER = "number";

    /**
     * parseParticipants reads these keys from each channel. Admin is required, while
     * talking_status and muted fall back to defaults when they are absent.
     */
    public static final String TALKING_STATUS = "talking_status";

    public static final String ADMIN = "admin";

    public static final String MUTED = "muted";

    public static final String EXTENSION_KEY = "extension";


/* PUBLIC METHODS */

    /**
     * Callback for messages from the server.  These messages come in as Chat Messages but have
     * a special JSON format and are treated differently than normal Chat.
     *
     * @param core        The Core of the Linphone SDK.
     * @param chatRoom    The chat room that received the message.
     * @param chatMessage The received chat message.
     */
    @Keep
    @Override
    public void onMessageReceived(@NonNull final Core core, @NonNull final ChatRoom chatRoom, @NonNull final ChatMessage chatMessage)
    {
        Logger3.debug(TAG, LogCategory.Voice, "onMessageReceived");
        // A message that arrives before the voice service is ready is dropped here and not kept
        // for later, so a server event sent during startup has no effect.
        if (!VoiceController.isServiceReady())
        {
            Logger3.debug(TAG, LogCategory.Voice, "onMessageReceived: Service not ready, discarding message");
            return;
        }
        // The null check comes after the readiness check; dispatchMessage itself assumes a
        // non-null message.
        if (chatMessage == null) return;

        dispatchMessage(chatMessage);
    }

    /**
     * Dispatches the message received in the {@link #onMessageReceived} callback.  The
     * message type defines what is actually done.  The message is handled in a Runnable passed to
     * the VoiceController.
     *
     * @param chatMessage the message from the server.
     */
    public final void dispatchMessage(@NonNull final ChatMessage chatMessage)
    {
        // All parsing and handling run inside the runnable given to
        // VoiceController.processCallRunnable, so this method returns before any of the work is
        // done. VoiceController decides which thread runs the runnable.
        VoiceController.getInstance().processCallRunnable(new Runnable()
        {
            @WorkerThread
            @Override
            public void run()
            {
                // A new SipMessage is built for each message. parse fills only the sub-message
                // that matches the type, so the other sub-message fields stay null and each case
                // below reads only its own field.
                SipMessage callMessage = new SipMessage();
                callMessage.parse(chatMessage.getUtf8Text());

                // type is never null because parseJsonString returns an empty string for a missing
                // key, so this string switch cannot throw. An empty or unrecognized type falls to
                // default.
                switch (callMessage.type)
                {
                    case CONFBRIDGE_MUTE:
                    case CONFBRIDGE_UNMUTE:
                    case CONFBRIDGE_WELCOME:
                    case CONFBRIDGE_LEAVE:
                    case CONFBRIDGE_JOIN:
                    case CONFBRIDGE_TALKING:
                        // Conference events are processed on another thread.
                        ThreadRunner.runAsync(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // processConferenceMessage gets the parsed SipMessage for its type
                                // and the raw ChatMessage as well. It needs the raw message
                                // because it parses the JSON text again and finds the call by the
                                // message's SIP call id.
                                processConferenceMessage(callMessage, chatMessage);
                            }
                        });
                        break;

                    case CONFERENCE_DTMF_VALIDATE:
                    case NWAY_DTMF_VALIDATE:
                    case DTMF_VALIDATE:
                        // parse sets dtmfValidate for exactly these three types, so it is non-null
                        // here.
                        handleDtmfValidation(callMessage.dtmfValidate);
                        break;

                    case CONFERENCE_KICK_PARTICIPANT:
                    case CONFERENCE_ADD_MEMBER:
                        // parse fills conferenceAction for these two types. The null branch only
                        // logs, and no listener is told.
                        ConferenceActionMessage joineActionPerformed = callMessage.conferenceAction;
                        if (joineActionPerformed != null)
                        {
                            // The message type, extension, participant and success flag are turned
                            // into a ConferenceAction before listeners see them.
                            ConferenceAction conferenceAction = buildConferenceAction(joineActionPerformed);
                            VoiceController.getInstance().notifyConferenceActionPerformedListeners(conferenceAction);
                        }
                        else
                        {
                            Logger3.debug(TAG, LogCategory.Voice, "Conference Action Performed: callMessageConferenceActionPerformed=NULL!");
                        }
                        break;

                    case ROUTE:
                        // The raw chat message is passed along because handleReroute reads the
                        // caller and callee objects directly from the JSON text rather than from
                        // SipMessage.
                        handleReroute(callMessage, chatMessage);
                        break;

                    case CONFERENCE_JOINER:
                        ConferenceJoinerMessage callMessageConferenceJoiner = callMessage.conferenceJoiner;
                        // The joiner's integer status is mapped to ANSWERED or NOT_ANSWERED before
                        // the call is looked up.
                        ConferenceJoiner conferenceJoiner = toCall(callMessageConferenceJoiner);
                        // findCall resolves the VoiceCall from the joiner. When no call is found,
                        // joiner listeners are not notified and only a debug line is written.
                        VoiceCall voiceCall = ParticipantFileKt.findCall(conferenceJoiner);
                        if (voiceCall != null)
                        {
                            handleConferenceJoiner(voiceCall, conferenceJoiner);
                            String extension = conferenceJoiner.extension;
                            // Listeners get the mapped status together with the joiner that
                            // carries it.
                            VoiceController.getInstance().notifyConferenceJoinerListeners(conferenceJoiner.status, conferenceJoiner);
                        }
                        else
                        {
                            Logger3.debug(TAG, LogCategory.Voice, "Conference Joiner SipCall is null extension = " + conferenceJoiner.extension);
                        }
                        break;

                    case SIM_PROVISIONING:
                        // parse creates simProvisioning for this type only, and the handler reads
                        // its status to decide the account's new registration status.
                        handleSimProvisioning(callMessage.simProvisioning);
                        break;

                    default:
                        Logger3.debug(TAG, LogCategory.Voice, "Unknown Message type = " + callMessage.type);
                }
            }
        });

    }

    /**
     * Parses the bridge event and finds the VoiceCall by the chat message's call id. When that
     * call has no conference prefix, it is first converted in place from a one-to-one call into a
     * conference call. Mute overrides for the local account are written into the event's
     * participants before applyConferenceEvent, so applyMuteState sends that muted state to the
     * config provider. After the event is applied and broadcast, a JOIN that leaves a redirected
     * call at code 3 with two participants moves it to code 4. A pending force mute is queued as a
     * new call runnable that calls sendDtmf1 and clears both redirect flags.
     */
    @Keep
    public final void processConferenceMessage(@NonNull SipMessage callMessage, @NonNull ChatMessage chatMessage)
    {
        // The event is parsed before the call lookup, so its conference extension is already
        // available for the not-found log.
        ConferenceEvent conferenceEvent = parseConferenceEvent(callMessage.type, chatMessage.getUtf8Text());

        VoiceCall voiceCall = findCallByMessage(chatMessage);
        if (voiceCall == null)
        {
            Logger3.debug(TAG, LogCategory.Voice, "SipCall is null: extension = " + conferenceEvent.conferenceExtension + " callMessage.type " + callMessage.type);
        }
        else
        {
            // Only calls without the conference prefix are redirected. A call already in a
            // conference goes straight to the force-mute check and to applying the event.
            if (!voiceCall.hasCPrefix())
            {
                Logger3.debug(TAG, LogCategory.Voice, "Redirecting: One-to-One:" + voiceCall.number + " => Conference: " + conferenceEvent.conferenceExtension);

                // The identity must be the call handler's UserData; an identity of any other type
                // makes this cast throw ClassCastException.
                UserData userData = (UserData)voiceCall.getIdentity();

                if (userData != null)
                {
                    // number is set first and getIdentity is read again afterwards, so the
                    // identity used below is the one the call reports after its number has become
                    // the conference extension.
                    voiceCall.number = conferenceEvent.conferenceExtension;
                    userData = (UserData)voiceCall.getIdentity();

                    // conferenceId is parsed from the number after its prefix is stripped, and a
                    // non-numeric remainder throws NumberFormatException out of this method.
                    // memberId and standardContactId are set to -1 and phoneNumber to null.
                    userData.conferenceId = Long.parseLong(VoiceCall.stripPrefix(voiceCall.number));
                    userData.memberId = -1;
                    userData.standardContactId = -1;
                    userData.phoneNumber = null;

                    // Inherit Encryption Status from locally cached encryption status
                    Boolean mls = ConversationGateway.getInstance().getBooleanStatus(voiceCall.groupId,
                        userData.conferenceId);

                    // A null status from ConversationGateway counts as not secure; only a cached
                    // true marks the call secure.
                    userData.isSecure = (mls != null && mls);
                    voiceCall.setIdentity(userData);
                    // Code 3 marks a call redirected from one-to-one. Listeners hear about it
                    // before the event's participants are added, and the JOIN step further down
                    // can raise the code to 4.
                    voiceCall.featureSetCode = 3;

                    VoiceController.getInstance().notifyFeatureSetStateListeners(voiceCall);

                    // Two flags are set here, each only while the config provider is running: a
                    // JOIN sets inviteSent and a WELCOME sets mediaReady. The force-mute check
                    // below fires when the other event of the pair arrives later and finds its
                    // flag already set.
                    if (callMessage.type.equals(CONFBRIDGE_JOIN) && ComponentRegistry.getInstance().getConfigProvider().isRunning())
                    {
                        voiceCall.inviteSent = true;
                        Logger3.debug(TAG, LogCategory.Voice, "Redirecting: One-to-One: REMEMBER Force Mute[Join]. Before NWay redirect call was muted.");
                    }
                    if (callMessage.type.equals(CONFBRIDGE_WELCOME) && ComponentRegistry.getInstance().getConfigProvider().isRunning())
                    {
                        voiceCall.mediaReady = true;
                        Logger3.debug(TAG, LogCategory.Voice, "Redirecting: One-to-One: REMEMBER Force Mute[Welcome]. Before NWay redirect call was muted.");
                    }

                    if (ComponentRegistry.getInstance().getConfigProvider().isRunning())
                    {
                        // If this account was muted before the NWay redirect,
                        //  mark the current participant as muted
                        SipAccount account = SipAccount.findByMemberId(voiceCall.groupId);
                        if (account != null)
                        {
                            // The participant whose extension equals the local account's global id
                            // is the local user in this event. Setting muted here is read later by
                            // applyMuteState during applyConferenceEvent.
                            ConferenceParticipant participant = ConferenceEventKt.findByExtension(conferenceEvent, account.getGlobalId());
                            if (participant != null)
                            {
                                participant.muted = true;
                                Logger3.debug(TAG, LogCategory.Voice, "Redirecting: One-to-One: Override Mute for current participant to TRUE");
                            }
                        }
                    }
                }
                else
                {
                    Logger3.error(TAG, LogCategory.Voice, "SipCall UserData is null");
                }
            }

            boolean invokeForceMuteLater = false;
            if ((callMessage.type.equals(CONFBRIDGE_WELCOME))) { callMessage.type.equals(CONFBRIDGE_JOIN); }
            // Because && binds before ||, this is true for a JOIN when mediaReady is already set,
            // or for a WELCOME when inviteSent is already set. Example: a WELCOME handled during a
            // redirect with the config provider running sets mediaReady; a later JOIN then finds
            // mediaReady true and asks for the force mute.
            if (voiceCall.mediaReady && (callMessage.type.equals(CONFBRIDGE_JOIN)) ||
                voiceCall.inviteSent && (callMessage.type.equals(CONFBRIDGE_WELCOME)))
            {
                invokeForceMuteLater = true;
            }

            if (invokeForceMuteLater)
            {
                // If this account was muted before the NWay redirect,
                //  mark the current participant as muted
                SipAccount account = SipAccount.findByMemberId(voiceCall.groupId);
                if (account != null)
                {
                    // Marking the local participant muted before applyConferenceEvent makes
                    // applyMuteState report muted for the local account, whatever the channel JSON
                    // said.
                    ConferenceParticipant participant = ConferenceEventKt.findByExtension(conferenceEvent, account.getGlobalId());
                    if (participant != null)
                    {
                        participant.muted = true;
                        Logger3.debug(TAG, LogCategory.Voice, "Redirecting: One-to-One: Override Mute for current participant to TRUE");
                    }
                }
            }

            // The call's participant list is updated first, so the listeners told next see the
            // changed state.
            applyConferenceEvent(voiceCall, conferenceEvent);
            VoiceController.getInstance().notifyConferenceListeners(conferenceEvent.type, conferenceEvent);

            // fix the Redirect FeatureSet: featureSetCode after message is handled
            if (callMessage.type.equals(CONFBRIDGE_JOIN) )
            {
                // Only a redirected call at code 3 that now counts exactly two participants moves
                // to code 4, with a second notification. A participant count of 3 leaves the code
                // at 3.
                if (voiceCall.featureSetCode == 3 &&
                    voiceCall.participantCount() == 2)
                {
                    voiceCall.featureSetCode = 4;
                    VoiceController.getInstance().notifyFeatureSetStateListeners(voiceCall);
                }
            }

            if (invokeForceMuteLater)
            {
                // The force mute is sent only if the call is still at code 3 after the JOIN step
                // above. A call just moved to 4 does not send it, and in that case inviteSent and
                // mediaReady stay set.
                if (voiceCall.featureSetCode == 3)
                {
                    // This work is queued as a separate call runnable instead of running inline,
                    // so it runs after the current handling finishes. Both flags are cleared only
                    // inside that runnable, after sendDtmf1 has been called.
                    VoiceController.getInstance().processCallRunnable(() -> {
                        Logger3.debug(TAG, LogCategory.Voice, "Redirecting: One-to-One: Send force mute to server as NWay participant");
                        voiceCall.sendDtmf1();
                        voiceCall.inviteSent = false;
                        voiceCall.mediaReady = false;
                    });
                }
            }
        }
    }

    /**
     * Builds a ConferenceEvent from the raw JSON. "bridge" is read as text and parsed again for
     * its "name", and "channels" goes to parseParticipants. Missing parts lead to empty values
     * rather than exceptions: a missing bridge gives an empty extension, missing channels give an
     * empty list, and an unrecognized type leaves the event type at NONE.
     */
    @NonNull
    public final ConferenceEvent parseConferenceEvent(@NonNull String type, @Nullable String params)
    {
        // 1.) Get Conference Extension name
        String bridge = parseJsonString(params, BRIDGE);
        Logger3.debug(TAG, LogCategory.Voice, "parseConferenceEvent: bridge=" + bridge);

        // 2.) Get Participants
        String channels = parseJsonString(params, CHANNELS);
        String conferenceExtension = parseJsonString(bridge, NAME);
        Logger3.debug(TAG, LogCategory.Voice, "parseConferenceEvent: conferenceExtension=" + conferenceExtension);
        List<ConferenceParticipant> participants = parseParticipants(type, channels);

        // Participants are logged through toMaskedString(true), joined with commas inside square
        // brackets.
        Logger3.debug(TAG, LogCategory.Voice, "parseConferenceEvent: participants=" + participants.stream().map(participant -> participant.toMaskedString(true)).collect(Collectors.joining(",", "[", "]")));

        // Determine the ConferenceEventType
        ConferenceEvent.ConferenceEventType conferenceEventType = ConferenceEvent.ConferenceEventType.NONE;

        switch (type)
        {
            case CONFBRIDGE_JOIN:
                conferenceEventType = ConferenceEvent.ConferenceEventType.JOIN;
                break;

            case CONFBRIDGE_LEAVE:
                conferenceEventType = ConferenceEvent.ConferenceEventType.LEAVE;
                break;

            case CONFBRIDGE_TALKING:
                conferenceEventType = ConferenceEvent.ConferenceEventType.TALKING;
                break;

            case CONFBRIDGE_MUTE:
                conferenceEventType = ConferenceEvent.ConferenceEventType.MUTE;
                break;

            case CONFBRIDGE_UNMUTE:
                conferenceEventType = ConferenceEvent.ConferenceEventType.UNMUTE;
                break;

            case CONFBRIDGE_WELCOME:
                conferenceEventType = ConferenceEvent.ConferenceEventType.WELCOME;
                break;

            default:
                Logger3.debug(TAG, LogCategory.Voice, "Unknown Conference Event type=");
        }

        return new ConferenceEvent(conferenceEventType, conferenceExtension, participants);
    }

    /**
     * Only status 1 maps to ANSWERED. A status of 0, which is the default when the field is
     * absent, or any other value maps to NOT_ANSWERED. Only the extension and the callee are
     * carried into the ConferenceJoiner; the message's caller is not.
     */
    @NonNull
    public final ConferenceJoiner toCall(@NonNull ConferenceJoinerMessage joiner)
    {
        ConferenceJoiner.SipCallState joinerStatus = (joiner.status == 1) ? ConferenceJoiner.SipCallState.ANSWERED :
            ConferenceJoiner.SipCallState.NOT_ANSWERED;

        return new ConferenceJoiner(joinerStatus, joiner.extension, joiner.callee);
    }

    /**
     * Reads the channel objects in order and returns one participant for each. A single catch
     * surrounds the whole loop, so a failure on one entry, such as a missing caller or admin key,
     * keeps the entries before it and drops the rest. An empty string, which parseConferenceEvent
     * passes when channels is absent, produces an empty list.
     */
    @NonNull
    public final List<ConferenceParticipant> parseParticipants(@NonNull String eventType, @Nullable String jsonData)
    {
        List<ConferenceParticipant> conferenceParticipants = new ArrayList<>();

        try
        {
            JSONArray arrayChannels = new JSONArray(jsonData);

            for (int i=0; i<arrayChannels.length(); i++)
            {
                JSONObject objChannel = arrayChannels.getJSONObject(i);

                // getString returns the nested caller object as JSON text, which is parsed again
                // for name and number. Missing inner keys become empty strings and do not fail.
                String channelCaller = objChannel.getString(CALLER_KEY);
                String channelName = parseJsonString(channelCaller, NAME);
                String channelNumber = parseJsonString(channelCaller, NUMBER);
                String channelTalking;
                try
                {
                    channelTalking = objChannel.getString(TALKING_STATUS);
                }
                catch (JSONException e)
                {
                    // A missing talking_status counts as "off", so the participant is treated as
                    // not speaking.
                    channelTalking = "off";
                }
                // admin has no fallback: a channel without it throws, which ends the loop and
                // drops this entry and every later one.
                boolean channelAdmin = objChannel.getBoolean(ADMIN);
                boolean channelMuted;
                try
                {
                    channelMuted = objChannel.getBoolean(MUTED);
                }
                catch (JSONException e)
                {
                    // When muted is absent, the event type decides. MUTE gives true; UNMUTE and
                    // every other type give false.
                    channelMuted = eventType.equals(CONFBRIDGE_MUTE) || eventType.equals(CONFBRIDGE_UNMUTE) ?
                        eventType.equals(CONFBRIDGE_MUTE) : false;
                }

                boolean channelSpeaking = channelTalking.equals(ON);
                // The arguments after admin are fixed values, because channel JSON does not supply
                // them.
                ConferenceParticipant conferenceParticipant = new ConferenceParticipant(channelName,
                    channelNumber, channelMuted, channelSpeaking,
                    channelAdmin, Boolean.FALSE, null, null, false, false);
                conferenceParticipants.add(conferenceParticipant);
            }
        }
        catch (Exception e)
        {
            Logger3.logException(TAG, LogCategory.Voice, "Unable to parse Voice Conference Channels JSON: ", e);
        }

        return conferenceParticipants;
    }

    /**
     * Applies the event to the call according to its type. WELCOME and JOIN add every listed
     * participant, LEAVE removes them, MUTE and UNMUTE set each participant's muted flag from the
     * event type, and TALKING updates the speaking flag. NONE matches no branch and changes
     * nothing. For the add and mute types, applyMuteState runs for each participant so the local
     * account's mute state follows the event.
     */
    @Keep
    public final void applyConferenceEvent(@NonNull VoiceCall voiceCall, @NonNull ConferenceEvent conferenceEvent)
    {
        if (ConferenceEvent.ConferenceEventType.WELCOME == conferenceEvent.type ||
            ConferenceEvent.ConferenceEventType.JOIN == conferenceEvent.type)
        {
            for (ConferenceParticipant participant : conferenceEvent.participants)
            {
                voiceCall.addParticipant(participant);
                applyMuteState(participant);
            }
        }
        else if (ConferenceEvent.ConferenceEventType.LEAVE == conferenceEvent.type)
        {
            for (ConferenceParticipant participant : conferenceEvent.participants)
            {
                voiceCall.removeParticipant(participant);
            }
        }
        else if (ConferenceEvent.ConferenceEventType.MUTE == conferenceEvent.type ||
            ConferenceEvent.ConferenceEventType.UNMUTE == conferenceEvent.type)
        {
            for (ConferenceParticipant participant : conferenceEvent.participants)
            {
                // The event type overrides any muted value parsed from the channel, so a MUTE
                // event marks all of its participants muted and an UNMUTE marks them unmuted.
                participant.muted = (ConferenceEvent.ConferenceEventType.MUTE == conferenceEvent.type);

                voiceCall.setParticipantActive(participant.extension, participant.muted);
                applyMuteState(participant);
            }
        }
        else if (ConferenceEvent.ConferenceEventType.TALKING == conferenceEvent.type)
        {
            for (ConferenceParticipant participant : conferenceEvent.participants)
            {
                // setParticipantFlag reports whether it found the participant. A talking
                // participant the call does not know yet is added and then flagged; an unknown
                // participant who is not talking is ignored.
                boolean updated = voiceCall.setParticipantFlag(participant.extension, participant.talkingStatus);

                if (!updated && participant.talkingStatus)
                {
                    voiceCall.addParticipant(participant);

                    // NOTE: If added here, then update the speaking status
                    voiceCall.setParticipantFlag(participant.extension, participant.talkingStatus);

                    Logger3.debug(TAG, null, "processConferenceEvent: couldn't find participant for Talking=TRUE. Added it and updated status.");
                }
            }
        }
    }

    /**
     * Only a participant whose extension matches a local SipAccount global id changes anything:
     * its muted flag is sent to the config provider. Participants belonging to other users are
     * skipped.
     */
    @Keep
    public final void applyMuteState(@NonNull ConferenceParticipant conferenceParticipant)
    {
        SipAccount sipAccount = SipAccount.findByGlobalId(conferenceParticipant.extension);
        if (sipAccount != null)
        {
            ComponentRegistry.getInstance().getConfigProvider().setMuted(conferenceParticipant.muted);
        }
    }

    /**
     * Acts only for the local account. It calls sendDtmf1 when that participant is not already
     * muted; a participant who is already muted, or who belongs to someone else, sends nothing.
     * The method is annotated for worker-thread use.
     */
    @WorkerThread
    public final void sendMuteOnJoin(@NonNull VoiceCall voiceCall, @NonNull ConferenceParticipant conferenceParticipant)
    {
        SipAccount sipAccount = SipAccount.findByGlobalId(conferenceParticipant.extension);
        if (sipAccount != null)
        {
            if (!conferenceParticipant.muted)
            {
                Logger3.debug(TAG, null, "Send Mute event on joining for this account");
                voiceCall.sendDtmf1();
            }
        }
    }

    /**
     * Maps a chat message to a VoiceCall through its SIP call id. The Linphone Core finds the
     * Call, and the Call's user data holds the Integer id passed to VoiceCall.findById. Returns
     * null when the core is unavailable or the call lookup returns null; user data of any other
     * type throws ClassCastException.
     */
    @Keep
    @Nullable
    public final VoiceCall findCallByMessage(@NonNull ChatMessage chatMessage)
    {
        Core core = VoiceManager.getCoreOrNull();
        if (core == null) return null;

        Call call = core.getCallByCallid(chatMessage.getCallId());
        if (call == null) return null;

        return VoiceCall.findById((Integer)call.getUserData());
    }

    /**
     * Reads one key from a JSON object given as text and returns its value as a string. It returns
     * an empty string when the input is null, is not a JSON object, or lacks the key, so it never
     * returns null. Non-string values come back as text: {"status":1} gives "1", and a nested
     * object gives its JSON text, which callers then parse again or pass to Integer.parseInt.
     */
    @NonNull
    private static String parseJsonString(@Nullable String jsonData, @NonNull String jsonKey)
    {
        String jsonValue = null;

        if (jsonData != null)
        {
            try
            {
                JSONObject dataObject = new JSONObject(jsonData);
                jsonValue = dataObject.getString(jsonKey);
            }
            catch (org.json.JSONException exception)
            {
                // Missing or malformed data yields an empty value
            }
        }

        if (jsonValue == null) jsonValue = "";

        return (jsonValue);
    }

    /**
     * Finds the call by the message's number, which is the conference extension for a conference
     * or the participant's guid otherwise. A secure non-conference participant gets a second
     * lookup by its MBN. Validation succeeds only when status is nonzero and dtmf equals the
     * call's dtmfValidateExtension. Success sets code 1 and anything else sets code 2, and
     * listeners are notified in both cases. A call without a feature set is left unchanged.
     */
    public final void handleDtmfValidation(@NonNull DtmfValidateMessage dtmfValidate)
    {
        VoiceCall voiceCall = VoiceCall.findByNumber(dtmfValidate.number);

        if (voiceCall == null)
        {
            // Conference validations and non-secure participants get no second lookup. participant
            // is always set by the DtmfValidateMessage constructor, so it is not null here.
            if (dtmfValidate.isConference || !dtmfValidate.participant.isSecure())
            {
                Logger3.warn(TAG, LogCategory.Voice, "DTMF Validation 2: Call not Found extension: " + dtmfValidate.number);
                return;
            }

            // Fall back to the participant's MBN.
            voiceCall = VoiceCall.findByNumber(dtmfValidate.participant.mbn);

            if (voiceCall == null)
            {
                Logger3.warn(TAG, LogCategory.Voice, "DTMF Validation 1: Call not Found extension: " + dtmfValidate.number);
                return;
            }
        }

        FeatureSet featureSet = voiceCall.featureSet;
        if (featureSet == null)
        {
            Logger3.debug(TAG, LogCategory.Voice, "DTMF Validation: featureSet is NULL");
            return;
        }

        // Example: status 1 with a dtmf equal to dtmfValidateExtension succeeds. Status 1 with a
        // different dtmf fails, and so does status 0 with a matching one.
        if (!dtmfValidate.isSuccess() || !dtmfValidate.dtmf.equals(featureSet.dtmfValidateExtension))
        {
            String logMessage = "DTMF Validation: Failure method: " + dtmfValidate.method;
            logMessage += " channel_id: " + dtmfValidate.channelId;
            logMessage += " conferenceExtension: " + dtmfValidate.conferenceExtension;
            Logger3.debug(TAG, LogCategory.Voice, logMessage);

            voiceCall.featureSetCode = 2;
            VoiceController.getInstance().notifyFeatureSetStateListeners(voiceCall);
        }
        else
        {
            String logMessage = "DTMF Validation: Success method: " + dtmfValidate.method;
            logMessage += " channel_id: " + dtmfValidate.channelId;
            logMessage += " conferenceExtension: " + dtmfValidate.conferenceExtension;
            Logger3.debug(TAG, LogCategory.Voice, logMessage);

            voiceCall.featureSetCode = 1;
            VoiceController.getInstance().notifyFeatureSetStateListeners(voiceCall);
        }
    }

    /**
     * Acts only when reRouted is 1 or 3; -1 (unset) and any other value are ignored. Mode 1 finds
     * the call by the callee's MBN and accepts the reroute for a non-conference call that is not
     * yet secure. Mode 3, logged as a blind transfer, finds the call by the caller's MBN or guid
     * and, for a call that is already secure, renumbers it to the callee before accepting the
     * reroute locally. In both modes, either the server must report isSecure 1 or the callee's
     * route type must be SIM calling, and the callee itself must report secure.
     */
    public final void handleReroute(@NonNull SipMessage callMessage, @NonNull ChatMessage chatMessage)
    {
        // If Server says we are ReRouted, find the call by Callee's MBN and accept the reroute
        if (callMessage.reRouted == 1 || callMessage.reRouted == 3)
        {
            SipCallParticipant sipCallCaller = new SipCallParticipant();

            if (callMessage.reRouted == 3)
            {
                // The caller is parsed only in mode 3. In mode 1, sipCallCaller stays a new,
                // unparsed participant and is not read.
                String callerString = parseJsonString(chatMessage.getUtf8Text(), CALLER);

                sipCallCaller.parse(callerString);
                Logger3.verbose(TAG, LogCategory.Voice, "Blind Transfer Call Rerouted. Caller=" + sipCallCaller.toMaskedString(true));
            }

            String calleeString = parseJsonString(chatMessage.getUtf8Text(), CALLEE);

            SipCallParticipant sipCallCallee = new SipCallParticipant();
            sipCallCallee.parse(calleeString);

            Logger3.verbose(TAG, LogCategory.Voice, "Call Rerouted. Callee=" + sipCallCallee.toMaskedString(true));

            // A callee without a guid stops the handling here, because that guid becomes the
            // call's token in both accept paths.
            if (sipCallCallee.guid == null || sipCallCallee.guid.isEmpty()) return;

            VoiceCall voiceCall = null;

            if (callMessage.reRouted == 1)
            {
                voiceCall = VoiceCall.findByNumber(sipCallCallee.mbn);
            }
            else if (callMessage.reRouted == 3)
            {
                voiceCall = VoiceCall.findByNumber(sipCallCaller.mbn);

                // If no call has the caller's MBN, the lookup falls back to the caller's guid.
                if (voiceCall == null)
                {
                    voiceCall = VoiceCall.findByNumber(sipCallCaller.guid);
                }
            }

            if (voiceCall != null)
            {
                // The two blocks below are exclusive by reRouted value. As in
                // processConferenceMessage, the identity must be UserData for the cast to succeed.
                if (voiceCall.getIdentity() != null && callMessage.reRouted == 1)
                {
                    UserData voiceCallUserData = (UserData)voiceCall.getIdentity();
                    if (!voiceCall.conference && !voiceCallUserData.isSecure)
                    {
                        // The route type is compared as the enum's ordinal, so reordering
                        // MbnRouteType would change which callees pass this test.
                        if (callMessage.isSecure == 1 ||
                            sipCallCallee.mbnRouteType == MbnRouteType.SIM_CALLING.ordinal())
                        {
                            if (sipCallCallee.isSecure())
                            {
                                acceptReroute(voiceCall, sipCallCallee.guid);
                            }
                        }
                    }
                }
                if (voiceCall.getIdentity() != null && callMessage.reRouted == 3)
                {
                    UserData voiceCallUserData = (UserData)voiceCall.getIdentity();
                    if (voiceCallUserData.isSecure)
                    {
                        if (callMessage.isSecure == 1 ||
                            sipCallCallee.mbnRouteType == MbnRouteType.SIM_CALLING.ordinal())
                        {
                            if (sipCallCallee.isSecure())
                            {
                                // Prefer the callee's MBN, else its guid
                                if (!sipCallCallee.mbn.isEmpty())
                                {
                                    voiceCall.setNumber(sipCallCallee.mbn);
                                }
                                else
                                {
                                    voiceCall.setNumber(sipCallCallee.guid);
                                }

                                acceptRerouteLocal(voiceCall, sipCallCallee.guid);
                            }
                        }
                    }
                }
            }
            else
            {
                Logger3.debug(TAG, LogCategory.Voice, "ReRouted CALL NOT FOUND");
            }
        }
    }

    /**
     * Marks the identity secure when it exists, stores the callee guid as the token, and notifies
     * reroute listeners. The token is set even when the identity is null.
     */
    public void acceptReroute(@NonNull VoiceCall voiceCall, @Nullable String token)
    {
        UserData voiceCallUserData = (UserData)voiceCall.getIdentity();
        if (voiceCallUserData != null)
        {
            voiceCallUserData.isSecure = true;
        }
        voiceCall.setToken(token);

        VoiceController.getInstance().notifyCallRerouted(voiceCall);
    }

    /**
     * Makes the same identity and token updates as acceptReroute, but tells listeners about a
     * transfer instead of a reroute.
     */
    public void acceptRerouteLocal(@NonNull VoiceCall voiceCall, @Nullable String token)
    {
        UserData voiceCallUserData = (UserData)voiceCall.getIdentity();
        if (voiceCallUserData != null)
        {
            voiceCallUserData.isSecure = true;
        }
        voiceCall.setToken(token);

        VoiceController.getInstance().notifyCallTransferred(voiceCall);
    }

    /**
     * Finds the call whose number is "810" and then the SipAccount for that call's groupId. It
     * sets the account's registration status to 5 on success or 7 on failure, then asks
     * VoiceController to refresh the account's SIM state. Success means a nonzero status field. If
     * either the call or the account is missing, only a warning is logged and the status is left
     * unchanged.
     */
    public final void handleSimProvisioning(@NonNull SimProvisioningMessage simProvisioningMessage)
    {
        VoiceCall voiceCall = VoiceCall.findByNumber("810");
        if (voiceCall == null)
        {
            Logger3.warn(TAG, LogCategory.Voice, "SIM Provision: Call not Found");
            return;
        }

        SipAccount sipAccount = SipAccount.findByMemberId(voiceCall.groupId);
        if (sipAccount == null)
        {
            Logger3.warn(TAG, LogCategory.Voice, "SIM Provision: Account not found");
            return;
        }

        int status;

        if (simProvisioningMessage.isSuccess())
        {
            Logger3.debug(TAG, LogCategory.Voice, "SIM Provision Message Successful");
            status = 5;
        }
        else
        {
            Logger3.debug(TAG, LogCategory.Voice, "SIM Provision Message Failure");
            status = 7;
        }

        sipAccount.setRegistrationStatus(status);

        VoiceController.getInstance().refreshAccountSimState(sipAccount);
    }

    /**
     * Maps the message type, ignoring case, to ADD_MEMBER or DISCONNECT_PARTICIPANT, with NONE for
     * any other type. The extension, the participant and the isSuccess result are passed through
     * unchanged. dispatchMessage calls this only for those two types, so from that path the result
     * is never NONE.
     */
    @NonNull
    public final ConferenceAction buildConferenceAction(@NonNull ConferenceActionMessage callMessageConferenceActionPerformed)
    {
        ConferenceAction.ConferenceActionType actionType;

        if (CONFERENCE_ADD_MEMBER.equalsIgnoreCase(callMessageConferenceActionPerformed.type)) actionType =
            ConferenceAction.ConferenceActionType.ADD_MEMBER;
        else if (CONFERENCE_KICK_PARTICIPANT.equalsIgnoreCase(callMessageConferenceActionPerformed.type)) actionType =
            ConferenceAction.ConferenceActionType.DISCONNECT_PARTICIPANT;
        else actionType =
            ConferenceAction.ConferenceActionType.NONE;

        return new ConferenceAction(actionType, callMessageConferenceActionPerformed.conferenceExtension, callMessageConferenceActionPerformed.participant, callMessageConferenceActionPerformed.isSuccess());
    }

    public final void handleConferenceJoiner(@NonNull VoiceCall voiceCall, @NonNull ConferenceJoiner conferenceJoiner)
    {
        // No additional handling for the joined call.
    }

    /**
     * The parsed form of one server message. type is always set, and is empty when missing. At
     * most one sub-message is created, matching the type. isSecure and reRouted stay at -1 unless
     * a ROUTE message supplies them.
     */
    public static class SipMessage
    {

        public String type;

        public DtmfValidateMessage dtmfValidate;
        @Nullable
        public ConferenceActionMessage conferenceAction;
        public ConferenceJoinerMessage conferenceJoiner;
        public SimProvisioningMessage simProvisioning;

        public int isSecure;

        public int reRouted;


        public SipMessage()
        {
            simProvisioning = null;
            conferenceJoiner = null;
            dtmfValidate = null;
            conferenceAction = null;
            type = "";
            reRouted = -1;
            isSecure = -1;
        }

        /**
         * Each sub-message parses the full JSON text again for its own fields. ROUTE reads
         * reRouted and isSecure as integers, and a non-numeric value throws NumberFormatException
         * out of parse and out of the dispatch runnable.
         */
        public void parse(String callMessageJson)
        {
            type = parseJsonString(callMessageJson, TYPE);
            Logger3.debug(TAG, LogCategory.Voice, "SIP Message type = " + type);

            switch (type)
            {
                case SIM_PROVISIONING:
                    simProvisioning = new SimProvisioningMessage(callMessageJson);
                    break;

                case DTMF_VALIDATE:
                case NWAY_DTMF_VALIDATE:
                case CONFERENCE_DTMF_VALIDATE:
                    dtmfValidate = new DtmfValidateMessage(callMessageJson);
                    break;

                case CONFERENCE_JOINER:
                    conferenceJoiner = new ConferenceJoinerMessage(callMessageJson);
                    break;

                case CONFERENCE_KICK_PARTICIPANT:
                case CONFERENCE_ADD_MEMBER:
                    conferenceAction = new ConferenceActionMessage(callMessageJson);
                    break;

                case ROUTE:
                    String reRoutedData = parseJsonString(callMessageJson, RE_ROUTED);

                    // parseJsonString never returns null, so the empty check is what keeps the -1
                    // default when the key is absent.
                    if (reRoutedData != null && !reRoutedData.isEmpty())
                    {
                        reRouted = Integer.parseInt(reRoutedData);
                    }

                    String isSecureData = parseJsonString(callMessageJson, IS_SECURE);

                    if (isSecureData != null && !isSecureData.isEmpty())
                    {
                        isSecure = Integer.parseInt(isSecureData);
                    }

                    break;

                // Bridge events need no sub-message, because processConferenceMessage parses the
                // raw text again itself.
                case CONFBRIDGE_MUTE:
                case CONFBRIDGE_UNMUTE:
                case CONFBRIDGE_WELCOME:
                case CONFBRIDGE_JOIN:
                case CONFBRIDGE_LEAVE:
                case CONFBRIDGE_TALKING:
                    break;

                default:
                    Logger3.debug(TAG, LogCategory.Voice, "Unknown Message type = " + type);
            }
        }
    }


    /**
     * Reads status, reason, the caller and a simCallProfile string from the message. The profile
     * is split on "--" and its parts are kept only when there are exactly four, with the last part
     * parsed as an int. Otherwise the parts stay empty and profileCode stays 0.
     */
    public static class SimProvisioningMessage
    {

        public String type;

        public int status;
        public String reason;

        public String profilePart0;
        public String profilePart1;
        public String profilePart2;

        public int profileCode;

        public SipCallParticipant caller;


        public SimProvisioningMessage(String simCallProfile)
        {
            this.type = SIM_PROVISIONING;
            this.status = 0;
            this.reason = "";

            this.profilePart0 = "";
            this.profilePart1 = "";
            this.profilePart2 = "";
            this.profileCode = 0;

            this.caller = null;

            // Parse the Call Message values
            String statusJson = SipMessageListener.parseJsonString(simCallProfile, STATUS);

            if (statusJson != null && !statusJson.isEmpty())
            {
                // A non-numeric status throws NumberFormatException out of the constructor. A
                // missing status leaves the value at 0, which isSuccess treats as failure.
                this.status = Integer.parseInt(statusJson);
                Logger3.debug(TAG, LogCategory.Voice, "Call Message SIM Provisioning: status=" + this.status);
            }

            this.reason = parseJsonString(simCallProfile, REASON);
            Logger3.debug(TAG, LogCategory.Voice, "Call Message SIM Provisioning: reason=" + this.reason);

            String profileTemp = parseJsonString(simCallProfile, SIM_CALL_PROFILE);

            parseSimProfile(profileTemp);

            Logger3.info(TAG, LogCategory.Voice, "Call Message SIM Provisioning: Call Profile=" + profileTemp);

            // Obtain Caller
            this.caller = new SipCallParticipant();

            String jsonCaller = parseJsonString(simCallProfile, CALLER);

            caller.parse(jsonCaller);
            Logger3.debug(TAG, LogCategory.Voice, "Call Message SIM Provisioning: Caller=" + caller.toMaskedString(true));
        }

        public boolean isSuccess()
        {
            // Any nonzero status counts as success, negative values included.
            return (status != 0);
        }


        public final void parseSimProfile(String simCallProfile)
        {
            if (simCallProfile == null || simCallProfile.isEmpty()) return;

            // Example: "a--b--c--12" gives parts a, b and c with code 12, while "a--b" or a
            // profile with five parts leaves every field at its default. A trailing "--" adds no
            // empty fourth part, because split drops trailing empty strings. A non-numeric fourth
            // part throws NumberFormatException.
            String[] simProfileArray = simCallProfile.split("--");

            if (simProfileArray.length == 4)
            {
                profilePart0 = simProfileArray[0];
                profilePart1 = simProfileArray[1];
                profilePart2 = simProfileArray[2];

                profileCode = Integer.parseInt( simProfileArray[3]);
            }
        }
    }


    /**
     * Holds one DTMF validation result. For a conference, number is the conference extension;
     * otherwise number and extension come from the participant's guid and exten.
     * handleDtmfValidation uses number to find the call.
     */
    public static class DtmfValidateMessage
    {

        public String type;

        public int status;
        public String reason;

        public String channelId;
        public String method;

        public String dtmf;

        public boolean isConference;

        public String conferenceExtension;

        public String number;
        public String extension;

        public SipCallParticipant participant;


        public DtmfValidateMessage(String callMessageDtmfValidate)
        {
            this.type = "";

            this.status = 0;
            this.reason = "";

            this.channelId = "";
            this.method = "";

            this.dtmf = "";

            this.isConference = false;

            this.conferenceExtension = "";

            this.number = "";
            this.extension = "";

            this.participant = null;

            // Parse the Call Message values
            this.type = SipMessageListener.parseJsonString(callMessageDtmfValidate, TYPE);

            String statusJson = SipMessageListener.parseJsonString(callMessageDtmfValidate, STATUS);

            if (statusJson != null && !statusJson.isEmpty())
            {
                this.status = Integer.parseInt(statusJson);
                Logger3.debug(TAG, LogCategory.Voice, "Call Message DTMF Validate: status=" + this.status);
            }

            this.reason = parseJsonString(callMessageDtmfValidate, REASON);
            Logger3.debug(TAG, LogCategory.Voice, "Conference Joiner: reason=" + this.reason);

            this.channelId = parseJsonString(callMessageDtmfValidate, CHANNEL_ID);
            this.method = parseJsonString(callMessageDtmfValidate, METHOD);

            String isConferenceJson = parseJsonString(callMessageDtmfValidate, IS_CONFERENCE);
            // isConference must be present and numeric. A missing key gives an empty string, and
            // Integer.parseInt then throws NumberFormatException out of the constructor. Only the
            // value 1 sets the flag to true.
            if (Integer.parseInt(isConferenceJson) == 1) this.isConference = true;

            this.dtmf = parseJsonString(callMessageDtmfValidate, DTMF);

            this.conferenceExtension = parseJsonString(callMessageDtmfValidate, CONFERENCE_EXTENSION);

            // Obtain Participant
            this.participant = new SipCallParticipant();

            // The participant is parsed in both branches. Only the non-conference branch copies
            // its guid and exten into number and extension, so extension stays empty for a
            // conference.
            if (this.isConference)
            {
                this.number = this.conferenceExtension;

                String jsonParticipant = parseJsonString(callMessageDtmfValidate, PARTICIPANT);
                this.participant.parse(jsonParticipant);
            }
            else
            {
                String jsonParticipant = parseJsonString(callMessageDtmfValidate, PARTICIPANT);
                this.participant.parse(jsonParticipant);

                this.number = this.participant.guid;
                this.extension = this.participant.exten;
            }
        }

        public boolean isSuccess()
        {
            // A nonzero status means success here. Unlike ConferenceActionMessage.isSuccess, the
            // reason is not checked.
            return (status != 0);
        }
    }


    /**
     * The result of an add-member or kick-participant action, read from type, method, dtmf,
     * status, reason, conferenceExtension and a participant object. A missing participant key
     * still leaves a parsed, non-null participant.
     */
    public static class ConferenceActionMessage
    {

        public String type;

        public int status;
        public String reason;

        public String conferenceExtension;

        public String dtmf;

        public String method;

        public SipCallParticipant participant;

        public ConferenceActionMessage(@NonNull String callMessageConferenceActionPerformed)
        {
            this.type = "";

            this.status = 0;
            this.reason = "";

            this.conferenceExtension = "";

            this.dtmf = "";

            this.method = "";

            this.participant = null;

            // Parse the Call Message values
            this.type = SipMessageListener.parseJsonString(callMessageConferenceActionPerformed, TYPE);
            Logger3.debug(TAG, LogCategory.Voice, "CallMessageConferenceActionPerformed: type=" + this.type);

            this.method = parseJsonString(callMessageConferenceActionPerformed, METHOD);
            Logger3.debug(TAG, LogCategory.Voice, "CallMessageConferenceActionPerformed: method=" + this.method);

            this.dtmf = parseJsonString(callMessageConferenceActionPerformed, DTMF);
            Logger3.debug(TAG, LogCategory.Voice, "CallMessageConferenceActionPerformed: dtmf=" + this.dtmf);

            String statusJson = SipMessageListener.parseJsonString(callMessageConferenceActionPerformed, STATUS);

            if (statusJson != null && !statusJson.isEmpty())
            {
                this.status = Integer.parseInt(statusJson);
                Logger3.debug(TAG, LogCategory.Voice, "CallMessageConferenceActionPerformed: status=" + this.status);
            }

            this.reason = parseJsonString(callMessageConferenceActionPerformed, REASON);
            Logger3.debug(TAG, LogCategory.Voice, "CallMessageConferenceActionPerformed: reason=" + this.reason);

            this.conferenceExtension = parseJsonString(callMessageConferenceActionPerformed, CONFERENCE_EXTENSION);
            Logger3.debug(TAG, LogCategory.Voice, "CallMessageConferenceActionPerformed: extension=" + this.conferenceExtension);

            // Obtain Participant
            this.participant = new SipCallParticipant();

            String jsonParticipant = parseJsonString(callMessageConferenceActionPerformed, PARTICIPANT);
            this.participant.parse(jsonParticipant);
            Logger3.debug(TAG, LogCategory.Voice, "CallMessageConferenceActionPerformed: Participant=" + this.participant.toMaskedString(true));
        }

        public boolean isSuccess()
        {
            // Success needs both status 1 and the reason "SUCCESS" in any letter case. For
            // example, status 1 with reason "success" passes, but status 2 with "SUCCESS" does
            // not.
            return (status == 1 && "SUCCESS".equalsIgnoreCase(reason));
        }
    }


    /**
     * A joiner notice read from status, reason, extension, caller and callee. A missing status
     * stays 0, which toCall maps to NOT_ANSWERED.
     */
    public static class ConferenceJoinerMessage
    {

        public String type;

        public int status;
        public String reason;

        public String extension;

        public SipCallParticipant caller;
        public SipCallParticipant callee;


        public ConferenceJoinerMessage(String callMessageConferenceJoiner)
        {
            this.type = CONFERENCE_JOINER;
            this.status = 0;
            this.reason = "";
            this.extension = "";
            this.caller = null;
            this.callee = null;

            // Parse the Call Message values
            String statusJson = SipMessageListener.parseJsonString(callMessageConferenceJoiner, STATUS);

            if (statusJson != null && !statusJson.isEmpty())
            {
                // A non-numeric status throws NumberFormatException out of the constructor.
                this.status = Integer.parseInt(statusJson);
                Logger3.debug(TAG, LogCategory.Voice, "Conference Joiner: status=" + this.status);
            }

            this.reason = parseJsonString(callMessageConferenceJoiner, REASON);
            Logger3.debug(TAG, LogCategory.Voice, "Conference Joiner: reason=" + this.reason);

            this.extension = parseJsonString(callMessageConferenceJoiner, EXTENSION);
            Logger3.debug(TAG, LogCategory.Voice, "Conference Joiner: extension=" + this.extension);

            // Obtain Caller
            this.caller = new SipCallParticipant();

            String jsonCaller = parseJsonString(callMessageConferenceJoiner, CALLER);
            this.caller.parse(jsonCaller);
            Logger3.debug(TAG, LogCategory.Voice, "Conference Joiner: Caller=" + this.caller.toMaskedString(true));

            // Obtain Callee
            this.callee = new SipCallParticipant();

            String jsonCallee = parseJsonString(callMessageConferenceJoiner, CALLEE);
            this.callee.parse(jsonCallee);
            Logger3.debug(TAG, LogCategory.Voice, "Conference Joiner: Callee=" + this.callee.toMaskedString(true));
        }
    }

    /**
     * Both annotations have source retention, so the compiler discards them and they carry no
     * members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ThreadHint
    {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CallbackHint
    {
    }
}
