package app.di;

import androidx.lifecycle.ViewModel;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.c_2;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/** Hilt modules that bind the new message view model {@link c_2} into the view model map. */
@dagger.hilt.codegen.OriginatingElement(topLevelClass = c_2.class)
public final class NewMessageModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class ViewModelFactoryModule {
    @dagger.Binds
    @IntoMap
    @LazyClassKey(c_2.class)
    @HiltViewModelMap
    public abstract ViewModel bind(c_2 viewModel);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class ViewModelFlagModule {
    @Provides
    @IntoMap
    @LazyClassKey(c_2.class)
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // Returns a constant; c_2 is listed in the key set by this entry, not by its value.
      return true;
    }
  }
}
