// Stand-in for linphone's org.linphone.core.CallParams (linphone is not served here): what one side
// of a call offers, or, as current params, what both sides agreed on.
package org.linphone.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds each offered setting as a plain field. negotiate() works out the agreed video direction
 * locally from both offers; linphone instead takes the current params from the SDP answer.
 */
public class CallParams {
    boolean videoEnabled;
    MediaDirection videoDirection = MediaDirection.SendRecv;
    int audioBandwidthLimit;
    boolean lowBandwidth;
    MediaEncryption mediaEncryption;
    PayloadType usedAudioPayloadType;
    final Map<String, String> headers = new LinkedHashMap<>();

    CallParams(MediaEncryption mediaEncryption) {
        this.mediaEncryption = mediaEncryption;
    }

    CallParams copy() {
        CallParams p = new CallParams(mediaEncryption);
        p.videoEnabled = videoEnabled;
        p.videoDirection = videoDirection;
        p.audioBandwidthLimit = audioBandwidthLimit;
        p.lowBandwidth = lowBandwidth;
        p.usedAudioPayloadType = usedAudioPayloadType;
        p.headers.putAll(headers);
        return p;
    }

    /** What a far end that takes every offer answers to these params. */
    CallParams mirror() {
        CallParams p = copy();
        p.headers.clear();
        p.videoDirection = videoDirection == MediaDirection.SendOnly ? MediaDirection.RecvOnly
                : videoDirection == MediaDirection.RecvOnly ? MediaDirection.SendOnly : videoDirection;
        return p;
    }

    /** The params both sides agree on: video only if both offer it, each way only if one sends and the other receives. */
    CallParams negotiate(CallParams remote, PayloadType audio) {
        CallParams p = copy();
        p.usedAudioPayloadType = audio;
        p.videoEnabled = videoEnabled && remote != null && remote.videoEnabled;
        if (p.videoEnabled) {
            boolean send = sends(videoDirection) && receives(remote.videoDirection);
            boolean recv = receives(videoDirection) && sends(remote.videoDirection);
            // For example, a local SendOnly against a remote SendRecv gives send true and recv
            // false, so the result is SendOnly.
            p.videoDirection = send && recv ? MediaDirection.SendRecv : send ? MediaDirection.SendOnly
                    : recv ? MediaDirection.RecvOnly : MediaDirection.Inactive;
        }
        return p;
    }

    private static boolean sends(MediaDirection d) {
        return d == MediaDirection.SendRecv || d == MediaDirection.SendOnly;
    }

    private static boolean receives(MediaDirection d) {
        return d == MediaDirection.SendRecv || d == MediaDirection.RecvOnly;
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoDirection(MediaDirection direction) {
        videoDirection = direction;
    }

    public MediaDirection getVideoDirection() {
        return videoDirection;
    }

    public void setAudioBandwidthLimit(int bandwidth) {
        audioBandwidthLimit = bandwidth;
    }

    public void setLowBandwidthEnabled(boolean enabled) {
        lowBandwidth = enabled;
    }

    public boolean isLowBandwidthEnabled() {
        return lowBandwidth;
    }

    public void addCustomHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getCustomHeader(String name) {
        return headers.get(name);
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }

    public PayloadType getUsedAudioPayloadType() {
        return usedAudioPayloadType;
    }
}
