/*
 * Forwards each rotation change from the orientation listener unchanged (from angle, to angle and
 * rotation value) to the fragment given at construction.
 */
package ui;

import com.dravenex.secureline.ui.view.dravenex.gui.fragment.camera.CTCameraImageResultFragment;

import camera.OrientationListener;

/** Turns the photo result screen's controls as the device turns. */
public class OrientationCallback implements OrientationListener.Callback {
    /**
     * Held for the callback's whole lifetime.
     */
    private final CTCameraImageResultFragment fragment;

    public OrientationCallback(CTCameraImageResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRotationChanged(float fromDegrees, float toDegrees, int rotation) {
        fragment.onOrientationChanged(fromDegrees, toDegrees, rotation);
    }
}
