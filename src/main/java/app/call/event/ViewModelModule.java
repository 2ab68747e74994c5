package app.call.event;

import androidx.lifecycle.ViewModel;

import q00.e_2;

import w10.d_2;

@f10.a_2(
    topLevelClass = f_2.class
)
public final class ViewModelModule {
  @o00.h_2
  @e_2(s00.b_2.class)
  public static final class EnabledModule {
    /**
     * Always returns true. It is keyed by f_2.class, the same key that bindViewModel uses.
     */
    @o00.i_2
    @d_2
    @w10.f_2(f_2.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean enabled() {
      return true;
    }
  }

  @o00.h_2
  @e_2(s00.f_2.class)
  public abstract static class BindsModule {
    /**
     * Abstract, with no body; it only declares f_2 as a ViewModel under the f_2.class key.
     */
    @o00.a_2
    @d_2
    @w10.f_2(f_2.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel bindViewModel(f_2 viewModel);
  }
}
