package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of CallViaSimViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.callviasim.CallViaSimViewModelModules.BindsModule" })
public class CallViaSimViewModelBindings {}
