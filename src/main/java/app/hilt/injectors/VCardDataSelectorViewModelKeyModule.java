package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of VCardDataSelectorViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "messaging.VCardDataSelectorViewModelModules.KeyModule" })
public class VCardDataSelectorViewModelKeyModule {}
