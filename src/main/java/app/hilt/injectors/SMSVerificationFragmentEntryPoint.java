package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of SMSVerificationInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "app.verification.SMSVerificationInjector" })
public class SMSVerificationFragmentEntryPoint {}
