package app.hilt.injectors;

import r10.a_2;

/**
 * This names a Hilt-internal module by string, so the compiler cannot check that it exists.
 */
@a_2(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule" })
public class HiltViewModelFactoryModule {}
