package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of SearchConversationsViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.search.conversations.SearchConversationsViewModelModules.KeyModule" })
public class SearchConversationsViewModelKeyModule {}
