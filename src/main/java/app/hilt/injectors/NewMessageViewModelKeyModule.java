package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of NewMessageModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.di.NewMessageModule.KeyModule" })
public class NewMessageViewModelKeyModule {}
