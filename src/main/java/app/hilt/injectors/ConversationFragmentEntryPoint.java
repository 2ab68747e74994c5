package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of HiltInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.FragmentComponent" }, entryPoints = { "app.conversation2.HiltInjector" })
public class ConversationFragmentEntryPoint {}
