package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of AddNumberToMbnViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.verification.AddNumberToMbnViewModelModules.BindsModule" })
public class AddNumberToMbnViewModelBindings {}
