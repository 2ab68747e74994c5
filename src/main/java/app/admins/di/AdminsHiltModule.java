/*
 * Registers EditConversationAdminsViewModel with Hilt in two halves. BindsModule, installed per
 * view-model component, maps the class key to the injected instance. KeyModule, installed per
 * retained activity, adds the same key to the key set, so Hilt's factory can tell that this class
 * is one it builds before any view-model component exists. Both entries use the same LazyClassKey,
 * and the lookup only matches while they agree.
 */
package app.admins.di;

import androidx.lifecycle.ViewModel;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;

import dagger.hilt.InstallIn;

import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * OriginatingElement ties this module to the view-model class it serves.
 */
@dagger.hilt.codegen.OriginatingElement(
    topLevelClass = com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel.class
)
public final class AdminsHiltModule {
  /**
   * Binds EditConversationAdminsViewModel into the Hilt view-model map, so the activity's default factory can create
   * it.
   */
  @Module
  @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
  public abstract static class BindsModule {
    /**
     * Binds hands back its argument as-is, so the map holds whatever instance Dagger builds for
     * the view model, upcast to ViewModel.
     */
    @dagger.Binds
    @IntoMap
    @LazyClassKey(com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(EditConversationAdminsViewModel vm);
  }

  @Module
  @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
  public static final class KeyModule {
    /**
     * Marks EditConversationAdminsViewModel's key as present in the key set. The value is always true.
     */
    @dagger.Provides
    @IntoMap
    @LazyClassKey(com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.EditConversationAdminsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideFlag() {
      return true;
    }
  }
}
