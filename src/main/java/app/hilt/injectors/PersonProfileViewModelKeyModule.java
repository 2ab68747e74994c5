package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of PersonProfileViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.personprofile.PersonProfileViewModelModules.KeyModule" })
public class PersonProfileViewModelKeyModule {}
