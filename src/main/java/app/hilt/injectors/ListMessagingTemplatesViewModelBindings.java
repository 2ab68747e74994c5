package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of ListMessagingTemplatesViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.messaging.ListMessagingTemplatesViewModelModules.BindsModule" })
public class ListMessagingTemplatesViewModelBindings {}
