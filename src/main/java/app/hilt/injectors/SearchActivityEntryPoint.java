package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of SearchActivityInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "app.search.SearchActivityInjector" })
public class SearchActivityEntryPoint {}
