package app.forwarding;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.voice.ForwardCallActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = ForwardCallActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ForwardCallInjector {
    void injectForwardCallActivity(ForwardCallActivity activity);
}
