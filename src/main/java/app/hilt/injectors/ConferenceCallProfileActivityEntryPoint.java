package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of ConferenceCallProfileInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "app.conference.profile.ConferenceCallProfileInjector" })
public class ConferenceCallProfileActivityEntryPoint {}
