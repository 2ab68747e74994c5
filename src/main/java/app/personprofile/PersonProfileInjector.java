package app.personprofile;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.person_profile.PersonProfileActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

/** Entry point through which the activity's Hilt base has it injected by the component. */
@OriginatingElement(topLevelClass = PersonProfileActivity.class)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface PersonProfileInjector {
    void injectPersonProfileActivity(PersonProfileActivity activity);
}
