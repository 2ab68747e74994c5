package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of SearchConversationsInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "app.search.conversations.SearchConversationsInjector" })
public class SearchConversationsFragmentEntryPoint {}
