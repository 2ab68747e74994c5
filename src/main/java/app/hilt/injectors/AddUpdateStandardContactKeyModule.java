package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of ContactModuleHolder. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.contact3.ContactModuleHolder.KeyModule" })
public class AddUpdateStandardContactKeyModule {}
