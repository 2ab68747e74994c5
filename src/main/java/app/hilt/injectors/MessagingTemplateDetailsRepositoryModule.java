package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Module TemplateDetailsRepositoryBindings. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.templates.details.TemplateDetailsRepositoryBindings" })
public class MessagingTemplateDetailsRepositoryModule {}
