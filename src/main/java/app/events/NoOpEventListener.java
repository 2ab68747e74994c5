/*
 * Supplies empty bodies for ResultSink callbacks about media on a SipAccount, call sessions,
 * tracks, cues and overlays on a VoiceCall, and conference devices and frames, so each invocation
 * here returns at once with no effect. Being abstract, it is used through subclasses that override
 * only the events they handle. It holds no state and needs no call order.
 */
package app.events;

import androidx.annotation.NonNull;

import app.gateway.ResultSink;
import app.voip.ConferenceAction;
import app.voip.ConferenceEvent;
import app.voip.ConferenceJoiner;
import app.voip.SipAccount;
import app.voip.VoiceCall;

/**
 * Empty implementations of all {@link ResultSink} callbacks, so subclasses override only what they need.
 */
public abstract class NoOpEventListener implements ResultSink {
    /**
     * Media callbacks take a SipAccount with no nullness annotation, so an override should not
     * assume the account is non-null.
     */
    @Override
    public void onMediaStarted(SipAccount account) {

    }

    @Override
    public void onMediaPaused(SipAccount account) {

    }

    @Override
    public void onDeviceAttached(@NonNull ConferenceEvent event) {

    }

    @Override
    public void onMediaStopped(SipAccount account) {

    }

    /**
     * Only this session callback marks its VoiceCall non-null; the paused, resumed, ended and
     * aborted ones do not.
     */
    @Override
    public void onSessionBegin(@NonNull VoiceCall call) {

    }

    @Override
    public void onSessionPaused(VoiceCall call) {

    }

    @Override
    public void onSessionResumed(VoiceCall call) {

    }

    @Override
    public void onSessionEnded(VoiceCall call) {

    }

    @Override
    public void onSessionAborted(VoiceCall call) {

    }

    /**
     * Frame callbacks get a ConferenceJoiner rather than a VoiceCall, marked non-null for both
     * rendered and dropped.
     */
    @Override
    public void onFrameRendered(@NonNull ConferenceJoiner joiner) {

    }

    @Override
    public void onSurfaceChanged(@NonNull VoiceCall call) {

    }

    @Override
    public void onMediaBuffering(SipAccount account) {

    }

    /**
     * Takes no argument, like onIdle, so an override learns only that the event occurred.
     */
    @Override
    public void onReady() {

    }

    @Override
    public void onFrameDropped(@NonNull ConferenceJoiner joiner) {

    }

    @Override
    public void onMediaSeek(SipAccount account) {

    }

    @Override
    public void onMediaRate(SipAccount account) {

    }

    @Override
    public void onSubtitleShown(VoiceCall call) {

    }

    @Override
    public void onSubtitleHidden(VoiceCall call) {

    }

    public void onVideoDeferred(VoiceCall call) {

    }

    @Override
    public void onStreamOpened(VoiceCall call) {

    }

    @Override
    public void onStreamClosed(VoiceCall call) {

    }

    @Override
    public void onCallChanged(VoiceCall call) {

    }

    @Override
    public void onBannerLoaded(@NonNull ConferenceAction action) {

    }

    public void onDocumentStyle(@NonNull ConferenceEvent event) {

    }

    public void onDocumentLayout(@NonNull ConferenceEvent event) {

    }

    @Override
    public void onTrackSelected(VoiceCall call) {

    }

    @Override
    public void onDeviceRemoved(@NonNull ConferenceEvent event) {

    }

    @Override
    public void onTrackChanged(VoiceCall call) {

    }

    @Override
	public void onTrackPrepared(final VoiceCall call) {

	}

    @Override
    public void onMediaLoaded(SipAccount account) {

    }

    @Override
    public void onTrackFailed(VoiceCall call) {

    }

    @Override
    public void onTrackReleased(VoiceCall call) {

    }

    @Override
    public void onDeviceChanged(@NonNull ConferenceEvent event) {

    }

    @Override
    public void onMediaCompleted(SipAccount account) {

    }

    @Override
    public void onOverlayShown(@NonNull VoiceCall call) {

    }

    @Override
    public void onOverlayHidden(VoiceCall call) {

    }

    @Override
    public void onCueStart(VoiceCall call) {

    }

    @Override
    public void onCueEnd(VoiceCall call) {

    }

    @Override
    public void onMediaTimeout(SipAccount account) {

    }

    @Override
    public void onCueUpdated(VoiceCall call) {

    }

    @Override
    public void onCueCleared(VoiceCall call) {

    }

    @Override
    public void onMediaMuted(SipAccount account) {

    }

    @Override
    public void onChapterChanged(VoiceCall call) {

    }

    @Override
    public void onChapterStarted(VoiceCall call) {

    }

    @Override
    public void onDeviceFound(@NonNull ConferenceEvent event) {

    }

    @Override
    public void onMediaUnmuted(SipAccount account) {

    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onMediaVolume(SipAccount account) {

    }

    @Override
    public void onOverlayTapped(@NonNull VoiceCall call) {

    }

    @Override
    public void onOverlayDismissed(VoiceCall call) {

    }

    /**
     * This is the last empty body. A new ResultSink method needs an empty body here too, or each
     * concrete subclass that does not implement it fails to compile.
     */
    @Override
    public void onOverlayExpired(VoiceCall call) {

    }

}
