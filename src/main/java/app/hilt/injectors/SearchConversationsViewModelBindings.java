package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of SearchConversationsViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.search.conversations.SearchConversationsViewModelModules.BindsModule" })
public class SearchConversationsViewModelBindings {}
