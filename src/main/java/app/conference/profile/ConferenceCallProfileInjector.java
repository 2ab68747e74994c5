package app.conference.profile;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.conference_call_profile.ConferenceCallProfileActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = ConferenceCallProfileActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface ConferenceCallProfileInjector {
    void injectConferenceCallProfileActivity(ConferenceCallProfileActivity activity);
}
