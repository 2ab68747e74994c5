package voicemail;

import androidx.lifecycle.ViewModel;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import o00.h_2;
import o00.i_2;

import q00.e_2;

import w10.d_2;
import w10.f_2;

@f10.a_2(topLevelClass =VoiceMailListViewModel.class)
public final class VoiceMailListModule {
  @h_2
  @e_2(s00.b_2.class)
  public static final class ViewModelMultibindingModule {
    /**
     * Always returns true, marking VoiceMailListViewModel as present in the Hilt view model key
     * set.
     */
    @i_2
    @d_2
    @f_2(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provideHasViewModel() {
      return true;
    }
  }

  @h_2
  @e_2(s00.f_2.class)
  public abstract static class ViewModelFactoryModule {
    /**
     * Binds the view model into HiltViewModelMap, keyed by its class, so the activity factory can
     * find it.
     */
    @HiltViewModelMap
    @d_2
    @f_2(com.dravenex.secureline.ui.view.dravenex.gui.activity.call.voice_mail.list.VoiceMailListViewModel.class)
    @o00.a_2
    public abstract ViewModel bindViewModelFactory(VoiceMailListViewModel vm);
  }
}
