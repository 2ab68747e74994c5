package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** View model key half of LifecycleModule. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityRetainedComponent" }, modules = { "app.conversation2.LifecycleModule.KeyModule" })
public class ConversationFragmentViewModelKeyModule {}
