package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of MyNumbersHiltModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.mynumbers.MyNumbersHiltModules.KeyModule" })
public class MyNumbersViewModelKeyModule {}
