package app.di;

import androidx.lifecycle.ViewModel;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.messaging.contacts_members_selection.new_message.c_2;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import o00.h_2;
import o00.i_2;

import q00.e_2;

import w10.d_2;
import w10.f_2;

/** Hilt modules that bind the new message view model {@link c_2} into the view model map. */
@f10.a_2(topLevelClass = c_2.class)
public final class NewMessageModule {
  @h_2
  @e_2(s00.f_2.class)
  public abstract static class ViewModelFactoryModule {
    @o00.a_2
    @d_2
    @f_2(c_2.class)
    @HiltViewModelMap
    public abstract ViewModel bind(c_2 viewModel);
  }

  @h_2
  @e_2(s00.b_2.class)
  public static final class ViewModelFlagModule {
    @i_2
    @d_2
    @f_2(c_2.class)
    @HiltViewModelMap.KeySet
    public static boolean isEnabled() {
      // Returns a constant; c_2 is listed in the key set by this entry, not by its value.
      return true;
    }
  }
}
