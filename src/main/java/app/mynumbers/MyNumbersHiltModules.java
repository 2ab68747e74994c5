/*
 * Registers MyNumbersViewModel with Hilt's ViewModel support through two Dagger modules.
 * BindsModule binds the view model into the ViewModelComponent map under its lazy class key.
 * KeyModule adds the same key to the ActivityRetainedComponent key set, so Hilt's view model
 * factory recognizes the class.
 */
package app.mynumbers;

import androidx.lifecycle.ViewModel;

import dagger.hilt.codegen.OriginatingElement;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.my_numbers.MyNumbersViewModel;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.hilt.InstallIn;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(topLevelClass = MyNumbersViewModel.class)
public final class MyNumbersHiltModules {
  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    @Binds
    @IntoMap
    @LazyClassKey(MyNumbersViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel provideViewModel(MyNumbersViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoMap
    @LazyClassKey(MyNumbersViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean isHiltEnabled() {
      // Always true; boxing and then unboxing leaves the value unchanged.
      return Boolean.valueOf(true).booleanValue();
    }
  }
}
