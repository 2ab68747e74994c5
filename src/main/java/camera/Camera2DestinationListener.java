/*
 * Navigation listener that passes every destination change of the camera screen's NavController,
 * unchanged, to the static CTCamera2Activity.onNavigationChanged.
 */
package camera;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.camera.CTCamera2Activity;

/** Hands the camera screen's page changes to CTCamera2Activity.onNavigationChanged. */
public final class Camera2DestinationListener implements NavController.OnDestinationChangedListener {
    /**
     * The int argument is neither stored nor read.
     */
    public Camera2DestinationListener(int unused) {
    }

    /**
     * The listener holds no state, so the activity's static handler decides everything about the
     * change.
     */
    @Override
    public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination,
                                     @Nullable Bundle arguments) {
        CTCamera2Activity.onNavigationChanged(controller, destination, arguments);
    }
}
