package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Module TemplateListRepositoryBindings. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.messaging.TemplateListRepositoryBindings" })
public class ListMessagingTemplatesRepositoryModule {}
