/*
 * Entry point installed in the activity component; HiltIncomingCallActivity casts its component to
 * this type and calls the one method to inject a CTIncomingCallActivity.
 */
package callui;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTIncomingCallActivity;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CTIncomingCallActivity.class
)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface IncomingCallInjector {
    void injectCTIncomingCallActivity(CTIncomingCallActivity activity);
}
