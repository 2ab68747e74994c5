package app.admins.di;

import androidx.lifecycle.ViewModel;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.OrgUnitItem;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import o00.h_2;

import q00.e_2;

import w10.d_2;
import w10.f_2;

@f10.a_2(
    topLevelClass = com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.OrgUnitItem.class
)
public final class AdminsHiltModule {
  /**
   * Binds OrgUnitItem into the Hilt view-model map, so the activity's default factory can create
   * it.
   */
  @h_2
  @e_2(s00.f_2.class)
  public abstract static class ViewModelBindingsModule {
    @o00.a_2
    @d_2
    @f_2(com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.OrgUnitItem.class)
    @HiltViewModelMap
    public abstract ViewModel bindViewModel(OrgUnitItem vm);
  }

  @h_2
  @e_2(s00.b_2.class)
  public static final class FlagsModule {
    /**
     * Marks OrgUnitItem's key as present in the key set. The value is always true.
     */
    @o00.i_2
    @d_2
    @f_2(com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.conversation_admins.OrgUnitItem.class)
    @HiltViewModelMap.KeySet
    public static boolean provideFlag() {
      return true;
    }
  }
}
