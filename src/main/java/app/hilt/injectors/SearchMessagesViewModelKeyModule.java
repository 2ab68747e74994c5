package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of SearchMessagesViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.search.messages.SearchMessagesViewModelModules.KeyModule" })
public class SearchMessagesViewModelKeyModule {}
