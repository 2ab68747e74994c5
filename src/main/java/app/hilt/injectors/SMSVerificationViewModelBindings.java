package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of SMSVerificationViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.verification.SMSVerificationViewModelModules.BindsModule" })
public class SMSVerificationViewModelBindings {}
