/*
 * Entry point installed in the activity component; HiltOutgoingCallActivity casts its component to
 * this type and calls the one method to inject a CTOutgoingCallActivity.
 */
package callui;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.CTOutgoingCallActivity;

import dagger.hilt.codegen.OriginatingElement;

import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = CTOutgoingCallActivity.class
)
@GeneratedEntryPoint
@dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityComponent.class)
public interface OutgoingCallInjector {
    void injectCTOutgoingCallActivity(CTOutgoingCallActivity activity);
}
