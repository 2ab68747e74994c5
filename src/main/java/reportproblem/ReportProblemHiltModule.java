/*
 * Registers ReportProblemViewModel with Hilt in two modules. BindsModule binds the view model into
 * the ViewModel map of the view-model component, keyed lazily by its class. KeyModule adds the
 * same class key, with the value true, to the key set of the activity-retained component.
 */
package reportproblem;

import androidx.lifecycle.ViewModel;

import com.dravenex.secureline.ui.view.dravenex.gui.activity.settings.reportproblem.ReportProblemViewModel;

import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;

import dagger.Module;
import dagger.Provides;

import dagger.hilt.InstallIn;

import dagger.multibindings.LazyClassKey;

@dagger.hilt.codegen.OriginatingElement(topLevelClass = ReportProblemViewModel.class)
public final class ReportProblemHiltModule {

    @Module
    @InstallIn(dagger.hilt.android.components.ViewModelComponent.class)
    public abstract static class BindsModule {
        @dagger.Binds
        @dagger.multibindings.IntoMap
        @LazyClassKey(ReportProblemViewModel.class)
        @HiltViewModelMap
        public abstract ViewModel provideViewModel(ReportProblemViewModel reportProblemViewModel);
    }

    @Module
    @InstallIn(dagger.hilt.android.components.ActivityRetainedComponent.class)
    public static final class KeyModule {
        @Provides
        @dagger.multibindings.IntoMap
        @LazyClassKey(ReportProblemViewModel.class)
        @HiltViewModelMap.KeySet
        public static boolean isEnabled() {
            return true;
        }
    }
}
