package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of SearchViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.search.SearchViewModelModules.KeyModule" })
public class SearchViewModelKeyModule {}
