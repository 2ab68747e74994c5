package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of NewMessageActivityComponent. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "app.di.NewMessageActivityComponent" })
public class NewMessageActivityEntryPoint {}
