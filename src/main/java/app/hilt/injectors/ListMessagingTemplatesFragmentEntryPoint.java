package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of ListMessagingTemplatesInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "app.messaging.ListMessagingTemplatesInjector" })
public class ListMessagingTemplatesFragmentEntryPoint {}
