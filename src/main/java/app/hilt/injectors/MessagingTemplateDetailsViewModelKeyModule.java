package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of MessagingTemplateDetailsViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.templates.details.MessagingTemplateDetailsViewModelModules.KeyModule" })
public class MessagingTemplateDetailsViewModelKeyModule {}
