// Stand-in for linphone's org.linphone.core.PayloadType (linphone is not served here): a codec the core offers; no media is coded.
package org.linphone.core;

/**
 * enable here always returns 0, unlike linphone, which returns -1 for a codec held by no core.
 */
public class PayloadType {
    private final String mimeType;
    private final int clockRate;
    private final boolean vbr;
    private int normalBitrate;
    volatile boolean enabled = true;

    PayloadType(String mimeType, int clockRate, int normalBitrate, boolean vbr) {
        this.mimeType = mimeType;
        this.clockRate = clockRate;
        this.normalBitrate = normalBitrate;
        this.vbr = vbr;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getClockRate() {
        return clockRate;
    }

    public String getDescription() {
        return mimeType + "/" + clockRate;
    }

    public int getNormalBitrate() {
        return normalBitrate;
    }

    public void setNormalBitrate(int bitrate) {
        normalBitrate = bitrate;
    }

    public boolean isVbr() {
        return vbr;
    }

    public int enable(boolean enabled) {
        this.enabled = enabled;
        return 0;
    }
}
