package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of ViewModelModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.incomingcall.ViewModelModule.KeyModule" })
public class IncomingCallViewModelKeyModule {}
