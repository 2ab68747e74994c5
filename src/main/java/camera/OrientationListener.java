package camera;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.Surface;

import androidx.annotation.Nullable;

/**
 * Follows how the device is held, as a Surface rotation, and tells the callback when it turns,
 * with the angle the screen's controls turn from and to (the shorter way).
 */
public class OrientationListener extends OrientationEventListener {

    public interface Callback {
        void onRotationChanged(float fromDegrees, float toDegrees, int rotation);
    }

    @Nullable
    private Callback callback;
    private int rotation = Surface.ROTATION_0;
    private float degrees;

    public OrientationListener(Context context) {
        super(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    public void setRotationListener(@Nullable Callback callback) {
        this.callback = callback;
    }

    /** The Surface rotation the device is held in. */
    public int getOrientation() {
        return rotation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) return;
        int next = orientation >= 315 || orientation < 45 ? Surface.ROTATION_0
                : orientation < 135 ? Surface.ROTATION_270
                : orientation < 225 ? Surface.ROTATION_180 : Surface.ROTATION_90;
        if (next == rotation) return;
        float target = next == Surface.ROTATION_270 ? -90f : next * 90f;
        float delta = ((target - degrees) % 360 + 540) % 360 - 180;
        float from = degrees;
        degrees = from + delta;
        rotation = next;
        if (callback != null) callback.onRotationChanged(from, degrees, next);
    }
}
