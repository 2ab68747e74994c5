package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of SearchMessagesViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.search.messages.SearchMessagesViewModelModules.BindsModule" })
public class SearchMessagesViewModelBindings {}
