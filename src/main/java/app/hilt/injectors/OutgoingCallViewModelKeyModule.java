package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of ViewModelModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.call.event.ViewModelModule.KeyModule" })
public class OutgoingCallViewModelKeyModule {}
