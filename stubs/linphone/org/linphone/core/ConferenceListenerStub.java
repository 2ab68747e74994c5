// Stand-in for linphone's org.linphone.core.ConferenceListenerStub (linphone is not served here); the stand-in hosts no conferences.
package org.linphone.core;

/**
 * Every callback has an empty default body, so a subclass overrides only the events it handles.
 */
public class ConferenceListenerStub {
    public void onActiveSpeakerParticipantDevice(Conference conference, ParticipantDevice participantDevice) {
    }

    public void onAudioDeviceChanged(Conference conference, AudioDevice audioDevice) {
    }

    public void onAvailableMediaChanged(Conference conference) {
    }

    public void onParticipantAdded(Conference conference, Participant participant) {
    }

    public void onParticipantAdminStatusChanged(Conference conference, Participant participant) {
    }

    public void onParticipantDeviceAdded(Conference conference, ParticipantDevice participantDevice) {
    }

    public void onParticipantDeviceIsMuted(Conference conference, ParticipantDevice participantDevice, boolean isMuted) {
    }

    public void onParticipantDeviceIsSpeakingChanged(Conference conference, ParticipantDevice participantDevice, boolean isSpeaking) {
    }

    public void onParticipantDeviceMediaAvailabilityChanged(Conference conference, ParticipantDevice participantDevice) {
    }

    public void onParticipantDeviceMediaCapabilityChanged(Conference conference, ParticipantDevice participantDevice) {
    }

    public void onParticipantDeviceRemoved(Conference conference, ParticipantDevice participantDevice) {
    }

    public void onParticipantDeviceStateChanged(Conference conference, ParticipantDevice participantDevice, ParticipantDevice.State state) {
    }

    public void onParticipantRemoved(Conference conference, Participant participant) {
    }

    public void onParticipantRoleChanged(Conference conference, Participant participant) {
    }

    public void onStateChanged(Conference conference, Conference.State newState) {
    }

    public void onSubjectChanged(Conference conference, String subject) {
    }
}
