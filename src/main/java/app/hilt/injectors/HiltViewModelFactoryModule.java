/*
 * Adds Hilt's internal ViewModel factory module to ViewModelComponent, so Hilt ViewModels are
 * created with that component's dependencies.
 */
package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule" })
public class HiltViewModelFactoryModule {}
