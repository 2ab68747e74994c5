package app.callviasim;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.sim_calling.CallViaSimActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = CallViaSimActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface CallViaSimInjector {
    void injectCallViaSimActivity(CallViaSimActivity activity);
}
