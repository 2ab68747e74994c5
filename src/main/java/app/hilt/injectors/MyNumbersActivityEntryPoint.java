package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of MyNumbersComponent. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "app.mynumbers.MyNumbersComponent" })
public class MyNumbersActivityEntryPoint {}
