package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of MessagingTemplateDetailsInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "app.templates.details.MessagingTemplateDetailsInjector" })
public class MessagingTemplateDetailsFragmentEntryPoint {}
