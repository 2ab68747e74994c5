/*
 * Hilt entry point installed in the activity component. HiltProfileActivityBase casts its
 * generated component to this interface and calls its single method to inject a MyProfileActivity.
 */
package app.profile.di;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileActivity;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MyProfileActivity.class
)
@GeneratedEntryPoint
@InstallIn({ActivityComponent.class})
public interface ProfileActivityInjector {
  void injectMyProfileActivity(MyProfileActivity activity);
}
