/*
 * Hilt wiring that registers IncomingCallViewModel. KeyModule puts its class key with the value
 * true into the key set of the activity-retained component. BindsModule binds the view model into
 * the ViewModel map of the view model component.
 */
package app.incomingcall;

import androidx.lifecycle.ViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = IncomingCallViewModel.class)
public final class ViewModelModule {

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class KeyModule {

        @dagger.Provides
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(IncomingCallViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            return true;
        }
    }

    @dagger.Module
    @dagger.hilt.InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public abstract static class BindsModule {

        @dagger.Binds
        @dagger.multibindings.IntoMap
        @dagger.multibindings.LazyClassKey(IncomingCallViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel bindViewModel(IncomingCallViewModel viewModel);
    }
}
