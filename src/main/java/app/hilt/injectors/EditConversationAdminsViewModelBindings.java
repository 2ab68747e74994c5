package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of AdminsHiltModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.admins.di.AdminsHiltModule.BindsModule" })
public class EditConversationAdminsViewModelBindings {}
