package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of ConferenceCallProfileViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.conference.profile.ConferenceCallProfileViewModelModules.KeyModule" })
public class ConferenceCallProfileViewModelKeyModule {}
