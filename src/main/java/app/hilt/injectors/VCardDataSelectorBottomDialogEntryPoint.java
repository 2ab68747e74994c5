package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of VCardDataSelectorInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "messaging.VCardDataSelectorInjector" })
public class VCardDataSelectorBottomDialogEntryPoint {}
