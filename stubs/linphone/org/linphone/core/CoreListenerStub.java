// Stand-in for linphone's org.linphone.core.CoreListenerStub (linphone is not served here): the callbacks the app overrides.
package org.linphone.core;

public class CoreListenerStub {
    public void onGlobalStateChanged(Core core, GlobalState state, String message) {
    }

    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
    }

    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    public void onCallStatsUpdated(Core core, Call call, CallStats callStats) {
    }

    public void onDtmfReceived(Core core, Call call, int dtmf) {
    }

    public void onNetworkReachable(Core core, boolean reachable) {
    }

    public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage message) {
    }

    public void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs) {
    }

    public void onAudioDevicesListUpdated(Core core) {
    }

    public void onAudioDeviceChanged(Core core, AudioDevice audioDevice) {
    }

    public void onConferenceStateChanged(Core core, Conference conference, Conference.State state) {
    }

    public void onConferenceInfoReceived(Core core, ConferenceInfo conferenceInfo) {
    }
}
