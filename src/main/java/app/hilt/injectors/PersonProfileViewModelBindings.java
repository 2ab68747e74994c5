package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of PersonProfileViewModelModules. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.personprofile.PersonProfileViewModelModules.BindsModule" })
public class PersonProfileViewModelBindings {}
