package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of CallVerificationViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.verification.CallVerificationViewModelModules.BindsModule" })
public class CallVerificationViewModelBindings {}
