package app.call.event;

import androidx.lifecycle.ViewModel;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;

@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = f_2.class
)
public final class ViewModelModule {
  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class EnabledModule {
    /**
     * Always returns true. It is keyed by f_2.class, the same key that bindViewModel uses.
     */
    @dagger.Provides
    @IntoMap
    @dagger.multibindings.LazyClassKey(f_2.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean enabled() {
      return true;
    }
  }

  @dagger.Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    /**
     * Abstract, with no body; it only declares f_2 as a ViewModel under the f_2.class key.
     */
    @dagger.Binds
    @IntoMap
    @dagger.multibindings.LazyClassKey(f_2.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(f_2 viewModel);
  }
}
