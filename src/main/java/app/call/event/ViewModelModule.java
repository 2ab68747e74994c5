package app.call.event;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = OutgoingCallViewModel.class
)
public final class ViewModelModule {
  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    /**
     * Always returns true. It is keyed by OutgoingCallViewModel.class, the same key that bindViewModel uses.
     */
    @dagger.Provides
    @IntoMap
    @dagger.multibindings.LazyClassKey(OutgoingCallViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean enabled() {
      return true;
    }
  }

  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    /**
     * Abstract, with no body; it only declares OutgoingCallViewModel as a ViewModel under the OutgoingCallViewModel.class key.
     */
    @dagger.Binds
    @IntoMap
    @dagger.multibindings.LazyClassKey(OutgoingCallViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(OutgoingCallViewModel viewModel);
  }
}
