package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of CallViaSimViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.callviasim.CallViaSimViewModelModules.KeyModule" })
public class CallViaSimViewModelKeyModule {}
