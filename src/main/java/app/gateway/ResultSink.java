/*
 * Listener contract for call, conference and player events. Depending on the event, a method takes
 * a VoiceCall, a SipAccount, a ConferenceEvent, a ConferenceJoiner or a ConferenceAction, while
 * onReady and onIdle take none. Parameters marked @NonNull promise a non-null argument; the rest
 * carry no nullness annotation. No method has a default body, so an implementer must provide all
 * of them, even for events it ignores.
 */
package app.gateway;

import androidx.annotation.NonNull;

import app.voip.ConferenceAction;
import app.voip.ConferenceEvent;
import app.voip.ConferenceJoiner;
import app.voip.SipAccount;
import app.voip.VoiceCall;

public interface ResultSink {

    void onMediaStarted(SipAccount player);

    void onMediaPaused(SipAccount player);

    void onDeviceAttached(@NonNull ConferenceEvent event);

    void onMediaStopped(SipAccount player);

    void onSessionBegin(@NonNull VoiceCall voiceCall);

    void onSessionPaused(VoiceCall call);

    void onSessionResumed(VoiceCall call);

    void onSessionEnded(VoiceCall call);

    void onSessionAborted(VoiceCall call);

    void onFrameRendered(@NonNull ConferenceJoiner conferenceJoiner);

    void onSurfaceChanged(@NonNull VoiceCall voiceCall);

    void onMediaBuffering(SipAccount player);

    /**
     * onReady and onIdle carry no argument, so implementers must track any state they need
     * themselves.
     */
    void onReady();

    void onFrameDropped(@NonNull ConferenceJoiner conferenceJoiner);

    void onMediaSeek(SipAccount player);

    void onMediaRate(SipAccount player);

    void onSubtitleShown(VoiceCall call);

    void onSubtitleHidden(VoiceCall call);

    void onStreamOpened(VoiceCall call);

    void onStreamClosed(VoiceCall call);

    void onCallChanged(VoiceCall call);

    void onBannerLoaded(@NonNull ConferenceAction overlay);

    void onTrackSelected(VoiceCall call);

    void onDeviceRemoved(@NonNull ConferenceEvent event);

    void onTrackChanged(VoiceCall call);

    void onTrackPrepared(VoiceCall call);

    void onMediaLoaded(SipAccount player);

    void onTrackFailed(VoiceCall call);

    void onTrackReleased(VoiceCall call);

    void onDeviceChanged(@NonNull ConferenceEvent event);

    void onMediaCompleted(SipAccount player);

    void onOverlayShown(@NonNull VoiceCall callback);

    void onOverlayHidden(VoiceCall callback);

    void onCueStart(VoiceCall cueChange);

    void onCueEnd(VoiceCall cueChange);

    void onMediaTimeout(SipAccount player);

    void onCueUpdated(VoiceCall cueChange);

    void onCueCleared(VoiceCall player);

    void onMediaMuted(SipAccount player);

    void onChapterChanged(VoiceCall event);

    void onChapterStarted(VoiceCall chapterCallback);

    void onDeviceFound(@NonNull ConferenceEvent event);

    void onMediaUnmuted(SipAccount player);

    void onIdle();

    void onMediaVolume(SipAccount player);

    void onOverlayTapped(@NonNull VoiceCall callback);

    void onOverlayDismissed(VoiceCall callback);

    void onOverlayExpired(VoiceCall callback);
}
