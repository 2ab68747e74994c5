/*
 * Registers VoiceMailListViewModel with Hilt through two nested modules, both keyed by its class.
 * KeyModule, installed in the activity-retained component, adds a true entry to the key set so
 * Hilt knows a view model exists for that class. BindsModule, installed in the view model
 * component, binds the injected instance into the HiltViewModelMap so the Hilt factory can build
 * it.
 */
package voicemail;

import androidx.lifecycle.ViewModel;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass =VoiceMailListViewModel.class)
public final class VoiceMailListModule {
  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    @Provides
    @IntoMap
    @LazyClassKey(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideHasViewModel() {
      return true;
    }
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    @HiltViewModelMap
    @IntoMap
    @LazyClassKey(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel.class)
    @dagger.Binds
    public abstract ViewModel bindViewModelFactory(VoiceMailListViewModel vm);
  }
}
