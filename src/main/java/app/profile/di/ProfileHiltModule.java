package app.profile.di;

import androidx.lifecycle.ViewModel;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.userprofile.my_profile.MyProfileViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * The two nested modules together register MyProfileViewModel. One marks its class key, and the
 * other binds the instance into the view-model map.
 */
@OriginatingElement(
    topLevelClass = MyProfileViewModel.class
)
public final class ProfileHiltModule {

  // Registers the view model class in the set of known Hilt view model keys.
  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    /**
     * LazyClassKey keys the entry by class name, so MyProfileViewModel is not loaded until its key
     * is looked up.
     */
    @Provides
    @IntoMap
    @LazyClassKey(MyProfileViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideFeatureFlag() {
      return true;
    }
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    /**
     * Installed in ViewModelComponent, so a new binding resolves for each view-model scope.
     */
    @Binds
    @IntoMap
    @LazyClassKey(MyProfileViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindProfileActivity(MyProfileViewModel activity);
  }
}
