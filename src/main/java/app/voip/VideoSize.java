/*
 * Lists the selectable video sizes, each pairing a label string resource with a bitrate value and
 * a numeric id from 1 to 5. The ids differ from the ordinals, and all returns a new array in
 * declaration order.
 */
package app.voip;

import com.dravenex.sl2.R;

import androidx.annotation.StringRes;

public enum VideoSize {

    VGA(R.string.videoSizeVGA, 660, 1),
    P720(R.string.videoSize720p, 1152, 2),
    CIF(R.string.videoSizeCIF, 512, 3),
    QVGA(R.string.videoSizeQVGA, 380, 4),
    QCIF(R.string.videoSizeQCIF, 256, 5);

    @StringRes
    public int labelResId;

    public int bitrate;

    public int id;

    VideoSize(@StringRes int labelResId, int bitrate, int id) {
        this.labelResId = labelResId;
        this.bitrate = bitrate;
        this.id = id;
    }

    public static VideoSize[] all() {
        return new VideoSize[] {VGA, P720, CIF, QVGA, QCIF};
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getId() {
        return id;
    }

    public int getLabelResId() {
        return labelResId;
    }
}
