package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of MessagingTemplatesInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "app.templates.MessagingTemplatesInjector" })
public class MessagingTemplatesActivityEntryPoint {}
