package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model binding half of LifecycleModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ViewModelComponent" }, modules = { "app.conversation2.LifecycleModule.BindsModule" })
public class ConversationFragmentViewModelBindings {}
