/*
 * Registers StandardContactViewModel with Hilt in two halves. BindsModule, installed in the
 * view-model component, puts the class into the view-model map so that Hilt's factory can build
 * it. KeyModule, installed in the activity-retained component, adds the same class key to the key
 * set that marks the class as a Hilt view model. Both use the same lazy class key, so they must
 * name the same class.
 */
package app.contact3;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.hilt.codegen.OriginatingElement;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

@OriginatingElement(

        topLevelClass = StandardContactViewModel.class)

public final class ContactModuleHolder {

    /**
     * Binds StandardContactViewModel into the Hilt view-model map, so the Hilt view-model factory can
     * create it.
     */
    @Module

    @InstallIn(ViewModelComponent.class)

    public static abstract class BindsModule {

        @Binds

        @IntoMap

        @LazyClassKey(StandardContactViewModel.class)

        @HiltViewModelMap

        public abstract ViewModel bindViewModel(StandardContactViewModel mapper);

    }

    @Module

    @InstallIn(ActivityRetainedComponent.class)

    public static final class KeyModule {

        /**
         * The true value is only a marker; the map key carries the meaning.
         */
        @Provides

        @IntoMap

        @LazyClassKey(StandardContactViewModel.class)

        @HiltViewModelMap.KeySet

        public static boolean provideKey() {

            return true;

        }

    }

}
