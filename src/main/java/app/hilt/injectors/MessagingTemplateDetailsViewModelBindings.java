package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of MessagingTemplateDetailsViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.templates.details.MessagingTemplateDetailsViewModelModules.BindsModule" })
public class MessagingTemplateDetailsViewModelBindings {}
