package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of SMSVerificationViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.verification.SMSVerificationViewModelModules.KeyModule" })
public class SMSVerificationViewModelKeyModule {}
