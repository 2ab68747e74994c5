// Stand-in for linphone's org.linphone.mediastream.video.capture.CaptureTextureView (linphone is not
// served here): the view the camera preview would be drawn on; the stand-in draws no video.
package org.linphone.mediastream.video.capture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class CaptureTextureView extends TextureView {
    public CaptureTextureView(Context context) {
        super(context);
    }

    public CaptureTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
