package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of VCardDataSelectorViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "messaging.VCardDataSelectorViewModelModules.BindsModule" })
public class VCardDataSelectorViewModelBindings {}
