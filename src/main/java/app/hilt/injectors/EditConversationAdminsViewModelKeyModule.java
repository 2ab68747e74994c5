package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of AdminsHiltModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.admins.di.AdminsHiltModule.KeyModule" })
public class EditConversationAdminsViewModelKeyModule {}
