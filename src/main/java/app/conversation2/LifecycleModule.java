/*
 * Registers ConversationViewModel with Hilt's view-model lookup. BindsModule puts the instance
 * into the ViewModel map of ViewModelComponent. KeyModule adds a true entry to the key set of
 * ActivityRetainedComponent.
 */
package app.conversation2;

import androidx.lifecycle.ViewModel;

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

@OriginatingElement(
    topLevelClass = ConversationViewModel.class
)
public final class LifecycleModule {

  @Module
  @InstallIn({ViewModelComponent.class})
  public abstract static class BindsModule {

    @Binds
    @IntoMap
    @LazyClassKey(ConversationViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindLifecycle(ConversationViewModel viewModel);
  }

  @Module
  @InstallIn({ActivityRetainedComponent.class})
  public static final class KeyModule {

    @Provides
    @IntoMap
    @LazyClassKey(ConversationViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean enabled() {
      return true;
    }
  }
}
