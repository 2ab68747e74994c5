package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Module ViewModelScopedModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.di3.ViewModelScopedModule" })
public class SMSVerificationProviderModule {}
