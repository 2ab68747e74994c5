package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of AddNumberToMbnViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.verification.AddNumberToMbnViewModelModules.KeyModule" })
public class AddNumberToMbnViewModelKeyModule {}
