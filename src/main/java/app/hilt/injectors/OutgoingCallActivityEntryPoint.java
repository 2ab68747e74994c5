package app.hilt.injectors;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/** Entry point of OutgoingCallInjector. */
@AggregatedDeps(components = { "dagger.hilt.android.components.ActivityComponent" }, entryPoints = { "callui.OutgoingCallInjector" })
public class OutgoingCallActivityEntryPoint {}
