package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of SearchMessagesInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "app.search.messages.SearchMessagesInjector" })
public class SearchMessagesFragmentEntryPoint {}
