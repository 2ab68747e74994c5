package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of ContactModuleHolder. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.contact3.ContactModuleHolder.BindsModule" })
public class AddUpdateStandardContactViewModelBindings {}
