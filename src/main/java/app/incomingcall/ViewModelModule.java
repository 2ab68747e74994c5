package app.incomingcall;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

/**
 * Registers IncomingCallViewModel with Hilt's view model maps through a key-set entry and a map
 * binding.
 */
@f10.a_2(topLevelClass = IncomingCallViewModel.class)
public final class ViewModelModule {

    @o00.h_2
    @q00.e_2(s00.b_2.class)
    public static final class ViewModelBinding {

        /**
         * Always true, so the view model's key is always present.
         */
        @o00.i_2
        @w10.d_2
        @w10.f_2(IncomingCallViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            return true;
        }
    }

    @o00.h_2
    @q00.e_2(s00.f_2.class)
    public abstract static class ViewModelFlags {

        /**
         * Binds the concrete class as ViewModel under its class key.
         */
        @o00.a_2
        @w10.d_2
        @w10.f_2(IncomingCallViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(IncomingCallViewModel viewModel);
    }
}
