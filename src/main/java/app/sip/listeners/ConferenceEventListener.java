package app.sip.listeners;

import androidx.annotation.NonNull;

import org.linphone.core.Address;
import org.linphone.core.AudioDevice;
import org.linphone.core.Conference;
import org.linphone.core.ConferenceListenerStub;
import org.linphone.core.Participant;
import org.linphone.core.ParticipantDevice;
import org.linphone.core.StreamType;

import app.log.Logger3;

import static app.chat.model.LogCategory.Voice;

/**
 * Every handler here only logs and changes no conference or call state, so adding or removing a
 * log line has no effect on call behaviour.
 */
public class ConferenceEventListener extends ConferenceListenerStub {

    public static final String TAG = "b";

    @Override
    public void onActiveSpeakerParticipantDevice(@NonNull Conference conference, @NonNull ParticipantDevice activeSpeaker) {
        // Sent if the active speaker changes
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onActiveSpeakerParticipantDevice: ");
    }

    @Override
    public void onAudioDeviceChanged(@NonNull Conference conference, @NonNull AudioDevice audioDevice) {
        // Sent when the audio device is changed in the conference
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onAudioDeviceChanged: ");
        // The getters below read audioDevice directly, relying on the @NonNull contract; each
        // property gets its own line so it appears on its own in the log.
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onAudioDeviceChanged: "+audioDevice.getDeviceName());
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onAudioDeviceChanged: "+audioDevice.getId());
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onAudioDeviceChanged: "+audioDevice.getDriverName());
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onAudioDeviceChanged: "+audioDevice.getCapabilities());
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onAudioDeviceChanged: "+audioDevice.getType());
    }

    @Override
    public void onAvailableMediaChanged(@NonNull Conference conference) {
        // Sent if the available media changes in a conference
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onAvailableMediaChanged: ");
    }

    /**
     * These two are final and empty, so a subclass cannot react to a conference starting or ending
     * through them.
     */
    public final void onConferenceEnded(Conference conference) {
    }

    public final void onConferenceStarted(Conference conference) {
    }

    @Override
    public void onParticipantAdded(@NonNull Conference conference, @NonNull Participant eventLog) {
        // Sent when a participant has been added to the conference
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantAdded: ");
        // The address is dereferenced right away below, so these lines assume every added
        // participant has an address.
        Address  address = eventLog.getAddress();  //Address of participant that has been added
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantAdded: "+address.getDisplayName());
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantAdded: "+address.getDomain());
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantAdded: "+address.getUsername());
    }

    @Override
    public void onParticipantAdminStatusChanged(@NonNull Conference conference, @NonNull Participant eventLog) {
        // Sent when the admin status of a participant changes
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantAdminStatusChanged: ");
    }

    @Override
    public void onParticipantDeviceAdded(@NonNull Conference conference, @NonNull ParticipantDevice participantDevice) {
        // Sent when a participant device has been added to the conference
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantDeviceAdded: ");
        // getAddress() is dereferenced without a check here and in the handlers below, so a device
        // without an address would throw inside the core callback.
        Logger3.d(TAG, Voice, "ConferenceListener::onParticipantDeviceAdded: "+participantDevice.getAddress().asStringUriOnly());
        Logger3.d(TAG, Voice, "ConferenceListener::onParticipantDeviceAdded: "+participantDevice.getName());
        // Audio and video SSRCs are logged together so both streams of one device can be matched
        // in the log.
        Logger3.d(TAG, Voice, "ConferenceListener::onParticipantDeviceAdded: "+"AudioSSRC= "+participantDevice.getSsrc(StreamType.Audio)+" VideoSSRC="+participantDevice.getSsrc(StreamType.Video));
    }

    @Override
    public void onParticipantDeviceIsMuted(@NonNull Conference conference, @NonNull ParticipantDevice participantDevice, boolean isMuted) {
        // Sent when the mute state of a participant device changes
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantDeviceIsMuted: "+isMuted);
    }

    @Override
    public void onParticipantDeviceIsSpeakingChanged(@NonNull Conference conference, @NonNull ParticipantDevice participantDevice, boolean isSpeaking) {
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantDeviceIsSpeakingChanged: ");
        Logger3.d(TAG, Voice, "ConferenceListener::onParticipantDeviceMediaCapabilityChanged: "+participantDevice.getAddress().asStringUriOnly());
    }

    @Override
    public void onParticipantDeviceMediaAvailabilityChanged(@NonNull Conference conference, @NonNull ParticipantDevice participantDevice) {
        // Sent when the media availability of a participant device changes in a conference
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantDeviceMediaAvailabilityChanged: ");
        Logger3.d(TAG, Voice, "ConferenceListener::onParticipantDeviceMediaAvailabilityChanged: "+participantDevice.getAddress().asStringUriOnly());
    }

    @Override
    public void onParticipantDeviceMediaCapabilityChanged(@NonNull Conference conference, @NonNull ParticipantDevice participantDevice) {
        // Sent when the media capability of a participant device changes in a conference
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantDeviceMediaCapabilityChanged: ");
        Logger3.d(TAG, Voice, "ConferenceListener::onParticipantDeviceMediaCapabilityChanged: "+participantDevice.getAddress().asStringUriOnly());
    }

    @Override
    public void onParticipantDeviceRemoved(@NonNull Conference conference, @NonNull ParticipantDevice participantDevice) {
        // Sent when a participant device has been removed from the conference
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantDeviceRemoved: ");
    }

    @Override
    public void onParticipantDeviceStateChanged(@NonNull Conference conference, @NonNull ParticipantDevice participantDevice, ParticipantDevice.State state) {
        // Sent when the state of a participant device changes
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantDeviceStateChanged: ["+state+"]");
        Logger3.d(TAG, Voice, "ConferenceListener::[Conference] Participant device added: "+participantDevice.getAddress().asStringUriOnly());
        // Only the local device's own transitions are reported as entering or leaving. Present is
        // logged as entered and OnHold as left. Any other state, or any remote device, gets only
        // the two lines above.
        if (conference.isMe(participantDevice.getAddress())) {
            if (state == ParticipantDevice.State.Present) {
                Logger3.d(TAG, Voice, "ConferenceListener::[Conference] Entered conference");
            } else if (state == ParticipantDevice.State.OnHold) {
                Logger3.d(TAG, Voice, "ConferenceListener::[Conference] Left conference");
            }
        }

    }

    @Override
    public void onParticipantRemoved(@NonNull Conference conference, @NonNull Participant eventLog) {
        // Sent when a participant has been removed from the conference
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantRemoved: ");
    }

    @Override
    public void onParticipantRoleChanged(@NonNull Conference conference, @NonNull Participant eventLog) {
        // Sent when a participant in the conference changed its role
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onParticipantRoleChanged: ");
    }

    @Override
    public void onStateChanged(@NonNull Conference conference, Conference.State state) {
        // Sent when the state of a conference changes
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onStateChanged: "+"Conference state [" + state + "]");
        if (state == Conference.State.Created) {
            // No handling for the Created state
        }
    }

    @Override
    public void onSubjectChanged(@NonNull Conference conference, @NonNull String subject) {
        // Sent when the subject of a conference changes
        Logger3.d(TAG, Voice, "========================== ConferenceListener::onSubjectChanged: ");
    }
}
