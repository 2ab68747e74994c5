package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of AddNumberToMbnFragmentInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "app.verification.AddNumberToMbnFragmentInjector" })
public class AddNumberToMbnFragmentEntryPoint {}
