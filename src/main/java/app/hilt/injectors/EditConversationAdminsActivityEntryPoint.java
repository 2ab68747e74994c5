package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of EditAdminsActivityInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "app.admins.di.EditAdminsActivityInjector" })
public class EditConversationAdminsActivityEntryPoint {}
