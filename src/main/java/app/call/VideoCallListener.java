/*
 * Relays video call state callbacks, which arrive through the overridden NoOpEventListener hooks,
 * to the EventDispatcher singleton as string-keyed events, after logging each one under the Voice
 * category. Every dispatch passes a null payload, so receivers learn only which state occurred,
 * not which VoiceCall raised it. The hook names do not match the video states they report; the log
 * text and event key in each body give the actual meaning.
 */
package app.call;

import app.brilemex.EventDispatcher;

import app.chat.model.LogCategory;

import app.voip.VoiceCall;

import app.events.NoOpEventListener;

import app.log.Logger3;

public class VideoCallListener extends NoOpEventListener {
    /**
     * Tag placed on every log line from this listener.
     */
    public static final String TAG = "VideoCallListenerImpl";


    @Override
    public void onCueEnd(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoOutgoing");
        EventDispatcher.getInstance().dispatch("EVENT_OUTGOING_VIDEO_INITIATED", null);
    }

    @Override
    public void onCueCleared(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoDisconnected");
        EventDispatcher.getInstance().dispatch("EVENT_VIDEO_DISCONNECTED", null);
    }

    @Override
    public void onSubtitleShown(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoConnected");
        EventDispatcher.getInstance().dispatch("EVENT_VIDEO_CONNECTED", null);
    }

    @Override
    public void onTrackSelected(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoIncoming");
        EventDispatcher.getInstance().dispatch("EVENT_INCOMING_VIDEO_INITIATED", null);
    }

    /**
     * The four media-direction hooks (recvonly, sendrecv, sendonly and none) each map to their own
     * EVENT_VIDEO_MEDIA_DIRECTION key.
     */
    @Override
    public void onStreamOpened(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoMediaRecvOnly");
        EventDispatcher.getInstance().dispatch("EVENT_VIDEO_MEDIA_DIRECTION_RECVONLY", null);
    }

    @Override
    public void onStreamClosed(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoMediaSendRecv");
        EventDispatcher.getInstance().dispatch("EVENT_VIDEO_MEDIA_DIRECTION_SENDRECV", null);
    }

    /**
     * EVENT_VIDEO_DISCONNECT is a separate key from EVENT_VIDEO_DISCONNECTING and
     * EVENT_VIDEO_DISCONNECTED, so receivers of one of them do not see the others.
     */
    @Override
    public void onOverlayExpired(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoDisconnect");
        EventDispatcher.getInstance().dispatch("EVENT_VIDEO_DISCONNECT", null);
    }

    @Override
    public void onOverlayHidden(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoMediaSendOnly");
        EventDispatcher.getInstance().dispatch("EVENT_VIDEO_MEDIA_DIRECTION_SENDONLY", null);
    }

    @Override
    public void onTrackChanged(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoDisconnecting");
        EventDispatcher.getInstance().dispatch("EVENT_VIDEO_DISCONNECTING", null);
    }

    @Override
    public void onChapterStarted(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoMediaNone");
        EventDispatcher.getInstance().dispatch("EVENT_VIDEO_MEDIA_DIRECTION_NONE", null);
    }

    @Override
    public void onVideoDeferred(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoDeferred");
        EventDispatcher.getInstance().dispatch("EVENT_VIDEO_DEFERRED", null);
    }

    /**
     * The declined state is only logged; unlike every other hook here, it dispatches no event.
     */
    @Override
    public void onOverlayDismissed(VoiceCall sipCall) {
        Logger3.debug(TAG, LogCategory.Voice, "onVideoDeclined");
    }

}
