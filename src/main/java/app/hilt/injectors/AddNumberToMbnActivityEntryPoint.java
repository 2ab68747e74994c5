package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of AddNumberToMbnActivityInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "app.mbn.AddNumberToMbnActivityInjector" })
public class AddNumberToMbnActivityEntryPoint {}
