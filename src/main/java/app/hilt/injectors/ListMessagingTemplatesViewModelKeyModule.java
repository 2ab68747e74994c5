package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of ListMessagingTemplatesViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.messaging.ListMessagingTemplatesViewModelModules.KeyModule" })
public class ListMessagingTemplatesViewModelKeyModule {}
