package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of CallVerificationViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.verification.CallVerificationViewModelModules.KeyModule" })
public class CallVerificationViewModelKeyModule {}
