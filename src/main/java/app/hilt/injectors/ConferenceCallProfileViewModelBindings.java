package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of ConferenceCallProfileViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.conference.profile.ConferenceCallProfileViewModelModules.BindsModule" })
public class ConferenceCallProfileViewModelBindings {}
