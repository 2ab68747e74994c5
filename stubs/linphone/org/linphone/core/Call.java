// Stand-in for linphone's org.linphone.core.Call (linphone is not served here): one SIP call, moved
// through its states by invite, accept, decline, terminate, pause, resume and update, told to the
// core's listeners. A call to an account registered on a started core (this one or another device's)
// rings there (IncomingReceived); any other far end answers after ringing. The voice server's answer to a
// blind transfer's feature code, sent as DTMF INFOs, comes back as its SIP MESSAGE. No sound or video flows.
package org.linphone.core;

import java.util.UUID;

public class Call {
    public enum State {
        OutgoingInit, IncomingReceived, EarlyUpdatedByRemote, EarlyUpdating, Connected, StreamsRunning,
        Updating, UpdatedByRemote, Resuming, Paused, PausedByRemote, End, Error, Released
    }

    private final Core core;
    private final Address remote;
    final Address local;
    final String callId = UUID.randomUUID().toString();
    private final CallLog callLog;
    /** The other leg when both ends are accounts of this core, else null (a far end). */
    Call peer;
    volatile State state;
    private volatile CallParams params;
    private volatile CallParams remoteParams;
    private volatile CallParams currentParams;
    private volatile boolean cameraEnabled = true;
    private volatile boolean updateDeferred;
    private State stateBeforeUpdate;
    private Call updater;
    private State updaterBack;
    private volatile Object userData;
    private ChatRoom chatRoom;

    Call(Core core, boolean outgoing, Address local, Address remote, CallParams params) {
        this.core = core;
        this.local = local;
        this.remote = remote;
        this.params = params;
        this.currentParams = params.copy();
        this.callLog = new CallLog(outgoing ? remote : local);
    }

    void setState(State newState, String message) {
        state = newState;
        core.log(LogLevel.Message, "Call " + callId + " to/from " + remote + ": " + newState + " (" + message + ")");
        core.fire(l -> l.onCallStateChanged(core, this, newState, message));
        if (newState == State.End || newState == State.Error) {
            core.later(1, this::release);
        }
    }

    void release() {
        if (state == State.Released) return;
        core.calls.remove(this);
        setState(State.Released, "Call released");
    }

    boolean isEnded() {
        return state == State.End || state == State.Error || state == State.Released;
    }

    /** Whether this call holds the media now (not ringing, paused or over). */
    boolean isCurrent() {
        return state != null && !isEnded() && state != State.IncomingReceived && state != State.Paused;
    }

    /** The INVITE reaches the callee: a registered account of this core, or a far end that answers after ringing. */
    void reach() {
        if (state != State.OutgoingInit) return;
        Core there = core.coreRegistering(remote);
        Account callee = there != null ? there.registeredAccount(remote) : null;
        if (callee != null && !remote.sameUser(local)) {
            peer = ring(there, callee, local, this, params);
        } else {
            core.later(Core.FAR_END_ANSWER_TICKS, () -> {
                if (state != State.OutgoingInit) return;
                remoteParams = params.mirror();
                connect();
            });
        }
    }

    /** A call from this address (the other leg: caller, null for a far end) rings at the callee's account on that core. */
    static Call ring(Core there, Account callee, Address from, Call caller, CallParams offer) {
        Call incoming = new Call(there, false, callee.getParams().getIdentityAddress().copy(), from.copy(), there.createCallParams(null));
        incoming.remoteParams = offer.copy();
        incoming.peer = caller;
        there.calls.add(incoming);
        incoming.setState(State.IncomingReceived, "Incoming call");
        if (there.incTimeout > 0) {
            there.later(there.incTimeout * Core.TICKS_PER_SECOND, () -> {
                if (incoming.state == State.IncomingReceived) incoming.refuse("Call not answered", State.Error, "Request Timeout");
            });
        }
        return incoming;
    }

    /** Both sides agreed: the media would start now. */
    void connect() {
        PayloadType audio = core.firstAudioPayloadType();
        if (audio == null) {
            setState(State.Error, "Incompatible media parameters");
            Call other = peer;
            if (other != null) core.later(1, () -> other.remoteEnded(State.Error, "Incompatible media parameters"));
            return;
        }
        currentParams = params.negotiate(remoteParams, audio);
        setState(State.Connected, "Connected");
        if (state == State.Connected) setState(State.StreamsRunning, "Streams running");
    }

    void remoteEnded(State endState, String message) {
        if (!isEnded()) setState(endState, message);
    }

    private void refuse(String message, State callerState, String callerMessage) {
        setState(State.End, message);
        Call caller = peer;
        if (caller != null) core.later(1, () -> caller.remoteEnded(callerState, callerMessage));
    }

    /** The far end answered an update this call sent. */
    void updated(State back, CallParams answer) {
        if (state != State.Updating) return;
        remoteParams = answer;
        currentParams = params.negotiate(answer, currentParams.usedAudioPayloadType);
        setState(back, "Call updated");
    }

    /** The other leg sent an update: told as UpdatedByRemote, answered at once unless a listener defers it. */
    void updatedByRemote(CallParams offer, Call from, State fromBack) {
        if (isEnded() || state == State.IncomingReceived) return;
        remoteParams = offer;
        stateBeforeUpdate = state;
        updater = from;
        updaterBack = fromBack;
        updateDeferred = false;
        setState(State.UpdatedByRemote, "Call updated by remote");
        if (!updateDeferred && state == State.UpdatedByRemote) answerUpdate();
    }

    private void answerUpdate() {
        currentParams = params.negotiate(remoteParams, currentParams.usedAudioPayloadType);
        setState(stateBeforeUpdate, "Call updated");
        Call from = updater;
        State back = updaterBack;
        CallParams answer = params.copy();
        core.later(1, () -> from.updated(back, answer));
    }

    public State getState() {
        return state;
    }

    public CallParams getCurrentParams() {
        return currentParams;
    }

    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public CallParams getParams() {
        return params;
    }

    public Address getRemoteAddress() {
        return remote;
    }

    public CallLog getCallLog() {
        return callLog;
    }

    public Core getCore() {
        return core;
    }

    public int acceptWithParams(CallParams newParams) {
        if (state != State.IncomingReceived) return -1;
        if (newParams != null) params = newParams.copy();
        core.pauseOthers(this);
        connect();
        Call caller = peer;
        if (caller != null) {
            CallParams answer = params.copy();
            core.later(1, () -> {
                if (caller.state != State.OutgoingInit) return;
                caller.remoteParams = answer;
                caller.connect();
            });
        }
        return 0;
    }

    public int decline(Reason reason) {
        if (state != State.IncomingReceived) return -1;
        if (reason == Reason.Busy) {
            refuse("Call declined", State.Error, "Busy Here");
        } else if (reason == Reason.DoNotDisturb) {
            refuse("Call declined", State.Error, "Do Not Disturb");
        } else {
            refuse("Call declined", State.End, "Call declined");
        }
        return 0;
    }

    public int terminate() {
        if (isEnded()) return -1;
        if (state == State.IncomingReceived) return decline(Reason.Declined);
        setState(State.End, "Call terminated");
        Call other = peer;
        if (other != null) core.later(1, () -> other.remoteEnded(State.End, "Call ended"));
        return 0;
    }

    public int pause() {
        if (state != State.StreamsRunning && state != State.PausedByRemote) return -1;
        setState(State.Paused, "Call paused");
        Call other = peer;
        if (other != null) core.later(1, () -> {
            if (other.state == State.StreamsRunning) other.setState(State.PausedByRemote, "Call paused by remote");
        });
        return 0;
    }

    public int resume() {
        if (state != State.Paused) return -1;
        core.pauseOthers(this);
        setState(State.Resuming, "Resuming");
        Call other = peer;
        core.later(1, () -> {
            if (state != State.Resuming) return;
            setState(other != null && other.state == State.Paused ? State.PausedByRemote : State.StreamsRunning, "Call resumed");
            if (other != null && other.state == State.PausedByRemote) other.setState(State.StreamsRunning, "Call resumed by remote");
        });
        return 0;
    }

    public int update(CallParams newParams) {
        if (state != State.StreamsRunning && state != State.PausedByRemote) return -1;
        if (newParams != null) params = newParams.copy();
        State back = state;
        CallParams offer = params.copy();
        setState(State.Updating, "Updating call");
        Call other = peer;
        core.later(1, () -> {
            if (other == null) {
                updated(back, offer.mirror());
            } else {
                other.updatedByRemote(offer, this, back);
            }
        });
        return 0;
    }

    public int deferUpdate() {
        if (state != State.UpdatedByRemote) return -1;
        updateDeferred = true;
        return 0;
    }

    public int acceptUpdate(CallParams newParams) {
        if (state != State.UpdatedByRemote || !updateDeferred) return -1;
        if (newParams != null) params = newParams.copy();
        answerUpdate();
        return 0;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    /** The stand-in hosts no conferences. */
    public Conference getConference() {
        return null;
    }

    /** 5 (best) while streams run, as nothing is lost without a network; -1 when there is nothing to rate. */
    public float getCurrentQuality() {
        return state == State.StreamsRunning ? 5f : -1f;
    }

    private volatile AudioDevice outputAudioDevice;

    /** The device the call's sound goes to; the core's first output (the earpiece) until one is set. */
    public AudioDevice getOutputAudioDevice() {
        return outputAudioDevice != null ? outputAudioDevice : core.getExtendedAudioDevices()[0];
    }

    public void setOutputAudioDevice(AudioDevice device) {
        outputAudioDevice = device;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object data) {
        userData = data;
    }

    /** The keys this call sent as DTMF INFOs since the last feature code the voice server read; the extension of a validated blind transfer. */
    private final StringBuilder keyed = new StringBuilder();
    private String transferTo;

    /**
     * The voice server reads the INFO's key ("Signal=K"). A blind transfer's feature code ("***C", "4#", "0#", then the
     * target member's id and "#") is answered with a DTMF-Validate message naming this call's far end and the id it read;
     * its confirmation ("***2") hands the far end over: the target's device rings if that member's line is registered on
     * a started core, and this call ends. The stand-in has no INFO callback for the other leg.
     */
    public void sendInfoMessage(InfoMessage info) {
        String text = info.content != null ? info.content.text : null;
        core.log(LogLevel.Message, "INFO on call " + callId + ": " + text);
        java.util.regex.Matcher key = java.util.regex.Pattern.compile("Signal=(.)").matcher(text != null ? text : "");
        if (isEnded() || !key.find()) return;
        keyed.append(key.group(1));
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("\\*\\*\\*C(\\d+)#(\\d+)#(\\d+)#$").matcher(keyed.toString());
        if (code.find()) {
            keyed.setLength(0);
            if (!code.group(1).equals("4")) return;
            transferTo = code.group(3);
            String name = remote.getDisplayName() != null ? remote.getDisplayName() : remote.getUsername();
            ChatRoom room = getChatRoom();
            ChatMessage validate = new ChatMessage(room, new org.json.JSONObject(java.util.Map.of("type", "DTMF-Validate", "status", "1",
                    "channel_id", callId, "method", "BlindTransfer", "isConference", "0", "dtmf", transferTo, "conferenceExtension", "",
                    "participant", "SECURE--0--0--0--" + remote.getUsername() + "--" + name.replace(" ", "(space)"))).toString());
            core.later(1, () -> core.fire(l -> l.onMessageReceived(core, room, validate)));
        } else if (keyed.toString().endsWith("***2") && transferTo != null) {
            keyed.setLength(0);
            Account target = core.registeredMember(Long.parseLong(transferTo));
            Call far = peer;
            peer = null;
            if (target != null) {
                Call incoming = ring(target.core, target, remote, far, currentParams);
                if (far != null) far.peer = incoming;
            }
            core.later(1, () -> remoteEnded(State.End, "Call transferred"));
        }
    }

    public synchronized ChatRoom getChatRoom() {
        if (chatRoom == null) chatRoom = core.chatRoomFor(local, remote);
        return chatRoom;
    }

    /** Video zoom: no video is shown. */
    public void zoom(float factor, float cx, float cy) {
    }
}
